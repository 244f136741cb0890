package com.zenbefen.android.factory.base;

import com.zenbefen.android.factory.actionbar.HogeActionBarActivity;

/**
 * The module screens' base: a screen with the framework's bar.
 */
public class BaseSimpleActivity extends HogeActionBarActivity {
}
