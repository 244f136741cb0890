/*
 * The temperatures stay Strings, so any comparison or arithmetic on them needs an explicit parse
 * first.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** A day of the weather service's forecast: lowest and highest temperature, daytime description. */
@Data
public class WeatherCloudDayBean {
    private String tmpMin;
    private String tmpMax;
    private String txt_d;
}
