/*
 * Hosts the magazine feed screen. It builds the feed adapter, asks MagazineFeedViewModel to load
 * the feed, and shows the result in the list, the loading animation and an error layout.
 * onCreateView reads the theme and feed URL arguments and prepares the error view and adapter;
 * onStart then starts a load, so feedUrl is set before any load runs. Item clicks open a web view,
 * another app or an article screen. Favorite clicks add or remove the favorite through the view
 * model and show a dialog on HTTP 401.
 */
package app.magazine.feed

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dialer.AddContentDialogs
import app.detail.BaseEventsFragment
import com.airbnb.lottie.LottieAnimationView
import com.talvazo.mercedesmemedia.activities.ArticleActivity
import com.talvazo.mercedesmemedia.activities.BaseActivity
import com.talvazo.mercedesmemedia.activities.WebViewActivity
import com.talvazo.mercedesmemedia.dao.model.LinkTargetType
import com.talvazo.mercedesmemedia.dao.model.MagazineFeedItem
import com.talvazo.mercedesmemedia.util.LoadingAnimationUtils
import com.mbusa.memedia.android.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import logging.Logger
import org.koin.androidx.viewmodel.ext.android.getViewModel
import retrofit2.HttpException

class MagazineFragment : BaseEventsFragment() {
    private lateinit var magazineFeedAdapter: MagazineFeedAdapter
    private var feedUrl: String? = null
    private val viewModel: MagazineFeedViewModel by lazy {
        getViewModel(MagazineFeedViewModel::class)
    }

    private fun loadFeeds() {
        // The animation starts before the load, and either result handler below hides it again.
        val animationView = view?.findViewById<LottieAnimationView>(R.id.animation_loading)
        animationView?.let { LoadingAnimationUtils.playLoadingAnimation(it, "AnimationDark") }
        viewModel.loadFeeds(feedUrl)

        // Subscribed after each load: the subject keeps its latest items or its error for late
        // subscribers, and a load after an error gives a new subject.
        addDisposable(
            viewModel.feedsSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer<List<MagazineFeedItem>> { magazineFeedItems ->
                        view?.findViewById<View>(R.id.error_layout)?.visibility = View.GONE
                        view?.findViewById<View>(R.id.animation_loading)?.visibility = View.GONE
                        // Items arrive on the main thread, so the adapter is updated directly. The
                        // error layout is hidden in case this result follows an earlier failure.
                        magazineFeedAdapter.updateFeeds(magazineFeedItems)
                    },
                    Consumer<Throwable> { throwable ->
                        Logger.e(throwable)
                        // An error ends the subject, so this subscription ends too. Only another
                        // loadFeeds call, from retry or the next onStart, subscribes again.
                        view?.findViewById<View>(R.id.error_layout)?.visibility = View.VISIBLE
                        view?.findViewById<View>(R.id.animation_loading)?.visibility = View.GONE
                    }
                )
        )
    }

    private fun showErrorView(rootView: View?) {
        val errorLayout = showErrorLayout(rootView, R.string.feed_error_text, R.drawable.alert_grey_big)
        
        val btnError = errorLayout.findViewById<View>(R.id.button_error)
        // Retry hides the error layout and loads the feeds again.
        btnError.setOnClickListener {
            errorLayout.visibility = View.GONE
            loadFeeds()
        }
    }

    private fun setupRecyclerView(rootView: View, theme: String?) {
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recycler_view_magazine)
        
        val feedsList = emptyList<MagazineFeedItem>()
        // The adapter starts with an empty list and is filled later by loadFeeds through
        // updateFeeds. A null window width is passed on as 0.
        magazineFeedAdapter = MagazineFeedAdapter(
            feedsList = feedsList,
            theme = theme,
            windowWidth = windowWidth ?: 0,
            feedClickListener = object : MagazineFeedAdapter.OnFeedClickListener {
                override fun onFavoriteClicked(feedItem: MagazineFeedItem) {
                    // The item's current isFavorite flag, which the view model sets from the
                    // favorites map, decides between removing and adding.
                    val updateCompletable = if (feedItem.isFavorite) {
                        viewModel.removeFavorite(feedItem)
                    } else {
                        viewModel.addFavorite(feedItem)
                    }
                    
                    val bgThread = Schedulers.io()
                    val uiThread = AndroidSchedulers.mainThread()
                    
                    // The update runs on the io scheduler and its result is handled on the main
                    // thread. Success does nothing; of the failures, only HTTP 401 opens the
                    // add-content dialog, and all others are dropped.
                    addDisposable(
                        updateCompletable.subscribeOn(bgThread).observeOn(uiThread).subscribe(
                            EmptyRunnable,
                            Consumer<Throwable> { throwable ->
                                if (throwable is HttpException && throwable.code() == 401) {
                                    AddContentDialogs.showAddContentDialog(activity)
                                }
                            }
                        )
                    )
                }

                override fun onItemClicked(feedItem: MagazineFeedItem) {
                    // Without an attached activity the click is ignored, since both navigation
                    // paths need one.
                    if (activity != null) {
                        val args = Bundle()
                        
                        if (feedItem.externalLink != null) {
                            // A SELF target opens the link in WebViewActivity under argUrl. Any
                            // other target type hands the link to whatever app handles ACTION_VIEW
                            // for that URI.
                            if (feedItem.externalLinkTargetType === LinkTargetType.SELF) {
                                args.putString("argUrl", feedItem.externalLink)
                                (activity as BaseActivity?)
                                    ?.startActivityWithExtras(WebViewActivity::class.java, args)
                            } else {
                                try {
                                    startActivity(
                                        Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(feedItem.externalLink)
                                        )
                                    )
                                } catch (e: RuntimeException) {
                                    // A RuntimeException here, such as no app being available for
                                    // the link, is logged rather than crashing the screen.
                                    Logger.e(e)
                                }
                            }
                        } else {
                            // Items without an external link open ArticleActivity with the item's
                            // id and article id.
                            args.putString("argMagazineId", feedItem.id)
                            args.putString("argArticleId", feedItem.articleId)
                            (activity as BaseActivity?)
                                ?.startActivityWithExtras(ArticleActivity::class.java, args)
                        }
                    }
                }
            }
        )
        
        recyclerView.adapter = magazineFeedAdapter
        recyclerView.setHasFixedSize(true)
    }

    override fun onStart() {
        super.onStart()
        
        // This runs on every start, so returning to the screen reloads the feed and adds another
        // subscription to the subject.
        loadFeeds()
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_magazine, parent, false)
        
        // Get arguments
        val theme = arguments?.getString("argTheme", "ThemeDark")
        // Missing arguments leave feedUrl null, and it is passed on unchanged to the view model.
        // The theme falls back to ThemeDark only when a bundle lacks argTheme. With no bundle at
        // all the theme is null, which the adapter still draws as dark.
        feedUrl = arguments?.getString("argUrl")
        
        // Setup UI components
        showErrorView(rootView)
        
        setupRecyclerView(rootView, theme)
        
        return rootView
    }
}
