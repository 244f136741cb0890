/*
 * Holds the member's expert-side data; the boolean's two accessors are written by hand.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** The logged-in member's expert side: whether it is shown, the expert account and its unanswered count. */
@Data
public class SeekHelpBean {
    private boolean is_seekhelp_show;
    private String seekhelp_account_id;
    private String seekhelp_name;
    private String seekhelp_avatar;
    private String seekhelp_unreply_num;

    /**
     * Lombok does not generate a method whose name is already declared in the class, so these
     * hand-written names are the ones callers get.
     */
    public boolean is_seekhelp_show() {
        return is_seekhelp_show;
    }

    public void setIs_seekhelp_show(boolean show) {
        is_seekhelp_show = show;
    }
}
