/*
 * Shows the media storage's list in a grid, reading the storage on every count and bind so its
 * list is the one source of tiles. Picks live in a separate ordered list: binding looks each item
 * up there to show or hide its order badge, and a tap changes that list, redraws the grid and then
 * reports to the listener. Missing thumbnails are made in the background and the tile is refreshed
 * by looking the item up again once the path arrives. The mode flags and duration limit are read
 * at tap and bind time, so they should be set before the grid is shown.
 */
package com.zenbefen.android.factory.adapter;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.media.MediaInfo;
import com.zenbefen.android.factory.media.MediaStorage;
import com.zenbefen.android.factory.media.ThumbnailGenerator;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.HogeVideoUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.ResourceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The media store's videos and pictures in a grid (the storage's own list). A tap picks or unpicks an item
 * (single: the new one replaces the old) and the listener hears the item and how many are picked, each picked
 * item showing its place in the pick order; in short-video mode a tap only reports the item. Videos shorter
 * than the duration limit can't be picked. A long press, where supported, opens the item in the system's viewer.
 */
public class MediaGalleryAdapter extends RecyclerView.Adapter<MediaGalleryAdapter.ViewHolder> {
    private final MediaStorage storage;
    private final ThumbnailGenerator thumbnailGenerator;
    private final Context context;
    /**
     * Picked items in pick order; an item's index plus one is the number on its badge. contains,
     * remove and indexOf compare items with equals.
     */
    private final List<MediaInfo> selected = new ArrayList<>();
    /**
     * All three flags start false: multi pick, picking on, no long press.
     */
    private boolean shortVideo, single, supportLongClick;
    /**
     * Starts at 0, so until it is set only a negative duration would be refused.
     */
    private int durationLimit;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(MediaInfo mediaInfo, int SelectedPos);
    }

    public MediaGalleryAdapter(MediaStorage storage, ThumbnailGenerator thumbnailGenerator, Context context) {
        this.storage = storage;
        this.thumbnailGenerator = thumbnailGenerator;
        this.context = context;
    }

    public void setShortVideo(boolean shortVideo) {
        this.shortVideo = shortVideo;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }

    public void setSupportLongClick(boolean supportLongClick) {
        this.supportLongClick = supportLongClick;
    }

    /** The least duration (ms) a picked video has. */
    public void setDurationLimit(int durationLimit) {
        this.durationLimit = durationLimit;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public List<MediaInfo> getMediaList() {
        return storage.getMediaList();
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes alter the picks and badge
     * numbers directly.
     */
    public List<MediaInfo> getmSelectedInfoList() {
        return selected;
    }

    /**
     * Redraws every tile so that all badges disappear at once.
     */
    public void clearSelectedList() {
        selected.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return storage.getMediaList().size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.media_gallery_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final MediaInfo info = storage.getMediaList().get(position);
        // A known thumbnail path is loaded from its file; otherwise the placeholder shows until
        // the generator reports back.
        if (info.getThumbPath() != null) {
            ImageLoaderUtil.loadingImg(context, new File(info.getThumbPath()), holder.thumb, ImageLoaderUtil.loading_50);
        } else {
            holder.thumb.setImageResource(ImageLoaderUtil.loading_50);
            thumbnailGenerator.generate(info.getFilePath(), info.getId(), new ThumbnailGenerator.OnThumbnailListener() {
                @Override
                public void onThumbnail(String thumbPath) {
                    info.setThumbPath(thumbPath);
                    // Looks the item up again instead of using position, because the holder may
                    // have been reused or the list shifted by the time the thumbnail arrives.
                    notifyItemChanged(storage.getMediaList().indexOf(info));
                }
            });
        }
        // Pictures have no length, so the duration label is hidden for them.
        ResourceUtils.setVisibility(holder.duration, info.isImage() ? View.GONE : View.VISIBLE);
        holder.duration.setText(HogeVideoUtil.getPlayTime(info.getDuration()));
        // order is -1 for an unpicked item, which hides the badge; for the third pick it is 2 and
        // the badge reads 3.
        int order = selected.indexOf(info);
        ResourceUtils.setVisibility(holder.check, order < 0 ? View.GONE : View.VISIBLE);
        holder.check.setText(String.valueOf(order + 1));
        // Listeners are set on every bind because recycled holders still carry the previous item's
        // listeners.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(info);
            }
        });
        // Passing null when long press is off clears a listener left by an earlier bind.
        holder.itemView.setOnLongClickListener(!supportLongClick ? null : new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Builds a content URI from the item's id in the images or video table, with the
                // matching MIME type, so the system viewer can open it.
                Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(ContentUris.withAppendedId(info.isImage()
                        ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        info.getId()), info.isImage() ? "image/*" : "video/*");
                try {
                    // The read flag lets the viewer open the content URI; if no viewer exists the
                    // error is swallowed and the press still counts as handled.
                    context.startActivity(intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                } catch (ActivityNotFoundException ignored) {
                }
                return true;
            }
        });
    }

    private void onItemClick(MediaInfo info) {
        // In short-video mode the pick list is left alone and the listener gets the current pick
        // count.
        if (!shortVideo) {
            if (selected.contains(info)) {
                selected.remove(info);
            } else if (!info.isImage() && info.getDuration() < durationLimit) {
                // The limit in ms becomes whole seconds for the message, for example 15500 ms
                // shows as 15.
                CustomToast.showToast(context, context.getString(R.string.media_duration_too_short, durationLimit / 1000));
                // Returning here means a refused tap does not reach the listener.
                return;
            } else {
                if (single) {
                    // Clearing first keeps at most one pick in single mode.
                    selected.clear();
                }
                selected.add(info);
            }
            // The whole grid is redrawn because unpicking one item shifts the badge numbers of
            // every later pick.
            notifyDataSetChanged();
        }
        if (listener != null) {
            // The second argument is the number of picks after this tap, 0 when the last one was
            // unpicked.
            listener.onItemClick(info, selected.size());
        }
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
