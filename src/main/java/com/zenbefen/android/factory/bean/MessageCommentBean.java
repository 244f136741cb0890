/*
 * Pictures come as IndexPicBean lists, both for the comment here and for its nested reply; both
 * lists start null until filled.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

import lombok.Data;

/** A comment of a system comment message, with its pictures and the reply it answers (or null). */
@Data
public class MessageCommentBean {
    private String avatar;
    private String user_name;
    private String content;
    private String create_time;
    private ArrayList<IndexPicBean> pics;
    private MessageReplyBean replyBean;
}
