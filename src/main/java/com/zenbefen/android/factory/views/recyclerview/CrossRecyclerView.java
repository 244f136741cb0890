/*
 * Reports the gesture state of a horizontal RecyclerView so an enclosing vertical list can hold
 * back while it scrolls. Each setScrollListener call adds another scroll listener, so calling it
 * twice reports every change twice.
 */
package com.zenbefen.android.factory.views.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A sideways list inside a vertical one: it tells its listener when it starts scrolling and when it
 * stops, so the outer list can leave the gesture to it meanwhile.
 */
public class CrossRecyclerView extends RecyclerView {

    public interface HorScrollListener {
        void onViewScrolling();

        void onViewScrollEnd();
    }

    public CrossRecyclerView(Context context) {
        super(context);
    }

    public CrossRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(final HorScrollListener listener) {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    listener.onViewScrollEnd();
                } else {
                    // Dragging and settling both land here, so one fling can call onViewScrolling
                    // twice before the single end call.
                    listener.onViewScrolling();
                }
            }
        });
    }
}
