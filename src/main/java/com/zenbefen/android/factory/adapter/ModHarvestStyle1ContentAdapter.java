/*
 * Binds ModHarvestDetailBean items into rows built from one of two custom item views. The
 * constructor's type picks that view for the whole adapter. On each bind the item view receives
 * the module sign, this adapter and the mix-title flag. It then sizes its image, fills in the data
 * and attaches listeners, in that order.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.ModHarvestDetailBean;
import com.zenbefen.android.factory.views.HarvestStyle1ItemView1;
import com.zenbefen.android.factory.views.HarvestStyle1ItemView2;
import com.zenbefen.android.factory.views.HarvestStyle1temViewBase;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

public class ModHarvestStyle1ContentAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {

    /**
     * Only TYPE_FUSION is ever compared; any other type, TYPE_GOV included, gets the second item
     * view.
     */
    private final int TYPE_FUSION = 1;// 融合中心样式
    private final int TYPE_GOV = 2;// 政务样式

    private String sign;
    private int type;
    private String isMixTitle;

    public ModHarvestStyle1ContentAdapter(Context context, String sign, int type, String isMixTitle) {
        super(context);
        this.sign = sign;
        this.type = type;
        this.isMixTitle = isMixTitle;
    }

    @Override
    public RVBaseViewHolder getViewHolder(View convertView) {
        return new RVBaseViewHolder(convertView);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        HarvestStyle1temViewBase itemView;
        // The view type argument is ignored; the choice depends only on the adapter-wide type.
        if (type == TYPE_FUSION) {
            itemView = HarvestStyle1ItemView1.getInstance(mContext);
        } else {
            itemView = HarvestStyle1ItemView2.getInstance(mContext);
        }
        return new RVBaseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        // Guards against an empty list before the cast below.
        if (items == null || items.size() == 0) {
            return;
        }
        ModHarvestDetailBean bean = (ModHarvestDetailBean) items.get(position);
        // The cast holds because onCreateViewHolder always wraps one of the two item views as the
        // holder's itemView.
        final HarvestStyle1temViewBase itemView = (HarvestStyle1temViewBase) holder.itemView;
        // Configuration is applied on every bind and before the sizing, data and listener calls
        // that follow it.
        itemView.initConfig(sign, this, isMixTitle);
        itemView.setImageSize();
        itemView.setData(holder, bean, position);
        itemView.setListener(holder, bean);
    }

}
