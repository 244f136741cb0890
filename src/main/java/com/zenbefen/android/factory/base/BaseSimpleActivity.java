/*
 * Adds a switch that shows the inherited actionBar or removes it from the layout.
 */
package com.zenbefen.android.factory.base;

import com.zenbefen.android.factory.actionbar.HogeActionBarActivity;

/**
 * The module screens' base: a screen with the framework's bar.
 */
public class BaseSimpleActivity extends HogeActionBarActivity {

    /** Shows or hides the bar. */
    public void enabledActionBar(boolean enabled) {
        // GONE frees the bar's space, where INVISIBLE would keep it.
        actionBar.setVisibility(enabled ? android.view.View.VISIBLE : android.view.View.GONE);
    }
}
