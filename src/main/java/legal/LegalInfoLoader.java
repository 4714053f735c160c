/*
 * Runs a Boolean loader through the given LoaderManager. start restarts the loader, whose
 * UpdateLoader registers a broadcast receiver and asks the facade to update the "en" and "de"
 * packages. When the receiver reports the check completed, the value is delivered, and
 * onLoadFinished clears running and calls the callback. stop destroys the loader, and its reset
 * unregisters the receiver. running is true from start until a result arrives or stop is called.
 */
package legal;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Arrays;
import java.util.List;

import app.api.ApiConfig;
import app.legal.LegalInfoFacade;
import app.legal.LegalInfoReceiver;
import app.legal.model.LegalInfoPackageList;
import app.legal.model.LocalLegalInfoPackage;

/**
 * Runs the legal documents update for a screen: starts the update service with the bundled
 * packages, listens to its broadcasts and reports back through its callback once the update check
 * is completed.
 */
public class LegalInfoLoader implements LoaderManager.LoaderCallbacks<Boolean> {

    public interface LoaderCallback {
        /** The update check is completed; the user still has to accept the terms when acceptanceRequired. */
        void onLegalInfoChecked(boolean acceptanceRequired);
    }

    /**
     * A fixed id, so start, stop and the LoaderManager all address the same loader.
     */
    private static final int LOADER_ID = 0x1e6a1;

    private final LoaderManager loaderManager;
    private final Context context;
    private final LoaderCallback callback;
    private boolean running;

    public LegalInfoLoader(LoaderManager loaderManager, Context context, LoaderCallback callback) {
        this.loaderManager = loaderManager;
        this.context = context;
        this.callback = callback;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * restartLoader drops any earlier loader under this id, so a second start runs a fresh update
     * instead of reusing a delivered result.
     */
    public void start() {
        running = true;
        loaderManager.restartLoader(LOADER_ID, null, this);
    }

    public void stop() {
        running = false;
        loaderManager.destroyLoader(LOADER_ID);
    }

    @NonNull
    @Override
    public Loader<Boolean> onCreateLoader(int id, @Nullable Bundle args) {
        // The loader can outlive the screen, so it gets the application context rather than the
        // screen's.
        return new UpdateLoader(context.getApplicationContext());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Boolean> loader, Boolean acceptanceRequired) {
        // running is cleared before the callback, so isRunning() already returns false inside
        // onLegalInfoChecked.
        running = false;
        callback.onLegalInfoChecked(acceptanceRequired);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Boolean> loader) {
    }

    /** The update through LDSSOService; its result is whether acceptance is required. */
    private static final class UpdateLoader extends Loader<Boolean> {
        private final LegalInfoReceiver receiver;

        UpdateLoader(Context context) {
            super(context);
            // Only the completed event feeds the loader. The package list and loading screen
            // callbacks are left empty.
            receiver = new LegalInfoReceiver(LocalBroadcastManager.getInstance(context)) {
                @Override
                public void onUpdateCheckCompleted(boolean acceptanceRequired) {
                    // deliverResult hands the value to the LoaderManager, which calls
                    // onLoadFinished while the loader is started.
                    deliverResult(acceptanceRequired);
                }

                @Override
                public void onLegalInfoPackageListFetched(LegalInfoPackageList legalInfoPackageList) {
                }

                @Override
                public void showLoadingScreen() {
                }

                @Override
                public void hideLoadingScreen() {
                }
            };
        }

        @Override
        protected void onStartLoading() {
            // onStartLoading runs again each time the loader is started. Without this guard, the
            // update would be requested again and the receiver registered twice.
            if (!receiver.isRegistered()) {
                receiver.register();
                // The bundled languages are English and German, the same two that LegalNavigator
                // picks from.
                List<LocalLegalInfoPackage> bundled = Arrays.asList(new LocalLegalInfoPackage("en"), new LocalLegalInfoPackage("de"));
                LegalInfoFacade.updateLegalInfoPackages(getContext(), ApiConfig.getInstance().getLdssAppId(), bundled);
            }
        }

        @Override
        protected void onReset() {
            // onReset runs when stop destroys the loader. Unregistering here stops later
            // broadcasts from reaching a discarded loader.
            if (receiver.isRegistered()) {
                receiver.unregister();
            }
        }
    }
}
