/*
 * Binds a harvest account as a square tile: the tile's side comes from screen width, the account
 * name is wrapped or shrunk by its length, and a click opens the item's link. setData does not
 * call super, so the base's index_img binding is skipped and the image goes to index2_img.
 * setImageSize must run before setData, because itemWidth stays 0 until then.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.ModHarvestDetailBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

public class HarvestStyle1ItemView2 extends HarvestStyle1temViewBase {

    /**
     * itemWidth is set in setImageSize and used for both sides of item_layout.
     */
    private int itemWidth, itemHeight;
    private int fontWidth;

    public HarvestStyle1ItemView2(Context context) {
        super(context);

    }

    public static HarvestStyle1ItemView2 getInstance(Context context) {
        return new HarvestStyle1ItemView2(context);
    }

    @Override
    public void setData(RVBaseViewHolder holder, ModHarvestDetailBean bean, int position) {
        RelativeLayout item_layout= (RelativeLayout) holder.retrieveView(R.id.item_layout);
        item_layout.getLayoutParams().width= itemWidth;
        // The height also takes itemWidth, which makes the tile square.
        item_layout.getLayoutParams().height=itemWidth;

        holder.setTextView(R.id.title_tv, bean.getAccount_name());
        TextView tv  = (TextView) holder.retrieveView(R.id.title_tv);
        // UNSPECIFIED specs give the title's natural one-line width, which is then compared with
        // the tile width.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);

        tv.measure(w,h);

        int titleW= tv.getMeasuredWidth();

        // Names of up to 8 characters keep their size unless wider than the tile, then drop to
        // 14sp. Names of 9 to 13 characters use 14sp with a break after the fifth character, e.g.
        // "abcdefghij" becomes "abcde\nfghij". Longer names use 13sp, the same break, at most 13
        // ems and an end ellipsis.
        if (bean.getAccount_name().length()<=8) {
            if(titleW>itemWidth) {
                tv.setTextSize(14);
            }
        }else if(bean.getAccount_name().length()>8 && bean.getAccount_name().length()<=13){
            tv.setTextSize(14);
            StringBuilder sb = new StringBuilder(bean.getAccount_name());
            sb.insert(5, "\n");
            tv.setText(sb.toString());
        }else if (bean.getAccount_name().length()>13) {
            tv.setTextSize(13);
            tv.setMaxEms(13);
            StringBuilder sb = new StringBuilder(bean.getAccount_name());
            sb.insert(5, "\n");
            tv.setText(sb.toString());
            tv.setEllipsize(TextUtils.TruncateAt.END);
        }


        holder.setImageView(R.id.index2_img, bean.getIndexpic(), imgWidth, imgHeight);

    }

    @Override
    public void setListener(RVBaseViewHolder holder, final ModHarvestDetailBean bean) {
        super.setListener(holder, bean);

        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The link opens whatever the bean's outlink flag says.
                Go2Util.goTo(mContext, "", bean.getLinkurl(), "", null);
            }
        });
    }

    @Override
    public void setImageSize() {
        imgWidth =  Util.toDip(56);
        imgHeight = Util.toDip(56);
        // The screen width minus three converted margins is halved; if WIDTH is 1080 and the
        // margins come to 360, the side is 360.
        itemWidth= (Variable.WIDTH-Util.toDip(90)-Util.toDip(30)-Util.dip2px(0.5f))/2;
    }

    @Override
    protected int getResId() {
        return R.layout.harvest1_item2;

    }

}
