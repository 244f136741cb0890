/*
 * Shows SpotLiveInfo entries from the base adapter's items as selectable angle cards, tracking the
 * selection as a single index. selectedPosition starts at 0 and is the only selection state; each
 * bind compares its position with it to draw either a 2dp border in #FF7E0E with the selected tag
 * background, or no border with the unselected background. A tap stores the new index, reports the
 * entry to the listener set through setOnLiveAngleClickListener if there is one, then rebinds
 * every row so the previous card loses its border.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.SpotLiveInfo;
import com.zenbefen.android.factory.interfaces.OnLiveAngleClickListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ColorUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.ConvertUtils;
import com.makeramen.roundedimageview.RoundedImageView;

public class ModSpotStyle16LiveAngleAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {

    private OnLiveAngleClickListener onLiveAngleClickListener;
    /**
     * An index into items, not an id; it is not adjusted when items change, so after a list change
     * it marks whatever entry sits at that index.
     */
    private int selectedPosition = 0;

    public ModSpotStyle16LiveAngleAdapter(Context context) {
        super(context);
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.spot16_live_angle_item, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, final int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        final SpotLiveInfo spotLiveInfo = (SpotLiveInfo) items.get(position);
        if (spotLiveInfo == null) {
            return;
        }
        RoundedImageView ivCover = (RoundedImageView) holder.retrieveView(R.id.iv_angle_cover);
        TextView tvName = (TextView) holder.retrieveView(R.id.tv_angle_name);

        //当选中时，在图片上展示选中边框，同时tvName背景展示选中样式
        if (position == selectedPosition) {
            // The dip2px result is turned into a string and back into a float for setBorderWidth;
            // if dip2px(2) returns 4, the border is 4.0f.
            ivCover.setBorderWidth(ConvertUtils.toFloat(Util.dip2px(2) + ""));
            ivCover.setBorderColor(ColorUtil.getColor("#FF7E0E"));
            tvName.setBackgroundResource(R.drawable.spot16_live_angle_tag_selected);
        } else {//当未选中时，隐藏选中边框，同时tvName背景展示未选中样式
            // Zero width and a transparent colour reset a recycled card that was last drawn as
            // selected.
            ivCover.setBorderWidth(ConvertUtils.toFloat("0"));
            ivCover.setBorderColor(ColorUtil.getColor("#00000000"));
            tvName.setBackgroundResource(R.drawable.spot16_live_angle_tag_unselecte);
        }
        ImageData indexPic = spotLiveInfo.getIndexPic();
        // Nothing is loaded when indexPic is null; an empty url still calls loadingImg, passing ""
        // with the default_logo_loading_400 drawable.
        if (indexPic != null) {
            String url = indexPic.getUrl();
            if (!TextUtils.isEmpty(url)) {
                ImageLoaderUtil.loadingImg(mContext, url, ivCover, R.drawable.default_logo_loading_400);
            } else {
                ImageLoaderUtil.loadingImg(mContext, "", ivCover, R.drawable.default_logo_loading_400);
            }
        }
        Util.setText(tvName, spotLiveInfo.getName());

        RelativeLayout relativeLayout = (RelativeLayout) holder.retrieveView(R.id.rl_live_angle_content);
        // Only the first card gets new params, built from its current ones, with 10dp start and
        // end margins.
        if (position == 0) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(relativeLayout.getLayoutParams());
            layoutParams.setMarginStart(Util.dip2px(10));
            layoutParams.setMarginEnd(Util.dip2px(10));
            relativeLayout.setLayoutParams(layoutParams);
        }

        holder.retrieveView(R.id.rl_live_angle_content).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // position is captured at bind time; because each tap ends with
                // notifyDataSetChanged, every row is rebound and its captured position renewed.
                selectedPosition = position;
                // The listener hears about the tap before the refresh; with no listener set, only
                // the highlight moves.
                if (onLiveAngleClickListener != null) {
                    onLiveAngleClickListener.onLiveAngleClick(spotLiveInfo);
                }
                notifyDataSetChanged();
            }
        });

    }


    /**
     * The click handler reads this field at tap time, so setting it later or setting null takes
     * effect on the next tap.
     */
    public void setOnLiveAngleClickListener(OnLiveAngleClickListener onLiveAngleClickListener) {
        this.onLiveAngleClickListener = onLiveAngleClickListener;
    }
}
