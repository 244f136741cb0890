package com.zenbefen.android.factory.constants;

/** Settings of the Weex pages. */
public class ModWeexConstants {
    /** "1": a swipe from the left leaves a Weex page. */
    public static String ALLOW_SLIDE_BACK = "1";
}
