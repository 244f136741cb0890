/*
 * A ViewPager subclass that adds nothing beyond the XML inflation constructor, so it behaves as
 * ViewPager does.
 */
package com.zenbefen.android.factory.ui.views.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the "my answers" screens, declared in their layouts.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
