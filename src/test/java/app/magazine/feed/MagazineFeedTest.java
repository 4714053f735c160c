/*
 * Tests MagazineFeedViewModel as resolved from the app's Koin container, reading results from its
 * feeds subject. load calls loadFeeds(null) and waits until the subject holds either a value or an
 * error, and loaded turns an error into a test failure. Expected titles come from the StandIn
 * server's teaser store, so the assertions follow its data.
 */
package app.magazine.feed;

import com.google.gson.JsonElement;
import com.talvazo.mercedesmemedia.MeMediaApplication;
import com.talvazo.mercedesmemedia.dao.model.MagazineFeedItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import preferences.Preferences;
import retrofit2.HttpException;
import testsupport.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.koin.java.KoinJavaComponent.get;

/** The magazine feed as its screen drives it: the view model from the app's Koin module. */
@RunWith(RobolectricTestRunner.class)
public class MagazineFeedTest {
    @Rule
    public StandIn standIn = new StandIn();

    private final MagazineFeedViewModel model = get(MagazineFeedViewModel.class);

    private void load() {
        model.loadFeeds(null);
        // The subject can hold a value or a throwable, so waiting on either lets a failed load
        // surface instead of the wait timing out.
        StandIn.await(() -> model.getFeedsSubject().hasValue() || model.getFeedsSubject().hasThrowable());
    }

    private List<MagazineFeedItem> loaded() {
        load();
        if (model.getFeedsSubject().hasThrowable()) {
            throw new AssertionError(model.getFeedsSubject().getThrowable());
        }
        return model.getFeedsSubject().getValue();
    }

    private String title(String teaserId) {
        return standIn.server.store().get("teasers", teaserId)
                .getAsJsonObject("attributes").get("title").getAsString();
    }

    @Test
    public void loadsTheHomeMagazinesTeasersWithoutTheTopSection() {
        List<String> titles = new ArrayList<>();
        for (MagazineFeedItem item : loaded()) {
            titles.add(item.getTitle());
        }
        // Five teasers, ts-1 to ts-5 in that order, are expected; no item from the top section
        // appears.
        assertEquals(Arrays.asList(title("ts-1"), title("ts-2"), title("ts-3"), title("ts-4"), title("ts-5")),
                titles);
    }

    @Test
    public void aFailedLoadEndsInAnErrorAndTheNextLoadRecovers() {
        standIn.server.failWith(500);
        load();
        assertTrue(model.getFeedsSubject().getThrowable() instanceof HttpException);

        // failWith(0) is used here to end the failures, and a new load delivers all five items
        // again.
        standIn.server.failWith(0);
        assertEquals(5, loaded().size());
    }

    @Test
    public void favouritingACardStoresItAtTheUserApi() {
        // Favouriting needs a session; with this token, the server stores the favourite under
        // person-2.
        Preferences.setSessionToken(MeMediaApplication.getAppContext(), "stand-in-session-john");
        MagazineFeedItem item = loaded().get(0);

        model.addFavorite(item).blockingAwait();

        List<String> stored = new ArrayList<>();
        for (JsonElement favourite : standIn.server.store().get("person", "person-2")
                .getAsJsonObject("attributes").getAsJsonArray("favourites")) {
            stored.add(favourite.getAsJsonObject().get("id").getAsString());
        }
        // Only the card's article id ends up among that person's favourites, and the feed's first
        // item then reports isFavorite.
        assertEquals(Arrays.asList(item.getArticleId()), stored);
        StandIn.await(() -> model.getFeedsSubject().getValue().get(0).isFavorite());
    }

    @Test
    public void favouritingWithoutASessionIsRefusedWith401() {
        // Without a session token, the user API answers 401, which blockingAwait throws as an
        // HttpException.
        MagazineFeedItem item = loaded().get(0);
        try {
            model.addFavorite(item).blockingAwait();
            fail("stored without a session");
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
    }
}
