/*
 * Feeds a grid of color swatches taken from the hoge_video_default_colors resource array, with the
 * first entry's check flag set. Selection is single. It is kept both in colorPosition and in each
 * HogeColorPal's check flag. setSelectedColor and setSelectedPosition set it from code and redraw
 * every item. A tap redraws only the old and new swatches and reports the position and color to
 * OnChooseColorListener. The view holder sizes each swatch from the screen width and the column
 * count.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.bean.HogeColorPal;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modvideoeditpro.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;

public class HogeColorPickerAdapter extends RecyclerView.Adapter<HogeColorPickerAdapter.MyViewHolder> {
    private int columns;
    private Context mContext;
    private ArrayList<HogeColorPal> mDataset;
    /**
     * -1 means no selection has been set or tapped yet, even though item 0's flag starts checked.
     */
    private int colorPosition = -1;
    private OnChooseColorListener onChooseColorListener;

    public HogeColorPickerAdapter(Context ctext, int cols) {
        columns = cols;
        mContext = ctext;
        mDataset = new ArrayList<>();
        TypedArray arrays = mContext.getResources().obtainTypedArray(R.array.hoge_video_default_colors);
        for (int i = 0; i < arrays.length(); i++) {
            // A missing or non-color array entry falls back to 0x000000.
            mDataset.add(new HogeColorPal(arrays.getColor(i, 0x000000), i == 0));
        }
    }

    public void setOnChooseColorListener(OnChooseColorListener onChooseColorListener) {
        this.onChooseColorListener = onChooseColorListener;
    }

    /**
     * Matches by exact int color. With duplicate colors every match is checked and colorPosition
     * ends on the last one; with no match every swatch is unchecked.
     */
    public void setSelectedColor(int color) {
        for (int i = 0; i < mDataset.size(); i++) {
            if (mDataset.get(i).getColor() == color) {
                colorPosition = i;
                mDataset.get(i).setCheck(true);
            } else {
                mDataset.get(i).setCheck(false);
            }
        }
        HogeColorPickerAdapter.this.notifyDataSetChanged();
    }

    //设置默认选中颜色,默认不选中
    public void setSelectedPosition(int pos) {
        for (int i = 0; i < mDataset.size(); i++) {
            if (pos == i) {
                colorPosition = i;
                mDataset.get(i).setCheck(true);
            } else {
                mDataset.get(i).setCheck(false);
            }
        }
        HogeColorPickerAdapter.this.notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.simple_edit_caption_colorpicker_item, parent, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        if (mDataset.get(position).isCheck()) {
            holder.selected_iv.setVisibility(View.VISIBLE);
        } else {
            holder.selected_iv.setVisibility(View.INVISIBLE);
        }
        // SRC_IN keeps the background drawable's shape but fills it with the swatch color.
        holder.colorItem.getBackground().setColorFilter(mDataset.get(position).getColor(), PorterDuff.Mode.SRC_IN);

        // The color is kept in the tag and read back in the click handler, which reports it to the
        // listener.
        holder.colorItem.setTag(mDataset.get(position).getColor());
        holder.colorItem.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Tapping the swatch that is already selected does nothing and does not notify the
                // listener.
                if (colorPosition != position) {
                    if (colorPosition != -1 && colorPosition != position) {
                        mDataset.get(colorPosition).setCheck(false);
                        HogeColorPickerAdapter.this.notifyItemChanged(colorPosition);
                    }

                    colorPosition = position;
                    mDataset.get(position).setCheck(true);
                    HogeColorPickerAdapter.this.notifyItemChanged(colorPosition);
                    if (onChooseColorListener != null) {
                        onChooseColorListener.setOnChooseColorListener(colorPosition, (Integer) v.getTag());
                    }

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView selected_iv;
        ImageView colorItem;
        LinearLayout color_ll;
        LinearLayout color_iv_ll;

        public MyViewHolder(View v) {
            super(v);
            colorItem = (ImageView) v.findViewById(R.id.color);
            color_ll = (LinearLayout) v.findViewById(R.id.color_ll);
            color_iv_ll = (LinearLayout) v.findViewById(R.id.color_corner_bg_ll);

            //给颜色ll宽高赋值
            RelativeLayout.LayoutParams colorll_params = (RelativeLayout.LayoutParams) color_ll.getLayoutParams();
            // Integer division truncates. For example, with WIDTH 1080, columns 6 and toDip
            // returning three times its argument: (1080 - 48 - 144) / 6 = 148, minus 6 gives 142.
            int bg_iv_wh = (Variable.WIDTH - Util.toDip(16) - Util.toDip(8) * columns) / columns - Util.toDip(2);
            colorll_params.height = bg_iv_wh;
            colorll_params.width = bg_iv_wh;
            color_iv_ll.setLayoutParams(colorll_params);

            RelativeLayout.LayoutParams colorLL_params = (RelativeLayout.LayoutParams) color_ll.getLayoutParams();
            // Same cell width minus toDip(4); with the example above, 148 - 12 = 136.
            int colorLL_params_wh = (Variable.WIDTH - Util.toDip(16) - Util.toDip(8) * columns) / columns - Util.toDip(4);
            colorLL_params.height = colorLL_params_wh;
            colorLL_params.width = colorLL_params_wh;
            color_ll.setLayoutParams(colorLL_params);

            //设置选中icon背景大小
            selected_iv = (ImageView) v.findViewById(R.id.selected_iv);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selected_iv.getLayoutParams();
            // The check icon takes the full cell width, 148 in the example, so it frames the
            // smaller swatch.
            int wh = (Variable.WIDTH - Util.toDip(16) - Util.toDip(8) * columns) / columns;
            params.height = wh;
            params.width = wh;
            params.setMargins(0, Util.toDip(4), 0, Util.toDip(4));
            selected_iv.setLayoutParams(params);
        }
    }

    public interface OnChooseColorListener {
        void setOnChooseColorListener(int position, int color);
    }
}
