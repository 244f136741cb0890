/*
 * Declares the swipe-back hooks without any behaviour: each subclass supplies all three, and
 * nothing here calls them or sets up the layout.
 */
package com.zenbefen.android.factory.views.swipeback;

import com.zenbefen.android.factory.base.BaseSimpleActivity;

/** A screen that a swipe from the left edge may close: each such screen says how (enabled, its layout, finishing). */
public abstract class SwipeBackActivity extends BaseSimpleActivity {

    public abstract void setSwipeBackEnable(boolean enable);

    public abstract SwipeBackLayout getSwipeBackLayout();

    public abstract void scrollToFinishActivity();
}
