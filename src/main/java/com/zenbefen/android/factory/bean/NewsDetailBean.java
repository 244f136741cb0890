/*
 * Detail fields kept as strings, including the column, harvest id and video address; Lombok's
 * @Data generates the accessors.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** A content's detail. */
@Data
public class NewsDetailBean {
    private String id;
    private String title;
    private String column_id;
    private String column_name;
    private String harvest_id;
    private String indexpic;
    private String video_url;
    private String content_url;
}
