/*
 * Tests the events tab by adding the fragment to a bare AppCompatActivity and reading what its
 * ViewPager shows. Page 0 holds upcoming event cards and page 1 past ones, each as a stack of
 * cards in a swipe_view. Before each test, a session token and an empty profile Resource are set
 * on the application, so the tab loads as a signed-in user. Tests first shape the StandIn server's
 * store (an event's start date, an attendance status), its availability, or the default locale and
 * time zone. They then wait with StandIn.await until the pager has an adapter before reading
 * cards.
 */
package app.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.mbusa.memedia.android.R;
import com.talvazo.mercedesmemedia.MeMediaApplication;
import com.talvazo.mercedesmemedia.activities.DetailEventActivity;
import com.talvazo.mercedesmemedia.view.MeTextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import app.database.AttendanceRepository;
import app.network.model.MediaData;
import app.network.model.Resource;
import preferences.Preferences;
import testsupport.StandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Events tab hosted as MainActivity's page: Jane's events from the stand-in as swipe cards. */
@RunWith(RobolectricTestRunner.class)
public class EventsFragmentTest {
    @Rule
    public StandIn standIn = new StandIn();

    private AppCompatActivity activity;
    private EventsFragment fragment;

    /**
     * Runs before every test, so each starts signed in with the same token and a profile object
     * that no request has loaded.
     */
    @Before
    public void signInAsJane() {
        Preferences.setSessionToken(RuntimeEnvironment.getApplication(), "stand-in-session-jane");
        ((MeMediaApplication) RuntimeEnvironment.getApplication()).setUserProfile(new Resource());
    }

    /**
     * setup() brings the host activity up, and commitNow attaches the fragment synchronously, so
     * its view exists when the method returns.
     */
    private void showTab() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new EventsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private ViewPager pager() {
        return fragment.getView().findViewById(R.id.events_pager);
    }

    /** The view of page {@code index}, made current (found by the pager's own position field). */
    private View page(int index) throws ReflectiveOperationException {
        // Child order need not match page order, so the page's index is read from the private
        // position field in each child's LayoutParams.
        Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
        position.setAccessible(true);
        ViewPager pager = pager();
        pager.setCurrentItem(index);
        StandIn.await(() -> true);
        for (int p = 0; p < pager.getChildCount(); p++) {
            if (position.getInt(pager.getChildAt(p).getLayoutParams()) == index) {
                return pager.getChildAt(p);
            }
        }
        // Only pages the pager has created are children; an index outside them ends here.
        throw new AssertionError("page " + index + " not shown");
    }

    /** The titles of the cards on page {@code index}, top card first. */
    private List<String> cardTitles(int index) throws ReflectiveOperationException {
        ViewGroup stack = page(index).findViewById(R.id.swipe_view);
        List<String> titles = new ArrayList<>();
        // Child 0 is taken as the top card, matching the order in which the assertions list
        // titles.
        for (int c = 0; c < stack.getChildCount(); c++) {
            titles.add(((MeTextView) stack.getChildAt(c).findViewById(R.id.event_title_text)).getText().toString());
        }
        return titles;
    }

    /** The attendance status icon of the top card of the upcoming page, with the tab shown. */
    private int topCardStatusIcon() throws ReflectiveOperationException {
        // Each call builds a new tab, so a test changes the store or locale before calling it.
        showTab();
        StandIn.await(() -> pager().getAdapter() != null);
        ViewGroup stack = page(0).findViewById(R.id.swipe_view);
        android.widget.ImageView icon = stack.getChildAt(0).findViewById(R.id.iv_attendance_status);
        // Robolectric's shadow records which drawable resource the icon came from, so the result
        // compares directly with R.drawable ids.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void janesEventsShowAsUpcomingAndPastCardsAndACardOpensTheDetail() throws Exception {
        showTab();
        StandIn.await(() -> pager().getAdapter() != null);

        // Three events fall on page 0 and one on page 1; the title lists fix both the split and
        // the order within the upcoming stack.
        assertEquals(Arrays.asList("Spring Test Drive 2028", "Summer Product Launch 2028", "Winter Experience 2028"), cardTitles(0));
        assertEquals(Arrays.asList("Autumn Media Days 2024"), cardTitles(1));

        ViewGroup stack = page(0).findViewById(R.id.swipe_view);
        // Clicking the top card starts DetailEventActivity with a bundle carrying the event id and
        // the ids of its attendances.
        stack.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailEventActivity.class.getName(), next.getComponent().getClassName());
        Bundle extras = next.getBundleExtra("bundle_extra");
        assertEquals("ev-1", extras.getString("EventId"));
        assertEquals(Arrays.asList("att-1"), extras.getStringArrayList("EventAttendancesIds"));
    }

    @Test
    public void aCardDatesTheEventInItsOwnOffsetAcrossAMonthBoundary() throws Exception {
        // 1 December 00:30 at +01:00 is still 30 November on a device at UTC
        JsonObject event = standIn.server.store().get("events", "ev-4");
        // Rewrites ev-4's start in place and puts the whole event back, so only this attribute
        // differs from the store's data.
        event.getAsJsonObject("attributes").addProperty("start-date", "2028-12-01T00:30:00+0100");
        standIn.server.store().put("events", event.toString());
        TimeZone deviceZone = TimeZone.getDefault();
        // The default zone is JVM-wide, so it is switched only for this tab and restored in
        // finally to keep later tests unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            showTab();
            StandIn.await(() -> pager().getAdapter() != null);
            ViewGroup stack = page(0).findViewById(R.id.swipe_view);
            // The third card must read 1 - 7 December 2028, so the start is dated in its own
            // +01:00 offset and not in the UTC default zone.
            assertEquals("1 - 7 December 2028",
                    ((MeTextView) stack.getChildAt(2).findViewById(R.id.event_date_text)).getText().toString());
        } finally {
            TimeZone.setDefault(deviceZone);
        }
    }

    @Test
    public void aStatusThatIsNoRegistrationStatusShowsTheInvitedIcon() throws Exception {
        JsonObject attendance = standIn.server.store().get("attendances", "att-1");
        // Invited is not one of the registration statuses, so the top card is expected to fall
        // back to the invited icon.
        attendance.getAsJsonObject("attributes").addProperty("status", "invited");
        standIn.server.store().put("attendances", attendance.toString());
        assertEquals(R.drawable.icon_eventstate_eingeladen, topCardStatusIcon());
    }

    @Test
    public void onATurkishDeviceAConfirmedStatusShowsTheConfirmedIcon() throws Exception {
        java.util.Locale.setDefault(new java.util.Locale("tr", "TR"));
        assertEquals(R.drawable.icon_eventstate_angemeldet, topCardStatusIcon());
    }

    @Test
    public void withTheServerDownAndNothingCachedTheErrorViewOffersARetry() throws Exception {
        // With the server stopped and nothing cached, the tab is expected to show error_layout and
        // never get a pager adapter.
        standIn.server.stop();
        showTab();
        View error = fragment.getView().findViewById(R.id.error_layout);
        StandIn.await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(null, pager().getAdapter());

        // Starts a server again on port 8765, the port the app's requests use. The retry button
        // then reloads, the pager gets two pages, and the error view turns INVISIBLE.
        standIn.server = stub.server.StandInServer.start(8765);
        fragment.getView().findViewById(R.id.button_error).performClick();
        StandIn.await(() -> pager().getAdapter() != null);
        assertEquals(View.INVISIBLE, error.getVisibility());
        assertEquals(2, pager().getAdapter().getCount());
    }

    @Test
    public void offlineTheTabFallsBackToTheCachedEventsNotToAnotherCachedResponse() throws Exception {
        // First fills the cache while the server is up: it fetches the toc page, then the
        // attendances, and only then marks the cache as filled.
        AtomicBoolean cached = new AtomicBoolean();
        AttendanceRepository.getInstance().fetchAttendancePage("http://127.0.0.1:8765/event/v1/tocs/toc-1", false,
                new AttendanceRepository.PagedAttendanceListener() {
                    @Override
                    public void onSuccess(MediaData toc) {
                        AttendanceRepository.getInstance().fetchAttendances(new Resource(), new AttendanceRepository.AttendanceListener() {
                            @Override
                            public void onSuccess(MediaData events) {
                                cached.set(true);
                            }

                            @Override
                            public void onError(VolleyError error) {
                            }
                        });
                    }

                    @Override
                    public void onError(VolleyError error) {
                    }
                });
        StandIn.await(cached::get);
        // After caching, 503 answers leave only stored data; the card counts show the tab uses the
        // cached events and not the cached toc response.
        standIn.server.failWith(503);

        showTab();
        StandIn.await(() -> pager().getAdapter() != null);
        assertEquals(3, cardTitles(0).size());
        assertEquals(Arrays.asList("Autumn Media Days 2024"), cardTitles(1));
    }
}
