/*
 * The fields are primitive ints, so any never set read 0; length and position share the same ms
 * unit.
 */
package com.zenbefen.android.factory.comptencentplayer.bean;

import lombok.Data;

/** Where a play is: length and position (ms), picture size. */
@Data
public class TencentLivePlayInfo {
    private int duration;
    private int currentPosition;
    private int width;
    private int height;
}
