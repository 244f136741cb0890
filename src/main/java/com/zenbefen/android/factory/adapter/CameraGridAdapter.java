/*
 * Shows a photo-picker grid: cell 0 opens the camera, and the other cells show the images in
 * `dataList` in reverse order, each with a selection mark. Selection state lives in the static
 * lists and counter of `Bimp`, not in the adapter. `tempSelectBitmap` holds the current picks, and
 * `max` counts the slots still free. Each bind and each tap reports the pick count through
 * `TextCallbackForHotShot`. Thumbnails load through `BitmapCache`. The shared callback checks each
 * loaded bitmap against the image view's tag, so a recycled cell never shows another cell's
 * picture.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.CameraSelectionActivity;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.images.BitmapCache;
import com.zenbefen.android.factory.images.ImageItem;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.CustomToast;

import java.util.List;

/**
 * 相册拍照图片适配器
 */
public class CameraGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<ImageItem> dataList;
    /**
     * Loads thumbnails for the grid cells and delivers them asynchronously through `callback`.
     */
    private BitmapCache cache;
    /**
     * Receives the number of picked images after every bind of an image cell and after every tap
     * that changes the selection.
     */
    private TextCallbackForHotShot textcallback = null;// 点击加减回调
    /**
     * Joined with "Camera" by `Go2Util.join` to build the target opened from the camera cell.
     */
    private String sign;

    private final String TAG = getClass().getSimpleName();

    public CameraGridAdapter(Context mContext, List<ImageItem> list, String sign) {
        this.sign = sign;
        this.mContext = mContext;
        dataList = list;
        cache = new BitmapCache();
    }

    @Override
    public int getCount() {
        // +1 为第一项的拍照入口
        if (dataList != null) {
            return dataList.size() + 1;
        } else {
            // A null list gives no cells at all, not even the camera cell.
            return 0;
        }

    }

    public void setTextCallbackForHotShot(TextCallbackForHotShot textcallback) {
        this.textcallback = textcallback;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.v_images_groupbuy_item_grid, null);
            holder = new Holder();
            holder.iv = (ImageView) convertView.findViewById(R.id.image);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iv.getLayoutParams();
            // The cell is square, with each side 24% of `Variable.WIDTH`; if that is 1080, each
            // side is (int) 259.2 = 259 px.
            params.height = (int) (Variable.WIDTH * 0.24);
            params.width = (int) (Variable.WIDTH * 0.24);
            holder.iv.setLayoutParams(params);
            holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if (position == 0) {
            ThemeUtil.setImageResource(mContext, holder.iv, R.drawable.pics_camera_shot_bg_2x);
            holder.selected.setVisibility(View.GONE);
            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CameraSelectionActivity.choicePicsList != null) {
                        for (int i = 0; i < CameraSelectionActivity.choicePicsList.size(); i++) {
                            // Calls finish on every entry of `choicePicsList` before moving on.
                            CameraSelectionActivity.choicePicsList.get(i).finish();
                        }
                    }
                    //恢复以前选中的图片
                    Bimp.selectBitmap.clear();
                    if (Bimp.tempSelectBitmap.size() != 0) {
                        for (int j = 0; j < Bimp.tempSelectBitmap.size(); j++) {
                            Bimp.selectBitmap.add(Bimp.tempSelectBitmap.get(j));
                        }
                    }
                    //清空临时选中的图片
                    Bimp.tempSelectBitmap.clear();
                    //调到相册拍照跳转
                    Go2Util.goTo(mContext, Go2Util.join(sign, "Camera", null), "", "", null);
                }
            });
        }
        else {
            // Positions count from the end of the list, one step past the camera cell: with 5
            // items, position 1 shows index 4 and position 5 shows index 0.
            final ImageItem item = dataList.get(dataList.size() - position);
            // The tag records which path this view should now show, and `callback` compares
            // against it.
            holder.iv.setTag(item.imagePath);
            holder.selected.setVisibility(View.VISIBLE);
            cache.displayBmp(holder.iv, item.thumbnailPath, item.imagePath, callback);

            if (Bimp.tempSelectBitmap.size() != 0) {
                // The mark ends up checked if any pick has the same path: a match breaks the loop,
                // and otherwise each miss resets the mark to unchecked.
                for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                    if (item.imagePath.equals(Bimp.tempSelectBitmap.get(i).imagePath)) {
                        item.isSelected = true;
                        ThemeUtil.setImageResource(mContext, holder.selected, R.drawable.common_pics_checked_2x);
                        break;
                    } else {
                        item.isSelected = false;
                        ThemeUtil.setImageResource(mContext, holder.selected, R.drawable.common_pics_uncheck_2x);
                    }
                }

                if (textcallback != null) {
                    textcallback.onListen(Bimp.tempSelectBitmap.size());

                }

            } else {
                item.isSelected = false;
                ThemeUtil.setImageResource(mContext, holder.selected, R.drawable.common_pics_uncheck_2x);
                if (textcallback != null) {
                    textcallback.onListen(Bimp.tempSelectBitmap.size());

                }
            }

            final Holder itemHolder = holder;
            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped first, and the branches below read the new state.
                    item.isSelected = !item.isSelected;
                    if (item.isSelected) {
                        // True only when `max` is 0 or less, meaning no slot is left; the flip is
                        // then undone and nothing is added.
                        if ((Bimp.max - 1) < 0) {
                            CustomToast.showToast(mContext, "图片选择已达上限", 100);
                            item.isSelected = false;
                            return;
                        }

                        item.isSelected = true;
                        ThemeUtil.setImageResource(mContext, itemHolder.selected, R.drawable.common_pics_checked_2x);
                        Bimp.tempSelectBitmap.add(item);
                        // Each pick uses up one slot, and the loop below returns one slot for each
                        // matching entry it removes.
                        Bimp.max = Bimp.max - 1;
                        if (textcallback != null) {
                            textcallback.onListen(Bimp.tempSelectBitmap.size());
                        }
                    } else if (!item.isSelected) {

                        item.isSelected = false;
                        ThemeUtil.setImageResource(mContext, itemHolder.selected, R.drawable.common_pics_uncheck_2x);
                        for (int j = 0; j < Bimp.tempSelectBitmap.size(); j++) {
                            if (item.imagePath.equals(Bimp.tempSelectBitmap.get(j).imagePath)) {
                                // After a removal the loop index still advances, so an entry that
                                // moves into slot `j` is not compared.
                                Bimp.tempSelectBitmap.remove(j);
                                Bimp.max = Bimp.max + 1;
                            }
                        }
                        if (textcallback != null) {
                            textcallback.onListen(Bimp.tempSelectBitmap.size());
                        }
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Shared by all cells. It drops a bitmap unless the view exists, the bitmap exists and the
     * first extra argument equals the view's current tag.
     */
    BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
        @Override
        public void imageLoad(ImageView iv, Bitmap bmp, Object... arg) {
            if (iv == null || bmp == null) {
                Log.e(TAG, "callback, bmp null");
                return;
            }

            // The first extra argument is expected to be a path string; it is matched against the
            // path stored as the view's tag.
            String path = (String) arg[0];
            if (path == null || !path.equals(iv.getTag())) {
                Log.e(TAG, "callback, bmp not match");
                return;
            }
            iv.setImageBitmap(bmp);

        }
    };

    /**
     * Caches the two image views of an inflated cell in the view's tag, so recycled views skip
     * `findViewById`.
     */
    class Holder {
        private ImageView iv;
        private ImageView selected;

    }

    /**
     * Implemented by the screen to show how many images are picked.
     */
    public interface TextCallbackForHotShot {
        public void onListen(int count);
    }
}
