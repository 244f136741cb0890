/*
 * Holds two parallel lists, the names shown and their ids, matched by position. setData copies
 * both, so later changes to the caller's lists are not seen. getItems and getSelectIds return the
 * adapter's own lists, which the delete button changes. Neither setData nor clearData notifies the
 * view, so the caller must call notifyDataSetChanged afterwards.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/** The columns picked for an entry, a name a row; with canDelete each row has a button that takes it off. */
public class ColumnListAdapter extends RecyclerView.Adapter<RVBaseViewHolder> {
    private final Context mContext;
    private final boolean canDelete;
    private ArrayList<String> names = new ArrayList<>();
    private ArrayList<String> ids = new ArrayList<>();

    public ColumnListAdapter(Context context, boolean canDelete) {
        this.mContext = context;
        this.canDelete = canDelete;
    }

    public void setData(List<String> names, List<String> ids) {
        this.names = new ArrayList<>(names);
        // A null id list becomes empty; names is copied directly and must not be null.
        this.ids = ids == null ? new ArrayList<String>() : new ArrayList<>(ids);
    }

    public void clearData() {
        names.clear();
        ids.clear();
    }

    /** The names shown. */
    public List<String> getItems() {
        return names;
    }

    /** The ids of the columns shown. */
    public List<String> getSelectIds() {
        return ids;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RVBaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.video_edit_column_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RVBaseViewHolder holder, int position) {
        holder.setTextView(R.id.column_name_tv, names.get(position));
        holder.setVisibility(R.id.column_delete, canDelete);
        holder.setOnClickListener(R.id.column_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, because earlier deletes shift the rows after a
                // bind.
                int at = holder.getAdapterPosition();
                if (at == RecyclerView.NO_POSITION) {
                    return;
                }
                names.remove(at);
                // ids may be shorter than names, as when setData got none, so an id is removed
                // only when one exists at that position.
                if (at < ids.size()) ids.remove(at);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }
}
