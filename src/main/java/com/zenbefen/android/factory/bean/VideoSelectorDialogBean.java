/*
 * selected is a primitive flag that defaults to false, so every new option starts unpicked until
 * setSelected(true).
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** An option of the video filter list: its title, whether it is picked, and the query part it adds. */
@Data
public class VideoSelectorDialogBean {
    private String title;
    private boolean selected;
    private String paramValue;
}
