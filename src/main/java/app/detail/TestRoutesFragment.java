/*
 * Shows test routes loaded from Realm by the ids in the arguments, sorted by view position, and
 * reports selection changes to a listener. A route is selected either by tapping its row or, while
 * the host activity's map is expanded, by scrolling. When scrolling, the first visible row becomes
 * selected, or the last one when scrollToLast is set. The previous route is then deselected and
 * both route bars are animated. The listener and scrollToLast are static and set by newInstance,
 * so every instance shares the values from the latest call.
 */
package app.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvazo.mercedesmemedia.activities.DetailEventTestRoutesActivity;
import com.mbusa.memedia.android.R;

import agenda.RouteListAdapter;

import app.dialer.RouteBarAnimation;
import app.database.RealmProvider;
import app.network.model.Resource;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TestRoutesFragment extends Fragment {

    /**
     * These are static rather than stored in the arguments, so every instance shares them and each
     * newInstance call overwrites them.
     */
    private static RouteSelectionListener routeListener;
    private static boolean scrollToLast;

    private RecyclerView routesList;
    private List<Resource> routes;
    /**
     * Starts at 0, so the first row counts as selected until the first scroll changes it.
     */
    private int selectedIndex;
    private LinearLayoutManager layoutManager;
    private RouteListAdapter routesAdapter;

    private static final Comparator<Resource> viewPositionComparator = new Comparator<Resource>() {
        @Override
        public int compare(Resource o1, Resource o2) {
            if (o1 != null && o1.getAttributes() != null && o2 != null && o2.getAttributes() != null) {
                // Lower view positions sort first: positions 3 and 5 give -2. A null route or null
                // attributes compare as equal, and the stable sort keeps those in their existing
                // order.
                return o1.getAttributes().getViewPosition() - o2.getAttributes().getViewPosition();
            }
            else return 0;
        }
    };

    public TestRoutesFragment(){}

    public static TestRoutesFragment newInstance(List<String> routeIDs, boolean scrollToLastRoute, RouteSelectionListener listener) {
        TestRoutesFragment fragment = new TestRoutesFragment();
        // Pass the route IDs
        Bundle args = new Bundle();
        // The ids are copied into an ArrayList because putStringArrayList takes that type.
        args.putStringArrayList("currentEventTestRoute", new ArrayList<>(routeIDs));
        fragment.setArguments(args);

        scrollToLast = scrollToLastRoute;
        routeListener = listener;

        return fragment;
    }
    private void setupList() {
        // Sorting happens before the adapter is built, so adapter positions, getRoute indexes and
        // scroll targets all follow the sorted order.
        Collections.sort(routes, viewPositionComparator);
        routesAdapter = new RouteListAdapter(routes, getActivity(), this, new RouteListAdapter.OnRouteSelectedListener() {
            @Override
            public void onRouteSelected(Resource route) {
                // notify the listener and scroll to the matching route
                if (routes != null) {
                    // Routes are matched by id. Every matching index notifies the listener and
                    // scrolls to that row.
                    for (int i = 0; i < routes.size(); i++) {
                        if (routes.get(i) != null && routes.get(i).getId() != null) {
                            if (routes.get(i).getId().equals(route.getId())) {
                                routeListener.onRouteSelected(route);
                                routesList.smoothScrollToPosition(i);
                            }
                        }
                    }
                }
            }
        });

        routesList.setAdapter(routesAdapter);

        routesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // For example, with rows 2 to 5 visible, row 2 is picked normally and row 5 when
                // scrollToLast is set.
                int currentRoute = layoutManager.findFirstVisibleItemPosition();
                if (scrollToLast) {
                    currentRoute = layoutManager.findLastVisibleItemPosition();
                }
                // A negative position means no row is visible, so it is ignored. The selection
                // changes only while the map is expanded, and the host must be a
                // DetailEventTestRoutesActivity.
                if (selectedIndex!=currentRoute && currentRoute >= 0) {
                    if (getActivity() != null && ((DetailEventTestRoutesActivity) getActivity()).isMapExpanded()) {

                        Resource deselectedRoute = routesAdapter.getRoute(selectedIndex);
                        routeListener.onRouteDeselected(deselectedRoute);

                        Resource selectedRoute = routesAdapter.getRoute(currentRoute);
                        routeListener.onRouteSelected(selectedRoute);

                        routesAdapter.setSelectedPosition(currentRoute);
                        // The bars are updated while selectedIndex still holds the old row, so the
                        // old bar shrinks and the new one grows.
                        updateRouteBar(selectedIndex, false);
                        updateRouteBar(currentRoute, true);
                        selectedIndex = currentRoute;
                    }
                }
            }
        });
    }
    public List<Resource> getRoutes() {
        return routes;
    }
    public void updateRouteBar(int position, boolean isSelected) {
        // Only rows that are currently laid out have a view; off-screen positions get no
        // animation.
        View view = layoutManager.findViewByPosition(position);

        if (view != null) {
            View routeBar = view.findViewById(R.id.view_item_agenda_route_bar);
            if (routeBar != null) {
                Animation animation;
                if (isSelected) {
                    // The bar animates to the route_bar_selected size when selected and to
                    // route_bar otherwise, over the platform's short animation time.
                    animation = new RouteBarAnimation(routeBar, (int) getResources().getDimension(R.dimen.route_bar_selected));
                } else {
                    animation = new RouteBarAnimation(routeBar, (int) getResources().getDimension(R.dimen.route_bar));
                }
                animation.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                routeBar.startAnimation(animation);
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_test_route, container, false);
        LinearLayout noRoutesLayout = view.findViewById(R.id.no_routes_layout);
        Bundle args = getArguments();
        if (args != null) {
            List<String> eventRoutes = args.getStringArrayList("currentEventTestRoute");
            routes = new ArrayList<>();
            if (eventRoutes != null && !eventRoutes.isEmpty()) {
                for (String routeId : eventRoutes) {
                    RealmResults<Resource> results = RealmProvider.getRealmInstance().where(Resource.class).equalTo("id", routeId).equalTo("type", "routes").findAll();
                    if (results!=null && results.size() > 0) {
                        // When several stored resources match an id, the last one is used,
                        // detached from Realm by copyFromRealm.
                        Resource resource = RealmProvider.getRealmInstance().copyFromRealm(results.last());
                        routes.add(resource);
                    }
                }

                // setupList runs only when at least one id resolved; otherwise routesList and
                // layoutManager stay null. A missing or empty id list leaves noRoutesLayout as it
                // was inflated.
                if (!routes.isEmpty()) {
                    routesList = view.findViewById(R.id.rv_test_routes);

                    // Setup list layout
                    layoutManager = new LinearLayoutManager(getContext());
                    routesList.setLayoutManager(layoutManager);
                    routesList.setHasFixedSize(true);
                    noRoutesLayout.setVisibility(View.GONE);
                    setupList();
                } else {
                    noRoutesLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        return view;
    }

    /**
     * The host receives selected and deselected routes, from both taps and scrolling.
     */
    public interface RouteSelectionListener {
        void onRouteSelected(Resource route);

        void onRouteDeselected(Resource route);
    }
}
