/*
 * Server goods data kept as strings, so cost, price and remain_num need parsing before any
 * arithmetic; the picture sits in a nested IndexPicBean.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** A gold-mall goods item: cost in the mall's currency, price in money, remain_num left in stock. */
@Data
public class GoodsInfoBean {
    private String id;
    private String title;
    private String cost;
    private String price;
    private String remain_num;
    private IndexPicBean indexpic;
}
