/*
 * Lombok's @Data supplies the getters, setters, equals, hashCode and toString, and Serializable
 * lets the bean go into a Bundle.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

import lombok.Data;

/** What the team modules' entries have in common: the id, the brief (comment) and the workflow status. */
@Data
public class BaseModuleBean implements Serializable {
    private String id;
    private String comment;
    private String workcall_status;
}
