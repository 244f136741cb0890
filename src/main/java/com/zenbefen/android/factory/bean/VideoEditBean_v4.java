/*
 * Plain data holder with no logic. Lombok's @Data generates the accessors. With callSuper=true,
 * equals, hashCode and toString also take in the fields inherited from BaseModuleBean, so two
 * entries whose own fields match but whose base fields differ are not equal.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * A team video entry: as the server lists and details it, and as the create screen builds it for an
 * upload (local file, thumbnail, size, uuid).
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class VideoEditBean_v4 extends BaseModuleBean {
    private String rid;
    private String content_fromid;
    private String title;
    private String column_id;
    private String column_name;
    private String main_column_id;
    private ArrayList<SelectTagBean> tag_info;
    private String status;
    private String create_time;
    private String update_time;
    private String publish_time;
    private String duration;
    private String bitrate;
    private String url;
    private String outlink;
    private String index_pic;
    private String indexpic;
    private ImageItemBean indexpic_arr;
    private String module_id;
    private String uuid;
    private String localPath;
    private String localIndex;
    /**
     * These are primitive ints, so an entry that never had width, height or filesize set reads 0
     * for them rather than null.
     */
    private int width;
    private int height;
    private int filesize;
    private boolean draft;
    private boolean uploading;
}
