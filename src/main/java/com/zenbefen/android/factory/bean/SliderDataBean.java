/*
 * ad is a real boolean, while is_live and the ad label's font size, colours and corner stay
 * strings that callers parse.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** A slider's item: picture, title, brief, link; an ad with its label's look; a live item ("is_live" "1"). */
@Data
public class SliderDataBean {
    private String id;
    private String title;
    private String brief;
    private String indexpic;
    private String outlink;
    private String is_live;
    private boolean ad;
    private String ad_text;
    private String ad_textFontSize;
    private String ad_bgColor;
    private String ad_textColor;
    private String ad_bgCorner;
}
