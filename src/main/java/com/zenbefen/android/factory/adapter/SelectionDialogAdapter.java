/*
 * Shows a list of options with checkboxes, where a tap leaves only the tapped option selected, and
 * reports the choice as a string. Selection state lives on each SelectionDialogBean. Taps rewrite
 * every bean's flag and call update, whose delayed refresh rebinds the rows so the checkboxes
 * match the beans. reset clears every flag, and complete joins the parameter values of the
 * selected beans.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.SelectionDialogBean;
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

    public void update() {
        // The refresh runs 50 ms later on the handler from Util.getHandler rather than at once;
        // each call posts its own refresh.
        Util.getHandler(context).postDelayed(new Runnable() {
            @Override
            public void run() {
                SelectionDialogAdapter.this.notifyDataSetChanged();
            }
        }, 50);
    }

    @Override
    protected RVBaseViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_selection_item, viewGroup, false);
        return new RVBaseViewHolder(view);


    }

    @Override
    protected void bindHolder(final RVBaseViewHolder holder, int position2) {
        // Reads the holder's adapter position rather than the position argument, and the click
        // listeners read it again at click time.
        final SelectionDialogBean bean = (SelectionDialogBean) items.get(holder.getAdapterPosition());
        // The divider under a row is hidden only on the last row.
        holder.setTextView(R.id.selection_title, bean.getTitle()).setVisibility(holder.getAdapterPosition() != (items.size() - 1),
                R.id.search_item_line);
        CheckBox checkBox = (CheckBox) holder.retrieveView(R.id.selection_checkbox);
        if (bean.isSelected())
            checkBox.setChecked(true);
        else
            checkBox.setChecked(false);
        // The box toggles itself when tapped, so tapping a checked box briefly unchecks it. The
        // rebind after update sets it back from the bean, which stays selected.
        checkBox.setOnClickListener(new View.OnClickListener() {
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

    public void reset() {
        for (int i = 0; i < items.size(); i++) {
            ((SelectionDialogBean) items.get(i)).setSelected(false);
        }
        update();
    }

    /**
     * With one option selected, the result is its parameter value; with none, it is empty. Several
     * selected values would be joined in list order with no separator.
     */
    public String complete() {
        String result = "";
        for (int i = 0; i < items.size(); i++) {
            SelectionDialogBean bean = (SelectionDialogBean) items.get(i);
            if (bean.isSelected()) result += bean.getParamValue();
        }
        return result;
    }
}
