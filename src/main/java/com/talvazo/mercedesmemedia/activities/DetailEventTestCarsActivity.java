package com.talvazo.mercedesmemedia.activities;

import android.os.Bundle;

import com.mbusa.memedia.android.R;

import agenda.TabPagerAdapter;
import app.detail.TestCarsFragment;
import app.network.model.MediaData;
import app.network.model.Resource;

/**
 * An event's test cars (EventId, DataTitle, DataUrl in "bundle_extra"): DataUrl is the related
 * link of the collection's cars. One tab per car with its engine variations.
 */
public class DetailEventTestCarsActivity extends EventContentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupScreen(R.layout.activity_detail_event_tabs);
        load(extras.getString("DataUrl", ""));
    }

    @Override
    protected boolean showContent(MediaData document) {
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        if (document.getData() != null) {
            for (Resource car : document.getData()) {
                // Only "cars" resources with attributes become tabs. Other types in the document
                // are skipped.
                if ("cars".equals(car.getTypeString()) && car.getAttributes() != null) {
                    // Each tab gets the car id, and its title comes from the car's title.
                    pagerAdapter.addFragmentWithTitle(TestCarsFragment.newInstance(car.getId()), car.getAttributes().getTitle());
                }
            }
        }
        // No car tab means nothing to show, so the base shows the empty message.
        if (pagerAdapter.getCount() == 0) {
            return false;
        }
        showTabs(pagerAdapter);
        return true;
    }
}
