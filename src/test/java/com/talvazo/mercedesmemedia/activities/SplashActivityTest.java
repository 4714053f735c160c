package com.talvazo.mercedesmemedia.activities;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.TextureView;

import com.mbusa.memedia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void withoutPlayServicesTheSplashWaitsForTheVideoThenBlocksAsRootDetected() {
        Uri video = Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.splash_video);
        // The shadow player reports the splash video as 2000 ms long with no preparation delay,
        // giving the splash a known end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), video),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The loading animation loops for ever, and each of its frames moves the test's clock on by
        // itself; when an earlier test has cached its composition it plays at once and pushed the
        // clock to the video's end within the first wait. With animations off, as a device may set,
        // it shows its last frame, and the clock moves only with the waits below.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 0f);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        TextureView textureView = splash.findViewById(R.id.video_splash);
        // Robolectric makes no surface, so the test hands the listener one itself to start the
        // video.
        textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);

        // At 1000 ms the 2000 ms video is still playing, so nothing may have started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent early = shadowOf(splash).getNextStartedActivity();
        // The message prints the early intent and its extras if one was started.
        assertNull(early == null ? null : early + " " + early.getExtras(), early);

        // 1000 + 1500 = 2500 ms, past the video's end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(BlockingActivity.class.getName(), next.getComponent().getClassName());
        // Without Play Services in the test environment the splash blocks with the root-detected
        // type.
        assertEquals("rootDetected", next.getStringExtra("argBlockingType"));
        assertTrue(splash.isFinishing());
    }
}
