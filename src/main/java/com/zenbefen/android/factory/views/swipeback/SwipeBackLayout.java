/*
 * Adds nothing to FrameLayout; since its only constructor takes a Context, it is made in code
 * rather than inflated from XML.
 */
package com.zenbefen.android.factory.views.swipeback;

import android.content.Context;
import android.widget.FrameLayout;

/** The frame a swipe-back screen's content lies in (getSwipeBackLayout); a screen without swipe-back has none. */
public class SwipeBackLayout extends FrameLayout {
    public SwipeBackLayout(Context context) {
        super(context);
    }
}
