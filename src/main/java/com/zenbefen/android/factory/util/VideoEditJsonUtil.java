/*
 * Turns the team video list answer into a VideoEditListBean that holds one Page of
 * VideoEditBean_v4 entries. Each entry's fields are copied one by one from the keys of the same
 * name, read through JsonUtil.parseJsonBykey as text.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.VideoEditBean_v4;
import com.zenbefen.android.factory.bean.VideoEditListBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Reads the team video list: {"data": {"total": pages, "data": [entries]}}; null when it is no JSON object. */
public class VideoEditJsonUtil {

    public static VideoEditListBean parseListData(String json) {
        try {
            // Malformed text or null throws here and ends in the catch below, which returns null.
            JSONObject obj = new JSONObject(json);
            VideoEditListBean bean = new VideoEditListBean();
            JSONObject data = obj.optJSONObject("data");
            // An answer without a "data" object gives a bean with no page set. This differs from
            // the null returned for text that is not a JSON object.
            if (data == null) {
                return bean;
            }
            VideoEditListBean.Page page = new VideoEditListBean.Page();
            // The total is kept as text, just as read.
            page.setTotal(JsonUtil.parseJsonBykey(data, "total"));
            ArrayList<VideoEditBean_v4> list = new ArrayList<>();
            JSONArray array = data.optJSONArray("data");
            // A missing or non-array list leaves the page with an empty list.
            for (int i = 0; array != null && i < array.length(); i++) {
                // An entry that is not an object throws, and the whole result becomes null rather
                // than a partial list.
                JSONObject item = array.getJSONObject(i);
                VideoEditBean_v4 video = new VideoEditBean_v4();
                video.setId(JsonUtil.parseJsonBykey(item, "id"));
                video.setRid(JsonUtil.parseJsonBykey(item, "rid"));
                video.setContent_fromid(JsonUtil.parseJsonBykey(item, "content_fromid"));
                video.setTitle(JsonUtil.parseJsonBykey(item, "title"));
                video.setComment(JsonUtil.parseJsonBykey(item, "comment"));
                video.setColumn_id(JsonUtil.parseJsonBykey(item, "column_id"));
                video.setColumn_name(JsonUtil.parseJsonBykey(item, "column_name"));
                video.setStatus(JsonUtil.parseJsonBykey(item, "status"));
                video.setWorkcall_status(JsonUtil.parseJsonBykey(item, "workcall_status"));
                video.setDuration(JsonUtil.parseJsonBykey(item, "duration"));
                video.setCreate_time(JsonUtil.parseJsonBykey(item, "create_time"));
                video.setUpdate_time(JsonUtil.parseJsonBykey(item, "update_time"));
                video.setPublish_time(JsonUtil.parseJsonBykey(item, "publish_time"));
                video.setUrl(JsonUtil.parseJsonBykey(item, "url"));
                video.setIndex_pic(JsonUtil.parseJsonBykey(item, "index_pic"));
                // "index_pic" fills both index_pic and indexpic, so readers of either field get
                // the same picture.
                video.setIndexpic(JsonUtil.parseJsonBykey(item, "index_pic"));
                list.add(video);
            }
            page.setData(list);
            bean.setData(page);
            return bean;
        } catch (Exception e) {
            return null;
        }
    }
}
