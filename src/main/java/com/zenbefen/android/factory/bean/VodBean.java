/*
 * Holds four strings with Lombok-generated accessors, equals and hashCode; nothing initialises
 * them, so unset fields are null.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** An audio item kept for the floating player. */
@Data
public class VodBean {
    private String id;
    private String title;
    private String indexpic;
    private String video;
}
