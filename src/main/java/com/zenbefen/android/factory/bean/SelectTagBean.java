/*
 * Serializable, so a picked tag can be stored or passed whole; Lombok adds the accessors.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

import lombok.Data;

/** A column (tag) an entry is filed under. */
@Data
public class SelectTagBean implements Serializable {
    private String tag_id;
    private String tag_name;
}
