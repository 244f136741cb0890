// Stand-in for the location SDK's fix (the SDK drives the device's location hardware and can't be had):
// the values LocationUtil reads from the location setting.
package com.baidu.location;

import lombok.Data;

@Data
public class BDLocation {
    private double latitude;
    private double longitude;
    private String province;
    private String city;
    private String addrStr;
}
