/*
 * A progress dialog for video export that back press and outside touches cannot close. The caller
 * sets the maximum through setMaxProgress before showing it, feeds values through setProgress, and
 * switches between the running and finished looks with setProgressState. The percent label slides
 * along with the bar by changing its left margin, from 2dp up to 182dp. The single button cancels
 * the dialog and then notifies the listener, whether it reads cancel or confirm.
 */
package com.zenbefen.android.factory.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.util.SizeUtils;

public class ExportProgressDialog extends Dialog {
    private TextView mProgressTipTv;
    private RelativeLayout.LayoutParams mExportProgressTipParams;
    private ProgressBar mProgressBar;
    private TextView mExportTitleTv;
    private TextView mExportTipTv;
    /**
     * Static, so a maximum set through any instance is the one every instance reads.
     */
    private static int MAX_PROGRESS;
    private TextView mExportTv;
    private OnExportProgressListener mListener;

    public ExportProgressDialog(@NonNull Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.export_progress_dialog);
        mProgressTipTv = findViewById(R.id.edit_export_tip);
        mExportProgressTipParams = 
                (RelativeLayout.LayoutParams) mProgressTipTv.getLayoutParams();
        mExportProgressTipParams.leftMargin = Util.dip2px(2);
        mProgressBar = findViewById(R.id.edit_export_seekbar);
        mExportTitleTv = findViewById(R.id.export_title);
        mExportTipTv = findViewById(R.id.export_title_tip);
        mExportTv = findViewById(R.id.export_btn);
        mExportTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                if (mListener == null) return;
                mListener.onClick();
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The bar's maximum is applied only here, so setMaxProgress must be called before the
        // dialog is shown for it to take effect.
        mProgressBar.setMax(MAX_PROGRESS);
    }

    public void setListener(OnExportProgressListener listener) {
        this.mListener = listener;
    }

    public void setMaxProgress(int maxProgress) {
        MAX_PROGRESS = maxProgress;
    }

    public void setProgressState(boolean complete) {
        if (complete) {
            mExportTitleTv.setText("合成成功");
            mExportTipTv.setVisibility(View.VISIBLE);
            mExportTv.setText("确定");
            mProgressTipTv.setText("100%");
            mProgressBar.setProgress(MAX_PROGRESS);
            mExportProgressTipParams.leftMargin = SizeUtils.dp2px(182);
            mProgressTipTv.setLayoutParams(mExportProgressTipParams);
            return;
        }
        // Resetting also cancels the dialog, so the caller must show it again. All the views used
        // here are found in onCreate, so the dialog must have been created at least once.
        cancel();
        mExportTitleTv.setText("视频合成中...");
        mExportTipTv.setVisibility(View.GONE);
        mExportTv.setText("取消");
        mProgressTipTv.setText("0%");
        mProgressBar.setProgress(0);
        mExportProgressTipParams.leftMargin = SizeUtils.dp2px(2);
        mProgressTipTv.setLayoutParams(mExportProgressTipParams);
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
        String percent = getPercent(progress);
        mProgressTipTv.setText(percent + "%");
        // Maps progress onto a 180dp track plus the 2dp start margin; e.g. with MAX_PROGRESS 200
        // and progress 50, the margin is 50 * 180 / 200 + 2 = 47dp and the label reads 25%.
        int percentWidth = SizeUtils.dp2px(progress * 180 / MAX_PROGRESS + 
                2);
        mExportProgressTipParams.leftMargin = percentWidth;
        mProgressTipTv.setLayoutParams(mExportProgressTipParams);
    }


    private String getPercent(long cur) {
        // Integer percent of the maximum; with no positive maximum it returns an empty string, so
        // the label shows only "%".
        return MAX_PROGRESS > 0 ? String.valueOf(cur * 100 / MAX_PROGRESS) : "";
    }


    public interface OnExportProgressListener {
        void onClick();
    }
}
