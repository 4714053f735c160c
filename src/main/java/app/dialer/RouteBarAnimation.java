/*
 * Animates a view's layout width from its width at the first frame to a fixed target, setting the
 * width and requesting layout on every frame.
 */
package app.dialer;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows or shrinks a route bar's width from its width at the start to the given width.
 */
public class RouteBarAnimation extends Animation {

    private final View routeBar;
    private final int targetWidth;
    /**
     * -1 marks the start width as not yet read. It is read on the first frame rather than at
     * construction, so the width when the animation actually begins is used.
     */
    private int startWidth = -1;

    public RouteBarAnimation(View routeBar, int targetWidth) {
        this.routeBar = routeBar;
        this.targetWidth = targetWidth;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (startWidth < 0) {
            startWidth = routeBar.getWidth();
        }
        // Linear blend by interpolated time: from 100 to 300 at 0.5 gives 100 + 200 × 0.5 = 200
        // px.
        routeBar.getLayoutParams().width = (int) (startWidth + (targetWidth - startWidth) * interpolatedTime);
        routeBar.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
