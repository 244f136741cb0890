/*
 * Both methods take adapter positions; consecutive rows with equal names share one head.
 */
package com.zenbefen.android.factory.views.recyclerview.sticky.listener;

import android.view.View;

/** The group of a list row (null: none) and the view that heads the group. */
public interface PowerGroupListener {
    String getGroupName(int position);

    View getGroupView(int position);
}
