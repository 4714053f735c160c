/*
 * Shows the notifications step of onboarding, with a Lottie animation that plays once when
 * startAnimation is called. The not-now button and the continue label move the hosting
 * OnBoardingActivity straight to page index 3. The enable button instead opens a permission dialog
 * through PermissionDialogs, and only its accept callback stores the notification preference and
 * then moves to page 3. The open dialog is kept in trackingDialog so that onDestroy can dismiss
 * it.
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

import com.airbnb.lottie.LottieAnimationView;
import com.talvazo.mercedesmemedia.activities.OnBoardingActivity;
import com.mbusa.memedia.android.R;

import app.dialer.PermissionDialogs;
import app.dialer.PermissionDialogs.PermissionDialogListener;
import preferences.Preferences;

public class OnBoardingTrackingFragment extends Fragment {

    /**
     * Set by onEnableTrackingClick and cleared in onDestroy. A second tap overwrites it with the
     * newer dialog.
     */
    private AlertDialog trackingDialog;
    private LottieAnimationView animationView;

    @Override
    public View onCreateView(LayoutInflater pLayoutInflater, ViewGroup pViewGroup, Bundle pBundle) {
        // Get main view
        final View mainView = pLayoutInflater.inflate(R.layout.fragment_on_boarding_tracking, pViewGroup, false);

        // Get view elements
        Button notNowBtn = mainView.findViewById(R.id.button_not_now);
        Button enableTrackingBtn = mainView.findViewById(R.id.button_enable_tracking);
        animationView = mainView.findViewById(R.id.lottie_on_boarding);
        TextView title = mainView.findViewById(R.id.tv_on_boarding_animation_title);
        TextView description = mainView.findViewById(R.id.tv_on_boarding_animation_description);
        TextView continueBtn = mainView.findViewById(R.id.tv_continue);

        // Set view elements actions
        continueBtn.setVisibility(View.INVISIBLE);
        // getActivity() is used without a null check, so this assumes the fragment is attached when the view
        // is created.
        title.setText(getActivity().getResources().getString(R.string.onboarding_notifications_title));
        description.setText(getActivity().getResources().getString(R.string.onboarding_notifications_description));
        // The not-now and enable buttons reuse the register and login strings as their labels.
        notNowBtn.setText(getActivity().getResources().getString(R.string.onboarding_notifications_register));
        enableTrackingBtn.setText(getActivity().getResources().getString(R.string.onboarding_notifications_login));
        notNowBtn.setOnClickListener(this::onNotNowClick);
        enableTrackingBtn.setOnClickListener(this::onEnableTrackingClick);
        continueBtn.setOnClickListener(this::onContinueClick);
        return mainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Close Alert Dialog
        if (trackingDialog != null) {
            trackingDialog.dismiss();
            trackingDialog = null;
        }
    }

    // Actions

    private void onNotNowClick(View pV) {
        ((OnBoardingActivity)getActivity()).goToPage(3);
    }

    private void onEnableTrackingClick(View pV) {
        trackingDialog = PermissionDialogs.showPermissionDialog(getActivity(), "prefSettingsNotifications", new PermissionDialogListener() {
            @Override
            public void onAccepted() {
                // The preference is saved before the page change. The cast assumes the host is
                // OnBoardingActivity and throws ClassCastException with any other host.
                Preferences.putBoolean("prefSettingsNotifications", true, getContext());
                ((OnBoardingActivity)getActivity()).goToPage(3);
            }

            @Override
            public void onDeclined() {
                // This is a required callback, do nothing
            }
        });
    }

    private void onContinueClick(View pV) {
        ((OnBoardingActivity)getActivity()).goToPage(3);
    }

    /**
     * Requires onCreateView to have run first, because animationView is assigned there. A repeat
     * count of 0 plays the asset exactly once.
     */
    public void startAnimation() {
        animationView.setAnimation("svg-ani_notifications.json");
        animationView.setRepeatCount(0);
        animationView.playAnimation();
    }

}
