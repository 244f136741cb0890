/*
 * A ProgressBar whose inflation constructor passes the platform's horizontal style attribute as
 * the default style. The layout therefore gets a horizontal bar even where its XML names no style
 * of its own.
 */
package com.zenbefen.android.factory.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The upload progress bar of the find-module screens (a horizontal bar, as its layout styles it).
 */
public class MyProgressBar extends ProgressBar {

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
