/*
 * Shows a dialog with a fixed layout; its close button notifies an optional listener, and any
 * click dismisses it. Callers set the title, message and listener through initSignSuccessDialog
 * after construction.
 */
package com.zenbefen.android.factory.sign;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;

public class SignSuccessDialog extends Dialog implements View.OnClickListener {
    private TextView close, tvTitle, tvMessage;

    public SignSuccessDialog(Context context) {
        // Theme 0 lets the Dialog use its default theme.
        super(context, 0);
        init();
    }

    public SignSuccessDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    private void init() {
        initFirst();
        // The int-returning setContentView overload supplies the layout id; a positive id is
        // inflated through the superclass, and that must happen before initView's findViewById
        // calls.
        if (setContentView() > 0) {
            super.setContentView(setContentView());
        }
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initListener();
        initOther();
    }

    private void initView() {
        close = (TextView) findViewById(R.id.close);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the close view triggers onCancel; a click on any other view still dismisses.
        if (v == close) {
            if (listener != null) {
                listener.onCancel();
            }
        }
        dismiss();
    }

    private void initFirst() {

    }

    private int setContentView() {
        return R.layout.usercenter0_sign_dialog_layout;
    }

    private void initData() {

    }

    private void initListener() {

    }

    private void initOther() {

    }

    private SignSuccessDialogClickListener listener;

    /**
     * An empty title or message leaves the layout's text unchanged, while the listener is replaced
     * even when the new one is null.
     */
    public void initSignSuccessDialog(String title, String message,
                                      SignSuccessDialogClickListener tempListener) {
        if (!TextUtils.isEmpty(title))
            tvTitle.setText(title);
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }
        listener = tempListener;
    }

    public interface SignSuccessDialogClickListener {
        void onCancel();
    }

}
