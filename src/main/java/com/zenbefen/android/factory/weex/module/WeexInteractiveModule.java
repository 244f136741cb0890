package com.zenbefen.android.factory.weex.module;

/** The app actions a Weex page's script may call (the pages of this program call none). */
public class WeexInteractiveModule {
}
