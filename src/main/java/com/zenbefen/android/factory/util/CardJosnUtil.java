/*
 * Converts JSON text from the stock, weather and weather-service cards into bean lists or a single
 * bean. Every field is read through JsonUtil.parseJsonBykey. Any exception during parsing makes
 * the whole result null rather than partial.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.StackBean;
import com.zenbefen.android.factory.bean.WeatherBean;
import com.zenbefen.android.factory.bean.WeatherCloudBean;
import com.zenbefen.android.factory.bean.WeatherCloudDayBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the cards' answers: stock indices [{"name", "now_price", "range", "rise" "1"/"0"}]; weather
 * [{"city_name", "temp_range", "weather_brief", "image_url_list": [..]}]; the weather service's
 * [{"city_name", "now_tmp", "now_icon", "daily": [{"tmp_min", "tmp_max", "txt_d"}]}]. Null when the text is no list.
 */
public class CardJosnUtil {

    public static List<StackBean> parseStack(String response) {
        try {
            // Text that is not a JSON array, or an element that is not an object, throws into the
            // catch and yields null; "[]" yields an empty list.
            JSONArray array = new JSONArray(response);
            List<StackBean> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                StackBean bean = new StackBean();
                bean.setName(JsonUtil.parseJsonBykey(item, "name"));
                bean.setNowPrice(JsonUtil.parseJsonBykey(item, "now_price"));
                bean.setRange(JsonUtil.parseJsonBykey(item, "range"));
                // Rise is true only for the exact text "1"; "0", other text or whatever
                // parseJsonBykey gives for a missing key counts as false.
                bean.setRise("1".equals(JsonUtil.parseJsonBykey(item, "rise")));
                list.add(bean);
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    public static List<WeatherBean> parseWeather(String response) {
        try {
            JSONArray array = new JSONArray(response);
            List<WeatherBean> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                WeatherBean bean = new WeatherBean();
                bean.setCity_name(JsonUtil.parseJsonBykey(item, "city_name"));
                bean.setTemp_range(JsonUtil.parseJsonBykey(item, "temp_range"));
                bean.setWeather_brief(JsonUtil.parseJsonBykey(item, "weather_brief"));
                List<String> images = new ArrayList<>();
                // optJSONArray gives null when the key is missing or is not an array, and the loop
                // guard then leaves an empty image list.
                JSONArray urls = item.optJSONArray("image_url_list");
                for (int j = 0; urls != null && j < urls.length(); j++) {
                    images.add(urls.optString(j));
                }
                bean.setImage_url_list(images);
                list.add(bean);
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /** The first city of the answer. */
    public static WeatherCloudBean parseCloudWeather(String response) {
        try {
            // Only the first element is read; an empty array throws and the method returns null.
            JSONObject item = new JSONArray(response).getJSONObject(0);
            WeatherCloudBean bean = new WeatherCloudBean();
            bean.setCity_name(JsonUtil.parseJsonBykey(item, "city_name"));
            bean.setNow_tmp(JsonUtil.parseJsonBykey(item, "now_tmp"));
            WeatherCloudBean.Icon icon = new WeatherCloudBean.Icon();
            icon.setUrl(JsonUtil.parseJsonBykey(item, "now_icon"));
            bean.setNowICon(icon);
            List<WeatherCloudDayBean> days = new ArrayList<>();
            JSONArray daily = item.optJSONArray("daily");
            for (int i = 0; daily != null && i < daily.length(); i++) {
                WeatherCloudDayBean day = new WeatherCloudDayBean();
                // A daily entry that is not an object throws and makes the whole result null, not
                // just that day.
                day.setTmpMin(JsonUtil.parseJsonBykey(daily.getJSONObject(i), "tmp_min"));
                day.setTmpMax(JsonUtil.parseJsonBykey(daily.getJSONObject(i), "tmp_max"));
                day.setTxt_d(JsonUtil.parseJsonBykey(daily.getJSONObject(i), "txt_d"));
                days.add(day);
            }
            bean.setDailyBean(days);
            return bean;
        } catch (Exception e) {
            return null;
        }
    }
}
