/*
 * Holds one saved draft. Lombok generates accessors, equals, hashCode and toString, and
 * Serializable lets the whole bean be written with Java serialization.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A saved edit of the simple editor (a row of the draft table): the first save's time, the last
 * save's time, the timeline length (ms), its type and the whole edit state as JSON.
 */
@Data
@NoArgsConstructor
public class VideoEditDraftBean implements Serializable {
    private int id;
    private long init_time;
    private long save_time;
    private long duration;
    private int type;
    private String data;

    /**
     * This constructor leaves id at its default 0; a caller sets it with setId once it has the
     * row's id.
     */
    public VideoEditDraftBean(long init_time, long save_time, long duration, int type, String data) {
        this.init_time = init_time;
        this.save_time = save_time;
        this.duration = duration;
        this.type = type;
        this.data = data;
    }
}
