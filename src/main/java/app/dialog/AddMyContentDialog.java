/*
 * Shows a prompt that offers to log in before adding one's own content. Tapping login opens a web
 * view on the user API's login page through the host activity. Either button then dismisses the
 * dialog.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.api.ApiConfig;
import androidx.core.content.ContextCompat;

import com.talvazo.mercedesmemedia.activities.BaseActivity;
import com.talvazo.mercedesmemedia.activities.WebViewActivity;
import com.talvazo.mercedesmemedia.view.MeButton;
import com.mbusa.memedia.android.R;

public final class AddMyContentDialog extends BaseDialogFragment {

    public AddMyContentDialog() { }

    public static AddMyContentDialog newInstance() {
        return new AddMyContentDialog();
    }

    @Override
    public View onCreateView(
        LayoutInflater layoutInflater,
        ViewGroup container,
        Bundle savedInstanceState)
    {
        // Gives the window a transparent background and makes the back key dismiss. The dialog
        // already exists here because DialogFragment creates it before onCreateView.
        setupWindow();

        final View view = layoutInflater.inflate(R.layout.dialog_add_my_content, container);

        // This layout's loading overlay is not used by this dialog, so it is hidden at once and
        // the dark shadow colour is applied to the backdrop.
        view.<RelativeLayout>findViewById(R.id.animation_layout).setVisibility(View.GONE);
        view.<RelativeLayout>findViewById(R.id.dialog_background).setBackgroundColor(
            ContextCompat.getColor(getContext(), R.color.dark_shadow));

        MeButton login = view.findViewById(R.id.button_login);
        MeButton cancel = view.findViewById(R.id.button_continue_no_login);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            Bundle b = new Bundle();

            // The login address is the user API host with "login-user" appended directly, so the
            // host value must already end with any separator it needs.
            b.putString("argUrl", ApiConfig.getInstance().getUserApiHost() + "login-user");

            // With no activity the fragment is detached, so the web view is skipped but the dialog
            // is still dismissed. The cast requires the host to be a BaseActivity.
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).startActivityWithExtras(WebViewActivity.class, b);
            }
            dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }
}
