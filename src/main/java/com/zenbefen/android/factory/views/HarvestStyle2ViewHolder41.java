/*
 * Same single-picture binding as the 123×69 holder, but it inflates harvest2_listitem_5. Its
 * loadIndexPic hides the image view when the bean is null or has an empty host, and loads the
 * picture otherwise.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.ModHarvestIndexPicBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

public class HarvestStyle2ViewHolder41 extends HarvestStyle2BaseViewHolder {
    public HarvestStyle2ViewHolder41(Context mContext, ViewGroup viewGroup) {
        super(mContext, LayoutInflater.from(mContext).inflate(R.layout.harvest2_listitem_5, viewGroup, false));
    }

    @Override
    public void setImageSize() {
        // Fixed size through Util.toDip, not tied to the screen width.
        imgWidth = Util.toDip(123);
        imgHeight = Util.toDip(69);
    }

    @Override
    protected void loadIndexPic(ModHarvestIndexPicBean indexpic, ImageView imageView, int width, int height) {
        // The view is made VISIBLE before loading because an earlier bind may have set it to GONE.
        // The picture URL is the plain concatenation of host, dir, filepath and filename.
        if (indexpic != null && !TextUtils.isEmpty(indexpic.getHost())) {
            Util.setVisibility(imageView, View.VISIBLE);
            ImageLoaderUtil.loadingImg(mContext, indexpic.getHost() + indexpic.getDir() + indexpic.getFilepath() + indexpic.getFilename(), imageView, ImageLoaderUtil.loading_50, width, height);
        } else {
            Util.setVisibility(imageView, View.GONE);
        }
    }
}
