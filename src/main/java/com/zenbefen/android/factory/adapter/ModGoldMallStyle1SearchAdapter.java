/*
 * Binds goods search results (GoodsInfoBean) into RecyclerView rows on top of the project's
 * BaseSimpleRecycleAdapter, whose items list holds the data. The constructor reads the module
 * configuration for the given module id once and keeps the currency unit label that every row
 * displays. Each bound row shows the picture, title, cost, a sold-out tag and an optional price. A
 * tap opens the goods detail screen for the same module id and the item's id.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.GoodsInfoBean;
import com.zenbefen.android.factory.constants.ModGoldMallModuleData;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ModGoldMallUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.ConvertUtils;

import java.util.Map;

public class ModGoldMallStyle1SearchAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {

    /**
     * Module id; it selects the configuration read in the constructor and is passed again when
     * opening goods detail.
     */
    private String sign;
    private String goldMallCurrencyUnit;

    public ModGoldMallStyle1SearchAdapter(Context context, String module_id) {
        super(context);
        this.sign = module_id;
        // Read only at construction, so configuration changes made afterwards are not reflected in
        // the unit label.
        Map<String, String> module_data = ConfigureUtils.getModuleData(sign);
        goldMallCurrencyUnit = ModGoldMallModuleData.getGoldMallCurrencyUnit(module_data);
    }

    @Override
    public RVBaseViewHolder getViewHolder(View convertView) {
        return new RVBaseViewHolder(convertView);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.goldmall_style1_search_list_item, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RVBaseViewHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);

        // Items are stored untyped and cast here; a null entry returns early, leaving whatever the
        // recycled holder last showed.
        final GoodsInfoBean itemBean = (GoodsInfoBean) items.get(position);
        if (itemBean == null) {
            return;
        }
        ImageView imageView = (ImageView) holder.retrieveView(R.id.goldmall_style1_search_pic);
        TextView nameTv = (TextView) holder.retrieveView(R.id.goldmall_style1_search_title);
        TextView scoreTV = (TextView) holder.retrieveView(R.id.goldmall_style1_search_score);
        TextView jifenText = (TextView) holder.retrieveView(R.id.goldmall_style1_jifen_txt);
        LinearLayout priceLL = (LinearLayout) holder.retrieveView(R.id.goldmall_style1_search_price_ll);
        TextView priceText = (TextView) holder.retrieveView(R.id.goldmall_style1_search_price);

        // The same cached unit label is written on every bind.
        jifenText.setText(goldMallCurrencyUnit);
        // Without an index picture an empty path is passed to the image loader.
        ImageLoaderUtil.loadingImg(mContext, (itemBean.getIndexpic() != null ? itemBean.getIndexpic().getPicDir() : ""), imageView);
        Util.setText(nameTv, itemBean.getTitle());
        // An empty cost is displayed as "0" rather than left blank.
        if (Util.isEmpty(itemBean.getCost())) {
            scoreTV.setText(String.valueOf(0));
        } else {
            scoreTV.setText(itemBean.getCost());
        }
        String remainNum = itemBean.getRemain_num();
        // The tag shows only when remain_num is present and parses below 1: "0" shows it, "5"
        // hides it, and an empty or null value hides it.
        holder.setVisibiity(R.id.sold_out_tag, !TextUtils.isEmpty(remainNum) && ConvertUtils.toInt(remainNum, 0) < 1);

        // Both branches set visibility, so a recycled row that had a price is hidden again when
        // the new item has none.
        if (!ModGoldMallUtil.isEmpty(itemBean.getPrice())) {
            priceLL.setVisibility(View.VISIBLE);
            priceText.setText(itemBean.getPrice());
        } else {
            priceLL.setVisibility(View.GONE);
        }
        // The click handler captures this row's bean, so it opens the detail for the item bound at
        // this moment.
        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                ModGoldMallUtil.goToGoodsDetail(mContext, sign, itemBean.getId());
            }
        });
    }
}
