/*
 * Every field is a string, so type and mark are compared as text; Lombok's @Data supplies the
 * accessors and equals.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** A user of the API server (or, with mark, a login platform); JSON keys as the fields. */
@Data
public class UserBean {
    private String id;
    private String member_name;
    private String token;
    private String mobile;
    private String type;
    private String mark;
    private String password;
}
