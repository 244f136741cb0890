/*
 * A plain holder of public view references with no logic; every field stays null until something
 * assigns it.
 */
package com.zenbefen.android.factory.views.card;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/** The views of a home card: the stock card's three indices, the module pager and its dots. */
public class CardItemViewHolder {
    public TextView card_stock1_name, card_stock1_num, card_stock1_range;
    public TextView card_stock2_name, card_stock2_num, card_stock2_range;
    public TextView card_stock3_name, card_stock3_num, card_stock3_range;
    public ViewPager card_pagerview;
    public LinearLayout indicator_layout;
}
