/*
 * Three strings, with the picture as a single address rather than parts.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** A TV channel: id, name and picture address. */
@Data
public class SpotTelevisionBean {
    private String id;
    private String name;
    private String indexpic;
}
