/*
 * Tests the Realm caching of localized requests made through ApiClient against the event host,
 * with credentials from ApiConfig. fetch passes the same AtomicReference setter for success and
 * error, so an error result fails at the cast to MediaData. Tests then query Realm directly for
 * the MediaData row under its primary key and for Resource rows by id and type.
 */
package app.network.requests;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import app.api.ApiClient;
import app.api.ApiConfig;
import app.database.RealmProvider;
import app.network.model.MediaData;
import app.network.model.Resource;
import io.realm.Realm;
import testsupport.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RealmCachedRequestTest {
    @Rule
    public StandIn standIn = new StandIn();

    private MediaData fetch(String endpoint, boolean useToc) {
        AtomicReference<Object> result = new AtomicReference<>();
        ApiConfig config = ApiConfig.getInstance();
        ApiClient.configure(config.getEventHost()).getLocalized(endpoint, config.getEventUser(), config.getEventPassword(),
                false, useToc, result::set, result::set);
        StandIn.await(() -> result.get() != null);
        return (MediaData) result.get();
    }

    @Test
    public void aTocDocumentIsParsedCachedUnderItsKeyAndReadBackByIdAndType() {
        MediaData delivered = fetch("/v1/tocs/toc-1", true);
        assertEquals("toc-1", delivered.getData().first().getId());

        Realm realm = RealmProvider.getRealmInstance();
        // The toc document is stored under primKey tocstoc-1toc, and its first resource keeps the
        // parsed attributes.
        MediaData cached = realm.where(MediaData.class).equalTo("primKey", "tocstoc-1toc").findFirst();
        assertNotNull(cached);
        assertEquals("Spring Test Drive 2028", cached.getData().first().getAttributes().getTitle());

        // Included entries are stored as Resources under their own type, so te-4 exists as
        // toc-entries but not as events.
        Resource entry = realm.where(Resource.class).equalTo("id", "te-4").equalTo("type", "toc-entries").findFirst();
        assertEquals("Experts on site", entry.getAttributes().getTitle());
        assertNull(realm.where(Resource.class).equalTo("id", "te-4").equalTo("type", "events").findFirst());
    }

    @Test
    public void aNonTocResponseReplacesTheCachedRowsOfItsType() {
        // Without useToc, both responses share the events key, so the second replaces the first
        // and leaves one tocs row.
        fetch("/v1/tocs/toc-1", false);
        fetch("/v1/tocs/toc-2", false);

        Realm realm = RealmProvider.getRealmInstance();
        assertEquals("toc-2", realm.where(MediaData.class).equalTo("primKey", "events").findFirst().getData().first().getId());
        assertEquals(1, realm.where(Resource.class).equalTo("type", "tocs").findAll().size());
    }
}
