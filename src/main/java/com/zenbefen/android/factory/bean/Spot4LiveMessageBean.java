/*
 * A serializable message of four strings, so create_time needs parsing before it can be formatted.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

import lombok.Data;

/** A chat-room message (also a barrage line): who wrote what, when (seconds). */
@Data
public class Spot4LiveMessageBean implements Serializable {
    private String id;
    private String user_name;
    private String content;
    private String create_time;
}
