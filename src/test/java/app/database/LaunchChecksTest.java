/*
 * Tests the compatibility check and the sundown (kill switch) fetch through their listener
 * callbacks, against the StandIn rule's server. Each helper registers a listener that puts either
 * the parsed answer or the VolleyError into one AtomicReference. It then polls until that
 * reference is set, so callers cast the result to whichever type the case expects. Before calling
 * a helper, a test changes what the server answers by putting JSON into its store or by making it
 * fail with a status.
 */
package app.database;

import com.android.volley.VolleyError;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import app.network.model.KillswitchContent;
import app.network.model.MediaData;
import testsupport.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The version check and kill switch the splash runs behind its gate, driven as its listeners do. */
@RunWith(RobolectricTestRunner.class)
public class LaunchChecksTest {
    /**
     * Supplies the server whose store contents and failures the tests set up.
     */
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Runs the check for app version 2.0.0 and returns MediaData on success or the VolleyError on
     * failure; a cast in the caller fails if the other outcome arrived.
     */
    private Object checkCompatibility() {
        AtomicReference<Object> result = new AtomicReference<>();
        CompatibilityChecker.getInstance().checkCompatibility("2.0.0", new CompatibilityChecker.CompatibilityListener() {
            @Override
            public void onSuccess(MediaData mediaData) {
                result.set(mediaData);
            }

            @Override
            public void onError(VolleyError error) {
                result.set(error);
            }
        });
        // The callbacks arrive asynchronously, so the helper waits until either listener has
        // stored its value.
        StandIn.await(() -> result.get() != null);
        return result.get();
    }

    private Object fetchSundown() {
        AtomicReference<Object> result = new AtomicReference<>();
        SundownCache.getInstance().fetchSundown(new SundownCache.SundownListener() {
            @Override
            public void onSuccess(KillswitchContent sundown) {
                result.set(sundown);
            }

            @Override
            public void onError(VolleyError error) {
                result.set(error);
            }
        });
        StandIn.await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void aSupportedVersionIsValid() {
        MediaData answer = (MediaData) checkCompatibility();
        assertTrue(answer.getMeta().isVersionValid());
    }

    @Test
    public void anUnsupportedVersionCarriesTheBlockingTextsOrLeavesThemToTheSundownNotice() {
        // A minimum of 2.1.0 makes the 2.0.0 check invalid; when title and text are present, they
        // come back unchanged, HTML tags included.
        standIn.server.store().put("compatibility", "{\"id\":\"android\",\"attributes\":{\"minimum-version\":\"2.1.0\","
                + "\"title\":\"Update needed\",\"text\":\"Install <b>2.1</b>\"}}");
        MediaData answer = (MediaData) checkCompatibility();
        assertFalse(answer.getMeta().isVersionValid());
        assertEquals("Update needed", answer.getAttributes().getTitle());
        assertEquals("Install <b>2.1</b>", answer.getAttributes().getText());

        // Without attributes the answer carries none, and the sundown notice supplies the title
        // and button label instead.
        standIn.server.store().put("compatibility", "{\"id\":\"android\",\"attributes\":{\"minimum-version\":\"2.1.0\"}}");
        answer = (MediaData) checkCompatibility();
        assertFalse(answer.getMeta().isVersionValid());
        assertNull(answer.getAttributes());
        KillswitchContent notice = (KillswitchContent) fetchSundown();
        assertEquals("A new press app is coming", notice.getTitle());
        assertEquals("Learn more", notice.getButton().getLabel());
    }

    @Test
    public void aServerErrorReachesTheSplashAsAnErrorStatusAndANoticeIsReusedForTenMinutes() {
        KillswitchContent first = (KillswitchContent) fetchSundown();
        // From here every request fails with 500. The compatibility error keeps that status, and
        // assertSame expects the notice fetched just before as the very same object rather than a
        // new fetch.
        standIn.server.failWith(500);
        assertEquals(500, ((VolleyError) checkCompatibility()).networkResponse.statusCode);
        assertSame(first, fetchSundown());
    }
}
