/*
 * Shows the details of one downloadable item and prepares what the download-info dialog needs.
 * onCreateView reads the arguments and takes one of two paths. Items from an article are read
 * synchronously from Realm and bound by bindMedia. Favorites come from FavoriteRepository: most
 * types are fetched through PreMediaLoader and bound by bindDownloadedMedia, and text, document
 * and livestream favorites are bound locally. Each binder fills the detail rows and stores URLs in
 * fields, then updateLayoutForType turns those fields into the header: an image, an ExoPlayer, or
 * a document icon. The player is released in onStop and rebuilt in onStart from the saved
 * position, and an app-bar offset listener fades the blurred and sharp images as the header
 * collapses.
 */
package app.detail;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.api.ApiConfig;
import app.database.ArticleTeaserLoader;
import app.database.ArticleTeaserLoader.TeaserListener;
import app.database.PreMediaLoader;
import app.database.PreMediaLoader.PreMediaListener;
import app.database.RealmProvider;
import app.database.ThumborUrlBuilder;
import app.dialer.DisplayUtils;
import app.dialer.MediaUtils;
import app.dialog.DownloadInfoDialog;
import app.network.model.MediaData;
import app.network.model.Resource;

import com.android.volley.VolleyError;
import com.talvazo.mercedesmemedia.activities.BaseActivity;
import com.talvazo.mercedesmemedia.activities.DetailDownloadActivity;
import com.talvazo.mercedesmemedia.activities.ZoomActivity;
import com.talvazo.mercedesmemedia.api.model.Favorite;
import com.talvazo.mercedesmemedia.util.DateUtils;
import com.talvazo.mercedesmemedia.view.MeTextView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.mbusa.memedia.android.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.koin.java.KoinJavaComponent;

import app.feed.FavoriteRepository;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import kotlin.Lazy;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The integer downloadType selects every branch below. 0 loads an image, 1 and 4 show a document
 * icon, 2 plays with a fullscreen option, 6 plays with the caption shown over always-visible
 * controls, 3 shows text, and 5 binds a livestream thumbnail.
 */
public final class DownloadDetailFragment extends Fragment {

  /**
   * Saved by releasePlayer and passed to seekTo in startPlayer and restorePlayer, so a player
   * rebuilt after onStop resumes where the old one stopped.
   */
  private int currentWindowIndex;
  private long playbackPosition;
  /**
   * Created only for type 2 in startPlayer; showFullscreen and exitFullscreen need it to exist.
   */
  private Dialog fullscreenDialog;
  private PlayerView mediaPlayerView;
  /**
   * Null whenever no player is active; playVideoIfReady relies on this so it never builds a second
   * player.
   */
  private SimpleExoPlayer player;
  private ImageView carImage, blurView, fullscreenImage;
  private MeTextView fileTitle, publishedAtTitle, sizeText, shelfNumber, shelfNumberText,
      fileTitleText, resolutionSize, resolutionText, sourceText, sourceTitle, eventText, eventTitle,
      formatText, publishedAtText, snippetText;


  private View fullscreenButton;
  private TextView audioTitle;
  /**
   * In the shown code this is set only for type 2. startPlayer never calls setPlayWhenReady
   * itself, so playback starts only when onStart calls restorePlayer with this flag set.
   */
  private boolean needsPlayback;
  private AppBarLayout appBar;
  /**
   * Divisor of the fade calculation in initViews. While it is still 0 and the bar's Y is 0, the
   * division gives NaN, which the listener treats as the expanded state.
   */
  private int totalScrollRange;
  private CollapsingToolbarLayout collapsingToolbar;
  /**
   * The app bar's layout height at creation; a taller bar later also forces the expanded alpha
   * values.
   */
  private int appBarHeight;
  /**
   * Picks both the content id out of the argDownloadContent list and the start page of the zoom
   * screen.
   */
  private int imageIndex;
  private String downloadContentId;
  /**
   * Written only while this fragment's id equals the activity's current media id, and read through
   * getScrollOffset.
   */
  private int scrollOffset;
  /**
   * Only the URL matching downloadType is normally filled. showDownloadInfoDialog passes
   * originalMediaUrl and the three typed URLs, and updateLayoutForType tests them to choose the
   * header.
   */
  private String mediaUrl, originalMediaUrl, videoUrl, documentUrl, streamUrl;
  private CoordinatorLayout mainLayout;
  private RelativeLayout errorLayout;
  private String preMediaId;
  private String mimeType;
  /**
   * When fileSize stays null, showDownloadInfoDialog shows the resolution string in its place.
   */
  private String fileSize;
  private String resolution;
  private String caption;
  /**
   * Built only by bindMedia, so favorites that skip that path pass null to the info dialog.
   */
  private String fileName;
  /**
   * From argDate; used only as the yyyy-MM-dd prefix of fileName.
   */
  private Date date;
  /**
   * Bundle.getInt returns 0 for a missing argDownloadType, so an absent type behaves like the
   * image type.
   */
  private int downloadType = 0;

  /**
   * Resolved by Koin on the first getValue call, which happens in loadFavorite.
   */
  private final Lazy<FavoriteRepository> favoritesRepo =
      KoinJavaComponent.inject(FavoriteRepository.class);

  public DownloadDetailFragment() {}

  /**
   * Runs from onStart. On the article path the player already exists from updateLayoutForType and
   * nothing happens here. After onStop released it, the matching URL rebuilds it at the saved
   * position. On the favorite path the URL may still be null because the fetch is in flight, and
   * the later binder starts the player instead.
   */
  private void playVideoIfReady() {
    if (player == null && videoUrl != null && downloadType == 2) {
      startPlayer(Uri.parse(videoUrl), downloadType);
    }

    if (player == null && streamUrl != null && downloadType == 6) {
      startPlayer(Uri.parse(streamUrl), downloadType);
    }
  }

  /**
   * The two false arguments to prepare keep the position and state, and the following seekTo
   * applies the saved window and position. Type 2 gets the fullscreen dialog and button. Other
   * types hide the button, keep the controller permanently visible (a timeout of 0 disables
   * auto-hide, and touch does not hide it) and show the caption in the audio title.
   */
  private void startPlayer(Uri url, int downloadType) {
    player = new SimpleExoPlayer.Builder(getContext()).build();
    mediaPlayerView.setPlayer(player);
    player.prepare(buildMediaSource(url), false, false);
    player.seekTo(currentWindowIndex, playbackPosition);
    if (downloadType == 2) {
      createFullscreenDialog();
      fullscreenButton.setOnClickListener(this::onFullscreenClicked);
    } else {
      fullscreenButton.setVisibility(View.GONE);
      mediaPlayerView.setControllerShowTimeoutMs(0);
      mediaPlayerView.setControllerHideOnTouch(false);
      audioTitle.setVisibility(View.VISIBLE);
      audioTitle.setText(caption);
    }
  }

  /**
   * The view is disabled so repeated taps cannot open several zoom screens; onStart re-enables
   * carImage on return. When attached, the list holds every URL the host activity collects, and
   * the zoom screen opens at imageIndex.
   */
  private void openZoom(View v) {
    v.setEnabled(false);
    Bundle bundle = new Bundle();
    ArrayList<String> list = new ArrayList<>();
    if (getActivity() != null) {
      list.addAll(((DetailDownloadActivity) getActivity()).collectMediaUrls());
    } else {
      list.add(mediaUrl);
    }
    bundle.putStringArrayList("ImageURL", list);
    bundle.putInt("Position", imageIndex);
    ((BaseActivity) getActivity())
        .startActivityWithExtras(ZoomActivity.class, bundle);
  }

  private void onFullscreenClicked(View view) {
    showFullscreen();
  }

  private void onExitFullscreenClicked(View view) {
    exitFullscreen();
  }

  public static DownloadDetailFragment newInstance() {
    return new DownloadDetailFragment();
  }

  /**
   * The layout is set on each call. switchTargetView moves the same player's output from the
   * embedded view to the dialog's view, so playback continues without re-preparing.
   */
  private void showFullscreen() {
    fullscreenDialog.setContentView(R.layout.video_player_fullscreen);
    PlayerView fullscreenPlayerView = fullscreenDialog.findViewById(R.id.fullscreen_player_view);
    fullscreenPlayerView.findViewById(R.id.iv_video_fullscreen)
        .setOnClickListener(this::onExitFullscreenClicked);
    PlayerView.switchTargetView(player, mediaPlayerView, fullscreenPlayerView);
    fullscreenDialog.show();
  }

  /**
   * Releasing here stops playback whenever the fragment is not visible; position and window
   * survive in fields for onStart.
   */
  @Override
  public void onStop() {
    super.onStop();
    releasePlayer();
  }

  /**
   * Position and window are read before release because the instance is discarded afterward.
   * Setting the field to null lets playVideoIfReady build a new player.
   */
  private void releasePlayer() {
    if (player != null) {
      playbackPosition = player.getCurrentPosition();
      currentWindowIndex = player.getCurrentWindowIndex();
      player.release();
      player = null;
    }
  }

  /**
   * Only acts when a player exists, so it must follow playVideoIfReady in onStart.
   */
  private void restorePlayer() {
    if (player != null) {
      player.setPlayWhenReady(needsPlayback);
      player.seekTo(currentWindowIndex, playbackPosition);
    }
  }

  /**
   * Order matters: the player is rebuilt first, then restorePlayer sets playWhenReady and seeks on
   * it.
   */
  @Override
  public void onStart() {
    super.onStart();
    if (carImage != null) {
      carImage.setEnabled(true);
    }
    playVideoIfReady();
    if (needsPlayback) {
      restorePlayer();
    }
  }

  /**
   * Only the player types react. Landscape collapses the app bar so the player gets the screen,
   * and portrait expands it again. The image and document types lock portrait in
   * updateLayoutForType.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (videoUrl != null || streamUrl != null) {
      if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        setAppBarExpanded(false);
      } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        setAppBarExpanded(true);
      }
    }
  }

  /**
   * Expanding restores SCROLL with EXIT_UNTIL_COLLAPSED. Collapsing drops SCROLL, and without that
   * flag AppBarLayout ignores the others, so the bar stays collapsed instead of scrolling back
   * open. Reassigning the layout params triggers a new layout of the toolbar.
   */
  private void setAppBarExpanded(boolean isExpanded) {
    appBar.setExpanded(isExpanded, false);
    appBar.setActivated(isExpanded);
    AppBarLayout.LayoutParams layoutParams =
        (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
    if (isExpanded) {
      layoutParams.setScrollFlags(
          AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
              | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
    } else {
      layoutParams.setScrollFlags(
          AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
              | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
    }
    collapsingToolbar.setLayoutParams(layoutParams);
    mediaPlayerView.forceLayout();
  }

  /**
   * Reverse of showFullscreen, moving the output back before dismissing. It is reached from the
   * exit icon and from the dialog's back press.
   */
  private void exitFullscreen() {
    PlayerView smallPlayerView = fullscreenDialog.findViewById(R.id.fullscreen_player_view);
    PlayerView.switchTargetView(player, smallPlayerView, mediaPlayerView);
    fullscreenDialog.dismiss();
  }

  /**
   * initViews runs before the arguments are read, so the offset listeners exist before any binder
   * changes the layout. For example, argDownloadContent ["a","b","c"] with argImageIndex 1 gives
   * downloadContentId "b". When argBundle or its list is missing, nothing is bound and the id
   * stays null.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view =
        inflater.inflate(R.layout.fragment_detail_download, container, false);
    carImage = view.findViewById(R.id.car_detail_img);
    mediaPlayerView = view.findViewById(R.id.media_player_view);
    fullscreenButton = view.findViewById(R.id.iv_video_fullscreen);
    audioTitle = mediaPlayerView.findViewById(R.id.audio_title);
    blurView = view.findViewById(R.id.blur_view);
    fullscreenImage = view.findViewById(R.id.iv_image_fullscreen);
    mainLayout = view.findViewById(R.id.main_layout);
    errorLayout = view.findViewById(R.id.error_layout);
    fileTitle = view.findViewById(R.id.file_title);
    fileTitleText = view.findViewById(R.id.file_title_text);
    publishedAtTitle = view.findViewById(R.id.published_at_title);
    publishedAtText = view.findViewById(R.id.published_at_text);
    sizeText = view.findViewById(R.id.size_text);
    shelfNumber = view.findViewById(R.id.shelf_number);
    shelfNumberText = view.findViewById(R.id.shelf_number_text);
    formatText = view.findViewById(R.id.format_text);
    resolutionSize = view.findViewById(R.id.resolution_size);
    resolutionText = view.findViewById(R.id.resolution_text);
    sourceText = view.findViewById(R.id.source_text);
    sourceTitle = view.findViewById(R.id.source_title);
    eventText = view.findViewById(R.id.event_text);
    eventTitle = view.findViewById(R.id.event_title);
    snippetText = view.findViewById(R.id.tv_textsnippet);
    errorLayout.setVisibility(View.GONE);
    fullscreenImage.setVisibility(View.GONE);
    initViews(view);
    if (getArguments() != null) {
      preMediaId = getArguments().getString("argPreMediaId");
      imageIndex = getArguments().getInt("argImageIndex");
      Bundle bundle = getArguments().getBundle("argBundle");
      if (bundle != null && bundle.getStringArrayList("argDownloadContent") != null) {
        downloadContentId =
            bundle.getStringArrayList("argDownloadContent").get(imageIndex);
        boolean comesFromArticle = bundle.getBoolean("argComesFromArticle");
        downloadType = bundle.getInt("argDownloadType");
        date = (Date) bundle.getSerializable("argDate");
        // Article content is bound synchronously from Realm; anything else goes through the
        // favorites repository, which may fetch over the network.
        if (comesFromArticle) {
          loadMediaFromArticle(downloadContentId);
        } else {
          loadFavorite(downloadContentId);
        }
      }
    }
    return view;
  }

  /**
   * Also caches the host activity so the offset listener can update its page indicator.
   */
  private void initViews(View view) {
    collapsingToolbar = view.findViewById(R.id.main_collapsing);
    appBar = view.findViewById(R.id.main_appbar);
    // Read from layout params, so this is the declared height and not a measured one.
    appBarHeight = ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams()).height;
    DetailDownloadActivity activity = (DetailDownloadActivity) getActivity();
    // Never removed, so the scroll range is refreshed after every layout pass.
    appBar.getViewTreeObserver()
        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            totalScrollRange = appBar.getTotalScrollRange();
          }
        });
    appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      @Override
      public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Worked example: with a range of 600 and a bar Y of -300, offsetAlpha is -0.5, blurView
        // gets 0.7 and fullscreenImage 0.3. With Y at 0, the values are 0.2 and 0.8.
        float offsetAlpha = appBarLayout.getY() / totalScrollRange;
        // The indicator belongs to the activity, so only the instance showing the current media
        // moves it; other instances leave it and scrollOffset untouched.
        if (activity != null && downloadContentId.equals(activity.getCurrentMediaId())) {
          scrollOffset = verticalOffset;
          // Passes the bar's bottom edge and the same alpha as fullscreenImage.
          activity.setIndicatorSize(appBar.getHeight() + appBar.getTop(),
              offsetAlpha + 1.0f - 0.2f);
        }
        // A bar taller than its initial height, or NaN from a zero range, counts as fully
        // expanded: no blur and an opaque image.
        if (appBarLayout.getLayoutParams().height > appBarHeight || Float.isNaN(offsetAlpha)) {
          blurView.setAlpha(0);
          fullscreenImage.setAlpha(1);
        } else {
          blurView.setAlpha(offsetAlpha * -1 + 0.2f);
          fullscreenImage.setAlpha(offsetAlpha + 1.0f - 0.2f);
        }
      }
    });
  }


  /**
   * Runs from a global-layout callback, so carImage already has a measured width and height for
   * the resize. The sharp image goes straight into carImage. The blurred copy goes into blurView
   * through a Target, which recomputes the scroll range once the bitmap arrives.
   */
  private void loadBlurredImage() {
    if (getActivity() != null && mediaUrl != null && !mediaUrl.isEmpty()) {
      Picasso.get().load(mediaUrl)
          .resize(carImage.getWidth(), carImage.getHeight()).centerCrop().into(carImage);
      Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
          totalScrollRange = appBar.getTotalScrollRange();
          blurView.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
      };
      // Picasso holds a Target only weakly, so the tag keeps it reachable until the blurred bitmap
      // is delivered.
      blurView.setTag(target);
      Picasso.get().load(mediaUrl)
          .transform(new BlurTransformation(getActivity(), 25, 10))
          .resize(carImage.getWidth(), carImage.getHeight()).centerCrop().into(target);

    }
  }

  /**
   * Article path. It needs a resource with attributes and fragment arguments, otherwise it shows
   * the error. The URL is chosen by type: type 6 maps to media location 4 and types 3 to 5 set no
   * URL here. The detail rows are filled only when argBundle exists, but fileName is built in
   * every case.
   */
  private void bindMedia(Resource resource) {
    Bundle receivedBundle = getArguments();
    if (resource == null || resource.getAttributes() == null || receivedBundle == null) {
      showError();
      return;
    }
    Bundle bundle = receivedBundle.getBundle("argBundle");
    mainLayout.setVisibility(View.VISIBLE);

    if (downloadType == 0 && resource.getAttributes() != null){
      originalMediaUrl = resource.getAttributes().getOriginalMediaLocation();
      mediaUrl = resource.getAttributes().getMediaLocation(0, getContext());
    } else if (downloadType == 2 && resource.getAttributes() != null) {
      videoUrl = resource.getAttributes().getMediaLocation(2, getContext());
      needsPlayback = true;
    } else if (downloadType == 6 && resource.getAttributes() != null) {
      streamUrl = resource.getAttributes().getMediaLocation(4, getContext());
    } else if (downloadType == 1 && resource.getAttributes() != null) {
      documentUrl = resource.getAttributes().getMediaLocation(1, getContext());
    }

    // getAttributes() is not null here; a resource without attributes shows the error above.
    if (resource.getAttributes().getResolution() != null) {
      resolution = resource.getAttributes().getResolution().toString();
    } else if (resource.getAttributes().getWidth() != 0 && resource.getAttributes().getHeight() != 0) {
      resolution = getActivity().getResources().getString(R.string.resolution_width_height,
          resource.getAttributes().getWidth(), resource.getAttributes().getHeight());
    }

    final int pageCount;
    pageCount = resource.getAttributes().getPageCount();
    caption = resource.getAttributes().getCaption();
    String duration = resource.getAttributes().getFormattedDuration();
    // Null or empty captions fall back to the title, which may itself be null and then hide the
    // title rows below.
    if (caption == null || caption.isEmpty()) {
      caption = resource.getAttributes().getTitle();
    }

    if (bundle != null) {
      String eventId = bundle.getString("argEventId");
      // The event is looked up by argEventId. With no match, the date stays null and the title
      // empty, so the published and source rows are hidden.
      Resource event = RealmProvider.getRealmInstance().where(Resource.class)
          .equalTo("id", eventId).findFirst();
      Date eventDate = null;
      if (event != null) {
        eventDate = event.getAttributes().getDisplayDate();
      }
      String eventTitle = "";
      if (event != null) {
        eventTitle = event.getAttributes().getTitle();
      }
      // This local shadows the field of the same name, which is why the view is reached as
      // this.shelfNumber below.
      String shelfNumber = "";
      if (resource.getAttributes() != null) {
        fileSize = resource.getAttributes().getFilesizeFormatted(downloadType);
        mimeType = resource.getAttributes().getFormattedFileFormat(downloadType);
        shelfNumber = resource.getAttributes().getShelfNumber();
      }
      // Runs before the text rows are filled: it starts the player or schedules the image or icon
      // load for the chosen type.
      updateLayoutForType(downloadType);
      if (caption != null) {
        fileTitle.setText(caption);
      } else {
        fileTitle.setVisibility(View.GONE);
        fileTitleText.setVisibility(View.GONE);
      }

      if (eventDate != null) {
        publishedAtTitle.setText(DateUtils.formatDate(eventDate));
      } else {
        publishedAtTitle.setVisibility(View.GONE);
        publishedAtText.setVisibility(View.GONE);
      }

      sizeText.setText(fileSize);
      if (shelfNumber != null) {
        this.shelfNumber.setText(shelfNumber);
      } else {
        this.shelfNumber.setVisibility(View.GONE);
        shelfNumberText.setVisibility(View.GONE);
      }
      if (mimeType != null) {
        formatText.setText(mimeType);
      }

      String resolutionValue = "";
      int stringId;

      // Decides what the third row shows. Types 0 and 5 show the resolution, 1, 3 and 4 the page
      // count, and 2 and 6 the duration. Example: type 1 with 12 pages shows "12" under
      // pages_title. Other types keep an empty value, so the row is hidden and setText(0) is never
      // reached.
      switch (downloadType) {
        case 0:
        case 5:
          resolutionValue = resolution;
          stringId = R.string.resolution;
          break;
        case 1:
        case 3:
        case 4:
          resolutionValue = String.valueOf(pageCount);
          stringId = R.string.pages_title;
          break;
        case 2:
        case 6:
          resolutionValue = duration;
          stringId = R.string.duration_title;
          break;
        default:
          stringId = 0;
      }

      // A page count of 0 becomes "0", which is not empty, so the row still shows.
      if (resolutionValue == null || resolutionValue.isEmpty()) {
        resolutionSize.setVisibility(View.GONE);
        resolutionText.setVisibility(View.GONE);
      } else {
        resolutionSize.setText(resolutionValue);
        resolutionText.setText(stringId);
      }
      if (eventTitle == null || eventTitle.isEmpty()) {
        sourceText.setVisibility(View.GONE);
        sourceTitle.setVisibility(View.GONE);
      } else {
        sourceText.setText(eventTitle);
      }

      eventText.setVisibility(View.GONE);
      this.eventTitle.setVisibility(View.GONE);
    }

    final Date dateToShow;
    if (resource.getAttributes() != null && resource.getAttributes().getPublicationDate() != null) {
      dateToShow = date;
    } else {
      dateToShow = date;
    }
    // The name is read back from the views, so it uses whatever they hold at this point, including
    // layout text when the bundle was absent.
    fileName = buildFileName(dateToShow, downloadType, shelfNumber.getText()
        .toString(), fileTitle.getText().toString());
  }

  /**
   * Favorite path after a successful fetch. mediaUrl is set for every type, which
   * updateLayoutForType uses only for types 0 and 5. Published date and source title are taken
   * from the first item of mediaData, and only when both are present.
   */
  private void bindDownloadedMedia(MediaData mediaData, Resource document) {

    if (document != null && document.getAttributes() != null) {
      String fileFormat = "";
      originalMediaUrl = document.getAttributes().getOriginalMediaLocation();
      mediaUrl = document.getAttributes().getMediaLocation(downloadType, getContext());

      if (document.getAttributes().getCaption() != null) {
        fileTitle.setText(document.getAttributes().getCaption());
      } else if (document.getAttributes().getTitle() != null) {
        fileTitle.setText(document.getAttributes().getTitle());
      }

      if (document.getAttributes().getShelfNumber() != null) {
        shelfNumber.setText(document.getAttributes().getShelfNumber());
      } else {
        shelfNumber.setVisibility(View.GONE);
        shelfNumberText.setVisibility(View.GONE);
      }

      eventTitle.setVisibility(View.GONE);
      eventText.setVisibility(View.GONE);

      // The row is hidden when no resolution object exists; unlike bindMedia, there is no
      // width-by-height fallback here.
      if (document.getAttributes().getResolution() != null) {
        resolutionSize.setText(document.getAttributes().getResolution().toString());
      } else {
        resolutionSize.setVisibility(View.GONE);
        resolutionText.setVisibility(View.GONE);
      }

      if (document.getAttributes().getFilesizeFormatted(downloadType) != null) {
        fileSize = document.getAttributes().getFilesizeFormatted(downloadType);
        sizeText.setText(document.getAttributes().getFilesizeFormatted(downloadType));
      }

      // An empty formatted MIME type hides the format row.
      if (!document.getAttributes().getMimeTypeFormatted(downloadType).isEmpty()) {
        fileFormat = document.getAttributes().getMimeTypeFormatted(downloadType);
        mimeType = fileFormat;
        formatText.setText(fileFormat);
      } else {
        formatText.setVisibility(View.GONE);
      }

      if (mediaData != null && mediaData.getData() != null && mediaData.getData().first() != null
          && mediaData.getData().first().getAttributes() != null
          && mediaData.getData().first().getAttributes().getDisplayDate() != null
          && mediaData.getData().first().getAttributes().getTitle() != null) {
        publishedAtTitle.setText(
            DateUtils.formatDate(mediaData.getData().first().getAttributes().getDisplayDate()));
        sourceText.setText(mediaData.getData().first().getAttributes().getTitle());
      }
    }
    // Called even when document is null; the header then depends only on URLs the caller set
    // beforehand.
    updateLayoutForType(downloadType);
  }

  /**
   * A missing Realm row gives null, which bindMedia turns into the error view. The fullscreen
   * image shows only for type 0.
   */
  private void loadMediaFromArticle(String downloadContentId) {
    Resource media = RealmProvider.getRealmInstance().where(Resource.class)
        .equalTo("id", downloadContentId).findFirst();
    if (downloadType == 0) {
      fullscreenImage.setVisibility(View.VISIBLE);
    }
    bindMedia(media);
  }

  /**
   * Types 0, 1, 2 and 6 need a remote fetch for their media. Types 3, 4 and 5 look the favorite up
   * again by its own id and bind it locally. A missing favorite or any other type binds nothing.
   */
  private void loadFavorite(String downloadContentId) {
    Favorite media = favoritesRepo.getValue().getFavorite(downloadContentId);
    if (media != null) {
      if (downloadType == 0) {
        fetchMedia(media);
      } else if (downloadType == 1) {
        fetchMedia(media);
      } else if (downloadType == 2) {
        fetchMedia(media);
      } else if (downloadType == 6) {
        fetchMedia(media);
      } else if (downloadType == 3) {
        Favorite favoriteMedia = favoritesRepo.getValue().getFavorite(media.getId());
        if (favoriteMedia != null) {
          bindTextFavorite(favoriteMedia);
        }
      } else if (downloadType == 4) {
        Favorite favoriteMedia = favoritesRepo.getValue().getFavorite(media.getId());
        if (favoriteMedia != null) {
          bindDocumentFavorite(favoriteMedia);
        }
      } else if (downloadType == 5) {
        Favorite favoriteMedia = favoritesRepo.getValue().getFavorite(media.getId());
        if (favoriteMedia != null) {
          bindLivestream(favoriteMedia);
        }
      }
    }
  }


  /**
   * Each branch needs its URL and a matching type, otherwise the header is left unchanged. The
   * image and document branches lock portrait orientation and delay the image load until the first
   * layout, removing the listener so it loads once. The player branches start playback and hide
   * both image views.
   */
  @SuppressLint("SourceLockedOrientationActivity")
  private void updateLayoutForType(int type) {
    if (mediaUrl != null && (type == 0 || type == 5) && getActivity() != null) {
      getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      carImage.setOnClickListener(this::openZoom);
      // Deferred until layout because loadBlurredImage resizes to carImage's measured size.
      carImage.getViewTreeObserver()
          .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
              loadBlurredImage();
              carImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
          });
      // The blur starts transparent; the app-bar offset listener fades it in as the bar collapses.
      blurView.setAlpha(0);
      mediaPlayerView.setVisibility(View.GONE);
    } else if (videoUrl != null && type == 2) {
      startPlayer(Uri.parse(videoUrl), downloadType);
      blurView.setVisibility(View.GONE);
      carImage.setVisibility(View.GONE);
    } else if (streamUrl != null && type == 6) {
      startPlayer(Uri.parse(streamUrl), downloadType);
      blurView.setVisibility(View.GONE);
      carImage.setVisibility(View.GONE);
    } else if (documentUrl != null && (type == 1 || type == 4) && getActivity() != null) {
      getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      mediaPlayerView.setVisibility(View.GONE);
      carImage.getViewTreeObserver()
          .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
              int documentResId = R.drawable.icon_asset_document_big_white;
              // ".docx" is checked first, then ".pdf"; a URL containing neither gets the generic
              // document icon.
              if (documentUrl.contains(".docx")) {
                documentResId = R.drawable.icon_asset_document_docx_big_white;
              } else if (documentUrl.contains(".pdf")) {
                documentResId = R.drawable.icon_asset_document_pdf_big_white;
              }
              Picasso.get()
                  .load(documentResId)
                  .fit().centerInside().into(carImage);

              blurView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.dark_grey));
              carImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
          });
      blurView.setAlpha(0);
    }
  }

  /**
   * The download URL is resized through Thumbor and used as both mediaUrl and originalMediaUrl.
   * The teaser request runs asynchronously, so updateLayoutForType below sets up the image before
   * any title arrives. Rows are hidden only when the teaser has a title, and teaser errors are
   * ignored.
   */
  private void bindLivestream(Favorite media) {
    if (media != null && media.getAttributes().getDownloadUrl() != null && getActivity() != null) {
      Point size = DisplayUtils.getScreenSize(getActivity().getWindowManager());
      // The image is sized to the screen width. A height of 0 lets Thumbor
      // keep the aspect ratio.
      mediaUrl = originalMediaUrl = ThumborUrlBuilder.getInstance()
          .buildResizedUrl(media.getAttributes().getDownloadUrl(), size.x, 0);
      if (media.getRelationships() != null
          && media.getRelationships().getContext() != null
          && media.getRelationships().getContext().getId() != null) {
        ArticleTeaserLoader.getInstance()
            .loadTeaser(
                "/v1/livestreams", media.getRelationships()
                    .getContext().getId(), 0, new TeaserListener() {
                  @Override
                  public void onTeaserLoaded(Resource livestream, int position) {
                    if (livestream != null && livestream.getAttributes() != null) {
                      if (livestream.getAttributes().getTitle() != null) {
                        fileTitle.setText(livestream.getAttributes().getTitle());
                        sourceText.setText(livestream.getAttributes().getTitle());
                        resolutionSize.setVisibility(View.GONE);
                        resolutionText.setVisibility(View.GONE);
                        shelfNumber.setVisibility(View.GONE);
                        shelfNumberText.setVisibility(View.GONE);
                        eventTitle.setVisibility(View.GONE);
                        sizeText.setVisibility(View.GONE);
                      }
                      if (media.getAttributes().getAddedAt() != null) {
                        publishedAtTitle
                            .setText(DateUtils.formatDate(media.getAttributes().getAddedAt()));
                      }
                    }
                  }

                  @Override
                  public void onError(VolleyError error) {

                  }
                });

      }
    }
    updateLayoutForType(downloadType);
  }

  /**
   * Binds only text rows; it does not call updateLayoutForType, so no image, player or icon is set
   * up. The size row shows the character count through a plural resource, for example the quantity
   * string for 140 with a 140-character text.
   */
  private void bindTextFavorite(Favorite media) {
    mainLayout.setVisibility(View.VISIBLE);
    publishedAtTitle.setText(DateUtils.formatDate(media.getAttributes().getAddedAt()));
    if (getActivity() != null) {
      formatText.setText(getActivity().getString(R.string.fav_text_type));
    }
    shelfNumberText.setVisibility(View.GONE);
    shelfNumber.setVisibility(View.GONE);

    fileTitleText.setVisibility(View.GONE);
    fileTitle.setVisibility(View.GONE);
    resolutionSize.setVisibility(View.GONE);
    resolutionText.setVisibility(View.GONE);

    if (media.getAttributes().getText() != null) {
      sizeText.setText(
          getActivity().getResources().getQuantityString(R.plurals.fav_text_size,
              media.getAttributes().getText().length(), media.getAttributes().getText().length()));

      snippetText.setVisibility(View.VISIBLE);
      snippetText.setText(media.getAttributes().getText());
    }

    resolutionText.setVisibility(View.GONE);
    resolutionSize.setVisibility(View.GONE);
    eventText.setVisibility(View.GONE);
    eventTitle.setVisibility(View.GONE);
  }

  /**
   * Two Realm lookups. The first is by the favorite's id. The second finds the first related
   * document by id and type, and that document supplies documentUrl, size and format. Without it,
   * documentUrl stays unset and updateLayoutForType draws no icon.
   */
  private void bindDocumentFavorite(Favorite media) {
    Resource document = RealmProvider.getRealmInstance().where(Resource.class)
        .equalTo("id", media.getId()).findFirst();
    if (document != null) {

      if (document.getRelationships() != null && document.getRelationships().getDocuments() != null
          && document.getRelationships().getDocuments().getData() != null
          && !document.getRelationships().getDocuments().getData().isEmpty()
          && document.getRelationships().getDocuments().getData().first() != null) {
        Resource documentResource = RealmProvider.getRealmInstance().where(Resource.class)
            .equalTo("id", document.getRelationships().getDocuments()
                .getData().first().getId())
            .equalTo("type", document.getRelationships().getDocuments()
                .getData().first().getType())
            .findFirst();

        if (documentResource != null && documentResource.getAttributes() != null) {
          documentUrl =
              documentResource.getAttributes().getMediaLocation(1, getContext());
          if (documentResource.getAttributes().getFilesizeFormatted(downloadType) != null) {
            fileSize = documentResource.getAttributes().getFilesizeFormatted(downloadType);
            sizeText.setText(documentResource.getAttributes().getFilesizeFormatted(downloadType));
          }
          if (!documentResource.getAttributes().getMimeTypeFormatted(downloadType).isEmpty()) {
            mimeType = documentResource.getAttributes().getMimeTypeFormatted(downloadType);
            formatText.setText(documentResource.getAttributes().getMimeTypeFormatted(downloadType));
          } else {
            formatText.setVisibility(View.GONE);
          }
        }
      }

      if (document.getAttributes() != null && document.getAttributes().getTitle() != null) {
        fileTitle.setText(document.getAttributes().getTitle());
      }

      if (document.getAttributes() != null && document.getAttributes().getDisplayDate() != null) {
        publishedAtTitle
            .setText(DateUtils.formatDate(document.getAttributes().getDisplayDate()));
      } else {
        publishedAtTitle.setVisibility(View.GONE);
        publishedAtText.setVisibility(View.GONE);
      }

      resolutionSize.setVisibility(View.GONE);
      resolutionText.setVisibility(View.GONE);
      shelfNumber.setVisibility(View.GONE);
      shelfNumberText.setVisibility(View.GONE);
      sourceText.setVisibility(View.GONE);
      sourceTitle.setVisibility(View.GONE);
      eventTitle.setVisibility(View.GONE);
      eventText.setVisibility(View.GONE);

    }
    updateLayoutForType(downloadType);
  }

  /**
   * Only types 0 and 1 get a name body; other types return just the date prefix, or an empty
   * string without a date. The date prefix is followed by two underscores. Runs of
   * non-alphanumeric characters become one hyphen, so the title "Spec Sheet (v2)" gives
   * "Document_Spec-Sheet-v2-.pdf".
   */
  private static String buildFileName(Date date, int downloadType, String shelfNumber,
                                      String title) {

    StringBuilder buildName = new StringBuilder();

    if (date != null) {
      String formattedDate = DateFormat.format("yyyy-MM-dd", date).toString();
      buildName.append(formattedDate + "_");
      buildName.append("_");
    }
    if (downloadType == 0) {
      buildName.append("Picture_");
      buildName.append(shelfNumber);
      buildName.append(".jpeg");
    } else if (downloadType == 1) {
      buildName.append("Document_");
      String filteredChars = title.replaceAll("[^a-zA-Z0-9]+", "-");
      buildName.append(filteredChars);
      buildName.append(".pdf");
    }
    return buildName.toString();
  }

  /**
   * Requires a context id on the favorite, otherwise it shows the error at once. While loading,
   * the main layout is hidden and the activity's loading state is on. On success it looks up the
   * included resource matching the favorite. Type 0 also needs formats, types 1, 2 and 6 set their
   * URL first, and any other result shows the error.
   */
  private void fetchMedia(Favorite articleFavorite) {
    if (articleFavorite != null && articleFavorite.getRelationships() != null
        && articleFavorite.getRelationships().getContext() != null
        && articleFavorite.getRelationships().getContext().getId() != null) {
      mainLayout.setVisibility(View.GONE);
      if (getActivity() != null) {
        ((DetailDownloadActivity) getActivity()).setLoadingVisible(true);
      }
      PreMediaLoader.getInstance()
          .fetchArticleTeaser(null, articleFavorite.getRelationships().getContext().getId(),
              new PreMediaListener() {
                @Override
                public void onSuccess(MediaData mediaData) {
                  // The callback may arrive after detachment, so the activity is checked before
                  // each cast.
                  if (getActivity() != null) {
                    ((DetailDownloadActivity) getActivity()).setLoadingVisible(false);
                  }
                  mainLayout.setVisibility(View.VISIBLE);
                  Resource resource = MediaUtils.findIncludedFavorite(mediaData, articleFavorite);
                  if (resource != null && downloadType == 0 && resource.getAttributes() != null
                      && resource.getAttributes().getFormats() != null) {
                    bindDownloadedMedia(mediaData, resource);
                  } else if (resource != null && downloadType == 1) {
                    documentUrl =
                        resource.getAttributes().getMediaLocation(1, getContext());
                    bindDownloadedMedia(mediaData, resource);
                  } else if (resource != null && downloadType == 2) {
                    videoUrl = resource.getAttributes().getMediaLocation(2, getContext());
                    needsPlayback = true;
                    bindDownloadedMedia(mediaData, resource);
                  } else if (resource != null && downloadType == 6) {
                    streamUrl = resource.getAttributes().getMediaLocation(4, getContext());
                    bindDownloadedMedia(mediaData, resource);
                  } else {
                    showError();
                  }
                }

                @Override
                public void onError(VolleyError error) {
                  if (getActivity() != null) {
                    ((DetailDownloadActivity) getActivity()).setLoadingVisible(false);
                  }
                  showError();
                }
              });
    } else {
      if (getActivity() != null) {
        ((DetailDownloadActivity) getActivity()).setLoadingVisible(false);
      }
      showError();
    }
  }

  /**
   * Replaces the content with the error layout and asks the activity to hide its footer.
   */
  private void showError() {
    MeTextView error = errorLayout.findViewById(R.id.error_title);
    error.setText(R.string.feed_error_text);
    errorLayout.setVisibility(View.VISIBLE);
    mainLayout.setVisibility(View.GONE);
    if (getActivity() != null) {
      ((DetailDownloadActivity) getActivity()).updateFooterVisibility(false, false);
    }
  }

  /**
   * HTTP Basic credentials from ApiConfig are encoded as UTF-8. NO_WRAP keeps the Base64 text on
   * one line, because line breaks are not allowed in a header value.
   */
  private Map<String, String> buildAuthHeaders() {
    Map<String, String> headers = new HashMap<String, String>();
    String credentials =
        ApiConfig.getInstance().getEventUser() + ":" + ApiConfig.getInstance().getEventPassword();
    String base64EncodedCredentials =
        "Basic " + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    headers.put("Content-Type", "application/json");
    headers.put("Authorization", base64EncodedCredentials);
    return headers;
  }

  /**
   * One DefaultHttpDataSource is used, and every request it makes carries the auth headers as
   * request properties. The extractor reads transport streams with a single program map table, and
   * constant-bitrate seeking lets the player seek in files that have no seek index.
   */
  private MediaSource buildMediaSource(Uri uri) {

    HttpDataSource dataSource =
        new DefaultHttpDataSource("MeMediaVideo");
    for (Map.Entry<String, String> entry : buildAuthHeaders().entrySet()) {
      dataSource.setRequestProperty(entry.getKey(), entry.getValue());
    }

    DefaultExtractorsFactory ext =
        new DefaultExtractorsFactory()
            .setTsExtractorMode(TsExtractor.MODE_SINGLE_PMT)
            .setConstantBitrateSeekingEnabled(true);
    return new ProgressiveMediaSource.Factory(() -> asDataSource(dataSource),
    ext).createMediaSource(uri);
  }

  // Hands the single authenticated HTTP source to the media source factory.
  private static DataSource asDataSource(HttpDataSource dataSource) {
    return dataSource;
  }

  /**
   * Rebuilt on each type 2 startPlayer. On back press, the player output returns to the embedded
   * view before the dialog closes.
   */
  private void createFullscreenDialog() {
    fullscreenDialog =
        new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
          public void onBackPressed() {
            exitFullscreen();
            super.onBackPressed();
          }
        };
  }

  /**
   * Without an attached activity, nothing is shown. When fileSize is null, the size argument is
   * the resolution string, which may also be null.
   */
  public void showDownloadInfoDialog() {
    String size = fileSize;
    if (fileSize == null) {
      size = resolution;
    }

    if (getActivity() != null) {
      FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
      DownloadInfoDialog.newInstance(originalMediaUrl, videoUrl, documentUrl, streamUrl, mimeType,
          size, downloadType, fileName, preMediaId).show(fragmentManager, "fragment_download_info");
    }
  }

  /**
   * Used together with the activity's current media id to tell which page owns the indicator.
   */
  public String getDownloadContentId() {
    return downloadContentId;
  }

  public String getMediaUrl() {
    return mediaUrl;
  }

  /**
   * The last app-bar offset, recorded only while this fragment showed the current media.
   */
  public int getScrollOffset() {
    return scrollOffset;
  }
}
