/*
 * Backs a ListView of exposure settings rows built from a list of strings. The row at
 * selectedIndex shows its left and right markers, and update moves that mark and redraws. An empty
 * string becomes a separator row with no text and a short line instead of the full one. Rows are
 * identified only by position: getItem returns null and getItemId returns 0.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.modvideoeditpro.R;
import com.zenbefen.android.util.EmptyUtils;

import java.util.ArrayList;

public class SimpleRecordExposureAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> data;

	/**
	 * Starts at 0, so the first row is marked until update is called.
	 */
	private int selectedIndex = 0;

	public SimpleRecordExposureAdapter(Context mContext,
			ArrayList<String> data) {
		this.mContext = mContext;
		this.data = data;
	}

	/**
	 * No range check: an index outside the list simply leaves no row marked.
	 */
	public void update(int index) {
		this.selectedIndex = index;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ExposureHolder holder = null;

		// Recycled rows reuse the holder stored in the view's tag, so every field below is reset
		// on each call.
		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.simple_record_settings_exposure, null);
			holder = new ExposureHolder();

			holder.leftIv = (ImageView) convertView
					.findViewById(R.id.simple_exposure_left_iv);
			holder.rightIv = (ImageView) convertView
					.findViewById(R.id.simple_exposure_right_iv);
			holder.contentTv = (TextView) convertView
					.findViewById(R.id.simple_exposure_tv);
			holder.shortLine = convertView
					.findViewById(R.id.simple_exposure_line_short);
			holder.line = convertView.findViewById(R.id.simple_exposure_line);

			convertView.setTag(holder);
		} else {
			holder = (ExposureHolder) convertView.getTag();
		}

		final String item_data = data.get(position);
		if (position == selectedIndex) {
			holder.leftIv.setVisibility(View.VISIBLE);
			holder.rightIv.setVisibility(View.VISIBLE);
		} else {
			holder.leftIv.setVisibility(View.INVISIBLE);
			holder.rightIv.setVisibility(View.INVISIBLE);
		}
		// Empty entries swap the full line for the short one, so the two lines are never shown
		// together.
		if (EmptyUtils.isEmpty(item_data)) {
			holder.contentTv.setText("");
			holder.line.setVisibility(View.GONE);
			holder.shortLine.setVisibility(View.VISIBLE);
		} else {
			holder.contentTv.setText(item_data);
			holder.line.setVisibility(View.VISIBLE);
			holder.shortLine.setVisibility(View.GONE);
		}

		return convertView;
	}

	public class ExposureHolder {
		public ImageView leftIv;
		public ImageView rightIv;
		public TextView contentTv;
		public View line;
		public View shortLine;
	}

}
