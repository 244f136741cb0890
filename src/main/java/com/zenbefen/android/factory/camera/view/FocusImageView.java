/*
 * startFocus cancels any pending hide before placing the mark, so a new touch during the
 * one-second delay is not hidden early. onFocusSuccess and onFocusFailed each swap the picture and
 * schedule the same shared hide runnable.
 */
package com.zenbefen.android.factory.camera.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenbefen.android.app.qpd.R;

/**
 * The focus mark of the recorder: shown centred on the touched point while the camera focuses, then as focused
 * or failed, and hidden a second later.
 */
public class FocusImageView extends AppCompatImageView {
    private static final long HIDE_DELAY = 1000;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    public FocusImageView(Context context) {
        this(context, null);
    }

    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void startFocus(Point point) {
        removeCallbacks(hide);
        setImageResource(R.drawable.focus_focusing);
        // Shifts by half the view's size so its centre lands on the point. Before the first layout
        // the size is 0, so the corner lands on the point instead.
        setTranslationX(point.x - getWidth() / 2f);
        setTranslationY(point.y - getHeight() / 2f);
        setVisibility(View.VISIBLE);
    }

    public void onFocusSuccess() {
        setImageResource(R.drawable.focus_focused);
        postDelayed(hide, HIDE_DELAY);
    }

    public void onFocusFailed() {
        setImageResource(R.drawable.focus_failed);
        postDelayed(hide, HIDE_DELAY);
    }
}
