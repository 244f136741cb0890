/*
 * Turns the chat list JSON into MessageBeans, reading each item's own fields and its nested "user"
 * object through JsonUtil.parseJsonBykey, so any missing field becomes "".
 */
package com.zenbefen.android.factory.util.json;

import com.zenbefen.android.factory.bean.MessageBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class WidgetJsonUtil {

    /**
     * The user's chats from a JSON list of {"id", "content" (the last message), "create_time",
     * "user": {"user_name", "avatar"} (the other user)}.
     */
    public static ArrayList<MessageBean> getChatList(String json) throws JSONException {
        ArrayList<MessageBean> list = new ArrayList<>();
        // Malformed text or an element that is not an object throws JSONException to the caller.
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            // Without a "user" object this is null, and parseJsonBykey then gives "" for both the
            // name and the avatar.
            JSONObject user = obj.optJSONObject("user");
            MessageBean bean = new MessageBean();
            bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
            bean.setContent(JsonUtil.parseJsonBykey(obj, "content"));
            bean.setCreate_time(JsonUtil.parseJsonBykey(obj, "create_time"));
            bean.setUser_name(JsonUtil.parseJsonBykey(user, "user_name"));
            bean.setAvatar(JsonUtil.parseJsonBykey(user, "avatar"));
            list.add(bean);
        }
        return list;
    }
}
