/*
 * Receives the live title views on every scroll, selection or relayout, and redraws itself from
 * their bounds.
 */
package com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/**
 * The mark of a CommonNavigator's shown tab: told the title views and where the pager is (page
 * position plus the fraction scrolled towards the next page).
 */
public interface IPagerIndicator {
    /**
     * offset runs from 0 to 1 toward position+1.
     */
    void onPositionChanged(List<View> titles, int position, float offset);
}
