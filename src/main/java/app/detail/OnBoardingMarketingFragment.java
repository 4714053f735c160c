/*
 * Shows the marketing opt-in page of onboarding. It inflates the layout, fills the title, the
 * description and both button labels from string resources, and wires the two buttons. Either
 * button ends onboarding through proceedToMain and finishOnboarding, which record that onboarding
 * was shown, open MainActivity and finish the hosting activity. The yes button first asks
 * UserService for the opt-in status and then moves on from either of its callbacks.
 */
package app.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvazo.mercedesmemedia.activities.MainActivity;
import com.mbusa.memedia.android.R;

import app.database.UserService;
import preferences.Preferences;

public class OnBoardingMarketingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater pLayoutInflater, ViewGroup pViewGroup, Bundle pBundle) {
        // Get main view
        final View mainView = pLayoutInflater.inflate(R.layout.fragment_on_boarding_google_marketing_opt_in, pViewGroup, false);

        // Get view elements
        Button enableGoogleMarketingProductsBtn = mainView.findViewById(R.id.button_enable_google_marketing_products);
        Button disableGoogleMarketingProductsBtn = mainView.findViewById(R.id.button_disable_google_marketing_products);
        TextView title = mainView.findViewById(R.id.tv_title);
        TextView description = mainView.findViewById(R.id.tv_description);

        // Set text
        final Activity activity = getActivity();

        // Texts are set only while the fragment is attached; without an activity the buttons and
        // labels keep whatever the layout gives them.
        if (activity != null) {
            disableGoogleMarketingProductsBtn.setText(activity.getResources().getString(R.string.onboarding_google_marketing_opt_in_no));
            title.setText(activity.getResources().getString(R.string.onboarding_google_marketing_opt_in_title));
            description.setText(activity.getResources().getString(R.string.onboarding_google_marketing_opt_in_description));
            enableGoogleMarketingProductsBtn.setText(activity.getResources().getString(R.string.onboarding_google_marketing_opt_in_yes));
        }

        // Set view elements actions
        enableGoogleMarketingProductsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pV) {

                // Both outcomes of the status query lead to the same step, so the answer does not
                // change where the user goes next. The page only leaves once UserService calls the
                // listener back.
                UserService.getInstance().fetchOptInStatus(getContext(), new UserService.OptInListener() {
                    @Override
                    public void onOptedIn() {
                        proceedToMain();
                    }

                    @Override
                    public void onNotOptedIn() {
                        proceedToMain();
                    }
                });
            }
        });

        disableGoogleMarketingProductsBtn.setOnClickListener(this::onDisableClick);
        return mainView;
    }

    // This page has no animation to start
    public void startAnimation() {}

    /**
     * With no activity nothing happens: the flag is not written and no navigation occurs. The flag
     * is stored before MainActivity starts, and finish() removes the onboarding activity so Back
     * does not return to it.
     */
    private void finishOnboarding() {
        Activity activity = getActivity();

        if (activity != null) {
            Preferences.putBoolean(activity, "OnBoardingShown", true);
            startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
        }
    }

    private void proceedToMain() {
        finishOnboarding();
    }

    // Actions

    private void onDisableClick(View pV) {
        proceedToMain();
    }

}
