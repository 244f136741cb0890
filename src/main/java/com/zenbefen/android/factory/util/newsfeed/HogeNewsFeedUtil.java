/*
 * Sends a report about a news feed item, turning the item id, the reason id and the user's text
 * into request parameters for the report API.
 */
package com.zenbefen.android.factory.util.newsfeed;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The news feed provider's ("Youliao") side of the app: reports of its items go to its report API
 * (config "api/newsfeed/report"), without waiting for the answer.
 */
public class HogeNewsFeedUtil {

    public static void reportNews(String id, String reasonId, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("content_id", id);
        params.put("reason_id", reasonId);
        params.put("report_content", content);
        // The call returns nothing and both remaining arguments are null, so the report's outcome
        // is never handed back to the caller.
        DataRequestUtil.getInstance(BaseApplication.getInstance())
                .request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "newsfeed/report", params), null, null);
    }
}
