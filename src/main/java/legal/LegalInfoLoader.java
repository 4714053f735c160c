package legal;

import android.content.Context;

import androidx.loader.app.LoaderManager;

/**
 * Runs the legal documents update for a screen and reports back through its callback.
 */
public class LegalInfoLoader {

    public interface LoaderCallback {
    }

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

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }
}
