/*
 * Supplies a CommonNavigator with its tab count, one title per index from 0 to count-1, and an
 * indicator that may be null.
 */
package com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/** What a CommonNavigator shows: how many tabs, each tab's title view and the indicator (or null). */
public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
