package app.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.dialer.DisplayUtils;

import com.talvazo.mercedesmemedia.view.MeTextView;
import com.mbusa.memedia.android.R;

import logging.Logger;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base fragment that collects disposables in one container for the subclasses.
 */
public class BaseEventsFragment extends Fragment {

    /**
     * {@link CompositeDisposable Disposables} tied to the lifecycle of this fragment.
     */
    protected final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The device screen display width.
     */
    protected Integer windowWidth;

    /**
     * Prepares the error layout with the given message and icon and hides it.
     *
     * @param container the root fragment container housing the error layout.
     * @param errorResId the error message string resource.
     * @param drawableResId the error icon resource.
     * @return the error layout.
     */
    protected RelativeLayout showErrorLayout(final View container, final int errorResId,
            final int drawableResId) {
        final RelativeLayout errorLayout = container.findViewById(R.id.error_layout);
        // Returned hidden; the caller decides when to show it.
        errorLayout.setVisibility(View.GONE);

        final MeTextView errorText = container.findViewById(R.id.error_title);
        errorText.setText(errorResId);

        final ImageView errorImage = container.findViewById(R.id.error_icon);
        // A zero or negative id leaves whatever icon the layout already has.
        if (drawableResId > 0) {
            errorImage.setImageResource(drawableResId);
        }

        return errorLayout;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Determine the Display width
        try {
            windowWidth = DisplayUtils.getScreenSize(getActivity().getWindowManager()).x;
        } catch (RuntimeException ex) {
            // windowWidth stays null here, so readers must check it before unboxing.
            Logger.log("Could not determine window size");
        }
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        disposables.clear();
        super.onPause();
    }

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }
}
