/*
 * A site-list entry whose is_subscribe and current_num are strings; its picture is a parts-based
 * ModHarvestIndexPicBean whose normalUrl joins the address.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** A site in the list of sites, grouped under its column. */
@Data
public class ModHarvestSubscribeBean {
    private String id;
    private String name;
    private String brief;
    private String columnName;
    private ModHarvestIndexPicBean indexpic;
    private String is_subscribe;
    private String current_num;
    private String seekhelp_quiz_link;
}
