/*
 * Shows pre-media items as magazine feed cards. On each onStart, loadFeed shows the loading
 * animation and subscribes to the repository's pre-media feed. On success, showFeed keeps the
 * items and hands converted cards to the adapter; on failure, the error layout with its retry
 * button appears. A card tap finds the kept item by the card's id. The subscription is handed to
 * addDisposable of the base fragment.
 */
package premedia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.mbusa.memedia.android.R;
import com.talvazo.mercedesmemedia.dao.model.LinkTargetType;
import com.talvazo.mercedesmemedia.dao.model.MagazineFeedItem;
import com.talvazo.mercedesmemedia.dao.model.PreMediaFeedItem;
import com.talvazo.mercedesmemedia.util.LoadingAnimationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.detail.BaseEventsFragment;
import app.dialog.PreMediaEmbargoDialog;
import app.feed.MagazineFeedRepository;
import app.magazine.feed.MagazineFeedAdapter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.Lazy;
import logging.Logger;
import org.koin.java.KoinJavaComponent;

/**
 * The pre-media feed tab that FeedsFragment adds for accounts with pre-media access: the embargoed
 * items of MagazineFeedRepository's pre-media feed as feed cards; a tap asks for the embargo
 * through PreMediaEmbargoDialog, which opens the article once confirmed.
 */
public class PreMediaFragment extends BaseEventsFragment {

    /**
     * Koin's inject returns a Lazy, so the repository single is only resolved at the first
     * getValue(), in loadFeed.
     */
    private final Lazy<MagazineFeedRepository> repository = KoinJavaComponent.inject(MagazineFeedRepository.class);

    /**
     * Starts empty and is replaced with each loaded list, in the same order as the cards.
     */
    private List<PreMediaFeedItem> items = Collections.emptyList();
    private MagazineFeedAdapter adapter;
    private RelativeLayout errorLayout;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_magazine, container, false);
        // The error layout is created once, hidden at the start of each load and shown again on
        // failure.
        errorLayout = showErrorLayout(rootView, R.string.feed_error_text, R.drawable.alert_grey_big);
        // Retry reruns the same load.
        errorLayout.findViewById(R.id.button_error).setOnClickListener(v -> loadFeed());

        // Pre-media items cannot be favourites: the light theme hides the card's favourite button.
        adapter = new MagazineFeedAdapter(new ArrayList<>(), "ThemeLight", windowWidth == null ? 0 : windowWidth,
            new MagazineFeedAdapter.OnFeedClickListener() {
                @Override
                public void onItemClicked(@NonNull MagazineFeedItem feedItem) {
                    // A card carries only card fields, so the full PreMediaFeedItem for the dialog
                    // is looked up in items by the card's id.
                    showEmbargoDialog(items.get(indexOf(feedItem.getId())));
                }

                @Override
                public void onFavoriteClicked(@NonNull MagazineFeedItem feedItem) {
                }
            });
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view_magazine);
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The feed loads on every start, so returning to the screen refreshes it.
        loadFeed();
    }

    private void loadFeed() {
        errorLayout.setVisibility(View.GONE);
        // getView() is set here because loads only start after onCreateView has returned the root
        // view.
        LottieAnimationView animation = getView().findViewById(R.id.animation_loading);
        animation.setVisibility(View.VISIBLE);
        LoadingAnimationUtils.playLoadingAnimation(animation, "AnimationDark");
        // The fetch runs on the io scheduler, and results are observed on the main thread so
        // showFeed and the error handler can touch views.
        addDisposable(repository.getValue().getPreMediaFeed()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::showFeed, throwable -> {
                // The animation hidden here is the one found when this load began.
                Logger.e(throwable);
                animation.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }));
    }

    private void showFeed(List<PreMediaFeedItem> preMediaItems) {
        getView().findViewById(R.id.animation_loading).setVisibility(View.GONE);
        // items is replaced before the adapter update, so the id lookup in a tap sees the same
        // list as the new cards.
        items = preMediaItems;
        List<MagazineFeedItem> cards = new ArrayList<>();
        for (PreMediaFeedItem item : preMediaItems) {
            // A missing title becomes an empty string. The other item fields are carried over as
            // they are, with the link type set to UNKNOWN.
            cards.add(new MagazineFeedItem(item.getId(), item.getTitle() == null ? "" : item.getTitle(),
                item.getTeaserImageUrl(), null, LinkTargetType.UNKNOWN, item.getArticleId(),
                item.getDisplayDate(), item.getLocation(), item.getMediaCount(), item.getFuelLabel(), false));
        }
        adapter.updateFeeds(cards);
    }

    /**
     * A linear search that returns the first matching index, or -1 when no item has the id.
     */
    private int indexOf(String id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    private void showEmbargoDialog(PreMediaFeedItem item) {
        // The child fragment manager ties the dialog to this fragment; the tag names it there.
        PreMediaEmbargoDialog.newInstance(item).show(getChildFragmentManager(), "fragment_pre_media_embargo");
    }
}
