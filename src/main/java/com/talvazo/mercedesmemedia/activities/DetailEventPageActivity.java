/*
 * Fetches the collection DataType/DataId, then takes the collection that find returns for DataId
 * and DataType. Its content block ids go to EventPageFragment; the document passed in is not read.
 * The single navigation button is set up by showNextButton or showDoneButton. Each call replaces
 * the previous text and listener, so the button always does the action chosen last.
 */
package com.talvazo.mercedesmemedia.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.mbusa.memedia.android.R;

import app.api.ApiConfig;
import app.detail.EventPageFragment;
import app.network.model.MediaData;
import app.network.model.RelationshipData;
import app.network.model.Resource;

import java.util.ArrayList;
import java.util.List;

/**
 * An event's article pages (EventId, DataTitle, DataType, DataId in "bundle_extra"): the content
 * blocks of the collection DataType/DataId in one EventPageFragment. Next scrolls on by a screen;
 * Done, shown once the last block is fully visible, closes the screen.
 */
public class DetailEventPageActivity extends EventContentActivity {
    private Button navigationButton;
    private EventPageFragment pageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupScreen(R.layout.activity_detail_event_page);
        navigationButton = findViewById(R.id.button_next);
        load(ApiConfig.getInstance().getEventHost() + "/v1/" + extras.getString("DataType") + "/" + extras.getString("DataId"));
    }

    @Override
    protected boolean showContent(MediaData document) {
        Resource collection = find(extras.getString("DataId"), extras.getString("DataType"));
        if (collection == null || collection.getRelationships() == null || collection.getRelationships().getContentBlocks() == null
                || collection.getRelationships().getContentBlocks().getData() == null) {
            // With no stored collection or no content-blocks relationship, there is nothing to
            // show.
            return false;
        }
        // Block ids keep the relationship's order.
        List<String> ids = new ArrayList<>();
        for (RelationshipData block : collection.getRelationships().getContentBlocks().getData()) {
            ids.add(block.getId());
        }
        if (ids.isEmpty()) {
            return false;
        }
        pageFragment = EventPageFragment.newInstance(ids);
        // Uses replace, not add, so only one page fragment is in the container if content is shown
        // again.
        getSupportFragmentManager().beginTransaction().replace(R.id.page_container, pageFragment).commit();
        return true;
    }

    public void showNextButton() {
        navigationButton.setText(R.string.event_page_next);
        navigationButton.setVisibility(View.VISIBLE);
        navigationButton.setOnClickListener(v -> {
            RecyclerView pageList = pageFragment.requireView().findViewById(R.id.page_list);
            // Scrolls by the list's own height, one screenful, and then the fragment works out
            // again which button to show.
            pageList.scrollBy(0, pageList.getHeight());
            pageFragment.updatePageNavigation();
        });
    }

    public void showDoneButton() {
        navigationButton.setText(R.string.event_page_done);
        navigationButton.setVisibility(View.VISIBLE);
        // Closes the screen through the base class's transition.
        navigationButton.setOnClickListener(v -> finishWithTransition());
    }
}
