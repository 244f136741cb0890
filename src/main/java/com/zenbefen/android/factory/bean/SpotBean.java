/*
 * Mixes int state with string data: time_status and is_open_remind compare as numbers, while style
 * is compared as text, "2" and not 2.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

import lombok.Data;

/**
 * A live (spot): time_status 0 not started (a notice), 1 live, 2 over (recorded); style "2" is a video live.
 * Times are in seconds; is_open_remind 1 when the user asked to be reminded.
 */
@Data
public class SpotBean {
    private String id;
    private String title;
    private ImageData indexPic;
    private String harvest_name;
    private String commentCount;
    private String start_time;
    private String end_time;
    private String style;
    private String module_id;
    private String content_url;
    private int is_open_remind;
    private int time_status;
    private String duration;
    /**
     * One SpotLiveInfo per stream; the list stays null until set.
     */
    private ArrayList<SpotLiveInfo> spot_live_infos;
}
