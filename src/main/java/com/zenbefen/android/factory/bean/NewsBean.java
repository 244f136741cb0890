/*
 * All six fields are strings; imgUrl and column_info_index_pic are separate pictures, one for the
 * item and one for its column, both null until set.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** A news item of a list: title, picture, its column's picture, its module and link. */
@Data
public class NewsBean {
    private String id;
    private String title;
    private String imgUrl;
    private String column_info_index_pic;
    private String module_id;
    private String outlink;
}
