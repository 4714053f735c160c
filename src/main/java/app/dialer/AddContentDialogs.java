/*
 * Shows the add-content dialog fragment on the first call only, guarded by a static flag that
 * nothing here clears, so every later call in the process is ignored.
 */
package app.dialer;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.dialog.AddMyContentDialog;

public final class AddContentDialogs {
    private static boolean dialogShown;

    public static void showAddContentDialog(FragmentActivity activity) {
        if (!dialogShown) {
            dialogShown = true;
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            AddMyContentDialog dialogFragment = AddMyContentDialog.newInstance();
            dialogFragment.show(fragmentManager, "fragment_add_my_content_dialog");
        }
    }
}
