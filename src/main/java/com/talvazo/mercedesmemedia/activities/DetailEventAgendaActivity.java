/*
 * Loads an agenda document, builds one tab page per date derived from it, and keeps a map in step
 * with the selected tab and with the items the pages report. The map and the data arrive
 * independently and in either order. showDayOnMap does nothing until the map exists, and
 * onMapReady redraws once agenda data is present, so whichever arrives last draws the markers.
 * Markers are held by place id so the fragment callbacks can restyle the marker of the item they
 * name. The agenda, its days, its items and their places are all read back from Realm by id and
 * type.
 */
package com.talvazo.mercedesmemedia.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mbusa.memedia.android.R;
import com.talvazo.mercedesmemedia.util.AgendaUtils;
import com.talvazo.mercedesmemedia.util.DateUtils;
import com.talvazo.mercedesmemedia.view.MeTabLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import agenda.TabPagerAdapter;
import app.api.ApiConfig;
import app.database.AttendanceRepository;
import app.database.RealmProvider;
import app.detail.EventAgendaFragment;
import app.network.model.MediaData;
import app.network.model.RelationshipData;
import app.network.model.Resource;
import app.network.model.ResourceCollection;
import io.realm.RealmList;

/**
 * An event's agenda: one EventAgendaFragment page per agenda day, under a map of the day's places.
 * Extras (in "bundle_extra"): EventId, DataTitle, DataType and DataId of the agenda.
 */
public class DetailEventAgendaActivity extends BaseActivity implements EventAgendaFragment.AgendaActionListener, OnMapReadyCallback {

    private String eventId;
    private String agendaUrl;
    /**
     * Null until a load succeeds. getAgendaItemIdsForDay treats null as an agenda with no days.
     */
    private RealmList<Resource> agendaData;
    private RelativeLayout errorLayout;
    private GoogleMap map;
    /**
     * Markers of the current day, keyed by the id of the place they mark. The table is rebuilt on
     * every day change.
     */
    private final Map<String, Marker> markers = new HashMap<>();
    /**
     * Toggled by the map button, and chooses between the expanded and the collapsed map height.
     */
    private boolean mapExpanded;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_event_agenda);
        // Without the bundle the extras are empty, so every id and title read below is null.
        Bundle extras = getIntent().hasExtra("bundle_extra") ? getIntent().getBundleExtra("bundle_extra") : new Bundle();
        eventId = extras.getString("EventId");
        setToolbarTitle(extras.getString("DataTitle"));
        // Asks for the agenda with its days and their items, the items' locations, the nested
        // items' route start and end locations, the main images of those places, and the event.
        agendaUrl = ApiConfig.getInstance().getEventHost() + "/v1/" + extras.getString("DataType") + "/" + extras.getString("DataId")
                + "?include=agenda-days.agenda-items.location.main-image,agenda-days.agenda-items.agenda-items.route.start-location.main-image,"
                + "agenda-days.agenda-items.agenda-items.route.end-location.main-image,event";

        errorLayout = showErrorLayout(0, 0, 0);
        // Retry hides the error view and repeats the same request.
        errorLayout.findViewById(R.id.button_error).setOnClickListener(v -> {
            errorLayout.setVisibility(View.GONE);
            loadAgenda();
        });
        findViewById(R.id.map_toggle).setOnClickListener(v -> {
            mapExpanded = !mapExpanded;
            View mapLayout = findViewById(R.id.map_layout);
            // Changing the layout params in place needs requestLayout before the new height takes
            // effect.
            mapLayout.getLayoutParams().height = (int) getResources().getDimension(mapExpanded ? R.dimen.map_expanded_height : R.dimen.map_collapsed_height);
            mapLayout.requestLayout();
        });
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.agenda_map)).getMapAsync(this);
        loadAgenda();
    }

    private void loadAgenda() {
        AttendanceRepository.getInstance().fetchAttendancePage(agendaUrl, false, new AttendanceRepository.PagedAttendanceListener() {
            @Override
            public void onSuccess(MediaData mediaData) {
                // A reply with no resources is treated as a failure, the same as a network error.
                if (mediaData == null || mediaData.getData() == null || mediaData.getData().isEmpty()) {
                    errorLayout.setVisibility(View.VISIBLE);
                } else {
                    showDays(mediaData);
                }
            }

            @Override
            public void onError(VolleyError error) {
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showDays(MediaData mediaData) {
        agendaData = mediaData.getData();
        // The event stored under eventId with type "events" may be null. It is passed to DateUtils
        // with the document to derive the agenda's dates.
        Resource event = RealmProvider.getRealmInstance().where(Resource.class).equalTo("id", eventId).equalTo("type", "events").findFirst();
        List<Object> dates = DateUtils.buildAgendaList(mediaData, event);
        List<String> labels = AgendaUtils.buildLabels(this, dates, mediaData);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // Builds one page per date. labels and the day position i are taken as parallel to dates,
        // so page i shows agenda-days entry i.
        for (int i = 0; i < dates.size(); i++) {
            adapter.addFragmentWithTitle(EventAgendaFragment.newInstance(getAgendaItemIdsForDay(agendaData, i), eventId, this, agendaUrl, (Date) dates.get(i), i), labels.get(i));
        }
        ViewPager pager = findViewById(R.id.agenda_pager);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDayOnMap(position);
            }
        });
        ((MeTabLayout) findViewById(R.id.agenda_tabs)).setupWithViewPager(pager);
        // The listener only sees later page changes, so the first day is drawn here. Before the
        // map is ready this call returns at once.
        showDayOnMap(0);
    }

    /**
     * The ids of the agenda items of one day: the day is the agenda's agenda-days entry at that
     * position, looked up in Realm. An unknown agenda or day gives an empty list.
     */
    public List<String> getAgendaItemIdsForDay(RealmList<Resource> data, int dayPosition) {
        List<String> ids = new ArrayList<>();
        // Only the first resource of the document is taken as the agenda.
        Resource agenda = data != null && !data.isEmpty() ? data.first() : null;
        if (agenda == null || agenda.getRelationships() == null || agenda.getRelationships().getAgendaDays() == null
                || agenda.getRelationships().getAgendaDays().getData().size() <= dayPosition) {
            return ids;
        }
        Resource day = findFirst(agenda.getRelationships().getAgendaDays().getData().get(dayPosition));
        if (day != null && day.getRelationships() != null && day.getRelationships().getAgendaItems() != null) {
            // Lists only the day's direct agenda-items references; items nested under them are not
            // included.
            for (RelationshipData item : day.getRelationships().getAgendaItems().getData()) {
                ids.add(item.getId());
            }
        }
        return ids;
    }

    public boolean isMapExpanded() {
        return mapExpanded;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // If data is already shown, draws the day of the page now selected.
        if (agendaData != null) {
            showDayOnMap(((ViewPager) findViewById(R.id.agenda_pager)).getCurrentItem());
        }
    }

    private void showDayOnMap(int dayPosition) {
        if (map == null) {
            return;
        }
        // Clears the map before each day so only that day's markers remain and the marker table
        // matches them.
        map.clear();
        markers.clear();
        for (String id : getAgendaItemIdsForDay(agendaData, dayPosition)) {
            // Each id is looked up as a stored "agenda-items" resource and then resolved to the
            // place it stands for.
            Resource place = placeOf(RealmProvider.getRealmInstance().where(Resource.class).equalTo("id", id).equalTo("type", "agenda-items").findFirst());
            if (place != null && place.getAttributes().getLat() != null && place.getAttributes().getLng() != null) {
                // Coordinates are stored as strings, and a value that is not a number makes
                // parseDouble throw NumberFormatException.
                LatLng position = new LatLng(Double.parseDouble(place.getAttributes().getLat()), Double.parseDouble(place.getAttributes().getLng()));
                // The marker is kept under its place id and starts with the unselected icon.
                markers.put(place.getId(), map.addMarker(new MarkerOptions().position(position).title(place.getAttributes().getTitle())
                        .icon(getMediaIcon(place, false))));
            }
        }
    }

    /**
     * The place an agenda item or route stands for: its location, else its route's start.
     */
    private Resource placeOf(Resource item) {
        if (item == null || item.getRelationships() == null) {
            return null;
        }
        Resource place = item.getRelationships().getLocation() != null ? findFirst(item.getRelationships().getLocation()) : null;
        if (place == null && item.getRelationships().getStartLocation() != null) {
            place = findFirst(item.getRelationships().getStartLocation());
        }
        // A route resource goes through the same checks, so an item with only a route gets that
        // route's location or start location. The chain ends at a resource that lacks
        // relationships or a route.
        if (place == null && item.getRelationships().getRoute() != null) {
            place = placeOf(findFirst(item.getRelationships().getRoute()));
        }
        return place;
    }

    private static Resource findFirst(ResourceCollection collection) {
        // Takes the first reference only; an empty or absent data list gives null. The collection
        // itself must not be null.
        return collection.getData() == null || collection.getData().isEmpty() ? null : findFirst(collection.getData().first());
    }

    private static Resource findFirst(RelationshipData reference) {
        // Looks up by both id and type, so a reference whose target is not stored gives null.
        return reference == null ? null : RealmProvider.getRealmInstance().where(Resource.class)
                .equalTo("id", reference.getId()).equalTo("type", reference.getType()).findFirst();
    }

    private void markOnMap(Resource item, boolean selected) {
        Resource place = placeOf(item);
        // Markers exist only once the map is ready, so finding a marker means map is set.
        Marker marker = place == null ? null : markers.get(place.getId());
        if (marker != null) {
            marker.setIcon(getMediaIcon(place, selected));
            // Selecting also pans the camera to the marker; leaving only restores the icon.
            if (selected) {
                map.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            }
        }
    }

    /**
     * The header and item callbacks share one rule: entering or clicking selects the item's
     * marker, and leaving deselects it.
     */
    @Override
    public void onHeaderLeft(Resource item) {
        markOnMap(item, false);
    }

    @Override
    public void onHeaderEntered(Resource item) {
        markOnMap(item, true);
    }

    @Override
    public void onItemClicked(Resource item) {
        markOnMap(item, true);
    }

    @Override
    public void onItemEntered(Resource item) {
        markOnMap(item, true);
    }

    @Override
    public void onItemLeft(Resource item) {
        markOnMap(item, false);
    }
}
