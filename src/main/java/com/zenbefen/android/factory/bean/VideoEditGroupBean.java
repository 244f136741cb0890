/*
 * Holds two strings; Lombok's @Data generates accessors, equals and hashCode over both.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** The group of a list row, as VideoEditListDecoration reads it from the row's tag: its key and heading. */
@Data
public class VideoEditGroupBean {
    private String tag;
    private String title;
}
