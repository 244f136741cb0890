/*
 * Lists caption styles as icons with names. The file paths come from
 * `HogeVideoUtil.getResFromSDCard` through `initCaptions`. Each name comes from looking up a
 * ten-character key cut from the path in a fixed map. One entry is highlighted by `index`. A tap
 * moves the highlight, redraws and reports the position to the listener.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.HogeVideoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaptionStyleAdapter extends RecyclerView.Adapter<CaptionStyleAdapter.CaptionStyleViewHolder> {
    private List<String> captions;
    /**
     * Position of the highlighted style, starting at the first entry.
     */
    private int index = 0;
    private Context mContext;
    private OnClickCaptionStyleListener clickListener;
    /**
     * Maps style keys cut from file names to display names; a key not in the map shows an empty
     * label.
     */
    private Map<String, String> captionMap;

    public CaptionStyleAdapter(Context context) {
        captions = new ArrayList<>();
        captionMap = new HashMap<>();
        mContext = context;
        captionMap.put("caption_0s", "默认");
        captionMap.put("caption_1s", "活力");
        captionMap.put("caption_2s", "金属");
        captionMap.put("caption_3s", "标准");
        captionMap.put("caption_4s", "折纸");
        captionMap.put("caption_5s", "炫酷");
    }

    @Override
    public CaptionStyleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.caption_style_item, parent, false);
        CaptionStyleViewHolder vh = new CaptionStyleViewHolder(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(CaptionStyleViewHolder holder, final int position) {
        String path = captions.get(position);
        // 第一项使用默认图标
        if (position == 0) {
            // The first entry shows a built-in icon instead of its file, but its label still comes
            // from its path.
            ImageLoaderUtil.loadingImg(mContext, R.drawable.caption_default, holder.captionShowIv, R.drawable.default_logo_50);
        } else {
            ImageLoaderUtil.loadingImg(mContext, new File(path), holder.captionShowIv, R.drawable.default_logo_50);
        }
        // Drops the last four characters and keeps the ten before them: a path ending in
        // `caption_3s.png` yields `caption_3s`, which shows as 标准. A path shorter than 14
        // characters makes `substring` throw.
        String style = path.substring(path.length() - 14, path.length() - 4);
        String captionName = captionMap.get(style);
        holder.captionShowTv.setText(TextUtils.isEmpty(captionName) ? "" : captionName);

        if (position == index) {
            holder.captionShowIv.setBackgroundResource(R.drawable.image_checked_bg);
            holder.captionShowTv.setBackgroundResource(R.color.app_main_color);
        } else {
            holder.captionShowIv.setBackgroundResource(R.drawable.image_normal_bg);
            // Dark grey behind the label of every unselected style.
            holder.captionShowTv.setBackgroundColor(0xFF666666);
        }

        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = position;
                // A full redraw moves the highlight off the previous entry.
                notifyDataSetChanged();
                if (clickListener != null) {
                    clickListener.OnClickCaptionStyle(position);
                }
            }
        });
    }

    /**
     * Moves the highlight from outside without calling the listener.
     */
    public void setIndex(int index) {
        this.index = index;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return captions.size();
    }

    public void setOnClickCaptionStyleListener(OnClickCaptionStyleListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Replaces the list with the paths read from `path` and does not call `notifyDataSetChanged`
     * itself.
     */
    public void initCaptions(String path) {
        // The old list is emptied before it is replaced, so a list obtained earlier from
        // `getCaptionList` ends up empty.
        captions.clear();
        captions = HogeVideoUtil.getResFromSDCard(path);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getCaptionList() {
        return captions;
    }

    static class CaptionStyleViewHolder extends RecyclerView.ViewHolder {
        ImageView captionShowIv;
        TextView captionShowTv;
        View contentView;

        public CaptionStyleViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            captionShowIv = contentView.findViewById(R.id.caption_show_iv);
            captionShowTv = contentView.findViewById(R.id.caption_show_tv);
        }
    }

    public interface OnClickCaptionStyleListener {
        void OnClickCaptionStyle(int position);
    }
}
