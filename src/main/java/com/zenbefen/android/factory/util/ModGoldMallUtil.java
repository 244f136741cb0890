/*
 * Opens the gold mall's goods detail page by handing the goods id to Go2Util under the fixed
 * detail style name, and offers a null-safe emptiness check.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/** Helpers of the gold mall module. */
public class ModGoldMallUtil {
    public static final String GOODS_DETAIL = "ModGoldMallStyle1GoodsDetail";

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** Opens the goods' detail page of the module. */
    public static void goToGoodsDetail(Context context, String sign, String id) {
        // The id is the only parameter and is sent under the key "id", even when it is null.
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        Go2Util.startDetailActivity(context, sign, GOODS_DETAIL, params, null);
    }
}
