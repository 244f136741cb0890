/*
 * Lists columns as rows of one rounded group, each with a selection image, and keeps a
 * multi-selection of column ids and names. The ids given at construction are copied into
 * selectedIds, and binding a row draws its state from that list. A tap on the row or on its
 * content area toggles it through select, which updates both lists and the row's image in place.
 * getSelectedIds returns the live list, while getSelectedNames rebuilds the names from the current
 * items.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.SelectColumnBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import java.util.ArrayList;

public class SelectColumnAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {

    private ArrayList<String> selectedIds = new ArrayList<>();
    private ArrayList<String> selectedNames = new ArrayList<>();
    private Context mContext;

    public SelectColumnAdapter(Context context, ArrayList<String> selectedIds) {
        super(context);
        this.mContext = context;
        // Copies element by element, so later toggles leave the caller's list untouched; a null or
        // empty argument starts with nothing selected.
        if (selectedIds != null && selectedIds.size() > 0) {
            for (int i = 0; i < selectedIds.size(); i++) {
                this.selectedIds.add(selectedIds.get(i));
            }
        }
    }

    @Override
    public int getAdapterItemViewType(int position) {
        return super.getAdapterItemViewType(position);
    }

    @Override
    public int getAdapterItemCount() {
        return super.getAdapterItemCount();
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.select_column_item_layout, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RVBaseViewHolder holder, int realPosition, boolean isItem) {
        super.onBindViewHolder(holder, realPosition, isItem);
        final SelectColumnBean bean = (SelectColumnBean) items.get(realPosition);
        RelativeLayout relativeLayout = (RelativeLayout) holder.retrieveView(R.id.content_rl);
        ((TextView) holder.retrieveView(R.id.column_tv_content)).setText(bean.getFname());
        // The line is shown first so that a recycled row that was last or alone gets it back.
        holder.setVisibility(R.id.column_bottom_line,true);
        // The backgrounds form one rounded group. A single item gets the full background. With
        // three items, row 0 gets the top, row 1 the middle and row 2 the bottom background. The
        // single row and the last row hide the bottom line.
        if (items.size() == 1) {
            relativeLayout.setBackgroundDrawable(ThemeUtil.getDrawable(R.drawable.main_list_bg));
            holder.setVisibility(R.id.column_bottom_line, false);
        } else if (realPosition == 0) {
            relativeLayout.setBackgroundDrawable(ThemeUtil.getDrawable(R.drawable.main_list_top_round_bg));
        } else if (realPosition == items.size() - 1) {
            holder.setVisibility(R.id.column_bottom_line, false);
            relativeLayout.setBackgroundDrawable(ThemeUtil.getDrawable(R.drawable.main_list_bottom_round_bg));
        } else {
            relativeLayout.setBackgroundDrawable(ThemeUtil.getDrawable(R.drawable.main_list_middle_round_bg));
        }

        // Names of preselected ids are collected as their rows are bound; getSelectedNames also
        // finds those of rows never bound.
        if(selectedIds.contains(bean.getId())){
            holder.setImageResource(R.id.column_iv,R.drawable.selection_selected);
            // rebinding must not add the same name twice
            if (!selectedNames.contains(bean.getFname())) {
                selectedNames.add(bean.getFname());
            }
        }else{
            holder.setImageResource(R.id.column_iv,R.drawable.selection_normal);
        }

        // Setting a listener makes content_rl clickable, so taps inside it land here, not on the
        // itemView listener below; both toggle the row.
        relativeLayout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                select(holder,bean);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                select(holder,bean);
            }
        });
    }

    /**
     * Toggles by id and keeps selectedNames in step. Only this row's image changes; later binds
     * read the state back from selectedIds.
     */
    private void select(RVBaseViewHolder holder, SelectColumnBean bean){
        if(selectedIds.contains(bean.getId())){
            selectedIds.remove(bean.getId());
            selectedNames.remove(bean.getFname());
            holder.setImageResource(R.id.column_iv,R.drawable.selection_normal);
        }else{
            selectedIds.add(bean.getId());
            selectedNames.add(bean.getFname());
            holder.setImageResource(R.id.column_iv,R.drawable.selection_selected);
        }
    }

    /**
     * Returns the adapter's own list, so later toggles show up in it and changes made to it change
     * the selection.
     */
    public ArrayList<String> getSelectedIds(){
        return selectedIds;
    }

    /**
     * The names in the order of the selected ids, so each name stands at its id's index.
     */
    public ArrayList<String> getSelectedNames(){
        // Without items, the names gathered during binding and toggling are returned as they
        // stand.
        if (items != null) {
            ArrayList<String> names = new ArrayList<>();
            for (String id : selectedIds) {
                // An id with no matching item adds no name, and an id matched by several items
                // adds a name for each of them.
                for (int i = 0; i < items.size(); i++) {
                    SelectColumnBean bean = (SelectColumnBean) items.get(i);
                    if (TextUtils.equals(id, bean.getId())) {
                        names.add(bean.getFname());
                    }
                }
            }
            selectedNames = names;
        }
        return selectedNames;
    }

}
