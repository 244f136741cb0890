/*
 * Turns CommentBean items into new_comment_list_item rows with the nickname and content, each row
 * holding a nested RecyclerView for its replies. The nested list gets its layout manager once,
 * when the holder is made; each bind builds a new XMSubCommentListAdapter from the comment's
 * replies, id and reply count.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.db.FinalDb;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

/** The comments of a content: who wrote each and what, with its replies under it (XMSubCommentListAdapter). */
public class NewCommentListAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    private boolean supportHot;

    public NewCommentListAdapter(Context context, DataRequestUtil dataRequestUtil, String sign, FinalDb fdb) {
        super(context);
    }

    /** Whether the list may head its most liked comments (the comments here carry no likes). */
    public void setSupportHot(boolean supportHot) {
        this.supportHot = supportHot;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // The nested reply list gets its layout manager here, once per holder, so a recycled row
        // keeps it and only its adapter changes.
        RVBaseViewHolder holder = new RVBaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.new_comment_list_item, parent, false));
        ((RecyclerView) holder.retrieveView(R.id.comment_sub_list)).setLayoutManager(new LinearLayoutManager(mContext));
        return holder;
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        // The cast means every item must be a CommentBean.
        CommentBean bean = (CommentBean) items.get(position);
        holder.setTextView(R.id.comment_nick_name, bean.getNickName());
        holder.setTextView(R.id.comment_content, bean.getContent());
        ((RecyclerView) holder.retrieveView(R.id.comment_sub_list)).setAdapter(
                new XMSubCommentListAdapter(mContext, bean.getSubComments(), bean.getId(), bean.getSubCommentNum()));
    }
}
