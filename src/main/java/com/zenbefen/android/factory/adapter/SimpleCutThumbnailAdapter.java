/*
 * Supplies a strip of frame images to a list widget, one per VideoThumbnailInfo slot, each as wide
 * as its slot and 50 dp high. setVideo opens one MediaMetadataRetriever on the clip and keeps it
 * for every slot. getView shows the slot's stored bitmap or, if there is none yet, hands the view,
 * the slot's time and the retriever to VideoThumbnailTask. setVideo must come before the slots are
 * drawn, because without a retriever missing frames are never requested.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.bean.SimpleEditBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.view.videorange.VideoThumbnailInfo;
import com.zenbefen.android.factory.view.videorange.VideoThumbnailTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The frames strip under a cut or split bar: one image per slot at the slot's width; a slot whose
 * frame is not taken yet gets it from the clip's file in the background (VideoThumbnailTask).
 */
public class SimpleCutThumbnailAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<VideoThumbnailInfo> data = new ArrayList<>();
    private MediaMetadataRetriever retriever;

    public SimpleCutThumbnailAdapter(Context context) {
        mContext = context;
    }

    /** The clip the frames come from. */
    public void setVideo(SimpleEditBean bean) {
        // Releases the previous clip's retriever first so that only one is open; a failed release
        // is ignored.
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(bean.getVideoPath());
        } catch (Exception e) {
            // If the file cannot be opened the retriever becomes null, and getView then leaves
            // slots with no stored bitmap empty.
            retriever = null;
        }
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public void appendData(VideoThumbnailInfo[] thumbs) {
        // A null array adds nothing, but the strip is still redrawn.
        if (thumbs != null) data.addAll(Arrays.asList(thumbs));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is an ImageView; otherwise a new one is made.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        VideoThumbnailInfo info = data.get(position);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Width comes from the slot in pixels; the height is 50 dp converted to pixels by
        // Util.dip2px.
        view.setLayoutParams(new LinearLayout.LayoutParams(info.mWidth, Util.dip2px(50)));
        if (info.mBitmap != null) {
            view.setImageBitmap(info.mBitmap);
        } else if (retriever != null) {
            // The task gets the shared retriever and the slot's time as a long to fill this view
            // later.
            VideoThumbnailTask.loadBitmap(mContext, view, null, (long) info.mCurrentTime, info, retriever);
        }
        return view;
    }
}
