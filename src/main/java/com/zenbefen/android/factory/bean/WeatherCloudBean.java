/*
 * Has two levels. The nested Icon holds only the current icon's url, and dailyBean holds one
 * WeatherCloudDayBean per day. Neither is initialised, so both stay null until set.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;

import lombok.Data;

/** The weather service's answer for a city: the weather now (temperature, icon) and the days' forecast. */
@Data
public class WeatherCloudBean {
    private String city_name;
    private String now_tmp;
    private Icon nowICon;
    private List<WeatherCloudDayBean> dailyBean;

    @Data
    public static class Icon {
        private String url;
    }
}
