/*
 * Binds each HelpListDetailBean reply into a help2_detail_list_item row, laying out an optional
 * video tile and up to three picture tiles, an adopt/recommend badge or adopt button, plus avatar,
 * name, relative time and content. onBindViewHolder decides video visibility first, because the
 * picture widths then depend on whether the video tile is showing. Both getPicWidth overloads
 * split Variable.WIDTH into one, two or three columns, and getPicHeight turns any width into a
 * height with the fixed ratio. Taps go out through Go2Util to the "VideoPlayer" or "ImageViewer"
 * target under the module sign, or to the AdoptListener.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.HelpListDetailBean;
import com.zenbefen.android.factory.modhelpstyle2.R;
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

/**
 * Column widths are kept in instance fields that every bind overwrites, so their values only hold
 * for the row currently being bound.
 */
public class ModHelpStyle2DetailAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {

    private Context mContext;
    /**
     * Module uniqueid, read once in the constructor and used as the first part of every
     * Go2Util.join navigation target.
     */
    private String sign;
    private int video_width;
    private int image_width;
    /**
     * Divisor used by getPicHeight: a 334 px wide tile gets a height of (int)(334 / 1.67) = 200
     * px.
     */
    private float image_height_as_width_ratio = 1.67f;//图片宽/高
    /**
     * Stays false until setAdopt(true), and is only read while binding rows that are neither
     * recommended nor replied.
     */
    private boolean isAdopt=false;
    /**
     * Colour int parsed from the module config; it becomes both the adopt button's text colour and
     * its stroke colour.
     */
    private int button_color;//按钮颜色
    private AdoptListener adoptListener;

    /**
     * Callback for the adopt button; it receives the bean of the tapped row.
     */
    public interface  AdoptListener{
        public void setOnAdoptListener(HelpListDetailBean bean);
    }

    public void setAdoptListener(AdoptListener adoptListener) {
        this.adoptListener = adoptListener;
    }

    public void setAdopt(boolean adopt) {
        isAdopt = adopt;
    }

    /**
     * Missing config keys fall back to an empty sign and the colour #ff7000.
     */
    public ModHelpStyle2DetailAdapter(Context context, Map<String, String> module_data) {
        super(context);
        mContext = context;
        sign = ConfigureUtils.getMultiValue(module_data, "uniqueid", "");
        button_color= ConfigureUtils.getMultiColor(module_data,"attrs/button_backgroundcolor","#ff7000");
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // Delegates to the base class, so this adapter adds no view types of its own.
        return super.getAdapterItemViewType(position);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // The same row layout is inflated whatever viewType or isItem is.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.help2_detail_list_item, parent, false);
        return new RVBaseViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        // Positions past the end of items, or a null list, leave the holder exactly as it was
        // bound before.
        if (items != null && items.size() > position) {
            final HelpListDetailBean helpListDetailBean = (HelpListDetailBean) items.get(position);
            String isAudio = helpListDetailBean.getIs_audio();
            final  ArrayList<String> imgUrls = helpListDetailBean.getPic();
            // The video tile shows only when is_audio is non-empty, is not "1", and an m3u8 URL
            // exists; every other combination hides it.
            if (!Util.isEmpty(isAudio)) {
                if ("1".equals(isAudio)) {
                    holder.setVisibility(R.id.help2_detail_video_rl, View.GONE);
                } else {
                    if (!Util.isEmpty(helpListDetailBean.getM3u8())) {
                        holder.setVisibility(R.id.help2_detail_video_rl, View.VISIBLE);
                        // If the layout params are null, video_width is not recomputed here and
                        // keeps the value from an earlier bind (0 before any).
                        if (holder.retrieveView(R.id.help2_detail_video_rl).getLayoutParams() != null) {
                            // The video takes the width of the pictures it sits beside: none gives
                            // full width, one gives a half, two or more give a third.
                            video_width = getPicWidth(imgUrls);
                            holder.retrieveView(R.id.help2_detail_video_rl).getLayoutParams().width = video_width;//视频宽
                            holder.retrieveView(R.id.help2_detail_video_rl).getLayoutParams().height = getPicHeight(video_width);

                        }
                        holder.setImageView(R.id.help2_detail_video_list_iv, helpListDetailBean.getVideo_pic(), video_width, getPicHeight(video_width));//视频

                        // The listener is set again on every bind, so it captures this row's m3u8
                        // URL and passes it as "url" to the VideoPlayer target.
                        holder.retrieveView(R.id.help2_detail_video_rl).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("url", helpListDetailBean.getM3u8());
                                Go2Util.goTo(mContext, Go2Util.join(
                                        sign, "VideoPlayer", null), "", "", bundle);
                            }
                        });
                    } else {
                        holder.setVisibility(R.id.help2_detail_video_rl, View.GONE);
                    }
                }
            } else {
                holder.setVisibility(R.id.help2_detail_video_rl, View.GONE);
            }

            // Every branch sets all three picture containers and all three count labels, since a
            // reused holder may still carry another row's visibility.
            if (imgUrls != null && imgUrls.size() > 0) {
                if (imgUrls.size() == 1) {//一张图片
                    /**
                     * 1、有无视频
                     * 2、有无图片
                     * 3、图片数量3的限定
                     */
                    if (holder.retrieveView(R.id.help2_detail_video_rl).getVisibility() == View.VISIBLE) {
                        // With the video visible, the lone picture takes the second half column;
                        // without video it spans full width.
                        image_width = getPicWidth(2);

                    } else {
                        image_width = getPicWidth(1);
                    }
                    show(imgUrls.get(0), (ImageView) holder.retrieveView(R.id.help2_detail_img_list_iv1), image_width, getPicHeight(image_width));

                    // The count label sits on the last visible tile and always shows the total
                    // list size, e.g. "1" here.
                    holder.setVisibility(R.id.help2_detail_pic_num_tv1, View.VISIBLE);
                    holder.setVisibility(R.id.help2_detail_pic_num_tv2, View.GONE);
                    holder.setVisibility(R.id.help2_detail_pic_num_tv3, View.GONE);
                    holder.setTextView(R.id.help2_detail_pic_num_tv1, "" + imgUrls.size());
                    holder.setVisibility(R.id.help2_detail_img_list_rl1, View.VISIBLE);
                    holder.setVisibility(R.id.help2_detail_img_list_rl2, View.GONE);
                    holder.setVisibility(R.id.help2_detail_img_list_rl3, View.GONE);

                } else if (imgUrls.size() == 2) {//两张图片
                    if (holder.retrieveView(R.id.help2_detail_video_rl).getVisibility() == View.VISIBLE) {
                        // Video plus two pictures makes three columns; two pictures alone split
                        // the row in halves.
                        image_width = getPicWidth(3);

                    } else {
                        image_width = getPicWidth(2);
                    }
                    show(imgUrls.get(0), (ImageView) holder.retrieveView(R.id.help2_detail_img_list_iv1), image_width, getPicHeight(image_width));
                    show(imgUrls.get(1), (ImageView) holder.retrieveView(R.id.help2_detail_img_list_iv2), image_width, getPicHeight(image_width));
                    holder.setVisibility(R.id.help2_detail_pic_num_tv1, View.GONE);
                    holder.setVisibility(R.id.help2_detail_pic_num_tv2, View.VISIBLE);
                    holder.setVisibility(R.id.help2_detail_pic_num_tv3, View.GONE);
                    holder.setTextView(R.id.help2_detail_pic_num_tv2, "" + imgUrls.size());
                    holder.setVisibility(R.id.help2_detail_img_list_rl1, View.VISIBLE);
                    holder.setVisibility(R.id.help2_detail_img_list_rl2, View.VISIBLE);
                    holder.setVisibility(R.id.help2_detail_img_list_rl3, View.GONE);

                } else if (imgUrls.size() >= 3) {//三张及以上图片
                    // Video plus two pictures already fills three columns, so the third picture is
                    // dropped and tile 2 shows the full count, e.g. "5" for five URLs.
                    if (holder.retrieveView(R.id.help2_detail_video_rl).getVisibility() == View.VISIBLE) {//图片加视频，只显示两张
                        image_width = getPicWidth(3);
                        show(imgUrls.get(0), (ImageView) holder.retrieveView(R.id.help2_detail_img_list_iv1), image_width, getPicHeight(image_width));
                        show(imgUrls.get(1), (ImageView) holder.retrieveView(R.id.help2_detail_img_list_iv2), image_width, getPicHeight(image_width));
                        holder.setVisibility(R.id.help2_detail_pic_num_tv1, View.GONE);
                        holder.setVisibility(R.id.help2_detail_pic_num_tv2, View.VISIBLE);
                        holder.setVisibility(R.id.help2_detail_pic_num_tv3, View.GONE);
                        holder.setTextView(R.id.help2_detail_pic_num_tv2, "" + imgUrls.size());
                        holder.setVisibility(R.id.help2_detail_img_list_rl1, View.VISIBLE);
                        holder.setVisibility(R.id.help2_detail_img_list_rl2, View.VISIBLE);
                        holder.setVisibility(R.id.help2_detail_img_list_rl3, View.GONE);

                    } else {//只有图片，显示三张
                        // Example with Variable.WIDTH 1080 and dp2px(25) = 75: each tile is (1080
                        // - 75) / 3 = 335 px wide and 335 / 1.67 -> 200 px high.
                        image_width = getPicWidth(3);
                        show(imgUrls.get(0), (ImageView) holder.retrieveView(R.id.help2_detail_img_list_iv1), image_width, getPicHeight(image_width));
                        show(imgUrls.get(1), (ImageView) holder.retrieveView(R.id.help2_detail_img_list_iv2), image_width, getPicHeight(image_width));
                        show(imgUrls.get(2), (ImageView) holder.retrieveView(R.id.help2_detail_img_list_iv3), image_width, getPicHeight(image_width));
                        holder.setVisibility(R.id.help2_detail_pic_num_tv1, View.GONE);
                        holder.setVisibility(R.id.help2_detail_pic_num_tv2, View.GONE);
                        holder.setVisibility(R.id.help2_detail_pic_num_tv3, View.VISIBLE);
                        holder.setTextView(R.id.help2_detail_pic_num_tv3, "" + imgUrls.size());
                        holder.setVisibility(R.id.help2_detail_img_list_rl1, View.VISIBLE);
                        holder.setVisibility(R.id.help2_detail_img_list_rl2, View.VISIBLE);
                        holder.setVisibility(R.id.help2_detail_img_list_rl3, View.VISIBLE);
                    }

                }
            } else {//没有图片
                holder.setVisibility(R.id.help2_detail_img_list_rl1, View.GONE);
                holder.setVisibility(R.id.help2_detail_img_list_rl2, View.GONE);
                holder.setVisibility(R.id.help2_detail_img_list_rl3, View.GONE);
            }

            // "1".equals is null-safe, and is_recommend takes precedence, so a row flagged both
            // recommended and replied shows only the recommend badge.
            if ("1".equals(helpListDetailBean.getIs_recommend())) {//推荐
                holder.setVisibility(R.id.help2_detail_adopt_second_iv, View.VISIBLE);
                holder.setVisibility(R.id.help2_detail_adopt_first_iv, View.GONE);
                holder.setVisibility(R.id.help2_detail_all_reply_tv, View.GONE);
                ((ImageView) holder.retrieveView(R.id.help2_detail_adopt_second_iv)).setImageResource(R.drawable.help2_adopt_second);

            } else if ("1".equals(helpListDetailBean.getIs_reply())) {//被采纳
                holder.setVisibility(R.id.help2_detail_adopt_second_iv, View.GONE);
                holder.setVisibility(R.id.help2_detail_adopt_first_iv, View.VISIBLE);
                holder.setVisibility(R.id.help2_detail_all_reply_tv, View.GONE);
                ((ImageView) holder.retrieveView(R.id.help2_detail_adopt_second_iv)).setImageResource(R.drawable.help2_adopt_frist);
            }else {
                holder.setVisibility(R.id.help2_detail_adopt_second_iv, View.GONE);
                holder.setVisibility(R.id.help2_detail_adopt_first_iv, View.GONE);
                // The adopt button appears only on rows that carry neither flag, and only when
                // adopting is enabled.
                if (isAdopt){//判断是否开启采纳
                    holder.setVisibility(R.id.help2_detail_all_reply_tv, View.VISIBLE);
                    // Draws a stroked background in the module colour with a 9 dp radius value.
                    ThemeUtil.setStrokeBg(holder.retrieveView(R.id.help2_detail_all_reply_tv), button_color, SizeUtils.dp2px(9.0f));

                }else {
                    holder.setVisibility(R.id.help2_detail_all_reply_tv, View.GONE);

                }

            }
            // Applied on every bind, whether or not the button is visible.
            holder.setTexColor(R.id.help2_detail_all_reply_tv,button_color);
            // The avatar loads at 34 x 34 dp, and help2_user_info_avatar is passed as the fallback
            // drawable.
            holder.setImageView(R.id.help2_detail_all_head_img, helpListDetailBean.getMember_avatar(), SizeUtils.dp2px(34), SizeUtils.dp2px(34), R.drawable.help2_user_info_avatar);
            Util.setText((TextView) holder.retrieveView(R.id.help2_detail_all_name_tv), helpListDetailBean.getMember_name());
            if (!Util.isEmpty(helpListDetailBean.getCreate_time())) {
                // create_time is taken as seconds; appending "000" turns it into milliseconds
                // before parsing, e.g. "1500000000" -> 1500000000000.
                holder.setTextView(R.id.help2_detail_all_time_tv, HelpUtil.getRefrshTime(Long.parseLong(helpListDetailBean.getCreate_time() + "000")));
            } else {
                // Clears the time so a reused holder does not keep a previous row's timestamp.
                holder.setTextView(R.id.help2_detail_all_time_tv, "");
            }
            holder.setTextView(R.id.help2_detail_content_tv, helpListDetailBean.getContent());


            // Each picture listener captures this row's full URL list and its own index, so the
            // viewer opens at the tapped picture.
            holder.retrieveView(R.id.help2_detail_img_list_iv1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgGoTo(imgUrls, 0);
                }
            });
            holder.retrieveView(R.id.help2_detail_img_list_iv2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgGoTo(imgUrls, 1);
                }
            });
            holder.retrieveView(R.id.help2_detail_img_list_iv3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgGoTo(imgUrls, 2);
                }
            });
            holder.retrieveView(R.id.help2_detail_all_reply_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener registered, taps on the adopt button do nothing.
                    if (adoptListener!=null){
                        adoptListener.setOnAdoptListener(helpListDetailBean);
                    }
                }
            });


        }

    }

    /**
     * Copies the list into a String[] because the bundle stores the URLs as a Serializable under
     * "urls", together with the start "position".
     */
    private void imgGoTo(ArrayList<String> imgUrls, int position) {
        String[] pics = new String[imgUrls.size()];
        imgUrls.toArray(pics);
        Bundle bundle = new Bundle();
        bundle.putSerializable("urls", pics);
        bundle.putInt("position", position);
        Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), "", "", bundle);

    }

    /**
     * Layout params are sized before loading, so the view and the loader request share the same
     * pixel size; the view is then forced visible.
     */
    private void show(String url, ImageView imageView, int picWidth, int picHieht) {
        imageView.getLayoutParams().width = picWidth;
        imageView.getLayoutParams().height = picHieht;
        ImageLoaderUtil.loadingImg(mContext, url, imageView, picWidth, picHieht);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * The cast truncates toward zero, so a 100 px width gives (int)(59.88) = 59 px.
     */
    private int getPicHeight(int width) {
        int item_height = (int) (width / image_height_as_width_ratio);
        return item_height;
    }

    /**
     * The width is chosen for the video tile from the picture count: two or more pictures leave a
     * third of the row, one leaves a half, and a null or empty list gives the full row minus 20
     * dp.
     */
    private int getPicWidth(ArrayList<String> picList) {
        int item_width = 0;
        if (picList != null && picList.size() > 0) {
            if (picList.size() >= 2) {//有多张图片
                // The 25 dp subtracted before dividing by three is larger than the 22.5 dp used
                // for halves and the 20 dp used for a full row.
                item_width = (Variable.WIDTH - SizeUtils.dp2px(25)) / 3;
            } else {//有一张图片
                item_width = (Variable.WIDTH - SizeUtils.dp2px(22.5f)) / 2;
            }
        } else {
            item_width = Variable.WIDTH - SizeUtils.dp2px(20);
        }
        return item_width;
    }


    /**
     * Maps a column count to a tile width; any value other than 1 or 2, including 0 or a negative
     * number, falls through to the third-width case.
     */
    private int getPicWidth(int picNum) {
        int item_width = 0;
        if (picNum == 1) {//有一张
            item_width = Variable.WIDTH - SizeUtils.dp2px(20);
        } else if (picNum == 2) {//有两张
            item_width = (Variable.WIDTH - SizeUtils.dp2px(22.5f)) / 2;
        } else {//有n张
            item_width = (Variable.WIDTH - SizeUtils.dp2px(25)) / 3;
        }
        return item_width;
    }


}
