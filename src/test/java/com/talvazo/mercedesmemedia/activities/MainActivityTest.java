package com.talvazo.mercedesmemedia.activities;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

/** The main screen's tabs as the profile moves between them and rebuilds them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void resetTabsRebuildsThePagesOnTheSelectedTab() {
        // Picasso gets its context from the manifest's provider, which no earlier test may have started
        StandIn.startProviders();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentStatePagerAdapter before = (FragmentStatePagerAdapter) activity.getViewPager().getAdapter();
        assertEquals(5, before.getCount());

        activity.getViewPager().setCurrentItem(3);
        activity.resetTabs();
        FragmentStatePagerAdapter after = (FragmentStatePagerAdapter) activity.getViewPager().getAdapter();
        assertEquals(3, activity.getViewPager().getCurrentItem());
        Fragment oldFeeds = before.getItem(0);
        assertNotSame(oldFeeds, after.getItem(0));

        activity.showFirstTab();
        assertEquals(0, activity.getViewPager().getCurrentItem());
    }
}
