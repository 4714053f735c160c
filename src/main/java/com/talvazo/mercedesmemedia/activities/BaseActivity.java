/*
 * Shared base for the app's screens. It wires the toolbar's custom action menu view into the
 * normal options-item handling, sets the toolbar title and color, fills in the error layout, and
 * opens or finishes activities with slide animations. Rx subscriptions registered through
 * addDisposable are cleared in onStop and disposed in onDestroy, so subclasses don't have to track
 * them. The legal-info loader is created lazily by the first startLoader call and reused by later
 * start and stop calls. Close and legal menu items are handled here, and every other item falls
 * through to the framework.
 */
package com.talvazo.mercedesmemedia.activities;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;

import com.talvazo.mercedesmemedia.util.AgendaUtils;
import com.talvazo.mercedesmemedia.view.MeTextView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.mbusa.memedia.android.R;

import app.dialer.DisplayUtils;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import legal.LegalInfoLoader;
import legal.LegalNavigator;

import app.network.model.Resource;

public class BaseActivity extends AppCompatActivity
{
	/**
	 * Holds the subscriptions that subclasses add. clear in onStop ends them but keeps the
	 * container usable, while dispose in onDestroy makes any later addition get disposed at once.
	 */
	private final CompositeDisposable disposables = new CompositeDisposable();
	/**
	 * Only set by setToolbarTitle and null until then, which is why setTitleVisibility checks it
	 * first.
	 */
	private MeTextView titleText;
	/**
	 * Created by the first startLoader call with that call's callback; later calls reuse this
	 * instance and their callback is not used.
	 */
	private LegalInfoLoader loader;
	private ActionMenuView menuView;

	/**
	 * Routes clicks on the toolbar's action menu view into onOptionsItemSelected, so items in this
	 * custom view behave like ordinary options items. It also stores menuView, which
	 * onCreateOptionsMenu needs to be non-null. It expects the current layout to contain the
	 * toolbar and its menu view.
	 */
	private void initMenuListener()
	{
		Toolbar toolbar = this.findViewById(R.id.toolbar);
		menuView = toolbar.findViewById(R.id.amvMenu);
		menuView.setOnMenuItemClickListener(new ActionMenuView.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				return BaseActivity.this.onOptionsItemSelected(item);
			}
		});
	}

	/**
	 * Picks the small icon for the resource, or its selected variant, through AgendaUtils and
	 * decodes it into a bitmap descriptor for a map marker.
	 */
	public BitmapDescriptor getMediaIcon(Resource media, boolean selected)
	{
		AgendaUtils.IconState iconState = AgendaUtils.IconState.ICON_SMALL;
		if (selected)
		{
			iconState = AgendaUtils.IconState.ICON_SMALL_SELECTED;
		}
		final int iconResource = AgendaUtils.getIconResource(media, iconState);

		final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), iconResource);

		return BitmapDescriptorFactory.fromBitmap(bitmap);
	}

	protected void addDisposable(Disposable disposable)
	{
		disposables.add(disposable);
	}

	public void setWindowBackground(int resId)
	{
		getWindow().setBackgroundDrawableResource(resId);
	}

	/**
	 * Sets the title text, the text color of title and description, and the icon, skipping each
	 * whose id is zero or less so the layout's defaults stay. The layout is left hidden and
	 * returned for the caller to show.
	 */
	protected RelativeLayout showErrorLayout(@StringRes int messageId, @ColorRes int colorId, int imageId)
	{
		RelativeLayout errorLayout = findViewById(R.id.error_layout);
		errorLayout.setVisibility(View.GONE);

		MeTextView title = findViewById(R.id.error_title);
		MeTextView description = findViewById(R.id.error_description);

		if (messageId > 0)
		{
			title.setText(messageId);
		}

		if (colorId > 0)
		{
			@ColorInt int color = ContextCompat.getColor(this, colorId);
			title.setTextColor(color);
			description.setTextColor(color);
		}

		ImageView imageView = errorLayout.findViewById(R.id.error_icon);

		if (imageId > 0)
		{
			imageView.setImageResource(imageId);
		}

		return errorLayout;
	}

	protected void finishWithTransition()
	{
		finish();
		// Called right after finish so the slide-to-top animation replaces the default exit
		// animation.
		overridePendingTransition(R.anim.translate_in_top, R.anim.translate_out_top);
	}

	public ActionMenuView getMenuView()
	{
		return menuView;
	}

	/**
	 * Returns true only when Play services report SUCCESS. Any other result shows the library's
	 * error dialog, when one exists for that code, and returns false.
	 */
	public boolean checkPlayServices()
	{
		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		int result = googleAPI.isGooglePlayServicesAvailable(this);
		if (result != ConnectionResult.SUCCESS)
		{
			Dialog dialog = googleAPI.getErrorDialog(this, result, 0);
			if (dialog != null)
			{
				dialog.show();
			}
			return false;
		}

		return true;
	}

	protected void startLoader(LegalInfoLoader.LoaderCallback callback)
	{
		if (loader == null)
		{
			loader = new LegalInfoLoader(LoaderManager.getInstance(this), this, callback);
		}

		// Skipping start while the loader runs means repeated calls never restart it.
		if (!loader.isRunning())
		{
			loader.start();
		}
	}

	public void resetTitle()
	{
		setToolbarTitle("");
	}

	/**
	 * Each call installs the toolbar as the support action bar and hides its built-in title, so
	 * text goes in the custom title view instead. Text equal to the app title, ignoring case,
	 * hides that view; any other text is shown. resetTitle passes an empty string, which shows an
	 * empty title.
	 */
	public void setToolbarTitle(String text)
	{
		Toolbar toolbar = findViewById(R.id.toolbar);
		initMenuListener();

		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
		titleText = toolbar.findViewById(R.id.title_text_toolbar);
		if (text != null && text.equalsIgnoreCase(getString(R.string.app_title)))
		{
			titleText.setVisibility(View.GONE);
		}
		else if (titleText != null)
		{
			titleText.setText(text);
			titleText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Repeats the toolbar setup from setToolbarTitle, so the color can be set even before any
	 * title.
	 */
	public void setToolbarColor(@ColorInt int color)
	{
		Toolbar toolbar = findViewById(R.id.toolbar);
		initMenuListener();

		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}

		toolbar.setBackgroundColor(color);
	}

	public void setTitleVisibility(int visibility)
	{
		if (titleText != null)
		{
			titleText.setVisibility(visibility);
		}
	}

	public void startActivityWithAnimation(Class<?> target)
	{
		ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.translate_in_bottom, R.anim.translate_out_bottom);
		Bundle bundle = options.toBundle();
		Intent intent = new Intent(this, target);
		startActivity(intent, bundle);
	}

	/**
	 * The extras are nested under one key, so the receiving screen reads them as a single bundle,
	 * as DetailDownloadActivity does.
	 */
	public void startActivityWithExtras(Class<?> target, Bundle extras)
	{
		ActivityOptions options = ActivityOptions.makeCustomAnimation(this, R.anim.translate_in_bottom, R.anim.translate_out_bottom);
		Bundle bundle = options.toBundle();
		Intent intent = new Intent(this, target);
		intent.putExtra("bundle_extra", extras);
		startActivity(intent, bundle);
	}

	protected void stopLoader()
	{
		if (loader != null && loader.isRunning())
		{
			loader.stop();
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back uses the same animated finish as the close menu item.
		finishWithTransition();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Probes the screen size; a failure is only logged
		try
		{
			int width = DisplayUtils.getScreenSize(getWindowManager()).x;
		}
		catch (RuntimeException exc)
		{
			timber.log.Timber.w("Could not determine window size");
		}
	}

	/**
	 * Inflates the profile menu into the custom menu view rather than the passed menu. Before
	 * initMenuListener has run, menuView is null and false is returned, so no menu is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		if (getMenuView() != null)
		{
			getMenuInflater().inflate(R.menu.profile_menu, getMenuView().getMenu());
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy()
	{
		disposables.dispose();
		super.onDestroy();
	}

	/**
	 * Close finishes with the slide transition and legal opens the legal screen; both consume the
	 * click.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.action_close:
				finishWithTransition();
				return true;
			case R.id.action_legal:
				LegalNavigator.open(this);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onStop()
	{
		disposables.clear();
		super.onStop();
	}
}
