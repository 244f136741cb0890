/*
 * Binds a list of ModHarvestDataBean items to RecyclerView rows and picks one of five holder
 * classes for each item. getAdapterItemViewType turns each bean into a number. getHolderByViewType
 * maps that number to a holder class, and onBindViewHolder pushes the shared sign, colour and
 * header flag into the holder along with the bean. setModuleData must be called before holders are
 * created, because the map is handed over only in onCreateViewHolder.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.ModHarvestDataBean;
import com.zenbefen.android.factory.views.HarvestStyle2BaseViewHolder;
import com.zenbefen.android.factory.views.HarvestStyle2ViewHolder21;
import com.zenbefen.android.factory.views.HarvestStyle2ViewHolder32;
import com.zenbefen.android.factory.views.HarvestStyle2ViewHolder40;
import com.zenbefen.android.factory.views.HarvestStyle2ViewHolder41;
import com.zenbefen.android.factory.views.HarvestStyle2ViewHolder42;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;

import java.util.Map;

public class ModHarvestStyle2Tab2Adapter extends BaseSimpleRecycleAdapter<HarvestStyle2BaseViewHolder> {

    /**
     * Each holder receives this map once, when it is created, so replacing the map later does not
     * reach holders that already exist.
     */
    private Map<String, String> moduleData;
    private String sign;
    private int mainColor;
    private boolean headerEnable;

    public ModHarvestStyle2Tab2Adapter(Context context) {
        super(context);
    }

    /**
     * These values are stored here and pushed into the holder on every bind, so a change shows up
     * as rows are rebound.
     */
    public void setSign(String sign, int mainColor, boolean headerEnable) {
        this.sign = sign;
        this.mainColor = mainColor;
        this.headerEnable = headerEnable;
    }

    public void setModuleData(Map<String, String> moduleData) {
        this.moduleData = moduleData;
    }

    @Override
    public HarvestStyle2BaseViewHolder getViewHolder(View itemView) {
        return new HarvestStyle2BaseViewHolder(mContext, itemView);
    }

    /**
     * Any number other than 21, 32, 41 or 42 falls to HarvestStyle2ViewHolder40. For example, a
     * css_id of "7" yields type 7 and gets the default holder.
     */
    private HarvestStyle2BaseViewHolder getHolderByViewType(int viewType, ViewGroup parent) {
        switch (viewType) {
            case 21://直播
                return new HarvestStyle2ViewHolder21(mContext, parent);
            case 32:
                return new HarvestStyle2ViewHolder32(mContext, parent);
            case 41://带视频的新闻
            {
                HarvestStyle2ViewHolder41 holder = new HarvestStyle2ViewHolder41(mContext, parent);
                return holder;
            }
            case 42://图集
            {
                HarvestStyle2ViewHolder42 holder = new HarvestStyle2ViewHolder42(mContext, parent);
                return holder;
            }
            default:
                return new HarvestStyle2ViewHolder40(mContext, parent);
        }
    }

    @Override
    public HarvestStyle2BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean attachToRoot) {
        HarvestStyle2BaseViewHolder holder = getHolderByViewType(viewType, parent);
        holder.setModuleData(moduleData);
        return holder;
    }

    @Override
    public void onBindViewHolder(HarvestStyle2BaseViewHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        holder.setSign(sign, mainColor, headerEnable);
        // The bean is cast from the untyped items list, so every item must be a
        // ModHarvestDataBean.
        holder.setData((ModHarvestDataBean) items.get(position));
        holder.setListener((ModHarvestDataBean) items.get(position));
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // The checks run in a fixed order. A bean whose is_have_video is "1" gets 41 even when
        // css_id is set, and a non-empty css_id overrides module_id.
        ModHarvestDataBean bean = (ModHarvestDataBean) items.get(position);
        //带视频的新闻
        if (bean.getIs_have_video() != null && bean.getIs_have_video().equals("1")) {
            return 41;
        }
        //设置css
        if (!TextUtils.isEmpty(bean.getCss_id())) {
            // The css_id string becomes the view type itself: "32" gives 32 and
            // HarvestStyle2ViewHolder32. A non-numeric value makes parseInt throw
            // NumberFormatException.
            return Integer.parseInt(bean.getCss_id());
        }
        //图集
        if (TextUtils.equals("tuji", bean.getModule_id())) {
            return 42;
        }
        //直播
        if (TextUtils.equals("livemedia", bean.getModule_id())) {
            return 21;
        }
        // Reached when there is no video flag, no css_id and neither listed module_id.
        return 40;
    }
}
