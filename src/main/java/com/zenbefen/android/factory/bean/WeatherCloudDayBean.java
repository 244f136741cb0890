package com.zenbefen.android.factory.bean;

import lombok.Data;

/** A day's forecast: lowest and highest temperature (°C) and the day's weather text. */
@Data
public class WeatherCloudDayBean {
    private String tmpMin;
    private String tmpMax;
    private String txt_d;
}
