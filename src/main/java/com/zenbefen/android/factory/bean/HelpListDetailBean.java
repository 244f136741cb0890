/*
 * Serializable, so a whole question or answer can travel between screens; Lombok's @Data supplies
 * the accessors.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;

import lombok.Data;

/**
 * A help question, or an answer (comment) to one, as HelpUtil reads it from the server. The reply* fields are
 * the addressed account's reply to a question.
 */
@Data
public class HelpListDetailBean implements Serializable {
    private String id;
    private String title;
    private String content;
    private String create_time;
    private String memberId;
    private String member_name;
    private String member_avatar;
    private String account_name;
    /**
     * Counts such as joint_num and comment_num, and flags such as is_recommend, is_audio and
     * is_reply, are strings, so callers compare text, not numbers.
     */
    private String joint_num;
    private String comment_num;
    private String topNum;
    private String stampNum;
    private String isProficient;
    private String is_recommend;
    private String is_audio;
    private String m3u8;
    private String video_pic;
    /**
     * ArrayList and ImageData are both Serializable, which keeps the whole bean serializable; an
     * element type that was not would make writing it fail at runtime.
     */
    private ArrayList<ImageData> videoImageData;
    private ArrayList<String> pic;
    private ArrayList<ImageData> picImageData;
    private String picNum;
    private String is_reply;
    private String reply;
    private String replyUserName;
    private String replyTime;
    private String replyAvatar;
    /**
     * replyPic, replyVideoPic, replyM3u8 and replyIsAudio mirror pic, video_pic, m3u8 and is_audio
     * on the question side.
     */
    private ArrayList<String> replyPic;
    private String replyVideoPic;
    private String replyM3u8;
    private String replyIsAudio;
}
