/*
 * Shows video frames loaded from image files as a selectable strip and remembers one selected
 * position. initFrames replaces the frame paths with what HogeVideoUtil.getResFromSDCard returns
 * for a path. Tapping a frame makes it the selected one, redraws all rows and then tells the
 * OnClickFrameListener. resetIndex and setIndex move the selection from outside.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.HogeVideoUtil;
import com.zenbefen.android.util.SizeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoEditFrameAdapter extends RecyclerView.Adapter<VideoEditFrameAdapter.FrameViewHolder> {

    /**
     * Position of the selected frame; it starts at 0, the first frame.
     */
    private int index = 0;

    private Context mContext;

    private List<String> frames;

    private OnClickFrameListener clickListener;

    public VideoEditFrameAdapter(Context context) {
        this.mContext = context;
        frames = new ArrayList<>();
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.videoedit_frame_item, parent, false);
        FrameViewHolder frameViewHolder = new FrameViewHolder(v);
        return frameViewHolder;
    }

    @Override
    public void onBindViewHolder(FrameViewHolder holder, final int position) {
        String path = frames.get(position);
        ImageLoaderUtil.loadingImg(mContext, new File(path), holder.frameIv, R.drawable.default_logo_50);
        // The background drawable's level marks selection: 2 for the selected frame and 1 for the
        // rest. Both levels are set on every bind because holders are recycled.
        if (position == index) {
            holder.frameIv.getBackground().setLevel(2);
        } else {
            holder.frameIv.getBackground().setLevel(1);
        }
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Only the first frame gets a 5dp left margin. The others are reset to 0 so a recycled
        // holder that was once first loses its margin.
        if (position == 0) {
            layoutParams.leftMargin = SizeUtils.dp2px(5);
        } else {
            layoutParams.leftMargin = 0;
        }
        holder.itemView.setLayoutParams(layoutParams);

        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every row is redrawn so the old selection drops to level 1 and the new one rises
                // to 2, and only then is the listener called.
                index = position;
                notifyDataSetChanged();
                if (clickListener != null) {
                    clickListener.onClickFrame(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    public void setOnClickFrameListener(OnClickFrameListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Does not notify; callers refresh the list after loading frames.
     */
    public void initFrames(String path) {
        frames.clear();
        frames = HogeVideoUtil.getResFromSDCard(path);
    }

    public List<String> getFrameList() {
        return frames;
    }

    public void resetIndex() {
        index = 0;
        notifyDataSetChanged();
    }

    /**
     * Unlike resetIndex, this does not redraw, so the new selection appears on the next bind or
     * notify.
     */
    public void setIndex(int index){
        this.index = index;
    }

    static class FrameViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        ImageView frameIv;

        public FrameViewHolder(View view) {
            super(view);
            contentView = view;
            frameIv = view.findViewById(R.id.frame_iv);

        }
    }

    public interface OnClickFrameListener {
        void onClickFrame(int pos);
    }
}
