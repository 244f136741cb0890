/*
 * Minimal id-and-name holder, both strings, with Lombok-generated accessors, equals and hashCode.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** A channel: its id and name. */
@Data
public class LiveBaseBean {
    private String id;
    private String name;
}
