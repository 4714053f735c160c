/*
 * Shows the livestreams of the first resource in the document that DataUrl points to, as one list
 * of mixed rows: stream resources, a calendar-link string and a heading string. LivestreamAdapter
 * reports taps through the three listener methods. Each of them opens either a calendar link or a
 * video URL with an ACTION_VIEW intent.
 */
package com.talvazo.mercedesmemedia.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mbusa.memedia.android.R;

import agenda.LivestreamAdapter;
import app.network.model.MediaData;
import app.network.model.Resource;

import java.util.ArrayList;
import java.util.List;

/**
 * An event's livestreams (EventId, DataTitle, DataUrl in "bundle_extra"): DataUrl is the
 * livestream feed's collection. The first stream leads (countdown, or its preview), with its
 * calendar entry, then the other streams. A playable stream opens in a video player; one that has
 * not started opens its calendar entry.
 */
public class DetailEventLivestreamActivity extends EventContentActivity implements LivestreamAdapter.LivestreamListener {
    /**
     * The first stream of the last shown document; the add-to-calendar row acts on it.
     */
    private Resource featured;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupScreen(R.layout.activity_detail_event_list);
        // A missing DataUrl loads the empty string.
        load(extras.getString("DataUrl", ""));
    }

    @Override
    protected boolean showContent(MediaData document) {
        // Returns false, meaning nothing to show, unless the first resource has a non-empty
        // livestreams list.
        if (document.getData() == null || document.getData().isEmpty() || document.getData().first().getRelationships() == null
                || document.getData().first().getRelationships().getLivestreams() == null
                || document.getData().first().getRelationships().getLivestreams().getData() == null
                || document.getData().first().getRelationships().getLivestreams().getData().isEmpty()) {
            return false;
        }
        List<Resource> streams = document.getData().first().getRelationships().getLivestreams().getData();
        featured = streams.get(0);
        List<Object> rows = new ArrayList<>();
        rows.add(featured);
        // The calendar row appears only for a link containing ".ics". For example, three streams
        // with such a link give five rows: the featured stream, the link, the heading and the two
        // other streams.
        if (featured.getAttributes().getCalendarLink() != null && featured.getAttributes().getCalendarLink().contains(".ics")) {
            rows.add(featured.getAttributes().getCalendarLink());
        }
        if (streams.size() > 1) {
            rows.add(getString(R.string.livestream_more));
            rows.addAll(streams.subList(1, streams.size()));
        }
        RecyclerView list = findViewById(R.id.detail_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new LivestreamAdapter(this, rows, this));
        return true;
    }

    @Override
    public void onLiveClicked(Resource video) {
        // Does nothing when there is no calendar link. If no app can handle the intent,
        // startActivity throws ActivityNotFoundException.
        if (video.getAttributes().getCalendarLink() != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(video.getAttributes().getCalendarLink())));
        }
    }

    @Override
    public void onPastClicked(Resource video) {
        // Opens the url attribute with the video MIME type, leaving the choice of player to the
        // system.
        startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(video.getAttributes().getUrl()), "video/*"));
    }

    @Override
    public void onAddToCalendarClicked() {
        onLiveClicked(featured);
    }
}
