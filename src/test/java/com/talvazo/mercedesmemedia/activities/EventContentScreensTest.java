/*
 * Robolectric tests of the event's sub-screens: content pages, people by day, test cars, a single
 * car's spec sheet, livestreams and press material. Each screen is launched with string extras.
 * awaitList waits until a list has laid out rows. row scrolls to a position and runs the main
 * looper until that row is bound. nextStarted takes the intent the screen fired and returns its
 * extras bundle. Many tests first overwrite records with standIn.server.store().put before
 * starting a screen, so the screen fetches the changed data. A few tests read the stored Resources
 * through RealmProvider to compare with what is shown.
 */
package com.talvazo.mercedesmemedia.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.mbusa.memedia.android.R;
import com.talvazo.mercedesmemedia.util.DateUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import agenda.ContactsAdapter;
import agenda.ExpertAdapter;
import app.database.AttendanceRepository;
import app.database.RealmProvider;
import app.network.model.MediaData;
import app.network.model.Resource;
import testsupport.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The event's sub-screens as DetailEventActivity starts them (extras in "bundle_extra"), on the
 * stand-in's event and content data.
 */
@RunWith(RobolectricTestRunner.class)
public class EventContentScreensTest {
    /**
     * Base of the event API on the StandIn server. CARS is the cars list of collection cc-1, used
     * both as a screen's DataUrl and for a direct repository fetch.
     */
    private static final String EVENT_API = "http://127.0.0.1:8765/event/v1/";
    private static final String CARS = EVENT_API + "car-collections/cc-1/cars";

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Returns only the activity, for tests that never recreate the screen.
     */
    private static <T extends Activity> T start(Class<T> screen, String... extras) {
        return launch(screen, extras).get();
    }

    /**
     * Returns the controller rather than the activity, so recreated() can rebuild the screen and
     * reach the new instance.
     */
    private static <T extends Activity> ActivityController<T> launch(Class<T> screen, String... extras) {
        Bundle bundle = new Bundle();
        // Extras come as key/value pairs. For example ("DataType", "person-collections", "DataId",
        // "pc-1") makes two entries. An odd count would throw ArrayIndexOutOfBoundsException on
        // extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) {
            bundle.putString(extras[i], extras[i + 1]);
        }
        // The extras go inside one Bundle under "bundle_extra", not as flat intent extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("bundle_extra", bundle);
        // setup() runs the activity through create, start, post-create, resume and visible, so
        // each screen has begun its loading when this returns.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Recreates the screen once its list shows, as a rotation does; the count of the list shown again. */
    private static int recreated(ActivityController<? extends Activity> screen, int listId) {
        // Waits for the first instance's rows before recreating. The count read afterwards then
        // shows what the new instance brings back, not a load that was still running.
        awaitList(screen.get(), listId);
        // recreate() swaps in a new activity instance, which is why screen.get() is called again
        // below instead of reusing the first instance.
        screen.recreate();
        return awaitList(screen.get(), listId).getAdapter().getItemCount();
    }

    private static RecyclerView awaitList(Activity screen, int listId) {
        // The null check covers lists inside pager fragments, which may not exist yet. A child
        // count above zero means rows are laid out, not just that an adapter is set.
        StandIn.await(() -> screen.findViewById(listId) != null && ((RecyclerView) screen.findViewById(listId)).getChildCount() > 0);
        return screen.findViewById(listId);
    }

    private static View row(RecyclerView list, int position) {
        // scrollToPosition only asks for a scroll. Idling the main looper for 100 ms lets layout
        // run. Without it, findViewHolderForAdapterPosition returns null for a row that was off
        // screen, and .itemView throws.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void awaitError(Activity screen, int messageId) {
        // The error layout is shown only once loading has failed, so the test waits for its
        // visibility before reading its title.
        StandIn.await(() -> screen.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(messageId), text(screen.findViewById(R.id.error_layout), R.id.error_title));
    }

    private static Bundle nextStarted(Activity screen, String activityName) {
        // getNextStartedActivity removes the intent from the shadow's queue. A later call returns
        // the next intent, or null when nothing more was started, which the assertNull checks
        // depend on.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.talvazo.mercedesmemedia.activities." + activityName, next.getComponent().getClassName());
        return next.getBundleExtra("bundle_extra");
    }

    @Test
    public void pagesShowTheBlocksWithNextThenDoneAndAnImageOpensTheGalleryAtIt() {
        DetailEventPageActivity screen = start(DetailEventPageActivity.class, "EventId", "ev-1", "DataTitle", "Event guide",
                "DataType", "event-article-collections", "DataId", "eac-1");
        // The list and the navigation button show at different moments, so the test waits for both
        // before reading either.
        RecyclerView pages = awaitList(screen, R.id.page_list);
        StandIn.await(() -> screen.findViewById(R.id.button_next).getVisibility() == View.VISIBLE);

        TextView navigation = screen.findViewById(R.id.button_next);
        // Collection eac-1 has three content blocks, one row each.
        assertEquals(3, pages.getAdapter().getItemCount());
        assertEquals(screen.getString(R.string.event_page_next), navigation.getText().toString());
        View second = row(pages, 1);
        assertEquals("Getting there", text(second, R.id.page_title));
        second.findViewById(R.id.page_image).performClick();
        Bundle gallery = nextStarted(screen, "DetailDownloadActivity");
        // The gallery gets every image id plus a start index. The id at that index must be the
        // image of the tapped block, cb-2.
        assertEquals("img-cb-2", gallery.getStringArrayList("argDownloadContent").get(gallery.getInt("argInitialPos")));

        // Next scrolls on a screen at a time; once the last block is fully shown the host offers
        // Done, which closes it.
        for (int i = 0; i < 5 && navigation.getText().toString().equals(screen.getString(R.string.event_page_next)); i++) {
            navigation.performClick();
        }
        assertEquals(screen.getString(R.string.event_page_done), navigation.getText().toString());
        navigation.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void scrollingToTheLastBlockOffersDone() {
        DetailEventPageActivity screen = start(DetailEventPageActivity.class, "DataType", "event-article-collections", "DataId", "eac-1");
        RecyclerView pages = awaitList(screen, R.id.page_list);
        StandIn.await(() -> screen.findViewById(R.id.button_next).getVisibility() == View.VISIBLE);

        // One very long scroll reaches the end of the list. Idling lets the scroll listener run
        // and relabel the button.
        pages.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.event_page_done), ((TextView) screen.findViewById(R.id.button_next)).getText().toString());
    }

    @Test
    public void pagesPeopleAndTestCarsComeBackWhenTheActivityIsRecreated() {
        // Expected counts: three page blocks, two people on the first expert day, and three car
        // rows (two variants, then the legal text).
        assertEquals(3, recreated(launch(DetailEventPageActivity.class, "DataType", "event-article-collections", "DataId", "eac-1"), R.id.page_list));
        assertEquals(2, recreated(launch(DetailEventPeopleActivity.class, "DataType", "person-collections", "DataId", "pc-1"), R.id.rv_contacts));
        assertEquals(3, recreated(launch(DetailEventTestCarsActivity.class, "DataUrl", CARS), R.id.recycler_view_event_test_cars));
    }

    @Test
    public void pagesWithoutTextOrImageShowAndAnImageNotStoredOpensNothing() {
        // cb-2 now points its main image at img-404, which the store does not hold. cb-3 has no
        // attributes and an empty array as its main-image data. Tapping cb-2's image must start
        // nothing, and cb-3 must show empty text.
        standIn.server.store().put("content-blocks", "{\"id\":\"cb-2\",\"attributes\":{\"title\":\"Getting there\"},"
                + "\"relationships\":{\"main-image\":{\"data\":{\"type\":\"images\",\"id\":\"img-404\"}}}}");
        standIn.server.store().put("content-blocks", "{\"id\":\"cb-3\",\"relationships\":{\"main-image\":{\"data\":[]}}}");
        DetailEventPageActivity screen = start(DetailEventPageActivity.class, "DataType", "event-article-collections", "DataId", "eac-1");
        RecyclerView pages = awaitList(screen, R.id.page_list);

        row(pages, 1).findViewById(R.id.page_image).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("", text(row(pages, 2), R.id.page_text));
    }

    @Test
    public void aPageRowBoundAgainKeepsNoImageOfThePageBeforeAndEachImageOnce() {
        // cb-3 now has a title but no image, so binding it after cb-2 checks that no image is left
        // over from the earlier page.
        standIn.server.store().put("content-blocks", "{\"id\":\"cb-3\",\"attributes\":{\"title\":\"Charging\"}}");
        DetailEventPageActivity screen = start(DetailEventPageActivity.class, "DataType", "event-article-collections", "DataId", "eac-1");
        RecyclerView.Adapter adapter = awaitList(screen, R.id.page_list).getAdapter();
        // A detached view holder, separate from the rows on screen, lets the test bind one holder
        // to chosen positions.
        RecyclerView.ViewHolder page = adapter.createViewHolder(screen.findViewById(R.id.page_list), 0);

        adapter.bindViewHolder(page, 1);
        // Binding the same position twice must not append the block's images again. The gallery
        // list is checked for duplicates below.
        adapter.bindViewHolder(page, 1);
        page.itemView.findViewById(R.id.page_image).performClick();
        List<String> gallery = nextStarted(screen, "DetailDownloadActivity").getStringArrayList("argDownloadContent");
        // The list has no repeated ids when it is as long as the set made from it.
        assertEquals(new HashSet<>(gallery).size(), gallery.size());

        adapter.bindViewHolder(page, 2);
        page.itemView.findViewById(R.id.page_image).performClick();
        // After rebinding to cb-3, which has no image, the same view must start nothing when
        // tapped.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void pagesOfAnUnknownCollectionShowTheErrorLayout() {
        // eac-404 is not in the store, so the load fails.
        DetailEventPageActivity screen = start(DetailEventPageActivity.class, "DataType", "event-article-collections", "DataId", "eac-404");
        awaitError(screen, R.string.feed_error_text);
    }

    @Test
    public void peopleHaveOneTabPerExpertDayAndOneWithEveryone() {
        DetailEventPeopleActivity screen = start(DetailEventPeopleActivity.class, "EventId", "ev-1", "DataTitle", "Experts on site",
                "DataType", "person-collections", "DataId", "pc-1");
        // Tabs are built only after the people load, and the pager's adapter is set at that point,
        // so the test waits for it.
        StandIn.await(() -> ((ViewPager) screen.findViewById(R.id.pager)).getAdapter() != null);
        TabLayout tabs = screen.findViewById(R.id.tabs);
        // Anna, Marc and Lena are available on three days in all; the last tab lists all three.
        assertEquals(4, tabs.getTabCount());
        // The fourth tab, index 3, is the everyone tab after the three day tabs.
        assertEquals(screen.getString(R.string.people_all_tab), tabs.getTabAt(3).getText().toString());
        RecyclerView firstDay = awaitList(screen, R.id.rv_contacts);
        // Two of the three people are available on the first day.
        assertEquals(2, firstDay.getAdapter().getItemCount());
        assertEquals("Anna Berg", text(firstDay.getChildAt(0), R.id.tv_experts_name));
        assertEquals("Chief Engineer, powertrain", text(firstDay.getChildAt(0), R.id.tv_experts_role));

        ViewPager pager = screen.findViewById(R.id.pager);
        // Moving without animation and then idling lets the pager create the last page's fragment
        // and its view.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Each page holds its own rv_contacts. activity.findViewById would return the first match,
        // so the fourth page's view is taken from its fragment instead.
        View everyone = ((agenda.TabPagerAdapter) pager.getAdapter()).getItem(3).getView();
        assertEquals(3, ((RecyclerView) everyone.findViewById(R.id.rv_contacts)).getAdapter().getItemCount());
    }

    @Test
    public void aPersonWithoutAvailabilitiesIsLeftOutOfTheExpertDays() {
        // pp-9 has names but no availabilities. It is listed first in pc-1, yet the first day must
        // still show two people led by Anna.
        standIn.server.store().put("people", "{\"id\":\"pp-9\",\"attributes\":{\"firstname\":\"Ida\",\"lastname\":\"Moor\"}}");
        standIn.server.store().put("person-collections", "{\"id\":\"pc-1\",\"attributes\":{\"title\":\"Experts on site\"},\"relationships\":{\"people\":{\"data\":["
                + "{\"type\":\"people\",\"id\":\"pp-9\"},{\"type\":\"people\",\"id\":\"pp-1\"},{\"type\":\"people\",\"id\":\"pp-2\"},{\"type\":\"people\",\"id\":\"pp-3\"}]}}}");
        DetailEventPeopleActivity screen = start(DetailEventPeopleActivity.class, "DataType", "person-collections", "DataId", "pc-1");
        RecyclerView firstDay = awaitList(screen, R.id.rv_contacts);
        assertEquals(2, firstDay.getAdapter().getItemCount());
        assertEquals("Anna Berg", text(firstDay.getChildAt(0), R.id.tv_experts_name));
    }

    @Test
    public void aPersonRowBoundAgainShowsNothingOfThePersonBefore() {
        DetailEventPeopleActivity screen = start(DetailEventPeopleActivity.class, "DataType", "person-collections", "DataId", "pc-1");
        RecyclerView list = awaitList(screen, R.id.rv_contacts);
        // Takes the stored people and adds an empty Resource at the end. A roles map with only the
        // first person's id means every later row has no role.
        List<Resource> people = new ArrayList<>(RealmProvider.getRealmInstance().where(Resource.class).equalTo("type", "people").findAll());
        people.add(new Resource());
        Map<String, String> roles = Collections.singletonMap(people.get(0).getId(), "Chief Engineer");

        // The adapters are built by hand so one view holder can be bound to a person with a role
        // and then to one without.
        RecyclerView.Adapter experts = new ExpertAdapter(people, roles, null);
        RecyclerView.ViewHolder expert = experts.createViewHolder(list, 0);
        experts.bindViewHolder(expert, 0);
        experts.bindViewHolder(expert, 1);
        // After rebinding, the role from the first person must be cleared, not kept.
        assertEquals("", text(expert.itemView, R.id.tv_experts_role));

        RecyclerView.Adapter contacts = new ContactsAdapter(screen, people, roles, () -> { });
        RecyclerView.ViewHolder contact = contacts.createViewHolder(list, 0);
        contacts.bindViewHolder(contact, 0);
        contacts.bindViewHolder(contact, 1);
        assertEquals("", text(contact.itemView, R.id.tv_contact_role));
        // The last position is the empty Resource. Its name must be blank and its email row must
        // have no click action.
        contacts.bindViewHolder(contact, people.size() - 1);
        assertEquals("", text(contact.itemView, R.id.tv_contact_person_name));
        assertFalse(contact.itemView.findViewById(R.id.rl_contact_email).hasOnClickListeners());
    }

    @Test
    public void testCarsHaveATabPerCarAndDetailsOpenTheVariant() {
        DetailEventTestCarsActivity screen = start(DetailEventTestCarsActivity.class, "EventId", "ev-1", "DataTitle", "Test cars", "DataUrl", CARS);
        RecyclerView variants = awaitList(screen, R.id.recycler_view_event_test_cars);
        TabLayout tabs = screen.findViewById(R.id.tabs);
        // Two cars in cc-1, each with a tab. The second tab carries the second car's title.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Touring Estate", tabs.getTabAt(1).getText().toString());
        // Two variants, then the car's legal text.
        assertEquals(3, variants.getAdapter().getItemCount());
        assertEquals("Roadster E 300", text(variants.getChildAt(0), R.id.car_name));

        // Row 1 is the second variant. Its details action passes var-2's id to the single-car
        // screen.
        row(variants, 1).findViewById(R.id.car_details).performClick();
        assertEquals("var-2", nextStarted(screen, "DetailSingleTestCarActivity").getString("argVarianceId"));
    }

    @Test
    public void theCarGalleryOpensAtTheTappedImageWhenAnEarlierCarHasNone() {
        // var-bare has no image and is placed before var-2 in car-1. The start index must still
        // point at var-2's image even though the earlier variant adds none to the list.
        standIn.server.store().put("engine-variations", "{\"id\":\"var-bare\",\"attributes\":{\"title\":\"Prototype\"}}");
        standIn.server.store().put("cars", "{\"id\":\"car-1\",\"attributes\":{\"title\":\"Roadster E\"},\"relationships\":{\"engine-variations\":"
                + "{\"data\":[{\"type\":\"engine-variations\",\"id\":\"var-bare\"},{\"type\":\"engine-variations\",\"id\":\"var-2\"}]}}}");
        DetailEventTestCarsActivity screen = start(DetailEventTestCarsActivity.class, "DataUrl", CARS);
        RecyclerView variants = awaitList(screen, R.id.recycler_view_event_test_cars);

        row(variants, 1).findViewById(R.id.car_image).performClick();
        Bundle gallery = nextStarted(screen, "DetailDownloadActivity");
        assertEquals("img-var-2", gallery.getStringArrayList("argDownloadContent").get(gallery.getInt("argInitialPos")));
    }

    @Test
    public void testCarsOfAnUnknownCollectionShowTheErrorLayout() {
        DetailEventTestCarsActivity screen = start(DetailEventTestCarsActivity.class, "DataUrl", EVENT_API + "car-collections/cc-404/cars");
        awaitError(screen, R.string.feed_error_text);
    }

    @Test
    public void aVariantShowsItsSpecSheetWithZebraRowsFromTheFirstFurtherSpec() {
        // var-1 gets two specs, two further specs, a legal text and a main image. That gives the
        // nine rows counted below.
        standIn.server.store().put("engine-variations", "{\"id\":\"var-1\",\"attributes\":{\"title\":\"Roadster E 300\",\"legal\":\"Illustrative.\","
                + "\"specs\":[{\"key\":\"Power\",\"value\":\"190 kW\"},{\"key\":\"Torque\",\"value\":\"430 Nm\"}],"
                + "\"subspecs\":[{\"key\":\"Battery\",\"value\":\"78 kWh\"},{\"key\":\"Weight\",\"value\":\"1,840 kg\"}]},"
                + "\"relationships\":{\"main-image\":{\"data\":{\"type\":\"images\",\"id\":\"img-var-1\"}}}}");
        AtomicBoolean stored = new AtomicBoolean();
        // The single-car screen gets only a variant id, so the cars page is fetched and stored
        // first. The test waits for onSuccess. A failure leaves onError silent, so the wait times
        // out.
        AttendanceRepository.getInstance().fetchAttendancePage(CARS, false, new AttendanceRepository.PagedAttendanceListener() {
            @Override
            public void onSuccess(MediaData mediaData) {
                stored.set(true);
            }

            @Override
            public void onError(com.android.volley.VolleyError error) {
            }
        });
        StandIn.await(stored::get);
        DetailSingleTestCarActivity screen = start(DetailSingleTestCarActivity.class, "argVarianceId", "var-1");
        RecyclerView sheet = awaitList(screen, R.id.detail_list);
        // Image, info, title, two specs, the further-data title, two further specs, legal text.
        assertEquals(9, sheet.getAdapter().getItemCount());
        // Rows 0 to 2 are the image, info and title. Row 3 is Power and row 4 is Torque.
        assertEquals("Torque", text(row(sheet, 4), R.id.tv_key));
        assertEquals("430 Nm", text(row(sheet, 4), R.id.tv_value));
        // Row 5 is the further-data title. Rows 6 and 7 are Battery and Weight, so the alternating
        // colours start at light grey on the first further spec.
        assertEquals(ContextCompat.getColor(screen, R.color.light_grey), ((ColorDrawable) row(sheet, 6).getBackground()).getColor());
        assertEquals(ContextCompat.getColor(screen, R.color.white), ((ColorDrawable) row(sheet, 7).getBackground()).getColor());
    }

    @Test
    public void anUnknownVariantShowsTheEmptyState() {
        // An id that is not stored gives the empty-content message, not the feed error.
        DetailSingleTestCarActivity screen = start(DetailSingleTestCarActivity.class, "argVarianceId", "var-404");
        awaitError(screen, R.string.event_content_empty);
    }

    @Test
    public void livestreamsCountDownWithoutDriftingWhenTheRowIsBoundAgain() throws InterruptedException {
        DetailEventLivestreamActivity screen = start(DetailEventLivestreamActivity.class, "EventId", "ev-1", "DataTitle", "Livestream",
                "DataUrl", "http://127.0.0.1:8765/content/v1/livestream-collections/lsc-1");
        RecyclerView streams = awaitList(screen, R.id.detail_list);
        // The leading stream, its calendar row, the title, then the two other streams.
        assertEquals(5, streams.getAdapter().getItemCount());
        // Row 3 is the first of the two streams after the leading stream, its calendar row and the
        // title.
        assertEquals("Test drive highlights", text(row(streams, 3), R.id.tv_livestream_info));

        // The countdown date is compared with the wall clock: after a second and more, a rebind
        // shows the time left now, not the time left at the first bind.
        Date start = ((Resource) app.database.RealmProvider.getRealmInstance().where(Resource.class).equalTo("id", "ls-1").findFirst())
                .getAttributes().getCountdownDate();
        // Sleeping over a second makes the countdown text at the first bind out of date. A row
        // that kept the first-bind value would then match neither string below.
        Thread.sleep(1100);
        // before and after are taken on either side of the rebind. If the row computes its text at
        // bind time, it equals one of them, even if a second boundary passes in between.
        String before = DateUtils.formatCountdown(DateUtils.getMillisUntil(start));
        streams.getAdapter().notifyItemChanged(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        String after = DateUtils.formatCountdown(DateUtils.getMillisUntil(start));
        String shown = text(row(streams, 0), R.id.tv_livestream_countdown);
        assertTrue(shown, shown.equals(before) || shown.equals(after));

        // Row 4 is ls-3. Tapping it opens a view intent whose URL ends with that stream's id.
        row(streams, 4).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertTrue(play.getDataString().endsWith("/media/livestreams/ls-3"));
    }

    @Test
    public void aLiveLeadingStreamWithoutImageAndAStreamWithoutStartShow() {
        // The records are changed in place and stored again: ls-1 becomes live without
        // relationships, so it has no image, and ls-3 loses its start date.
        JsonObject first = standIn.server.store().get("livestreams", "ls-1");
        first.getAsJsonObject("attributes").addProperty("status", "live");
        first.remove("relationships");
        standIn.server.store().put("livestreams", first.toString());
        JsonObject last = standIn.server.store().get("livestreams", "ls-3");
        last.getAsJsonObject("attributes").remove("start-date");
        standIn.server.store().put("livestreams", last.toString());
        DetailEventLivestreamActivity screen = start(DetailEventLivestreamActivity.class,
                "DataUrl", "http://127.0.0.1:8765/content/v1/livestream-collections/lsc-1");
        RecyclerView streams = awaitList(screen, R.id.detail_list);

        // The live leading stream with no image must still show its title.
        assertEquals("Opening keynote", text(row(streams, 0), R.id.tv_livestream_title));
        // With no start date, ls-3's date text stays empty instead of the row failing to show.
        assertEquals("", text(row(streams, 4), R.id.title_livestream));
    }

    @Test
    public void livestreamsOfAnUnknownCollectionShowTheErrorLayout() {
        DetailEventLivestreamActivity screen = start(DetailEventLivestreamActivity.class,
                "DataUrl", "http://127.0.0.1:8765/content/v1/livestream-collections/lsc-404");
        awaitError(screen, R.string.feed_error_text);
    }

    @Test
    public void pressMaterialShowsTheMagazineFeedAtItsUrlUnderItsTitle() {
        // Unlike the other screens, DataUrl here is a relative path into the magazine feed.
        DetailEventPressMaterialActivity screen = start(DetailEventPressMaterialActivity.class,
                "DataUrl", "magazines/press", "DataTitle", "Press material");
        assertEquals("Press material", text(screen.findViewById(R.id.toolbar), R.id.title_text_toolbar));
        RecyclerView feed = awaitList(screen, R.id.recycler_view_magazine);
        // The press feed holds two items.
        assertEquals(2, feed.getAdapter().getItemCount());
        assertEquals("Press release: Spring Test Drive 2028", text(row(feed, 0), R.id.tv_feed_item_title));
    }
}
