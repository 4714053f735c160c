/*
 * An onboarding page that offers registration or login through a web view. It reuses the tracking
 * layout with sync texts, and here the continue link is visible. Each button puts a URL built from
 * the user API host into a bundle, nests that bundle in the "bundle_extra" extra, and starts
 * WebViewActivity for a result with request code 20. When that activity returns, onActivityResult
 * moves the host onboarding activity to page 2 whatever the result code was. The continue link
 * goes straight to page 2 instead. A looping sync animation starts as soon as the view is built.
 */
package app.detail;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.api.ApiConfig;

import com.airbnb.lottie.LottieAnimationView;
import com.talvazo.mercedesmemedia.activities.OnBoardingActivity;
import com.talvazo.mercedesmemedia.activities.WebViewActivity;
import com.mbusa.memedia.android.R;

public class TrackingPromptFragment extends Fragment {

    private LottieAnimationView animationView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_on_boarding_tracking, container, false);

        // The button with the id button_not_now is labelled and wired for registration on this
        // page.
        Button notNowButton = view.findViewById(R.id.button_not_now);
        // The button with the id button_enable_tracking is labelled and wired for login on this
        // page.
        Button enableTrackingButton = view.findViewById(R.id.button_enable_tracking);
        animationView = view.findViewById(R.id.lottie_on_boarding);
        TextView title = view.findViewById(R.id.tv_on_boarding_animation_title);
        TextView description = view.findViewById(R.id.tv_on_boarding_animation_description);
        TextView continueText = view.findViewById(R.id.tv_continue);
        // Made VISIBLE here, unlike on the location page, so the user has a third way forward
        // without logging in.
        continueText.setVisibility(View.VISIBLE);
        title.setText(getActivity().getResources().getString(R.string.onboarding_synchronize_title));
        description.setText(getActivity().getResources().getString(R.string.onboarding_synchronize_description));
        notNowButton.setText(getActivity().getResources().getString(R.string.onboarding_synchronize_register));
        enableTrackingButton.setText(getActivity().getResources().getString(R.string.onboarding_synchronize_login));

        // listeners
        notNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The path is appended directly to the host string, so the host value has to carry
                // any separator.
                bundle.putString("argUrl", ApiConfig.getInstance().getUserApiHost() + "register-user");
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    // The URL travels inside a nested bundle under one extra key rather than as a
                    // top-level extra.
                    intent.putExtra("bundle_extra", bundle);
                    // Both buttons use request code 20; onActivityResult continues from it.
                    startActivityForResult(intent, 20);
                }
            }
        });

        enableTrackingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // This is the same host concatenation as the register button, but with the login
                // path.
                bundle.putString("argUrl", ApiConfig.getInstance().getUserApiHost() + "login-user");
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("bundle_extra", bundle);
                    // The shared request code means onActivityResult cannot tell a login from a
                    // registration, and it does not need to.
                    startActivityForResult(intent, 20);
                }
            }
        });
        continueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnBoardingActivity) getActivity()).goToPage(2);
            }
        });

        // kick off the animation
        this.playSyncAnimation();

        return view;
    }

    /**
     * Back from registering or logging in (request 20), the walk goes on with page 2, as from
     * continue.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code and data are not checked, so a cancelled web view also moves on to page
        // 2. The null check skips this step when the fragment is no longer attached.
        if (requestCode == 20 && getActivity() != null) {
            ((OnBoardingActivity) getActivity()).goToPage(2);
        }
    }

    /**
     * Play the looping sync animation
     */
    public void playSyncAnimation() {
        animationView.setAnimation("svg-ani_sync-loop.json");
        // INFINITE keeps the sync animation looping for as long as the page is shown.
        animationView.setRepeatCount(ValueAnimator.INFINITE);
        animationView.playAnimation();
    }
}
