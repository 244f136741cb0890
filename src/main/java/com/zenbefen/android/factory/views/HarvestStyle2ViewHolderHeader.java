/*
 * Binds the header row: a square avatar plus name, brief and attention text. setData does not call
 * super.setData, so only these four views are updated here.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.ModHarvestDataBean;
import com.zenbefen.android.factory.util.Util;

public class HarvestStyle2ViewHolderHeader extends HarvestStyle2BaseViewHolder {
    public HarvestStyle2ViewHolderHeader(Context mContext, ViewGroup viewGroup) {
        super(mContext, LayoutInflater.from(mContext).inflate(R.layout.harvest2_listitem_header, viewGroup, false));
    }

    @Override
    public void setData(ModHarvestDataBean bean) {
        // The avatar is loaded as a square of Util.toDip(40) on each side, through the base
        // class's loadIndexPic.
        loadIndexPic(bean.getIndexpic(), (ImageView) retrieveView(R.id.item_avatar), Util.toDip(40), Util.toDip(40));
        setTextView(R.id.item_subs_name, bean.getSub_name());
        setTextView(R.id.item_subs_brief, bean.getSub_name());
        setTextView(R.id.item_subs_attention, bean.getComment_num());
    }
}
