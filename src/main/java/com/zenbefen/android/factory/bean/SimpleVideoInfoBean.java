/*
 * create_date is kept as display text, while duration is a long in milliseconds.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** A video of "my videos": its file, creation date text and duration (ms). */
@Data
public class SimpleVideoInfoBean {
    private String filePath;
    private String create_date;
    private long duration;
}
