package com.zenbefen.android.factory.bean;

import lombok.Data;

/** A comment. */
@Data
public class CommentBean {
    private String id;
    private String nickName;
    private String content;
}
