/*
 * Holds only a title string; Lombok's @Data generates its getter and setter.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** A row of the list container's popup (a language version of the list). */
@Data
public class ListOtherLanguageBean {
    private String title;
}
