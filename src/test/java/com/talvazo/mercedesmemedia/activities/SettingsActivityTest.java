/*
 * Robolectric tests of SettingsActivity's consent switches. Each switch starts from its stored
 * preference. Turning a switch on opens an AlertDialog, and the preference becomes true only once
 * the positive button is pressed. The negative button or a cancel leaves both the switch and the
 * preference off. Turning an on switch off clears its preference at once.
 */
package com.talvazo.mercedesmemedia.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Switch;

import com.mbusa.memedia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import preferences.Preferences;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Preferences are written and read through the application context, so a value put here before
     * the activity is built is the one its setup sees.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void switchesShowTheStoredConsentAndGrantItOnlyWhenTheDialogIsAccepted() {
        // Only location is stored as true, so after setup location shows on while notifications,
        // never stored, shows off.
        Preferences.putBoolean("prefSettingsLocation", true, context);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch notifications = activity.findViewById(R.id.switch_settings_notifications);
        Switch location = activity.findViewById(R.id.switch_settings_location);
        Switch calendar = activity.findViewById(R.id.switch_settings_calendar);
        assertTrue(location.isChecked());
        assertFalse(notifications.isChecked());

        notifications.performClick();
        // The click alone only opens the dialog; nothing is granted until a button is chosen.
        assertFalse(Preferences.getBoolean("prefSettingsNotifications", context));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dialog button clicks reach their listener through a message on the main looper, so it
        // must be idled before the preference is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Preferences.getBoolean("prefSettingsNotifications", context));

        calendar.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining also turns back the switch that the click had flipped on.
        assertFalse(calendar.isChecked());
        assertFalse(Preferences.getBoolean("prefSettingsCalendar", context));

        // Location starts on, so this click turns it off, and the preference is false straight
        // away with no dialog involved.
        location.performClick();
        assertFalse(Preferences.getBoolean("prefSettingsLocation", context));
    }

    @Test
    public void aDialogDismissedWithBackLeavesTheSwitchOff() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch calendar = activity.findViewById(R.id.switch_settings_calendar);
        calendar.performClick();
        // cancel() takes the same path as the back key rather than either button, and the outcome
        // must match a decline.
        ShadowAlertDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(calendar.isChecked());
        assertFalse(Preferences.getBoolean("prefSettingsCalendar", context));
    }
}
