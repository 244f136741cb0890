/*
 * One callback serves every button; receivers tell the buttons apart by position.
 */
package com.zenbefen.android.factory.listeners;

/** Hears which button of a dialog with several buttons was clicked. */
public interface DialogOnClickListener {
    void onDialogClick(int position);
}
