/*
 * Lists sticker image files found under a path and lets one of them be selected, reporting taps to
 * an OnClickStickerListener. initStickers fills the list of file paths, and onBindViewHolder draws
 * each file along with a mask that appears only on the selected row. The row and mask click
 * handlers change the shared selected index or the mask drawable's level before calling the
 * listener. resetIndex clears the selection and redraws every row.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.HogeVideoUtil;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoEditStickerAdapter extends RecyclerView.Adapter<VideoEditStickerAdapter.StickerViewHolder> {
    private Context mContext;
    private List<String> stickers = new ArrayList<>();
    private OnClickStickerListener clickListener;
    /**
     * Position of the selected sticker; -1 means none, so no row matches it and every mask is
     * hidden.
     */
    private int index = -1;

    public VideoEditStickerAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View item = LayoutInflater.from(mContext).inflate(R.layout.sticker_show_item, viewGroup, false);
        return new StickerViewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull final StickerViewHolder holder, final int position) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Only the last row gets a 5dp right margin; every other row is set back to 0 because a
        // recycled view keeps the params it had at its previous position.
        if (position == getItemCount() - 1) {
            params.rightMargin = SizeUtils.dp2px(5);
        } else {
            params.rightMargin = 0;
        }
        holder.itemView.setLayoutParams(params);
        String url = stickers.get(position);
        ImageLoaderUtil.loadingImg(mContext, new File(url), holder.stickerShowIv, R.drawable.default_logo_50);
        // The selected row shows its mask at level 1, so a fresh selection starts in the level-1
        // state whatever level the recycled drawable had.
        if (position == index) {
            ResourceUtils.setVisibility(holder.stickerMaskIv, ImageView.VISIBLE);
            holder.stickerMaskIv.getDrawable().setLevel(1);
        } else {
            ResourceUtils.setVisibility(holder.stickerMaskIv, ImageView.GONE);
        }
        holder.stickerMaskIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the mask flips its drawable level between 1 and 2, and any other level
                // becomes 1. The listener gets isShow true only when the new level is 2.
                Drawable drawable = holder.stickerMaskIv.getDrawable();
                int level = drawable.getLevel();
                if (level == 1) {
                    drawable.setLevel(2);
                } else {
                    drawable.setLevel(1);
                }
                if (clickListener != null) {
                    clickListener.onClickStickerState(position, drawable.getLevel() == 2);
                }
            }
        });
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting redraws the whole list so the old row's mask is hidden and the new
                // row's mask is shown before the listener runs.
                index = position;
                notifyDataSetChanged();
                if (clickListener != null) {
                    clickListener.onClickSticker(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public void setOnClickStickerListener(OnClickStickerListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Replaces the backing list with the files loaded from path. Nothing is notified here, so the
     * rows change only on the next notify, for example from resetIndex.
     */
    public void initStickers(String path) {
        stickers.clear();
        stickers = HogeVideoUtil.getResFromSDCard(path);
    }

    /**
     * Returns the live list, not a copy, so any change the caller makes affects what the adapter
     * binds.
     */
    public List<String> getStickerList() {
        return stickers;
    }

    public void resetIndex() {
        index = -1;
        notifyDataSetChanged();
    }

    static class StickerViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        ImageView stickerShowIv;
        ImageView stickerMaskIv;

        public StickerViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            stickerShowIv = itemView.findViewById(R.id.sticker_show_iv);
            stickerMaskIv = itemView.findViewById(R.id.sticker_mask_iv);
        }
    }

    public interface OnClickStickerListener {
        void onClickSticker(int position);

        void onClickStickerState(int position, boolean isShow);
    }
}
