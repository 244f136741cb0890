/*
 * Shows a list of image paths that appendData supplies whole. Slot 0 always draws the add icon,
 * whatever its path holds, and the other slots load their file. The highlight comes only from the
 * selected index passed to appendData. A click does not move it but only reports the position and
 * path to the listener, so the host must call appendData again to change the mark.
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

import java.io.File;
import java.util.ArrayList;

/** The watermark row: slot 0 picks an image from the gallery, the others are recent images. */
public class SimpleWaterMarkAdapter extends RecyclerView.Adapter<SimpleWaterMarkAdapter.Holder> {
    public interface WaterMarkAdapterClickListener {
        void onClick(int position, String waterMarkPath);
    }

    private final Context mContext;
    private final WaterMarkAdapterClickListener listener;
    private final ArrayList<String> paths = new ArrayList<>();
    private int selected;

    public SimpleWaterMarkAdapter(Context context, WaterMarkAdapterClickListener listener) {
        mContext = context;
        this.listener = listener;
    }

    /**
     * Replaces the list rather than adding to it. The old paths are cleared first, and selected is
     * taken as given, so it should index the new list.
     */
    public void appendData(ArrayList<String> waterMarkPaths, int selected) {
        paths.clear();
        paths.addAll(waterMarkPaths);
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.simple_edit_water_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final int index = position;
        final String path = paths.get(position);
        if (position == 0) {
            holder.image.setImageResource(R.drawable.simple_water_add);
        } else {
            ImageLoaderUtil.loadingImg(mContext, new File(path), holder.image, R.drawable.default_logo_50);
        }
        // Slot 0 never gets the checked background, even when selected is 0, so a selection of 0
        // marks no row.
        holder.image.setBackgroundResource(position == selected && position != 0 ? R.drawable.image_checked_bg : R.drawable.image_normal_bg);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot 0 also reports its path, so the listener tells the add button from an image
                // by position.
                if (listener != null) listener.onClick(index, path);
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.water_item_iv);
        }
    }
}
