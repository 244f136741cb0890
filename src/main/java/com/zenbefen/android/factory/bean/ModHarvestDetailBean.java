/*
 * Mixes server strings with one client-side flag; the picture has two shapes, indexpic as a single
 * string and indexpicBean as a parts-based ModHarvestIndexPicBean.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** A site (subscription account) or a province: its header data, counts and the user's subscription. */
@Data
public class ModHarvestDetailBean {
    private String id;
    private String name;
    private String account_name;
    private String brief;
    private String css_id;
    private String indexpic;
    private ModHarvestIndexPicBean indexpicBean;
    private String linkurl;
    private String content_url;
    private String column_id;
    private String current_num;
    private String article_num;
    private String article_click_num;
    private String is_subscribe;
    /**
     * A primitive boolean that starts false and is kept apart from the server's is_subscribe
     * string.
     */
    private boolean subscribing;
    private String is_outlink;
    private String mcrosite_url;
    private String app_uuid;
    private String seekhelp_quiz_link;
}
