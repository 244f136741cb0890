/*
 * The item is typed Object, so receivers cast it to the row's type.
 */
package com.zenbefen.android.factory.interfaces;

/** Hears a click on a list row: its position and its item. */
public interface OnItemClickListener {
    void setOnItemClickListener(int position, Object item);
}
