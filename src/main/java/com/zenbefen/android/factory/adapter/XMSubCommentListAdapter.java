/*
 * Shows the second-level comments under a parent comment, each as the nickname in grey followed by
 * the content. A "more" control appears on the last row while fewer comments are loaded than
 * commentTotal. Tapping it requests comment/childMoreData with the parent id and the loaded count
 * as offset. The result is appended to the list the adapter was built with, and the list rebinds.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;
import com.zenbefen.android.factory.util.ColorUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ContextUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.SpannableStringUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级评论的adapter
 */
public class XMSubCommentListAdapter extends RecyclerView.Adapter<XMSubCommentListAdapter.SubCommentViewHolder> {
    private Context mContext;
    /**
     * Held by reference, not copied: loading more appends to this same list, so the caller's list
     * grows as well.
     */
    private List<CommentBean> commentBeanList;
    private String fatherCommentId;
    /**
     * Number of child comments the parent has; it is compared with the list size to decide whether
     * the last row offers more.
     */
    private int commentTotal;

    public XMSubCommentListAdapter(Context context, List<CommentBean> commentBeans, String fatherCommentId, int commentTotal) {
        this.mContext = context;
        this.commentBeanList = commentBeans;
        this.fatherCommentId = fatherCommentId;
        this.commentTotal = commentTotal;
    }

    @NonNull
    @Override
    public SubCommentViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View convertView = LayoutInflater.from(mContext).inflate(R.layout.sub_comment_item, null);
        final SubCommentViewHolder viewHolder = new SubCommentViewHolder(convertView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final SubCommentViewHolder subCommentViewHolder, int i) {
        CommentBean commentBean = commentBeanList.get(i);
        String info = commentBean.getNickName();
        // length covers the nickname plus its colon and bounds the grey span; with an empty
        // nickname it stays 0 and no span is colored. For nickname "ab" and content "hi" the text
        // is "ab:hi", with the span running from 0 to 3.
        int length = 0;
        if (!TextUtils.isEmpty(info)) {
            info = info + ":";
            length = info.length();
        }
        info += commentBean.getContent();
        SpannableString spannableString = SpannableStringUtil.addColor(mContext, info, 0, length, ColorUtil.getColor("#999999"));
        subCommentViewHolder.tvContent.setText(spannableString);
        // With 3 of 10 comments loaded, only row 2 shows the more control, and once all 10 are
        // loaded no row shows it.
        if (i == commentBeanList.size() - 1 && commentBeanList.size() != commentTotal) {
            Util.setVisibility(subCommentViewHolder.tvMore, View.VISIBLE);
        } else {
            Util.setVisibility(subCommentViewHolder.tvMore, View.GONE);
        }
        subCommentViewHolder.tvMore.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                getMoreSubComment(subCommentViewHolder);
            }
        });
    }

    @Override
    public int getItemCount() {
        return commentBeanList.size();
    }

    class SubCommentViewHolder extends RecyclerView.ViewHolder {

        TextView tvContent;
        TextView tvMore;

        public SubCommentViewHolder(@NonNull View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_sub_comment_content);
            tvMore = itemView.findViewById(R.id.tv_sub_comment_show_more);
        }
    }


    /**
     * 获取二级评论列表
     */
    private void getMoreSubComment(final SubCommentViewHolder subCommentViewHolder) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/childMoreData"));
        urlBuilder.append("&id=" + fatherCommentId);
        // The offset sent is the number of comments already loaded, or 0 when the list is empty or
        // null.
        int offset = ListUtils.isEmpty(commentBeanList) ? 0 : commentBeanList.size();
        urlBuilder.append("&offset=" + offset);
        DataRequestUtil.getInstance(ContextUtils.getApplicationContext()).request(urlBuilder.toString(), new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                // Invalid responses are dropped without changing the list. A non-empty result is
                // appended and the whole list rebinds, which decides again which row shows more.
                // An empty result hides the control on the tapped row, and a failed request
                // changes nothing.
                if (!ValidateHelper.isValidData(mContext, result, false)) {
                    return;
                }
                ArrayList<CommentBean> subCommentList = JsonUtil.getMoreSubCommentBeanList(result);
                if (!ListUtils.isEmpty(subCommentList)) {
                    subCommentViewHolder.tvMore.setVisibility(View.VISIBLE);
                    commentBeanList.addAll(subCommentList);
                    notifyDataSetChanged();
                } else {
                    subCommentViewHolder.tvMore.setVisibility(View.GONE);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorInfo) {

            }
        });
    }
}
