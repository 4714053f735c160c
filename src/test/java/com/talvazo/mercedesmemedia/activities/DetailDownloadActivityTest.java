/*
 * Tests DetailDownloadActivity, the media pager, under Robolectric. loadArticle fills Realm
 * through PreMediaLoader with an article's media. launch then opens the pager with a list of ids,
 * a download type and whether it comes from an article, and idles the main looper. Tests find the
 * page on screen by the pager's scroll offset, switch pages without animation and check titles,
 * the zoom intent and favourites stored on the StandIn server. They also cover download and share,
 * request-queue reuse, recreation, error pages for bare or unknown ids, video playback, and
 * bookmarked items fetched through FavoriteRepository.
 */
package com.talvazo.mercedesmemedia.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mbusa.memedia.android.R;
import com.talvazo.mercedesmemedia.MeMediaApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.database.FileDownloader;
import app.database.PreMediaLoader;
import app.database.RealmProvider;
import app.feed.FavoriteRepository;
import app.network.model.MediaData;
import app.network.model.Resource;
import preferences.Preferences;
import testsupport.StandIn;

import com.android.volley.NetworkDispatcher;
import com.android.volley.VolleyError;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.koin.java.KoinJavaComponent.get;
import static org.robolectric.Shadows.shadowOf;

/** The media pager as an article opens it: the article is loaded into Realm first, as ArticleActivity does. */
@RunWith(RobolectricTestRunner.class)
public class DetailDownloadActivityTest {
    @Rule
    public StandIn standIn = new StandIn();

    private void loadArticle(String articleId) {
        AtomicBoolean done = new AtomicBoolean();
        // Blocks until onSuccess sets the flag; onError throws an AssertionError carrying the
        // VolleyError. The first argument passed is null.
        PreMediaLoader.getInstance().fetchArticleTeaser(null, articleId, new PreMediaLoader.PreMediaListener() {
            @Override
            public void onSuccess(MediaData mediaData) {
                done.set(true);
            }

            @Override
            public void onError(VolleyError error) {
                throw new AssertionError(error);
            }
        });
        StandIn.await(done::get);
    }

    private DetailDownloadActivity open(boolean fromArticle, int type, String... ids) {
        return launch(fromArticle, type, ids).get();
    }

    private static ActivityController<DetailDownloadActivity> launch(boolean fromArticle, int type, String... ids) {
        Bundle extras = new Bundle();
        // The ids may repeat; the pager gets one page per entry.
        extras.putStringArrayList("argDownloadContent", new ArrayList<>(Arrays.asList(ids)));
        extras.putBoolean("argComesFromArticle", fromArticle);
        // The article id is always art-1, whatever ids are paged.
        extras.putString("argArticleId", "art-1");
        extras.putInt("argDownloadType", type);
        Intent intent = new Intent(MeMediaApplication.getAppContext(), DetailDownloadActivity.class)
                .putExtra("bundle_extra", extras);
        ActivityController<DetailDownloadActivity> controller =
                Robolectric.buildActivity(DetailDownloadActivity.class, intent).setup();
        // Idling lets the pager create its first pages before a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Puts a resource without attributes in the store, under an id and type. */
    private static void storeBare(String id, String type) {
        // The resource has only an id and a type. copyToRealmOrUpdate, run inside a transaction as
        // Realm writes require, inserts it or overwrites a stored one.
        Resource bare = new Resource();
        bare.setId(id);
        bare.setType(type);
        RealmProvider.getRealmInstance().executeTransaction(realm -> realm.copyToRealmOrUpdate(bare));
    }

    /** The page on screen. */
    private static View shown(DetailDownloadActivity activity) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The page on screen is the child whose left edge equals the pager's scroll offset. With
        // page width W and current item 8, that is the child at 8W. If none matches, the test
        // fails.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page on screen");
    }

    private static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    private List<String> storedFavourites(String personId) {
        List<String> ids = new ArrayList<>();
        // Reads the given person's favourites from the server's store and returns the ids in
        // stored order.
        for (JsonElement favourite : standIn.server.store().get("person", personId)
                .getAsJsonObject("attributes").getAsJsonArray("favourites")) {
            ids.add(favourite.getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }

    @Test
    public void pagesThroughTheMediaAndZoomsOnTheShownImage() {
        loadArticle("art-1");
        // nine pages: page 4, never created on the way from 0 to 8, gives its URL from Realm
        DetailDownloadActivity activity = open(true, 0, "em-img-1", "em-img-2", "em-img-3", "em-img-1",
                "em-img-2", "em-img-3", "em-img-1", "em-img-2", "em-img-3");
        // The pager opens on position 0, whose title is the front view.
        assertEquals("Roadster E front view", text(shown(activity), R.id.file_title));

        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Jumps to the last page without animation, and the idle creates it before the tap. The
        // zoom intent carries all nine URLs, and Position points at em-img-3.
        pager.setCurrentItem(8, false);
        shadowOf(Looper.getMainLooper()).idle();
        shown(activity).findViewById(R.id.car_detail_img).performClick();
        Intent zoom = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZoomActivity.class.getName(), zoom.getComponent().getClassName());
        Bundle extras = zoom.getBundleExtra("bundle_extra");
        List<String> urls = extras.getStringArrayList("ImageURL");
        assertEquals(9, urls.size());
        assertTrue(urls.get(extras.getInt("Position")).contains("em-img-3"));

        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // getCurrentMediaId follows the current item: position 1 is em-img-2.
        assertEquals("em-img-2", activity.getCurrentMediaId());
        assertEquals("Roadster E side view", text(shown(activity), R.id.file_title));
    }

    @Test
    public void theFavouriteIconFollowsTheStoredFavouriteOfThePage() {
        // The favourites checked below are person-2's.
        Preferences.setSessionToken(MeMediaApplication.getAppContext(), "stand-in-session-john");
        loadArticle("art-1");
        DetailDownloadActivity activity = open(true, 0, "em-img-1", "em-img-2");
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();

        // The tap adds only the current page's id, em-img-2, as the exact list check shows.
        activity.findViewById(R.id.favorite_image).performClick();
        StandIn.await(() -> storedFavourites("person-2").contains("em-img-2"));
        assertEquals(Arrays.asList("em-img-2"), storedFavourites("person-2"));

        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Page 0's image is not a favourite. Moving back to page 1 must show the active icon
        // again, from the stored state rather than the earlier tap.
        assertFalse(get(FavoriteRepository.class).isFavorite("em-img-1"));
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.favorite_active_blue,
                shadowOf(((android.widget.ImageView) activity.findViewById(R.id.favorite_image)).getDrawable())
                        .getCreatedFromResId());

        // A second tap removes it, and the wait ends once person-2's list is empty.
        activity.findViewById(R.id.favorite_image).performClick();
        StandIn.await(() -> storedFavourites("person-2").isEmpty());
    }

    @Test
    public void downloadWritesTheFileAndSharesItThroughTheFileProvider() {
        // a shelf number with a dot: the file name keeps it and its extension
        JsonObject image = standIn.server.store().get("editorial-media", "em-img-1");
        image.getAsJsonObject("attributes").addProperty("mars-shelf-number", "A.1001");
        standIn.server.store().put("editorial-media", image.toString());
        loadArticle("art-1");
        DetailDownloadActivity activity = open(true, 0, "em-img-1", "em-img-2");
        activity.findViewById(R.id.download_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The download dialog gets the URL of the original image as ImageUrl. Tapping continue
        // starts the download.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("fragment_download_info");
        assertEquals("http://127.0.0.1:8765/media/editorial-media/em-img-1/original/em-img-1.png",
                dialog.getArguments().getString("ImageUrl"));
        dialog.getView().findViewById(R.id.download_continue).performClick();

        // The download runs asynchronously, so the test waits for the share intent to start.
        StandIn.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The URI uses the package name plus ".mefileprovider" as its authority, and maps to the
        // "shared" folder under the files dir. The file name keeps the shelf number and ends in
        // .jpeg, and the file must not be empty.
        assertEquals(activity.getPackageName() + ".mefileprovider", uri.getAuthority());
        File file = new File(new File(activity.getFilesDir(), "shared"), uri.getLastPathSegment());
        assertEquals("/shared/" + file.getName(), uri.getPath());
        assertEquals("Picture_A.1001.jpeg", file.getName());
        assertTrue(file.length() > 0);
    }

    private static int volleyDispatchers() {
        // Counts the live Volley NetworkDispatcher threads; each new RequestQueue would start more
        // of them.
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof NetworkDispatcher && thread.isAlive()) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void downloadsShareOneRequestQueue() {
        String url = "http://127.0.0.1:8765/media/editorial-media/em-img-1";
        // The count after the first download is the baseline. A second download through the same
        // FileDownloader must not add dispatchers.
        FileDownloader.getInstance().download(url, "front.png", MeMediaApplication.getAppContext(), null);
        int dispatchers = volleyDispatchers();
        FileDownloader.getInstance().download(url, "side.png", MeMediaApplication.getAppContext(), null);
        assertEquals(dispatchers, volleyDispatchers());
    }

    @Test
    public void thePagesAndTheDownloadDialogComeBackWhenTheActivityIsRecreated() {
        loadArticle("art-1");
        ActivityController<DetailDownloadActivity> screen = launch(true, 0, "em-img-1", "em-img-2");
        screen.get().findViewById(R.id.download_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After recreation, the first page's title and the download dialog with its continue
        // button are back.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Roadster E front view", text(shown(screen.get()), R.id.file_title));
        DialogFragment dialog = (DialogFragment) screen.get().getSupportFragmentManager()
                .findFragmentByTag("fragment_download_info");
        assertEquals(View.VISIBLE, dialog.requireView().findViewById(R.id.download_continue).getVisibility());
    }

    @Test
    public void aStoredMediaWithoutAttributesShowsTheError() {
        loadArticle("art-1");
        // A stored media with no attributes shows the error layout on its page.
        storeBare("em-bare", "editorial-media");
        DetailDownloadActivity activity = open(true, 0, "em-bare");
        assertEquals(View.VISIBLE, shown(activity).findViewById(R.id.error_layout).getVisibility());
    }

    @Test
    public void anUnknownIdShowsTheErrorAndHidesTheFooter() {
        loadArticle("art-1");
        // An id found neither in Realm nor on the server shows the error, and the footer is
        // hidden.
        DetailDownloadActivity activity = open(true, 0, "em-img-404");
        assertEquals(View.VISIBLE, shown(activity).findViewById(R.id.error_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.footer_layout).getVisibility());
    }

    @Test
    public void aVideoPlaysFromTheStandInWithTheEventCredentials() {
        loadArticle("art-1");
        // Type 2 opens a video page. A positive duration shows the media was prepared, and the
        // player must report no error.
        DetailDownloadActivity activity = open(true, 2, "em-vid-1");
        PlayerView player = shown(activity).findViewById(R.id.media_player_view);
        StandIn.await(() -> player.getPlayer().getDuration() > 0);
        assertEquals(null, player.getPlayer().getPlayerError());
    }

    @Test
    public void aBookmarkedImageIsLoadedThroughItsArticle() {
        // fromArticle is false here, so the image is loaded through its article. blockingAwait
        // makes the favourites fetch finish before the pager opens, and the wait then checks the
        // title and shelf number.
        Preferences.setSessionToken(MeMediaApplication.getAppContext(), "stand-in-session-jane");
        get(FavoriteRepository.class).fetchFavorites().blockingAwait();
        DetailDownloadActivity activity = open(false, 0, "em-img-2");
        StandIn.await(() -> "Roadster E side view".equals(text(shown(activity), R.id.file_title)));
        assertEquals("A-1002", text(shown(activity), R.id.shelf_number));
    }

    @Test
    public void aBookmarkedLivestreamCaptureIsTitledFromItsLivestream() {
        // Adds a capture favourite whose context is livestream ls-1 to person-2. The session is
        // then set and the favourites fetched, so the pager titles the page from the livestream.
        JsonObject person = standIn.server.store().get("person", "person-2");
        person.getAsJsonObject("attributes").getAsJsonArray("favourites").add(JsonParser.parseString(
                "{\"id\":\"cap-1\",\"type\":\"capture\",\"attributes\":{\"addedAt\":\"2026-05-05T09:00:00+0000\","
                        + "\"updatedAt\":\"2026-05-05T09:00:00+0000\",\"downloadUrl\":\"{server}/media/editorial-media/em-img-1\"},"
                        + "\"relationships\":{\"context\":{\"id\":\"ls-1\",\"type\":\"livestreams\",\"documents\":[]}}}"));
        standIn.server.store().put("person", person.toString());
        Preferences.setSessionToken(MeMediaApplication.getAppContext(), "stand-in-session-john");
        get(FavoriteRepository.class).fetchFavorites().blockingAwait();

        DetailDownloadActivity activity = open(false, 5, "cap-1");
        StandIn.await(() -> "Opening keynote".equals(text(shown(activity), R.id.file_title)));
    }

    @Test
    public void aBookmarkedDocumentStoredWithoutAttributesShowsNoDate() {
        // Adds a document favourite and stores a bare resource under its id. Opened with type 4,
        // its page hides the published-date title.
        JsonObject person = standIn.server.store().get("person", "person-2");
        person.getAsJsonObject("attributes").getAsJsonArray("favourites").add(JsonParser.parseString(
                "{\"id\":\"doc-bare\",\"type\":\"document\",\"attributes\":{\"addedAt\":\"2026-05-05T09:00:00+0000\","
                        + "\"updatedAt\":\"2026-05-05T09:00:00+0000\"}}"));
        standIn.server.store().put("person", person.toString());
        Preferences.setSessionToken(MeMediaApplication.getAppContext(), "stand-in-session-john");
        get(FavoriteRepository.class).fetchFavorites().blockingAwait();
        storeBare("doc-bare", "documents");

        DetailDownloadActivity activity = open(false, 4, "doc-bare");
        assertEquals(View.GONE, shown(activity).findViewById(R.id.published_at_title).getVisibility());
    }
}
