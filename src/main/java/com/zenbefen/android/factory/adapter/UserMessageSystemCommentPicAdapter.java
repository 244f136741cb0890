/*
 * Supplies the picture cells of a comment's picture grid and opens an image viewer on tap.
 * appendData turns the total width given at construction into one cell's width and height, based
 * on the number of pictures. getView applies those sizes when it inflates a cell, so appendData
 * must run before the first cell is created. A tap passes every picture URL and the tapped
 * position to the "ImageViewer" detail page.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.IndexPicBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.util.SizeUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class UserMessageSystemCommentPicAdapter extends DataListAdapter {
    private Context mContext;
    /**
     * Starts as the whole grid width. appendData replaces it with a single cell's width when there
     * are two or more pictures.
     */
    private int picWidth;
    private int picHeight;
    private String sign;


    public UserMessageSystemCommentPicAdapter(Context mContext, String sign, int width) {
        this.mContext = mContext;
        this.sign = sign;
        this.picWidth = width;
    }

    /**
     * One picture keeps the full width with half of it as height, two use (width - 5dp) / 2 square
     * cells, and three or more use (width - 10dp) / 3. For example, with a 300px width where 5dp
     * is 10px, two pictures give (300 - 10) / 2 = 145px squares. Each call recomputes from the
     * current picWidth, which is already a cell width after the first call, so the sizing relies
     * on one call per instance, as setPicView does.
     */
    @Override
    public void appendData(ArrayList list) {
        super.appendData(list);
        int size = list.size();
        switch (size) {
            case 1:
                picHeight = picWidth / 2;
                break;
            case 2:
                picHeight = picWidth = (picWidth - SizeUtils.dp2px(5)) / 2;
                break;
            default:
                picHeight = picWidth = (picWidth - SizeUtils.dp2px(10)) / 3;
                break;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Sizes are set only when a cell is first inflated. Recycled cells come from this same
        // adapter and already carry the same size.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.usercenter_msg_system_comment_item_pic, null);
            holder.img = convertView.findViewById(R.id.index_img);
            holder.img.getLayoutParams().width = picWidth;
            holder.img.getLayoutParams().height = picHeight;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Loads each image at the computed cell size.
        ImageLoaderUtil.loadingImg(mContext, ((IndexPicBean) items.get(position)).getUrl(), holder.img, picWidth, picHeight);

        final View itemView = convertView;
        itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // Rebuilt on each tap from the current items, skipping null entries.
                ArrayList<String> pics = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) != null)
                        pics.add(((IndexPicBean) items.get(i)).getUrl());
                }
                String[] array_pics = new String[pics.size()];
                pics.toArray(array_pics);
                Bundle bundle = new Bundle();
                // The viewer gets the URLs as a String array under "urls" and the tapped index
                // under "position".
                bundle.putSerializable("urls", array_pics);
                bundle.putInt("position", position);
                Go2Util.startDetailActivity(mContext, sign, "ImageViewer", null, bundle);
            }

        });
        return convertView;
    }

    class ViewHolder {
        RoundedImageView img;
    }

}
