package com.talvazo.mercedesmemedia.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.mbusa.memedia.android.R;
import com.talvazo.mercedesmemedia.util.LoadingAnimationUtils;

import agenda.TabPagerAdapter;
import app.database.AttendanceRepository;
import app.database.RealmProvider;
import app.network.model.MediaData;
import app.network.model.Resource;
import logging.Logger;

/**
 * Base of the event's sub-screens (pages, people, test cars, single car, livestreams). They are
 * started with their extras in "bundle_extra" (DataTitle names the toolbar). load() fetches one
 * document of the event API into Realm with the loading animation; the error layout, with retry,
 * shows when the request fails or the document holds nothing to show.
 */
abstract class EventContentActivity extends BaseActivity {
    /**
     * Set in setupScreen. Subclasses call setupScreen before reading extras or calling load.
     */
    protected Bundle extras;
    private LottieAnimationView loadingAnimation;
    /**
     * The last requested url, reused by the retry button.
     */
    private String url;

    protected void setupScreen(int layoutId) {
        setContentView(layoutId);
        // Without "bundle_extra" an empty Bundle stands in, so reads fall back to their defaults.
        extras = getIntent().getBundleExtra("bundle_extra") != null ? getIntent().getBundleExtra("bundle_extra") : new Bundle();
        setToolbarTitle(extras.getString("DataTitle", ""));
        loadingAnimation = findViewById(R.id.animation_loading);
        // Retry reloads the last url. It is null until load has been called.
        findViewById(R.id.button_error).setOnClickListener(v -> load(url));
    }

    protected void load(String url) {
        this.url = url;
        // The error layout is hidden before each request, so a retry starts from the loading
        // state.
        findViewById(R.id.error_layout).setVisibility(View.GONE);
        LoadingAnimationUtils.playLoadingAnimation(loadingAnimation, "AnimationDark");
        AttendanceRepository.getInstance().fetchAttendancePage(url, false, new AttendanceRepository.PagedAttendanceListener() {
            @Override
            public void onSuccess(MediaData document) {
                LoadingAnimationUtils.fadeOutIfPlaying(loadingAnimation);
                // A null document and nothing to show both end in the empty message. The animation
                // is faded out first on both paths.
                if (document == null || !showContent(document)) {
                    showMessage(R.string.event_content_empty);
                }
            }

            @Override
            public void onError(VolleyError error) {
                LoadingAnimationUtils.fadeOutIfPlaying(loadingAnimation);
                Logger.error("Could not load %s: %s", url, error);
                showMessage(R.string.feed_error_text);
            }
        });
    }

    /**
     * Shows the loaded document (its resources are in Realm by now); false when it holds nothing
     * to show.
     */
    protected boolean showContent(MediaData document) {
        // By default nothing is shown, so a subclass that calls load without overriding this gets
        // the empty message.
        return false;
    }

    /**
     * The stored resource with this id and type, or null.
     */
    protected static Resource find(String id, String type) {
        // This matches both id and type and returns the first hit.
        return RealmProvider.getRealmInstance().where(Resource.class).equalTo("id", id).equalTo("type", type).findFirst();
    }

    /**
     * For the tabbed screens: the pages go into the pager and the tabs follow it.
     */
    protected void showTabs(TabPagerAdapter pagerAdapter) {
        ViewPager pager = findViewById(R.id.pager);
        // setupWithViewPager comes after setAdapter, so the tabs take the adapter's titles.
        pager.setAdapter(pagerAdapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    protected void showMessage(int messageId) {
        // The error layout is shown with the given message. The retry button set up in setupScreen
        // stays active.
        RelativeLayout errorLayout = showErrorLayout(messageId, 0, 0);
        errorLayout.setVisibility(View.VISIBLE);
    }
}
