/*
 * @AllArgsConstructor takes id, title, selected and paramValue in that order; selected can be
 * changed through its Lombok setter.
 */
package com.zenbefen.android.factory.bean;

import lombok.AllArgsConstructor;
import lombok.Data;

/** An option of the filter dialog: its title, whether it is picked, and the query part it adds. */
@Data
@AllArgsConstructor
public class SelectionDialogBean {
    private String id;
    private String title;
    private boolean selected;
    private String paramValue;
}
