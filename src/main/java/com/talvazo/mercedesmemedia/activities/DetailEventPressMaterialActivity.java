package com.talvazo.mercedesmemedia.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import app.magazine.feed.MagazineFragment;

/**
 * Screen for an event's press material feed, started from DetailEventActivity's table of contents
 * with the extras in "bundle_extra": the magazine feed at DataUrl, the external feed's url.
 */
public class DetailEventPressMaterialActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getBundleExtra("bundle_extra");
            Bundle args = new Bundle();
            args.putString("argUrl", extras != null ? extras.getString("DataUrl") : null);
            args.putString("argTheme", "ThemeDark");
            MagazineFragment fragment = new MagazineFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        }
    }
}
