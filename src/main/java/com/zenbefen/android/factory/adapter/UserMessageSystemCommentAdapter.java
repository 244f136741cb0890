/*
 * Binds each system-message comment to a list row: the commenter's avatar, name, text and time, an
 * optional grid of attached pictures, and an optional quoted reply block with its own picture
 * grid. Each picture grid gets a fresh UserMessageSystemCommentPicAdapter through setPicView.
 * setPicView picks the column count from the picture count, and the child adapter sizes its cells
 * from the same count, so the two stay in agreement. The sign string is only carried through to
 * the child adapter, which passes it on when opening the image viewer.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.IndexPicBean;
import com.zenbefen.android.factory.bean.MessageCommentBean;
import com.zenbefen.android.factory.bean.MessageReplyBean;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.MXUTimeFormatUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;

public class UserMessageSystemCommentAdapter extends BaseSimpleSmartRecyclerAdapter<MessageCommentBean, RVBaseViewHolder> {
    /**
     * Passed unchanged to every picture adapter created in setPicView.
     */
    private String sign;

    public UserMessageSystemCommentAdapter(Context mContext, String sign) {
        super(mContext);
        this.sign = sign;
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i, boolean isItem) {
        return getViewHolder(LayoutInflater.from(mContext).inflate(R.layout.usercenter_msg_system_comment_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        // Keeps the base adapter's own binding for this row before the fields below are filled.
        super.onBindViewHolder(holder, position, isItem);
        final MessageCommentBean bean = items.get(position);
        // Both avatar dimensions are 30dp converted to pixels.
        holder.setImageView(R.id.comment_avatar, bean.getAvatar(), SizeUtils.dp2px(30), SizeUtils.dp2px(30), ImageLoaderUtil.default_avatar);
        holder.setTextView(R.id.comment_username, bean.getUser_name());
        holder.setTextView(R.id.comment_content, bean.getContent());
        // create_time goes through the list-detail formatter with the pattern "yyyy-MM-dd
        // HH:mm:ss".
        holder.setTextView(R.id.comment_time, MXUTimeFormatUtil.format_StyleListDetail2(bean.getCreate_time(), "yyyy-MM-dd HH:mm:ss"));
        NoScrollGridView pic_gridview = (NoScrollGridView) holder.retrieveView(R.id.pic_gridview);
        // Rows are recycled, so the grid is hidden when the list is null or empty. Without this, a
        // previous row's pictures would stay visible.
        if (bean.getPics() != null && bean.getPics().size() > 0) {
            pic_gridview.setVisibility(View.VISIBLE);
            // The width passed down is the screen width minus 64dp. The child adapter divides that
            // width among the cells of one row.
            setPicView(pic_gridview, bean.getPics(), Variable.WIDTH - SizeUtils.dp2px(64));
        } else {
            pic_gridview.setVisibility(View.GONE);
        }

        LinearLayout reply_layout = (LinearLayout) holder.retrieveView(R.id.reply_layout);
        // As with the pictures, the reply block is hidden when there is no reply, so a recycled
        // row shows no stale reply.
        if (bean.getReplyBean() != null) {
            MessageReplyBean replyBean = bean.getReplyBean();
            reply_layout.setVisibility(View.VISIBLE);
            // The reply avatar uses user_msg_system_avatar where the commenter's avatar uses the
            // default avatar.
            holder.setImageView(R.id.reply_comment_avatar, replyBean.getAvatar(), SizeUtils.dp2px(30), SizeUtils.dp2px(30), R.drawable.user_msg_system_avatar);
            holder.setTextView(R.id.reply_username, bean.getReplyBean().getUser_name());
            holder.setTextView(R.id.reply_comment_content, bean.getReplyBean().getContent());
            NoScrollGridView reply_pic_gridview = (NoScrollGridView) holder.retrieveView(R.id.reply_pic_gridview);

            if (replyBean.getPics() != null && replyBean.getPics().size() > 0) {
                reply_pic_gridview.setVisibility(View.VISIBLE);
                // Reply pictures get the screen width minus 100dp, which is 36dp less than the
                // comment's grid.
                setPicView(reply_pic_gridview, replyBean.getPics(), Variable.WIDTH - SizeUtils.dp2px(100));
            } else {
                reply_pic_gridview.setVisibility(View.GONE);
            }
        } else {
            reply_layout.setVisibility(View.GONE);
        }

    }

    /**
     * Builds a new picture adapter on every bind and sets the grid's columns to match the picture
     * count. One picture gives 1 column, two give 2, and three or more give 3, so 5 pictures wrap
     * into a row of 3 and a row of 2. The child adapter receives the same width and splits it by
     * the same count.
     */
    private void setPicView(NoScrollGridView gridView, ArrayList<IndexPicBean> pics, int width) {
        UserMessageSystemCommentPicAdapter adapter = new UserMessageSystemCommentPicAdapter(mContext, sign, width);
        gridView.setAdapter(adapter);
        gridView.setFocusableInTouchMode(false);
        gridView.requestFocus();
        int size = pics.size();
        switch (size) {
            case 1:
                gridView.setNumColumns(1);
                break;
            case 2:
                gridView.setNumColumns(2);
                break;
            default:
                gridView.setNumColumns(3);
                break;
        }
        // Data is appended after setAdapter and setNumColumns. The child's appendData is also
        // where the cell sizes are computed from the list size.
        adapter.appendData(pics);
    }
}
