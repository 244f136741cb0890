/*
 * Turns contribution records into rows of the contribute_style11_item layout, each with a title, a
 * brief and a formatted creation time. The title colour is worked out once in the constructor from
 * the module's configuration and reused for every row.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.ContributeBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;

/**
 * The user's contributions: title (in the module's button colour), text and time of each.
 */
public class ModContributeStyle11Adapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    private final int titleColor;

    public ModContributeStyle11Adapter(Context context, String sign) {
        super(context);
        // Reads attrs/button_backgroundcolor from the module data found by sign, with #2f8dd2
        // passed as the default colour.
        titleColor = ConfigureUtils.getMultiColor(ConfigureUtils.getModuleData(sign), "attrs/button_backgroundcolor", "#2f8dd2");
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return new RVBaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.contribute_style11_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        // The cast means the list must hold only ContributeBean items, or binding throws
        // ClassCastException.
        ContributeBean bean = (ContributeBean) items.get(position);
        // The colour is set on every bind, so recycled rows keep the same title colour.
        holder.setTextView(R.id.contribute_title, bean.getTitle()).setTexColor(R.id.contribute_title, titleColor);
        holder.setTextView(R.id.contribute_brief, bean.getBrief());
        // create_time is converted to a long, then formatted as year-month-day hour:minute.
        holder.setTextView(R.id.contribute_time, DataConvertUtil.timestampToString(ConvertUtils.toLong(bean.getCreate_time()), "yyyy-MM-dd HH:mm"));
    }
}
