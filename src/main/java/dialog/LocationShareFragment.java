/*
 * Shows a dialog that lists, by title, the locations linked to the event in the host activity's
 * intent. The pick goes to a listener the host sets. onCreateDialog builds the list once through
 * findEventLocations, which looks up the event and each of its location relationships in Realm. An
 * empty list gives a dialog with only the title and a cancel button.
 */
package dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.mbusa.memedia.android.R;

import java.util.ArrayList;
import java.util.List;

import app.database.RealmProvider;
import app.network.model.RelationshipData;
import app.network.model.Resource;

/**
 * Lists the locations of the event the host screen shows (its "EventId" extra); the chosen one
 * goes to the listener, which sends it with the user's position.
 */
public class LocationShareFragment extends DialogFragment {

    /**
     * Set by the host after newInstance. While it is null, a tap only closes the dialog.
     */
    private OnLocationSelectedListener locationSelectedListener;

    public interface OnLocationSelectedListener {
        void onLocationSelected(Resource location);
    }

    public static LocationShareFragment newInstance() {
        return new LocationShareFragment();
    }

    public void setLocationSelectedListener(OnLocationSelectedListener locationSelectedListener) {
        this.locationSelectedListener = locationSelectedListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<Resource> locations = findEventLocations();
        String[] titles = new String[locations.size()];
        for (int i = 0; i < titles.length; i++) {
            // Titles are filled in the same order as locations, so the clicked index `which` maps
            // straight back to locations.get(which). getAttributes() is non-null here because of
            // the filter in findEventLocations.
            titles[i] = locations.get(i).getAttributes().getTitle();
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.share_location_title)
                .setItems(titles, (dialog, which) -> {
                    if (locationSelectedListener != null) {
                        locationSelectedListener.onLocationSelected(locations.get(which));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private List<Resource> findEventLocations() {
        List<Resource> locations = new ArrayList<>();
        // If the intent carries no "bundle_extra" bundle, event stays null and the method returns
        // an empty list.
        Bundle extras = requireActivity().getIntent().getBundleExtra("bundle_extra");
        Resource event = extras == null ? null : RealmProvider.getRealmInstance().where(Resource.class)
                .equalTo("id", extras.getString("EventId"))
                .equalTo("type", "events")
                .findFirst();
        // Any missing link in the event, relationships, location, data chain yields an empty list
        // rather than an exception.
        if (event == null || event.getRelationships() == null || event.getRelationships().getLocation() == null
                || event.getRelationships().getLocation().getData() == null) {
            return locations;
        }
        // This runs one Realm query per relationship entry. Entries whose location is not stored
        // are skipped, so the list can be shorter than the relationship data.
        for (RelationshipData rd : event.getRelationships().getLocation().getData()) {
            Resource location = RealmProvider.getRealmInstance().where(Resource.class)
                    .equalTo("id", rd.getId())
                    .equalTo("type", "locations")
                    .findFirst();
            // Attributes are required because onCreateDialog reads each title from them.
            if (location != null && location.getAttributes() != null) {
                locations.add(location);
            }
        }
        return locations;
    }
}
