/*
 * Shows an onboarding page that asks the user to turn on location, reusing the tracking layout
 * with location texts and the continue link hidden. The enable button opens a permission dialog
 * keyed by "prefSettingsLocation". Accepting stores that preference as true and moves the host
 * onboarding activity to page 4, while declining keeps the user on this page. Not now skips to the
 * same page 4 without storing anything. The dialog is kept in a field so that onDestroy can
 * dismiss it if it is still open.
 */
package app.detail;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dialer.PermissionDialogs;

import com.airbnb.lottie.LottieAnimationView;
import com.talvazo.mercedesmemedia.activities.OnBoardingActivity;
import com.mbusa.memedia.android.R;

import preferences.Preferences;

public class LocationPermissionFragment extends Fragment {

    /**
     * Bound in onCreateView, so playTrackingAnimation works only after the view has been created.
     */
    private LottieAnimationView animationView;
    /**
     * Holds the permission dialog so that onDestroy can dismiss it; it stays null until the enable
     * button is pressed.
     */
    private AlertDialog locationDialog;

    /**
     * User wants to enable location tracking
     *
     * @param view view pressed
     */
    private void onEnableLocationClicked(View view) {
        // The key passed to the dialog is the same preference key that onAccepted writes below.
        locationDialog = PermissionDialogs.showPermissionDialog(getActivity(), "prefSettingsLocation", new PermissionDialogs.PermissionDialogListener() {
            @Override
            public void onAccepted() {
                // The preference is stored before the page changes, so page 4 already sees
                // location enabled.
                Preferences.putBoolean("prefSettingsLocation", true, getContext());
                // move to the next page
                ((OnBoardingActivity) getActivity()).goToPage(4);
            }

            @Override
            public void onDeclined() {
                // do nothing
            }
        });
    }

    /**
     * Leads to the same page as accepting, but no preference is written.
     */
    private void onNotNowClicked(View view) {
        ((OnBoardingActivity) getActivity()).goToPage(4);
    }

    /**
     * Play the tracking animation once
     */
    public void playTrackingAnimation() {
        animationView.setAnimation("svg-ani_tracking.json");
        // A repeat count of 0 plays the animation once and stops on its last frame.
        animationView.setRepeatCount(0);
        animationView.playAnimation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_on_boarding_tracking, container, false);

        Button enableLocationButton = view.findViewById(R.id.button_enable_tracking);
        Button notNowButton = view.findViewById(R.id.button_not_now);
        animationView = view.findViewById(R.id.lottie_on_boarding);
        TextView title = view.findViewById(R.id.tv_on_boarding_animation_title);
        TextView description = view.findViewById(R.id.tv_on_boarding_animation_description);
        TextView continueText = view.findViewById(R.id.tv_continue);
        // INVISIBLE hides the continue text but keeps its space in the layout, so this page moves
        // forward only through its two buttons.
        continueText.setVisibility(View.INVISIBLE);
        title.setText(getActivity().getResources().getString(R.string.onboarding_tracker_title));
        description.setText(getActivity().getResources().getString(R.string.onboarding_tracker_description));
        enableLocationButton.setText(getActivity().getResources().getString(R.string.onboarding_tracker_enable_location));
        notNowButton.setText(getActivity().getResources().getString(R.string.onboarding_tracker_not_now));

        // listeners
        enableLocationButton.setOnClickListener(this::onEnableLocationClicked);
        notNowButton.setOnClickListener(this::onNotNowClicked);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // dismiss the location dialog
        if (this.locationDialog != null) {
            // Dismissed here so that the dialog does not outlive the fragment; the field is then
            // cleared to drop the reference.
            this.locationDialog.dismiss();
            this.locationDialog = null;
        }
    }
}
