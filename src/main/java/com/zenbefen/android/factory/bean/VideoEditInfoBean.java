/*
 * Each part stays raw JSON text, so a reader parses only the part it needs. The fields keep their
 * capitalised names, so the accessors are getSimpleEditBean and so on.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/**
 * The parts of a draft's JSON, one key per bean class name, each kept as the JSON text of that
 * part (a list, or one object for the watermark and the frame).
 */
@Data
public class VideoEditInfoBean {
    private String SimpleEditBean;
    private String CaptionTransBean;
    private String WaterMarkBean;
    private String DubBean;
    private String StickerBean;
    private String PipBean;
    private String FrameBean;
}
