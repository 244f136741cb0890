/*
 * Adds nothing to Help3FlowLayout except the (Context, AttributeSet) constructor, which layout XML
 * inflation uses.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;

/** The help list's tag rows: the flow layout of the help module. */
public class Help2FlowLayout extends Help3FlowLayout {

    public Help2FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
