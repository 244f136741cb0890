/*
 * All fields are strings, so create_time must be parsed before any date arithmetic, and the same
 * fields are reused across message kinds rather than split into separate types.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/**
 * A message of the user's message centre: system and personal messages (title, content, sender's
 * name and avatar, time in seconds), and a chat (the other user's name and avatar, its last message).
 */
@Data
public class MessageBean {
    private String id;
    private String title;
    private String content;
    private String user_name;
    private String avatar;
    private String create_time;
}
