/*
 * Shows the place linked to an agenda item. The item is looked up in Realm by DataID and DataType,
 * and the first entry of its location relationship is then resolved with a second Realm lookup.
 * The location's attributes fill the toolbar, the text views and the map. When either lookup or
 * the attributes come up empty, only the toolbar is set, to the item's title or to blank, and the
 * views stay unfilled. The marker is added once the map fragment is ready, and only when both
 * coordinates are present.
 */
package com.talvazo.mercedesmemedia.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mbusa.memedia.android.R;

import app.database.RealmProvider;
import app.network.model.Attribute;
import app.network.model.RelationshipData;
import app.network.model.Resource;

/**
 * The place of an agenda item: name, address, phone and description, and a map marker. Extras (in
 * "bundle_extra"): DataID and DataType of the agenda item, whose location is read from Realm.
 */
public class DetailLocationActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_location);
        Bundle extras = getIntent().hasExtra("bundle_extra") ? getIntent().getBundleExtra("bundle_extra") : new Bundle();
        Resource item = RealmProvider.getRealmInstance().where(Resource.class)
                .equalTo("id", extras.getString("DataID")).equalTo("type", extras.getString("DataType")).findFirst();
        Resource location = null;
        // Only the first entry of the location relationship is used; an empty relationship is
        // treated like a missing location.
        if (item != null && item.getRelationships() != null && item.getRelationships().getLocation() != null
                && !item.getRelationships().getLocation().getData().isEmpty()) {
            RelationshipData reference = item.getRelationships().getLocation().getData().first();
            location = RealmProvider.getRealmInstance().where(Resource.class)
                    .equalTo("id", reference.getId()).equalTo("type", reference.getType()).findFirst();
        }
        if (location == null || location.getAttributes() == null) {
            setToolbarTitle(item != null && item.getAttributes() != null ? item.getAttributes().getTitle() : "");
            return;
        }
        // The lambda below needs an effectively final variable, and location is reassigned above,
        // so it is copied here.
        final Resource shown = location;
        Attribute place = location.getAttributes();
        setToolbarTitle(place.getTitle());
        ((TextView) findViewById(R.id.location_title)).setText(place.getTitle());
        ((TextView) findViewById(R.id.location_address)).setText(getString(R.string.location_comma, place.getStreet(),
                getString(R.string.location_space, place.getPostal(), place.getCity())) + "\n" + place.getCountry());
        ((TextView) findViewById(R.id.location_phone)).setText(place.getPhone());
        ((TextView) findViewById(R.id.location_description)).setText(place.getDescription());
        // The coordinates are stored as text, so each must hold a number that Double.parseDouble
        // can read.
        if (place.getLat() != null && place.getLng() != null) {
            LatLng position = new LatLng(Double.parseDouble(place.getLat()), Double.parseDouble(place.getLng()));
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.location_map)).getMapAsync(map -> {
                // The marker's icon comes from getMediaIcon for the location resource itself, not
                // for the agenda item.
                map.addMarker(new MarkerOptions().position(position).title(place.getTitle()).icon(getMediaIcon(shown, true)));
                // The camera jumps without animation to the marker at zoom level 14.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 14));
            });
        }
    }
}
