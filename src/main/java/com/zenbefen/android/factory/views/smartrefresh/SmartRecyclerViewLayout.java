/*
 * Lets RecyclerViewLayout host an adapter that has no header or footer slots.
 */
package com.zenbefen.android.factory.views.smartrefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;

/**
 * RecyclerViewLayout's states (loading, empty, data) over a BaseSimpleSmartRecyclerAdapter's rows.
 */
public class SmartRecyclerViewLayout extends RecyclerViewLayout {

    public SmartRecyclerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This overloads setAdapter rather than overriding it. The adapter goes only to the inner
     * RecyclerView, so getAdapter keeps its old value and showData counts the RecyclerView's own
     * rows.
     */
    public void setAdapter(BaseSimpleSmartRecyclerAdapter adapter) {
        getRecyclerview().setAdapter(adapter);
    }
}
