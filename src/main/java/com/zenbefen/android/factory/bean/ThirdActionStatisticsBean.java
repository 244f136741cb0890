/*
 * Seven string fields with Lombok accessors; value1 to value4 have no type of their own, so sender
 * and caller must agree on what each holds.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** A user action for an action statistics service, with four labelled values. */
@Data
public class ThirdActionStatisticsBean {
    private String actionType;
    private String actionName;
    private String actionDetail;
    private String value1;
    private String value2;
    private String value3;
    private String value4;
}
