/*
 * Renders a list item with one large picture and two smaller pictures stacked beside it.
 * setImageSize derives all three sizes from the screen width. setData first runs the base binding,
 * then applies those sizes to the three image views and fills them from the bean's picture list,
 * using placeholders for empty slots. imgWidth and imgHeight must already be set by setImageSize
 * when setData runs, or the views get stale or zero sizes.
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

public class HarvestStyle2ViewHolder32 extends HarvestStyle2BaseViewHolder {
    private int smallImgWidth, smallImgHeight;

    public HarvestStyle2ViewHolder32(Context mContext, ViewGroup viewGroup) {
        super(mContext, LayoutInflater.from(mContext).inflate(R.layout.harvest2_listitem_3, viewGroup, false));
    }

    @Override
    public void setImageSize() {
        // The large picture takes 66.5% of the screen width and keeps a 249.5:140.5 aspect ratio;
        // for example, WIDTH 1080 gives imgWidth 718 and imgHeight 718*140.5/249.5 = 404.
        imgWidth = (int) (Variable.WIDTH * 0.665);
        imgHeight = (int) (imgWidth * 140.50 / 249.50);

        // The small column gets whatever width the large picture leaves, minus the Util.toDip(3)
        // gap. The two small pictures share the large picture's height, minus one gap between
        // them, so each gets half of the remainder.
        smallImgWidth = Variable.WIDTH - imgWidth - Util.toDip(3);    //小图左右边距
        smallImgHeight = (imgHeight - Util.toDip(3)) / 2;
    }

    @Override
    public void setData(ModHarvestDataBean bean) {
        super.setData(bean);

        // The large picture's right margin, Util.dip2px(3), is the gap that separates it from the
        // small column.
        ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) retrieveView(R.id.item_indexpic).getLayoutParams();
        if (param != null) {
            param.width = imgWidth;
            param.height = imgHeight;
            param.setMargins(0, Util.dip2px(10), Util.dip2px(3), 0);
            retrieveView(R.id.item_indexpic).setLayoutParams(param);
        }
        //----------小图
        retrieveView(R.id.item_indexpic_2).getLayoutParams().width = smallImgWidth;
        retrieveView(R.id.item_indexpic_2).getLayoutParams().height = smallImgHeight;

        // Both small views get the same size, edited in their existing layout params.
        retrieveView(R.id.item_indexpic_3).getLayoutParams().width = smallImgWidth;
        retrieveView(R.id.item_indexpic_3).getLayoutParams().height = smallImgHeight;

        //----------赋值
        List<ModHarvestIndexPicBean> img_list = bean.getIndexpicList();
        // The picture-count text is only set when there is at least one picture; with a null or
        // empty list nothing writes to it here.
        if (img_list != null && img_list.size() != 0) {
            // The count shown is the full list size, even when it is larger than the three
            // pictures displayed.
            setTextView(R.id.item_tuji_num, mContext.getString(R.string.harvest2_picnum, String.valueOf(img_list.size())));

            //---大图
            loadIndexPic(img_list.get(0), (ImageView) retrieveView(R.id.item_indexpic), imgWidth, imgHeight);

            //---小图
            if (img_list.size() > 1) {
                // Picture 1 goes to the upper small view and picture 2 to the lower one. Each slot
                // without a picture gets the loading_50 placeholder, so a view bound earlier with
                // more pictures does not keep an old image.
                loadIndexPic(img_list.get(1), (ImageView) retrieveView(R.id.item_indexpic_2), smallImgWidth, smallImgHeight);
                if (img_list.size() > 2) {
                    loadIndexPic(img_list.get(2), (ImageView) retrieveView(R.id.item_indexpic_3), smallImgWidth, smallImgHeight);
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
