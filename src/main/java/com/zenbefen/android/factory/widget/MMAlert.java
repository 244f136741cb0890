/*
 * Builds and shows platform AlertDialogs. All confirm dialogs share one private helper that adds
 * the OK and cancel buttons. That helper routes the buttons to OnDialogClick, and it passes the
 * input field when there is one. The overloads add cancelable and touch-outside options after
 * showing, and a separate overload shows a pick list. Every method returns a dialog that is
 * already showing.
 */
package com.zenbefen.android.factory.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

/**
 * Alerts with OK and cancel, and an input dialog; the choice reaches OnDialogClick.
 */
public class MMAlert {

    /** The input's field is null for an alert. */
    public abstract static class OnDialogClick {
        /** Before onOkListener. */
        public void onClickPreListener(EditText editText) {
        }

        /** OK, with the typed text ("" for an alert). */
        public abstract void onOkListener(String value);

        /**
         * Receives the input field, or null for an alert.
         */
        public void onCancelListener(EditText editText) {
        }
    }

    /** view: an optional view shown in the dialog; a null button text is the platform's OK / cancel. */
    public static AlertDialog showAlert(Context context, View view, String message, String title, String okText,
                                        String cancelText, OnDialogClick listener) {
        // No input field is passed, so onOkListener gets "".
        return show(new AlertDialog.Builder(context).setTitle(title).setMessage(message).setView(view),
                okText, cancelText, null, listener);
    }

    /** Asks for one line of text; inputType 0 is plain text. */
    public static AlertDialog showInputDialog(Context context, String title, int inputType, OnDialogClick listener) {
        EditText input = new EditText(context);
        if (inputType != 0) {
            input.setInputType(inputType);
        }
        // Null button texts make the helper fall back to the platform's OK and cancel.
        return show(new AlertDialog.Builder(context).setTitle(title).setView(input), null, null, input, listener);
    }

    private static AlertDialog show(AlertDialog.Builder builder, String okText, String cancelText, EditText input,
                                    OnDialogClick listener) {
        // Empty text counts as no text, so "" also gets the platform's OK.
        builder.setPositiveButton(TextUtils.isEmpty(okText) ? context(builder).getString(android.R.string.ok) : okText,
                (dialog, which) -> {
                    if (listener != null) {
                        listener.onClickPreListener(input);
                        // Both calls get the same field, with the pre-hook first. A null listener
                        // just lets the button close the dialog.
                        listener.onOkListener(input == null ? "" : input.getText().toString());
                    }
                });
        builder.setNegativeButton(TextUtils.isEmpty(cancelText) ? context(builder).getString(android.R.string.cancel) : cancelText,
                (dialog, which) -> {
                    // The negative button only reports cancel; dismissing by back or touch-outside
                    // calls no hook.
                    if (listener != null) listener.onCancelListener(input);
                });
        AlertDialog dialog = builder.create();
        // Shown before returning, so the overloads change cancelable on a dialog already on
        // screen.
        dialog.show();
        return dialog;
    }

    private static Context context(AlertDialog.Builder builder) {
        return builder.getContext();
    }

    public static AlertDialog showAlert(Context context, View view, String message, String title, String okText,
                                        String cancelText, OnDialogClick listener, boolean cancelable) {
        AlertDialog dialog = showAlert(context, view, message, title, okText, cancelText, listener);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public static AlertDialog showAlert(Context context, View view, String message, String title, String okText,
                                        String cancelText, OnDialogClick listener, boolean cancelable,
                                        boolean cancelOnTouchOutside) {
        AlertDialog dialog = showAlert(context, view, message, title, okText, cancelText, listener, cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        return dialog;
    }

    /** Hears which item of a list alert was picked. */
    public interface OnAlertSelectId {
        void onClick(int which);
    }

    /** A list of items to pick from, with a cancel button (cancelText, null: the platform's). */
    public static AlertDialog showAlert(Context context, String title, String[] items, String cancelText,
                                        OnAlertSelectId listener) {
        // listener must not be null: picking an item calls it directly. Picking also closes the
        // dialog.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title)
                .setItems(items, (d, which) -> listener.onClick(which))
                .setNegativeButton(TextUtils.isEmpty(cancelText) ? context.getString(android.R.string.cancel) : cancelText, null)
                .create();
        dialog.show();
        return dialog;
    }
}
