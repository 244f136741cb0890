/*
 * Carries one grid entry's data as strings; Lombok's @Data generates its accessors, equals,
 * hashCode and toString.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** A picture set (or special) shown in a card's grid: picture, title, link. */
@Data
public class CardPicBean {
    private String id;
    private String title;
    private String indexpic;
    private String outlink;
}
