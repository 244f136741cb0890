/*
 * Both times stay text in the stated pattern and must be parsed with that pattern before they can
 * be compared.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** The tides of a place: day tide at startForeTime, night tide at endForeTime ("yyyy-MM-dd HH:mm:ss"). */
@Data
public class TideForecastBean {
    private String location;
    private String startForeTime;
    private String endForeTime;
}
