/*
 * Gives the module screens the core DialogUtil's dialogs through their own listener type, plus a
 * list dialog built here. Every showCustomDialog and progress call delegates straight to the core
 * class, so layout and dismissal follow the core's rules. showProgress and dismissProgress work as
 * a pair, with no handle passed between them.
 */
package com.zenbefen.android.factory.util.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.zenbefen.android.factory.listeners.DialogOnClickListener;

/**
 * The module screens' dialogs; the same confirm and progress dialogs as the editors'.
 */
public class DialogUtil {

    /** The module screens' buttons take no dialog. */
    public interface OnDialogClickListener extends com.zenbefen.android.core.dialog.DialogUtil.OnDialogClickListener {
        /**
         * Implementers write only this method. The core's onClick(Dialog) is routed here and the
         * Dialog is dropped, so the listener can't reach the dialog through it.
         */
        void onClick();

        @Override
        default void onClick(Dialog dialog) {
            onClick();
        }
    }

    public static Dialog showCustomDialog(Context context, boolean cancelable, String title, String message,
                                          String okText, OnDialogClickListener listener) {
        return com.zenbefen.android.core.dialog.DialogUtil.showCustomDialog(context, cancelable, title, message, okText, listener);
    }

    public static void showProgress(Context context, String message, boolean cancelable) {
        com.zenbefen.android.core.dialog.DialogUtil.showProgress(context, message, cancelable);
    }

    public static void dismissProgress() {
        com.zenbefen.android.core.dialog.DialogUtil.dismissProgress();
    }

    public static Dialog showCustomDialog(Context context, boolean cancelable, String title, String message,
                                          String okText, OnDialogClickListener okListener, boolean showCancel,
                                          String cancelText, OnDialogClickListener cancelListener, int style) {
        return com.zenbefen.android.core.dialog.DialogUtil.showCustomDialog(context, cancelable, title, message, okText,
                okListener, showCancel, cancelText, cancelListener, style);
    }

    public static Dialog showCustomDialog(Context context, String title, String message, String okText,
                                          OnDialogClickListener okListener, boolean showCancel, String cancelText,
                                          OnDialogClickListener cancelListener, int style) {
        // Shows the same dialog with cancelable fixed to true.
        return showCustomDialog(context, true, title, message, okText, okListener, showCancel, cancelText, cancelListener, style);
    }

    /** A list of buttons and a cancel button under them: the listener gets the clicked button's position (cancel: items.length). */
    public static Dialog showMoreDialog(Context context, String[] items, DialogOnClickListener listener) {
        // Both handlers call the listener with no null check, so a null listener fails on the
        // first tap. Tapping an item also closes the dialog. Example: with items {"Save",
        // "Delete"}, Delete gives 1 and cancel gives 2.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setItems(items, (d, which) -> listener.onDialogClick(which))
                .setNegativeButton(android.R.string.cancel, (d, which) -> listener.onDialogClick(items.length))
                .create();
        // show runs on the caller's thread, so this must be called on the main thread with an
        // Activity context.
        dialog.show();
        return dialog;
    }
}
