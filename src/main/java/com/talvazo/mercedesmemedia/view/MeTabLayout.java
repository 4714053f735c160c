/*
 * Tab layout that rebuilds its own tabs when it is linked to a view pager, so that each label uses
 * a font from the app assets and long page titles are shortened. The font is loaded once in the
 * constructor. setupWithViewPager first lets the base class link the pager, then removes the tabs
 * the base class made and adds new ones from the adapter's titles.
 */
package com.talvazo.mercedesmemedia.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class MeTabLayout extends TabLayout {

    private Typeface typeface;

    public MeTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadTypeface();
    }

    private void loadTypeface() {
        this.typeface = Typeface.createFromAsset(getContext().getAssets(), "CorporateS-Regular.otf");
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        super.setupWithViewPager(viewPager);
        // With no font, pager or adapter, the tabs made by the base class stay as they are.
        if (typeface != null && viewPager != null && viewPager.getAdapter() != null) {
            removeAllTabs();
            ViewGroup slidingTabStrip = (ViewGroup) getChildAt(0);
            PagerAdapter adapter = viewPager.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                TabLayout.Tab tab = newTab();
                CharSequence title = adapter.getPageTitle(i);
                // A title longer than 17 characters keeps its first 17 and gets three dots, so a
                // 20-character title becomes 20 characters in all, ending in "...".
                if (title != null && title.length() > 17) {
                    title = title.subSequence(0, 17) + "...";
                }
                addTab(tab.setText(title));
                // Assumes the tab strip is the layout's first child and the label is the second
                // child of each tab view; the index i matches because the tabs are added in
                // adapter order.
                ViewGroup tabView = (ViewGroup) slidingTabStrip.getChildAt(i);
                final AppCompatTextView labelView = (AppCompatTextView)tabView.getChildAt(1);
                labelView.setTypeface(typeface, Typeface.NORMAL);
            }
        }
    }
}
