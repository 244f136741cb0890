/*
 * Shows one dialog for editing a caption, prefilled with the current text; the listener hears only
 * about OK.
 */
package com.zenbefen.android.factory.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.zenbefen.android.core.dialog.DialogUtil;

/** The caption text input: a dialog with one text field; OK hands the text to the listener. */
public class CaptionTextDialogUtil {
    public static AlertDialog showCaptionDailog(Context context, String text, final DialogUtil.OnEditDialogClickListener listener) {
        final EditText input = new EditText(context);
        // A fixed id lets the field be found by that id among the dialog's views.
        input.setId(com.zenbefen.android.app.qpd.R.id.caption_text_et);
        input.setText(text);
        input.setSelection(input.getText().length());
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("输入字幕").setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    // The listener may be null. The text is read when OK is tapped, so it includes
                    // the user's edits.
                    if (listener != null) listener.onClick(input.getText().toString());
                }).create();
        dialog.show();
        return dialog;
    }
}
