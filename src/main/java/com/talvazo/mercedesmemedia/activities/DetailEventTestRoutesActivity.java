/*
 * Lists an event's test routes under a map and draws each selected route on that map. onCreate
 * reads the extras, wires the retry button and the map height toggle, requests the map
 * asynchronously and calls loadRoutes. loadRoutes fetches the routes document and hands its
 * resource ids to a new TestRoutesFragment, with this activity as its selection listener. The
 * fragment then calls onRouteSelected and onRouteDeselected, which add and remove polylines kept
 * in drawnRoutes by route id. Until onMapReady has stored the map, a selection draws nothing and
 * is not remembered.
 */
package com.talvazo.mercedesmemedia.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mbusa.memedia.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.database.AttendanceRepository;
import app.detail.TestRoutesFragment;
import app.network.model.MediaData;
import app.network.model.Resource;

/**
 * The test routes of an event (TestRoutesFragment) under a map that draws the selected route.
 * Extras (in "bundle_extra"): EventId, DataTitle and DataUrl, the routes' related link.
 */
public class DetailEventTestRoutesActivity extends BaseActivity implements TestRoutesFragment.RouteSelectionListener, OnMapReadyCallback {

    private String dataUrl;
    private RelativeLayout errorLayout;
    private GoogleMap map;
    /**
     * One polyline per route id currently on the map; a repeated selection of the same id is
     * ignored, and deselection both forgets the id and erases its line.
     */
    private final Map<String, Polyline> drawnRoutes = new HashMap<>();
    /**
     * Flipped by the map toggle to choose between the expanded and collapsed height dimensions;
     * read by isMapExpanded.
     */
    private boolean mapExpanded;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_event_test_routes);
        Bundle extras = getIntent().hasExtra("bundle_extra") ? getIntent().getBundleExtra("bundle_extra") : new Bundle();
        dataUrl = extras.getString("DataUrl");
        setToolbarTitle(extras.getString("DataTitle"));

        // The error layout is fetched once here. Its retry button hides it and loads the routes
        // again, and a failed load shows it.
        errorLayout = showErrorLayout(0, 0, 0);
        errorLayout.findViewById(R.id.button_error).setOnClickListener(v -> {
            errorLayout.setVisibility(View.GONE);
            loadRoutes();
        });
        findViewById(R.id.map_toggle).setOnClickListener(v -> {
            mapExpanded = !mapExpanded;
            View mapLayout = findViewById(R.id.map_layout);
            // The new height is written into the view's existing layout params, and requestLayout
            // is needed so the changed height is applied.
            mapLayout.getLayoutParams().height = (int) getResources().getDimension(mapExpanded ? R.dimen.map_expanded_height : R.dimen.map_collapsed_height);
            mapLayout.requestLayout();
        });
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.routes_map)).getMapAsync(this);
        loadRoutes();
    }

    private void loadRoutes() {
        // On success every resource id in the document goes to the list in document order; a null
        // document or null data gives an empty list rather than the error layout.
        AttendanceRepository.getInstance().fetchAttendancePage(dataUrl, false, new AttendanceRepository.PagedAttendanceListener() {
            @Override
            public void onSuccess(MediaData mediaData) {
                List<String> routeIds = new ArrayList<>();
                if (mediaData != null && mediaData.getData() != null) {
                    for (Resource route : mediaData.getData()) {
                        routeIds.add(route.getId());
                    }
                }
                // replace, not add, so a retry swaps in a fresh fragment instead of stacking a
                // second one. commitAllowingStateLoss lets the commit run even when the response
                // arrives after the activity saved its state.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.routes_container, TestRoutesFragment.newInstance(routeIds, false, DetailEventTestRoutesActivity.this))
                        .commitAllowingStateLoss();
            }

            @Override
            public void onError(VolleyError error) {
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    public boolean isMapExpanded() {
        return mapExpanded;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
    }

    /**
     * Draws the route's GeoJSON line ([lng, lat] pairs) in its colour and moves the map to its
     * start.
     */
    @Override
    public void onRouteSelected(Resource route) {
        // Nothing is drawn when the map is not ready, the route has no geometry, or its id is
        // already drawn; the last check keeps a repeated selection from adding a second line.
        if (map == null || route == null || route.getAttributes() == null || route.getAttributes().getGeojson() == null
                || drawnRoutes.containsKey(route.getId())) {
            return;
        }
        // The attribute must be a colour string that Color.parseColor accepts, such as "#RRGGBB".
        PolylineOptions line = new PolylineOptions().color(Color.parseColor(route.getAttributes().getColor()));
        JsonArray coordinates = JsonParser.parseString(route.getAttributes().getGeojson()).getAsJsonObject().getAsJsonArray("coordinates");
        for (JsonElement point : coordinates) {
            // GeoJSON puts longitude first, so a point [13.4, 52.5] becomes LatLng(52.5, 13.4).
            line.add(new LatLng(point.getAsJsonArray().get(1).getAsDouble(), point.getAsJsonArray().get(0).getAsDouble()));
        }
        drawnRoutes.put(route.getId(), map.addPolyline(line));
        // A route with no coordinates is still recorded as drawn, but the camera does not move.
        if (!line.getPoints().isEmpty()) {
            map.animateCamera(CameraUpdateFactory.newLatLng(line.getPoints().get(0)));
        }
    }

    @Override
    public void onRouteDeselected(Resource route) {
        // Removing the id from the map lets a later selection draw the route again; a null or
        // undrawn route does nothing.
        Polyline drawn = route == null ? null : drawnRoutes.remove(route.getId());
        if (drawn != null) {
            drawn.remove();
        }
    }
}
