/*
 * Nests comments recursively, since each reply is itself a CommentBean; subCommentNum is kept
 * apart from subComments and can exceed its size.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

import lombok.Data;

/** A comment, with its first replies and the number of all its replies. */
@Data
public class CommentBean {
    private String id;
    private String nickName;
    private String content;
    private ArrayList<CommentBean> subComments;
    private int subCommentNum;
}
