/*
 * Collects buttons in a row as they are added, then shows them in an AlertDialog with the title.
 * The builder methods return this for chaining, and dismiss works only after show.
 */
package com.zenbefen.android.factory.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A dialog with a title and a row of buttons, each with its own click listener.
 */
public class CustomDialog {
    private final Context context;
    private final LinearLayout buttons;
    private String title;
    private AlertDialog dialog;

    public CustomDialog(Context context) {
        this.context = context;
        buttons = new LinearLayout(context);
    }

    public CustomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CustomDialog addButton(String text, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(listener);
        // Width 0 with weight 1 makes every button take an equal share of the row.
        buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return this;
    }

    public void show() {
        // Each show builds a new dialog and keeps only the latest one for dismiss.
        dialog = new AlertDialog.Builder(context).setTitle(title).setView(buttons).show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
