/*
 * Pairs an int colour with a check flag; @AllArgsConstructor takes them in that order, colour
 * first, then check.
 */
package com.zenbefen.android.factory.bean;

import lombok.AllArgsConstructor;
import lombok.Data;

/** A colour of the colour picker and whether it is the checked one. */
@Data
@AllArgsConstructor
public class HogeColorPal {
    private int color;
    private boolean check;
}
