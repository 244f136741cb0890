/*
 * Has the same author and content fields as MessageCommentBean but no time and no nested reply, so
 * quoting stops at one level.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

import lombok.Data;

/** The quoted reply of a comment message, with its pictures. */
@Data
public class MessageReplyBean {
    private String avatar;
    private String user_name;
    private String content;
    private ArrayList<IndexPicBean> pics;
}
