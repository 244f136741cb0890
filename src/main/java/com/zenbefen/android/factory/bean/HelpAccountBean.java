/*
 * Lombok's @Data gives every field a setter, which is how firstchar can be filled in after an
 * account has been loaded.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** An expert account a question can be addressed to; firstchar is the index letter the search screen sets. */
@Data
public class HelpAccountBean {
    private String id;
    private String sort_id;
    private String name;
    private String avatar;
    private String firstchar;
}
