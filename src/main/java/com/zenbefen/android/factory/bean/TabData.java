/*
 * Just a title string, with getter and setter from Lombok's @Data.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** A tab of a column bar: its title. */
@Data
public class TabData {
    private String title;
}
