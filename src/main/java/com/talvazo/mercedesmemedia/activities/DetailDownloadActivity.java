/*
 * Full-screen pager of download detail pages, one page per content id passed in the nested bundle
 * extra. onCreate reads the ids, start position, article id, date and pre-media id from that
 * bundle, then builds the pager, footer buttons and indicator. Selecting a page refreshes the
 * favorite icon from the favorite repository, and updates currentMediaId and the indicator from
 * the page's fragment. A favorite toggle changes the icon at once and runs the repository call on
 * the io scheduler, delivering the result on the main thread; the subscription is tracked through
 * BaseActivity's disposables. collectMediaUrls gathers at most one URL per page for callers.
 */
package com.talvazo.mercedesmemedia.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import agenda.TabPagerAdapter;

import app.dialer.AddContentDialogs;
import app.dialer.MediaUtils;
import app.database.RealmProvider;
import app.detail.DownloadDetailFragment;
import app.network.model.Resource;

import com.airbnb.lottie.LottieAnimationView;
import com.talvazo.mercedesmemedia.util.LoadingAnimationUtils;
import com.mbusa.memedia.android.R;
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator;

import legal.LegalNavigator;

import app.feed.FavoriteRepository;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.Lazy;
import org.koin.java.KoinJavaComponent;
import timber.log.Timber;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.HttpException;

public class DetailDownloadActivity extends BaseActivity
{
	/**
	 * Ids in page order: page i shows the id at index i, and every favorite lookup relies on this.
	 */
	private final List<String> downloadContentIds = new ArrayList<>();
	/**
	 * Resolved through Koin on the first getValue call, not when the activity is constructed.
	 */
	private final Lazy<FavoriteRepository> favoriteStore = KoinJavaComponent.inject(FavoriteRepository.class);
	private LinearLayout footerLayout;
	private ImageView favoriteImage;
	private LottieAnimationView loadingAnimation;
	private TabPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private String articleId;
	private String currentMediaId;
	private boolean comesFromArticle;
	private Bundle extrasBundle;
	private int initialPos;
	private Date date;
	/**
	 * When non-empty, the favorite button stays hidden, both in onCreate and in
	 * updateFooterVisibility.
	 */
	private String preMediaId;

	private LinearLayout pagerIndicatorLayout;

	private boolean hasPreMediaId()
	{
		return preMediaId != null && !preMediaId.isEmpty();
	}

	private void onDownloadClicked(View view)
	{
		DownloadDetailFragment fragment = (DownloadDetailFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
		if (fragment != null)
			fragment.showDownloadInfoDialog();
	}

	private void onFavoriteClicked(View view)
	{
		// Looks up the current page's resource in Realm by its content id. Only resources of type
		// editorial-media can be toggled; a tap on any other page does nothing.
		Resource media = RealmProvider.getRealmInstance().where(Resource.class).equalTo("id", downloadContentIds.get(viewPager.getCurrentItem())).findFirst();
		if (media != null && media.getTypeString() != null && media.getTypeString().equals("editorial-media"))
		{
			toggleFavorite(media);
		}
	}

	private void onInfoClicked(View view)
	{
		LegalNavigator.open(this);
	}

	private void onCloseClicked(View view)
	{
		finishWithTransition();
	}

	private static void onFavouriteSuccess()
	{
		Timber.d("## onFeedItemFavouriteClicked completed");
	}

	/**
	 * A 401 from the server opens the add-content dialog, and other errors are only logged. The
	 * icon already switched in toggleFavorite is left as it is.
	 */
	private void onFavouriteError(Throwable throwable)
	{
		Timber.e(throwable, "## onFeedItemFavouriteClicked had error");

		if (throwable instanceof HttpException)
		{
			if (((HttpException) throwable).code() == HttpURLConnection.HTTP_UNAUTHORIZED)
			{
				AddContentDialogs.showAddContentDialog(this);
			}
		}
	}

	private void setFooterVisible(boolean visible)
	{
		if (visible)
		{
			footerLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			footerLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Each page fragment gets the same shared extras plus its own index, so it can find its
	 * content id. With an offscreen limit of 3, up to three pages on each side of the current one
	 * stay alive.
	 */
	private void setupPager()
	{
		viewPager.setOffscreenPageLimit(3);

		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

		for (int i = 0; i < downloadContentIds.size(); i++)
		{

			Bundle args = new Bundle();
			args.putBundle("argBundle", extrasBundle);
			args.putInt("argImageIndex", i);
			args.putInt("argSelectedIndex", initialPos);
			args.putSerializable("argDate", date);
			args.putString("argPreMediaId", preMediaId);
			Fragment downloadDetailFragment = DownloadDetailFragment.newInstance();
			downloadDetailFragment.setArguments(args);
			pagerAdapter.addFragment(downloadDetailFragment);

		}

		// Starts as the start page's content id and is replaced by a fragment's own id when one is
		// selected and reports an id.
		currentMediaId = downloadContentIds.get(initialPos);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{

			}

			@Override
			public void onPageSelected(int position)
			{
				if (footerLayout != null)
				{

					// Favorite state is keyed by the content id, the id that toggleFavorite stores.
					String id = downloadContentIds.get(viewPager.getCurrentItem());

					if (favoriteStore.getValue().isFavorite(id))
					{
						favoriteImage.setImageResource(R.drawable.favorite_active_blue);
					}
					else
					{
						favoriteImage.setImageResource(R.drawable.favorite_inactive_white);
					}

					DownloadDetailFragment fragment = (DownloadDetailFragment) pagerAdapter.getItem(position);
					if (fragment != null)
					{
						currentMediaId = fragment.getDownloadContentId() != null ? fragment.getDownloadContentId() : currentMediaId;
						// An offset below -80 hides the indicator and anything else shows it; for
						// example, -100 hides it and -50 shows it.
						if (fragment.getScrollOffset() < -80)
						{
							hideIndicator();
						}
						else
						{
							showIndicator();
						}
					}

				}
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{

			}
		});


		if (!downloadContentIds.isEmpty() && favoriteStore.getValue().isFavorite(downloadContentIds.get(initialPos)))
		{

			if (footerLayout != null)
			{
				if (favoriteStore.getValue().isFavorite(downloadContentIds.get(viewPager.getCurrentItem())))
					favoriteImage.setImageResource(R.drawable.favorite_active_blue);
				else
					favoriteImage.setImageResource(R.drawable.favorite_inactive_white);
			}
		}

		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(initialPos);
	}

	private void toggleFavorite(Resource media)
	{
		// The icon flips before the request completes. Adding a favorite stores the article id and
		// the media type with it.
		Completable operationObservable;

		if (favoriteStore.getValue().isFavorite(media.getId()))
		{
			favoriteImage.setImageResource(R.drawable.favorite_inactive_white);
			operationObservable = favoriteStore.getValue().removeFavorite(media.getId());
		}
		else
		{
			favoriteImage.setImageResource(R.drawable.favorite_active_blue);
			operationObservable = favoriteStore.getValue().addFavorite(media, articleId, media.getAttributes().getMediaType());
		}

		addDisposable(operationObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
				() -> onFavouriteSuccess(), throwable -> onFavouriteError(throwable)));
	}

	private void setupClickListeners()
	{
		ImageView downloadImage = footerLayout.findViewById(R.id.download_image);
		downloadImage.setOnClickListener((v) -> onDownloadClicked(v));

		favoriteImage.setOnClickListener((v) -> onFavoriteClicked(v));
	}

	/**
	 * Height goes straight into the layout params, so it is in pixels; alpha fades the indicator.
	 */
	public void setIndicatorSize(int height, float alpha)
	{
		ViewGroup.LayoutParams params = pagerIndicatorLayout.getLayoutParams();
		params.height = height;
		pagerIndicatorLayout.setLayoutParams(params);
		pagerIndicatorLayout.setAlpha(alpha);
	}

	public void showIndicator()
	{
		pagerIndicatorLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Landscape hides the whole footer and portrait shows it; any other orientation value
		// leaves it as it is.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			setFooterVisible(false);
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			setFooterVisible(true);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_download_viewpager);

		ImageView infoButton = findViewById(R.id.iv_download_info);
		ImageView closeButton = findViewById(R.id.iv_download_close);

		loadingAnimation = findViewById(R.id.animation_loading);
		loadingAnimation.setVisibility(View.GONE);

		footerLayout = findViewById(R.id.footer_layout);
		favoriteImage = footerLayout.findViewById(R.id.favorite_image);

		IndefinitePagerIndicator pagerIndicator = findViewById(R.id.pager_indicator);
		pagerIndicatorLayout = findViewById(R.id.layout_indefinite_pager_indicator);
		showIndicator();

		if (getIntent() != null && getIntent().hasExtra("bundle_extra"))
		{
			// The nested bundle is copied before it is read. argDownloadContent must be present,
			// because its list is passed straight to addAll.
			extrasBundle = new Bundle(getIntent().getBundleExtra("bundle_extra"));
			downloadContentIds.addAll(extrasBundle.getStringArrayList("argDownloadContent"));
			initialPos = extrasBundle.getInt("argInitialPos");
			articleId = extrasBundle.getString("argArticleId");
			comesFromArticle = extrasBundle.getBoolean("argComesFromArticle");
			date = (Date) extrasBundle.getSerializable("argDate");
			preMediaId = extrasBundle.getString("argPreMediaId");
		}

		if (hasPreMediaId())
		{
			favoriteImage.setVisibility(View.GONE);
		}

		viewPager = findViewById(R.id.viewpager);
		setupPager();
		setupClickListeners();

		infoButton.setOnClickListener((v) -> onInfoClicked(v));
		closeButton.setOnClickListener((v) -> onCloseClicked(v));

		// Shows the footer, and shows the favorite button only when coming from an article and no
		// pre-media id is set.
		updateFooterVisibility(true, comesFromArticle);

		pagerIndicator.attachToViewPager(viewPager);
		// A single page gets no indicator. INVISIBLE keeps the indicator's space in the layout.
		if (downloadContentIds != null && downloadContentIds.size() == 1)
		{
			pagerIndicator.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Plays the dark loading animation, or fades it out if it is playing.
	 */
	public void setLoadingVisible(boolean visible)
	{
		if (visible)
		{
			LoadingAnimationUtils.playLoadingAnimation(loadingAnimation, "AnimationDark");
		}
		else
		{
			LoadingAnimationUtils.fadeOutIfPlaying(loadingAnimation);
		}
	}

	public void updateFooterVisibility(boolean showLegal, boolean showFavorite)
	{
		if (showLegal)
		{
			footerLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			footerLayout.setVisibility(View.GONE);
		}

		if (showFavorite && !hasPreMediaId())
		{
			favoriteImage.setVisibility(View.VISIBLE);
		}
		else
		{
			favoriteImage.setVisibility(View.GONE);
		}

	}

	public String getCurrentMediaId()
	{
		return currentMediaId;
	}

	/**
	 * Uses the page's own URL when it has one. Otherwise it looks up the id at the same index in
	 * the passed list. If that resource has a related image, the image's URL is used. If not, the
	 * first format location is used, else the resource's own URL, so a page adds one entry at most.
	 */
	public List<String> collectMediaUrls()
	{
		List<String> list = new ArrayList<>();

		for (int i = 0; i < pagerAdapter.getCount(); i++)
		{
			DownloadDetailFragment fragment = (DownloadDetailFragment) pagerAdapter.getItem(i);

			if (fragment.getMediaUrl() != null)
			{
				list.add(fragment.getMediaUrl());
			}
			else
			{

				if (extrasBundle != null && extrasBundle.getStringArrayList("argDownloadContent") != null)
				{
					// Index i of this list matches page i, because setupPager created one page per
					// id in this order.
					String mainMediaId = extrasBundle.getStringArrayList("argDownloadContent").get(i);
					Resource media = RealmProvider.getRealmInstance().where(Resource.class).equalTo("id", mainMediaId).findFirst();

					if (media != null && media.getAttributes() != null && media.getRelationships() != null && media.getRelationships().getImages() != null && media.getRelationships().getImages().getData() != null && media.getRelationships().getImages().getData().first() != null && media.getRelationships().getImages().getData().first().getId() != null)
					{
						// media now refers to the related image resource, so the URL check below
						// reads the image's URL.
						media = MediaUtils.findMediaById(media.getRelationships().getImages().getData().first().getId());
					}
					else if (media != null && media.getAttributes() != null && media.getAttributes().getFormats() != null)
					{
						list.add(media.getAttributes().getMediaLocation(0, this));
						continue;
					}
					// If the image lookup gave no resource, nothing is added for this page.
					if (media != null && media.getAttributes().getUrl() != null)
					{
						list.add(media.getAttributes().getUrl());
					}
				}
			}


		}

		return list;
	}

	public void hideIndicator()
	{
		pagerIndicatorLayout.setVisibility(View.INVISIBLE);
	}
}
