/*
 * status is a primitive int, so a voucher whose status was never set reads 0, which is not
 * received.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** A voucher code of an order; status 1: received. */
@Data
public class VoucherInfoBean {
    private String voucher;
    private int status;
}
