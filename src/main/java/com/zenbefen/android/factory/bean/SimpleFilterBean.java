/*
 * A name and an int resource id, taken in that order by @AllArgsConstructor.
 */
package com.zenbefen.android.factory.bean;

import lombok.AllArgsConstructor;
import lombok.Data;

/** An entry of an editor's grid: its name and icon. */
@Data
@AllArgsConstructor
public class SimpleFilterBean {
    private String name;
    private int resId;
}
