/*
 * Shows ListOtherLanguageBean titles in a RecyclerView and tells an optional listener which row
 * was tapped. The list is held by reference, not copied, so a caller that changes it must notify
 * the adapter; a null list shows no rows.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.ListOtherLanguageBean;

import java.util.List;

/** The rows of the list container's popup: each row's title; a tap reports the row's position. */
public class ModListContainerStyle1PopupWindowAdapter extends RecyclerView.Adapter<ModListContainerStyle1PopupWindowAdapter.Holder> {
    private final Context mContext;
    private final List<ListOtherLanguageBean> datas;
    private OnItemClickListener onItemClickListener;

    public ModListContainerStyle1PopupWindowAdapter(Context context, List<ListOtherLanguageBean> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.list_container1_pop_window_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.title.setText(datas.get(position).getTitle());
        // The position is read when the tap happens rather than captured at bind, so a row that
        // has moved reports where it is now; during removal it can be RecyclerView.NO_POSITION
        // (-1).
        holder.itemView.setOnClickListener(v -> {
            // The listener is checked at tap time, so it can be set after rows are already bound.
            if (onItemClickListener != null) {
                onItemClickListener.OnItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return datas == null ? 0 : datas.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.list_container1_pop_window_item_title);
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(int position);
    }
}
