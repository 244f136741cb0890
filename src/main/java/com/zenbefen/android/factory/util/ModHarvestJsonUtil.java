/*
 * Turns the harvest module's JSON answers into beans: a list of subscribable sites, a site or
 * province detail, a list of content items, a list of map provinces and an ID-card share block.
 * The two validators gate a raw answer before parsing. getIndexPic is the shared picture reader,
 * and parseDetailData serves both a detail answer and each content item's nested "head_data". The
 * list parsers never return null: bad input gives an empty or shortened list. Fields are filled
 * one by one through JsonUtil.parseJsonBykey, so an absent key gets whatever that helper returns.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.factory.bean.IDCardShareBean;
import com.zenbefen.android.factory.bean.ModHarvestDataBean;
import com.zenbefen.android.factory.bean.ModHarvestDetailBean;
import com.zenbefen.android.factory.bean.ModHarvestIndexPicBean;
import com.zenbefen.android.factory.bean.ModHarvestMapBean;
import com.zenbefen.android.factory.bean.ModHarvestSubscribeBean;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.util.ConvertUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the harvest module's answers. A site is {"id", "name", "brief", "column_id", "column_name",
 * "indexpic": {"host", "dir", "filepath", "filename"}, "current_num", "is_subscribe", ...}; a content
 * item is {"id", "title", "module_id", "sub_name", "pub_time" (ms), "indexpic", "indexpic_list": [..],
 * "head_data": site, ...}; a province is {"id", "short_name", "indexpic": {"pic_src"}, "has_live",
 * "num", "is_focus"}.
 */
public class ModHarvestJsonUtil {

    /** The answer when it holds data, else "". */
    public static String getValidateData(Context context, String response) {
        // Checks through ValidateHelper.isValidData with false as the last argument, so the caller
        // gets either the untouched answer or "", never part of it.
        return ValidateHelper.isValidData(context, response, false) ? response : "";
    }

    /** The answer when it holds data, "failure" for an error answer, else "". */
    public static String isValidateData(Context context, String response) {
        // The isHogeValidData check runs first, so an answer it rejects becomes "failure" before
        // isValidData is asked; an answer that passes it can still come back as "" from
        // getValidateData.
        if (!ValidateHelper.isHogeValidData(context, response, false)) {
            return "failure";
        }
        return getValidateData(context, response);
    }

    /**
     * Reads every picture key, both the host/dir/filepath/filename parts and "pic_src", so one
     * bean serves sites, content items and provinces alike; a null object gives null, which
     * callers store in their beans as it is.
     */
    public static ModHarvestIndexPicBean getIndexPic(JSONObject json) {
        if (json == null) {
            return null;
        }
        ModHarvestIndexPicBean bean = new ModHarvestIndexPicBean();
        bean.setHost(JsonUtil.parseJsonBykey(json, "host"));
        bean.setDir(JsonUtil.parseJsonBykey(json, "dir"));
        bean.setFilepath(JsonUtil.parseJsonBykey(json, "filepath"));
        bean.setFilename(JsonUtil.parseJsonBykey(json, "filename"));
        bean.setPic_src(JsonUtil.parseJsonBykey(json, "pic_src"));
        return bean;
    }

    public static List<ModHarvestSubscribeBean> getSubStyle2DataList(String response) {
        List<ModHarvestSubscribeBean> list = new ArrayList<>();
        // getJSONObject throws on an entry that is no object, and the catch then ends the loop:
        // sites parsed before it stay in the list and later ones are dropped. Text that is no
        // array gives an empty list.
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                ModHarvestSubscribeBean bean = new ModHarvestSubscribeBean();
                bean.setId(JsonUtil.parseJsonBykey(json, "id"));
                bean.setName(JsonUtil.parseJsonBykey(json, "name"));
                bean.setBrief(JsonUtil.parseJsonBykey(json, "brief"));
                bean.setColumnName(JsonUtil.parseJsonBykey(json, "column_name"));
                bean.setIndexpic(getIndexPic(json.optJSONObject("indexpic")));
                bean.setIs_subscribe(JsonUtil.parseJsonBykey(json, "is_subscribe"));
                bean.setCurrent_num(JsonUtil.parseJsonBykey(json, "current_num"));
                bean.setSeekhelp_quiz_link(JsonUtil.parseJsonBykey(json, "seekhelp_quiz_link"));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** A site or province from its detail answer; null when it is no object. */
    public static ModHarvestDetailBean getDetailData(String response) {
        try {
            // A response that is no JSON object makes the constructor throw, which is caught here;
            // so null means unparsable, while any parsable object yields a bean.
            return parseDetailData(new JSONObject(response));
        } catch (Exception e) {
            return null;
        }
    }

    public static ModHarvestDetailBean parseDetailData(JSONObject json) {
        if (json == null) {
            return null;
        }
        ModHarvestDetailBean bean = new ModHarvestDetailBean();
        bean.setId(JsonUtil.parseJsonBykey(json, "id"));
        bean.setName(JsonUtil.parseJsonBykey(json, "name"));
        bean.setAccount_name(JsonUtil.parseJsonBykey(json, "account_name"));
        bean.setBrief(JsonUtil.parseJsonBykey(json, "brief"));
        // The picture comes either as an object, whose parts are kept in indexpicBean and whose
        // normalUrl() becomes the indexpic string, or as a plain string taken as it is; either way
        // indexpic ends up set.
        JSONObject pic = json.optJSONObject("indexpic");
        if (pic != null) {
            bean.setIndexpicBean(getIndexPic(pic));
            bean.setIndexpic(bean.getIndexpicBean().normalUrl());
        } else {
            bean.setIndexpic(JsonUtil.parseJsonBykey(json, "indexpic"));
        }
        bean.setLinkurl(JsonUtil.parseJsonBykey(json, "linkurl"));
        bean.setContent_url(JsonUtil.parseJsonBykey(json, "content_url"));
        bean.setColumn_id(JsonUtil.parseJsonBykey(json, "column_id"));
        bean.setCurrent_num(JsonUtil.parseJsonBykey(json, "current_num"));
        bean.setArticle_num(JsonUtil.parseJsonBykey(json, "article_num"));
        bean.setArticle_click_num(JsonUtil.parseJsonBykey(json, "article_click_num"));
        bean.setIs_subscribe(JsonUtil.parseJsonBykey(json, "is_subscribe"));
        bean.setIs_outlink(JsonUtil.parseJsonBykey(json, "is_outlink"));
        bean.setMcrosite_url(JsonUtil.parseJsonBykey(json, "mcrosite_url"));
        bean.setApp_uuid(JsonUtil.parseJsonBykey(json, "app_uuid"));
        bean.setSeekhelp_quiz_link(JsonUtil.parseJsonBykey(json, "seekhelp_quiz_link"));
        return bean;
    }

    /**
     * Same loop and failure rule as getSubStyle2DataList: a non-object entry stops parsing, and
     * the items before it are kept.
     */
    public static List<ModHarvestDataBean> getSubDataList(String response) {
        List<ModHarvestDataBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                ModHarvestDataBean bean = new ModHarvestDataBean();
                bean.setId(JsonUtil.parseJsonBykey(json, "id"));
                bean.setTitle(JsonUtil.parseJsonBykey(json, "title"));
                bean.setModule_id(JsonUtil.parseJsonBykey(json, "module_id"));
                bean.setContent_fromid(JsonUtil.parseJsonBykey(json, "content_fromid"));
                bean.setOutlink(JsonUtil.parseJsonBykey(json, "outlink"));
                bean.setColumn_name(JsonUtil.parseJsonBykey(json, "column_name"));
                bean.setSub_name(JsonUtil.parseJsonBykey(json, "sub_name"));
                bean.setComment_num(JsonUtil.parseJsonBykey(json, "comment_num"));
                bean.setClick_num(JsonUtil.parseJsonBykey(json, "click_num"));
                // pub_time is read as text and then turned into a long by ConvertUtils.toLong.
                bean.setPub_time(ConvertUtils.toLong(JsonUtil.parseJsonBykey(json, "pub_time")));
                bean.setDuration(JsonUtil.parseJsonBykey(json, "duration"));
                bean.setCss_id(JsonUtil.parseJsonBykey(json, "css_id"));
                bean.setIs_have_video(JsonUtil.parseJsonBykey(json, "is_have_video"));
                bean.setVideo_url(JsonUtil.parseJsonBykey(json, "video_url"));
                bean.setIndexpic(getIndexPic(json.optJSONObject("indexpic")));
                // indexpicList is set only when the key holds an array. A non-object element gives
                // a null entry instead of being skipped, so positions match the JSON: [pic, 5,
                // pic] gives [bean, null, bean].
                JSONArray pics = json.optJSONArray("indexpic_list");
                if (pics != null) {
                    List<ModHarvestIndexPicBean> picList = new ArrayList<>();
                    for (int j = 0; j < pics.length(); j++) {
                        picList.add(getIndexPic(pics.optJSONObject(j)));
                    }
                    bean.setIndexpicList(picList);
                }
                // A missing or non-object "head_data" gives null here, through parseDetailData's
                // null check.
                bean.setHead_data(parseDetailData(json.optJSONObject("head_data")));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the ArrayList type that MapProvinceListener receives; a non-object entry ends the
     * loop as in the other list parsers.
     */
    public static ArrayList<ModHarvestMapBean> getMapList(String response) {
        ArrayList<ModHarvestMapBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                ModHarvestMapBean bean = new ModHarvestMapBean();
                bean.setId(JsonUtil.parseJsonBykey(json, "id"));
                bean.setShort_name(JsonUtil.parseJsonBykey(json, "short_name"));
                bean.setIndexpic(getIndexPic(json.optJSONObject("indexpic")));
                // optInt gives 0 when the key is missing or not a number, so a province without
                // "has_live", "num" or "is_focus" reads as 0.
                bean.setHas_live(json.optInt("has_live"));
                bean.setNum(json.optInt("num"));
                bean.setIs_focus(json.optInt("is_focus"));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Unlike parseDetailData, this reads "indexpic" only as a string; a null object gives null.
     */
    public static IDCardShareBean getIDCardShare(JSONObject json) {
        if (json == null) {
            return null;
        }
        IDCardShareBean bean = new IDCardShareBean();
        bean.setSite_id(JsonUtil.parseJsonBykey(json, "site_id"));
        bean.setName(JsonUtil.parseJsonBykey(json, "name"));
        bean.setBrief(JsonUtil.parseJsonBykey(json, "brief"));
        bean.setIndexpic(JsonUtil.parseJsonBykey(json, "indexpic"));
        bean.setContent_url(JsonUtil.parseJsonBykey(json, "content_url"));
        bean.setQrcode(JsonUtil.parseJsonBykey(json, "qrcode"));
        return bean;
    }
}
