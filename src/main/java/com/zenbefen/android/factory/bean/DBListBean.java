/*
 * Same row shape as the detail cache; the long save_time holds millisecond timestamps that would
 * overflow an int.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** A cached list answer (the JSON text) under its address, with the time (ms) it was saved. */
@Data
public class DBListBean {
    private int id;
    private String url;
    private String data;
    private long save_time;
}
