/*
 * Shows SpotTelevisionBean channels as cards with a cover image and a name, and each tap opens the
 * screen named by className with the channel id. The adapter owns the list, which starts empty;
 * clearData empties it and appendData adds to the end, each notifying the RecyclerView. Cover
 * dimensions are fixed in the constructor from Variable.WIDTH.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.SpotTelevisionBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import java.util.ArrayList;
import java.util.Map;

public class ModSpotStyle16LiveAdapter extends RecyclerView.Adapter<RVBaseViewHolder> {
    private String sign;

    protected Map<String, String> module_data;

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<SpotTelevisionBean> hotChannelsList;
    private final int imgWidth;
    private final int imgHeight;
    private final String className;

    public ModSpotStyle16LiveAdapter(Context mContext, String sign, Map<String, String> module_data) {
        this.mContext = mContext;
        this.sign = sign;
        hotChannelsList = new ArrayList<>();
        mInflater = LayoutInflater.from(mContext);

        // Multiplying before dividing keeps integer precision: with Variable.WIDTH 1080 the width
        // is 150120 / 375 = 400 and the height is 400 * 81 / 139 = 32400 / 139 = 233.
        imgWidth = Variable.WIDTH * 139 / 375;
        imgHeight = imgWidth * 81 / 139;

        // Read once here; every card's tap opens this same destination.
        className = ConfigureUtils.getMultiValue(module_data, "attrs/Spot_TV_Hot_Channel_Link", "ModLiveStyle8");
    }

    public void clearData() {
        hotChannelsList.clear();
        notifyDataSetChanged();
    }

    public void appendData(ArrayList<SpotTelevisionBean> list) {
        // Null or empty input is ignored with no refresh; otherwise entries go after the existing
        // ones, so repeated calls accumulate until clearData.
        if (list != null && list.size() != 0) {
            hotChannelsList.addAll(list);
            notifyDataSetChanged();
        }
    }


    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with no parent, so the RecyclerView supplies the item's layout params.
        View view = mInflater.inflate(R.layout.spot16_live_item_layout, null);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int i) {
        final SpotTelevisionBean itemBean = hotChannelsList.get(i);
        if (itemBean == null) {
            return;
        }

        // The cast requires the cover's parent to be a ConstraintLayout; width and height are
        // changed on the existing params object, and the same sizes go to setImageView for
        // loading.
        ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) holder.retrieveView(R.id.spot11_live_item_iv).getLayoutParams();
        param.width = imgWidth;
        param.height = imgHeight;
        holder.setImageView(R.id.spot11_live_item_iv, itemBean.getIndexpic(), imgWidth, imgHeight);
        holder.setTextView(R.id.spot11_live_item_title_tv, itemBean.getName());

        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Bundle mBundle = new Bundle();
                mBundle.putString("id", itemBean.getId());
                // Only the id travels with the tap, and sign is not passed to goTo.
                Go2Util.goTo(mContext, className, null, null, mBundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        return hotChannelsList == null ? 0 : hotChannelsList.size();
    }

}
