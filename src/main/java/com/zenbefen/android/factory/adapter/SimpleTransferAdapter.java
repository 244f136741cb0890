/*
 * Lists the names in DataFactory.TRANSFER_NAMES, one row each, and draws the selected row with the
 * checked background and the rest with the normal one. A click moves the selection, which
 * refreshes every row, and then reports the position to the listener. The listener receives only
 * the index, so the caller maps it back to a transition itself.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.utils.DataFactory;

/** The transition picker: the transitions of DataFactory in order, the chosen one marked. */
public class SimpleTransferAdapter extends RecyclerView.Adapter<SimpleTransferAdapter.Holder> {
    public interface OnImageItemClickListener {
        void onClick(int position);
    }

    private final Context mContext;
    /**
     * Starts at 0, so the first transition is marked before any call to setSelected.
     */
    private int selected;
    private OnImageItemClickListener listener;

    public SimpleTransferAdapter(Context context) {
        mContext = context;
    }

    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    public void setOnImageItemClick(OnImageItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.simple_edit_transfer_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final int index = position;
        // The row count comes from the same array, so every bound position is a valid index into
        // it.
        holder.name.setText(DataFactory.TRANSFER_NAMES[position]);
        holder.name.setBackgroundResource(position == selected ? R.drawable.image_checked_bg : R.drawable.image_normal_bg);
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is updated before the listener runs, so a listener that reads or
                // resets it sees the new index.
                setSelected(index);
                if (listener != null) listener.onClick(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return DataFactory.TRANSFER_NAMES.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.transfer_item_tv);
        }
    }
}
