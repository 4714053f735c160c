/*
 * Fetches the person collection DataType/DataId and builds its tabs from the reply's included
 * resources. The dates of the person-availabilities entries give one section-0 page per date, and
 * a final section-1 page lists everyone. Every page gets the same included list and day list and
 * differs only in its section and day index.
 */
package com.talvazo.mercedesmemedia.activities;

import android.os.Bundle;

import com.mbusa.memedia.android.R;
import com.talvazo.mercedesmemedia.util.AgendaUtils;
import com.talvazo.mercedesmemedia.util.DateUtils;

import agenda.TabPagerAdapter;
import app.api.ApiConfig;
import app.detail.EventContactsFragment;
import app.network.model.MediaData;
import app.network.model.Resource;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An event's people (EventId, DataTitle, DataType, DataId in "bundle_extra"): the person
 * collection DataType/DataId with its people, their availabilities and pictures. One tab per day
 * on which experts are available (section 0), then one tab with everyone (section 1).
 */
public class DetailEventPeopleActivity extends EventContentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupScreen(R.layout.activity_detail_event_tabs);
        load(ApiConfig.getInstance().getEventHost() + "/v1/" + extras.getString("DataType") + "/" + extras.getString("DataId"));
    }

    @Override
    protected boolean showContent(MediaData document) {
        if (find(extras.getString("DataId"), extras.getString("DataType")) == null || document.getIncluded() == null
                || AgendaUtils.filterByType(document.getIncluded(), "people").isEmpty()) {
            // Content is shown only if the collection is found and the reply includes at least one
            // people resource.
            return false;
        }
        List<Date> availabilities = new ArrayList<>();
        for (Resource availability : AgendaUtils.filterByType(document.getIncluded(), "person-availabilities")) {
            // Skips availabilities without attributes or without a date.
            if (availability.getAttributes() != null && availability.getAttributes().getAvailability() != null) {
                availabilities.add(availability.getAttributes().getAvailability());
            }
        }
        List<Object> days = new ArrayList<>();
        // With no dates only the everyone tab is built. For example, if getParticipationDates
        // gives two dates, there are three tabs.
        if (!availabilities.isEmpty()) {
            days.addAll(DateUtils.getParticipationDates(availabilities));
        }
        List<String> dayLabels = AgendaUtils.buildLabels(this, days, document);

        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        for (int i = 0; i < days.size(); i++) {
            pagerAdapter.addFragmentWithTitle(EventContactsFragment.newInstance(document.getIncluded(), 0, days, i), dayLabels.get(i));
        }
        // The everyone tab comes last, with section 1 and day index 0.
        pagerAdapter.addFragmentWithTitle(EventContactsFragment.newInstance(document.getIncluded(), 1, days, 0), getString(R.string.people_all_tab));
        showTabs(pagerAdapter);
        return true;
    }
}
