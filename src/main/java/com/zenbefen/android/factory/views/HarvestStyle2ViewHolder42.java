/*
 * Renders a list item with three equal pictures in a row. setImageSize splits the screen width
 * into thirds. setData runs the base binding, sizes the second and third image views, and fills
 * all three from the bean's picture list, putting a placeholder in each slot without a picture.
 * setImageSize must have run before setData so imgWidth and imgHeight hold real values.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.ModHarvestDataBean;
import com.zenbefen.android.factory.bean.ModHarvestIndexPicBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.List;

public class HarvestStyle2ViewHolder42 extends HarvestStyle2BaseViewHolder {
    public HarvestStyle2ViewHolder42(Context mContext, ViewGroup viewGroup) {
        super(mContext, LayoutInflater.from(mContext).inflate(R.layout.harvest2_listitem_2, viewGroup, false));
    }

    @Override
    public void setImageSize() {
        // The screen width, minus Util.toDip(6) for the gaps, is split into three. The height is
        // 0.556 of the width; for example, a width of 354 gives a height of 196.
        imgWidth = (Variable.WIDTH - Util.toDip(6)) / 3;
        imgHeight = (int) (imgWidth * 0.556);
    }

    @Override
    public void setData(ModHarvestDataBean bean) {
        super.setData(bean);

        // Only the middle picture gets left and right margins, which puts one gap on each side of
        // it between the three pictures.
        ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) retrieveView(R.id.item_indexpic_2).getLayoutParams();
        if (param != null) {
            param.width = imgWidth;
            param.height = imgHeight;
            param.setMargins(Util.dip2px(3), Util.toDip(10), Util.dip2px(3), 0);
            retrieveView(R.id.item_indexpic_2).setLayoutParams(param);
        }
        //----------小图
        retrieveView(R.id.item_indexpic_3).getLayoutParams().width = imgWidth;
        retrieveView(R.id.item_indexpic_3).getLayoutParams().height = imgHeight;

        //----------赋值
        List<ModHarvestIndexPicBean> img_list = bean.getIndexpicList();
        // Unlike the large-and-small layout, no count text is set. All three slots load at the
        // same imgWidth × imgHeight.
        if (img_list != null && img_list.size() != 0) {
            //---大图
            loadIndexPic(img_list.get(0), (ImageView) retrieveView(R.id.item_indexpic), imgWidth, imgHeight);

            //---小图
            if (img_list.size() > 1) {
                // Pictures 1 and 2 fill the second and third views. Any slot beyond the list
                // length gets the loading_50 placeholder so it does not keep an image from an
                // earlier bind.
                loadIndexPic(img_list.get(1), (ImageView) retrieveView(R.id.item_indexpic_2), imgWidth, imgHeight);
                if (img_list.size() > 2) {
                    loadIndexPic(img_list.get(2), (ImageView) retrieveView(R.id.item_indexpic_3), imgWidth, imgHeight);
                } else {
                    ((ImageView) retrieveView(R.id.item_indexpic_3)).setImageResource(ImageLoaderUtil.loading_50);
                }
            } else {
                ((ImageView) retrieveView(R.id.item_indexpic_2)).setImageResource(ImageLoaderUtil.loading_50);
                ((ImageView) retrieveView(R.id.item_indexpic_3)).setImageResource(ImageLoaderUtil.loading_50);
            }
        } else {
            ((ImageView) retrieveView(R.id.item_indexpic)).setImageResource(ImageLoaderUtil.loading_50);
            ((ImageView) retrieveView(R.id.item_indexpic_2)).setImageResource(ImageLoaderUtil.loading_50);
            ((ImageView) retrieveView(R.id.item_indexpic_3)).setImageResource(ImageLoaderUtil.loading_50);
        }
    }
}
