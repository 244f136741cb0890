/*
 * Holds one filter option as a Lombok @Data bean; the picked state is its only non-text field.
 */
package com.zenbefen.android.factory.tuji.bean;

import lombok.Data;

/** An option of a filter list: its title, whether it is picked, and the query part it adds. */
@Data
public class SelectionDialogBean {
    private String title;
    private boolean selected;
    private String paramValue;
}
