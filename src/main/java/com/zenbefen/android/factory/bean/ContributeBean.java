/*
 * Holds the fields as strings; create_time, a seconds count, stays text until a caller parses it.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** A contribution the user sent: its title, text and time (seconds). */
@Data
public class ContributeBean {
    private String id;
    private String title;
    private String brief;
    private String create_time;
}
