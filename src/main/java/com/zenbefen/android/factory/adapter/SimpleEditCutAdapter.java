/*
 * Turns the editor's clip list into a row of thumbnails, each with the clip's kept length (end
 * tick minus start tick) and a button after it. First frames are taken on bind and cached in the
 * static bitmapMap by path and start tick, and every retriever opened is kept in retrieverList for
 * the caller to release. setData replaces the list by reference and marks the playing clip; taps
 * go to the listener with positions captured at bind time.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.SimpleEditBean;
import com.zenbefen.android.factory.utils.HogeVideoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The clip row of the cut and transition panels: each clip's first frame and kept length; the
 * playing clip is marked. After each clip comes a button: in the cut panel "+" (insert a clip
 * there), in the transition panel a transition button between two clips. Clicks report the slot
 * (index of the clip after it) with the panel's mode, and the clip to play.
 */
public class SimpleEditCutAdapter extends RecyclerView.Adapter<SimpleEditCutAdapter.CutViewHolder> {
    /** First frames by path and start tick, kept while the editor lives. */
    public static final Map<String, Bitmap> bitmapMap = new HashMap<>();

    public interface CutAdapterClickListener {
        /** isTransfer: the transition panel's button; index: the slot after clip index - 1. */
        void insert(boolean isTransfer, int index);

        void play(int position, SimpleEditBean bean);
    }

    private final Context mContext;
    private final boolean isTransfer;
    private final CutAdapterClickListener listener;
    private final List<MediaMetadataRetriever> retrieverList = new ArrayList<>();
    /**
     * Replaced by reference in setData, so the caller's later changes show up at the next redraw.
     */
    private ArrayList<SimpleEditBean> data = new ArrayList<>();
    /**
     * Starts at 0, so the first clip is marked until setData gives another index.
     */
    private int playIndex;

    public SimpleEditCutAdapter(Context context, boolean isTransfer, CutAdapterClickListener listener) {
        mContext = context;
        this.isTransfer = isTransfer;
        this.listener = listener;
    }

    public void setData(ArrayList<SimpleEditBean> videos, int playIndex) {
        data = videos;
        this.playIndex = playIndex;
        notifyDataSetChanged();
    }

    public List<MediaMetadataRetriever> getRetrieverList() {
        // Returns the live list; this class never releases these retrievers, so the caller has to.
        return retrieverList;
    }

    @Override
    public CutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CutViewHolder(LayoutInflater.from(mContext).inflate(R.layout.simple_edit_cut_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CutViewHolder holder, int position) {
        final int index = position;
        final SimpleEditBean bean = data.get(position);
        // The frame comes from the cache, or is decoded right now during binding on a cache miss.
        Bitmap frame = frame(bean);
        if (frame != null) {
            holder.thumb.setImageBitmap(frame);
        } else {
            // A failed decode leaves null, which shows the default logo; because that null is
            // cached, the clip is not decoded again.
            holder.thumb.setImageResource(R.drawable.default_logo_50);
        }
        // The selected state and the background both mark the playing clip.
        holder.thumb.setSelected(position == playIndex);
        holder.thumb.setBackgroundResource(position == playIndex ? R.drawable.image_checked_bg : R.drawable.image_normal_bg);
        // The kept length is end minus start: for example start 2000 and end 9500 pass 7500 to
        // getPlayTime.
        holder.time.setText(HogeVideoUtil.getPlayTime(bean.getEndTick() - bean.getStartTick()));
        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.play(index, bean);
            }
        });
        // In the transition panel the last clip has no button because no clip follows it; with 3
        // clips, buttons show after positions 0 and 1 only.
        boolean showButton = !isTransfer || position < data.size() - 1;
        holder.add.setVisibility(showButton ? View.VISIBLE : View.GONE);
        // A non-zero transferIndex shows the "on" transition icon; the cut panel always shows the
        // "+" icon.
        holder.add.setImageResource(isTransfer
                ? (bean.getTransferIndex() != 0 ? R.drawable.simple_transfer_on : R.drawable.simple_transfer_off)
                : R.drawable.simple_cut_add);
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports index + 1, the slot after this clip: the button after clip 0 reports 1.
                if (listener != null) listener.insert(isTransfer, index + 1);
            }
        });
    }

    private Bitmap frame(SimpleEditBean bean) {
        // The key joins path and start tick, so the same file trimmed to a different start gets
        // its own frame.
        String key = bean.getVideoPath() + "#" + bean.getStartTick();
        // containsKey is used instead of a null check, so a cached null from a failed decode comes
        // back without a retry.
        if (bitmapMap.containsKey(key)) return bitmapMap.get(key);
        Bitmap frame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(bean.getVideoPath());
            // getFrameAtTime takes microseconds, so the tick is multiplied by 1000;
            // OPTION_CLOSEST_SYNC returns the nearest key frame, which can sit slightly off the
            // start.
            frame = retriever.getFrameAtTime(bean.getStartTick() * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception ignored) {
        }
        // The retriever is kept even when opening the file failed, so the caller's release covers
        // every one created.
        retrieverList.add(retriever);
        // The map is static, so every instance shares cached frames and the cache outlives any
        // single adapter.
        bitmapMap.put(key, frame);
        return frame;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }

    static class CutViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView time;
        final ImageView add;

        CutViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.cut_item_iv);
            time = itemView.findViewById(R.id.cut_item_time);
            add = itemView.findViewById(R.id.cut_item_add);
        }
    }
}
