/*
 * Two strings: the avatar address and the is_subscribe value as text.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** A site's subscription state as a detail page gives it. */
@Data
public class SubscribeInfo {
    private String avatar;
    private String is_subscribe;
}
