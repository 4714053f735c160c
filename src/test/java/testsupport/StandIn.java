package testsupport;

import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import app.database.RealmProvider;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import stub.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server on the port the app's settings name and empties the Realm store
 * around each test; await() runs the main looper until the app's callbacks have arrived.
 */
public class StandIn extends ExternalResource {
    public StandInServer server;

    @Override
    protected void before() throws java.io.IOException {
        Realm.deleteRealm(new RealmConfiguration.Builder().build());
        server = StandInServer.start(8765);
        // A device creates the manifest's providers at start; Robolectric only when asked.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @Override
    protected void after() {
        server.stop();
        RealmProvider.getRealmInstance();
    }

    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
