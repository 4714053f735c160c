/*
 * Asks the user to confirm removing a favourite and reports the choice to a listener set through
 * setListener. Each button calls the matching listener method and then dismisses the dialog.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvazo.mercedesmemedia.view.MeButton;
import com.mbusa.memedia.android.R;

public final class RemoveFavouriteDialog extends BaseDialogFragment {

    /**
     * Held only on this instance, not in the arguments, so it is gone after the fragment is
     * recreated and must be set again.
     */
    private RemoveFavouriteListener listener;

    public RemoveFavouriteDialog() { }

    public static RemoveFavouriteDialog newInstance() {
        return new RemoveFavouriteDialog();
    }

    public void setListener(RemoveFavouriteListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        setupWindow();

        final View view = layoutInflater.inflate(R.layout.dialog_remove_favourite, container);

        MeButton buttonYes = view.findViewById(R.id.remove_yes);
        MeButton buttonCancel = view.findViewById(R.id.remove_cancel);


        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener a tap does nothing and the dialog stays open; only the back key
                // then closes it.
                if (listener != null) {
                    listener.onConfirm();
                    dismiss();
                }
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                    dismiss();
                }
            }
        });

        return view;
    }

    /**
     * Callback for the two buttons; one method runs per tap, before the dialog is dismissed.
     */
    public interface RemoveFavouriteListener {
        void onConfirm();
        void onCancel();
    }
}
