/*
 * Shows one row per SimpleFilterBean, its name over its icon, and highlights the row at the
 * selected index. A click first moves the highlight through setSelectedState, which rebinds every
 * row. It then hands the listener the row's index together with the bytes DataFactory.getFilterLut
 * returns for that index, so the order of the list must match DataFactory's filter order.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.SimpleFilterBean;
import com.zenbefen.android.factory.utils.DataFactory;

import java.util.List;

/** The filter strip: one entry per filter; a click reports it with its tone curve. */
public class SimpleEditFilterAdapter extends RecyclerView.Adapter<SimpleEditFilterAdapter.Holder> {
    public interface onFilterAdapterClickListener {
        void onClick(int index, byte[] filter);
    }

    private final Context mContext;
    private final List<SimpleFilterBean> data;
    /**
     * Index of the highlighted row; it starts at 0, so the first filter shows as chosen until
     * setSelectedState is called.
     */
    private int selected;
    private onFilterAdapterClickListener listener;

    public SimpleEditFilterAdapter(Context context, List<SimpleFilterBean> data) {
        mContext = context;
        this.data = data;
    }

    /** Marks filter index as the chosen one. */
    public void setSelectedState(int index) {
        selected = index;
        // A full refresh is what clears the old highlight, since only a rebind re-evaluates
        // position == selected for each row.
        notifyDataSetChanged();
    }

    public void setOnFilterAdapterClickListener(onFilterAdapterClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.simple_edit_advanced_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final int index = position;
        SimpleFilterBean bean = data.get(position);
        holder.name.setText(bean.getName());
        // The icon is passed as the top drawable, so it sits above the name.
        holder.name.setCompoundDrawablesWithIntrinsicBounds(0, bean.getResId(), 0, 0);
        holder.name.setSelected(position == selected);
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedState(index);
                // The table is fetched at click time from the bound index, not from the bean.
                if (listener != null) listener.onClick(index, DataFactory.getFilterLut(index));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.advanced_item_tv);
        }
    }
}
