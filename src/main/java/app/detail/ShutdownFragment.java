/*
 * Shows a shutdown notice as an onboarding page. When the view is created it asks SundownCache for
 * the notice content and binds a title, an HTML description and a browser link label from it. If
 * the fetch fails, or it succeeds with null, bindContent falls back to content built from string
 * resources. The views are assigned before the fetch starts, so even a callback that arrives at
 * once finds them set. The next button moves the host onboarding activity to page 1.
 */
package app.detail;

import androidx.core.text.HtmlCompat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import app.database.SundownCache;
import app.network.model.KillswitchContent;
import app.network.model.ButtonInfo;

import com.android.volley.VolleyError;
import com.talvazo.mercedesmemedia.activities.OnBoardingActivity;
import com.talvazo.mercedesmemedia.view.MeTextView;
import com.mbusa.memedia.android.R;

public class ShutdownFragment extends Fragment {

    private MeTextView openInBrowserText;
    private MeTextView titleText;
    private MeTextView descriptionText;

    /**
     * Fallback content built from string resources, with a title, a description and a button label
     * with its URL.
     */
    private KillswitchContent createKillswitchContent() {
        return new KillswitchContent(
                getString(R.string.killswitch_title),
                getString(R.string.killswitch_description),
                new ButtonInfo(
                        getString(R.string.killswitch_open_in_browser),
                        getString(R.string.killswitch_open_in_browser_url)
                )
        );
    }

    private void onNextClicked(View view) {
        openNextStep();
    }

    private void openBrowserLink(KillswitchContent content, View view) {
        // The URL comes from whichever content was bound, either the fetched content or the
        // resource fallback.
        Uri webUri = Uri.parse(content.getButton().getUrl());
        // ACTION_VIEW with only a data URI lets the system choose which app handles the link.
        startActivity(new Intent(Intent.ACTION_VIEW).setData(webUri));
    }

    private void openNextStep() {
        ((OnBoardingActivity) getActivity()).goToPage(1);
    }

    private void bindContent(KillswitchContent content) {
        // This null check covers both the error callback and a success callback that delivers no
        // content.
        if (content == null) {
            content = createKillswitchContent();
        }
        titleText.setText(content.getTitle());

        // The description is parsed as HTML, so tags in it show as styled text; 0 selects the
        // legacy parsing mode.
        descriptionText.setText(HtmlCompat.fromHtml(content.getDescription(), 0));
        openInBrowserText.setText(content.getButton().getLabel());

        // This copy is needed because content may be reassigned above, and a lambda can capture
        // only effectively final locals.
        final KillswitchContent boundContent = content;

        openInBrowserText.setOnClickListener(v -> openBrowserLink(boundContent, v));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_on_boarding_shutdown, container, false);

        Button nextButton = view.findViewById(R.id.button_next);
        openInBrowserText = view.findViewById(R.id.tv_open_in_browser);
        titleText = view.findViewById(R.id.tv_title);
        descriptionText = view.findViewById(R.id.tv_description);

        nextButton.setOnClickListener(this::onNextClicked);

        // Binding happens in the callback, so the text views stay at their layout defaults until
        // the fetch answers.
        SundownCache.getInstance().fetchSundown(new SundownCache.SundownListener() {
            @Override
            public void onSuccess(KillswitchContent response) {
                bindContent(response);
            }

            @Override
            public void onError(VolleyError error) {
                bindContent(null);
            }
        });

        return view;
    }

    public void reload() {
    }
}
