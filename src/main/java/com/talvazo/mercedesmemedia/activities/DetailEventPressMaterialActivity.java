package com.talvazo.mercedesmemedia.activities;

import android.os.Bundle;

import com.mbusa.memedia.android.R;

import app.magazine.feed.MagazineFragment;

/**
 * Screen for an event's press material feed, started from DetailEventActivity's table of contents
 * with the extras in "bundle_extra": the magazine feed at DataUrl, the external feed's url, under
 * the event toolbar titled DataTitle.
 */
public class DetailEventPressMaterialActivity extends EventContentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupScreen(R.layout.activity_detail_event_feed);
        // Add only on first creation. After recreation the fragment manager restores the fragment,
        // and adding again would show the feed twice.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString("argUrl", extras.getString("DataUrl"));
            args.putString("argTheme", "ThemeDark");
            MagazineFragment fragment = new MagazineFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.feed_container, fragment).commit();
        }
    }
}
