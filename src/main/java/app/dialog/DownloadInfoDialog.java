/*
 * Shows the details of one downloadable asset and, on confirmation, downloads it and hands it to
 * the system share sheet. newInstance packs the URLs and display data into arguments. onCreateView
 * keeps only the first non-null URL, in the order image, video, audio, document, and fills the
 * icon, format, size and type texts. A download tap shows the loading animation, reports the
 * premedia download to the content API when an id is present, and starts the file download. On
 * success the file is shared through a FileProvider URI and the dialog closes after the animation
 * fades; on error it closes at once.
 */
package app.dialog;

import android.animation.Animator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import app.database.FileDownloader;
import org.koin.java.KoinJavaComponent;
import kotlin.Lazy;
import logging.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import api.ContentApiService;
import androidx.core.app.ShareCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;
import com.talvazo.mercedesmemedia.util.LoadingAnimationUtils;
import com.talvazo.mercedesmemedia.view.MeTextView;
import com.mbusa.memedia.android.R;

import java.io.File;

import retrofit2.Response;

public final class DownloadInfoDialog extends BaseDialogFragment {

    /**
     * Overlay that holds the loading animation; it stays hidden until a download starts.
     */
    private RelativeLayout animationLayout;
    private LottieAnimationView animationView;

    /**
     * onCreateView sets at most one of these four, so the if-chains here and in onDownloadClicked
     * agree on which asset is meant.
     */
    private String imageUrl;
    private String videoUrl;
    private String audioUrl;
    private String docUrl;

    /**
     * Name passed to the downloader for the saved file; it stays null when no name was given.
     */
    private String shareFilename;
    private String preMediaId;

    /**
     * Resolved from Koin on the first getValue, so the service is only looked up when a download
     * is tracked.
     */
    private final Lazy<ContentApiService> apiService = KoinJavaComponent.inject(ContentApiService.class);

    public DownloadInfoDialog() { }

    private void onDownloadClicked(View view) {
        animationLayout.setVisibility(View.VISIBLE);
        LoadingAnimationUtils.playLoadingAnimation(animationView, "AnimationLight");
        // Uses the same order as onCreateView. If no URL is set, the animation still shows but
        // nothing downloads and the dialog stays open until it is cancelled.
        if (imageUrl != null) {
            startDownload(imageUrl);
        } else if (videoUrl != null) {
            startDownload(videoUrl);
        } else if (audioUrl != null) {
            startDownload(audioUrl);
        } else if (docUrl != null) {
            startDownload(docUrl);
        }
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    /**
     * docUrl comes before audioUrl in this parameter list, unlike the field order, so callers must
     * pass them in this order. downloadType picks the descriptive texts independently of which URL
     * is set.
     */
    public static DownloadInfoDialog newInstance(
        String imageUrl,
        String videoUrl,
        String docUrl,
        String audioUrl,
        String mimeType,
        String sizeText,
        int downloadType,
        String shareFilename,
        String premediaId)
    {
        DownloadInfoDialog dialog = new DownloadInfoDialog();
        Bundle b = new Bundle();

        b.putString("ImageUrl", imageUrl);
        b.putString("VideoUrl", videoUrl);
        b.putString("DocUrl", docUrl);
        b.putString("AudioUrl", audioUrl);
        b.putString("MimeType", mimeType);
        b.putString("SizeText", sizeText);
        b.putInt("DownloadType", downloadType);

        b.putString("ShareFilename", shareFilename);
        b.putString("PreMediaId", premediaId);

        dialog.setArguments(b);

        return dialog;
    }

    private void startDownload(String url) {
        // Tracking is sent before the download and without waiting for it, so the download is
        // counted even if the file transfer later fails.
        if (preMediaId != null && !preMediaId.isEmpty()) {
            trackDownload(preMediaId);
        }

        FileDownloader.getInstance().download(url, shareFilename, getContext(),
            new FileDownloader.DownloadListener() {
                @Override
                public void onError(VolleyError volleyError) {
                    if (animationView != null) {
                        animationView.setVisibility(View.INVISIBLE);
                    }
                    // On failure the dialog closes right away without a fade, and the error is
                    // only logged.
                    dismissDialog();
                    Logger.error("Error downloading file: %s", volleyError.getLocalizedMessage());
                }

                @Override
                public void onSuccess(File file) {
                    // If the fragment is detached when the file arrives, nothing happens: there is
                    // no share sheet, and the animation and dialog are left as they are.
                    if (getContext() != null && getActivity() != null) {
                        // The authority is the package name plus ".mefileprovider"; getUriForFile
                        // throws if no FileProvider with that authority covers the file's
                        // location.
                        Uri fileUri = FileProvider.getUriForFile(
                            getContext(), getActivity().getPackageName() + ".mefileprovider", file);

                        // Only image downloads get a specific MIME type; video, audio and document
                        // files are offered with the wildcard type.
                        String type = "*/*";
                        if (imageUrl != null) {
                            type = "image/*";
                        }

                        Intent shareIntent = ShareCompat.IntentBuilder.from(getActivity())
                            .setType(type)
                            .setStream(fileUri)
                            .getIntent();

                        // Share or open the downloaded file
                        startActivity(shareIntent);

                        // Closing waits for the fade-out when an animation is running.
                        // onAnimationEnd and onAnimationCancel both hide the view and dismiss, so
                        // the dialog closes whichever way the animator stops.
                        if (animationView != null && animationView.isAnimating()) {
                            LoadingAnimationUtils.fadeOutAndCancel(animationView,
                                new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) { }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        animationView.setVisibility(View.INVISIBLE);
                                        // Detaches itself from the animation view so a later
                                        // animation there cannot run this close logic again.
                                        animationView.removeAnimatorListener(this);
                                        dismissDialog();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                        animationView.setVisibility(View.INVISIBLE);
                                        animationView.removeAnimatorListener(this);
                                        dismissDialog();
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) { }
                                });
                        } else {
                            // With no animation running there is nothing to wait for, so the view
                            // is hidden and the dialog closed at once.
                            if (animationView != null) {
                                animationView.setVisibility(View.INVISIBLE);
                            }
                            dismissDialog();
                        }
                    }
                }
            });
    }

    /**
     * The result is only logged; neither success nor failure changes the download or the dialog.
     */
    private void trackDownload(String preMediaId) {
        apiService.getValue().downloadPreMedia(preMediaId)
            .enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Logger.debug("trackPreMediaDownload successful");
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Logger.logException(t, "PreMedia download tracking failed");
                }
            });
    }

    @Override
    public View onCreateView(
        LayoutInflater layoutInflater,
        ViewGroup container,
        Bundle savedInstanceState)
    {
        setupWindow();

        final View view = layoutInflater.inflate(
            R.layout.dialog_download_info, container);

        ImageView icon = view.findViewById(R.id.file_icon);
        MeTextView title = view.findViewById(R.id.content_text);
        MeTextView content = view.findViewById(R.id.tv_file_information);

        // Kept in fields because the download callbacks later hide the animation.
        animationView = view.findViewById(R.id.animation_loading);
        animationLayout = view.findViewById(R.id.animation_layout);
        animationLayout.setVisibility(View.GONE);

        // Without arguments no URL is set, the texts keep their layout values, and a download tap
        // starts nothing.
        if (getArguments() != null) {
            // Only the first non-null URL in this order is stored and chooses the icon; later URLs
            // are ignored even if present.
            if (getArguments().getString("ImageUrl") != null) {
                this.imageUrl = getArguments().getString("ImageUrl");
                icon.setImageResource(R.drawable.icon_asset_image_small);
            } else if (getArguments().getString("VideoUrl") != null) {
                this.videoUrl = getArguments().getString("VideoUrl");
                icon.setImageResource(R.drawable.icon_asset_video_small);
            } else if (getArguments().getString("AudioUrl") != null) {
                this.audioUrl = getArguments().getString("AudioUrl");
                icon.setImageResource(R.drawable.icon_asset_audio_small);
            } else if (getArguments().getString("DocUrl") != null) {
                this.docUrl = getArguments().getString("DocUrl");
                icon.setImageResource(R.drawable.icon_asset_document_small);
            }

            String mimetype = getArguments().getString("MimeType");
            MeTextView format = view.findViewById(R.id.format_text);

            // A null or empty MIME type leaves the layout's format text unchanged.
            if (mimetype != null && !mimetype.equalsIgnoreCase("")) {
                format.setText(mimetype);
            }

            String size = getArguments().getString("SizeText");
            MeTextView sizeTextView = view.findViewById(R.id.size_text);
            // Set even when the size is null, which leaves the size text empty.
            sizeTextView.setText(size);

            // The type code, not which URL is set, chooses these texts, so a video URL passed with
            // code 0 is described as a picture.
            if (getArguments().getInt("DownloadType") == 0) { // Image
                content.setText(R.string.asset_type_picture);
                title.setText(R.string.one_image);
            } else if (getArguments().getInt("DownloadType") == 2) { // Video
                content.setText(R.string.asset_type_video);
                title.setText(R.string.one_video);
            } else if (getArguments().getInt("DownloadType") == 6) { // Audio
                content.setText(R.string.asset_type_audio);
                title.setText(R.string.one_audio);
            } else if (getArguments().getInt("DownloadType") == 1) { // Document
                content.setText(R.string.asset_type_document);
                title.setText(R.string.one_doc);
            } else { // Default case
                // Unknown codes such as 3 show the picture description and leave the title at its
                // layout text.
                content.setText(R.string.asset_type_picture);
            }

            if (getArguments().getString("ShareFilename") != null) {
                this.shareFilename = getArguments().getString("ShareFilename");
            }

            // Read unconditionally; a null or empty id makes startDownload skip tracking.
            this.preMediaId = getArguments().getString("PreMediaId");
        }

        view.<Button>findViewById(R.id.download_continue).setOnClickListener(
            v -> onDownloadClicked(v));

        view.<Button>findViewById(R.id.download_cancel).setOnClickListener(
            v -> onCancelClicked(v));

        return view;
    }
}
