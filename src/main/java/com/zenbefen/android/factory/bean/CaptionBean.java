/*
 * Lombok's @Data gives this bean and the nested RectBean their getters, setters, equals, hashCode
 * and toString.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/**
 * A caption style's JSON file: the text box inside its background image (image pixels) and the
 * time its animation takes to come in (head) and go out (tail), in ms.
 */
@Data
public class CaptionBean {
    private int head_ms;
    private int tail_ms;
    private RectBean rect;

    @Data
    public static class RectBean {
        /**
         * The four edges are absolute image coordinates, so the box's width is right minus left
         * and its height is bottom minus top.
         */
        private int left;
        private int top;
        private int right;
        private int bottom;
    }
}
