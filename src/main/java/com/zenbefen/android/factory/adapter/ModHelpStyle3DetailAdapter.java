/*
 * A RecyclerView adapter that renders the reply rows of a help-detail list. Each row can show a
 * video thumbnail, up to three image thumbnails with a total-count badge, the author's avatar,
 * name, time and text, and an adopted marker or an adopt button. Thumbnail widths come from
 * Variable.WIDTH split across the slots that share the row, and heights come from one fixed ratio.
 * Taps open the VideoPlayer or ImageViewer targets built from the style's "uniqueid" sign. A tap
 * on the adopt button goes to the registered AdoptListener, and setAdopt decides whether that
 * button appears at all.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.HelpListDetailBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HelpUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.Map;

public class ModHelpStyle3DetailAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {

    private Context mContext;
    private String sign;
    private int button_color;
    /**
     * Heights are the width divided by 1.67, so a 300px-wide thumbnail is (int)(300 / 1.67) =
     * 179px tall.
     */
    private float image_height_as_width_ratio = 167/100f;
    /**
     * These two width fields are scratch values that each bind overwrites, so they hold no per-row
     * state.
     */
    private int image_width;
    private int video_width;
    /**
     * While false, a reply that is neither recommended nor replied shows no adopt button.
     */
    private boolean isAdopt = false;
    private AdoptListener adoptListener;

    public interface AdoptListener {

        /**
         * Receives the bean of the row whose adopt button was tapped.
         */
        void setOnAdoptListener(HelpListDetailBean helpListDetailBean);

    }

    public void setAdoptListener(AdoptListener adoptListener) {
        this.adoptListener = adoptListener;
    }

    /**
     * Nothing here refreshes the list, so the new value only shows on rows bound after this call.
     */
    public void setAdopt(boolean adopt) {
        isAdopt = adopt;
    }

    /**
     * The sign is the prefix for every Go2Util target this adapter opens, and "#ff7000" is the
     * default passed for the button color.
     */
    public ModHelpStyle3DetailAdapter(Context context, Map<String, String> styleMap) {
        super(context);
        mContext = context;
        sign = ConfigureUtils.getMultiValue(styleMap, "uniqueid", "");
        button_color = ConfigureUtils.getMultiColor(styleMap, "attrs/button_backgroundcolor", "#ff7000");
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }


    /**
     * Only delegates to the base class, so every row shares one view type.
     */
    @Override
    public int getAdapterItemViewType(int position) {
        return super.getAdapterItemViewType(position);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isload) {
        // The isload flag is ignored and the same row layout is always inflated.
        return new RVBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.help3_detail_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean is) {
        super.onBindViewHolder(holder, position, is);
        // A stale or out-of-range position leaves the holder as the base class bound it.
        if (items == null || items.size() <= position) {
            return;
        }
        final HelpListDetailBean helpListDetailBean = (HelpListDetailBean) items.get(position);
        String is_audio = helpListDetailBean.getIs_audio();
        final ArrayList<String> imgUrls = helpListDetailBean.getPic();
        // Holders are recycled, so every branch sets the video block's visibility. It is shown
        // only when is_audio is non-empty and not "1" and an m3u8 URL exists.
        if (!Util.isEmpty(is_audio)) {
            if ("1".equals(is_audio)) {
                holder.setVisibility(R.id.help3_detail_video_rl, View.GONE);
            } else {
                if (!Util.isEmpty(helpListDetailBean.getM3u8())) {
                    holder.setVisibility(R.id.help3_detail_video_rl, View.VISIBLE);
                    if (holder.retrieveView(R.id.help3_detail_video_rl).getLayoutParams() != null) {
                        // The list overload sizes the video as one more slot beside the images:
                        // full width with no images, half width with one image, a third with two
                        // or more.
                        video_width = getPicWidth(imgUrls);
                        holder.retrieveView(R.id.help3_detail_video_rl).getLayoutParams().width = video_width;
                        holder.retrieveView(R.id.help3_detail_video_rl).getLayoutParams().height = getPicHeight(video_width);
                    }
                    // The thumbnail is loaded at the same width and height given to the container.
                    holder.setImageView(R.id.help3_detail_video_list_iv, helpListDetailBean.getVideo_pic(), video_width, getPicHeight(video_width));
                    holder.retrieveView(R.id.help3_detail_video_rl).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // The stream URL is passed to the player under the key "url".
                            bundle.putString("url", helpListDetailBean.getM3u8());
                            Go2Util.goTo(mContext, Go2Util.join(sign, "VideoPlayer", null), "", "", bundle);
                        }
                    });
                } else {
                    holder.setVisibility(R.id.help3_detail_video_rl, View.GONE);
                }
            }
        } else {
            holder.setVisibility(R.id.help3_detail_video_rl, View.GONE);
        }

        // The video's visibility is read back from the view set above, so this block must run
        // after the video block.
        if (imgUrls != null && imgUrls.size() > 0) {

            if (imgUrls.size() == 1) {
                // A visible video takes one slot, so one image shares the row with it at half
                // width. For example, with WIDTH 1080 and dp2px(22.5f) at 67, the width is (1080 -
                // 67) / 2 = 506 and the height is 302.
                if (holder.retrieveView(R.id.help3_detail_video_rl).getVisibility() == View.VISIBLE) {
                    image_width = getPicWidth(2);
                } else {
                    image_width = getPicWidth(1);
                }
                show(imgUrls.get(0), (ImageView) holder.retrieveView(R.id.help3_detail_img_list_iv1), image_width, getPicHeight(image_width));
                holder.setVisibility(R.id.help3_detail_pic_num_tv1, View.VISIBLE);
                holder.setVisibility(R.id.help3_detail_pic_num_tv2, View.GONE);
                holder.setVisibility(R.id.help3_detail_pic_num_tv3, View.GONE);
                // The badge shows the total image count and sits on the last visible thumbnail.
                holder.setTextView(R.id.help3_detail_pic_num_tv1, imgUrls.size() + "");
                holder.setVisibility(R.id.help3_detail_img_list_rl1, View.VISIBLE);
                holder.setVisibility(R.id.help3_detail_img_list_rl2, View.GONE);
                holder.setVisibility(R.id.help3_detail_img_list_rl3, View.GONE);
            } else if (imgUrls.size() == 2) {
                // With a video, two images plus the video fill three slots. Without one, the two
                // images split the row in half.
                if (holder.retrieveView(R.id.help3_detail_video_rl).getVisibility() == View.VISIBLE) {
                    image_width = getPicWidth(3);
                } else {
                    image_width = getPicWidth(2);
                }
                show(imgUrls.get(0), (ImageView) holder.retrieveView(R.id.help3_detail_img_list_iv1), image_width, getPicHeight(image_width));
                show(imgUrls.get(1), (ImageView) holder.retrieveView(R.id.help3_detail_img_list_iv2), image_width, getPicHeight(image_width));
                holder.setVisibility(R.id.help3_detail_pic_num_tv1, View.GONE);
                holder.setVisibility(R.id.help3_detail_pic_num_tv2, View.VISIBLE);
                holder.setVisibility(R.id.help3_detail_pic_num_tv3, View.GONE);
                holder.setTextView(R.id.help3_detail_pic_num_tv2, imgUrls.size() + "");
                holder.setVisibility(R.id.help3_detail_img_list_rl1, View.VISIBLE);
                holder.setVisibility(R.id.help3_detail_img_list_rl2, View.VISIBLE);
                holder.setVisibility(R.id.help3_detail_img_list_rl3, View.GONE);
            } else if (imgUrls.size() >= 3) {
                // With a video shown, only two images fit beside it
                if (holder.retrieveView(R.id.help3_detail_video_rl).getVisibility() == View.VISIBLE) {
                    image_width = getPicWidth(3);
                    show(imgUrls.get(0), (ImageView) holder.retrieveView(R.id.help3_detail_img_list_iv1), image_width, getPicHeight(image_width));
                    show(imgUrls.get(1), (ImageView) holder.retrieveView(R.id.help3_detail_img_list_iv2), image_width, getPicHeight(image_width));
                    holder.setVisibility(R.id.help3_detail_pic_num_tv1, View.GONE);
                    holder.setVisibility(R.id.help3_detail_pic_num_tv2, View.VISIBLE);
                    holder.setVisibility(R.id.help3_detail_pic_num_tv3, View.GONE);
                    // The badge still shows the full count, for example 5, even though only two
                    // thumbnails appear.
                    holder.setTextView(R.id.help3_detail_pic_num_tv2, imgUrls.size() + "");
                    holder.setVisibility(R.id.help3_detail_img_list_rl1, View.VISIBLE);
                    holder.setVisibility(R.id.help3_detail_img_list_rl2, View.VISIBLE);
                    holder.setVisibility(R.id.help3_detail_img_list_rl3, View.GONE);
                } else {
                    // With no video, three thumbnails each take a third of the row, and any
                    // further images are reachable only through the viewer.
                    image_width = getPicWidth(3);
                    show(imgUrls.get(0), (ImageView) holder.retrieveView(R.id.help3_detail_img_list_iv1), image_width, getPicHeight(image_width));
                    show(imgUrls.get(1), (ImageView) holder.retrieveView(R.id.help3_detail_img_list_iv2), image_width, getPicHeight(image_width));
                    show(imgUrls.get(2), (ImageView) holder.retrieveView(R.id.help3_detail_img_list_iv3), image_width, getPicHeight(image_width));
                    holder.setVisibility(R.id.help3_detail_pic_num_tv1, View.GONE);
                    holder.setVisibility(R.id.help3_detail_pic_num_tv2, View.GONE);
                    holder.setVisibility(R.id.help3_detail_pic_num_tv3, View.VISIBLE);
                    holder.setTextView(R.id.help3_detail_pic_num_tv3, imgUrls.size() + "");
                    holder.setVisibility(R.id.help3_detail_img_list_rl1, View.VISIBLE);
                    holder.setVisibility(R.id.help3_detail_img_list_rl2, View.VISIBLE);
                    holder.setVisibility(R.id.help3_detail_img_list_rl3, View.VISIBLE);
                }
            }
        } else {
            // With no images, all three thumbnail containers are hidden.
            holder.setVisibility(R.id.help3_detail_img_list_rl1, View.GONE);
            holder.setVisibility(R.id.help3_detail_img_list_rl2, View.GONE);
            holder.setVisibility(R.id.help3_detail_img_list_rl3, View.GONE);
        }

        // A recommended reply takes precedence over a replied one, and either state hides the
        // adopt button.
        if ("1".equals(helpListDetailBean.getIs_recommend())) {
            holder.setVisibility(R.id.help3_detail_adopt_second_iv, View.VISIBLE);
            holder.setVisibility(R.id.help3_detail_adopt_first_iv, View.GONE);
            holder.setVisibility(R.id.help3_detail_all_reply_tv, View.GONE);
            ThemeUtil.setImageResource((ImageView) holder.retrieveView(R.id.help3_detail_adopt_second_iv), R.drawable.help3_adopt_second);
        } else if ("1".equals(helpListDetailBean.getIs_reply())) {
            holder.setVisibility(R.id.help3_detail_adopt_second_iv, View.GONE);
            holder.setVisibility(R.id.help3_detail_adopt_first_iv, View.VISIBLE);
            holder.setVisibility(R.id.help3_detail_all_reply_tv, View.GONE);
            ThemeUtil.setImageResource((ImageView) holder.retrieveView(R.id.help3_detail_adopt_second_iv), R.drawable.help3_adopt_frist);
        } else {
            holder.setVisibility(R.id.help3_detail_adopt_second_iv, View.GONE);
            holder.setVisibility(R.id.help3_detail_adopt_first_iv, View.GONE);
            // Only rows without either marker can offer the adopt button, and only while adoption
            // is enabled.
            if (isAdopt) {
                holder.setVisibility(R.id.help3_detail_all_reply_tv, View.VISIBLE);
                // The button gets a 9dp stroke background in the configured button color, and its
                // text uses the same color below.
                ThemeUtil.setStrokeBg(holder.retrieveView(R.id.help3_detail_all_reply_tv), button_color, SizeUtils.dp2px(9));
            } else {
                holder.setVisibility(R.id.help3_detail_all_reply_tv, View.GONE);
            }
        }

        holder.setTexColor(R.id.help3_detail_all_reply_tv, button_color);
        // The avatar is loaded at 34dp square, with the default avatar drawable as the fallback.
        holder.setImageView(R.id.help3_detail_all_head_img, helpListDetailBean.getMember_avatar(), SizeUtils.dp2px(34), SizeUtils.dp2px(34), R.drawable.help3_user_info_avatar);
        Util.setText((TextView) holder.retrieveView(R.id.help3_detail_all_name_tv), helpListDetailBean.getMember_name());
        if (!Util.isEmpty(helpListDetailBean.getCreate_time())) {
            // create_time is read as seconds, and appending "000" to the string turns it into
            // milliseconds, so "123" becomes 123000. A non-numeric value makes Long.parseLong
            // throw NumberFormatException.
            holder.setTextView(R.id.help3_detail_all_time_tv, HelpUtil.getRefrshTime(Long.parseLong(helpListDetailBean.getCreate_time() + "000")));
        } else {
            holder.setTextView(R.id.help3_detail_all_time_tv, "");
        }
        holder.setTextView(R.id.help3_detail_content_tv, helpListDetailBean.getContent());

        // Listeners are reattached on every bind and capture this row's list, so a recycled holder
        // opens the current row's images at the tapped index.
        holder.retrieveView(R.id.help3_detail_img_list_iv1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgGoTo(imgUrls, 0);
            }
        });

        holder.retrieveView(R.id.help3_detail_img_list_iv2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgGoTo(imgUrls, 1);
            }
        });

        holder.retrieveView(R.id.help3_detail_img_list_iv3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgGoTo(imgUrls, 2);
            }
        });

        // Without a registered listener, a tap on the adopt button does nothing.
        holder.retrieveView(R.id.help3_detail_all_reply_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adoptListener != null) {
                    adoptListener.setOnAdoptListener(helpListDetailBean);
                }
            }
        });
    }

    /**
     * Copies the URL list into an array and hands it to the image viewer with the index to open
     * first.
     */
    private void imgGoTo(ArrayList<String> imgUrls, int position) {
        String[] urls = new String[imgUrls.size()];
        imgUrls.toArray(urls);
        Bundle bundle = new Bundle();
        bundle.putSerializable("urls", urls);
        bundle.putInt("position", position);
        Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), "", "", bundle);
    }

    /**
     * Sets the target size on the layout params before loading, so the view and the loaded image
     * agree. The view is made visible here because the caller only toggles the containers.
     */
    private void show(String url, ImageView iv, int width, int height) {
        iv.getLayoutParams().width = width;
        iv.getLayoutParams().height = height;
        ImageLoaderUtil.loadingImg(mContext, url, iv, width, height);
        iv.setVisibility(View.VISIBLE);
    }

    /**
     * The cast truncates, so the height is rounded down.
     */
    private int getPicHeight(int width) {
        return (int) (width / image_height_as_width_ratio);
    }

    /**
     * Chooses the video's width from the image count, with margins of 20dp, 22.5dp or 25dp taken
     * off before dividing by the number of slots.
     */
    private int getPicWidth(ArrayList<String> imgUrls) {
        if (imgUrls == null || imgUrls.size() <= 0) {
            return Variable.WIDTH - SizeUtils.dp2px(20);
        } else if (imgUrls.size() >= 2) {
            return (Variable.WIDTH - SizeUtils.dp2px(25)) / 3;
        } else {
            return (Variable.WIDTH - (SizeUtils.dp2px(22.5f))) / 2;
        }
    }

    /**
     * size is the number of slots sharing the row. For example, with WIDTH 1080 and dp2px(25) at
     * 75, size 3 gives (1080 - 75) / 3 = 335px wide and 200px tall. Any size other than 1 or 2
     * gets the three-slot width.
     */
    private int getPicWidth(int size) {
        if (size == 1) {
            return Variable.WIDTH - SizeUtils.dp2px(20);
        } else if (size == 2) {
            return (Variable.WIDTH - (SizeUtils.dp2px(22.5f))) / 2;
        } else {
            return (Variable.WIDTH - SizeUtils.dp2px(25)) / 3;
        }
    }

}
