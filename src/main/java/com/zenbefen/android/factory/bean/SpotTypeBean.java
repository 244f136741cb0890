/*
 * style is an int here, unlike SpotBean's string style.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** A column of lives: its name and the style of lives it lists. */
@Data
public class SpotTypeBean {
    private String id;
    private String name;
    private int style;
}
