/*
 * Shows SelectionDialogBean rows as a single-choice list in which each bean's selected flag is the
 * state. A click on the checkbox or on the row marks that bean selected and clears every other
 * bean. update then schedules a full refresh that redraws the checkboxes from the flags. reset
 * clears all flags, and complete joins the param values of the selected beans.
 */
package com.zenbefen.android.factory.tuji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.tuji.bean.SelectionDialogBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVSimpleBaseAdapter;

public class SelectionDialogAdapter extends RVSimpleBaseAdapter<RVBaseViewHolder> {

    private Context context;
    private boolean multiple;

    public SelectionDialogAdapter(Context context, boolean multiple) {
        super(context);
        this.context = context;
        this.multiple = multiple;
    }

    /**
     * The refresh is posted 50 ms later on the handler from Util.getHandler instead of running
     * inside the caller.
     */
    public void update() {
        Util.getHandler(context).postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        }, 50);
    }

    @Override
    protected RVBaseViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_selection_item, parent, false);
        RVBaseViewHolder holder = new RVBaseViewHolder(itemView);
        return holder;
    }

    @Override
    protected void bindHolder(final RVBaseViewHolder holder, int position) {
        final SelectionDialogBean selectionDialogBean = (SelectionDialogBean) items.get(holder.getAdapterPosition());
        holder.setTextView(R.id.selection_title, selectionDialogBean.getTitle());
        // Only the last row hides its divider.
        holder.setVisibility(holder.getAdapterPosition() != items.size() - 1, R.id.search_item_line);
        CheckBox t = (CheckBox) holder.retrieveView(R.id.selection_checkbox);
        // The check state is set from the bean on every bind, because a recycled checkbox keeps
        // its previous state.
        if (selectionDialogBean.isSelected()) {
            t.setChecked(true);
        } else {
            t.setChecked(false);
        }
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves exactly one bean selected; with three rows, tapping row 1 gives false,
                // true, false. Tapping an already checked box toggles it off visually, but the
                // flag stays true and the posted refresh checks it again.
                for (int i = 0; i < items.size(); i++) {
                    if (i == holder.getAdapterPosition()) {
                        ((SelectionDialogBean) items.get(i)).setSelected(true);
                    } else {
                        ((SelectionDialogBean) items.get(i)).setSelected(false);
                    }
                }
                update();
            }
        });

        // A tap anywhere on the row runs the same single-choice update as the checkbox.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < items.size(); i++) {
                    if (i == holder.getAdapterPosition()) {
                        ((SelectionDialogBean) items.get(i)).setSelected(true);
                    } else {
                        ((SelectionDialogBean) items.get(i)).setSelected(false);
                    }
                }
                update();
            }
        });
    }

    /**
     * Clears every flag and redraws, leaving nothing checked.
     */
    public void reset() {
        for (int i = 0; i < items.size(); i++) {
            ((SelectionDialogBean) items.get(i)).setSelected(false);
        }
        update();
    }

    /**
     * Values are joined with no separator, and an empty string means nothing is selected; after
     * clicks alone at most one bean is selected, so the result is that bean's value.
     */
    public String complete() {
        String result = "";
        for (int i = 0; i < items.size(); i++) {
            SelectionDialogBean selectionDialogBean = (SelectionDialogBean) items.get(i);
            if (selectionDialogBean.isSelected()) {
                result += selectionDialogBean.getParamValue();
            }
        }
        return result;
    }
}
