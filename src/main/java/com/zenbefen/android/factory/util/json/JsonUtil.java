package com.zenbefen.android.factory.util.json;

import java.util.ArrayList;
import org.json.JSONArray;
import com.zenbefen.android.factory.bean.CommentBean;
import org.json.JSONObject;

public class JsonUtil {

    /** The value under key as text; "" when it is missing or null. */
    public static String parseJsonBykey(JSONObject obj, String key) {
        return obj == null || obj.isNull(key) ? "" : obj.optString(key, "");
    }

    /** Comments from a list of {"id", "nick_name", "content"}. */
    public static ArrayList<CommentBean> getCommentBeanList(String response) {
        ArrayList<CommentBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                CommentBean bean = new CommentBean();
                bean.setId(parseJsonBykey(json, "id"));
                bean.setNickName(parseJsonBykey(json, "nick_name"));
                bean.setContent(parseJsonBykey(json, "content"));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
