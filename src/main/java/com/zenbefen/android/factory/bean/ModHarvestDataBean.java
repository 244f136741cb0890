/*
 * Holds one listed item as server strings, with its cover given both as one picture and as a list,
 * and its source site nested as a ModHarvestDetailBean.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;

import lombok.Data;

/** One content item of a site (news, photo set, video, audio...); head_data is the site it comes from. */
@Data
public class ModHarvestDataBean {
    private String id;
    private String title;
    private String module_id;
    private String content_fromid;
    private String outlink;
    private String column_name;
    private String sub_name;
    private String comment_num;
    private String click_num;
    /**
     * pub_time is the only numeric time field here; counts such as comment_num and click_num stay
     * text.
     */
    private long pub_time;
    private String duration;
    private String css_id;
    private String is_have_video;
    private String video_url;
    private ModHarvestIndexPicBean indexpic;
    private List<ModHarvestIndexPicBean> indexpicList;
    private ModHarvestDetailBean head_data;
}
