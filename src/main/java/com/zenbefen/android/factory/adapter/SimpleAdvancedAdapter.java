/*
 * Shows SimpleFilterBean entries as labels with an icon above the text and reports the tapped
 * entry's index to an optional listener. Every item gets spacing pixels of padding on its left and
 * right, so two neighbouring labels are 2 × spacing apart; for example, spacing 8 leaves 16 px
 * between them. The list is held by reference and is not copied.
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

import java.util.List;

/** The advanced panel's grid: one icon and name per entry, spaced by spacing px on each side. */
public class SimpleAdvancedAdapter extends RecyclerView.Adapter<SimpleAdvancedAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context mContext;
    private final List<SimpleFilterBean> data;
    private final int spacing;
    private OnItemClickListener listener;

    public SimpleAdvancedAdapter(Context context, List<SimpleFilterBean> data, int spacing) {
        mContext = context;
        this.data = data;
        this.spacing = spacing;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.simple_edit_advanced_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The click reports the position captured at bind time, so after changing data the caller
        // must notify the adapter for taps to match the entries.
        final int index = position;
        SimpleFilterBean bean = data.get(position);
        holder.name.setText(bean.getName());
        // Puts resId above the text; the zeros mean no drawable on the other three sides.
        holder.name.setCompoundDrawablesWithIntrinsicBounds(0, bean.getResId(), 0, 0);
        // Only the left and right padding are set, on every bind, so top and bottom keep whatever
        // the layout gives.
        holder.itemView.setPadding(spacing, 0, spacing, 0);
        // The listener sits on the label, not the whole item, so taps on the padding report
        // nothing.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at tap time, so it may be set or changed after
                // binding.
                if (listener != null) listener.onItemClick(index);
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
