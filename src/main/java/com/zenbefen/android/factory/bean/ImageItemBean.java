/*
 * Keeps the address in four string parts that are joined in order; imgwidth and imgheight are ints
 * that stay 0 until set.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

import lombok.Data;

/** A picture on the server: host + dir + filepath + filename, and its size. */
@Data
public class ImageItemBean implements Serializable {
    private String host;
    private String dir;
    private String filepath;
    private String filename;
    private int imgwidth;
    private int imgheight;
}
