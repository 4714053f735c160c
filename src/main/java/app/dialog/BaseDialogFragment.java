/*
 * Serves as the base for the app's dialogs. At creation it sets a frameless theme, a slow window
 * animation and a strong dim behind the window. Subclasses call setupWindow from onCreateView,
 * once the dialog exists, to clear the window background and route the back key to dismissDialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.mbusa.memedia.android.R;

public class BaseDialogFragment extends DialogFragment {

    /**
     * Returning true consumes the back key so the dialog's own cancel handling does not also run;
     * other keys fall through.
     */
    private boolean handleKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissDialog();
            return true;
        }
        return false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.MeDialogSlowAnimation;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
            // 0.8 on the scale from 0 (no dim) to 1 (black) darkens the screen behind the dialog
            // heavily.
            windowParams.dimAmount = 0.8f;

            // Writing the attributes back is what applies the changed dim amount and animation to
            // the window.
            dialog.getWindow().setAttributes(windowParams);
        }
        return dialog;
    }

    void dismissDialog() {
        // Allows dismissal after the host has saved its state, where plain dismiss would throw an
        // IllegalStateException.
        dismissAllowingStateLoss();
    }

    /**
     * Does nothing if there is no dialog or window, as when the fragment is not shown as a dialog.
     */
    void setupWindow() {
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.getDialog().setOnKeyListener((dialog, keyCode, event) -> handleKey(dialog, keyCode, event));  
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set in onCreate, before onCreateDialog builds the dialog, for the style and
        // theme to take effect.
        setStyle(STYLE_NO_FRAME, R.style.MeDialogTheme);
    }
}
