/*
 * Reads the default display's metrics and returns their width and height in pixels as a Point.
 */
package app.dialer;

import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public final class DisplayUtils {

    public static Point getScreenSize(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
