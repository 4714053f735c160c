package testsupport;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.squareup.picasso.Cache;
import com.squareup.picasso.Picasso;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.database.RealmProvider;
import app.dialer.AddContentDialogs;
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
        // Empties the default Realm before the test opens it, so no objects carry over from an
        // earlier test.
        Realm.deleteRealm(new RealmConfiguration.Builder().build());
        resetLoginPrompt();
        androidUrlConnections();
        startProviders();
        // This must run after startProviders: Picasso.get() needs the context that one of those
        // providers gives it.
        clearImageCache();
        // Port 8765 is the one in the URLs the tests expect.
        server = StandInServer.start(8765);
    }

    /**
     * Picasso's memory cache outlives a test as well; an image that an earlier test loaded would
     * be laid out at once, at its full size.
     */
    private static void clearImageCache() {
        try {
            java.lang.reflect.Field cache = Picasso.class.getDeclaredField("cache");
            cache.setAccessible(true);
            ((Cache) cache.get(Picasso.get())).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The login prompt is shown once per process (a static flag); each test is a new app start,
     * while Robolectric keeps the app's statics between tests.
     */
    private static void resetLoginPrompt() {
        try {
            java.lang.reflect.Field shown = AddContentDialogs.class.getDeclaredField("dialogShown");
            shown.setAccessible(true);
            shown.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Gives the JVM the URL connections Android has, OkHttp's (the JVM's refuse PATCH); a JVM
     * takes this once, and keeps it for every later test and sandbox.
     */
    public static void androidUrlConnections() {
        // The flag is a system property because Robolectric gives each sandbox fresh statics,
        // while the JVM is shared. A second setURLStreamHandlerFactory call would throw an Error.
        if (System.getProperty("standin.urlconnections") == null) {
            java.net.URL.setURLStreamHandlerFactory(new com.squareup.okhttp.OkUrlFactory(new com.squareup.okhttp.OkHttpClient()));
            System.setProperty("standin.urlconnections", "okhttp");
        }
    }

    /**
     * Creates the manifest's content providers, as Android does when the app's process starts
     * (Robolectric leaves them to the test), e.g. the one that gives Picasso its context.
     */
    public static void startProviders() {
        Context context = RuntimeEnvironment.getApplication();
        try {
            ProviderInfo[] providers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
            // providers is null when the manifest declares none.
            for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
                Class<? extends ContentProvider> type =
                        Class.forName(provider.name).asSubclass(ContentProvider.class);
                // FileProvider needs no instance for getUriForFile, and one created here would
                // cache the first test's files directory for the whole run
                if (!FileProvider.class.isAssignableFrom(type)) {
                    Robolectric.buildContentProvider(type).create(provider);
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void after() {
        server.stop();
        RealmProvider.getRealmInstance();
    }

    /**
     * The condition is checked first, so one that already holds returns without running the
     * looper. The wait fails after about 10 s.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep lets work on other threads, such as network calls, finish and post
                // their results for the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
