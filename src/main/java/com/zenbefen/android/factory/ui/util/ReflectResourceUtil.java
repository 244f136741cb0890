/*
 * Turns a drawable's name string into its resource id at run time, through
 * Resources.getIdentifier, searching only the app's own package.
 */
package com.zenbefen.android.factory.ui.util;

import android.content.Context;

/** Resources looked up by name. */
public class ReflectResourceUtil {

    /** The id of the app's drawable of that name; 0 when there is none. */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
