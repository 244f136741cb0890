/*
 * rise is a boxed Boolean that starts null, so unboxing it before it is set throws a
 * NullPointerException.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** A stock index of the stock card: name, price, change, and whether it rose. */
@Data
public class StackBean {
    private String name;
    private String nowPrice;
    private String range;
    private Boolean rise;
}
