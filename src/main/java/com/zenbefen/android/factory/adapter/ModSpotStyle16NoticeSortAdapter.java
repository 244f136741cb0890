/*
 * Turns SpotBean notices into spot16_notice_sort_item_layout rows with the start time as HH:mm,
 * the title and the index picture. The main colour is given by the caller and applied to every
 * row's time label; pictures are loaded through SpotUtil with ImageLoaderUtil.loading_50 as the
 * placeholder.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.util.MXUTimeFormatUtil;
import com.zenbefen.android.factory.util.SpotUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import java.util.Map;

/** A day's notices: start time (in the main colour), picture and title. */
public class ModSpotStyle16NoticeSortAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    private final int mainColor;

    public ModSpotStyle16NoticeSortAdapter(Context context, String sign, int mainColor, Map<String, String> module_data,
                                           Map<String, String> api_data) {
        super(context);
        this.mainColor = mainColor;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return new RVBaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.spot16_notice_sort_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        // The cast means every item must be a SpotBean.
        SpotBean bean = (SpotBean) items.get(position);
        holder.setTextView(R.id.spot16_notice_item_time, MXUTimeFormatUtil.format_StyleListDetail2(bean.getStart_time(), "HH:mm"));
        // The colour is applied on every bind, so recycled rows always show it.
        holder.setTexColor(R.id.spot16_notice_item_time, mainColor);
        holder.setTextView(R.id.spot16_notice_item_title, bean.getTitle());
        // The picture is loaded on every bind into the row's ImageView, so a recycled row's old
        // picture is replaced by this notice's picture.
        SpotUtil.loadImage(mContext, bean.getIndexPic(), (ImageView) holder.retrieveView(R.id.spot16_notice_item_img),
                0, 0, ImageLoaderUtil.loading_50);
    }
}
