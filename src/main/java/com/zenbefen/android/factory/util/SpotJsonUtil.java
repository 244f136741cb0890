/*
 * Turns the live module's JSON into beans: column lists, live lists (a bare array or one section
 * of a column page) and chat messages. All live lists go through the private
 * getSpotList(JSONArray), which uses getImage for both the cover and each stream's picture. Unlike
 * the harvest parsers, these methods return null rather than an empty list when the text cannot be
 * parsed, so callers must check for null.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.Spot4LiveMessageBean;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.bean.SpotLiveInfo;
import com.zenbefen.android.factory.bean.SpotTypeBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import static com.zenbefen.android.factory.util.json.JsonUtil.parseJsonBykey;

/**
 * The live module's answers. A live: {id, title, indexpic {url, width, height}, harvest_name, comment_count,
 * start_time, end_time, style, module_id, content_url, is_open_remind, time_status, duration, spot_live_infos
 * [{name, url, playUrl, play_stream {hls, rtmp, flv}, indexpic}]}; a column {id, name, style}; a chat message
 * {id, user_name, content, create_time}. A column's page is {notice: [...], living: [...], record: [...]}.
 */
public class SpotJsonUtil {
    /**
     * The order must match the section numbers callers pass; reordering it changes which key each
     * number reads.
     */
    private static final String[] SECTIONS = {"notice", "living", "record"};

    public static ArrayList<SpotTypeBean> getSpot8SortList(String json) {
        ArrayList<SpotTypeBean> list = new ArrayList<>();
        try {
            // A bad entry discards the whole list, because the catch returns null and not the
            // columns read so far.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                SpotTypeBean bean = new SpotTypeBean();
                bean.setId(parseJsonBykey(obj, "id"));
                bean.setName(parseJsonBykey(obj, "name"));
                // A column's style is read with optInt, so a missing or non-numeric style gives 0.
                bean.setStyle(obj.optInt("style"));
                list.add(bean);
            }
        } catch (Exception e) {
            return null;
        }
        return list;
    }

    /** The section of a column's page: 0 notices, 1 lives going on, 2 recorded lives. */
    public static ArrayList<SpotBean> getSpotList(String json, int section) {
        try {
            // A section outside 0..2 throws on the array index and is caught, giving null. A page
            // whose section key is missing also gives null, because optJSONArray returns null and
            // the private parser passes it on.
            return getSpotList(new JSONObject(json).optJSONArray(SECTIONS[section]));
        } catch (Exception e) {
            return null;
        }
    }

    public static ArrayList<SpotBean> getSpotList(String json) {
        try {
            return getSpotList(new JSONArray(json));
        } catch (Exception e) {
            return null;
        }
    }

    public static ArrayList<SpotBean> getSpotDetailList(String json) {
        // A detail answer is parsed by the same bare-array parser as a list answer.
        return getSpotList(json);
    }

    private static ArrayList<SpotBean> getSpotList(JSONArray array) {
        // The result is null only for a missing array; an empty array gives an empty list.
        if (array == null) {
            return null;
        }
        ArrayList<SpotBean> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            // Unlike the public parsers, this skips non-object entries instead of stopping, so
            // [live, 3, live] gives two beans.
            if (obj == null) continue;
            SpotBean bean = new SpotBean();
            bean.setId(parseJsonBykey(obj, "id"));
            bean.setTitle(parseJsonBykey(obj, "title"));
            bean.setIndexPic(getImage(obj.optJSONObject("indexpic")));
            bean.setHarvest_name(parseJsonBykey(obj, "harvest_name"));
            bean.setCommentCount(parseJsonBykey(obj, "comment_count"));
            bean.setStart_time(parseJsonBykey(obj, "start_time"));
            bean.setEnd_time(parseJsonBykey(obj, "end_time"));
            // A live's style is kept as a string, while a column's style is an int.
            bean.setStyle(parseJsonBykey(obj, "style"));
            bean.setModule_id(parseJsonBykey(obj, "module_id"));
            bean.setContent_url(parseJsonBykey(obj, "content_url"));
            // These two flags default to 0 through optInt when they are missing.
            bean.setIs_open_remind(obj.optInt("is_open_remind"));
            bean.setTime_status(obj.optInt("time_status"));
            bean.setDuration(parseJsonBykey(obj, "duration"));
            // spot_live_infos is always set, to an empty list when the key is missing, so callers
            // can iterate it without a null check.
            ArrayList<SpotLiveInfo> infos = new ArrayList<>();
            JSONArray infoArray = obj.optJSONArray("spot_live_infos");
            for (int j = 0; infoArray != null && j < infoArray.length(); j++) {
                JSONObject infoObj = infoArray.optJSONObject(j);
                if (infoObj == null) continue;
                SpotLiveInfo info = new SpotLiveInfo();
                info.setName(parseJsonBykey(infoObj, "name"));
                info.setUrl(parseJsonBykey(infoObj, "url"));
                info.setPlayUrl(parseJsonBykey(infoObj, "playUrl"));
                info.setIndexPic(getImage(infoObj.optJSONObject("indexpic")));
                JSONObject streamObj = infoObj.optJSONObject("play_stream");
                // play_stream stays unset when the key is absent or not an object.
                if (streamObj != null) {
                    SpotLiveInfo.PlayStream stream = new SpotLiveInfo.PlayStream();
                    stream.setHls(parseJsonBykey(streamObj, "hls"));
                    stream.setRtmp(parseJsonBykey(streamObj, "rtmp"));
                    stream.setFlv(parseJsonBykey(streamObj, "flv"));
                    info.setPlay_stream(stream);
                }
                infos.add(info);
            }
            bean.setSpot_live_infos(infos);
            list.add(bean);
        }
        return list;
    }

    /**
     * Width and height are 0 when missing; a null object gives a null picture, which
     * SpotUtil.loadImage accepts.
     */
    private static ImageData getImage(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        ImageData image = new ImageData();
        image.setUrl(parseJsonBykey(obj, "url"));
        image.setWidth(obj.optInt("width"));
        image.setHeight(obj.optInt("height"));
        return image;
    }

    public static ArrayList<Spot4LiveMessageBean> getSpot4DetailList(String json) {
        ArrayList<Spot4LiveMessageBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                Spot4LiveMessageBean bean = new Spot4LiveMessageBean();
                bean.setId(parseJsonBykey(obj, "id"));
                bean.setUser_name(parseJsonBykey(obj, "user_name"));
                bean.setContent(parseJsonBykey(obj, "content"));
                bean.setCreate_time(parseJsonBykey(obj, "create_time"));
                list.add(bean);
            }
        } catch (Exception e) {
            // As with the column list, one non-object message makes the whole result null.
            return null;
        }
        return list;
    }
}
