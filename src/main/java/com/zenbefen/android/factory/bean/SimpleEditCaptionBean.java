/*
 * Holds one caption's text, start and end times, color, x and y position, scale, and an int named
 * m_caption as private fields.
 */
package com.zenbefen.android.factory.bean;

public class SimpleEditCaptionBean {
    private String content;
    private float startTime;
    private float endTime;
    private int color;
    private float x;
    private float y;
    private float scale;
    private int m_caption;
}
