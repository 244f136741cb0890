/*
 * Builds a picture address from four server parts through normalUrl, with pic_src kept separately
 * as a whole address.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** A picture as the server gives it: host, dir, filepath and filename make its address; pic_src is a whole address. */
@Data
public class ModHarvestIndexPicBean {
    private String host;
    private String dir;
    private String filepath;
    private String filename;
    private String pic_src;

    /** The picture's address: its parts joined as they come. */
    public String normalUrl() {
        // Plain concatenation, with no separators added and no null check: if host is null the
        // result begins with the text "null", followed by dir, filepath and filename.
        return host + dir + filepath + filename;
    }
}
