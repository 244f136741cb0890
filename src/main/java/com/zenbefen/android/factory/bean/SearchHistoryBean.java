/*
 * An int row id plus the keyword string; id stays 0 until it is set.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** A searched word, kept in the search history (the cache database; id is the row id). */
@Data
public class SearchHistoryBean {
    private int id;
    private String keyword;
}
