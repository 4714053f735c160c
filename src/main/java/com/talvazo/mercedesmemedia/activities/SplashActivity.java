/*
 * Runs the app's launch sequence: a splash video plays on a TextureView while a SafetyNet
 * attestation runs at the same time. The shared flags videoEnded and attestationDone let whichever
 * of the two finishes last call proceedAfterChecks, so that method runs once both are done.
 * proceedAfterChecks sends the user to a blocking screen unless integrityPassed is set. Otherwise
 * it asks CompatibilityChecker whether this app version is still valid, then either clears cached
 * Realm content and opens onboarding or the main screen, or shows a kill-switch screen. onCreate
 * also starts the legal-documents loader and, depending on a stored preference, a registration of
 * the app version.
 */
package com.talvazo.mercedesmemedia.activities;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;
import com.talvazo.mercedesmemedia.base.BaseRegistrationManager;
import com.talvazo.mercedesmemedia.util.LoadingAnimationUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.mbusa.memedia.android.R;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import app.database.CompatibilityChecker;
import app.database.RealmProvider;
import app.database.SundownCache;

import app.network.model.MediaData;
import app.network.model.Meta;
import app.network.model.Relationships;
import app.network.model.RelationshipData;
import app.network.model.Attribute;
import app.network.model.RelationshipMeta;
import app.network.model.ResourceCollection;
import app.network.model.Resolution;
import app.network.model.Resource;
import app.network.model.KillswitchContent;
import app.network.model.Links;

import info.AppInfo;

import legal.LegalNavigator;

import logging.Logger;

import preferences.Preferences;


public class SplashActivity extends BaseActivity {

    private LottieAnimationView loadingAnimation;
    private TextureView textureView;
    private MediaPlayer mediaPlayer;
    private boolean videoEnded;
    /**
     * Set by the attestation callbacks, or directly when Play Services is unavailable; the video
     * completion listener reads it to decide whether it is the last of the two to finish.
     */
    private boolean attestationDone;
    /**
     * Starts false and becomes true only on a matching nonce with basicIntegrity true. A failed
     * attestation, a malformed JWS, missing Play Services or a missing field all leave it false,
     * which routes to the root-blocking screen.
     */
    private boolean integrityPassed;

    /**
     * Source of the 24 random bytes that start each attestation nonce in createNonce.
     */
    private final Random random = new SecureRandom();
    /**
     * Request code used when the terms of use are opened for a result.
     */
    private static final int TERMS_OF_USE_REQUEST = 14;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splashscreen);

        loadingAnimation = findViewById(R.id.animation_loading);
        // Kept hidden at start; the prepared listener on the splash video plays it.
        loadingAnimation.setVisibility(View.INVISIBLE);

        // The legal documents update runs at each start; consent is asked for when it is required.
        startLoader(acceptanceRequired -> {
            if (acceptanceRequired) {
                LegalNavigator.openTermsOfUse(this, TERMS_OF_USE_REQUEST);
            }
        });

        // Version registration runs only when this stored preference value is empty;
        // markVersionChecked writes a value through Preferences when registration calls back.
        if (Preferences.getValue(this, "").isEmpty()) {
            ArrayList<AppInfo> appInfos = new ArrayList<>();
            ArrayList<String> values = new ArrayList<>();
            // The same version string is passed to checkCompatibility in proceedAfterChecks.
            values.add("2.0.0");

            appInfos.add(new AppInfo("App Version", values));
            BaseRegistrationManager.getInstance().register(appInfos, this, ()
                    -> markVersionChecked());
        }

        textureView = findViewById(R.id.video_splash);

        // The player can only be attached once the texture's surface exists, so it is created in
        // onSurfaceTextureAvailable rather than directly in onCreate.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Release MediaPlayer if it's already initialized
                releaseMediaPlayer();

                String videoUri = "android.resource://" + getPackageName() + "/" + R.raw.splash_video;
                mediaPlayer = MediaPlayer.create(SplashActivity.this, Uri.parse(videoUri));
                mediaPlayer.setSurface(new Surface(surface));
                mediaPlayer.setLooping(false);
                // Uses the clip's own dimensions so adjustVideoTransform can letterbox it to the
                // view width.
                adjustVideoTransform(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());

                mediaPlayer.setOnPreparedListener(mp -> {
                    mp.start();
                    LoadingAnimationUtils.playLoadingAnimation(loadingAnimation, "AnimationLight");
                });
                // Hides the video when it finishes. It proceeds only if attestation has already
                // finished; otherwise the attestation callback proceeds once it sees videoEnded.
                mediaPlayer.setOnCompletionListener(mp -> {
                    videoEnded = true;
                    textureView.setVisibility(View.GONE);

                    if (attestationDone) {
                        proceedAfterChecks();
                    }
                });
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

        // Attestation is attempted only when Play Services reports SUCCESS. In the other branch
        // attestationDone is set with integrityPassed still false.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            String str = "Safety Net Sample: " + System.currentTimeMillis();
            // The nonce is 24 random bytes followed by the UTF-8 label with a 13-digit millisecond
            // time, 24 + 19 + 13 = 56 bytes in all.
            byte[] nonce = createNonce(str);
            // createNonce returns null only when writing to its byte stream throws. This turns
            // that case into an immediate exception instead of sending a null nonce.
            Objects.requireNonNull(nonce);

            // The listeners are registered with this activity as their scope, so the Tasks API
            // ties them to the activity's lifecycle.
            SafetyNet.getClient(this)
                    .attest(nonce, getString(R.string.google_maps_key))
                    .addOnSuccessListener(this, new OnSuccessListener<SafetyNetApi.AttestationResponse>() {
                        @Override
                        public void onSuccess(SafetyNetApi.AttestationResponse response) {
                            // Communication with the service was successful; verify the returned JWS.

                            String result = response.getJwsResult();

                            // Split the JWS into its components: header, payload, and signature.
                            final String[] jwsSections = result.split("\\.");

                            // Check the length of the JWS.
                            if (jwsSections.length == 3) {
                                try {
                                    String decodedPayload = new String(
                                            Base64.decode(jwsSections[1], Base64.DEFAULT), StandardCharsets.UTF_8);
                                    JSONObject json = new JSONObject(decodedPayload);

                                    if (json.has("nonce")) {
                                        // Get the nonce value and compare it to the base64-encoded nonce
                                        // to which it should correspond.
                                        String retrievedNonce = json.getString("nonce");
                                        // Base64.DEFAULT appends a newline; for the 56-byte nonce
                                        // the encoding is exactly 76 characters, one line, so trim
                                        // leaves just the 76 characters to compare with the
                                        // payload's nonce.
                                        String base64nonce = Base64.encodeToString(nonce, Base64.DEFAULT).trim();

                                        if (retrievedNonce.equalsIgnoreCase(base64nonce)) {
                                            // Only this path sets integrityPassed. A mismatched
                                            // nonce, an absent field or a false value leaves it
                                            // false.
                                            if (json.has("basicIntegrity")) {
                                                if (json.getBoolean("basicIntegrity")) {
                                                    integrityPassed = true;
                                                }
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    Logger.log("Error: %s", e.getMessage());
                                }
                            }

                            // Marked done whatever the outcome, so the sequence never waits on a
                            // second attestation.
                            attestationDone = true;
                            if (videoEnded) {
                                proceedAfterChecks();
                            }
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // An error has occurred.
                            Logger.log("Error: %s", e.getMessage());

                            // Set explicitly so a service failure always ends on the root-blocking
                            // screen.
                            integrityPassed = false;

                            attestationDone = true;

                            if (videoEnded) {
                                proceedAfterChecks();
                            }
                        }
                    });
        } else {
            Logger.log("Google services not updated");
            attestationDone = true;

            if (videoEnded) {
                proceedAfterChecks();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        releaseMediaPlayer(); // Ensure resources are released when activity is destroyed
    }

    /**
     * Registration completion callback; writes the stored preference through Preferences.
     */
    private void markVersionChecked() {
        Preferences.setValue(this, "true");
    }

    /**
     * Passes the blocking type and texts as extras to BlockingActivity and finishes, so back
     * navigation cannot return to the splash.
     */
    private void launchKillSwitchScreen(String title, String description) {
        Intent versionIntent = new Intent(this, BlockingActivity.class);
        versionIntent.putExtra("argBlockingType", "killSwitch");
        versionIntent.putExtra("argTitle", title);
        versionIntent.putExtra("argDescription", description);
        startActivity(versionIntent);
        finish();
    }

    /**
     * Prefers server-provided kill-switch content. It falls back to the local string resources
     * when the fetch errors or returns null content, so a blocking screen is shown in every
     * outcome.
     */
    private void checkKillSwitch() {
        String title = getString(R.string.killswitch_title);
        String description = getString(R.string.killswitch_description);

        SundownCache.getInstance().fetchSundown(new SundownCache.SundownListener() {
            @Override
            public void onSuccess(KillswitchContent killswitchContent) {
                if(killswitchContent != null) {
                    launchKillSwitchScreen(killswitchContent.getTitle(), killswitchContent.getDescription());
                } else {
                    launchKillSwitchScreen(title, description);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                launchKillSwitchScreen(title, description);
            }
        });
    }

    private void launchRootBlockingScreen() {
        Intent intent = new Intent(this, BlockingActivity.class);
        intent.putExtra("argBlockingType", "rootDetected");
        startActivity(intent);
        finish();
    }

    private void proceedAfterChecks() {
        // Fades out the loading animation before routing, whichever screen follows.
        LoadingAnimationUtils.fadeOutView(loadingAnimation);

        if (!integrityPassed) {
            launchRootBlockingScreen();
        } else {
            CompatibilityChecker.getInstance().checkCompatibility("2.0.0", new CompatibilityChecker.CompatibilityListener() {
                @Override
                public void onSuccess(MediaData mediaData) {
                    if (mediaData.getMeta().isVersionValid()) {
                        // Deletes cached content models in a background Realm transaction; the
                        // next screen opens from its success callback, after the delete has
                        // committed.
                        RealmProvider.getRealmInstance().executeTransactionAsync(
                                this::clearLocalData,
                                this::proceedToNextScreen
                        );
                    } else {
                        // For an invalid version, the server's attributes supply the blocking
                        // texts when present; otherwise the separate kill-switch fetch supplies
                        // them.
                        if(mediaData.getAttributes() != null) {
                            launchKillSwitchScreen(mediaData.getAttributes().getTitle(), mediaData.getAttributes().getText());
                        } else {
                            checkKillSwitch();
                        }
                    }
                }

                @Override
                public void onError(VolleyError volleyError) {
                    // Only an HTTP status of 400 or above leads to the kill-switch path. For
                    // example, a 503 shows the kill switch, while an error with no network
                    // response, such as a timeout, lets the user continue.
                    if (volleyError.networkResponse != null
                            && volleyError.networkResponse.statusCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                        checkKillSwitch();
                    } else {
                        proceedToNextScreen();
                    }
                }

                // Runs on Realm's background thread with the transaction's own Realm instance.
                private void clearLocalData(Realm realm) {
                    realm.delete(Attribute.class);
                    realm.delete(Resource.class);
                    realm.delete(Links.class);
                    realm.delete(Meta.class);
                    realm.delete(Relationships.class);
                    realm.delete(RelationshipData.class);
                    realm.delete(RelationshipMeta.class);
                    realm.delete(ResourceCollection.class);
                    realm.delete(Resolution.class);
                }

                private void proceedToNextScreen() {
                    openFirstScreen();
                }
            });
        }
    }

    /**
     * Scales the video vertically so it keeps its aspect ratio at the full view width, centred
     * vertically. Example: a 1080x1920 view and a 1920x1080 video give ratio 0.5625, scaledHeight
     * 607, a y scale of 607/1920 and yOffset (1920 - 607) / 2 = 656.
     */
    private void adjustVideoTransform(int videoWidth, int videoHeight) {
        int viewWidth = textureView.getWidth();
        int viewHeight = textureView.getHeight();

        double videoRatio = (double) videoHeight / videoWidth;
        int scaledHeight = (int) (viewWidth * videoRatio);
        int yOffset = (viewHeight - scaledHeight) / 2;

        Matrix matrix = new Matrix();
        textureView.getTransform(matrix);
        matrix.setScale(1, (float) scaledHeight / viewHeight);
        // The translation is applied after the scale, so the offset is in view pixels rather than
        // being scaled too.
        matrix.postTranslate(0, yOffset);
        textureView.setTransform(matrix);
    }

    private void openFirstScreen() {
        // Onboarding is shown until the OnBoardingShown flag is true; after that the main screen
        // opens directly.
        boolean hasOnBoardingBeenShown = Preferences.getBoolean(this, "OnBoardingShown", false);

        Intent intent = !hasOnBoardingBeenShown ? new Intent(this, OnBoardingActivity.class) : new Intent(this, MainActivity.class);
        startActivity(intent);

        finish();
    }

    /**
     * Nulls the field after release, so the calls from onSurfaceTextureAvailable and onDestroy are
     * harmless when the player is already gone.
     */
    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Random bytes come first and the caller's label after them; the result is the concatenation
     * of both.
     */
    private byte[] createNonce(String data) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        try {
            byteStream.write(bytes);
            byteStream.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }

        return byteStream.toByteArray();
    }
}
