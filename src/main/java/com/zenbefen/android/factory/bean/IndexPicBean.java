/*
 * Two strings, both null until set, with Lombok-generated accessors.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** A picture: its address (url); picDir, the address a goods item gives for its picture. */
@Data
public class IndexPicBean {
    private String url;
    private String picDir;
}
