/*
 * Serializable, as the serializable beans that hold lists of it need, with accessors from @Data.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * A picture from the server: its address and size; title and content describe what it stands for (a video's
 * picture has title "video" and the video's address as content), aid_link is where a tap leads.
 */
@Data
public class ImageData implements Serializable {
    public String url;
    private int width;
    private int height;
    private String title;
    private String content;
    private String aid_link;
}
