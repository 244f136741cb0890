/*
 * Parses server JSON into beans, reading every text field through parseJsonBykey so that missing
 * and null keys become "". getSettingList throws on malformed text, while getCommentBeanList
 * catches its errors and returns what it has parsed so far. getCommentBeanList calls itself on
 * each comment's "sub_comments", so replies nest as deep as the JSON does. getJsonList and
 * getMoreSubCommentBeanList only pass their input on.
 */
package com.zenbefen.android.factory.util.json;

import com.zenbefen.android.util.json.CoreJsonUtil;
import com.zenbefen.android.factory.bean.CommentBean;
import org.json.JSONObject;
import com.zenbefen.android.factory.bean.UserBean;
import org.json.JSONArray;
import org.json.JSONException;
import java.util.ArrayList;

public class JsonUtil {

    /** The value under key as text; "" when it is missing or null. */
    public static String parseJsonBykey(JSONObject obj, String key) {
        // isNull is true for both an absent key and a JSON null, so neither reaches optString. A
        // number comes back as its text, e.g. {"id": 12} gives "12".
        return obj == null || obj.isNull(key) ? "" : obj.optString(key, "");
    }

    /** The users (or login platforms) of a JSON list, keys "id", "member_name", "token", "mobile", "type", "mark". */
    public static ArrayList<UserBean> getSettingList(String json) throws JSONException {
        ArrayList<UserBean> list = new ArrayList<>();
        // Text that is not a JSON list, or an element that is not an object, throws JSONException
        // to the caller.
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            UserBean bean = new UserBean();
            bean.setId(parseJsonBykey(obj, "id"));
            bean.setMember_name(parseJsonBykey(obj, "member_name"));
            bean.setToken(parseJsonBykey(obj, "token"));
            bean.setMobile(parseJsonBykey(obj, "mobile"));
            bean.setType(parseJsonBykey(obj, "type"));
            bean.setMark(parseJsonBykey(obj, "mark"));
            list.add(bean);
        }
        return list;
    }

    /** The beans of a JSON list, field by key (CoreJsonUtil); empty when the text is no list. */
    public static <T> ArrayList<T> getJsonList(String json, Class<T> cls) {
        return CoreJsonUtil.getJsonList(json, cls);
    }

    /** Comments from a list of {"id", "nick_name", "content", "sub_comments" (its first replies, a list of the same), "sub_comment_num"}. */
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
                // The replies are re-read from their own JSON text. A missing value reads as "[]",
                // giving an empty list, and a value that isn't a list also gives an empty list
                // because the inner call catches its own error.
                bean.setSubComments(getCommentBeanList(json.optString("sub_comments", "[]")));
                // A missing or non-numeric count gives 0.
                bean.setSubCommentNum(json.optInt("sub_comment_num"));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** A comment's further replies: a list of comments, keys as getCommentBeanList's. */
    public static ArrayList<CommentBean> getMoreSubCommentBeanList(String response) {
        return getCommentBeanList(response);
    }
}
