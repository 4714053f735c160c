/*
 * Shows a full-screen pager of images whose URLs and starting index come from the launching
 * bundle, each page loading its bitmap with Picasso. One loading animation is shared by the whole
 * activity. It starts in onCreate; a page whose load fails fades it out, and a page whose load
 * succeeds while it is still running sets its bitmap only after fadeOutAndCancel reports the
 * cancel. Pages loaded after the animation has stopped show their bitmap at once.
 */
package com.talvazo.mercedesmemedia.activities;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.talvazo.mercedesmemedia.util.LoadingAnimationUtils;
import com.mbusa.memedia.android.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

public class ZoomActivity extends BaseActivity {

    private LottieAnimationView loadingAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zoom);

        resetTitle();

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar background is set to the transparent colour resource.
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));

        loadingAnimation = findViewById(R.id.animation_loading);

        LoadingAnimationUtils.playLoadingAnimation(loadingAnimation, "AnimationDark");

        ViewPager viewPager = findViewById(R.id.viewpager_zoom);

        if (getIntent() != null && getIntent().hasExtra("bundle_extra")) {
            Bundle bundle = getIntent().getBundleExtra("bundle_extra");

            // Image URLs come under ImageURL and the start index under Position, which defaults to
            // 0 when absent.
            ArrayList<String> imageUrls = bundle.getStringArrayList("ImageURL");
            int position = bundle.getInt("Position");

            viewPager.setAdapter(new ZoomImagePagerAdapter(this,imageUrls));
            // The start page is selected after the adapter is set, so the index refers to the
            // supplied list.
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.zoom_menu, getMenuView().getMenu());

        return true;
    }

    /**
     * Each page's root view is also its key object, so isViewFromObject compares by identity and
     * destroyItem removes that same view.
     */
    class ZoomImagePagerAdapter extends PagerAdapter {
        private final List<String> imageUrls;
        private final LayoutInflater inflater;

        ZoomImagePagerAdapter(Activity activity, List<String> imageUrls) {
            this.imageUrls = imageUrls;
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated without attaching; the view is added to the container once its image load
            // has been started.
            ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.image_zoom, container, false);

            ImageView imageView = contentView.findViewById(R.id.image_zoom_view);

            String imageUrl = imageUrls.get(position);

            // Picasso holds a Target only weakly, so the image view keeps it until the bitmap comes.
            Target target = new Target() {
                        @Override
                        public void onPrepareLoad(Drawable placeHolderDraweble) {
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDraweble) {
                            // A failed load only stops the shared animation; the page stays
                            // without an image.
                            LoadingAnimationUtils.fadeOutIfPlaying(loadingAnimation);
                        }

                        @Override
                        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                            // Neighbouring pages can load at the same time. Only the first success
                            // while the animation is running waits for the cancel; later ones find
                            // it stopped and set the bitmap directly.
                            if (loadingAnimation != null && loadingAnimation.isAnimating()) {
                                LoadingAnimationUtils.fadeOutAndCancel(loadingAnimation, new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                        imageView.setImageBitmap(bitmap);
                                        // The listener removes itself after use so later cancels
                                        // of the shared animation do not set this page's bitmap
                                        // again.
                                        loadingAnimation.removeAnimatorListener(this);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                });
                            } else {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    };
            imageView.setTag(target);
            Picasso.get().load(imageUrl).into(target);

            container.addView(contentView);

            return contentView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the page view that instantiateItem returned as this position's key object.
            container.removeView((View) object);
        }
    }
}
