/*
 * Offers three ratio choices, a close button and a start button in a modal dialog, and reports
 * each action through a RatioDialogCallback. Choosing a ratio restyles that button as pressed and
 * reports its index 0, 1 or 2 without closing the dialog. Close and start each notify the listener
 * and then dismiss. All callbacks are skipped while no listener is set.
 */
package com.zenbefen.android.factory.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.modvideoeditpro.R;
import com.zenbefen.android.util.ResourceUtils;

public class RatioSelectDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private RatioDialogCallback listener;

    private ImageView export_selector_close;
    private TextView export_ratio1, export_ratio2, export_ratio3, export_selector_ratio_start;
    private RelativeLayout export_selector_rl;
    private TextView export_selector_title;
    private View export_selector_ratio_line;

    public RatioSelectDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
        // The layout must be set first because initView finds every clickable child by id; if any
        // were null, initListener would throw.
        if (setContentView() > 0) {
            super.setContentView(setContentView());
        }
        // Only outside touches are disabled, so the back key can still cancel the dialog, and that
        // calls no callback.
        setCanceledOnTouchOutside(false);
        initView();
        initListener();
    }

    private int setContentView() {
        return R.layout.simple_edit_ratio_dialog;
    }


    private void initView() {
        export_selector_rl = (RelativeLayout) findViewById(R.id.export_selector_rl);
        export_selector_close = (ImageView) findViewById(R.id.export_selector_close);
        export_ratio1 = (TextView) findViewById(R.id.export_ratio1);
        export_ratio2 = (TextView) findViewById(R.id.export_ratio2);
        export_ratio3 = (TextView) findViewById(R.id.export_ratio3);
        export_selector_ratio_start = (TextView) findViewById(R.id.export_selector_ratio_start);
    }


    private void initListener() {
        export_selector_close.setOnClickListener(this);
        export_ratio1.setOnClickListener(this);
        export_ratio2.setOnClickListener(this);
        export_ratio3.setOnClickListener(this);
        export_selector_ratio_start.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each ratio branch resets all three buttons before it highlights the tapped one, so at
        // most one shows the pressed style. Tapping the same ratio again reports it again.
        if (v == export_selector_close) {
            if (listener != null) {
                listener.onClose();
            }
            // Dismissed after the callback, so the listener runs while the dialog is still
            // showing.
            dismiss();

        } else if (v == export_ratio1) {
            resetPressStatus();
            export_ratio1.setTextColor(ResourceUtils.getColor(R.color.white));
            export_ratio1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.simple_edit_export_press));

            if (listener != null) {
                // The dialog keeps no record of the choice, so the listener must remember the last
                // index it received before onSubmit arrives.
                listener.onRatioSet(0);
            }

        } else if (v == export_ratio2) {
            resetPressStatus();
            export_ratio2.setTextColor(ResourceUtils.getColor(R.color.white));
            export_ratio2.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.simple_edit_export_press));

            if (listener != null) {
                listener.onRatioSet(1);
            }

        } else if (v == export_ratio3) {
            resetPressStatus();
            export_ratio3.setTextColor(ResourceUtils.getColor(R.color.white));
            export_ratio3.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.simple_edit_export_press));

            if (listener != null) {
                listener.onRatioSet(2);
            }

        } else if (v == export_selector_ratio_start) {
            if (listener != null) {
                // Submitting works even if no ratio was ever tapped; onRatioSet has then never
                // been called.
                listener.onSubmit();
            }
            dismiss();
        }
    }

    /**
     * Restores the unpressed text color and background on all three ratio buttons.
     */
    private void resetPressStatus() {
        export_ratio1.setTextColor(ResourceUtils.getColor(R.color.app_main_color));
        export_ratio1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.simple_edit_export));

        export_ratio2.setTextColor(ResourceUtils.getColor(R.color.app_main_color));
        export_ratio2.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.simple_edit_export));

        export_ratio3.setTextColor(ResourceUtils.getColor(R.color.app_main_color));
        export_ratio3.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.simple_edit_export));
    }


    /**
     * onRatioSet may fire several times before either onSubmit or onClose, and only those two come
     * from buttons that close the dialog.
     */
    public interface RatioDialogCallback {
        void onClose();

        void onSubmit();

        void onRatioSet(int ratio);
    }

    /**
     * 比例选择监听器
     *
     * @param listener
     */
    public void setRatioListener(RatioDialogCallback listener) {
        this.listener = listener;
    }
}
