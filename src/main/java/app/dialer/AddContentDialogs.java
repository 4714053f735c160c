package app.dialer;

import androidx.fragment.app.d_2;
import androidx.fragment.app.m_2;

import app.dialog.AddMyContentDialog;

public final class AddContentDialogs {
    private static boolean dialogShown;

    public static void showAddContentDialog(d_2 activity) {
        if (!dialogShown) {
            dialogShown = true;
            m_2 fragmentManager = activity.w();
            AddMyContentDialog dialogFragment = AddMyContentDialog.newInstance();
            dialogFragment.L1(fragmentManager, "fragment_add_my_content_dialog");
        }
    }
}
