/*
 * A draft row with an int id; column_ids and columnNames are single strings, and duration is text.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** The create screen's draft: what was entered and the picked video. */
@Data
public class VideoDraftBean {
    private int id;
    private String title;
    private String brief;
    private String column_ids;
    private String columnNames;
    private String localPath;
    private String videothumb;
    private String duration;
}
