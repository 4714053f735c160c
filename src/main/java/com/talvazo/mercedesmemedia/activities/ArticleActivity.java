/*
 * Shows one article or one pre-media item as a list of typed rows in a RecyclerView. onCreate
 * reads the intent's bundle (magazine looked up in Realm, article id, attached count, pre-media
 * JSON, calendar prompt flag), installs an empty adapter and calls loadArticle. loadArticle
 * fetches through PreMediaLoader and, on error, falls back to a MediaData cached in Realm. Both
 * paths feed showArticle, which stores the response in a field, rebuilds the row list in a fixed
 * section order and swaps in a new ArticleAdapter. Favourite state is read on every resume and
 * toggled with Rx through FavoriteRepository. Pre-media items hide the favourite footer and
 * instead get an embargo row, a one-time calendar dialog and a calendar insert intent that needs
 * WRITE_CALENDAR.
 */
package com.talvazo.mercedesmemedia.activities;

import android.Manifest;
import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import agenda.ArticleAdapter;

import app.database.PreMediaLoader;
import app.database.RealmProvider;
import app.dialer.AddContentDialogs;
import app.dialer.JsonUtils;
import app.dialer.MediaUtils;
import app.dialer.PermissionDialogs;
import app.dialog.DownloadCalendarDialog;
import app.network.model.EmbargoDates;
import app.network.model.MediaCount2;
import app.network.model.MediaData;
import app.network.model.MediaItemHolder;
import app.network.model.MediaItemHolderAlt;
import app.network.model.MediaItemHolderLinked;
import app.network.model.RelationshipData;
import app.network.model.RequestState;
import app.network.model.Resource;
import app.network.model.ElementType;
import app.network.model.TypedValue;
import app.network.model.StringListHolder;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;
import com.talvazo.mercedesmemedia.dao.model.MediaCount;
import com.talvazo.mercedesmemedia.dao.model.PreMediaCalendarEntry;
import com.talvazo.mercedesmemedia.dao.model.PreMediaFeedItem;
import com.talvazo.mercedesmemedia.util.FadeView;
import com.talvazo.mercedesmemedia.util.LinearLayoutManagerOverscroll;
import com.talvazo.mercedesmemedia.util.LoadingAnimationUtils;
import com.mbusa.memedia.android.R;

import logging.Logger;

import retrofit2.HttpException;

import preferences.Preferences;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

import app.feed.FavoriteRepository;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ArticleActivity extends BaseActivity {

    /**
     * Ids of every image, document, video and audio row that the section builders append, handed
     * to the adapter through setDownloadLists in showArticle.
     */
    private final List<String> imageIds = new ArrayList<>();
    private final List<String> documentIds = new ArrayList<>();
    private final List<String> videoIds = new ArrayList<>();
    private final List<String> audioIds = new ArrayList<>();
    /**
     * Koin injection is lazy, so the repository is resolved on the first getValue call, either the
     * click toggle or the onResume query.
     */
    private final Lazy<FavoriteRepository> favouriteService = KoinJavaComponent.inject(FavoriteRepository.class);

    private LottieAnimationView loadingAnimation;
    private String articleId;
    private RecyclerView recyclerView;
    /**
     * Row list rebuilt from scratch on each showArticle call; each RequestState carries a view
     * type number that the adapter renders.
     */
    private List<RequestState> items;
    private RelativeLayout errorLayout;
    /**
     * Response currently shown; the section builders and createSectionHeader read this field, not
     * a parameter, so showArticle must set it before building rows.
     */
    private MediaData response;
    /**
     * Passed unchanged from the bundle to the adapter.
     */
    private String attachedCount;
    /**
     * Parsed from the bundle's JSON; when non-null, loadArticle fetches by its id, a timezone row
     * leads the list and the favourite footer is hidden.
     */
    private PreMediaFeedItem preMediaItem;
    /**
     * One-shot flag from the bundle; showCalendarDialog clears it once the dialog is shown.
     */
    private boolean showCalendarPrompt;

    private Context context;
    private FadeView toolbarShadow;
    private ImageView favouriteButton;
    /**
     * Set only by onFavouriteStateChanged; decides whether the next click removes or adds the
     * favourite.
     */
    private boolean isFavourite;
    /**
     * Realm resource for the magazine id from the bundle; addHeaderItems fills it by article id
     * when the bundle gave none.
     */
    private Resource magazine;

    /**
     * Toggles the favourite on click: removal goes by magazine id, adding passes the whole
     * resource.
     */
    private final View.OnClickListener favouriteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Completable favouriteRequest;
            if (isFavourite) {
                // toggle to unfavourite
                favouriteRequest = favouriteService.getValue().removeFavorite(magazine.getId());
            } else {
                // toggle to favourite
                favouriteRequest = favouriteService.getValue().addFavorite(magazine);
            }
            // The request runs on one scheduler and its result is handled on another. The
            // disposable is registered with the activity; isFavourite follows the stored
            // favourites through the subscription made in onResume.
            addDisposable(favouriteRequest.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            () -> onFavouriteCompleted(),
                            e -> onFavouriteError(e)));
        }

        // Every error is logged; only an HTTP 401 from Retrofit also opens the add-content dialog.
        private void onFavouriteError(Throwable e) {
            Logger.logError(e, "## onFeedItemFavouriteClicked had error");

            // show dialog if unauthorized to add favourite
            if (e instanceof HttpException && ((HttpException) e).code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                AddContentDialogs.showAddContentDialog(ArticleActivity.this);
            }
        }

        private void onFavouriteCompleted() {
            Logger.log("## onFeedItemFavouriteClicked completed");
        }
    };

    /**
     * Appends the VIDEO section: a header when the section has an id, then one view type 6 row per
     * video relationship that resolves to stored media, then an expand row. The index i counts
     * relationship entries, including unresolved ones, so with five videos where the second is
     * missing, rows come from indices 0, 2, 3 and 4 with flags true, true, false, false, and an
     * expand row follows because 5 > 3.
     */
    private void addVideoItems() {
        // VIDEO Section
        Resource includedSectionTypeItem = MediaUtils.findIncludedBySectionType(ElementType.VIDEO, response);

        if (includedSectionTypeItem != null && includedSectionTypeItem.getId() != null)
            items.add(createSectionHeader(includedSectionTypeItem, ElementType.VIDEO.toString()));

        // videos
        Resource teaserArticle = findTeaserArticle(includedSectionTypeItem);

        if (teaserArticle != null && teaserArticle.getRelationships() != null && teaserArticle.getRelationships().getVideos() != null) {
            // The relationship list is copied into a plain ArrayList before the loop reads it.
            ArrayList<RelationshipData> videoData = new ArrayList<>(teaserArticle.getRelationships().getVideos().getData());

            for (int i = 0; i < videoData.size(); i++) {

                Resource media = MediaUtils.findMediaById(videoData.get(i).getId());

                if (media != null) {
                    videoIds.add(media.getId());

                    // limit to first three items
                    boolean flag = i < 3;
                    // The holder and the row get the same flag, true only for the first three
                    // indices.
                    RequestState e = new RequestState(6, new MediaItemHolderLinked(media, flag));
                    e.setFlag(flag);
                    items.add(e);
                }
            }

            // add expand button if more than 3 videos exist
            if (videoData.size() > 3) {
                // View type 3 is the expand row; its Object payload carries no data.
                items.add(new RequestState(3, new Object()));
            }
        }
    }

    /**
     * Picks the fetch by what was passed in: a pre-media item is fetched by its own id, otherwise
     * the article teaser is fetched with magazine and articleId. Both listeners share one success
     * and one error shape.
     */
    private void loadArticle() {
        if (preMediaItem != null) {
            PreMediaLoader.getInstance().fetchPreMedia(preMediaItem.getId(), new PreMediaLoader.PreMediaListener() {
                @Override
                public void onSuccess(final MediaData response) {
                    // While the loading animation plays, the rows are shown only from
                    // onAnimationCancel, after fadeOutAndCancel; onAnimationEnd does nothing, so
                    // the rows appear on the cancel callback alone.
                    if (loadingAnimation != null && loadingAnimation.isAnimating()) {
                        LoadingAnimationUtils.fadeOutAndCancel(loadingAnimation, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {

                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                                showArticle(response);
                                errorLayout.setVisibility(View.GONE);
                                // The favourite button is made visible only on this animated path;
                                // the non-animated branch below leaves its visibility unchanged.
                                favouriteButton.setVisibility(View.VISIBLE);
                                LoadingAnimationUtils.fadeOutIfPlaying(loadingAnimation);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }
                        });
                    } else {
                        showArticle(response);
                        errorLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // On error, falls back to the pre-media response cached in Realm, which
                    // RealmJsonRequest keys by the pre-media id (the URL's last path segment).
                    if (articleId == null && magazine != null && magazine.getId() != null)
                        articleId = magazine.getId();
                    MediaData cachedData = RealmProvider.getRealmInstance().where(MediaData.class).equalTo("primKey", preMediaItem.getId()).findFirst();
                    if (cachedData != null) {
                        // copyFromRealm yields an unmanaged copy, so the rows hold plain objects,
                        // not live Realm results.
                        MediaData copiedObject = RealmProvider.getRealmInstance().copyFromRealm(cachedData);
                        showArticle(copiedObject);
                    } else {
                        // show error
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                    // Runs whether or not cached data was found, so the spinner is faded on every
                    // error.
                    LoadingAnimationUtils.fadeOutIfPlaying(loadingAnimation);
                }
            });
        } else {
            // load article
            PreMediaLoader.getInstance().fetchArticleTeaser(magazine, articleId, new PreMediaLoader.PreMediaListener() {
                @Override
                public void onSuccess(final MediaData response) {
                    if (loadingAnimation != null && loadingAnimation.isAnimating()) {
                        LoadingAnimationUtils.fadeOutAndCancel(loadingAnimation, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {

                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                                showArticle(response);
                                errorLayout.setVisibility(View.GONE);
                                favouriteButton.setVisibility(View.VISIBLE);
                                LoadingAnimationUtils.fadeOutIfPlaying(loadingAnimation);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }
                        });
                    } else {
                        showArticle(response);
                        errorLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // With no article id from the bundle, the magazine id becomes the key for the
                    // cached lookup below.
                    if (articleId == null && magazine != null && magazine.getId() != null)
                        articleId = magazine.getId();
                    // The cached response for an article is looked up by articleId as its primKey.
                    MediaData cachedData = RealmProvider.getRealmInstance().where(MediaData.class).equalTo("primKey", articleId).findFirst();
                    if (cachedData != null) {
                        MediaData copiedObject = RealmProvider.getRealmInstance().copyFromRealm(cachedData);
                        showArticle(copiedObject);
                    } else {
                        // show error
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                    LoadingAnimationUtils.fadeOutIfPlaying(loadingAnimation);
                }
            });
        }
    }

    /**
     * Builds a view type 4 section header whose payload is a TypedValue of the title and that
     * section's media count. The payload is set only when the element has relationships; otherwise
     * the header has no payload. For example, with a server count of 12 images and 4 videos, a
     * VIDEO header gets 4 and a GALLERY header gets 12.
     */
    private RequestState createSectionHeader(Resource element, String title) {
        RequestState sectionHeader = new RequestState();
        sectionHeader.setViewType(4);

        if (element != null && element.getRelationships() != null) {
            MediaCount mediaCount = new MediaCount();
            // The count from the last data element of the response takes priority over the one
            // stored on the pre-media item; with neither, every count is 0.
            if (response != null && response.getData() != null && response.getData().last() != null
                    && response.getData().last().getAttributes() != null && response.getData().last().getAttributes().getMediaCount() != null) {
                MediaCount2 serverMediaCount = response.getData().last().getAttributes().getMediaCount();
                mediaCount = new MediaCount(serverMediaCount.getImages(), serverMediaCount.getVideos(), serverMediaCount.getDocuments(), serverMediaCount.getAudios());
            } else if (preMediaItem != null) {
                mediaCount = preMediaItem.getMediaCount();
            }

            // CONTACTPEOPLE matches none of the four titles and keeps count 0.
            int count = 0;
            if (title.equals(ElementType.GALLERY.toString())) {
                count = mediaCount.getImages();
            } else if (title.equals(ElementType.VIDEO.toString())) {
                count = mediaCount.getVideos();
            } else if (title.equals(ElementType.AUDIOS.toString())) {
                count = mediaCount.getAudios();
            } else if (title.equals(ElementType.DOCUMENTS.toString())) {
                count = mediaCount.getDocuments();
            }

            sectionHeader.setPayload(new TypedValue(title, count));
        }

        return sectionHeader;
    }

    /**
     * Resolves a section to its teaser article: the id of the last teaser in the section's
     * relationships is looked up as a Resource in Realm. Returns null when the section is null,
     * has no relationships, no teasers or no last teaser, or when Realm has no match.
     */
    private Resource findTeaserArticle(Resource includedSectionTypeItem) {

        Resource teaserArticle = null;
        if (includedSectionTypeItem != null && includedSectionTypeItem.getRelationships() != null) {

            if (includedSectionTypeItem.getRelationships().getTeasers() != null
                    && includedSectionTypeItem.getRelationships().getTeasers().getData() != null
                    && includedSectionTypeItem.getRelationships().getTeasers().getData().last() != null) {
                String teaserId = includedSectionTypeItem.getRelationships().getTeasers().getData().last().getId();
                teaserArticle = RealmProvider.getRealmInstance().where(Resource.class).equalTo("id", teaserId).findFirst();
            }
        }

        return teaserArticle;
    }

    /**
     * Hides the error screen and repeats the same fetch that onCreate chose.
     */
    private void onErrorRetryClicked(View view) {
        errorLayout.setVisibility(View.GONE);
        loadArticle();
    }

    /**
     * Receives each value from the isFavourite subscription made in onResume, keeping the flag
     * used by the click toggle in step with the icon.
     */
    private void onFavouriteStateChanged(Boolean favourite) {
        isFavourite = favourite;
        updateFavouriteIcon(favourite);
    }

    /**
     * Called both from showArticle and from onResume. The flag is cleared only once the dialog is
     * actually shown, so if the calendar entry is missing the prompt stays pending for a later
     * call; once shown, it is not shown again by this activity instance.
     */
    private void showCalendarDialog() {
        if (!showCalendarPrompt)
            return;
        if (preMediaItem == null || preMediaItem.getPreMediaCalendarEntry() == null)
            return;

        showCalendarPrompt = false;
        FragmentManager fm = getSupportFragmentManager();
        DownloadCalendarDialog.newInstance(preMediaItem.getPreMediaCalendarEntry())
                .show(fm, "fragment_download_calendar");

    }

    /**
     * Request code 7 is passed to requestPermissions; onRequestPermissionsResult does not compare
     * request codes but checks the first permission and then checks the grant again itself.
     */
    private void addToCalendar() {
        // Check if we have permission
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ArticleActivity.this, new String[]{
                            Manifest.permission.WRITE_CALENDAR},
                    7);
        } else {
            startActivity(createCalendarIntent());
        }
    }

    /**
     * Installs the layout manager and an empty adapter so the list exists before any data arrives;
     * showArticle later replaces the adapter. Overscrolling at the top fades the toolbar shadow
     * out, and any downward scroll (dy > 0) fades it back in.
     */
    private void setupRecyclerView() {
        this.recyclerView = findViewById(R.id.rv_article);
        final LinearLayoutManagerOverscroll linearLayoutManager = new LinearLayoutManagerOverscroll(this, new LinearLayoutManagerOverscroll.OverscrollListener() {

            @Override
            public void onOverscrollTop() {
                if (!toolbarShadow.isFaded())
                    toolbarShadow.fadeOut();
            }

            @Override
            public void onOverscrollBottom() {

            }

            @Override
            public void onScrolled(int dy) {
                if (dy > 0 && toolbarShadow.isFaded())
                    toolbarShadow.fadeIn();
            }

        });

        // Turning off change animations makes rows updated in place rebind without the default
        // cross-fade.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        String preMediaId = null;
        if (preMediaItem != null)
            preMediaId = preMediaItem.getId();

        // Placeholder adapter with no rows and no article or campaign ids; only the pre-media id
        // is known this early.
        ArticleAdapter adapter = new ArticleAdapter(new ArrayList<>(), context, null, null, null, preMediaId);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
    }

    /**
     * Rebuilds the rows in a fixed order: timezone (pre-media only), article header and header
     * image, article body, gallery, audio, video, documents, contact people. A new adapter is
     * installed only when the first data element has an id; otherwise the rows are built but the
     * previous adapter stays on screen.
     */
    private void showArticle(MediaData response) {
        // Add article
        items = new ArrayList<>();
        // Must come before the builders below, which read this field.
        this.response = response;

        if (preMediaItem != null) {
            addTimezoneItem();
            showCalendarDialog();
        }

        addHeaderItems();
        addArticleItem();
        addGalleryItems();
        addAudioItems();
        addVideoItems();
        addDocumentItems();
        addContactPeopleItems();

        // Falls back to an empty campaign id when there is no magazine or it has no id.
        String campaignId = "";

        if (magazine != null && magazine.getId() != null)
            campaignId = magazine.getId();

        if (response != null && response.getData() != null && response.getData().get(0) != null && response.getData().get(0).getId() != null) {
            String preMediaId = null;
            if (preMediaItem != null)
                preMediaId = preMediaItem.getId();

            ArticleAdapter adapter = new ArticleAdapter(items, context, response.getData().get(0).getId(), attachedCount, campaignId, preMediaId);
            adapter.setDownloadLists(imageIds, documentIds, videoIds, audioIds);

            // View types 5 (gallery rows) and 6 (video rows) each get a recycled-view pool of 30,
            // above the library default of 5.
            recyclerView.getRecycledViewPool().setMaxRecycledViews(5, 30);
            recyclerView.getRecycledViewPool().setMaxRecycledViews(6, 30);

            recyclerView.setAdapter(adapter);
            // The fade-in layout animation runs only when a new adapter was installed.
            LoadingAnimationUtils.runFadeInLayoutAnimation(recyclerView);
        }
    }

    /**
     * Null-checked because the button is looked up by id in onCreate.
     */
    private void updateFavouriteIcon(boolean favourite) {
        if (favouriteButton != null) {
            if (favourite) {
                favouriteButton.setImageResource(R.drawable.favorite_active_blue);
            } else {
                favouriteButton.setImageResource(R.drawable.favorite_inactive_black);
            }
        }
    }

    /**
     * Appends the AUDIOS section the same way as videos, with view type 9 rows holding a
     * MediaItemHolder; the first three relationship indices are flagged, and an expand row follows
     * when there are more than three relationships.
     */
    private void addAudioItems() {
        // AUDIO Section
        Resource includedSectionTypeItem = MediaUtils.findIncludedBySectionType(ElementType.AUDIOS, response);

        if (includedSectionTypeItem != null && includedSectionTypeItem.getId() != null)
            items.add(createSectionHeader(includedSectionTypeItem, ElementType.AUDIOS.toString()));

        // audios
        Resource teaserArticle = findTeaserArticle(includedSectionTypeItem);

        if (teaserArticle != null && teaserArticle.getRelationships() != null && teaserArticle.getRelationships().getAudios() != null) {
            ArrayList<RelationshipData> audioData = new ArrayList<>(teaserArticle.getRelationships().getAudios().getData());

            for (int i = 0; i < audioData.size(); i++) {

                Resource media = MediaUtils.findMediaById(audioData.get(i).getId());

                if (media != null) {
                    audioIds.add(media.getId());
                    // limit to first three items
                    boolean flag = i < 3;
                    RequestState e = new RequestState(9, new MediaItemHolder(media, flag));
                    e.setFlag(flag);
                    items.add(e);
                }
            }

            // add expand button if more than 3 audios exist
            if (audioData.size() > 3) {
                items.add(new RequestState(3, new Object()));
            }
        }
    }

    /**
     * Appends the CONTACTPEOPLE section: a header, whose count stays 0 in createSectionHeader,
     * then one view type 8 row per contact relationship with the looked-up Resource as payload.
     * This section has no flags and no expand row.
     */
    private void addContactPeopleItems() {
        // ContactPeople Section
        Resource includedSectionTypeItem = MediaUtils.findIncludedBySectionType(ElementType.CONTACTPEOPLE, response);

        if (includedSectionTypeItem != null && includedSectionTypeItem.getId() != null)
            items.add(createSectionHeader(includedSectionTypeItem, ElementType.CONTACTPEOPLE.toString()));

        Resource teaserArticle = findTeaserArticle(includedSectionTypeItem);
        if (teaserArticle != null && teaserArticle.getRelationships() != null && teaserArticle.getRelationships().getContactPeople() != null) {
            ArrayList<RelationshipData> contactData = new ArrayList<RelationshipData>(teaserArticle.getRelationships().getContactPeople().getData());

            RequestState e;
            for (final RelationshipData contactDatum : contactData) {

                Resource resource = MediaUtils.findMediaById(contactDatum.getId());
                e = new RequestState(8, resource);

                items.add(e);
            }
        }
    }

    /**
     * Appends the DOCUMENTS section with view type 7 rows holding a MediaItemHolderAlt; the first
     * three relationship indices are flagged, as in the audio and video sections.
     */
    private void addDocumentItems() {
        // Document Section
        Resource includedSectionTypeItem = MediaUtils.findIncludedBySectionType(ElementType.DOCUMENTS, response);

        if (includedSectionTypeItem != null && includedSectionTypeItem.getId() != null)
            items.add(createSectionHeader(includedSectionTypeItem, ElementType.DOCUMENTS.toString()));

        Resource teaserArticle = findTeaserArticle(includedSectionTypeItem);
        if (teaserArticle != null && teaserArticle.getRelationships() != null && teaserArticle.getRelationships().getDocuments() != null) {
            ArrayList<RelationshipData> documentData = new ArrayList<>(teaserArticle.getRelationships().getDocuments().getData());

            for (int i = 0; i < documentData.size(); i++) {
                Resource media = MediaUtils.findMediaById(documentData.get(i).getId());
                if (media != null) {
                    documentIds.add(media.getId());
                    // limit to first three items
                    boolean flag = i < 3;
                    RequestState e = new RequestState(7, new MediaItemHolderAlt(media, flag));
                    e.setFlag(flag);
                    items.add(e);
                }
            }

            // add expand button if at least 3 documents exist
            if (documentData.size() >= 3) {
                items.add(new RequestState(3, new Object()));
            }
        }
    }

    /**
     * Adds the article header row (view type 0) with the magazine as payload. When no magazine was
     * given, the resource is looked up by articleId and stored in the field, so the favourite
     * click and campaignId can use it afterwards. It then adds the header image taken from the
     * last image of the HEADERIMAGE teaser.
     */
    private void addHeaderItems() {
        RequestState e = new RequestState();
        e.setViewType(0);

        if (magazine != null) {
            e.setPayload(magazine);
        } else {
            this.magazine = RealmProvider.getRealmInstance().where(Resource.class).equalTo("id", articleId).findFirst();
            if (this.magazine != null) {
                e.setPayload(this.magazine);
            }
        }

        items.add(e);

        // header Section
        Resource includedSectionTypeItem = MediaUtils.findIncludedBySectionType(ElementType.HEADERIMAGE, response);

        Resource teaserArticle = findTeaserArticle(includedSectionTypeItem);
        if (teaserArticle != null && teaserArticle.getRelationships() != null
                && teaserArticle.getRelationships().getImages() != null && teaserArticle.getRelationships().getImages().getData() != null
                && teaserArticle.getRelationships().getImages().getData().last() != null) {

                String teaserId = teaserArticle.getRelationships().getImages().getData().last().getId();
                Resource image = RealmProvider.getRealmInstance().where(Resource.class).equalTo("id", teaserId).findFirst();
                // The header image item (view type 1) is added only when media location 0 resolves.
                // The article header (view type 0) is always added first, even with no payload.
                if (image != null && image.getAttributes() != null && image.getAttributes().getMediaLocation(0, context) != null) {

                    imageIds.add(image.getId());

                    RequestState header = new RequestState();
                    header.setViewType(1);
                    header.setItem(image);
                    header.setPayload(image.getAttributes().getMediaLocation(0, context));

                    items.add(header);
                }
        }
    }

    /**
     * Splits the gallery images, sorted by shelf number, into view type 5 rows of one to three
     * images each, with the size chosen at random. Only the first three rows are enabled, and c
     * sums their images. elementCount starts at the relationship count and drops for each image
     * missing from storage, so an expand row is added when images remain beyond the enabled rows.
     * For example, with 7 images split 2, 3, 1, 1: c = 6 < 7 gives an expand row, while a split of
     * 3, 3, 1 gives c = 7 and none.
     */
    private void addGalleryItems() {
        // Gallery Section
        Resource includedSectionTypeItem = MediaUtils.findIncludedBySectionType(ElementType.GALLERY, response);

        if (includedSectionTypeItem != null && includedSectionTypeItem.getId() != null)
            items.add(createSectionHeader(includedSectionTypeItem, ElementType.GALLERY.toString()));

        Resource teaserArticle = findTeaserArticle(includedSectionTypeItem);

        if (teaserArticle != null && teaserArticle.getRelationships() != null && teaserArticle.getRelationships().getImages() != null) {
            final List<RelationshipData> galleryData = new ArrayList<RelationshipData>(teaserArticle.getRelationships().getImages().getDataSortedByShelfNumber());

            int elementCount = galleryData.size();
            int c = 0;
            int i = 0;
            while (!galleryData.isEmpty()) {

                // variable number between 1 and 3
                int random = new Random().nextInt(3) + 1;

                ArrayList<String> justGalleryStrings = new ArrayList<>();
                ArrayList<Resource> justItems = new ArrayList<>();

                StringListHolder stringList = new StringListHolder();
                // Clamps the last row to what is left; with 2 entries left and a draw of 3, the
                // row takes 2.
                if (galleryData.size() < random) {
                    random = galleryData.size();
                }

                Resource image;

                for (int j = 0; j < random; j++) {
                    // A null relationship entry is passed over without lowering elementCount.
                    if (galleryData.get(j) != null) {
                        image = MediaUtils.findMediaById(galleryData.get(j).getId());
                        // A gallery id missing from storage is skipped, as in the video, audio and
                        // document sections, and not counted among the images.
                        if (image == null) {
                            elementCount--;
                            continue;
                        }

                        RequestState requestState = new RequestState();
                        requestState.setItem(image);
                        requestState.setPayload(image);

                        justGalleryStrings.add(image.getAttributes().getMediaLocation(0, context));
                        justItems.add(requestState.getItem());

                        imageIds.add(image.getId());
                    }
                }

                // Removes exactly the entries this row visited from the front, skipped ones
                // included, so the while loop ends once the list is empty.
                for (int j = 0; j < random; j++) {
                    galleryData.remove(0);
                }

                stringList.setNames(justGalleryStrings);

                // i counts rows, not images, so only the first three rows are enabled whatever
                // their sizes.
                if (i < 3) {
                    stringList.setEnabled(true);
                    c += justGalleryStrings.size();
                } else {
                    stringList.setEnabled(false);
                }
                i++;

                // The payload holds the media location strings, the flag mirrors the enabled
                // state, and the items list holds the images for this row.
                RequestState request = new RequestState(5, stringList);
                request.setFlag(stringList.isEnabled());
                request.setItems(justItems);
                items.add(request);
            }

            if (!galleryData.isEmpty()) {
                ArrayList<String> justGalleryStrings = new ArrayList<>();
                ArrayList<Resource> justItems = new ArrayList<>();

                StringListHolder stringList;
                stringList = new StringListHolder();

                for (final RelationshipData galleryDatum : galleryData) {

                    Resource image = MediaUtils.findMediaById(galleryDatum.getId());

                    justGalleryStrings.add(image.getAttributes().getMediaLocation(0, context));
                    justItems.add(image);
                }
                galleryData.clear();

                stringList.setNames(justGalleryStrings);
                RequestState e = new RequestState(5, stringList);
                e.setItems(justItems);
                items.add(e);
            }

            // elementCount is lowered only for unresolved images, so a gallery whose images all
            // fall into the first three rows adds no expand row.
            if (c < elementCount) {
                items.add(new RequestState(3, new Object()));
            }
        }
    }

    /**
     * View type 10 row built from the pre-media item's display timezones and calendar entry;
     * showArticle calls this only when preMediaItem is non-null.
     */
    private void addTimezoneItem() {
        items.add(new RequestState(10, new EmbargoDates(preMediaItem.getDisplayTimezones(), preMediaItem.getPreMediaCalendarEntry())));
    }

    /**
     * Adds the article body row (view type 2). For a first data element typed "pre-media", the
     * payload is the included "articles" resource named by its first article relationship;
     * otherwise it is the first data element itself. Any RuntimeException on the way, such as a
     * null relationship or an empty list, also falls back to the first data element.
     */
    private void addArticleItem() {

        RequestState e = new RequestState();
        e.setViewType(2);
        try {
            if ("pre-media".equals(response.getData().get(0).getTypeString())) {
                String id = response.getData().get(0).getRelationships().getArticle().getData().get(0).getId();
                Resource articleInRealm = MediaUtils.findIncludedByIdAndType(id, "articles", response);
                e.setPayload(articleInRealm);
            } else {
                e.setPayload(response.getData().get(0));
            }
        } catch (RuntimeException exception) {
            Logger.logWarning("could not find article");
            e.setPayload(response.getData().get(0));
        }

        items.add(e);
    }

    /**
     * When the stored setting is true, goes straight to addToCalendar. Otherwise it shows the
     * permission dialog, and accepting stores true, so later clicks skip the dialog. Declining
     * stores nothing, so the dialog appears again next time.
     */
    public void onCalendarClicked() {
        if (Preferences.getBoolean("prefSettingsCalendar", this)) {
            addToCalendar();
        } else {
            PermissionDialogs.showPermissionDialog(this, "prefSettingsCalendarEmbargo",
                    new PermissionDialogs.PermissionDialogListener() {
                        @Override
                        public void onAccepted() {
                            Preferences.putBoolean("prefSettingsCalendar", true, ArticleActivity.this);
                            addToCalendar();
                        }

                        @Override
                        public void onDeclined() {
                            // do nothing
                        }
                    });
        }
    }

    /**
     * Builds an ACTION_INSERT event intent from the pre-media calendar entry, with start and end
     * as epoch milliseconds. Description and location are added only when non-null. Needs
     * preMediaItem and its calendar entry to be non-null.
     */
    private Intent createCalendarIntent() {
        PreMediaCalendarEntry calendarEntry = preMediaItem.getPreMediaCalendarEntry();

        Intent calendarIntent = new Intent(Intent.ACTION_INSERT)
                .setType("vnd.android.cursor.item/event")
                .putExtra(CalendarContract.Events.TITLE, calendarEntry.getTitle())
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, calendarEntry.getStartDate().getTime())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, calendarEntry.getEndDate().getTime());

        if (calendarEntry.getDescription() != null)
            calendarIntent.putExtra(CalendarContract.Events.DESCRIPTION, calendarEntry.getDescription());

        if (calendarEntry.getLocation() != null)
            calendarIntent.putExtra(CalendarContract.Events.EVENT_LOCATION, calendarEntry.getLocation());

        return calendarIntent;
    }

    /**
     * Order matters: the views are looked up first, then the bundle is parsed, then
     * setupRecyclerView reads preMediaItem. The error layout must exist before loadArticle, whose
     * callbacks change its visibility.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);

        context = this;

        // set toolbar
        resetTitle();
        favouriteButton = findViewById(R.id.iv_add_fav);
        toolbarShadow = findViewById(R.id.toolbar_shadow);
        toolbarShadow.setVisibility(View.INVISIBLE);
        toolbarShadow.setFaded(true);
        loadingAnimation = findViewById(R.id.animation_loading);

        // Only the image id list is reset here; the other three id lists start empty with the
        // activity.
        imageIds.clear();

        if (getIntent().getBundleExtra("bundle_extra") != null) {
            // Extras bundle
            Bundle bundle = getIntent().getBundleExtra("bundle_extra");

            String magazineId = bundle.getString("argMagazineId");

            magazine = RealmProvider.getRealmInstance().where(Resource.class).equalTo("id", magazineId).findFirst();

            articleId = bundle.getString("argArticleId");
            attachedCount = bundle.getString("argAttachedCount");

            // A missing "ARG_PREMEDIA" string is passed to JsonUtils as an empty string.
            preMediaItem = JsonUtils.fromJson(
                    bundle.getString("ARG_PREMEDIA", ""),
                    PreMediaFeedItem.class);

            showCalendarPrompt = bundle.getBoolean("ARG_EMBARGO_CALENDAR_PROMPT", false);
        }

        // Must follow the bundle parsing, since the placeholder adapter takes the pre-media id.
        setupRecyclerView();

        // set up error screen
        this.errorLayout = showErrorLayout(R.string.feed_error_text, R.color.colorPrimary, R.drawable.alert_grey_big);
        RelativeLayout retryContainer = this.errorLayout.findViewById(R.id.button_error);
        retryContainer.setOnClickListener(view -> onErrorRetryClicked(view));

        // With neither an article id nor a magazine, nothing is fetched and the list stays empty.
        if (articleId != null || magazine != null)
            loadArticle();

        // favourite button
        if (preMediaItem != null)
            findViewById(R.id.fav_footer).setVisibility(View.GONE);
        else
            favouriteButton.setOnClickListener(favouriteClickListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates into the menu of the activity's own menu view rather than the menu passed in.
        getMenuInflater().inflate(R.menu.profile_menu_inverted, getMenuView().getMenu());
        return true;
    }

    /**
     * Acts only when the first permission is WRITE_CALENDAR, then checks the current grant state
     * instead of reading grantResults, and opens the calendar intent if it is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions.length > 0 && permissions[0].equals(Manifest.permission.WRITE_CALENDAR)) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                startActivity(createCalendarIntent());
            }

            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Repeats the one-time calendar prompt so a prompt still pending from showArticle can be
        // shown once the activity is in front again.
        showCalendarDialog();

        //get favourite icon status
        // Refreshes the favourite icon on every resume. magazine may be null here when the
        // activity was opened without one.
        addDisposable(
                favouriteService.getValue().isFavourite(
                        magazine,
                        articleId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(
                                AndroidSchedulers.mainThread())
                        .subscribe(
                                favourite -> onFavouriteStateChanged(favourite),
                                Logger::logException)
        );
    }
}
