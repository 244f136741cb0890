/*
 * Lets the user pick one of three export ratios and start the export. Each radio selection is
 * reported to the listener right away as index 0, 1 or 2. The start button closes the dialog and
 * then calls onClickStart, while the close button only cancels. Back press cancels the dialog, but
 * a touch outside it does not.
 */
package com.zenbefen.android.factory.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenbefen.android.app.qpd.R;

public class ExportRatioDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private View exportSelectorClose;
    private RadioGroup exportRg;
    private RadioButton exportRatio1;
    private RadioButton exportRatio2;
    private RadioButton exportRatio3;
    private TextView exportStartTv;
    private OnExportRatioClickListener mListener;

    public ExportRatioDialog(@NonNull Context context) {
        super(context);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.export_ratio_dialog);
        exportSelectorClose = findViewById(R.id.export_selector_close);
        exportRg = findViewById(R.id.export_rg);
        exportRatio1 = findViewById(R.id.export_ratio1);
        exportRatio2 = findViewById(R.id.export_ratio2);
        exportRatio3 = findViewById(R.id.export_ratio3);
        exportStartTv = findViewById(R.id.export_selector_ratio_start);
        // Listeners can be wired only after setContentView, because the views are found from that
        // layout.
        setListener();
    }

    private void setListener() {
        exportSelectorClose.setOnClickListener(this);
        exportRg.setOnCheckedChangeListener(this);
        exportStartTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.export_selector_close) {
            cancel();
        } else if (id == R.id.export_selector_ratio_start) {
            cancel();
            if (mListener == null) return;
            mListener.onClickStart();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A selection made before a listener is set is dropped and is not reported later.
        if (mListener == null) return;
        // Each fixed radio id maps to an index; any other checked id is ignored.
        if (checkedId == R.id.export_ratio1) {
            mListener.onClickRatio(0);
        } else if (checkedId == R.id.export_ratio2) {
            mListener.onClickRatio(1);
        } else if (checkedId == R.id.export_ratio3) {
            mListener.onClickRatio(2);
        }
    }

    public void setListener(OnExportRatioClickListener listener) {
        this.mListener = listener;
    }


    public interface OnExportRatioClickListener {
        void onClickStart();

        void onClickRatio(int position);
    }
}
