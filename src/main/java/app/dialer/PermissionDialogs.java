/*
 * Shows a themed AlertDialog asking the user to opt in to a feature, with title, message and
 * button labels chosen from the preference key. The button press is forwarded to a listener:
 * positive calls onAccepted and negative calls onDeclined. With a null listener the buttons only
 * dismiss the dialog.
 */
package app.dialer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.mbusa.memedia.android.R;

public final class PermissionDialogs {

    private static void onPositiveClick(PermissionDialogListener consumer, DialogInterface dialog, int selection) {
        if (consumer != null) {
            consumer.onAccepted();
        }
    }

    private static void onNegativeClick(PermissionDialogListener consumer, DialogInterface dialog, int selection) {
        if (consumer != null) {
            consumer.onDeclined();
        }
    }

    public static AlertDialog showPermissionDialog(Context context, String pref, PermissionDialogListener consumer) {
        // The defaults are the calendar title and buttons with the location message; each case
        // below overrides only what differs.
        int title = R.string.custom_permission_calendar_title;
        int accept = R.string.custom_permission_calendar_accept;
        int decline = R.string.custom_permission_calendar_decline;
        int message = R.string.custom_permission_location_description;

        // Switching on a null pref throws NullPointerException. Example:
        // "prefSettingsCalendarEmbargo" keeps the calendar title and buttons and swaps only the
        // message, while an unknown key falls through to the location texts.
        switch (pref) {
            case "prefSettingsNotifications":
                title = R.string.custom_permission_notifications_title;
                message = R.string.custom_permission_notifications_description;
                accept = R.string.custom_permission_notifications_accept;
                decline = R.string.custom_permission_notifications_decline;
                break;
            case "prefSettingsCalendar":
                message = R.string.custom_permission_calendar_description;
                break;
            case "prefSettingsCalendarEmbargo":
                message = R.string.custom_permission_calendar_embargo_description;
                break;
            case "prefSettingsGoogleMaps":
                title = R.string.google_maps_opt_in_overlay_title;
                message = R.string.google_maps_opt_in_overlay_description;
                accept = R.string.google_maps_opt_in_overlay_yes;
                decline = R.string.google_maps_opt_in_overlay_no;
                break;
            case "prefSettingsLocation":
            default:
                title = R.string.custom_permission_location_title;
                accept = R.string.custom_permission_location_accept;
                decline = R.string.custom_permission_location_decline;
                break;
        }

        // show() builds and displays the dialog in one step; the returned instance lets callers
        // dismiss it later.
        return new AlertDialog.Builder(context, R.style.MeAlertDialog)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(accept, (dialog, selection) -> onPositiveClick(consumer, dialog, selection))
                .setNegativeButton(decline, (dialog, selection) -> onNegativeClick(consumer, dialog, selection))
                .show();
    }

    /**
     * Receives the user's choice; one callback runs per button press.
     */
    public interface PermissionDialogListener {
        void onDeclined();

        void onAccepted();
    }
}
