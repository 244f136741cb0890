/*
 * String fields of a site's share card, with Lombok generating accessors, equals, hashCode and
 * toString.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** A site's share card. */
@Data
public class IDCardShareBean {
    private String site_id;
    private String name;
    private String brief;
    private String indexpic;
    private String content_url;
    private String qrcode;
}
