/*
 * Drives ArticleActivity under Robolectric against the StandIn server. An article opens through an
 * intent whose "bundle_extra" carries the article id, and for pre-media also the serialized feed
 * item and a calendar flag. Tests wait until the RecyclerView adapter holds more than one item, or
 * until the error layout shows. They then check item view types, bind rows by scrolling, and read
 * the intents the activity starts. Some tests edit the server's store or make it fail before
 * opening, to cover missing fields, missing media, cached copies and retry. Others recreate the
 * activity to check that dialog fragments come back, or cover favourites and calendar insertion.
 */
package com.talvazo.mercedesmemedia.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mbusa.memedia.android.R;
import com.talvazo.mercedesmemedia.dao.model.PreMediaFeedItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;

import agenda.ArticleAdapter;
import app.dialer.JsonUtils;
import app.feed.MagazineFeedRepository;
import app.network.model.RequestState;
import app.network.model.StringListHolder;
import preferences.Preferences;
import testsupport.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * open drops the controller; tests that need recreate() call launch and keep it.
     */
    private static ArticleActivity open(Bundle extras) {
        return launch(extras).get();
    }

    private static ActivityController<ArticleActivity> launch(Bundle extras) {
        // The activity reads its arguments from a nested bundle stored under "bundle_extra", not
        // from top-level extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class)
                .putExtra("bundle_extra", extras);
        return Robolectric.buildActivity(ArticleActivity.class, intent).setup();
    }

    private static Bundle article(String articleId) {
        Bundle extras = new Bundle();
        extras.putString("argArticleId", articleId);
        return extras;
    }

    /** The extras PreMediaEmbargoDialog hands on, for the pre-media item of the feed. */
    private static Bundle preMedia(String preMediaId, boolean calendarPrompt) {
        // The session token is stored before the feed is fetched, and it stays set for the
        // activity the test then opens.
        Preferences.setSessionToken(RuntimeEnvironment.getApplication(), "stand-in-session-jane");
        // Keeps the last feed item whose id matches. If none matches, item stays null and
        // getArticleId throws a NullPointerException, which fails the test.
        PreMediaFeedItem item = null;
        for (PreMediaFeedItem i : KoinJavaComponent.get(MagazineFeedRepository.class).getPreMediaFeed().blockingGet()) {
            if (i.getId().equals(preMediaId)) {
                item = i;
            }
        }
        Bundle extras = article(item.getArticleId());
        // The whole item is passed as JSON from JsonUtils under ARG_PREMEDIA, next to its article
        // id.
        extras.putString("ARG_PREMEDIA", JsonUtils.toJson(item));
        extras.putBoolean("ARG_EMBARGO_CALENDAR_PROMPT", calendarPrompt);
        return extras;
    }

    private static RecyclerView list(ArticleActivity activity) {
        return activity.findViewById(R.id.rv_article);
    }

    private static boolean loaded(ArticleActivity activity) {
        // Counts as loaded only once the adapter holds at least two items; a count of 0 or 1 keeps
        // the wait going.
        return list(activity).getAdapter().getItemCount() > 1;
    }

    private static boolean errorShown(ArticleActivity activity) {
        return activity.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE;
    }

    /**
     * Lists the view type of each adapter position in order, so indexOf on it gives the first row
     * of a type.
     */
    private static List<Integer> viewTypes(ArticleActivity activity) {
        RecyclerView.Adapter<?> adapter = list(activity).getAdapter();
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        return types;
    }

    private static View row(ArticleActivity activity, int position) {
        // Scrolling and idling make RecyclerView bind a holder at that position. Without that,
        // findViewHolderForAdapterPosition can return null for a row that is off screen.
        list(activity).scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the first image of the first gallery row and returns the pager's extras. */
    private static Bundle tapFirstGalleryImage(ArticleActivity activity) {
        // indexOf(5) picks the first gallery row, using the type list in the first test. The
        // pager's extras arrive in the same nested "bundle_extra" bundle.
        row(activity, viewTypes(activity).indexOf(5)).findViewById(R.id.iv_article_images_1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailDownloadActivity.class.getName(), next.getComponent().getClassName());
        return next.getBundleExtra("bundle_extra");
    }

    private static String pagedId(Bundle pager) {
        // The pager opens at argInitialPos within argDownloadContent. For example, ["em-img-1",
        // "em-img-2"] with position 0 gives "em-img-1".
        return pager.getStringArrayList("argDownloadContent").get(pager.getInt("argInitialPos"));
    }

    private int favouriteIcon(ArticleActivity activity) {
        ImageView icon = activity.findViewById(R.id.iv_add_fav);
        // The drawable's source resource id lets tests compare it with the active and inactive
        // favourite drawables.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private List<String> storedFavourites() {
        List<String> ids = new ArrayList<>();
        // Reads person-1's favourites array straight from the server's store and returns the ids
        // in stored order.
        for (JsonElement f : standIn.server.store().get("person", "person-1")
                .getAsJsonObject("attributes").getAsJsonArray("favourites")) {
            ids.add(f.getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }

    @Test
    public void articleShowsItsPartsAndAGalleryTapOpensTheMediaPager() {
        ArticleActivity activity = open(article("art-1"));
        StandIn.await(() -> loaded(activity));

        List<Integer> types = viewTypes(activity);
        // header, header image, text, section titles, gallery, video, document, contact, audio
        for (int type : new int[]{0, 1, 2, 4, 5, 6, 7, 8, 9}) {
            assertTrue("view type " + type + " in " + types, types.contains(type));
        }
        assertEquals("New electric roadster unveiled",
                ((TextView) row(activity, 0).findViewById(R.id.tv_article_header_title)).getText().toString());

        Bundle pager = tapFirstGalleryImage(activity);
        // Type 0 and the from-article flag tell the pager that images opened from an article.
        assertEquals("em-img-1", pagedId(pager));
        assertEquals(0, pager.getInt("argDownloadType"));
        assertTrue(pager.getBoolean("argComesFromArticle"));
    }

    @Test
    public void withoutHeaderImageAGalleryTapStillOpensTheTappedImage() {
        // art-8 has no header image, yet the first gallery tap must still open that image,
        // em-img-2.
        ArticleActivity activity = open(article("art-8"));
        StandIn.await(() -> loaded(activity));

        assertEquals("em-img-2", pagedId(tapFirstGalleryImage(activity)));
    }

    @Test
    public void aGalleryImageWithoutShelfNumberIsSortedLast() {
        JsonObject image = standIn.server.store().get("editorial-media", "em-img-2");
        // Without mars-shelf-number, em-img-2 sorts after the images that have one, so art-8's
        // first gallery image becomes em-img-3.
        image.getAsJsonObject("attributes").remove("mars-shelf-number");
        standIn.server.store().put("editorial-media", image.toString());
        ArticleActivity activity = open(article("art-8"));
        StandIn.await(() -> loaded(activity));

        assertEquals("em-img-3", pagedId(tapFirstGalleryImage(activity)));
    }

    @Test
    public void aGalleryImageMissingFromTheResponseIsLeftOut() {
        // Removing em-img-2 from the store means the article response lacks it. The pager list
        // must leave it out while still starting at em-img-1.
        standIn.server.store().remove("editorial-media", "em-img-2");
        ArticleActivity activity = open(article("art-1"));
        StandIn.await(() -> loaded(activity));

        Bundle pager = tapFirstGalleryImage(activity);
        assertEquals("em-img-1", pagedId(pager));
        assertFalse(pager.getStringArrayList("argDownloadContent").contains("em-img-2"));
    }

    @Test
    public void anArticleWithoutMediaCountShowsItsSectionsWithCountZero() {
        JsonObject art = standIn.server.store().get("articles", "art-1");
        // Without media-count, the section title row of type 4 still shows, with the count "0".
        art.getAsJsonObject("attributes").remove("media-count");
        standIn.server.store().put("articles", art.toString());
        ArticleActivity activity = open(article("art-1"));
        StandIn.await(() -> loaded(activity));

        View gallery = row(activity, viewTypes(activity).indexOf(4));
        assertEquals("0", ((TextView) gallery.findViewById(R.id.tv_section_number)).getText().toString());
    }

    @Test
    public void aGalleryRowBoundAgainWithFewerImagesHidesTheSlotsOfTheRowBefore() {
        // Builds an adapter with two gallery rows of three and one URLs, and binds the same holder
        // to row 0 and then row 1, as recycling would. The image slots 2 and 3 filled by the first
        // bind must then be invisible.
        ArticleActivity activity = open(article("art-1"));
        List<RequestState> rows = new ArrayList<>();
        for (List<String> urls : List.of(List.of("http://127.0.0.1:8765/media/a", "http://127.0.0.1:8765/media/b",
                "http://127.0.0.1:8765/media/c"), List.of("http://127.0.0.1:8765/media/d"))) {
            StringListHolder names = new StringListHolder();
            names.setNames(urls);
            rows.add(new RequestState(5, names));
            rows.get(rows.size() - 1).setFlag(true);
        }
        // Only the row list and the activity are given; the other four constructor arguments are
        // null.
        ArticleAdapter adapter = new ArticleAdapter(rows, activity, null, null, null, null);
        RecyclerView.ViewHolder row = adapter.createViewHolder(list(activity), 5);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        assertEquals(View.INVISIBLE, row.itemView.findViewById(R.id.iv_article_images_2).getVisibility());
        assertEquals(View.INVISIBLE, row.itemView.findViewById(R.id.iv_article_images_3).getVisibility());
    }

    @Test
    public void whenTheServerFailsTheCachedPreMediaCopyShows() {
        Bundle extras = preMedia("pm-1", false);
        // The first open loads the pre-media article while the server still answers normally.
        ArticleActivity first = open(extras);
        StandIn.await(() -> loaded(first));

        standIn.server.failWith(500);
        ArticleActivity again = open(extras);
        // The wait also ends if the error shows, so a missing cached copy fails on the assertions
        // below. The cached copy's first row has view type 10, and the error layout stays gone.
        StandIn.await(() -> loaded(again) || errorShown(again));

        assertEquals(Integer.valueOf(10), viewTypes(again).get(0));
        assertEquals(View.GONE, again.findViewById(R.id.error_layout).getVisibility());
    }

    @Test
    public void withNeitherResponseNorCacheTheErrorLayoutShowsAndRetryLoads() {
        // An id the server doesn't know shows the error layout.
        ArticleActivity unknown = open(article("art-unknown"));
        StandIn.await(() -> errorShown(unknown));

        standIn.server.failWith(500);
        ArticleActivity failing = open(article("art-2"));
        StandIn.await(() -> errorShown(failing));
        // After failWith(0), the request made by the retry button loads the article, and the error
        // layout is hidden again.
        standIn.server.failWith(0);
        failing.findViewById(R.id.button_error).performClick();
        StandIn.await(() -> loaded(failing));
        assertEquals(View.GONE, failing.findViewById(R.id.error_layout).getVisibility());
    }

    @Test
    public void favouriteTogglesTheIconAndTheStoredFavourites() {
        // With a session, the first tap adds art-1 to person-1's stored favourites and the second
        // removes it. Each wait needs both the server store and the icon to match.
        Preferences.setSessionToken(RuntimeEnvironment.getApplication(), "stand-in-session-jane");
        ArticleActivity activity = open(article("art-1"));
        StandIn.await(() -> loaded(activity));

        activity.findViewById(R.id.iv_add_fav).performClick();
        StandIn.await(() -> storedFavourites().contains("art-1") && favouriteIcon(activity) == R.drawable.favorite_active_blue);

        activity.findViewById(R.id.iv_add_fav).performClick();
        StandIn.await(() -> !storedFavourites().contains("art-1") && favouriteIcon(activity) == R.drawable.favorite_inactive_black);
    }

    @Test
    public void favouriteWithoutSessionPromptsTheLoginPage() {
        // No session token is set here, so the favourite tap shows the add-my-content dialog. Its
        // login button opens WebViewActivity with the login URL in argUrl.
        ArticleActivity activity = open(article("art-1"));
        StandIn.await(() -> loaded(activity));

        activity.findViewById(R.id.iv_add_fav).performClick();
        StandIn.await(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_add_my_content_dialog") != null);
        DialogFragment prompt = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_add_my_content_dialog");
        prompt.requireView().findViewById(R.id.button_login).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/user/login-user", next.getBundleExtra("bundle_extra").getString("argUrl"));
    }

    @Test
    public void theLoginPromptComesBackWhenTheActivityIsRecreated() {
        // launch keeps the controller for recreate(). After it, the dialog is looked up by tag in
        // the new activity's fragment manager, and its login button still works.
        ActivityController<ArticleActivity> screen = launch(article("art-1"));
        StandIn.await(() -> loaded(screen.get()));
        screen.get().findViewById(R.id.iv_add_fav).performClick();
        StandIn.await(() -> screen.get().getSupportFragmentManager().findFragmentByTag("fragment_add_my_content_dialog") != null);

        screen.recreate();
        DialogFragment prompt = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("fragment_add_my_content_dialog");
        prompt.requireView().findViewById(R.id.button_login).performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCalendarPromptComesBackWithItsEntryWhenTheActivityIsRecreated() {
        // Passing true for the calendar flag shows the calendar prompt. After recreation, the
        // prompt under its tag still carries the entry's title.
        ActivityController<ArticleActivity> screen = launch(preMedia("pm-1", true));
        StandIn.await(() -> loaded(screen.get()));

        screen.recreate();
        DialogFragment prompt = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("fragment_download_calendar");
        assertEquals("Embargo ends: Compact SUV", ((TextView) prompt.requireView().findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void calendarPromptAsksOnceThenInsertsTheEmbargoDates() {
        // Granting WRITE_CALENDAR in advance leaves only the app's own consent dialog in the flow.
        // The header row lists three embargo dates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        ArticleActivity activity = open(preMedia("pm-1", true));
        StandIn.await(() -> loaded(activity));
        assertEquals(3, ((LinearLayout) row(activity, 0).findViewById(R.id.embargo_dates)).getChildCount());

        DialogFragment prompt = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_download_calendar");
        // Continue on the prompt, then the positive button of the consent alert. The idle lets the
        // insert intent start.
        prompt.requireView().findViewById(R.id.download_continue).performClick();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Parsing with an explicit offset makes the expected millis independent of the test's time
        // zone. The same instant is expected as both begin and end.
        long embargo = OffsetDateTime.parse("2028-02-01T09:00:00+01:00").toInstant().toEpochMilli();
        Intent insert = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("Embargo ends: Compact SUV", insert.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(embargo, insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(embargo, insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals("The embargo on this press material ends.", insert.getStringExtra(CalendarContract.Events.DESCRIPTION));
        assertEquals("Online", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        // The consent is stored under prefSettingsCalendar, so it carries over to the next tap.
        assertTrue(Preferences.getBoolean("prefSettingsCalendar", activity));

        // with the consent stored, the row's calendar button inserts straight away
        ShadowAlertDialog.reset();
        // The header row's calendar button starts the insert directly. After the reset, no new
        // alert dialog may appear.
        row(activity, 0).findViewById(R.id.tv_article_embargo_calendar_entry).performClick();
        assertEquals(Intent.ACTION_INSERT, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
