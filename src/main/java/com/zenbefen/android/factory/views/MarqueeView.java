/*
 * setNewsList and setIMarqueeCallback only store their arguments; nothing shown changes until
 * start() runs. start() rebuilds every child from scratch through the callback and attaches to
 * each a click handler that knows its index. The ViewFlipper then cycles the children with fade
 * animations.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/** A one-line ticker: each item's view (made by the callback) in turn, flipping every few seconds; a tap tells its position. */
public class MarqueeView extends ViewFlipper {

    public interface IMarqueeItem {
        View getItemView(int position, Object itemData);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    private List<?> newsList = new ArrayList<>();
    private IMarqueeItem callback;
    private OnItemClickListener onItemClickListener;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Waits 3000 ms between flips.
        setFlipInterval(3000);
        setInAnimation(context, android.R.anim.fade_in);
        setOutAnimation(context, android.R.anim.fade_out);
    }

    public void setNewsList(List<?> newsList) {
        this.newsList = newsList;
    }

    public void setIMarqueeCallback(IMarqueeItem callback) {
        this.callback = callback;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Makes the items' views and starts flipping (when there is more than one). */
    public void start() {
        // Stopping and clearing first makes start() safe to call again without stacking a second
        // set of views.
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < newsList.size(); i++) {
            // The final copy gives each click handler its own index.
            final int position = i;
            // The callback must be set before start() whenever the list has items.
            View view = callback.getItemView(i, newsList.get(i));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, v);
                    }
                }
            });
            addView(view);
        }
        // A single item stays still, and an empty list leaves the flipper with no children.
        if (newsList.size() > 1) {
            startFlipping();
        }
    }
}
