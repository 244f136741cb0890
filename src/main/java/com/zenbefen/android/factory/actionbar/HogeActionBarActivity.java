/*
 * Wraps every screen's content in a vertical root with the bar on top. onCreate builds the bar and
 * the root and only then calls initActionBar, so subclasses can style actionBar there. The
 * one-argument setContentView overrides keep the bar as child 0 and put the content in the
 * remaining space. The form with below false instead stacks the bar over the content in one
 * FrameLayout.
 */
package com.zenbefen.android.factory.actionbar;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.base.BaseActivity;

/**
 * A screen with the framework's bar (actionBar) above its content. The bar's back view (id -2) goes back;
 * other menus reach onMenuClick.
 */
public class HogeActionBarActivity extends BaseActivity implements HogeActionBar.OnMenuClickListener {
    protected HogeActionBar actionBar;
    private LinearLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = new HogeActionBar(this);
        actionBar.setOnMenuClickListener(this);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(actionBar, new LinearLayout.LayoutParams(-1, -2));
        // Calls the platform's setContentView directly, since the override here would try to add
        // root into itself.
        super.setContentView(root);
        layout = root;
        initActionBar();
    }

    protected void initActionBar() {
    }

    @Override
    public void onMenuClick(int id, View view) {
        if (id == HogeActionBar.BACK) {
            goBack();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, root, false));
    }

    @Override
    public void setContentView(View view) {
        // Everything after the bar is removed first, so a second call swaps the content instead of
        // stacking it.
        while (root.getChildCount() > 1) {
            root.removeViewAt(1);
        }
        // Height 0 with weight 1 gives the content all the height the bar leaves.
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** The bar gets its progress line (actionBar.setProgress). */
    protected void initActionBarProgressBar() {
        actionBar.addProgressBar();
    }

    /** The screen's root: the bar and the content. */
    protected LinearLayout layout;

    /** below false: the content fills the screen and the bar lies over its top. */
    public void setContentView(View view, boolean below) {
        if (below) {
            setContentView(view);
            return;
        }
        // The bar is detached first because a view can have only one parent. It is added to the
        // frame last, so it draws over the top of the content.
        root.removeView(actionBar);
        FrameLayout frame = new FrameLayout(this);
        frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(actionBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.removeAllViews();
        root.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setContentView(int layoutResID, boolean below) {
        setContentView(getLayoutInflater().inflate(layoutResID, root, false), below);
    }

    /** The base's own views of a screen (a screen of this kind has none). */
    protected void initBaseViews() {
    }

    /** Shows the screen's content once it has loaded. */
    protected void showContentView(boolean animate, View contentView) {
        contentView.setVisibility(View.VISIBLE);
    }
}
