/*
 * Three strings with Lombok accessors; content_id is the key tying a stored favourite to its
 * content.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** A content the user keeps among the favourites (a row of the FinalDb cache). */
@Data
public class FavoriteBean {
    private String content_id;
    private String title;
    private String outlink;
}
