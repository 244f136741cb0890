/*
 * Static helpers that build Android alert dialogs and keep a single progress dialog. The confirm
 * overloads create an AlertDialog, attach the OK listener to the positive button, show it at once
 * and return it, so callers can dismiss it later. The shorter overloads pass cancelable as true.
 * The progress dialog lives in one static field that showProgress, dismissProgress and
 * dismissWithoutAnimation share, so a new one always replaces the one before.
 */
package com.zenbefen.android.core.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The editors' dialogs: a confirm dialog (message, OK and cancel) and one progress dialog at a time.
 */
public class DialogUtil {
    /**
     * The only progress dialog this class tracks. It is null when none has been shown or after
     * dismissProgress, and while set it keeps a reference to the Context it was built with.
     */
    private static ProgressDialog progress;

    /**
     * Gets the dialog whose button was tapped, so the listener can inspect it or close it itself.
     */
    public interface OnDialogClickListener {
        void onClick(Dialog dialog);
    }

    public static Dialog showCustomDialog(Context context, String title, String message, String okText,
                                          OnDialogClickListener listener) {
        // Delegates with cancelable true, so the back key can close the dialog.
        return showCustomDialog(context, true, title, message, okText, listener);
    }

    /** OK calls the listener; cancel only closes the dialog. */
    public static Dialog showCustomDialog(Context context, boolean cancelable, String title, String message,
                                          String okText, OnDialogClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setCancelable(cancelable).setNegativeButton(android.R.string.cancel, null).create();
        // The button is set on the created dialog rather than on the builder, so the lambda can
        // hand the AlertDialog itself to the listener. With a null listener, OK just closes the
        // dialog.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, okText, (d, which) -> {
            if (listener != null) listener.onClick(dialog);
        });
        dialog.show();
        return dialog;
    }

    public static void showProgress(Context context, String message, boolean cancelable) {
        // Any earlier progress dialog is closed first; otherwise it would stay on screen with no
        // reference left to close it.
        dismissProgress();
        progress = new ProgressDialog(context);
        progress.setMessage(message);
        progress.setCancelable(cancelable);
        progress.show();
    }

    public static void dismissProgress() {
        // Only a dialog that is still showing is dismissed. The field is cleared either way, so
        // the next showProgress starts fresh.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        progress = null;
    }

    public interface OnEditDialogClickListener {
        void onClick(String text);
    }

    public static Dialog showCustomDialog(Context context, String title, String message, String okText,
                                          OnDialogClickListener okListener, boolean showCancel, String cancelText,
                                          OnDialogClickListener cancelListener, int style) {
        // Delegates with cancelable true.
        return showCustomDialog(context, true, title, message, okText, okListener, showCancel, cancelText, cancelListener, style);
    }

    /** OK calls okListener; with showCancel a cancel button named cancelText calls cancelListener. */
    public static Dialog showCustomDialog(Context context, boolean cancelable, String title, String message,
                                          String okText, OnDialogClickListener okListener, boolean showCancel,
                                          String cancelText, OnDialogClickListener cancelListener, int style) {
        // Unlike the shorter form, no default cancel button is set on the builder, so the negative
        // button exists only when showCancel is true.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setCancelable(cancelable).create();
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, okText, (d, which) -> {
            if (okListener != null) okListener.onClick(dialog);
        });
        if (showCancel) {
            // The negative button is labelled with cancelText; a null cancelListener still lets
            // the tap close the dialog.
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancelText, (d, which) -> {
                if (cancelListener != null) cancelListener.onClick(dialog);
            });
        }
        dialog.show();
        return dialog;
    }

    /** Closes the progress dialog at once. */
    public static void dismissWithoutAnimation() {
        // Same as dismissProgress, so the stored dialog is also cleared.
        dismissProgress();
    }
}
