/*
 * Shows one day of an event's agenda as a list of agenda items looked up in Realm by id, with each
 * top-level item followed by the child items its relationships point to, and start and end markers
 * around them all. When the arguments carry ids, onCreateView loads the day and either builds the
 * rows through showAgenda or shows the empty text. A swipe refresh fetches the day page again
 * through AttendanceRepository, asks the hosting DetailEventAgendaActivity which item ids belong
 * to this day, and rebuilds the rows. While the host's map is expanded, scrolling moves a selected
 * position through the rows. It reports each row left and entered to a statically held
 * AgendaActionListener, swaps location icons and animates route bars. takeSelectedItem hands out
 * the current selection and resets it to row 0.
 */
package app.detail;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.talvazo.mercedesmemedia.activities.DetailEventAgendaActivity;
import com.talvazo.mercedesmemedia.util.AgendaUtils;
import com.talvazo.mercedesmemedia.util.DateUtils;
import com.talvazo.mercedesmemedia.util.LoadingAnimationUtils;
import com.talvazo.mercedesmemedia.view.MeTextView;
import com.mbusa.memedia.android.R;
import com.squareup.picasso.Picasso;

import agenda.AgendaAdapter;

import app.database.AttendanceRepository;
import app.database.RealmProvider;
import app.dialer.IntentHelper;
import app.dialer.PermissionDialogs;
import app.dialer.RouteBarAnimation;
import app.network.model.MediaData;
import app.network.model.RelationshipData;
import app.network.model.Resource;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import androidx.core.content.ContextCompat;

import preferences.Preferences;

public class EventAgendaFragment extends Fragment {

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView agendaRecycler;
    private MeTextView emptyAgendaText;
    /**
     * Top-level agenda items of this day. It stays null until onCreateView finds a "data_id" list;
     * refreshAgenda refills it with detached copies.
     */
    private List<Resource> agendaItems;
    private Resource event;
    private int dayPosition;
    private Date agendaDate;
    private LinearLayoutManager agendaLayoutManager;
    private AgendaAdapter agendaAdapter;
    /**
     * Static, so each newInstance call replaces the listener for every instance of this fragment.
     */
    private static AgendaActionListener agendaListener;
    /**
     * Day page address used by refreshAgenda; while null, a refresh does nothing.
     */
    private String dataUrl;

    /**
     * Adapter position treated as selected. It starts at 0 (the start marker row), moves in
     * onScrolled and is reset by takeSelectedItem.
     */
    private int selectedPosition;

    public EventAgendaFragment() {
    }

    /**
     * Refetches the day. On a non-null result with a DetailEventAgendaActivity host, the day's
     * items are replaced and the rows rebuilt. Otherwise an existing list only resets its elapsed
     * minutes and scrolls past the start marker. Success and error both stop the refresh spinner.
     */
    private void refreshAgenda() {
        if (dataUrl == null) {
            return;
        }

        // A day shown empty has no adapter yet.
        if (agendaAdapter != null) {
            agendaAdapter.resetElapsedMinutes();
        }
        // Asked without If-Modified-Since: stamped with the current time it would always be
        // answered 304, and the day would never reload.
        AttendanceRepository.getInstance().fetchAttendancePage(dataUrl, false,
                new AttendanceRepository.PagedAttendanceListener() {
                    @Override
                    public void onSuccess(MediaData mediaData) {
                        swipeRefresh.setRefreshing(false);
                        if (mediaData != null && getActivity() != null && getActivity() instanceof DetailEventAgendaActivity) {
                            // The host activity picks the ids that belong to dayPosition out of
                            // the fetched data.
                            List<String> items = ((DetailEventAgendaActivity) getActivity()).getAgendaItemIdsForDay(mediaData.getData(), dayPosition);
                            agendaItems.clear();
                            for (String itemId : items) {
                                // An id with no stored "agenda-items" resource is dropped.
                                // copyFromRealm gives an unmanaged copy, so the list does not
                                // depend on the Realm instance staying open.
                                Resource item = RealmProvider.getRealmInstance().where(Resource.class).equalTo("id", itemId).
                                        equalTo("type", "agenda-items").findFirst();
                                if (item != null) {
                                    Resource copy = RealmProvider.getRealmInstance().copyFromRealm(item);
                                    agendaItems.add(copy);
                                }
                            }
                            showAgenda();
                        } else if (agendaAdapter != null) {
                            agendaAdapter.resetElapsedMinutes();
                            // Row 1 is the first row after START_MARKER at row 0.
                            agendaLayoutManager.scrollToPositionWithOffset(1, 0);
                        }
                    }


                    @Override
                    public void onError(VolleyError error) {
                        swipeRefresh.setRefreshing(false);
                    }
                });

    }

    /**
     * Passed to the adapter as its scroll-to-top callback; it scrolls only when the list is
     * already past row 0.
     */
    private void scrollToTop() {
        if (agendaLayoutManager.findFirstVisibleItemPosition() >= 1) {
            agendaLayoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    /**
     * The ids are copied into an ArrayList because the Bundle stores string lists as ArrayList.
     * The listener cannot go into the Bundle and is kept in the static field instead.
     */
    public static EventAgendaFragment newInstance(List<String> dataId, String eventId, AgendaActionListener agendaActionListener, String url, Date date, int position) {
        EventAgendaFragment fragment = new EventAgendaFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("data_id", new ArrayList<String>(dataId));
        args.putString("event_id", eventId);
        args.putString("data_url", url);
        args.putSerializable("data_date", date);
        args.putInt("day_pos", position);
        fragment.setArguments(args);
        agendaListener = agendaActionListener;
        return fragment;
    }

    private void addEventToCalendar() {
        if (getActivity() != null && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            // Asks for calendar write access with request code 7. The insert below hands the
            // event to the calendar app and needs no permission of its own.
            requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR}, 7);
        }
        // The calendar intent is built from the event resource found in onCreateView.
        startActivity(IntentHelper.createCalendarEventIntent(event));
    }

    /**
     * Builds the row list. Example: items A (children a1, a2) and B give rows [START, A, a1, a2,
     * B, END], while inputList keeps only [A, B]. The first call creates the adapter, layout
     * manager and listeners and picks a start position; later calls only swap the rows.
     */
    private void showAgenda() {
        List<Object> adapterItems = new ArrayList<>();
        List<Resource> inputList = new ArrayList<>();
        adapterItems.add(AgendaAdapter.START_MARKER);
        for (int i = 0; i < agendaItems.size(); i++) {
            Resource item = agendaItems.get(i);
            adapterItems.add(item);
            inputList.add(item);
            if (item.getRelationships() != null && item.getRelationships().getAgendaItems() != null) {
                RealmList<RelationshipData> data = item.getRelationships().getAgendaItems().getData();
                for (int childI = 0; childI < data.size(); childI++) {
                    RelationshipData relationshipData = data.get(childI);
                    if (relationshipData != null) {
                        // A child reference not found in Realm gets no row.
                        Resource resource = RealmProvider.getRealmInstance().where(Resource.class).equalTo("id", relationshipData.getId())
                                .equalTo("type", relationshipData.getType()).findFirst();
                        if (resource != null) {
                            adapterItems.add(resource);
                        }
                    }
                }
            }
        }
        adapterItems.add(AgendaAdapter.END_MARKER);
        if (agendaAdapter == null) {
            // The adapter gets scrollToTop as its callback and the listener below for route and
            // footer clicks.
            agendaAdapter = new AgendaAdapter(adapterItems, getContext(), () -> EventAgendaFragment.this.scrollToTop(), new AgendaAdapter.AgendaListener() {
                @Override
                public void onRouteClick(Resource item) {
                    agendaListener.onItemClicked(item);
                    if (agendaAdapter != null && agendaAdapter.getItems() != null) {
                        List<Object> list = agendaAdapter.getItems();
                        int position = 0;
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i) != null) {
                                if (list.get(i) instanceof Resource) {
                                    Resource temp = (Resource) list.get(i);
                                    if (item.getAttributes() != null && item.getAttributes().getTitle() != null
                                            && temp.getAttributes() != null && temp.getAttributes().getTitle() != null) {
                                        if (item.getAttributes().getTitle().equals(temp.getAttributes().getTitle())) {
                                            position = i;
                                        }
                                    }
                                }
                            }
                        }
                        // Without an attached activity there is no dimension to read, and the row
                        // goes to the very top.
                        int offset = 0;
                        if (getActivity() != null) {
                            offset = (int) getActivity().getResources().getDimension(R.dimen.tab_height);
                        }
                        agendaLayoutManager.scrollToPositionWithOffset(position, offset);
                    }
                }

                @Override
                public void onFooterClick() {
                    if (getActivity() != null) {
                        boolean calendarPermission = Preferences.getBoolean("prefSettingsCalendar", getActivity());
                        if (calendarPermission) {
                            addEventToCalendar();
                        } else {
                            PermissionDialogs.showPermissionDialog(getActivity(), "prefSettingsCalendar", new PermissionDialogs.PermissionDialogListener() {
                                @Override
                                public void onAccepted() {
                                    Preferences.putBoolean("prefSettingsCalendar", true, getContext());
                                    addEventToCalendar();
                                }

                                @Override
                                public void onDeclined() {
                                }
                            });
                        }
                    }

                }
            }, agendaDate, inputList);
            agendaLayoutManager = new LinearLayoutManager(getContext());
            agendaRecycler.setLayoutManager(agendaLayoutManager);
            agendaRecycler.setAdapter(agendaAdapter);
            // The recycler is marked as not changing its own size when its contents change.
            agendaRecycler.setHasFixedSize(true);
            LoadingAnimationUtils.runFadeInLayoutAnimation(agendaRecycler);
            agendaRecycler.addOnScrollListener(new AgendaScrollListener());
            // With sync active, the list opens on row 1 so the start marker is hidden.
            if (agendaAdapter.isSyncActive()) {
                agendaLayoutManager.scrollToPositionWithOffset(1, 0);
            }
            // Looks for the item that agendaDate falls in. A Resource row counts only when its id
            // matches an entry of inputList (case-insensitively) that has a successor, and
            // DateUtils.isDateWithinItem is given that entry and its successor. Example: inputList
            // [A, B, C] with the date between A and B scrolls to A's row. C has no successor and
            // never matches. The outer loop goes on after a hit, so a later matching row overrides
            // an earlier one.
            for (int i = 0; i < adapterItems.size(); i++) {
                if (adapterItems.get(i) instanceof Resource) {
                    Resource adapterItem = (Resource) adapterItems.get(i);
                    for (int j = 0; j < inputList.size(); j++) {
                        if (inputList.get(j).getId().equalsIgnoreCase(adapterItem.getId())) {
                            int index = j + 1;
                            Resource nextItem = null;
                            if (index < inputList.size()) {
                                nextItem = inputList.get(index);
                            } else {
                                break;
                            }
                            if (DateUtils.isDateWithinItem(agendaDate, adapterItem, nextItem)) {
                                agendaLayoutManager.scrollToPositionWithOffset(i, 0);
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            // The existing adapter keeps its state, and the start position is not chosen again.
            agendaAdapter.replaceItems(adapterItems);
        }
    }

    /**
     * Used only when the arguments yield no items; the list is hidden so the empty-day text takes
     * its place.
     */
    private void showEmptyState() {
        agendaRecycler.setVisibility(View.GONE);
        emptyAgendaText.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the live list, which is null before onCreateView has read "data_id".
     */
    public List<Resource> getAgendaItems() {
        return agendaItems;
    }

    /**
     * Drives the selection and the listener callbacks from scroll events; all of its members use
     * the fragment's adapter and layout manager.
     */
    private class AgendaScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // When scrolling stops with row 0 as the last visible row, only the start marker
            // shows; with sync active the list snaps to row 1.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && agendaLayoutManager.findLastVisibleItemPosition() == 0) {
                if (agendaAdapter.isSyncActive()) {
                    agendaLayoutManager.scrollToPositionWithOffset(1, 0);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int currentPos = agendaLayoutManager.findFirstVisibleItemPosition();
            // Acts only when the first visible row changed, is a valid position and the host's map
            // is expanded. The cast requires the host to be a DetailEventAgendaActivity.
            if (selectedPosition != currentPos && currentPos >= 0 && getActivity() != null && ((DetailEventAgendaActivity) getActivity()).isMapExpanded()) {
                // The view types of the old and the new position decide which callbacks fire.
                int activeType = agendaAdapter.getItemViewType(selectedPosition);
                int currentType = agendaAdapter.getItemViewType(currentPos);
                // rows of view type 2 or 3 never become the selected position
                if (activeType == 1 && currentType != 3 && currentType != 2) {
                    Resource current = (Resource) agendaAdapter.getItem(selectedPosition);
                    agendaListener.onItemLeft(current);
                }
                if (activeType == 4 && currentType != 3 && currentType != 2) {
                    Resource current = (Resource) agendaAdapter.getItem(selectedPosition);
                    agendaListener.onHeaderLeft(current);
                    highlightRouteBar(selectedPosition, false);
                    highlightRouteBar(currentPos, true);
                }

                int currentType2 = agendaAdapter.getItemViewType(currentPos);
                // Entering callbacks fire after the leaving ones, so a listener always sees left
                // before entered within one step.
                if (currentType2 == 1 && currentType != 3 && currentType != 2) {
                    Resource current = (Resource) agendaAdapter.getItem(currentPos);
                    agendaListener.onItemEntered(current);
                }
                if (currentType2 == 4 && currentType != 3 && currentType != 2) {
                    Resource current = (Resource) agendaAdapter.getItem(currentPos);
                    agendaListener.onHeaderEntered(current);
                    highlightRouteBar(selectedPosition, false);
                    highlightRouteBar(currentPos, true);
                }

                // The selection never moves onto type 2 or 3 rows. Example: scrolling from a type
                // 1 row at 2 to a type 3 row at 3 fires nothing and keeps position 2 selected.
                if (currentType != 3 && currentType != 2) {
                    agendaAdapter.setSelectedPosition(currentPos);
                    // Rows that are not laid out return null views and keep their icons unchanged.
                    View activeView = agendaLayoutManager.findViewByPosition(selectedPosition);
                    View currentView = agendaLayoutManager.findViewByPosition(currentPos);
                    // The row being left gets its location's normal icon. The location is the
                    // first entry of its location relationship, looked up in Realm.
                    if (activeType == 1 && activeView != null) {
                        ImageView icon = activeView.findViewById(R.id.iv_agenda_header_icon);
                        Resource resource = (Resource) agendaAdapter.getItem(selectedPosition);
                        if (resource.getRelationships() != null && resource.getRelationships().getLocation() != null && resource.getRelationships().getLocation().getData() != null
                        && resource.getRelationships().getLocation().getData().size() > 0 && resource.getRelationships().getLocation().getData().get(0) != null) {
                            Resource dataResource = RealmProvider.getRealmInstance().where(Resource.class).equalTo("id", resource.getRelationships().getLocation().getData().get(0).getId())
                                    .equalTo("type", resource.getRelationships().getLocation().getData().get(0).getType()).findFirst();
                            if (dataResource != null) {
                                int resId = AgendaUtils.getIconResource(dataResource, AgendaUtils.IconState.ICON_NORMAL);
                                Picasso.get().load(resId).into(icon);
                            }
                        }
                    }
                    // The row being entered gets its location's agenda icon.
                    if (currentType2 == 1 && currentView != null) {
                        ImageView iconCurrent = currentView.findViewById(R.id.iv_agenda_header_icon);
                        Resource resourceCurrent = (Resource) agendaAdapter.getItem(currentPos);
                        if (resourceCurrent.getRelationships() != null && resourceCurrent.getRelationships().getLocation() != null && resourceCurrent.getRelationships().getLocation().getData() != null
                                && resourceCurrent.getRelationships().getLocation().getData().size() > 0 && resourceCurrent.getRelationships().getLocation().getData().get(0) != null) {
                            RelationshipData data = resourceCurrent.getRelationships().getLocation().getData().get(0);
                            Resource dataResource = RealmProvider.getRealmInstance().where(Resource.class).equalTo("id", data.getId())
                                    .equalTo("type", data.getType()).findFirst();
                            if (dataResource != null) {
                                int resId = AgendaUtils.getIconResource(dataResource, AgendaUtils.IconState.ICON_AGENDA);
                                Picasso.get().load(resId).into(iconCurrent);
                            }
                        }
                    }
                    // Updated last, because the steps above read the old selectedPosition.
                    selectedPosition = currentPos;
                }
            }
        }

        /**
         * Animates the route bar of a laid-out row to the selected or the normal width over the
         * platform's short animation time. It does nothing when the row is off screen or has no
         * bar. The parameter hides the field of the same name.
         */
        private void highlightRouteBar(int selectedPosition, boolean active) {
            View routeView = agendaLayoutManager.findViewByPosition(selectedPosition);
            if (routeView != null) {
                View routeBar = routeView.findViewById(R.id.view_item_agenda_route_bar);
                if (routeBar != null) {
                    float destWidth = active ? getResources().getDimension(R.dimen.route_bar_selected) : getResources().getDimension(R.dimen.route_bar);
                    Animation a = new RouteBarAnimation(routeBar, (int) destWidth);
                    a.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                    routeBar.startAnimation(a);
                }
            }
        }
    }

    /**
     * Returns the adapter item at the selection, which can be a marker or a Resource, or null when
     * there is no adapter or the position is out of range. With an adapter present, the selection
     * is reset to row 0 in both the fragment and the adapter.
     */
    public Object takeSelectedItem() {
        Object item = null;
        if (agendaAdapter != null) {
            if (selectedPosition >= 0 && agendaAdapter.getItemCount() > selectedPosition) {
                item = agendaAdapter.getItem(selectedPosition);
            }
            selectedPosition = 0;
            agendaAdapter.setSelectedPosition(0);
        }
        return item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_event_agenda, container, false);
        swipeRefresh = rootView.findViewById(R.id.swiperefresh);
        emptyAgendaText = rootView.findViewById(R.id.tv_empty_agenda_day);
        swipeRefresh.setOnRefreshListener(() -> EventAgendaFragment.this.refreshAgenda());
        agendaRecycler = rootView.findViewById(R.id.recycler_view_event_agenda);
        Bundle args = getArguments();
        if (args != null && args.containsKey("data_id")) {
            dataUrl = args.getString("data_url");
            String eventId = args.getString("event_id");
            agendaDate = (Date) args.getSerializable("data_date");
            dayPosition = args.getInt("day_pos");
            // The event is null when no "events" resource with this id is stored.
            event = RealmProvider.getRealmInstance().where(Resource.class).equalTo("id", eventId)
                    .equalTo("type", "events").findFirst();
            ArrayList<String> dataIds = args.getStringArrayList("data_id");
            if (dataIds != null) {
                agendaItems = new ArrayList<>();
                for (String id : dataIds) {
                    Resource resource = RealmProvider.getRealmInstance().where(Resource.class).equalTo("id", id)
                            .equalTo("type", "agenda-items").findFirst();
                    if (resource != null) {
                        agendaItems.add(resource);
                    }
                }

            }
            if (agendaItems != null && agendaItems.size() > 0) {
                showAgenda();
            } else {
                showEmptyState();
            }
        }
        return rootView;
    }

    /**
     * Callbacks fired by the scroll listener and by route clicks; in one scroll step the Left
     * callback comes before the Entered one.
     */
    public interface AgendaActionListener {
        void onHeaderLeft(Resource item);

        void onHeaderEntered(Resource item);

        void onItemClicked(Resource item);

        void onItemEntered(Resource item);

        void onItemLeft(Resource item);
    }
}
