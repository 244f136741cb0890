/*
 * Shows report reasons as radio-style rows, with one row at a time drawn as selected. getView
 * reuses rows through a ViewHolder kept in the view tag. It picks the radio image by comparing the
 * row position with the inherited selected index, and fills the text from the ReportReason at that
 * position in the inherited items list. A tap passes the position to an optional listener, then
 * marks it selected and redraws the list.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.ReportReason;
import com.zenbefen.android.factory.util.ui.ThemeUtil;

public class ReportReasonAdapter extends DataListAdapter {

    private Context context;

    public interface OnItemClickListener {
        public void onItemClickListener(int position);
    }

	/**
	 * Optional; when it is null, taps still change the selection but no one is told.
	 */
	private OnItemClickListener onItemClickListener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
    
    public ReportReasonAdapter (Context context){
        this.context = context;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
       
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.report_reason_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // Both branches set an image, so a recycled row never keeps the radio state of the row it
        // showed before.
        if (position == selected) {
        	ThemeUtil.setImageResource(viewHolder.report_reason_select_iv, R.drawable.radio_selected);
        } else {
        	ThemeUtil.setImageResource(viewHolder.report_reason_select_iv, R.drawable.radio_unselected);
        }
        
        ReportReason reportReason = (ReportReason)items.get(position);
        viewHolder.report_reason_tv.setText(reportReason.getReason());
        
        // A new listener is set on every bind, so the captured position always matches the row now
        // shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickListener(position);
                }
                // The order is listener first, then selection, then a redraw of all rows, which
                // picks the radio images again from the new selected value.
                setSelected(position);
				notifyDataSetChanged();
            }
        });
        
        return convertView;
    }
    
    public class ViewHolder {
        
        private ImageView report_reason_select_iv;
        private TextView report_reason_tv;
        
        public ViewHolder(View view) {
            report_reason_select_iv = (ImageView)view.findViewById(R.id.report_reason_select_iv);
            report_reason_tv = (TextView)view.findViewById(R.id.report_reason_tv);
        }
        
    }
    

}
