package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenbefen.android.factory.bean.IndexPicBean;
import com.zenbefen.android.factory.bean.WeatherBean;
import com.zenbefen.android.factory.bean.WeatherCloudBean;
import com.zenbefen.android.factory.bean.WeatherCloudDayBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the weather from the server (API "weather/weather" and "weather/cloud_weather") and hands it to the
 * handler as a message of what 1 (obj: a list of WeatherBean, or a WeatherCloudBean). An answer that is no weather
 * sends no message.
 */
public class WeatherProcessor {
    public static final int WEATHER_READY = 1;

    /** Answer: a list of {"city_name", "temp_range", "weather_brief", "image_url_list": [..]}. */
    public void getWeather(Context context, final Handler handler) {
        DataRequestUtil.getInstance(context).request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "weather/weather"), json -> {
            try {
                JSONArray array = new JSONArray(json);
                List<WeatherBean> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    WeatherBean bean = new WeatherBean();
                    bean.setCity_name(JsonUtil.parseJsonBykey(obj, "city_name"));
                    bean.setTemp_range(JsonUtil.parseJsonBykey(obj, "temp_range"));
                    bean.setWeather_brief(JsonUtil.parseJsonBykey(obj, "weather_brief"));
                    List<String> urls = new ArrayList<>();
                    JSONArray images = obj.optJSONArray("image_url_list");
                    for (int j = 0; images != null && j < images.length(); j++) {
                        urls.add(images.optString(j));
                    }
                    bean.setImage_url_list(urls);
                    list.add(bean);
                }
                handler.sendMessage(Message.obtain(handler, WEATHER_READY, list));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, null);
    }

    /** Answer: {"city_name", "now_tmp", "now_icon", "daily": [{"tmp_min", "tmp_max", "txt_d"}]}. */
    public void getCloudWeather(Context context, final Handler handler) {
        DataRequestUtil.getInstance(context).request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "weather/cloud_weather"), json -> {
            try {
                JSONObject obj = new JSONObject(json);
                if (obj.has("ErrorCode")) {
                    return;
                }
                WeatherCloudBean bean = new WeatherCloudBean();
                bean.setCity_name(JsonUtil.parseJsonBykey(obj, "city_name"));
                bean.setNow_tmp(JsonUtil.parseJsonBykey(obj, "now_tmp"));
                if (!Util.isEmpty(JsonUtil.parseJsonBykey(obj, "now_icon"))) {
                    IndexPicBean icon = new IndexPicBean();
                    icon.setUrl(JsonUtil.parseJsonBykey(obj, "now_icon"));
                    bean.setNowICon(icon);
                }
                List<WeatherCloudDayBean> days = new ArrayList<>();
                JSONArray daily = obj.optJSONArray("daily");
                for (int i = 0; daily != null && i < daily.length(); i++) {
                    JSONObject day = daily.getJSONObject(i);
                    WeatherCloudDayBean dayBean = new WeatherCloudDayBean();
                    dayBean.setTmpMin(JsonUtil.parseJsonBykey(day, "tmp_min"));
                    dayBean.setTmpMax(JsonUtil.parseJsonBykey(day, "tmp_max"));
                    dayBean.setTxt_d(JsonUtil.parseJsonBykey(day, "txt_d"));
                    days.add(dayBean);
                }
                bean.setDailyBean(days);
                handler.sendMessage(Message.obtain(handler, WEATHER_READY, bean));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, null);
    }
}
