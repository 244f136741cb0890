/*
 * Lists audio entries (ModHarvestDataBean) using a single holder class for every view type and
 * forwards play taps to an AudioPlayListener. Callers set the sign, main colour and header flag
 * through setSign, and the currently playing index through setCurPos, which redraws all rows. Each
 * bind passes these values and the row position to the holder, so it can style the row and mark
 * the one playing.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.ModHarvestDataBean;
import com.zenbefen.android.factory.views.HarvestStyle2AudioDetailViewHolder;
import com.zenbefen.android.factory.views.HarvestStyle2BaseViewHolder;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;

public class ModHarvestStyle2AudioDetailAdapter extends BaseSimpleRecycleAdapter<HarvestStyle2BaseViewHolder> {
	private String sign;
	private int mainColor;

	// 播放状态
	private boolean isCircleSingle;
	private boolean isAscSort;

	/**
	 * -1 means no row is marked as playing; setCurPos replaces it and redraws every row.
	 */
	private int indexCurPlay = -1;
	private boolean headerEnable;

	public ModHarvestStyle2AudioDetailAdapter(Context context, String sign) {
		super(context);
		this.sign = sign;
	}

	/**
	 * Does not notify the list, so the new sign, colour and header flag appear only on the next
	 * bind.
	 */
	public void setSign(String sign, int mainColor, boolean headerEnable) {
		this.sign = sign;
		this.mainColor = mainColor;
		this.headerEnable = headerEnable;
	}

	public void setPlayInfo(boolean isCircleSingle, boolean isAscSort) {
		this.isCircleSingle = isCircleSingle;
		this.isAscSort = isAscSort;
	}

	public void setCurPos(int indexCurPlay) {
		this.indexCurPlay = indexCurPlay;
		notifyDataSetChanged();
	}

	@Override
	public HarvestStyle2BaseViewHolder getViewHolder(View convertView) {
		return new HarvestStyle2BaseViewHolder(mContext, convertView);
	}

	/**
	 * The view type is ignored; every type gets the same audio detail holder.
	 */
	private HarvestStyle2BaseViewHolder getHolderByViewType(int viewType, ViewGroup parent) {
		HarvestStyle2BaseViewHolder holder = new HarvestStyle2AudioDetailViewHolder(mContext, parent);
		return holder;
	}

	@Override
	public HarvestStyle2BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
		return getHolderByViewType(viewType, parent);
	}

	@Override
	public void onBindViewHolder(HarvestStyle2BaseViewHolder holder, final int position, boolean isItem) {
		super.onBindViewHolder(holder, position, isItem);

		// The holder receives the shared settings, then the playing index and its own position,
		// then the data for this row.
		holder.setSign(sign, mainColor, headerEnable);
		holder.setCurPos(indexCurPlay, position);
		holder.setData((ModHarvestDataBean) items.get(position));
		holder.setAudioPlayListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reads the bean at the position captured during bind when the tap happens;
				// mListener must be set first, otherwise this throws.
				mListener.AudioPlay((ModHarvestDataBean) items.get(position), position);
			}
		});
	}

	@Override
	public int getAdapterItemViewType(int position) {
		ModHarvestDataBean bean = (ModHarvestDataBean) items.get(position);
		if (bean.getIs_have_video() != null && bean.getIs_have_video().equals("1")) {
			return 41;
		} else if (!TextUtils.isEmpty(bean.getCss_id())) {
			// A non-numeric css_id makes Integer.parseInt throw a NumberFormatException.
			return Integer.parseInt(bean.getCss_id());
		} else {
			if (TextUtils.equals("tuji", bean.getModule_id())) {
				return 42;
			} else if (TextUtils.equals("livemedia", bean.getModule_id())) {
				return 21;
			}

		}
		return 40;
	}

	/**
	 * The only receiver of play taps; it is set through setAudioPlayListener.
	 */
	private AudioPlayListener mListener;

	public interface AudioPlayListener {
		public void AudioPlay(ModHarvestDataBean bean, int position);
	}

	public void setAudioPlayListener(AudioPlayListener mListener) {
		this.mListener = mListener;
	}

}
