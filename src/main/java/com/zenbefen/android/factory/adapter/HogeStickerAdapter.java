/*
 * Lists sticker image files found in a storage folder in a one-type RecyclerView. Each cell loads
 * its file with a placeholder logo and keeps the file path in the image's tag. A tap hands that
 * path to OnStickerItemClick and then redraws the whole list. addStickerImages replaces the whole
 * list from HogeVideoUtil.getCaptionsFromSDCard.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modvideoeditpro.R;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.HogeVideoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HogeStickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<String> mImagePathList = new ArrayList<>();
	private Context mContext;
    private OnStickerItemClick mOnStickerItemClick;
    public HogeStickerAdapter(Context context) {
		mContext = context;
	}

    public void setOnStickerItemClick(OnStickerItemClick onStickerItemClick){
        this.mOnStickerItemClick = onStickerItemClick;
    }
	@Override
	public int getItemCount() {
		return mImagePathList.size();
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_edit_caption_item, parent, false);
		ImageHolder holer = new ImageHolder(v);

		return holer;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final ImageHolder imageHoler = (ImageHolder) holder;
		final String path = mImagePathList.get(position);
        // The border is hidden on every bind, so no cell is drawn as selected.
        imageHoler.sticker_border.setVisibility(View.INVISIBLE);
		ImageLoaderUtil.loadingImg(mContext, new File(path), imageHoler.image, R.drawable.default_logo_50);
		// The click handler reads the path back from this tag, not from the bound position.
		imageHoler.image.setTag(path);
		imageHoler.image.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View view) {
                String data = (String) view.getTag();
                if(mOnStickerItemClick != null){
                    mOnStickerItemClick.selectedStickerItem(data);
                }
                // A full refresh follows every tap, even though no per-item state changes here.
                HogeStickerAdapter.this.notifyDataSetChanged();
            }
		});
	}

	/**
	 * Clears the old list, then swaps in the list returned for the folder, so earlier stickers
	 * never remain.
	 */
	public void addStickerImages(String folder) {
		mImagePathList.clear();
		mImagePathList = HogeVideoUtil.getCaptionsFromSDCard(folder);
		notifyDataSetChanged();
	}

	public class ImageHolder extends RecyclerView.ViewHolder {
		public ImageView image;
        public ImageView sticker_border;

		public ImageHolder(View convertView) {
			super(convertView);

			image = (ImageView) convertView.findViewById(R.id.sticker_img);
            sticker_border = (ImageView) convertView.findViewById(R.id.sticker_border);
		}
	}
    public interface OnStickerItemClick {
        void selectedStickerItem(String imgPath);
    }
}
