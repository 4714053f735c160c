/*
 * Checks that ZoomActivity pages the image URLs given under "ImageURL" in a ViewPager and opens at
 * the index given under "Position". The test then polls until the page on screen shows a loaded
 * bitmap, collecting garbage and advancing the looper on each pass.
 */
package com.talvazo.mercedesmemedia.activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.mbusa.memedia.android.R;
import com.talvazo.mercedesmemedia.MeMediaApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import testsupport.StandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZoomActivityTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void pagesTheGivenImagesFromTheGivenPosition() {
        Bundle extras = new Bundle();
        // These addresses are fetched over HTTP while the test runs.
        extras.putStringArrayList("ImageURL", new ArrayList<>(Arrays.asList(
                "http://127.0.0.1:8765/media/editorial-media/em-img-1",
                "http://127.0.0.1:8765/media/editorial-media/em-img-2",
                "http://127.0.0.1:8765/media/editorial-media/em-img-3")));
        // Positions count from zero, so 2 opens the third image, as the assert below confirms.
        extras.putInt("Position", 2);
        ZoomActivity activity = Robolectric.buildActivity(ZoomActivity.class,
                new Intent(MeMediaApplication.getAppContext(), ZoomActivity.class).putExtra("bundle_extra", extras))
                .setup().get();

        ViewPager pager = activity.findViewById(R.id.viewpager_zoom);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        StandIn.await(() -> {
            // app time runs on, so the loading animation can fade out and hand over the image; a
            // collection meanwhile must not lose the load (Picasso holds its target weakly)
            System.gc();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                // The ViewPager also keeps neighbouring pages as children, so child order does not
                // give the current page. The page whose left edge equals the scroll offset is the
                // one on screen.
                if (page.getLeft() == pager.getScrollX()) {
                    return ((ImageView) page.findViewById(R.id.image_zoom_view)).getDrawable() instanceof BitmapDrawable;
                }
            }
            // Until that page is laid out, the poll returns false and runs again.
            return false;
        });
    }
}
