/*
 * A plain holder with Lombok accessors. Nothing initialises image_url_list, so it is null until
 * set and a reader checks it before indexing.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;

import lombok.Data;

/** The weather of a city: temperature range, short description and its pictures. */
@Data
public class WeatherBean {
    private String city_name;
    private String temp_range;
    private String weather_brief;
    private List<String> image_url_list;
}
