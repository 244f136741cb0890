/*
 * Shows a vertical choice of cities (ModHarvestSortBean titles) and tracks one selected index,
 * drawing that row in a configured highlight colour. Tapping a row moves the selection, redraws
 * the whole list and reports the item's id and position to the CityClickListsener. Callers replace
 * data with clearData followed by appendData, and setSelected moves the highlight from outside.
 */
package com.zenbefen.android.factory.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.Interface.CityClickListsener;
import com.zenbefen.android.factory.bean.ModHarvestSortBean;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.ArrayList;
import java.util.Map;

public class ModHarvestStyle1CityAdapter extends RecyclerView.Adapter<ModHarvestStyle1CityAdapter.ViewHolder> {
    private ArrayList<ModHarvestSortBean> items;
    /**
     * -1 means nothing is highlighted; clearData does not reset it, so after new data is appended
     * the same index is highlighted again.
     */
    private int selected = -1;
    private Map<String, String> module_data;
    private int checkedColor;
    private String sign;

    private CityClickListsener listsener;

    public ModHarvestStyle1CityAdapter(String sign) {
        items = new ArrayList<>();
        this.sign = sign;
        module_data = ConfigureUtils.getModuleData(sign);
        // The highlight comes from the module's button background colour, with a fixed fallback
        // colour when the configuration has none.
        checkedColor = ModuleData.getButtonBgColor(module_data, "#40A1F8");
    }

    public void setCityClickListsener(CityClickListsener listsener) {
        this.listsener = listsener;
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    public void appendData(ArrayList bean) {
        // A null list is ignored without notifying.
        if (bean == null) {
            return;
        }
        items.addAll(bean);
        notifyDataSetChanged();
    }

    public void setSelected(int pos) {
        selected = pos;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null root, so layout parameters declared on the item layout's root are
        // not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.harvest1_city_item, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ModHarvestSortBean bean = items.get(position);
        holder.textView.setText(bean.getTitle());
        // Both branches set a colour, so a recycled holder never keeps a stale highlight.
        if (position == selected) {
            holder.textView.setTextColor(checkedColor);
        } else {
            holder.textView.setTextColor(0xFF151515);
        }
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind; the full redraw then rebinds every row so
                // the old highlight is cleared.
                selected = position;
                notifyDataSetChanged();
                // The listener must be set before the first tap, otherwise this call throws a
                // NullPointerException.
                listsener.click(bean.getId(), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            textView = rootView.findViewById(R.id.city_tv);
        }
    }
}
