package com.talvazo.mercedesmemedia.activities;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mbusa.memedia.android.R;
import com.talvazo.mercedesmemedia.util.NonSwipeableViewPager;

import agenda.TabPagerAdapter;
import app.detail.LocationPermissionFragment;
import app.detail.OnBoardingMarketingFragment;
import app.detail.OnBoardingTrackingFragment;
import app.detail.ShutdownFragment;
import app.detail.TrackingPromptFragment;

/**
 * First-run pages, moved on only by their own buttons through goToPage: shutdown notice (0),
 * register or login (1), notifications (2), location (3) and marketing opt-in (4), which stores
 * OnBoardingShown and opens MainActivity. The splash opens it until that flag is set.
 */
public class OnBoardingActivity extends BaseActivity {

    private NonSwipeableViewPager pager;
    private TabPagerAdapter pages;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);

        pager = findViewById(R.id.on_boarding_pager);
        pages = new TabPagerAdapter(getSupportFragmentManager());
        // The order of these calls fixes the page numbers that goToPage callers use; reordering
        // them shifts every one of those numbers.
        pages.addFragment(new ShutdownFragment());
        pages.addFragment(new TrackingPromptFragment());
        pages.addFragment(new OnBoardingTrackingFragment());
        pages.addFragment(new LocationPermissionFragment());
        pages.addFragment(new OnBoardingMarketingFragment());
        pager.setAdapter(pages);
        // onPageSelected does not fire for the page shown first, and page 0 has no animation to
        // start.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                startAnimation(position);
            }
        });
    }

    public void goToPage(int page) {
        // ViewPager clamps a page outside 0 to 4 to the nearest end.
        pager.setCurrentItem(page);
    }

    /**
     * Runs the animation starter of the page that shows; the pager's own fragment at that
     * position, which after a recreation is the restored one.
     */
    private void startAnimation(int position) {
        Fragment page = (Fragment) pages.instantiateItem(pager, position);
        // A page whose view has not been created yet has nothing to animate.
        if (page.getView() == null) {
            return;
        }
        if (page instanceof TrackingPromptFragment) {
            ((TrackingPromptFragment) page).playSyncAnimation();
        } else if (page instanceof OnBoardingTrackingFragment) {
            ((OnBoardingTrackingFragment) page).startAnimation();
        } else if (page instanceof LocationPermissionFragment) {
            ((LocationPermissionFragment) page).playTrackingAnimation();
        } else if (page instanceof OnBoardingMarketingFragment) {
            ((OnBoardingMarketingFragment) page).startAnimation();
        }
    }
}
