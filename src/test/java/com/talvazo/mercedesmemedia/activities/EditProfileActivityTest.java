/*
 * Robolectric tests of the profile edit screen, run against the StandIn rule's server. Each test
 * saves a session token in Preferences before it builds the activity. It then waits for the email
 * field to fill, which shows the profile has loaded. The tests check what the form shows, what a
 * save writes to the server's store, and how a save that fails is reported. janesForm holds the
 * shared load-and-wait step for the two save tests.
 */
package com.talvazo.mercedesmemedia.activities;

import android.widget.TextView;

import com.mbusa.memedia.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import preferences.Preferences;
import testsupport.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {

    /**
     * JUnit applies the rule around each test, so each test gets its own server. Tests reach that
     * server through standIn.server to read its store or stop it.
     */
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void opensOnTheSignedInUsersProfile() {
        // The token goes into Preferences before setup() builds the screen, so the screen's first
        // profile load already sees it.
        Preferences.setSessionToken(RuntimeEnvironment.getApplication(), "stand-in-session-john");
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        TextView email = activity.findViewById(R.id.tv_edit_profile_email);

        // The profile loads asynchronously. A non-empty email is the signal that the fields are
        // filled, so the assertions below do not race the load.
        StandIn.await(() -> email.getText().length() > 0);
        assertEquals("john.roe@example.com", email.getText().toString());
        assertEquals("John", ((TextView) activity.findViewById(R.id.input_edit_profile_firstname)).getText().toString());
        assertEquals("Roe Motoring Blog", ((TextView) activity.findViewById(R.id.input_edit_profile_company)).getText().toString());
    }

    @Test
    public void saveSendsTheChangesToTheUsersRecordAndCloses() {
        // Loads Jane's profile first, so the save carries her record's id and the form starts from
        // her current values.
        EditProfileActivity activity = janesForm();
        ((TextView) activity.findViewById(R.id.input_edit_profile_company)).setText("Harbour Press");
        activity.findViewById(R.id.button_edit_profile_save).performClick();

        // Finishing is what the screen does after a save succeeds. Waiting for it means the
        // server's store already holds the write when it is read below.
        StandIn.await(activity::isFinishing);
        // store().get returns the record as a JsonObject. The edited company sits under
        // attributes, so this proves the changed field reached the record of the signed-in
        // account.
        assertEquals("Harbour Press", standIn.server.store().get("person", "person-1")
                .getAsJsonObject("attributes").get("company").getAsString());
    }

    @Test
    public void saveWithTheServerGoneShowsTheErrorAndStays() {
        EditProfileActivity activity = janesForm();
        // The server is stopped only after the form has loaded. The load therefore succeeds and
        // only the save request fails.
        standIn.server.stop();
        activity.findViewById(R.id.button_edit_profile_save).performClick();

        // The toast is posted once the failed request reports back, so it may not exist right
        // after the click.
        StandIn.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.feed_error_text), ShadowToast.getTextOfLatestToast());
        // Still not finishing means the edited form stays open for another try.
        assertFalse(activity.isFinishing());
    }

    /**
     * Builds the screen signed in as Jane and returns it only once her email is shown. Callers can
     * then edit and save without waiting themselves.
     */
    private static EditProfileActivity janesForm() {
        Preferences.setSessionToken(RuntimeEnvironment.getApplication(), "stand-in-session-jane");
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        TextView email = activity.findViewById(R.id.tv_edit_profile_email);
        StandIn.await(() -> email.getText().length() > 0);
        return activity;
    }
}
