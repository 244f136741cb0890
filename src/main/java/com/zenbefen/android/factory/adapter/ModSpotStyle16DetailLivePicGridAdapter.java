/*
 * Binds a list of ImageData entries into grid cells of one fixed width and height, marks entries
 * titled "video" with an overlay icon, and sends each tap to one of three destinations. getCount
 * and getView read the adapter's own copy of material, while the tap handler also reads
 * picsUrlList, sign and the sizes given to the constructor. A tap on a video entry opens the
 * VideoFullPlay screen with the cell's on-screen position; otherwise a non-empty aid link is
 * followed, and failing that the image viewer opens on picsUrlList at the tapped position. Cells
 * are recycled through ViewHolder tags.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpotUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.ArrayList;

public class ModSpotStyle16DetailLivePicGridAdapter extends BaseAdapter {

    /**
     * width and height are applied to every cell's image view and are also passed to the image
     * loader and the video screen, so all cells share one size.
     */
    private int width;
    private int height;
    private Context mContext;
    private String sign;
    /**
     * The viewer receives this list and is opened at the grid position, so it must line up entry
     * for entry with material for the tapped picture to open.
     */
    private ArrayList<String> picsUrlList = new ArrayList<>();
    /**
     * Filled by addAll in the constructor, so later changes to the caller's list do not change
     * getCount.
     */
    private ArrayList<ImageData> material = new ArrayList<>();


    public ModSpotStyle16DetailLivePicGridAdapter(Context mContext, String sign, ArrayList<String> picsUrlList, ArrayList<ImageData> material, int width, int height) {
        this.mContext = mContext;
        this.sign = sign;
        // Assigned, not copied, unlike material on the next line, so later edits by the caller
        // show up when a tap builds the url array.
        this.picsUrlList = picsUrlList;
        this.material.addAll(material);
        this.width = width;
        this.height = height;
    }

    @Override
    public int getCount() {
        // Row count comes from material only; the size of picsUrlList has no effect on it.
        return material.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent; both views are found once and kept in the tag so recycled
            // cells skip findViewById.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.spot16_detail1_live_item_img_layout, null);
            holder.imageView = convertView.findViewById(R.id.spot11_detail1_live_item_img);
            holder.videoSign = convertView.findViewById(R.id.spot11_detail1_live_item_video_sign);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ImageData imageData = material.get(position);
        if (imageData != null) {
            // Visibility is set in both branches because a recycled cell may still show the sign
            // from a video entry bound earlier.
            if (TextUtils.equals(imageData.getTitle(), "video")) {
                holder.videoSign.setVisibility(View.VISIBLE);
            } else {
                holder.videoSign.setVisibility(View.GONE);
            }
            // The cast requires the image view's parent in the item layout to be a RelativeLayout,
            // otherwise it throws ClassCastException; the size is reset on every bind so recycled
            // cells match the constructor's size.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
            params.width = width;
            params.height = height;
            holder.imageView.setLayoutParams(params);
            SpotUtil.loadImage(mContext, imageData, holder.imageView, width, height, ImageLoaderUtil.loading_400);
        }

        // holder is assigned in two branches, so it is not effectively final and the anonymous
        // listener cannot capture it; this final copy is what the click handler reads.
        final ViewHolder finalHolder = holder;
        holder.imageView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Same title test as the video sign, so only cells showing the sign open the
                // player.
                if (TextUtils.equals(imageData.getTitle(), "video")) {
                    String pic_url = imageData.getUrl();
                    String url = imageData.getContent();
                    try {
                        int left = 0;
                        int top = 0;
                        int[] location = new int[2];
                        // Position is read at tap time, not bind time, so scrolling after the bind
                        // does not skew it; a cell drawn at (24, 610) sends "24" and "610".
                        finalHolder.imageView.getLocationOnScreen(location);
                        left = location[0];
                        top = location[1];
                        // Every value, numbers included, goes in as a string, and isvideo is the
                        // text "true".
                        Bundle mBundle = new Bundle();
                        mBundle.putString("left", String.valueOf(left));
                        mBundle.putString("top", String.valueOf(top));
                        mBundle.putString("width", String.valueOf(width));
                        mBundle.putString("height", String.valueOf(height));
                        mBundle.putString("isvideo", "true");
                        mBundle.putString("url", url);
                        mBundle.putString("pic_url", pic_url);
                        // Failures while measuring or launching are printed and swallowed, and the
                        // return below still keeps the link and viewer branches from running.
                        Go2Util.startDetailActivity(mContext, "", "VideoFullPlay", null, mBundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // For non-video entries the aid link takes precedence over the image viewer.
                if (!Util.isEmpty(imageData.getAid_link())) {
                    Go2Util.goTo(mContext, "", imageData.getAid_link(), "", null);
                } else {
                    // toArray into a presized array gives the String[] that putStringArray needs;
                    // tapping the third cell sends position 2.
                    String[] pic_url_list = new String[picsUrlList.size()];
                    picsUrlList.toArray(pic_url_list);
                    Bundle bundle = new Bundle();
                    bundle.putStringArray("urls", pic_url_list);
                    bundle.putInt("position", position);
                    bundle.putBoolean("noWifiShowPic", true);
                    // The viewer route is built by joining sign with "ImageViewer".
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), null, null, bundle);
                }

            }
        });

        return convertView;
    }

    public class ViewHolder {
        ImageView imageView;
        ImageView videoSign;
    }
}
