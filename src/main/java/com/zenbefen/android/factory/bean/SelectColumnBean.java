/*
 * Keeps every field as a string, so values such as order_id compare as text, not numbers: for
 * example "10" sorts before "9".
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** A column that can be picked for an entry. */
@Data
public class SelectColumnBean {
    private String id;
    private String name;
    private String fid;
    private String fname;
    private String childs;
    private String depath;
    private String is_last;
    private String site_id;
    private String order_id;
}
