/*
 * Shows export progress in a modal dialog as a bar and a percentage label that slides along with
 * it, both scaled to the whole duration given to the constructor. The caller feeds progress
 * through updateExportPros, switches to the finished look with showSuccessHint, and sets a status
 * through setExportingStatus. The single button then either finishes or cancels through the
 * registered callback.
 */
package com.zenbefen.android.factory.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.modvideoeditpro.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.util.SizeUtils;

import java.text.NumberFormat;

public class ExportProcessDialog extends Dialog implements
        View.OnClickListener {

    private View export_progress_rl;
    private TextView export_title;
    private TextView export_tip;
    private TextView export_progress_tip;
    private TextView export_btn;
    private ProgressBar export_seek;
    private RelativeLayout.LayoutParams export_progress_tip_params;

    private float m_wholeDuration;
    /**
     * Only the value 3 makes the button finish; any other value, including the initial 0, makes it
     * cancel.
     */
    private int isExporting  = 0;
    private ExportDialogCallback listener;

    public ExportProcessDialog(Context context, float wholeDuration) {
        super(context, R.style.dialog);
        m_wholeDuration = wholeDuration;

        // The layout must be set before initView, because initView looks up every child by id and
        // keeps the label's layout params for later moves.
        if (setContentView() > 0) {
            super.setContentView(setContentView());
        }
        setCanceledOnTouchOutside(false);
        initView();
        initListener();
    }


    private int setContentView() {
        return R.layout.simple_edit_export_pros_dialog;
    }


    private void initView() {
        export_progress_rl = findViewById(R.id.export_progress_rl);
        export_progress_tip = (TextView) findViewById(R.id.edit_export_tip);
        export_progress_tip_params = (RelativeLayout.LayoutParams) export_progress_tip.getLayoutParams();
        // Starts the label 5 dp from the left, the same offset updateExportPros adds at zero
        // progress.
        export_progress_tip_params.leftMargin = Util.dip2px(5);
        export_seek = (ProgressBar) findViewById(R.id.edit_export_seekbar);
        export_title = (TextView) findViewById(R.id.export_title);
        export_tip = (TextView) findViewById(R.id.export_title_tip);
        export_btn = (TextView) findViewById(R.id.export_btn);

        // Max and secondary progress both equal the whole duration truncated to int, so the
        // secondary track is always full and progress uses the same units as that duration.
        export_seek.setMax((int) m_wholeDuration);
        export_seek.setSecondaryProgress((int) m_wholeDuration);
    }

    private void initListener() {
        export_btn.setOnClickListener(this);
    }


    /**
     * Gives item as a share of the whole duration, formatted with no decimals; for example, item
     * 450 with a whole of 1800 gives 25.
     */
    private String getPercent(long item) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(0);

        float speed = (float) item / m_wholeDuration*100;
        return numberFormat.format(speed);
    }


    @Override
    public void onClick(View v) {
        // Ignored until a listener is set. With status 3 the dialog dismisses itself before
        // onExportFinished; otherwise it stays open and only onExportCancel is called.
        if (v == export_btn&&listener!=null) {
            if (isExporting ==3){
                dismiss();
                listener.onExportFinished();
            }else {
                listener.onExportCancel();
            }
        }
    }

    public void setExportingStatus(int status) {
        this.isExporting = status;
    }

    public void updateExportPros(long progress) {
        export_seek.setProgress((int) progress);
        export_progress_tip.setText(getPercent(progress) + "%");
        // Moves the label across a 180 dp track in proportion to progress: 900 of 1800 gives 90,
        // then 5 dp is added, giving 95 dp converted to pixels.
        int leftMargin = (int) (180*progress/ m_wholeDuration);
        export_progress_tip_params.leftMargin = SizeUtils.dp2px(leftMargin+5);
        export_progress_tip.setLayoutParams(export_progress_tip_params);
    }

    /**
     * The parameter shadows the field, so the bar is set to the value passed here, not the one
     * given to the constructor, and the label is placed at 180 dp.
     */
    public void showSuccessHint(float m_wholeDuration) {
        export_title.setText(R.string.export_dialog_success_title);
        export_tip.setText("");
        export_tip.setVisibility(View.VISIBLE);
        export_btn.setText(R.string.app_ok);
        export_progress_tip.setText("100%");
        export_seek.setProgress((int) m_wholeDuration);
        export_progress_tip_params.leftMargin = SizeUtils.dp2px(180);
        export_progress_tip.setLayoutParams(export_progress_tip_params);
    }

    public interface ExportDialogCallback {
        void onExportCancel();

        void onExportFinished();
    }

    public void setExportDialogListener(ExportDialogCallback listener) {
        this.listener = listener;
    }
}
