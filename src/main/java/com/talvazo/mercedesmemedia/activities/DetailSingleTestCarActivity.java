/*
 * Builds one engine variation's detail screen from data already in Realm; no network load is
 * started. The variation is found by argVarianceId, and its first main image is resolved the same
 * way. Both are turned into an ordered list of mixed row objects for CarDetailAdapter. If the
 * variation or its attributes are missing, only the empty-content message shows. The adapter's
 * image callback sends the image's id to DetailDownloadActivity.
 */
package com.talvazo.mercedesmemedia.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mbusa.memedia.android.R;

import agenda.CarDetailAdapter;
import app.dialer.SpecDetail;
import app.dialer.SpecItem;
import app.network.model.Attribute;
import app.network.model.Image;
import app.network.model.KeyValue;
import app.network.model.RelationshipData;
import app.network.model.Resource;

import java.util.ArrayList;
import java.util.List;

/**
 * One engine variation's spec sheet (argVarianceId in "bundle_extra"), read from Realm where the
 * test cars screen stored it: header image, info, title, specs, further specs and the legal text.
 * A tap on the image opens it in the media pager.
 */
public class DetailSingleTestCarActivity extends EventContentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupScreen(R.layout.activity_detail_event_list);
        // The type must be "engine-variations"; a stored resource of another type with this id is
        // not found.
        Resource variance = find(extras.getString("argVarianceId"), "engine-variations");
        if (variance == null || variance.getAttributes() == null) {
            showMessage(R.string.event_content_empty);
            return;
        }
        Attribute attributes = variance.getAttributes();
        setToolbarTitle(attributes.getTitle());
        // Rows hold Image, String, SpecDetail and SpecItem objects. For example, a variation with
        // an image, two specs, no subspecs and no legal text gives five rows: Image, info, title,
        // SpecDetail and SpecDetail.
        List<Object> rows = new ArrayList<>();
        Resource image = null;
        // Each link of the relationship chain is null-checked, and only the first main image is
        // used.
        if (variance.getRelationships() != null && variance.getRelationships().getMainImage() != null
                && variance.getRelationships().getMainImage().getData() != null && !variance.getRelationships().getMainImage().getData().isEmpty()) {
            RelationshipData imageReference = variance.getRelationships().getMainImage().getData().get(0);
            image = find(imageReference.getId(), imageReference.getType());
        }
        // The header row is added only when the image has a URL; otherwise the list starts with
        // the info text.
        if (image != null && image.getAttributes() != null && image.getAttributes().getUrl() != null) {
            Image header = new Image();
            header.setUrl(image.getAttributes().getUrl());
            rows.add(header);
        }
        // Info and title are always added, as empty strings when absent, so those rows are always
        // present.
        rows.add(attributes.getInfo() != null ? attributes.getInfo() : "");
        rows.add(attributes.getTitle() != null ? attributes.getTitle() : "");
        if (attributes.getSpecs() != null) {
            for (KeyValue spec : attributes.getSpecs()) {
                rows.add(new SpecDetail(spec));
            }
        }
        // The "more specs" heading appears only when there is at least one subspec.
        if (attributes.getSubspecs() != null && !attributes.getSubspecs().isEmpty()) {
            rows.add(getString(R.string.test_car_more_specs));
            for (KeyValue spec : attributes.getSubspecs()) {
                rows.add(new SpecItem(spec));
            }
        }
        if (attributes.getLegal() != null) {
            rows.add(attributes.getLegal());
        }
        // Final copy for the click lambda; it is null when no image resource was found.
        final String imageId = image != null ? image.getId() : null;
        RecyclerView list = findViewById(R.id.detail_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new CarDetailAdapter(rows, this, () -> openImage(imageId)));
    }

    /**
     * Opens the media pager on a one-entry id list holding this image, starting at position 0.
     */
    private void openImage(String imageId) {
        Bundle data = new Bundle();
        ArrayList<String> ids = new ArrayList<>();
        ids.add(imageId);
        data.putStringArrayList("argDownloadContent", ids);
        data.putInt("argInitialPos", 0);
        data.putInt("argDownloadType", 0);
        data.putBoolean("argComesFromArticle", true);
        startActivityWithExtras(DetailDownloadActivity.class, data);
    }
}
