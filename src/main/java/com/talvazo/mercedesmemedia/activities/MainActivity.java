package com.talvazo.mercedesmemedia.activities;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.talvazo.mercedesmemedia.MeMediaApplication;
import com.mbusa.memedia.android.R;

import agenda.TabPagerAdapter;
import app.detail.EventsFragment;
import app.detail.FeedsFragment;
import app.detail.ProfileFragment;
import app.database.UserService;
import app.network.model.Resource;
import app.detail.BookmarksFragment;
import app.detail.NotificationsFragment;

/**
 * The main screen: a pager of the tabs Feeds (0), Events (1), Notifications (2), Bookmarks (3)
 * and Profile (4) under a tab bar. The splash, the onboarding and the profile start it; the
 * profile moves between its pages and rebuilds them after login and logout.
 */
public class MainActivity extends BaseActivity {
    /**
     * Must equal the number of positions createTab builds; the offscreen page limit is derived
     * from it as well.
     */
    private static final int TAB_COUNT = 5;
    /**
     * Must stay the position createTab gives NotificationsFragment, because refreshNotifications
     * casts the fragment at this index.
     */
    private static final int NOTIFICATIONS_TAB = 2;

    private ViewPager viewPager;
    private TabPagerAdapter tabAdapter;

    /**
     * The fragment of each tab. A tab whose screen has not joined yet holds a plain Fragment.
     */
    private static Fragment createTab(int position) {
        // Position 4 and any higher position fall to the default and get a ProfileFragment.
        switch (position) {
            case 0:
                return new FeedsFragment();
            case 1:
                return new EventsFragment();
            case 2:
                return new NotificationsFragment();
            case 3:
                return new BookmarksFragment();
            default:
                return new ProfileFragment();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        viewPager = findViewById(R.id.main_pager);
        TabLayout tabs = findViewById(R.id.main_tabs);
        // The tab bar is not filled from the adapter. These two listeners only keep the selected
        // index in step, from pager to tabs and from tabs to pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        // No adapter is set yet, so the current item is 0 and the first build opens on Feeds.
        resetTabs();
        // The tabs follow the signed-in user (the feeds' pre-media tab): they are built again once
        // the user's profile has loaded.
        UserService.getInstance().fetchUserInfo(this, new UserService.UserListener() {
            @Override
            public void onSuccess(Resource resource) {
                // The answer can arrive after the screen has closed or with no signed-in account;
                // in either case the tabs are left as they are.
                if (((MeMediaApplication) getApplication()).getAccount() != null && !isFinishing()) {
                    resetTabs();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Builds every tab anew, so each shows the current user's state (after login or logout); the
     * selected page stays.
     */
    public void resetTabs() {
        // Read before setAdapter, which moves the pager back to page 0 when it replaces an
        // adapter.
        int current = viewPager.getCurrentItem();
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
        for (int position = 0; position < TAB_COUNT; position++) {
            tabAdapter.addFragment(createTab(position));
        }
        viewPager.setAdapter(tabAdapter);
        // Every tab stays alive while another is shown.
        viewPager.setOffscreenPageLimit(TAB_COUNT - 1);
        viewPager.setCurrentItem(current);
    }

    public void showFirstTab() {
        viewPager.setCurrentItem(0);
    }

    /**
     * Reloads the notifications tab's list.
     */
    public void refreshNotifications() {
        Fragment tab = tabAdapter.getItem(NOTIFICATIONS_TAB);
        // getItem returns the adapter's fragment. Until its view exists there is no list to
        // reload, so the call is skipped.
        if (tab.getView() != null) {
            ((NotificationsFragment) tab).loadNotifications();
        }
    }
}
