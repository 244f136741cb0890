/*
 * Lays out caption colours two per row: the top swatch shows colour `2p` and the bottom shows
 * colour `2p+1` for row `p`. A row index plus a top/bottom flag picks the highlighted swatch. Both
 * clicks and `setIndex` set that pair and then redraw the whole list. The listener receives the
 * flat index into the colour list.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.util.ResourceUtils;

import java.util.List;

public class CaptionColorAdapter extends RecyclerView.Adapter<CaptionColorAdapter.CaptionColorViewHolder> {
    private List<Integer> colorList;
    private Context mContext;
    /**
     * Row of the highlighted swatch; used together with `isTop`.
     */
    private int index = 0;
    /**
     * Tells whether the highlight in row `index` is on the top swatch or the bottom one.
     */
    private boolean isTop = true;
    private OnClickCaptionColorListener clickListener;


    public CaptionColorAdapter(Context context, List<Integer> colorLists) {
        mContext = context;
        colorList = colorLists;
    }

    @Override
    public CaptionColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.caption_color_item, parent, false);
        CaptionColorViewHolder vh = new CaptionColorViewHolder(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(CaptionColorViewHolder holder, final int position) {
        // `position * 2` is always a valid index, because the row count is the list size halved
        // and rounded up.
        holder.captionColorTop.setBackgroundColor(colorList.get(position * 2));
        if (position * 2 + 1 < colorList.size()) {
            holder.captionColorBottom.setBackgroundColor(colorList.get(position * 2 + 1));
        }
        // Only the row at `index` gets a checked frame, and `isTop` decides which of its two
        // swatches gets it.
        if (position == index) {
            ThemeUtil.setImageResource(holder.captionColorTop, isTop ? R.drawable.image_checked_bg2 : R.drawable.image_normal_bg);
            ThemeUtil.setImageResource(holder.captionColorBottom, isTop ? R.drawable.image_normal_bg : R.drawable.image_checked_bg2);
        } else {
            ThemeUtil.setImageResource(holder.captionColorTop, R.drawable.image_normal_bg);
            ThemeUtil.setImageResource(holder.captionColorBottom, R.drawable.image_normal_bg);
        }
        // A row without a second color hides its bottom swatch.
        if (position * 2 + 1 >= colorList.size()) {
            ResourceUtils.setVisibility(holder.captionColorBottom, View.GONE);
        } else {
            ResourceUtils.setVisibility(holder.captionColorBottom, View.VISIBLE);
        }
        holder.captionColorTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = position;
                isTop = true;
                // Redraws every row, so the previous row loses its highlight.
                notifyDataSetChanged();
                if (clickListener != null) {
                    // The listener gets the flat colour index; tapping the top swatch of row 3
                    // reports 6.
                    clickListener.OnClickCaptionColor(position * 2);
                }
            }
        });
        holder.captionColorBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = position;
                isTop = false;
                notifyDataSetChanged();
                if (clickListener != null) {
                    // Tapping the bottom swatch of row 3 reports 7.
                    clickListener.OnClickCaptionColor(position * 2 + 1);
                }
            }
        });
    }

    /**
     * Sets the highlight from outside without calling the listener.
     */
    public void setIndex(int index, boolean isTop) {
        this.index = index;
        this.isTop = isTop;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Rounds up so an odd last colour gets its own row: 5 colours give (5+1)/2 = 3 rows.
        return (colorList.size() + 1) / 2;
    }

    public void setOnClickCaptionColorListener(OnClickCaptionColorListener clickListener) {
        this.clickListener = clickListener;
    }

    static class CaptionColorViewHolder extends RecyclerView.ViewHolder {
        ImageView captionColorTop, captionColorBottom;
        View contentView;

        public CaptionColorViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            captionColorTop = contentView.findViewById(R.id.caption_color_top);
            captionColorBottom = contentView.findViewById(R.id.caption_color_bottom);
        }
    }

    public interface OnClickCaptionColorListener {
        void OnClickCaptionColor(int positon);
    }
}
