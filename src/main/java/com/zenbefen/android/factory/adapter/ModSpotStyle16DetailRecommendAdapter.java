/*
 * Binds SpotBean items from the base adapter's items list into recommendation rows with a cover,
 * title, status tag and formatted start time, and opens a detail screen on tap. The cover size is
 * fixed in the constructor from Variable.WIDTH, and the detail class for non-live items is read
 * once from module_data there. The tap handler treats style "2" as live: it refuses to open when
 * time_status is 0 and otherwise opens ModSpotStyle16LivePlay, while every other style opens the
 * configured class.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.MXUTimeFormatUtil;
import com.zenbefen.android.factory.util.SpotUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.ResourceUtils;

import java.util.Map;

public class ModSpotStyle16DetailRecommendAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {

    private Context mContext;
    private String sign;
    private int imgWidth = 0;
    private int imgHeight = 0;
    private final String className;

    public ModSpotStyle16DetailRecommendAdapter(Context mContext, String sign, Map<String, String> module_data) {
        super(mContext);
        this.mContext = mContext;
        this.sign = sign;
        // Both casts truncate: with Variable.WIDTH 1080 the width is (int) 291.6 = 291 and the
        // height is (int) (291 * 0.67) = (int) 194.97 = 194.
        this.imgWidth = (int) (Variable.WIDTH * 0.27);
        this.imgHeight = (int) (imgWidth * 0.67);

        // Resolved once per adapter, so changes to module_data after construction do not reach the
        // click handler.
        className = ConfigureUtils.getMultiValue(module_data, "attrs/spotLiveDetailStyle", "ModSpotStyle16LiveDetail");
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.spot16_detail_recommend_item_layout, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        // The base class bind runs first; items is the base class's list.
        super.onBindViewHolder(holder, position, isItem);
        // The cast assumes every entry is a SpotBean; null entries are skipped before any view is
        // touched.
        final SpotBean itemBean = (SpotBean) items.get(position);
        if (itemBean == null) {
            return;
        }

        ImageView iv_cover = (ImageView) holder.retrieveView(R.id.spot11_detail_recommend_item_img);
        TextView tv_title = (TextView) holder.retrieveView(R.id.spot11_detail_recommend_item_title);
        ImageView iv_status = (ImageView) holder.retrieveView(R.id.spot11_detail_recommend_item_status);
        TextView tv_time = (TextView) holder.retrieveView(R.id.spot11_detail_recommend_item_time);

        // The cast requires the cover's parent to be a RelativeLayout; the size is reset on each
        // bind so every cover matches the constructor's dimensions.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) iv_cover.getLayoutParams();
        param.width = imgWidth;
        param.height = imgHeight;
        iv_cover.setLayoutParams(param);

        Util.setText(tv_title, itemBean.getTitle());


        // Values 0, 1 and 2 each pick their own tag drawable, and any other value hides the icon;
        // the hide matters because a recycled row may still show the tag of its previous item.
        if (itemBean.getTime_status() == 0) {
            Util.setVisibility(iv_status, View.VISIBLE);
            ThemeUtil.setImageResource(iv_status, R.drawable.tag_preview);
        } else if (itemBean.getTime_status() == 1) {
            Util.setVisibility(iv_status, View.VISIBLE);
            ThemeUtil.setImageResource(iv_status, R.drawable.tag_live);
        } else if (itemBean.getTime_status() == 2) {
            Util.setVisibility(iv_status, View.VISIBLE);
            ThemeUtil.setImageResource(iv_status, R.drawable.tag_review);
        } else {
            Util.setVisibility(iv_status, View.GONE);
        }
        Util.setText(tv_time, MXUTimeFormatUtil.getChangeChengSpotTime(itemBean.getStart_time()));


        SpotUtil.loadImage(mContext, itemBean.getIndexPic(), iv_cover, imgWidth, imgHeight, ImageLoaderUtil.loading_400);


        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The id goes into the bundle on every path, and it is the only extra for non-live
                // items.
                Bundle bundle = new Bundle();
                bundle.putString("id", itemBean.getId());

                if (TextUtils.equals(itemBean.getStyle(), "2")) {//直播
                    // A live item with time_status 0 only shows the spot_live_no_start toast; any
                    // other status goes on to the player.
                    if (itemBean.getTime_status() == 0) {
                        ToastUtil.showToast(mContext, ResourceUtils.getString(R.string.spot_live_no_start));
                        return;
                    }

                    // Only the live path adds openLiveType "2" before opening
                    // ModSpotStyle16LivePlay.
                    bundle.putString("openLiveType", "2");
                    Go2Util.startDetailActivity(mContext, sign, "ModSpotStyle16LivePlay", null, bundle);

                } else {
                    // Every style other than "2", null included, opens the class resolved in the
                    // constructor.
                    Go2Util.startDetailActivity(mContext, sign, className, null, bundle);
                }

            }
        });


    }
}
