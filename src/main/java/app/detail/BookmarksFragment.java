package app.detail;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiConfig;
import app.database.RealmProvider;
import app.dialer.AddContentDialogs;
import app.dialog.RemoveFavouriteDialog;
import app.network.model.Resource;

import com.airbnb.lottie.LottieAnimationView;
import com.talvazo.mercedesmemedia.activities.ArticleActivity;
import com.talvazo.mercedesmemedia.activities.BaseActivity;
import com.talvazo.mercedesmemedia.activities.DetailDownloadActivity;
import com.talvazo.mercedesmemedia.activities.WebViewActivity;
import com.talvazo.mercedesmemedia.adapters.DiffLinearLayoutManager;
import com.talvazo.mercedesmemedia.api.model.Favorite;
import com.talvazo.mercedesmemedia.api.model.FavoriteAttributes;
import com.talvazo.mercedesmemedia.util.LoadingAnimationUtils;
import com.talvazo.mercedesmemedia.view.MeTextView;
import com.mbusa.memedia.android.R;

import agenda.FavoritesAdapter;

import viewmodel.BookmarksViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.Lazy;
import org.koin.java.KoinJavaComponent;
import androidx.core.content.res.ResourcesCompat;
import retrofit2.HttpException;
import timber.log.Timber;

/**
 * Lists the user's favorites grouped by the day they were added, newest day first, and chooses
 * between the logged-in layout and the no-login prompt.
 */
public class BookmarksFragment extends BaseEventsFragment {

    private RecyclerView recyclerView;

    private FavoritesAdapter favoritesAdapter;
    /**
     * Each inner list is one calendar day and is never empty. groupByDay creates every group with
     * one item, and the comparators read element 0.
     */
    private List<List<Favorite>> favoriteGroups;
    private MeTextView favoriteNumberText;

    private final Lazy<BookmarksViewModel> bookmarksModel = KoinJavaComponent.inject(BookmarksViewModel.class);

    private LinearLayout loginLayout;
    private ScrollView noLoginLayout;
    private RelativeLayout errorLayout;
    private LottieAnimationView loadingAnimation;

    /**
     * Stays true until the user picks the no-login option, so a logged-out user keeps seeing the
     * prompt on every load. Once it is false, favorites show even without a login.
     */
    private boolean showEmptyState = true;

    /**
     * load all the user's favorites
     */
    private void loadFavorites() {
        // Subscribes on one scheduler and observes on another before the callback touches views.
        addDisposable(
                bookmarksModel.getValue().getFavorites()
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onFavoritesLoaded, this::onFavoritesFailed)
        );
    }

    /**
     * A failed load stops the spinner and shows the error layout, whose button retries.
     */
    private void onFavoritesFailed(Throwable e) {
        Timber.e(e);
        LoadingAnimationUtils.fadeOutView(loadingAnimation);
        errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * setup the error layout with a retry button that reloads the favorites
     *
     * @param root root view
     */
    private void setupErrorView(View root) {
        errorLayout = showErrorLayout(root, R.string.feed_error_text, R.drawable.icon_error_bookmark);
        errorLayout.findViewById(R.id.button_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden before the retry starts; a failed retry shows it again.
                errorLayout.setVisibility(View.GONE);

                // try to load the favorites again
                loadFavorites();
            }
        });
    }

    /**
     * setup the recycler view
     *
     * @param root root view
     */
    private void setupRecyclerView(View root) {
        favoriteNumberText = root.findViewById(R.id.favorite_number);

        // setup filter button
        ImageView filter = root.findViewById(R.id.filter);
        filter.setOnClickListener(BookmarksFragment::onFilterClicked);

        // recycler view
        recyclerView = root.findViewById(R.id.recycler_view_my_content);
        LinearLayoutManager layoutManager = new DiffLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The list content changes through the adapter, not the RecyclerView's own size, so a
        // fixed size lets it skip relayout on updates.
        recyclerView.setHasFixedSize(true);

        // empty favorites
        this.favoriteGroups = new ArrayList<>();
        // The adapter starts with the same empty list that is held here. showFavorites later swaps
        // in a new list through updateGroups, not by changing this one.
        favoritesAdapter = new FavoritesAdapter(this.favoriteGroups, getContext(), new ArrayList<>(), new FavoritesAdapter.FavoriteActionListener() {
            @Override
            public void onLoadingChanged(boolean isLoading) {
                if (isLoading) {
                    LoadingAnimationUtils.playLoadingAnimation(loadingAnimation, "AnimationLight");
                } else {
                    LoadingAnimationUtils.fadeOutIfPlaying(loadingAnimation);
                }
            }

            @Override
            public void onExternalLinkClick(Favorite favorite, String url, boolean openInApp) {
                Bundle bundle = new Bundle();

                // When openInApp is true but getActivity() is null, nothing opens; the else branch
                // also needs getActivity() to be non-null.
                if (openInApp && getActivity() != null) {
                    bundle.putString("argUrl", url);
                    ((BaseActivity) getActivity()).startActivityWithExtras(WebViewActivity.class, bundle);
                } else if (getActivity() != null) {
                    try {
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(viewIntent);
                    } catch (RuntimeException e) {
                        Timber.d(e.getMessage());
                    }
                }
            }

            @Override
            public void onFavoriteClick(Favorite favorite) {
                // Only articles and the four download-style types open a screen. Any other type is
                // ignored, and a null type throws here.
                if (favorite.getType().equalsIgnoreCase("articles")) {
                    String articleId = favorite.getId();
                    Bundle bundle = new Bundle();
                    bundle.putString("argArticleId", articleId);
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).startActivityWithExtras(ArticleActivity.class, bundle);
                    }
                } else if (favorite.getType().equalsIgnoreCase("editorial-media") ||
                        favorite.getType().equalsIgnoreCase("transcripts") ||
                        favorite.getType().equalsIgnoreCase("textSnippet") ||
                        favorite.getType().equalsIgnoreCase("capture")) {
                    Bundle bundle = new Bundle();

                    // The media type picks the base type: image 0, video 2, audio 6, and 1 for
                    // document, unknown or missing. Checks on the favorite type below then
                    // override it: textSnippet 3, transcripts 4, capture 5. So a textSnippet
                    // tagged "video" still ends up as 3.
                    int type;
                    FavoriteAttributes attributes = favorite.getAttributes();
                    if (attributes != null && favorite.getAttributes().getMediaType() != null) {
                        if (favorite.getAttributes().getMediaType().equalsIgnoreCase("image")) {
                            type = 0;
                        } else if (favorite.getAttributes().getMediaType().equalsIgnoreCase("video")) {
                            type = 2;
                        } else if (favorite.getAttributes().getMediaType().equalsIgnoreCase("audio")) {
                            type = 6;
                        } else if (favorite.getAttributes().getMediaType().equalsIgnoreCase("document")) {
                            type = 1;
                        } else {
                            type = 1;
                        }
                    } else {
                        type = 1;
                    }

                    if (favorite.getType().equalsIgnoreCase("textSnippet")) {
                        type = 3;
                    }

                    if (favorite.getType().equalsIgnoreCase("transcripts")) {
                        type = 4;
                    }

                    if (favorite.getType().equalsIgnoreCase("capture")) {
                        type = 5;
                    }

                    ArrayList<String> downloadItems = new ArrayList<>();
                    downloadItems.add(favorite.getId());

                    // Reads the locally stored Resource with the same id. It is only used for a
                    // small thumbnail, and that stays null when there is no stored record or it
                    // has no formats.
                    Resource res = RealmProvider.getRealmInstance().where(Resource.class).equalTo("id", favorite.getId()).findFirst();

                    String smallThumbnailUrl = null;
                    if (res != null && res.getAttributes() != null && res.getAttributes().getFormats() != null && !res.getAttributes().getFormats().isEmpty()) {
                        smallThumbnailUrl = res.getAttributes().getMediaLocation(0, getContext());
                    }

                    bundle.putStringArrayList("argDownloadContent", downloadItems);
                    bundle.putString("argUrlSmallExtra", smallThumbnailUrl);
                    // getContext() is not null-checked. Only a null relationships object is
                    // guarded against.
                    if (favorite.getRelationships() != null) {
                        bundle.putString("argEventId", favorite.getRelationships().getContext().getId());
                    }
                    bundle.putInt("argInitialPos", 0);
                    bundle.putInt("argDownloadType", type);
                    bundle.putBoolean("argComesFromArticle", false);
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).startActivityWithExtras(DetailDownloadActivity.class, bundle);
                    }
                }
            }

            @Override
            public void onDeleteClick(Favorite favorite) {
                if (getActivity() != null) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    RemoveFavouriteDialog dialog = RemoveFavouriteDialog.newInstance();
                    dialog.setListener(new RemoveFavouriteDialog.RemoveFavouriteListener() {
                        @Override
                        public void onConfirm() {
                            addDisposable(
                                    bookmarksModel.getValue().removeFavorite(favorite.getId())
                                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(this::handleSuccess, this::handleError)
                            );
                        }

                        private void handleSuccess() {
                            Timber.d("## onFeedItemFavouriteClicked completed");
                            // reload favorites
                            loadFavorites();
                        }

                        private void handleError(Throwable e) {
                            Timber.e(e, "## onFeedItemFavouriteClicked had error");

                            if (e instanceof HttpException) {
                                HttpException httpException = (HttpException) e;
                                // A 401 on removal shows the add-content dialog. Other errors are
                                // only logged.
                                if (httpException.code() == 401) {
                                    // unauthorized
                                    AddContentDialogs.showAddContentDialog(getActivity());
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    // The tag lets the dialog be found again in the activity's fragment manager.
                    dialog.show(fm, "fragment_remove_favourite");
                }
            }
        });

        recyclerView.setAdapter(favoritesAdapter);

        // add item decoration
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    /**
     * Click on the filter button; does nothing
     *
     * @param view view pressed
     */
    private static void onFilterClicked(View view) {
    }

    /**
     * setup first layout to be shown in {@link BookmarksFragment} if the user is not logged In
     *
     * @param root root view {@link BookmarksFragment}
     */
    private void setupNoLoginView(View root) {
        MeTextView descrText = root.findViewById(R.id.my_content_descr);
        String stringResource = getResources().getString(R.string.my_content_text);
        SpannableString str = new SpannableString(stringResource);

        // find the imageSpan
        Drawable drawDefault = ResourcesCompat.getDrawable(getResources(), R.drawable.favorite_inactive_grey, null);
        // Bounds must be set or the ImageSpan draws nothing. The size comes from dimension
        // resources, not from the drawable.
        drawDefault.setBounds(
                0,
                0,
                (int) getResources().getDimension(R.dimen.my_content_width),
                (int) getResources().getDimension(R.dimen.my_content_height)
        );
        ImageSpan imageSpan = new ImageSpan(drawDefault, DynamicDrawableSpan.ALIGN_BOTTOM);
        // The icon replaces the first "***" in the string: start is its index and end is start +
        // 3. If the marker is missing, indexOf gives -1 and setSpan throws.
        int startImagePosition = stringResource.indexOf("***");
        int endImagePosition = startImagePosition + 3;// finds the image position

        // position the span around the image
        str.setSpan(imageSpan, startImagePosition, endImagePosition, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        descrText.setText(str);

        // this adds the lineSpacing
        MeTextView descrText2 = root.findViewById(R.id.my_content_descr_2);
        descrText2.setLineSpacing(20, 1.4f);

        // setup listeners
        RelativeLayout noLogin = root.findViewById(R.id.button_no_login_mc);
        noLogin.setOnClickListener(this::onNoLoginClicked);

        RelativeLayout login = root.findViewById(R.id.button_login_mc);
        login.setOnClickListener(this::onLoginClicked);
    }

    /**
     * show the content of the user's favorites
     *
     * @param favorites favorites list
     */
    private void showFavorites(Collection<Favorite> favorites) {
        // group items
        List<List<Favorite>> groups = groupByDay(favorites);

        // A fresh list each time, so the adapter's previous list is not changed under it before
        // updateGroups.
        favoriteGroups = new ArrayList<>();
        // sort groups
        List<List<Favorite>> sortedGroups = new ArrayList<>(sortGroups(true, groups));
        // sort items within group
        favoriteGroups.addAll(sortGroupItems(true, sortedGroups));

        // Counts every favorite passed in, including null entries that groupByDay skips.
        favoriteNumberText.setText(String.valueOf(favorites.size()));

        this.favoritesAdapter.updateGroups(favoriteGroups);
    }

    /**
     * handle the favorites being loaded
     *
     * @param response favorites map
     */
    private void onFavoritesLoaded(Map response) {
        LoadingAnimationUtils.fadeOutView(loadingAnimation);
        // A logged-in user always gets the list. A logged-out user gets it only after choosing the
        // no-login option.
        if (bookmarksModel.getValue().isLoggedIn()) {
            this.showLoginLayout();
            this.showFavorites(response.values());
        } else {
            if (showEmptyState) {
                this.showNoLoginLayout();
            } else {
                this.showLoginLayout();
                this.showFavorites(response.values());
            }
        }
    }

    /**
     * fired when user clicks on no login option on noLogin layout
     *
     * @param view view pressed
     */
    private void onNoLoginClicked(View view) {
        showEmptyState = false;

        // show the main layout, with the favorites that the prompt held back
        showLoginLayout();
        loadFavorites();
    }

    /**
     * fired when user clicks on login option on noLogin layout
     *
     * @param view view pressed
     */
    private void onLoginClicked(View view) {
        Bundle bundle = new Bundle();
        // The login page URL is built from the configured user API host.
        bundle.putString("argUrl", ApiConfig.getInstance().getUserApiHost() + "login-user");
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).startActivityWithExtras(WebViewActivity.class, bundle);
        }
    }

    /**
     * performs a comparison between 2 groups by the added date of their first favorite
     *
     * @param isNewesFirst true will place newer groups in front of older groups
     * @param g1           group 1
     * @param g2           group2
     * @return comparison result, 0 if a group is missing or empty
     */
    private static int compareGroupsByDate(boolean isNewesFirst, List<Favorite> g1, List<Favorite> g2) {
        int newerUp = 0;
        int olderUp;

        // An empty or null group compares as equal. A null attributes or addedAt still throws.
        if (g1 != null && g1.size() > 0 && g2 != null && g2.size() > 0) {
            // Both orders are worked out so the flag can choose: ascending (olderUp) or descending
            // (newerUp).
            olderUp = g1.get(0).getAttributes().getAddedAt().compareTo(g2.get(0).getAttributes().getAddedAt());
            newerUp = g2.get(0).getAttributes().getAddedAt().compareTo(g1.get(0).getAttributes().getAddedAt());
        } else {
            return 0;
        }

        return (isNewesFirst) ? newerUp : olderUp;
    }

    /**
     * performs a comparison between 2 favorites by their added date
     *
     * @param isNewesFirst true will place newer favorites in front of older favorites
     * @param g1           favorite 1
     * @param g2           favorite 2
     * @return comparison result, 0 if a favorite is missing
     */
    private static int compareFavoritesByDate(boolean isNewesFirst, Favorite g1, Favorite g2) {
        int newerUp = 0;
        int olderUp;

        if (g1 != null && g2 != null) {
            olderUp = g1.getAttributes().getAddedAt().compareTo(g2.getAttributes().getAddedAt());
            newerUp = g2.getAttributes().getAddedAt().compareTo(g1.getAttributes().getAddedAt());
        } else {
            return 0;
        }

        return (isNewesFirst) ? newerUp : olderUp;
    }

    /**
     * sort a list of groups by date
     *
     * @param isNewestFirst true will place newer groups in front of older groups
     * @param groups        groups to sort
     * @return sorted list
     */
    private List<List<Favorite>> sortGroups(boolean isNewestFirst, List<List<Favorite>> groups) {
        Collections.sort(groups, (o1, o2) -> compareGroupsByDate(isNewestFirst, o1, o2));
        return groups;
    }

    /**
     * sort a list of items within each group without affecting the list position
     *
     * @param isNewestFirst true will place newer items in front of older items
     * @param groups        groups whose items to sort
     * @return sorted list
     */
    private List<List<Favorite>> sortGroupItems(boolean isNewestFirst, List<List<Favorite>> groups) {
        for (int i = 0; i < groups.size(); i++) {
            Collections.sort(groups.get(i), (o1, o2) -> compareFavoritesByDate(isNewestFirst, o1, o2));
        }
        return groups;
    }

    /**
     * group a list of favorites by day
     *
     * @param original favorites list
     * @return list of groups
     */
    private List<List<Favorite>> groupByDay(Collection<Favorite> original) {
        List<List<Favorite>> listToHold = new ArrayList<>();

        // Each favorite joins the existing group whose first item falls on the same local year and
        // day of the year. For example, 2 items added on day 45 share one group, and an item on
        // day 46 starts a new one. This is O(n × groups).
        for (Favorite favorite : original) {
            if (favorite != null) {
                Date addedAt = favorite.getAttributes().getAddedAt();
                Calendar cal1 = Calendar.getInstance();
                cal1.setTime(addedAt);

                int day1 = cal1.get(Calendar.DAY_OF_YEAR);
                int year1 = cal1.get(Calendar.YEAR);

                boolean added = false;

                for (List<Favorite> list : listToHold) {
                    Favorite targetItem = list.get(0);
                    Date addedAt2 = targetItem.getAttributes().getAddedAt();
                    Calendar cal2 = Calendar.getInstance();
                    cal2.setTime(addedAt2);

                    int day2 = cal2.get(Calendar.DAY_OF_YEAR);
                    int year2 = cal2.get(Calendar.YEAR);

                    // Different days never share a group, so at most one group matches.
                    if (year1 == year2 && day1 == day2) { // same year, same day
                        list.add(favorite);
                        added = true;
                    }
                }

                // create list
                if (!added) {
                    List<Favorite> favList = new ArrayList<>();
                    favList.add(favorite);
                    listToHold.add(favList);
                }
            }
        }
        return listToHold;
    }

    /**
     * show main layout
     */
    private void showLoginLayout() {
        loginLayout.setVisibility(View.VISIBLE);
        noLoginLayout.setVisibility(View.GONE);
    }

    /**
     * show noLogin layout
     */
    private void showNoLoginLayout() {
        noLoginLayout.setVisibility(View.VISIBLE);
        loginLayout.setVisibility(View.GONE);
        // Fades in the recycler view even though it sits in the layout that is now hidden.
        LoadingAnimationUtils.runFadeInLayoutAnimation(recyclerView);
    }

    /**
     * Reloads on every resume, so changes made in other screens are picked up.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.loadFavorites();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bookmarks_fragment, container, false);

        // loading animation
        loadingAnimation = view.findViewById(R.id.animation_loading);
        // Started at once; a finished load, or the adapter's loading callback, fades it out.
        LoadingAnimationUtils.playLoadingAnimation(loadingAnimation, "AnimationLight");

        // layouts
        loginLayout = view.findViewById(R.id.layout_login);
        noLoginLayout = view.findViewById(R.id.layout_no_login);

        // favorite number
        favoriteNumberText = view.findViewById(R.id.favorite_number);

        // setup layouts
        setupRecyclerView(view);
        setupNoLoginView(view);
        setupErrorView(view);

        // determine which layout to show
        if (showEmptyState) {
            this.showNoLoginLayout();
        }

        return view;
    }
}
