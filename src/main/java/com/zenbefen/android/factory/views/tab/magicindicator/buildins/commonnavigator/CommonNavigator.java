/*
 * Lays out one title view per adapter entry in a horizontally scrollable row. The adapter's
 * indicator sits in the same frame, beneath the titles. Page events update the remembered position
 * and offset. onPageSelected also switches every title between selected and deselected. Each
 * change, and each relayout of the row, asks the indicator to redraw from the titles' current
 * bounds.
 */
package com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tab titles from its adapter, with the adapter's indicator behind them. In adjust mode the
 * titles share the width evenly; otherwise the row scrolls sideways. Page events reach it through
 * MagicIndicator.
 */
public class CommonNavigator extends FrameLayout {
    private final LinearLayout titleContainer;
    private final FrameLayout inner;
    private final List<View> titles = new ArrayList<>();
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    private boolean adjustMode;
    private int position;
    private float offset;

    public CommonNavigator(Context context) {
        super(context);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        // Fill-viewport stretches the inner frame to the scroll view's width, which lets
        // adjust-mode titles with weight 1 split the whole width.
        scroll.setFillViewport(true);
        scroll.setHorizontalScrollBarEnabled(false);
        inner = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        // Title bounds are zero until layout, so the indicator is placed again whenever the row is
        // laid out.
        titleContainer.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> showPosition());
        inner.addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Wrap-content width lets the row grow past the screen, which is what makes it scroll in
        // non-adjust mode.
        scroll.addView(inner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Read only in setAdapter, so it must be set before the adapter to take effect.
     */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        titleContainer.removeAllViews();
        titles.clear();
        // Each title must be both a View and an IPagerTitleView, since both casts are made on it.
        for (int i = 0; i < adapter.getCount(); i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            titles.add(title);
            titleContainer.addView(title, adjustMode ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        if (indicator instanceof View) {
            inner.removeView((View) indicator);
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            // Index 0 puts the indicator under the title views, so titles draw on top of it.
            inner.addView((View) indicator, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Reapplies the last known position (0 at start) so the new titles show the right
        // selection at once.
        onPageSelected(position);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        offset = positionOffset;
        showPosition();
    }

    public void onPageSelected(int position) {
        this.position = position;
        // A selected page has no part-scroll, so the indicator sits fully under that title.
        offset = 0;
        for (int i = 0; i < titles.size(); i++) {
            if (i == position) {
                ((IPagerTitleView) titles.get(i)).onSelected();
            } else {
                ((IPagerTitleView) titles.get(i)).onDeselected();
            }
        }
        showPosition();
    }

    /**
     * Scroll state is not used; position and offset come from the other two callbacks.
     */
    public void onPageScrollStateChanged(int state) {
    }

    private void showPosition() {
        // Skips the call when the pager has more pages than there are titles, which would overrun
        // the list.
        if (indicator != null && position < titles.size()) {
            indicator.onPositionChanged(titles, position, offset);
        }
    }
}
