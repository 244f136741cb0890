/*
 * onClick carries the filter's index and the switch state together, so a receiver needs no second
 * call.
 */
package com.zenbefen.android.factory.listener;

/** SimpleFilterView's callbacks: a filter picked (its tone curve, null for none) and the switch. */
public interface OnFilterClickListener {
    void onClick(int index, byte[] filter, boolean checked);

    void onChecked(boolean checked);
}
