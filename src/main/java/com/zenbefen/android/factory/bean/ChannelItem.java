/*
 * Plain data holder whose three values are all strings, with accessors generated by Lombok.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** A module shown in a card's grid: its module id, name and icon. */
@Data
public class ChannelItem {
    private String module_id;
    private String name;
    private String icon;
}
