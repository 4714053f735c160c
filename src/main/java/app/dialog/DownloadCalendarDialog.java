/*
 * Asks whether to download a calendar entry for an embargoed item. The entry travels as JSON in
 * the fragment arguments and is decoded in onCreateView to show its title. Continuing hands
 * control back to the hosting article activity before the dialog is dismissed.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import app.dialer.JsonUtils;

import com.talvazo.mercedesmemedia.activities.ArticleActivity;
import com.talvazo.mercedesmemedia.dao.model.PreMediaCalendarEntry;
import com.talvazo.mercedesmemedia.view.MeTextView;
import com.mbusa.memedia.android.R;

public final class DownloadCalendarDialog extends BaseDialogFragment {

    public DownloadCalendarDialog() { }

    private void onContinueClicked(View view) {
        // The cast requires the dialog to be shown from an ArticleActivity; any other host fails
        // here with a ClassCastException.
        ArticleActivity activity = (ArticleActivity) getActivity();
        activity.onCalendarClicked();
        dismiss();
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    public static DownloadCalendarDialog newInstance(PreMediaCalendarEntry entry) {
        DownloadCalendarDialog dialog = new DownloadCalendarDialog();
        Bundle bundle = new Bundle();
        // Stored as JSON in the arguments, so the entry is still there when the fragment is
        // recreated from them.
        bundle.putString("EMBARGO_CALENDAR_ENTRY", JsonUtils.toJson(entry));
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(
        LayoutInflater layoutInflater,
        ViewGroup container,
        Bundle savedInstanceState)
    {
        setupWindow();

        final View view = layoutInflater.inflate(R.layout.dialog_download_calendar, container);

        view.<RelativeLayout>findViewById(R.id.animation_layout).setVisibility(View.GONE);

        // Throws if no arguments were set, so instances must be built through newInstance.
        PreMediaCalendarEntry entry = JsonUtils.fromJson(
            getArguments().getString("EMBARGO_CALENDAR_ENTRY"), PreMediaCalendarEntry.class);

        // If decoding yields null, the title keeps the layout's text and neither button gets a
        // listener, leaving only the back key to close the dialog.
        if (entry != null) {
            view.<MeTextView>findViewById(R.id.title_text).setText(entry.getTitle());

            view.<Button>findViewById(R.id.download_continue).setOnClickListener(
                v -> onContinueClicked(v));

            view.<Button>findViewById(R.id.download_cancel).setOnClickListener(
                v -> onCancelClicked(v));
        }
        return view;
    }
}
