/*
 * Opens the test-routes screen with a DataUrl pointing at one route collection's routes on the
 * configured event host. It waits for the routes fragment to attach and idles the main looper. The
 * tests then check the rows and their order, the symbol legend dialog, recreation, an empty
 * collection and the route bar animation. The withExtras and texts helpers are taken from the
 * agenda tests.
 */
package com.talvazo.mercedesmemedia.activities;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mbusa.memedia.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiConfig;
import app.detail.TestRoutesFragment;
import testsupport.StandIn;

import static com.talvazo.mercedesmemedia.activities.DetailEventAgendaActivityTest.texts;
import static com.talvazo.mercedesmemedia.activities.DetailEventAgendaActivityTest.withExtras;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The same tall screen as the agenda tests, so all rows of a collection are laid out as children
 * of the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class DetailEventTestRoutesActivityTest {
    @Rule
    public StandIn standIn = new StandIn();

    private DetailEventTestRoutesActivity open(String routesUrl) {
        return launch(routesUrl).get();
    }

    private static ActivityController<DetailEventTestRoutesActivity> launch(String routesUrl) {
        ActivityController<DetailEventTestRoutesActivity> screen = Robolectric.buildActivity(DetailEventTestRoutesActivity.class,
                withExtras(DetailEventTestRoutesActivity.class, "EventId", "ev-1", "DataTitle", "Test routes", "DataUrl", routesUrl)).setup();
        // Waits for a fragment in routes_container, then idles the main looper so work posted in
        // the meantime runs before the list is read.
        StandIn.await(() -> screen.get().getSupportFragmentManager().findFragmentById(R.id.routes_container) != null);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void theRoutesAreListedInViewPositionOrderAndTheSymbolsShowTheLegend() {
        DetailEventTestRoutesActivity activity = open(ApiConfig.getInstance().getEventHost() + "/v1/route-collections/rc-1/routes");
        TestRoutesFragment fragment = (TestRoutesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.routes_container);
        RecyclerView list = activity.findViewById(R.id.rv_test_routes);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // texts visits a parent before its children, so the first entry of each row is its
            // first visible text, the route title.
            titles.add(texts(list.getChildAt(i)).get(0));
        }
        assertEquals(List.of("Mountain pass", "Lake route", "Motorway run"), titles);

        // Tapping the first row's symbols opens the legend as a dialog fragment in the routes
        // fragment's child manager; idling runs that pending fragment transaction.
        list.getChildAt(0).findViewById(R.id.symbol_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment legend = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("fragment_symbol_info");
        assertTrue(texts(legend.getView()).contains("Route symbols"));
    }

    @Test
    public void theRoutesComeBackWhenTheActivityIsRecreated() {
        ActivityController<DetailEventTestRoutesActivity> screen = launch(ApiConfig.getInstance().getEventHost() + "/v1/route-collections/rc-1/routes");
        screen.recreate();
        // After recreation a new activity loads the routes again, and the wait ends once its list
        // has all three rows.
        StandIn.await(() -> screen.get().findViewById(R.id.rv_test_routes) != null
                && ((RecyclerView) screen.get().findViewById(R.id.rv_test_routes)).getChildCount() == 3);
    }

    @Test
    public void anEmptyCollectionShowsTheNoRoutesText() {
        // A collection rc-9 whose routes relationship holds an empty data array.
        standIn.server.store().put("route-collections", "{\"id\":\"rc-9\",\"relationships\":{\"routes\":{\"data\":[]}}}");
        DetailEventTestRoutesActivity activity = open(ApiConfig.getInstance().getEventHost() + "/v1/route-collections/rc-9/routes");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_routes_layout).getVisibility());
    }

    @Test
    public void theRouteBarAnimatesForTheShortAnimationTime() {
        DetailEventTestRoutesActivity activity = open(ApiConfig.getInstance().getEventHost() + "/v1/route-collections/rc-1/routes");
        TestRoutesFragment fragment = (TestRoutesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.routes_container);
        // Starts the bar animation for position 1; getChildAt(1) is that row because the list has
        // not been scrolled.
        fragment.updateRouteBar(1, true);
        View bar = ((RecyclerView) activity.findViewById(R.id.rv_test_routes)).getChildAt(1).findViewById(R.id.view_item_agenda_route_bar);
        // config_shortAnimTime is a platform integer resource, read from the activity's resources
        // so the expected duration is not hard-coded.
        assertEquals(activity.getResources().getInteger(android.R.integer.config_shortAnimTime), bar.getAnimation().getDuration());
    }
}
