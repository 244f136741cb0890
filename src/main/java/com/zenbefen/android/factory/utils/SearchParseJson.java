/*
 * Turns a search response, a JSON array of result objects, into SearchResultBean items, and wraps
 * a searched word in an HTML font tag of a given colour. The two methods are independent. Parsing
 * copies eleven keys per object through JsonUtil, and marking works on plain strings.
 */
package com.zenbefen.android.factory.utils;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.SearchResultBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The search answers and the marking of the searched word. */
public class SearchParseJson {

    /** The text as HTML with each occurrence of the word in a font of the colour. */
    public static String setWordColorByLabel2(String text, String color, String word) {
        // Null text gives an empty string rather than null.
        if (text == null) {
            return "";
        }
        // With no word or no colour there is nothing to mark, so the text comes back unchanged.
        if (TextUtils.isEmpty(word) || TextUtils.isEmpty(color)) {
            return text;
        }
        // String.replace is literal and case-sensitive, marks every occurrence and escapes nothing
        // else. For example, "a cat, a cat" with word "cat" and colour "#f00" becomes "a <font
        // color='#f00'>cat</font>, a <font color='#f00'>cat</font>".
        return text.replace(word, "<font color='" + color + "'>" + word + "</font>");
    }

    /** The results of a JSON list of {"id", "title", "img_url", "bundle_id", "ishavevideo", "duration",
     * "column_name", "publish_time", "content_fromid", "module_id", "outlink"}. */
    public static ArrayList<SearchResultBean> getSearchResultList(String json) {
        ArrayList<SearchResultBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                SearchResultBean bean = new SearchResultBean();
                bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
                bean.setImg_url(JsonUtil.parseJsonBykey(obj, "img_url"));
                bean.setBundle_id(JsonUtil.parseJsonBykey(obj, "bundle_id"));
                bean.setIshavevideo(JsonUtil.parseJsonBykey(obj, "ishavevideo"));
                bean.setDuration(JsonUtil.parseJsonBykey(obj, "duration"));
                bean.setColumn_name(JsonUtil.parseJsonBykey(obj, "column_name"));
                bean.setPublish_time(JsonUtil.parseJsonBykey(obj, "publish_time"));
                bean.setContent_fromid(JsonUtil.parseJsonBykey(obj, "content_fromid"));
                bean.setModule_id(JsonUtil.parseJsonBykey(obj, "module_id"));
                bean.setOutlink(JsonUtil.parseJsonBykey(obj, "outlink"));
                list.add(bean);
            }
        } catch (Exception e) {
            // Any parse failure ends the loop, and the beans built before it are still returned. A
            // bad array yields an empty list, never null.
            e.printStackTrace();
        }
        return list;
    }
}
