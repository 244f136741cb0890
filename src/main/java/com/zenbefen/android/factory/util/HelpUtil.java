/*
 * Maps the help module's JSON answers onto beans. getDetail is the common path for questions and
 * answers: it accepts either an array or a single object. getBean copies every field and turns the
 * pics and reply_pics arrays into image data and address lists. The small readers fail in
 * different ways: tags give null, expert accounts keep what was read, the expert side gives an
 * unfilled bean, and a post id gives empty text. The list and detail entry points throw
 * JSONException instead.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.HelpAccountBean;
import com.zenbefen.android.factory.bean.HelpListDetailBean;
import com.zenbefen.android.factory.bean.HelpTagBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.SeekHelpBean;
import com.zenbefen.android.util.DataConvertUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import static com.zenbefen.android.factory.util.json.JsonUtil.parseJsonBykey;

/**
 * Reads the help module's answers from the server: questions and answers, tags, expert accounts, the
 * member's expert side. A question or answer is an object with id, title, content, create_time, member_id,
 * member_name, member_avatar, account_name, joint_num, comment_num, top_num, stamp_num, is_proficient,
 * is_recommend, is_audio, m3u8, video_pic, pics ([{url, width, height}]), is_reply and the account's reply
 * (reply, reply_user_name, reply_time, reply_avatar, reply_pics, reply_video_pic, reply_m3u8, reply_is_audio).
 */
public class HelpUtil {

    /** A list of questions (each with its reply). */
    public static ArrayList<HelpListDetailBean> getHelpListWithAnswer(String json) throws JSONException {
        // Same as parseHelpList: both go straight to getDetail.
        return getDetail(json);
    }

    public static ArrayList<HelpListDetailBean> parseHelpList(String json) throws JSONException {
        return getDetail(json);
    }

    /** A list of questions or answers, or one of them. */
    public static ArrayList<HelpListDetailBean> getDetail(String json) throws JSONException {
        ArrayList<HelpListDetailBean> list = new ArrayList<>();
        // Text starting with "[" (after leading spaces) is read as an array. Anything else must be
        // one object and is wrapped in a one-item array, so e.g. {"id":"5"} gives a one-item list.
        // Either parse throws JSONException on bad text, and so does a non-object item in the
        // array.
        JSONArray array = json.trim().startsWith("[") ? new JSONArray(json) : new JSONArray().put(new JSONObject(json));
        for (int i = 0; i < array.length(); i++) {
            list.add(getBean(array.getJSONObject(i)));
        }
        return list;
    }

    public static HelpListDetailBean parseDetailContent(String json) throws JSONException {
        // The answer must hold at least one item: an empty array gives an empty list, and get(0)
        // then throws IndexOutOfBoundsException.
        return getDetail(json).get(0);
    }

    private static HelpListDetailBean getBean(JSONObject obj) {
        HelpListDetailBean bean = new HelpListDetailBean();
        bean.setId(parseJsonBykey(obj, "id"));
        bean.setTitle(parseJsonBykey(obj, "title"));
        bean.setContent(parseJsonBykey(obj, "content"));
        bean.setCreate_time(parseJsonBykey(obj, "create_time"));
        bean.setMemberId(parseJsonBykey(obj, "member_id"));
        bean.setMember_name(parseJsonBykey(obj, "member_name"));
        bean.setMember_avatar(parseJsonBykey(obj, "member_avatar"));
        bean.setAccount_name(parseJsonBykey(obj, "account_name"));
        bean.setJoint_num(parseJsonBykey(obj, "joint_num"));
        bean.setComment_num(parseJsonBykey(obj, "comment_num"));
        bean.setTopNum(parseJsonBykey(obj, "top_num"));
        bean.setStampNum(parseJsonBykey(obj, "stamp_num"));
        bean.setIsProficient(parseJsonBykey(obj, "is_proficient"));
        bean.setIs_recommend(parseJsonBykey(obj, "is_recommend"));
        bean.setIs_audio(parseJsonBykey(obj, "is_audio"));
        bean.setM3u8(parseJsonBykey(obj, "m3u8"));
        bean.setVideo_pic(parseJsonBykey(obj, "video_pic"));
        // The video cover becomes one image of size 0×0 when present; without a cover the list is
        // still set, just empty.
        bean.setVideoImageData(new ArrayList<ImageData>());
        if (!bean.getVideo_pic().isEmpty()) {
            bean.getVideoImageData().add(image(bean.getVideo_pic(), 0, 0));
        }
        // pics yields the image data, then the address list and its count as text. e.g.
        // [{"url":"a","width":640,"height":480},{"width":9}] gives one image, pic ["a"] and picNum
        // "1".
        bean.setPicImageData(getImages(obj.optJSONArray("pics")));
        bean.setPic(getUrls(bean.getPicImageData()));
        bean.setPicNum(String.valueOf(bean.getPic().size()));
        bean.setIs_reply(parseJsonBykey(obj, "is_reply"));
        bean.setReply(parseJsonBykey(obj, "reply"));
        bean.setReplyUserName(parseJsonBykey(obj, "reply_user_name"));
        bean.setReplyTime(parseJsonBykey(obj, "reply_time"));
        bean.setReplyAvatar(parseJsonBykey(obj, "reply_avatar"));
        // Only the reply images' addresses are kept, not their sizes.
        bean.setReplyPic(getUrls(getImages(obj.optJSONArray("reply_pics"))));
        bean.setReplyVideoPic(parseJsonBykey(obj, "reply_video_pic"));
        bean.setReplyM3u8(parseJsonBykey(obj, "reply_m3u8"));
        bean.setReplyIsAudio(parseJsonBykey(obj, "reply_is_audio"));
        return bean;
    }

    private static ArrayList<ImageData> getImages(JSONArray array) {
        ArrayList<ImageData> images = new ArrayList<>();
        // A null array (key absent or not an array) gives an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            // Items that are not objects or have no url are skipped; a missing width or height
            // reads as 0 through optInt.
            if (obj != null && !parseJsonBykey(obj, "url").isEmpty()) {
                images.add(image(parseJsonBykey(obj, "url"), obj.optInt("width"), obj.optInt("height")));
            }
        }
        return images;
    }

    private static ImageData image(String url, int width, int height) {
        ImageData image = new ImageData();
        image.setUrl(url);
        image.setWidth(width);
        image.setHeight(height);
        return image;
    }

    private static ArrayList<String> getUrls(ArrayList<ImageData> images) {
        ArrayList<String> urls = new ArrayList<>();
        for (ImageData image : images) {
            urls.add(image.getUrl());
        }
        return urls;
    }

    /** Tags: [{id, name, url}]. */
    public static ArrayList<HelpTagBean> getTagBeanList(String json) {
        ArrayList<HelpTagBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                HelpTagBean bean = new HelpTagBean();
                bean.setId(parseJsonBykey(obj, "id"));
                bean.setName(parseJsonBykey(obj, "name"));
                bean.setUrl(parseJsonBykey(obj, "url"));
                list.add(bean);
            }
        } catch (JSONException e) {
            // Any fault, even at the last item, gives null rather than the tags read so far.
            return null;
        }
        return list;
    }

    /** Expert accounts: [{id, sort_id, name, avatar}]. */
    public static ArrayList<HelpAccountBean> getExpertListData(String json) {
        ArrayList<HelpAccountBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                HelpAccountBean bean = new HelpAccountBean();
                bean.setId(parseJsonBykey(obj, "id"));
                bean.setSort_id(parseJsonBykey(obj, "sort_id"));
                bean.setName(parseJsonBykey(obj, "name"));
                bean.setAvatar(parseJsonBykey(obj, "avatar"));
                list.add(bean);
            }
        } catch (JSONException e) {
            // the accounts read before the fault
        }
        return list;
    }

    public static ArrayList<HelpAccountBean> parseExpertList(String json) {
        return getExpertListData(json);
    }

    /** The member's expert side: {is_seekhelp_show, seekhelp_account_id, seekhelp_name, seekhelp_avatar, seekhelp_unreply_num}. */
    public static SeekHelpBean getSeekHelpData(String json) {
        // Created before parsing, so unparsable text returns a bean with no field set instead of
        // null.
        SeekHelpBean bean = new SeekHelpBean();
        try {
            JSONObject obj = new JSONObject(json);
            // Only the exact text "1" shows the expert side; "true", "2" or a missing value do
            // not.
            bean.setIs_seekhelp_show("1".equals(parseJsonBykey(obj, "is_seekhelp_show")));
            bean.setSeekhelp_account_id(parseJsonBykey(obj, "seekhelp_account_id"));
            bean.setSeekhelp_name(parseJsonBykey(obj, "seekhelp_name"));
            bean.setSeekhelp_avatar(parseJsonBykey(obj, "seekhelp_avatar"));
            bean.setSeekhelp_unreply_num(parseJsonBykey(obj, "seekhelp_unreply_num"));
        } catch (JSONException e) {
            // not shown
        }
        return bean;
    }

    /** The id of a new question: {id}. */
    public static String parsePostId(String json) {
        try {
            return parseJsonBykey(new JSONObject(json), "id");
        } catch (JSONException e) {
            // Unparsable text gives empty text, not null.
            return "";
        }
    }

    /** A time in milliseconds as date and time. */
    public static String getRefrshTime(long millis) {
        // The pattern gives year-month-day and hours:minutes in 24-hour form, without seconds.
        return DataConvertUtil.getRefrshTime(millis, "yyyy-MM-dd HH:mm");
    }
}
