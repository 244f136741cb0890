package com.zenbefen.android.factory.bean;

import java.util.List;

import lombok.Data;

/** A city's weather from the cloud service: now (temperature, icon) and the days ahead. */
@Data
public class WeatherCloudBean {
    private String city_name;
    private String now_tmp;
    private IndexPicBean nowICon;
    private List<WeatherCloudDayBean> dailyBean;
}
