/*
 * Drives MainActivity under Robolectric against the server held by the StandIn rule, switches to
 * page 3 and checks what the bookmarks fragment shows: favourites grouped by day with per-day
 * counts, removals confirmed through a dialog, rows bound again, the login prompt and favourites
 * kept on the device. Each test first edits the server's store or Preferences, then calls
 * openBookmarks, which must run before any helper that reads activity or the list. The helpers
 * poll with StandIn.await until asynchronous loads reach the views, then read row texts or click
 * view holders by adapter position.
 */
package app.detail;

import android.view.View;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mbusa.memedia.android.R;
import com.talvazo.mercedesmemedia.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import preferences.Preferences;
import testsupport.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The bookmarks tab (MainActivity's page 3) against the stand-in's user API. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksFragmentTest {
    /**
     * Format for a text-snippet favourite whose three placeholders are id, addedAt and updatedAt;
     * snippet() fills the last two with the same time.
     */
    private static final String SNIPPET = "{\"id\":\"%s\",\"type\":\"textSnippet\",\"attributes\":{\"addedAt\":\"%s\","
            + "\"updatedAt\":\"%s\",\"text\":\"Quoted line\"}}";

    /**
     * JUnit applies the rule through this public field; its server's store holds the person and
     * media records that the app fetches.
     */
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Set by openBookmarks; after recreate() on it, screen.get() returns the new activity while
     * the activity field still holds the old one.
     */
    private ActivityController<MainActivity> screen;
    private MainActivity activity;

    private static String snippet(String id, String addedAt) {
        return String.format(SNIPPET, id, addedAt, addedAt);
    }

    /** Adds favourites to Jane's record in the stand-in's store. */
    private void addFavourites(String... favourites) {
        // Reads person-1's record, appends each favourite parsed as JSON to attributes.favourites,
        // and writes the record back with put; call it before openBookmarks so the first load sees
        // the change.
        JsonObject jane = standIn.server.store().get("person", "person-1");
        for (String favourite : favourites) {
            jane.getAsJsonObject("attributes").getAsJsonArray("favourites").add(JsonParser.parseString(favourite));
        }
        standIn.server.store().put("person", jane.toString());
    }

    private View openBookmarks(String session) {
        // With null no token is written, so the logged-out tests open the screen without setting
        // one.
        if (session != null) {
            Preferences.setSessionToken(RuntimeEnvironment.getApplication(), session);
        }
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        activity = screen.get();
        // The bookmarks tab is page 3 of the view pager; its fragment and view appear
        // asynchronously, so the await polls until both exist.
        activity.getViewPager().setCurrentItem(3);
        StandIn.await(() -> bookmarks() != null && bookmarks().getView() != null);
        return bookmarks().getView();
    }

    private Fragment bookmarks() {
        // Finds the tab by type, not tag, among the attached fragments and returns null until the
        // pager has added it, which the await above relies on.
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            if (tab instanceof BookmarksFragment) {
                return tab;
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(View root) {
        return root.findViewById(R.id.recycler_view_my_content);
    }

    /** The texts of one view id in every row shown, top to bottom. */
    private static List<String> rowTexts(View root, int id) {
        RecyclerView list = list(root);
        List<String> texts = new ArrayList<>();
        // Only rows currently laid out as children are read, so rows scrolled out of view are
        // missed; rows without the id are skipped, so day titles and favourite rows can be read
        // separately.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    private static void expandDay(View root, int position) {
        // Clicking the day row at position opens its favourites; the await waits until position +
        // 1, the first row under that day, has a view holder.
        list(root).findViewHolderForAdapterPosition(position).itemView.performClick();
        StandIn.await(() -> list(root).getChildCount() > 0 && list(root).findViewHolderForAdapterPosition(position + 1) != null);
    }

    private static void removeFirstShown(View root) {
        // Position 1 is the first row under day 0, so this assumes expandDay(root, 0) ran first;
        // it clicks that row's delete control, waits for the dialog and confirms with remove_yes.
        list(root).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete_fav).performClick();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.remove_yes).performClick();
    }

    @Test
    public void listsFavouritesByDayNewestDayFirstWithTheirCount() {
        // The added snippet shares the newest day with one favourite already in the record, so the
        // day counts read 2, 1 and 1 and the total reads 4.
        addFavourites(snippet("snip-1", "2026-05-04T12:00:00+0000"));
        View root = openBookmarks("stand-in-session-jane");

        // The total count is the signal that loading finished; the row assertions below read the
        // laid-out list only after it.
        StandIn.await(() -> "4".equals(text(root, R.id.favorite_number)));
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_login).getVisibility());
        assertEquals(List.of("Mon, May 04", "Sun, May 03", "Fri, May 01"), rowTexts(root, R.id.tv_item_day_title));
        assertEquals(List.of("2", "1", "1"), rowTexts(root, R.id.header_favorite_number));
        // the spinner fades out once the list is there
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, root.findViewById(R.id.animation_loading).getVisibility());
    }

    @Test
    public void confirmingARemovalDropsItFromTheListAndTheServer() {
        // This snippet sits alone on the newest day, so expanding day 0 and removing its first row
        // deletes it and that whole day disappears.
        addFavourites(snippet("snip-2", "2026-06-01T12:00:00+0000"));
        View root = openBookmarks("stand-in-session-jane");
        StandIn.await(() -> "4".equals(text(root, R.id.favorite_number)));

        expandDay(root, 0);
        removeFirstShown(root);

        StandIn.await(() -> "3".equals(text(root, R.id.favorite_number)));
        assertFalse(rowTexts(root, R.id.tv_item_day_title).contains("Mon, Jun 01"));
        // Checks the server too: the record's favourites drop from 4 to 3 and no longer mention
        // snip-2.
        JsonArray stored = standIn.server.store().get("person", "person-1")
                .getAsJsonObject("attributes").getAsJsonArray("favourites");
        assertEquals(3, stored.size());
        assertFalse(stored.toString().contains("snip-2"));
    }

    @Test
    public void aRowBoundAgainShowsNoImageOrTitleOfTheFavouriteBefore() {
        // a video whose formats are not there yet has no preview image
        JsonObject video = standIn.server.store().get("editorial-media", "em-vid-1");
        video.getAsJsonObject("attributes").add("formats", new JsonArray());
        standIn.server.store().put("editorial-media", video.toString());
        addFavourites("{\"id\":\"em-vid-1\",\"type\":\"editorial-media\",\"attributes\":{\"addedAt\":\"2026-05-03T07:00:00+0000\","
                        + "\"updatedAt\":\"2026-05-03T07:00:00+0000\",\"mediaType\":\"video\"}}",
                "{\"id\":\"art-8\",\"type\":\"articles\",\"attributes\":{\"addedAt\":\"2026-05-03T09:00:00+0000\","
                        + "\"updatedAt\":\"2026-05-03T09:00:00+0000\"}}",
                "{\"id\":\"cap-1\",\"type\":\"capture\",\"attributes\":{\"addedAt\":\"2026-05-03T10:00:00+0000\","
                        + "\"updatedAt\":\"2026-05-03T10:00:00+0000\",\"timecode\":\"00:01:10\"}}");
        View root = openBookmarks("stand-in-session-jane");
        StandIn.await(() -> "6".equals(text(root, R.id.favorite_number)));
        expandDay(root, 1);
        RecyclerView.Adapter adapter = list(root).getAdapter();
        // A detached view holder of view type 1 is bound by hand to different positions, as
        // recycling does, to check that each bind clears what the favourite before left behind.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list(root), 1);
        // the article (row 3) and the image (row 4) have loaded once both show their titles
        StandIn.await(() -> {
            adapter.bindViewHolder(row, 3);
            String article = text(row.itemView, R.id.title_fav);
            adapter.bindViewHolder(row, 4);
            return !article.isEmpty() && !text(row.itemView, R.id.title_fav).isEmpty();
        });
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.fav_image).getVisibility());
        // Binding row 5 right after image row 4 must leave fav_image GONE; the title is awaited
        // because each favourite's content loads asynchronously.
        StandIn.await(() -> {
            adapter.bindViewHolder(row, 4);
            adapter.bindViewHolder(row, 5);
            return !text(row.itemView, R.id.title_fav).isEmpty();
        });
        assertEquals(View.GONE, row.itemView.findViewById(R.id.fav_image).getVisibility());
        // Row 3 after row 4 must also hide the image, and row 2 after row 3 must show an empty
        // title rather than the article's.
        adapter.bindViewHolder(row, 4);
        adapter.bindViewHolder(row, 3);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.fav_image).getVisibility());
        adapter.bindViewHolder(row, 2);
        assertEquals("", text(row.itemView, R.id.title_fav));
    }

    @Test
    public void anExternalLinkWhoseTeaserDidNotLoadOpensNothing() {
        // Dropping teaser ts-4 from the store leaves its favourite unloaded; clicking that row,
        // position 3 under day 2, must start no activity.
        standIn.server.store().remove("teasers", "ts-4");
        View root = openBookmarks("stand-in-session-jane");
        StandIn.await(() -> "3".equals(text(root, R.id.favorite_number)));
        expandDay(root, 2);

        list(root).findViewHolderForAdapterPosition(3).itemView.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutASessionTheLoginPromptShows() {
        View root = openBookmarks(null);
        // Without a token the no-login layout is awaited, and the logged-in layout must then be
        // GONE.
        StandIn.await(() -> root.findViewById(R.id.layout_no_login).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.layout_login).getVisibility());
    }

    @Test
    public void theNoLoginOptionListsTheFavouritesKeptOnTheDevice() {
        // Favourites kept on the device are a JSON array in Preferences under PREF_FAVORITES,
        // written before the screen opens so the no-login option finds them.
        Preferences.putString(RuntimeEnvironment.getApplication(), "PREF_FAVORITES",
                "[" + snippet("snip-4", "2026-06-03T12:00:00+0000") + "]");
        View root = openBookmarks(null);
        // the first load ends with the prompt and the spinner gone
        StandIn.await(() -> {
            // Advancing the main looper 100 ms per poll lets delayed posts such as the spinner's
            // fade run while the await keeps checking.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return root.findViewById(R.id.animation_loading).getVisibility() == View.INVISIBLE;
        });
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_no_login).getVisibility());

        // The no-login option lists the single favourite kept on the device, so the count reads 1.
        root.findViewById(R.id.button_no_login_mc).performClick();
        StandIn.await(() -> "1".equals(text(root, R.id.favorite_number)));
    }

    @Test
    public void theRemovalDialogComesBackWhenTheActivityIsRecreated() {
        View root = openBookmarks("stand-in-session-jane");
        StandIn.await(() -> "3".equals(text(root, R.id.favorite_number)));
        expandDay(root, 0);
        list(root).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete_fav).performClick();
        // Looking the dialog up by tag checks that it is shown as a fragment, which the fragment
        // manager restores after recreation.
        StandIn.await(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_remove_favourite") != null);

        // recreate() replaces the activity, so the new fragment manager is read through
        // screen.get(); idling the main looper lets the restored dialog build its view.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = screen.get().getSupportFragmentManager().findFragmentByTag("fragment_remove_favourite");
        assertNotNull(dialog.requireView().findViewById(R.id.remove_yes));
    }

    @Test
    public void aRemovalTheServerRefusesWith401OpensTheLoginDialog() {
        // A device favourite plus the token expired-session; the count of 1 confirms the list
        // loaded before the removal is tried.
        Preferences.putString(RuntimeEnvironment.getApplication(), "PREF_FAVORITES",
                "[" + snippet("snip-3", "2026-06-02T12:00:00+0000") + "]");
        View root = openBookmarks("expired-session");
        StandIn.await(() -> "1".equals(text(root, R.id.favorite_number)));

        expandDay(root, 0);
        removeFirstShown(root);

        // The removal request is asynchronous, so the await waits for the fragment tagged
        // fragment_add_my_content_dialog that the 401 should bring up.
        StandIn.await(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_add_my_content_dialog") != null);
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("fragment_add_my_content_dialog");
        assertNotNull(dialog);
    }
}
