/*
 * Drives the event detail screen for event ev-1 under Robolectric against the StandIn rule's
 * server. Setup stores a session token, fetches attendances and waits until that fetch reports
 * success. It then launches the screen with the event id and attendance id and waits until the
 * list has rows and a laid-out first holder. The tests read the header, the row titles and view
 * types, the intents that row taps start, how a rebound row clears its icon, and how the footer's
 * location tap builds an SMS. Tests that edit the server's store or the default locale call the
 * setup again, so the screen is rebuilt from that state.
 */
package com.talvazo.mercedesmemedia.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.mbusa.memedia.android.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import app.database.AttendanceRepository;
import app.network.model.MediaData;
import app.network.model.Resource;
import preferences.Preferences;
import testsupport.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The event detail as a card tap opens it: Jane's Spring Test Drive (ev-1, attendance att-1). */
@RunWith(RobolectricTestRunner.class)
public class DetailEventActivityTest {
    @Rule
    public StandIn standIn = new StandIn();

    private DetailEventActivity activity;
    private RecyclerView rows;

    @Before
    public void openJanesTestDrive() {
        Context app = RuntimeEnvironment.getApplication();
        // Set before anything talks to the server, so both the attendance fetch and the screen
        // start with this session in preferences.
        Preferences.setSessionToken(app, "stand-in-session-jane");
        // An AtomicBoolean because the anonymous listener and the await condition can only capture
        // effectively final locals, and the flag may be set on a thread other than the one that
        // waits.
        AtomicBoolean cached = new AtomicBoolean();
        AttendanceRepository.getInstance().fetchAttendances(new Resource(), new AttendanceRepository.AttendanceListener() {
            @Override
            public void onSuccess(MediaData mediaData) {
                cached.set(true);
            }

            // An error leaves the flag false, so the wait below does not end on a failed fetch.
            @Override
            public void onError(VolleyError error) {
            }
        });
        // The screen is launched only after the fetch has reported success, so the attendances it
        // asks for by id have been fetched first.
        StandIn.await(cached::get);

        Bundle extras = new Bundle();
        extras.putString("EventId", "ev-1");
        // The attendance ids travel as a string list next to the event id, both inside the bundle
        // stored under bundle_extra, the key the tap tests below also read on started intents.
        extras.putStringArrayList("EventAttendancesIds", new ArrayList<>(Arrays.asList("att-1")));
        Intent intent = new Intent(app, DetailEventActivity.class).putExtra("bundle_extra", extras);
        // setup() runs the activity through create, start and resume, so its views exist when they
        // are looked up next.
        activity = Robolectric.buildActivity(DetailEventActivity.class, intent).setup().get();
        rows = activity.findViewById(R.id.rv_pages);
        // Waits for layout as well as data, because findViewHolderForAdapterPosition returns null
        // for a position that is not laid out yet, and row() would then throw on itemView.
        StandIn.await(() -> rows.getAdapter().getItemCount() > 0 && rows.findViewHolderForAdapterPosition(0) != null);
    }

    /**
     * An id missing from the layout throws a NullPointerException here rather than failing an
     * assertion.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private View row(int position) {
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the title of a table-of-contents row; the warning row at 0 keeps its title in a
     * different view, which the test reads directly.
     */
    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.title_text_item)).getText().toString();
    }

    @Test
    public void theHeaderAndTheTableOfContentsComeFromTheEventAndItsToc() {
        assertEquals("Spring Test Drive 2028", text(R.id.event_title_text));
        assertEquals("#SpringDrive28", text(R.id.event_type_text));
        assertEquals("Lakeside Hotel", text(R.id.event_location_text));

        // te-1 (warning) .. te-8, the registration, and the test-drive event itself as the footer.
        assertEquals(10, rows.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Agenda", "Livestream", "Experts on site", "Test cars", "Test routes", "Event guide", "Press material"),
                Arrays.asList(title(row(1)), title(row(2)), title(row(3)), title(row(4)), title(row(5)), title(row(6)), title(row(7))));
        assertEquals("Road works on the lake route", ((TextView) row(0).findViewById(R.id.tv_warning_title)).getText().toString());
        // The numbers are compared exactly as the adapter returns them: the warning row, a titled
        // entry and the footer each report a different one.
        assertEquals(4, rows.getAdapter().getItemViewType(0));
        assertEquals(5, rows.getAdapter().getItemViewType(2));
        assertEquals(1, rows.getAdapter().getItemViewType(9));
    }

    @Test
    public void rowTypesHoldInATurkishLocaleAndForAnUntitledPressItem() {
        // The default locale is saved and restored in finally, so a failed assertion does not
        // leave Turkish in effect for later tests.
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertEquals(4, rows.getAdapter().getItemViewType(0));
            assertEquals(5, rows.getAdapter().getItemViewType(2));
        } finally {
            Locale.setDefault(locale);
        }
        // Removes the title attribute of te-8, the press item shown at row 7, and writes the
        // edited JSON back before the setup runs again and rebuilds the screen.
        JsonObject press = standIn.server.store().get("toc-entries", "te-8");
        press.getAsJsonObject("attributes").remove("title");
        standIn.server.store().put("toc-entries", press.toString());
        openJanesTestDrive();
        assertEquals(2, rows.getAdapter().getItemViewType(7));
    }

    @Test
    public void aRowBoundAgainShowsNoStatusIconOfTheRegistrationBefore() {
        // Creates one holder and binds it first to the registration row at 8, which carries a
        // status icon, then to row 3. RecyclerView reuses holders across positions in this way, so
        // the icon from the first bind must be gone.
        RecyclerView.Adapter adapter = rows.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(rows, 2);
        adapter.bindViewHolder(row, 8);
        adapter.bindViewHolder(row, 3);
        assertNull(((ImageView) row.itemView.findViewById(R.id.iv_attendance_status)).getDrawable());
    }

    @Test
    public void rowTapsOpenTheirScreensWithTheirExtras() {
        row(3).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each later call sees
        // the intent of the next tap.
        Intent people = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailEventPeopleActivity.class.getName(), people.getComponent().getClassName());
        Bundle extras = people.getBundleExtra("bundle_extra");
        assertEquals("ev-1", extras.getString("EventId"));
        assertEquals("Experts on site", extras.getString("DataTitle"));
        assertEquals("person-collections", extras.getString("DataType"));
        assertEquals("pc-1", extras.getString("DataId"));

        row(4).performClick();
        Intent cars = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailEventTestCarsActivity.class.getName(), cars.getComponent().getClassName());
        // The cars screen receives the cars URL of car collection cc-1 under DataUrl.
        assertEquals("http://127.0.0.1:8765/event/v1/car-collections/cc-1/cars", cars.getBundleExtra("bundle_extra").getString("DataUrl"));

        row(8).performClick();
        Intent registration = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), registration.getComponent().getClassName());
        // The registration row opens a web view at the registration's page URL, passed under
        // argUrl.
        assertEquals("http://127.0.0.1:8765/web/event-registration/reg-1", registration.getBundleExtra("bundle_extra").getString("argUrl"));
    }

    @Test
    public void onATurkishDeviceTheRegistrationRowShowsTheConfirmedIcon() {
        // The Turkish locale is set before the setup reruns, so the registration row's status icon
        // is chosen under it from the first bind.
        java.util.Locale.setDefault(new java.util.Locale("tr", "TR"));
        openJanesTestDrive();

        android.widget.ImageView icon = row(8).findViewById(R.id.iv_attendance_status);
        // getCreatedFromResId names the resource the drawable was loaded from, so the check is on
        // which icon was chosen, not on pixels.
        assertEquals(R.drawable.icon_eventstate_angemeldet, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theEmergencySmsCarriesTheChosenLocationAndThePositionOnlyWithAFix() {
        // Turns on the app's location setting and grants fine location, so the only difference
        // between the first tap and the second is the missing fix.
        Preferences.savePreference("prefSettingsLocation", true, activity);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        // Row 9 is the footer, and its location area opens a dialog of choices.
        row(9).findViewById(R.id.location_layout).performClick();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With no last known position yet, picking the first entry must start no activity.
        dialog.getListView().performItemClick(null, 0, 0);
        StandIn.await(() -> true);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A GPS fix stamped with the current time, installed as the last known location of the
        // shadow location manager.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(47.66);
        fix.setLongitude(9.17);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        row(9).findViewById(R.id.location_layout).performClick();
        // Waits for a dialog other than the first, so the assertions below cannot read the old
        // one.
        StandIn.await(() -> ShadowDialog.getLatestDialog() != dialog);
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        // The second dialog lists exactly one choice, the event location.
        assertEquals(1, second.getListView().getAdapter().getCount());
        assertEquals("Lakeside Hotel", second.getListView().getAdapter().getItem(0));
        second.getListView().performItemClick(null, 0, 0);
        StandIn.await(() -> true);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms", sms.getData().getScheme());
        // Strips every character except digits and plus, so spacing or separators in the sms
        // number do not matter, and compares only the number's ending.
        assertTrue(sms.getData().getSchemeSpecificPart().replaceAll("[^0-9+]", "").endsWith("4975315550100"));
        // The body ends with the fix's latitude and longitude joined by a comma.
        assertEquals("Lena Hofmann 47.66,9.17", sms.getStringExtra("sms_body"));
    }
}
