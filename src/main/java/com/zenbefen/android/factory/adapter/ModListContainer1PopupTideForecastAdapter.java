/*
 * Shows tide forecast entries in a popup list, one line per entry naming the location with its day
 * and night tide times. It keeps its own list, which appendData extends and redraws, while
 * clearData empties it without notifying.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.TideForecastBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.DataConvertUtil;

import java.util.ArrayList;

public class ModListContainer1PopupTideForecastAdapter extends RecyclerView.Adapter<RVBaseViewHolder> {
    private Context mContext;
    private ArrayList<TideForecastBean> items = new ArrayList<TideForecastBean>();

    public ModListContainer1PopupTideForecastAdapter(Context context) {
        this.mContext = context;
    }

    public void appendData(ArrayList<TideForecastBean> list) {
        // A null list is ignored; otherwise entries are added after the existing ones and the
        // whole list is redrawn.
        if (list == null) {
            return;
        }
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        // No notify is sent, so the visible rows stay until the next appendData or a notify by the
        // caller.
        items.clear();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return null != items ? items.size() : 0;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_container1_tide_forecast_popup_item_layout, parent, false);
        RVBaseViewHolder holder = new RVBaseViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        TideForecastBean bean = items.get(position);
        TextView tvTitle = (TextView) holder.retrieveView(R.id.tv_tide_forecast_item_info);
        // Start and end times arrive as yyyy-MM-dd HH:mm:ss and are cut to HH:mm, so a value whose
        // time part is 06:30:00 shows as 06:30. The day tide uses the start time and the night
        // tide the end time.
        Util.setText(tvTitle, String.format("%s：日潮%s 夜潮%s"
                , bean.getLocation()
                , DataConvertUtil.formatTime(bean.getStartForeTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm")
                , DataConvertUtil.formatTime(bean.getEndForeTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm"))
        );

    }
}
