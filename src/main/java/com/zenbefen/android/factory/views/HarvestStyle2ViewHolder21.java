/*
 * Item holder that inflates harvest2_listitem_4, makes the picture full screen width at a 375 :
 * 209.5 ratio, and shows a video duration stamp when the item has one.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.ModHarvestDataBean;
import com.zenbefen.android.factory.variable.Variable;

public class HarvestStyle2ViewHolder21 extends HarvestStyle2BaseViewHolder {

    public HarvestStyle2ViewHolder21(Context context, ViewGroup parent) {
        super(context, LayoutInflater.from(context).inflate(R.layout.harvest2_listitem_4, parent, false));
    }

    @Override
    public void setImageSize(){
        imgWidth = Variable.WIDTH;
        // For Variable.WIDTH 1080 the height is 1080 * 209.5 / 375 = 603.36, truncated to 603.
        imgHeight = (int) (imgWidth * 209.5 / 375);
    }

    @Override
    public void setData(ModHarvestDataBean bean) {
        super.setData(bean);

        // An empty or null duration hides the stamp, so a recycled view does not show the previous
        // item's duration.
        if (!TextUtils.isEmpty(bean.getDuration())) {
            setTextView(R.id.item_vod_stamp, bean.getDuration());
            setVisibiity(R.id.item_vod_stamp, true);
        } else {
            setVisibiity(R.id.item_vod_stamp, false);
        }
    }
}
