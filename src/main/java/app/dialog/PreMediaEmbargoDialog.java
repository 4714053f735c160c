/*
 * Shows the embargo terms for a premedia item and lets the user accept them. The item arrives as
 * JSON in the arguments and is decoded in onCreateView into a field that the API callbacks later
 * read. Each display timezone string becomes a red line in the dates list. The accept button stays
 * disabled until the checkbox is ticked. Accepting confirms the embargo with the content API and,
 * on success or a 409 response, opens the article with the item and a calendar-prompt flag, then
 * closes the dialog.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.dialer.JsonUtils;
import kotlin.Lazy;
import org.koin.java.KoinJavaComponent;
import logging.Logger;
import androidx.core.content.ContextCompat;
import retrofit2.Call;
import retrofit2.Callback;
import api.ContentApiService;

import com.airbnb.lottie.LottieAnimationView;
import com.talvazo.mercedesmemedia.activities.ArticleActivity;
import com.talvazo.mercedesmemedia.activities.BaseActivity;
import com.talvazo.mercedesmemedia.dao.model.PreMediaFeedItem;
import com.talvazo.mercedesmemedia.view.MeTextView;
import com.mbusa.memedia.android.R;

import retrofit2.Response;

public class PreMediaEmbargoDialog extends BaseDialogFragment {

    /**
     * Set in onCreateView. confirmPreMedia and openArticle read it, which only happens through
     * buttons that exist once the view is created.
     */
    private PreMediaFeedItem item;

    private final Lazy<ContentApiService> apiService = KoinJavaComponent.inject(ContentApiService.class);

    public PreMediaEmbargoDialog() { }

    private void confirmPreMedia() {
        apiService.getValue().confirmPreMediaEmbargo(item.getId())
            .enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Any other status only logs the message and leaves the dialog open, so the
                    // user can accept again or cancel.
                    if (response.isSuccessful() || response.code() == 409) {
                        // 409 Conflict is accepted as well
                        openArticle();
                    } else {
                        Logger.error("PreMedia confirmation failed: %s", response.message());
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // A network or conversion failure closes the dialog without opening the
                    // article.
                    dismissAllowingStateLoss();
                    Logger.logError(t, "PreMedia confirmation failed");
                }
            });
    }

    private void openArticle() {
        Bundle bundle = new Bundle();
        bundle.putString("argArticleId", item.getArticleId());
        // The item is passed on re-encoded so the article screen gets all of it, and the flag asks
        // that screen to offer the embargo calendar.
        bundle.putString("ARG_PREMEDIA", JsonUtils.toJson(item));
        bundle.putBoolean("ARG_EMBARGO_CALENDAR_PROMPT", true);

        BaseActivity activity = (BaseActivity) getActivity();

        // A detached fragment skips opening the article, but the dialog is still closed.
        if (activity != null) {
            activity.startActivityWithExtras(ArticleActivity.class, bundle);
        }

        dismissAllowingStateLoss();
    }

    private void onAcceptClicked(View view) {
        confirmPreMedia();
    }

    /**
     * The checkbox argument is unused; only the checked state matters, so unticking the box
     * disables accept again.
     */
    private static void setAcceptEnabled(
        Button accept, CompoundButton checkbox, boolean isChecked)
    {
        accept.setEnabled(isChecked);
    }

    private void onCancelClicked(View view) {
        dismissAllowingStateLoss();
    }

    public static PreMediaEmbargoDialog newInstance(PreMediaFeedItem item) {
        PreMediaEmbargoDialog dialog = new PreMediaEmbargoDialog();
        Bundle bundle = new Bundle();

        bundle.putString("ARG_PREMEDIA", JsonUtils.toJson(item));

        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        setupWindow();

        final View view = layoutInflater.inflate(R.layout.dialog_pre_media_embargo, container);
        final LottieAnimationView animation = view.findViewById(R.id.animation_loading);

        view.<RelativeLayout>findViewById(R.id.animation_layout).setVisibility(View.GONE);

        // requireArguments throws if the dialog was not built through newInstance.
        item = JsonUtils.fromJson(requireArguments().getString("ARG_PREMEDIA"), PreMediaFeedItem.class);

        LinearLayout timezoneList = view.findViewById(R.id.embargo_dates);

        // Adds one line per timezone string, in list order; an empty list leaves the dates section
        // empty.
        for (String tz : item.getDisplayTimezones()) {
            timezoneList.addView(new DisplayTimezoneView(getContext(), tz));
        }

        Button acceptButton = view.findViewById(R.id.accept_embargo);
        // Stays disabled until the checkbox listener enables it.
        acceptButton.setEnabled(false);
        acceptButton.setOnClickListener(v -> onAcceptClicked(v));

        CheckBox acceptCheckbox = view.findViewById(R.id.checkbox_pre_media_accept_embargo);
        acceptCheckbox.setOnCheckedChangeListener(
            (buttonView, checked) -> setAcceptEnabled(acceptButton, buttonView, checked));

        view.<Button>findViewById(R.id.cancel).setOnClickListener(v -> onCancelClicked(v));

        return view;
    }

    class DisplayTimezoneView extends MeTextView {

        public DisplayTimezoneView(Context context, String text) {
            super(context);

            setText(text);
            setTextColor(ContextCompat.getColor(
                context, R.color.red_warning));
            // getDimension already returns pixels, so the size is applied in PX units to avoid
            // scaling it a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.text_size));
            // The bottom padding of 10 is in pixels and spaces the stacked lines apart.
            setPadding(0, 0, 0, 10);
        }
    }
}
