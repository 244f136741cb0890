/*
 * Shows video channel names as a list in which the channel whose id matches the stored id is drawn
 * in blue and all others in white. Tapping a name reports the position and channel to the
 * OnItemClickListener unless that channel is already the selected one. Callers move the highlight
 * with setIdState, which redraws every row.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.LiveBaseBean;
import com.zenbefen.android.factory.interfaces.OnItemClickListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class VideoChannelAdapter extends RecyclerView.Adapter<RVBaseViewHolder> {
    protected List<LiveBaseBean> items = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    /**
     * Id of the selected channel, compared against each bean's id with TextUtils.equals. A null id
     * therefore highlights only a channel whose id is also null.
     */
    private String id;
    private String module_sign;

    public VideoChannelAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Clears the list without notifying. The view redraws on the next appendData with a non-null
     * list, or on setIdState.
     */
    public void clearData() {
        items.clear();
    }

    public void setSign(String id, String module_sign) {
        this.module_sign = module_sign;
        this.id = id;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        onItemClickListener = l;
    }

    /**
     * A null list is ignored. Otherwise items are added after the existing ones, so callers call
     * clearData first to replace the list.
     */
    public void appendData(List<LiveBaseBean> list) {
        if (null == list) return;
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Redraws all rows because both the previously selected and the newly selected rows change
     * color.
     */
    public void setIdState(String id) {
        this.id = id;
        notifyDataSetChanged();
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.video_channel_list_item, null);
        return new RVBaseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        final LiveBaseBean bean = items.get(position);
        if (TextUtils.equals(id, bean.getId())) {
            holder.setTexColor(R.id.video_channel_tv, Color.parseColor("#108EE9"));
        } else {
            holder.setTexColor(R.id.video_channel_tv, Color.parseColor("#ffffff"));
        }
        holder.setTextView(R.id.video_channel_tv, bean.getName());
        holder.setOnClickListener(R.id.video_channel_tv, new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Tapping the selected channel does nothing, so the listener only hears about a
                // change of channel. The id is read at click time, so a later setIdState is taken
                // into account.
                if (onItemClickListener != null && !TextUtils.equals(id, bean.getId())) {
                    onItemClickListener.setOnItemClickListener(position, bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
