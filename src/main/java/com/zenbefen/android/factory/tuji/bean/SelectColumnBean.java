/*
 * Holds one node of the column tree as four text fields. Lombok's @Data generates the accessors,
 * so the leaf flag stays a string rather than a boolean.
 */
package com.zenbefen.android.factory.tuji.bean;

import lombok.Data;

/** A column of the column tree: is_last "1" is a leaf, "0" has children; fname is its parent's name. */
@Data
public class SelectColumnBean {
    private String id;
    private String name;
    private String fname;
    private String is_last;
}
