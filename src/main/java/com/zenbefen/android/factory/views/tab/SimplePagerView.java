/*
 * Builds a pager screen. The given layout is inflated into this frame, and its pager is found by
 * id. A title bar sized from the module's config is laid over the pager's top. The bar starts
 * hidden, and enableTabBar shows it. Pages come later through setViews, each call giving the pager
 * a new adapter. Callers reach the pager and bar through the getters to wire titles and listeners.
 */
package com.zenbefen.android.factory.views.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.adapter.MyPagerAdapter;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;

import java.util.ArrayList;
import java.util.Map;

/**
 * Pages of views in a pager (from the given layout, which holds the pager as "tag_pager") with a
 * column bar of their titles over the top (attrs/CompColumnBar/columnHeight of the module, 35 dp by
 * default: the pages keep that room free). The screen's own action bar stays as it is.
 */
public class SimplePagerView extends FrameLayout {
    private final ViewPager viewPager;
    private final CompColumnBarBase columnBar;

    public SimplePagerView(Context context, int layoutId, Map<String, String> module_data, HogeActionBar actionBar) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The layout is attached to this frame, so it must hold a ViewPager with id tag_pager.
        // Without one, viewPager is null and the padding call below throws.
        LayoutInflater.from(context).inflate(layoutId, this, true);
        viewPager = findViewById(R.id.tag_pager);
        columnBar = new CompColumnBarBase(context, viewPager,
                ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme", "#f7402f"));
        // Hidden until enableTabBar(true).
        columnBar.setVisibility(GONE);
        int columnHeight = Util.toDip(ConfigureUtils.getMultiFloatNum(module_data, "attrs/CompColumnBar/columnHeight", 35));
        // The top padding equals the bar's height even while the bar is GONE, so turning the bar
        // off leaves an empty band rather than moving the pages up.
        viewPager.setPadding(viewPager.getPaddingLeft(), columnHeight, viewPager.getPaddingRight(), viewPager.getPaddingBottom());
        // Added after the inflated layout, so the bar is drawn over the pager's padded top.
        addView(columnBar, new LayoutParams(LayoutParams.MATCH_PARENT, columnHeight));
    }

    public void enableTabBar(boolean enable) {
        columnBar.setVisibility(enable ? VISIBLE : GONE);
    }

    public CompColumnBarBase getCompColumnBarBase() {
        return columnBar;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** Shows the views as the pages. */
    public void setViews(final ArrayList<View> views) {
        // Every call replaces the adapter, so earlier pages are dropped rather than merged.
        viewPager.setAdapter(new MyPagerAdapter(views));
    }
}
