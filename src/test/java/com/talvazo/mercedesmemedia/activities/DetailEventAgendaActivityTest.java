/*
 * Opens the agenda screen of event ev-1 for a given agenda id under Robolectric, waits for its day
 * pager to have an adapter and a page, and reads what each day page shows by walking its visible
 * views. The tests cover one page per day, tabs linked to the pager, and pull-to-refresh both with
 * the StandIn server up and with it stopped. They also cover recreation, the calendar footer's
 * consent dialog, a tap that opens an item's location, empty days, and items whose relationships
 * or children are missing from the store. Store edits are made before the screen is opened, so its
 * fetches see them. The test-routes tests reuse withExtras and texts.
 */
package com.talvazo.mercedesmemedia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mbusa.memedia.android.R;
import com.talvazo.mercedesmemedia.util.AgendaUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.app.AlertDialog;
import android.Manifest;

import app.database.RealmProvider;
import app.network.model.Resource;
import testsupport.StandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tall screen, so more of each day's list is laid out at once and reachable through texts and
 * findViewById without scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class DetailEventAgendaActivityTest {
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Builds the bundle from alternating keys and values: ("EventId", "ev-1", "DataId", "ag-1")
     * gives two string entries. An odd count throws ArrayIndexOutOfBoundsException at i + 1. The
     * bundle goes under bundle_extra, the key the screens read.
     */
    static Intent withExtras(Class<?> activity, String... keysAndValues) {
        Bundle extras = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            extras.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new Intent(RuntimeEnvironment.getApplication(), activity).putExtra("bundle_extra", extras);
    }

    /**
     * Collects text depth-first in child order, parent before children. A view that is INVISIBLE
     * or GONE is skipped together with its whole subtree, so hidden rows count as not shown.
     * Subclasses of TextView, such as buttons, are collected too.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private DetailEventAgendaActivity open(String agendaId) {
        return launch(agendaId).get();
    }

    /**
     * setup() takes the activity through create, start and resume. The controller is returned so a
     * test can recreate the activity later.
     */
    private static ActivityController<DetailEventAgendaActivity> launch(String agendaId) {
        ActivityController<DetailEventAgendaActivity> screen = Robolectric.buildActivity(DetailEventAgendaActivity.class,
                withExtras(DetailEventAgendaActivity.class, "EventId", "ev-1", "DataTitle", "Agenda", "DataType", "agendas", "DataId", agendaId)).setup();
        awaitDays(screen.get());
        return screen;
    }

    private static void awaitDays(DetailEventAgendaActivity activity) {
        ViewPager pager = activity.findViewById(R.id.agenda_pager);
        // Both an adapter and at least one child page are awaited before any page is read.
        StandIn.await(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
    }

    /** Pulls the page's list down as a user does; the spinner that this starts. */
    private static SwipeRefreshLayout pullToRefresh(View page) throws ReflectiveOperationException {
        SwipeRefreshLayout swipe = page.findViewById(R.id.swiperefresh);
        // SwipeRefreshLayout has no public way to fire its listener, so the private field is read
        // by reflection; if the library renames it, getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // setRefreshing(true) only shows the spinner and does not call the listener, so the
        // listener is invoked by hand right after.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        return swipe;
    }

    private static View firstPage(DetailEventAgendaActivity activity) {
        ViewPager pager = activity.findViewById(R.id.agenda_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // ViewPager also keeps neighbouring pages as children; the page on screen has its left
            // edge at the pager's scroll offset, for example 0 for the first page.
            if (page.getLeft() == pager.getScrollX()) {
                return page;
            }
        }
        throw new AssertionError("no page on screen");
    }

    @Test
    public void theAgendaOpensWithOnePagePerDayAndShowsTheFirstDaysItems() {
        DetailEventAgendaActivity activity = open("ag-1");

        // ag-1 spans two days, so the adapter has two pages.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.agenda_pager)).getAdapter().getCount());
        List<String> shown = texts(firstPage(activity));
        assertTrue(shown.toString(), shown.containsAll(List.of("Arrival at City Airport", "Shuttle to the Lakeside Hotel",
                "Welcome and technical briefing", "Lake route", "84 km / 1 h 20 min")));
        // An item that must be absent from the first day's page.
        assertFalse(shown.contains("Lunch break"));
    }

    @Test
    public void theDayTabsUnlinkFromThePager() {
        com.google.android.material.tabs.TabLayout tabs = open("ag-1").findViewById(R.id.agenda_tabs);
        assertEquals(2, tabs.getTabCount());

        // Passing null unlinks the tabs from the pager, which removes the tabs that were built
        // from its pages.
        tabs.setupWithViewPager(null);
        assertEquals(0, tabs.getTabCount());
    }

    @Test
    public void pullToRefreshReloadsTheDayFromTheServer() throws Exception {
        DetailEventAgendaActivity activity = open("ag-1");
        View page = firstPage(activity);
        RecyclerView list = page.findViewById(R.id.recycler_view_event_agenda);
        // Edits the cached copy of ai-2 directly and rebinds, so the list shows what the cache
        // holds before the refresh.
        Resource cached = RealmProvider.getRealmInstance().where(Resource.class).equalTo("id", "ai-2").findFirst();
        cached.getAttributes().setTitle("Stale title");
        list.getAdapter().notifyDataSetChanged();
        // idle() runs the rebind that was posted to the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(page).contains("Stale title"));

        SwipeRefreshLayout swipe = pullToRefresh(page);
        // The spinner turning off marks the end of the refresh; idling afterwards lets the rebind
        // from the new data run.
        StandIn.await(() -> !swipe.isRefreshing());
        shadowOf(Looper.getMainLooper()).idle();

        List<String> shown = texts(page);
        assertTrue(shown.toString(), shown.contains("Welcome and technical briefing"));
        assertFalse(shown.contains("Stale title"));

        // The freshness row counts one minute a minute after the refresh's rebinds.
        list.scrollToPosition(0);
        // Advances the main looper's clock by 60 seconds and runs everything due in that time, so
        // a timed update of the freshness row can take place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(AgendaUtils.formatMinutesAgo(1, activity), ((TextView) list.findViewById(R.id.time_last_sync)).getText().toString());
    }

    @Test
    public void aRefreshTheServerDoesNotAnswerStopsTheSpinner() throws Exception {
        DetailEventAgendaActivity activity = open("ag-1");
        // With the server stopped the reload fails, and the wait ends only if the failure path
        // also turns the spinner off.
        standIn.server.stop();
        SwipeRefreshLayout swipe = pullToRefresh(firstPage(activity));
        StandIn.await(() -> !swipe.isRefreshing());
    }

    @Test
    public void theAgendaComesBackWhenTheActivityIsRecreated() {
        ActivityController<DetailEventAgendaActivity> screen = launch("ag-1");
        // recreate() destroys the activity and builds a new one from the same intent. screen.get()
        // then returns the new instance, which must load its days again.
        screen.recreate();
        awaitDays(screen.get());
        assertTrue(texts(firstPage(screen.get())).contains("Welcome and technical briefing"));
    }

    private AlertDialog tapCalendarFooter(DetailEventAgendaActivity activity) {
        RecyclerView list = firstPage(activity).findViewById(R.id.recycler_view_event_agenda);
        // The footer is the list's last item; scrolling to it and idling lays it out, so
        // findViewById on the list can reach it.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewById(R.id.location_layout).performClick();
        // The footer tap opens an android.app AlertDialog, which ShadowAlertDialog tracks, and the
        // latest one is returned so a test can press a button.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void theCalendarFooterInsertsTheEventOnlyAfterConsent() {
        DetailEventAgendaActivity activity = open("ag-1");
        // Filtering on type as well as id picks the event resource itself, whose start and end
        // dates the insert intent must carry.
        Resource event = RealmProvider.getRealmInstance().where(Resource.class).equalTo("id", "ev-1").equalTo("type", "events").findFirst();

        tapCalendarFooter(activity).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        tapCalendarFooter(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting asks for WRITE_CALENDAR and then starts an insert intent. getLongExtra
        // defaults to 0, so a missing begin or end extra fails the comparison.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_CALENDAR}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        Intent insert = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("Spring Test Drive 2028", insert.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(event.getAttributes().getStartDate().getTime(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(event.getAttributes().getEndDate().getTime(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
    }

    @Test
    public void aLocationTapOpensTheItemsPlace() {
        DetailEventAgendaActivity activity = open("ag-1");
        View page = firstPage(activity);
        RecyclerView list = page.findViewById(R.id.recycler_view_event_agenda);
        // Clicks each laid-out row whose visible texts include the item's title.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("Welcome and technical briefing")) {
                list.getChildAt(i).performClick();
            }
        }
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailLocationActivity.class.getName(), opened.getComponent().getClassName());
        // The key is DataID here, with that spelling.
        assertEquals("ai-2", opened.getBundleExtra("bundle_extra").getString("DataID"));

        // Starts the location screen with the intent that was caught, so its title and address
        // come from the extras the agenda passed.
        DetailLocationActivity location = Robolectric.buildActivity(DetailLocationActivity.class, opened).setup().get();
        assertEquals("Lakeside Hotel", ((TextView) location.findViewById(R.id.location_title)).getText().toString());
        assertTrue(((TextView) location.findViewById(R.id.location_address)).getText().toString().contains("Seestrasse 1"));
    }

    @Test
    public void aDayWithoutItemsShowsTheEmptyText() {
        DetailEventAgendaActivity activity = open("ag-9");
        View page = firstPage(activity);
        // For ag-9 the day has no items, so the empty text shows and the list is GONE, not merely
        // empty.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_empty_agenda_day).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.recycler_view_event_agenda).getVisibility());
    }

    @Test
    public void pullToRefreshOnADayWithoutItemsKeepsTheEmptyText() throws Exception {
        View page = firstPage(open("ag-9"));
        SwipeRefreshLayout swipe = pullToRefresh(page);
        StandIn.await(() -> !swipe.isRefreshing());
        // A refresh of an empty day must leave the empty text in place.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_empty_agenda_day).getVisibility());
    }

    @Test
    public void aHeaderWithoutLocationAndARouteRowWithoutRouteShow() {
        // Replaces the location relationship of ai-2 and the route relationship of ai-3a with
        // empty data arrays before the screen opens, so the screen loads the edited items.
        JsonObject header = standIn.server.store().get("agenda-items", "ai-2");
        header.getAsJsonObject("relationships").add("location", JsonParser.parseString("{\"data\":[]}"));
        standIn.server.store().put("agenda-items", header.toString());
        JsonObject route = standIn.server.store().get("agenda-items", "ai-3a");
        route.getAsJsonObject("relationships").add("route", JsonParser.parseString("{\"data\":[]}"));
        standIn.server.store().put("agenda-items", route.toString());

        List<String> shown = texts(firstPage(open("ag-1")));
        assertTrue(shown.toString(), shown.containsAll(List.of("Welcome and technical briefing", "Lake route")));
        // Both titles still show, but a route row without a route shows no distance and duration.
        assertFalse(shown.contains("84 km / 1 h 20 min"));
    }

    @Test
    public void aChildMissingFromTheStoreGetsNoRow() {
        // Removing the child ai-1a from the store drops only its row; its parent item still shows.
        standIn.server.store().remove("agenda-items", "ai-1a");
        DetailEventAgendaActivity activity = open("ag-1");
        List<String> shown = texts(firstPage(activity));
        assertTrue(shown.contains("Arrival at City Airport"));
        assertFalse(shown.contains("Shuttle to the Lakeside Hotel"));
    }
}
