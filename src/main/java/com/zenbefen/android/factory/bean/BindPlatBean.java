/*
 * A plain data holder: Lombok generates its accessors, and Serializable lets it be stored in a
 * Bundle.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

import lombok.Data;

/** An account bound to a mobile: its member id and login type ("shouji" for a mobile account). */
@Data
public class BindPlatBean implements Serializable {
    private String member_id;
    private String type;
}
