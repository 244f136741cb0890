/*
 * Turns a server's detail answer into a NewsDetailBean and a subscription answer into a
 * SubscribeInfo, reading each field by its key through JsonUtil.parseJsonBykey. The content parser
 * lets malformed text throw JSONException to its caller. The subscription parser swallows that
 * fault and returns null, so callers check for null there but catch for content.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.bean.SubscribeInfo;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses detail answers: a content {"id", "title", "column_id", "column_name", "harvest_id", "indexpic"
 * (an address or {"host", "dir", "filepath", "filename"}), "video_url", "content_url"}; a subscription state {"avatar", "is_subscribe"}.
 */
public class DetailJsonUtil {

    /**
     * Throws JSONException when the response is not a JSON object; otherwise the fields are copied
     * one by one, so a missing key leaves whatever parseJsonBykey yields for it.
     */
    public static NewsDetailBean getNewsDetailContent(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        NewsDetailBean bean = new NewsDetailBean();
        bean.setId(JsonUtil.parseJsonBykey(json, "id"));
        bean.setTitle(JsonUtil.parseJsonBykey(json, "title"));
        bean.setColumn_id(JsonUtil.parseJsonBykey(json, "column_id"));
        bean.setColumn_name(JsonUtil.parseJsonBykey(json, "column_name"));
        bean.setHarvest_id(JsonUtil.parseJsonBykey(json, "harvest_id"));
        // optJSONObject gives null both when indexpic is absent and when it is plain text, so both
        // cases fall to the text read; only an object goes through ModHarvestJsonUtil.getIndexPic
        // and its normalUrl.
        JSONObject pic = json.optJSONObject("indexpic");
        bean.setIndexpic(pic != null ? ModHarvestJsonUtil.getIndexPic(pic).normalUrl() : JsonUtil.parseJsonBykey(json, "indexpic"));
        bean.setVideo_url(JsonUtil.parseJsonBykey(json, "video_url"));
        bean.setContent_url(JsonUtil.parseJsonBykey(json, "content_url"));
        return bean;
    }

    /** Null when the text is no object. */
    public static SubscribeInfo getSubscribeData(String response) {
        try {
            JSONObject json = new JSONObject(response);
            SubscribeInfo info = new SubscribeInfo();
            info.setAvatar(JsonUtil.parseJsonBykey(json, "avatar"));
            info.setIs_subscribe(JsonUtil.parseJsonBykey(json, "is_subscribe"));
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
