/*
 * Receives a title's selection state each time the selected page changes.
 */
package com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs;

/** A tab title of a CommonNavigator: told when its page is shown and when it no longer is. */
public interface IPagerTitleView {
    void onSelected();

    void onDeselected();
}
