/*
 * The nested Page mirrors the two levels of the answer. total stays a String, so a caller parses
 * it before using it as a number.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

import lombok.Data;

/** A page of the team's videos: {"data": {"total": pages, "data": [entries]}}. */
@Data
public class VideoEditListBean {
    private Page data;

    @Data
    public static class Page {
        private String total;
        private ArrayList<VideoEditBean_v4> data;
    }
}
