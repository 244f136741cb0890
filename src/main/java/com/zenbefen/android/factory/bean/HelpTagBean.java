/*
 * Plain string holder for one tag; its accessors come from Lombok's @Data.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** A tag of the help list: its name and the link a tap opens. */
@Data
public class HelpTagBean {
    private String id;
    private String name;
    private String url;
}
