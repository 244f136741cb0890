/*
 * Every field is a string, so publish_time, duration and the ishavevideo flag need parsing or text
 * comparison before use.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** A search result: a content item of a module (times in seconds). */
@Data
public class SearchResultBean {
    private String id;
    private String title;
    private String img_url;
    private String bundle_id;
    private String ishavevideo;
    private String duration;
    private String column_name;
    private String publish_time;
    private String content_fromid;
    private String module_id;
    private String outlink;
}
