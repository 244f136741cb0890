/*
 * One cache row; save_time is a long because a millisecond timestamp is too large for an int.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** A cached detail answer (the JSON text) under its address, with the time (ms) it was saved. */
@Data
public class DBDetailBean {
    private int id;
    private String url;
    private String data;
    private long save_time;
}
