/*
 * Reads a saved fix from shared preferences, parses the coordinates, and fills a BDLocation. It
 * stores the fix in Variable before reporting success synchronously. Unparsable coordinates report
 * failure and leave Variable unchanged.
 */
package com.zenbefen.android.library.baidumap.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.baidumap.bean.CurrentLocationListener;

/**
 * The device's location. The location SDK can't be had here, so the fix comes from a setting: shared
 * preferences "location" with "latitude", "longitude", "province", "city" and "address". A fix is kept in
 * Variable (LAT, LNG, CITY_NAME, LOCATION_ADDRESS); without latitude and longitude there is none.
 */
public class LocationUtil {
    public static final String PREFS = "location";

    public static void getLocation(Context context, CurrentLocationListener listener) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String lat = prefs.getString("latitude", "");
        String lng = prefs.getString("longitude", "");
        BDLocation location = new BDLocation();
        try {
            location.setLatitude(Double.parseDouble(lat));
            location.setLongitude(Double.parseDouble(lng));
        } catch (NumberFormatException e) {
            // Missing values are "" and fail to parse, so either coordinate absent ends here.
            listener.onReceiveLocationFail();
            return;
        }
        location.setProvince(prefs.getString("province", ""));
        location.setCity(prefs.getString("city", ""));
        location.setAddrStr(prefs.getString("address", ""));
        // The raw preference strings are stored, not the parsed numbers.
        Variable.LAT = lat;
        Variable.LNG = lng;
        // A blank city keeps the previous CITY_NAME, while the address is overwritten even when
        // blank.
        if (!TextUtils.isEmpty(location.getCity())) {
            Variable.CITY_NAME = location.getCity();
        }
        Variable.LOCATION_ADDRESS = location.getAddrStr();
        listener.onReceiveLocationSuccess(location);
    }
}
