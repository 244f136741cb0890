/*
 * A single static factory that returns null whatever context and module data it is given.
 */
package com.zenbefen.android.factory.views.comp;

import android.content.Context;

import java.util.Map;

/** Makes the components a module's config asks for. */
public class CompUtil {

    /** The module's subscribe component; none, as the program holds no subscribe component style. */
    public static CompSubscirbeBase getCompSubscribe(Context context, Map<String, String> module_data) {
        return null;
    }
}
