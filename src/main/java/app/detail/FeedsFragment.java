/*
 * Builds a two-tab feed that always holds the magazine page and adds the pre-media page only when
 * the account's attributes grant access. Without access, the second tab is removed so the tab
 * count matches the single page. The pager and tabs are linked in both directions, and selectPage
 * lets callers jump to a page once the view exists.
 */
package app.detail;

import app.magazine.feed.MagazineFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.talvazo.mercedesmemedia.MeMediaApplication;
import com.talvazo.mercedesmemedia.view.SmoothViewPager;
import com.google.android.material.tabs.TabLayout;
import com.mbusa.memedia.android.R;

import agenda.TabPagerAdapter;

import app.network.model.Resource;

import premedia.PreMediaFragment;

import logging.Logger;

public class FeedsFragment extends Fragment {

    private MagazineFragment magazineFragment;
    private SmoothViewPager feedsPager;

    private void setupFeeds(View view) {
        TabLayout eventTabs = view.findViewById(R.id.tabs);

        final TabPagerAdapter itemAdapter = new TabPagerAdapter(getChildFragmentManager());
        magazineFragment = new MagazineFragment();
        itemAdapter.addFragment(magazineFragment);
        // A null account is treated the same as an account without pre-media access.
        Resource account = ((MeMediaApplication) requireActivity().getApplication()).getAccount();
        if (account != null && account.getAttributes().hasPreMediaAccess()) {
            PreMediaFragment preMediaFragment = new PreMediaFragment();
            itemAdapter.addFragment(preMediaFragment);
        } else {
            // hide tabs
            eventTabs.removeTabAt(1);
        }

        feedsPager = view.findViewById(R.id.feeds_pager);
        feedsPager.setAdapter(itemAdapter);
        // A limit of 2 keeps both pages alive while off-screen, so switching tabs does not rebuild
        // them.
        feedsPager.setOffscreenPageLimit(2);
        feedsPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(eventTabs));
        eventTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                feedsPager.setCurrentItem(tab.getPosition());
            }
        });
    }

    public void selectPage(int page) {
        try {
            // The page switches only when the child view count is at least the page index. A call
            // before onCreateView, when feedsPager is null, throws a NullPointerException that is
            // caught and logged.
            if (feedsPager.getChildCount() >= page) {
                feedsPager.setCurrentItem(page);
            }
        } catch (RuntimeException e) {
            Logger.log("Could not find tab");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.feed_fragment, container, false);

        setupFeeds(view);

        return view;
    }
}
