/*
 * Draws device videos as thumbnail cells with durations and lets taps pick several in order. The
 * selected list, shared by every cell, records picks in the order made, and getMultiSelected hands
 * it out. A missing thumbnail is made in the background, and its cell is redrawn when the path
 * arrives.
 */
package com.zenbefen.android.factory.selector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.HogeVideoFileInfoBean;
import com.zenbefen.android.factory.media.ThumbnailGenerator;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.HogeVideoUtil;
import com.zenbefen.android.util.ResourceUtils;

import java.io.File;
import java.util.ArrayList;

/** The videos to edit in a grid; a tap picks or unpicks one, and each picked video shows its place in the pick order. */
public class HogeVideoEditerListAdapter extends RecyclerView.Adapter<HogeVideoEditerListAdapter.ViewHolder> {
    private final Context context;
    private final ThumbnailGenerator thumbnailGenerator;
    private final ArrayList<HogeVideoFileInfoBean> videos = new ArrayList<>();
    /**
     * Picked videos in pick order; a video's index here plus one is the number its cell shows.
     */
    private final ArrayList<HogeVideoFileInfoBean> selected = new ArrayList<>();

    public HogeVideoEditerListAdapter(Context context) {
        this.context = context;
        thumbnailGenerator = new ThumbnailGenerator(context);
    }

    public void addAll(ArrayList<HogeVideoFileInfoBean> list) {
        videos.addAll(list);
        notifyDataSetChanged();
    }

    /** The picked videos in the order they were picked. */
    public ArrayList<HogeVideoFileInfoBean> getMultiSelected() {
        // Returns the adapter's own list, so later taps keep changing what the caller holds.
        return selected;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.media_gallery_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final HogeVideoFileInfoBean video = videos.get(position);
        if (video.getThumbPath() != null) {
            ImageLoaderUtil.loadingImg(context, new File(video.getThumbPath()), holder.thumb, ImageLoaderUtil.loading_50);
        } else {
            holder.thumb.setImageResource(ImageLoaderUtil.loading_50);
            // The placeholder stays until the generator reports a path; the bean keeps that path,
            // so later binds load the file directly.
            thumbnailGenerator.generate(video.getFilePath(), video.getId(), new ThumbnailGenerator.OnThumbnailListener() {
                @Override
                public void onThumbnail(String thumbPath) {
                    video.setThumbPath(thumbPath);
                    // Looks the video up again because its position may have moved since this
                    // bind.
                    notifyItemChanged(videos.indexOf(video));
                }
            });
        }
        holder.duration.setText(HogeVideoUtil.getPlayTime(video.getDuration()));
        // The index is -1 when the video is unpicked, which hides the badge. For example, after
        // picking B then A, A's index is 1 and its badge reads 2.
        int order = selected.indexOf(video);
        ResourceUtils.setVisibility(holder.check, order < 0 ? View.GONE : View.VISIBLE);
        holder.check.setText(String.valueOf(order + 1));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns false when the video was not picked, so the same tap adds it
                // instead.
                if (!selected.remove(video)) {
                    selected.add(video);
                }
                // Redraws all cells because unpicking shifts later numbers: unpick the first of
                // three and the others go from 2 and 3 to 1 and 2.
                notifyDataSetChanged();
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView duration;
        final TextView check;

        ViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.media_thumb_iv);
            duration = itemView.findViewById(R.id.media_duration_tv);
            check = itemView.findViewById(R.id.media_check_tv);
        }
    }
}
