/*
 * Wraps an AlertDialog made through a fluent Builder that forwards each setting to the platform
 * AlertDialog.Builder. build creates the dialog without showing it, and showMessageDialog shows
 * it. Each setter returns the same Builder so calls chain, and a second call of the same setter
 * replaces the earlier value.
 */
package com.zenbefen.android.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message dialog made by its Builder: title, positive and negative buttons.
 */
public class HGDialog {
    private final AlertDialog dialog;

    private HGDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void showMessageDialog() {
        dialog.show();
    }

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder addPositiveBtn(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder addNegativeBtn(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public HGDialog build() {
            // Each build calls create again, so building twice gives two separate dialogs with the
            // same settings.
            return new HGDialog(builder.create());
        }
    }
}
