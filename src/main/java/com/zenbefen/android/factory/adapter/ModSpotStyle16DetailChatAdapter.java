/*
 * Turns live chat messages into spot16_chat_item_layout rows showing the sender's name, the time
 * as HH:mm and the text. appendNewData puts new batches at the front of the list, so position 0
 * holds the latest messages and older ones sit below them.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.Spot4LiveMessageBean;
import com.zenbefen.android.factory.util.MXUTimeFormatUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import java.util.ArrayList;

/** The chat room's messages, newest first: who, when, what. */
public class ModSpotStyle16DetailChatAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {

    public ModSpotStyle16DetailChatAdapter(Context context) {
        super(context);
    }

    /** Messages newer than those shown go on top. */
    public void appendNewData(ArrayList<Spot4LiveMessageBean> list) {
        // Inserting at 0 keeps the batch's own order: a batch [c, d] added over [a, b] gives [c,
        // d, a, b], and the whole list is redrawn.
        items.addAll(0, list);
        notifyDataSetChanged();
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return new RVBaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.spot16_chat_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        // The cast means every item must be a Spot4LiveMessageBean.
        Spot4LiveMessageBean bean = (Spot4LiveMessageBean) items.get(position);
        holder.setTextView(R.id.spot16_chat_item_name, bean.getUser_name());
        holder.setTextView(R.id.spot16_chat_item_time, MXUTimeFormatUtil.format_StyleListDetail2(bean.getCreate_time(), "HH:mm"));
        holder.setTextView(R.id.spot16_chat_item_content, bean.getContent());
    }
}
