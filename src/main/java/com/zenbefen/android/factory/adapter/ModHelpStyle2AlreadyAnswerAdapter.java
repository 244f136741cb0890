/*
 * Binds a list of help questions, each possibly already answered, into list rows. The constructor
 * reads the page's unique id and button colour from the module configuration map. onBindViewHolder
 * fills each row in a fixed order: the reply block, the asker's header, the video area, and then
 * the picture strip, whose layout depends on whether the video area ended up visible. The private
 * width and height helpers size the video and pictures from the screen width. The unique id is
 * joined into route names so that clicking a row opens the matching detail page.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.HelpListDetailBean;
import com.zenbefen.android.factory.modhelpstyle2.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.HelpExpandableTextView;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.Map;

public class ModHelpStyle2AlreadyAnswerAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    /**
     * Kept so the click listener and image loading can reach the screen's context after binding
     * has finished.
     */
    private Context mContext;
    /**
     * The module's "uniqueid" value, or an empty string when it is absent. Go2Util.join prefixes
     * it to page names when building navigation targets.
     */
    private String sign;
    /**
     * A width is divided by this to get a height, so pictures are drawn wider than tall. For
     * example, 600 px wide gives 600 / 1.67 = 359.28, which is truncated to 359 px.
     */
    private float image_height_as_width_ratio = 1.67F;
    /**
     * video_width and image_width are fields rather than locals, so each holds the value computed
     * by the most recent bind that assigned it.
     */
    private int button_color,video_width,image_width;

    public ModHelpStyle2AlreadyAnswerAdapter(Context mContext, Map<String, String> module_data) {
        super(mContext);
        this.mContext = mContext;
        sign = ConfigureUtils.getMultiValue(module_data, "uniqueid", "");
        // Falls back to "#ff7000" when the module data has no button background colour. The colour
        // is used later for the expand/collapse text of the reply.
        button_color = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ff7000");
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // Delegates unchanged, so every row uses the single layout that onCreateViewHolder
        // inflates whatever the view type.
        return super.getAdapterItemViewType(position);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.help2_already_answer_list_item, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        // Guards against positions past the end of the list, or a null list, so header or footer
        // positions handled by the base class bind nothing here.
        if (items != null && items.size() > position) {
            final HelpListDetailBean helpListDetailBean = (HelpListDetailBean) items.get(position);
            // The whole reply block is shown only when the reply text is non-empty. Otherwise it
            // is hidden, so a recycled row never keeps a previous item's reply.
            if (!Util.isEmpty(helpListDetailBean.getReply())) {//有回复
                holder.setVisibility(R.id.help2_already_answer_subscribe_ll, View.VISIBLE);
                holder.setImageView(R.id.help2_already_answer_subscribe_user_civ, helpListDetailBean.getReplyAvatar(), SizeUtils.dp2px(20), SizeUtils.dp2px(20), R.drawable.help2_user_info_avatar);
                holder.setTextView(R.id.help2_already_answer_subscribe_name_tv, helpListDetailBean.getReplyUserName());
                if (!Util.isEmpty(helpListDetailBean.getReplyTime())) {
                    // The reply time is a seconds string. Appending "000" turns it into
                    // milliseconds before formatting as yyyy-MM-dd; for example "1500000000"
                    // becomes 1500000000000.
                    holder.setTextView(R.id.help2_already_answer_subscribe_time_tv, DataConvertUtil.getRefrshTime(ConvertUtils.toLong(helpListDetailBean.getReplyTime() + "000"), "yyyy-MM-dd") + " 回复");
                } else {
                    holder.setTextView(R.id.help2_already_answer_subscribe_time_tv, "");
                }
                HelpExpandableTextView expand_tv = (HelpExpandableTextView) holder.retrieveView(R.id.help2_already_answer_subscribe_content_tv);
                // The padding and colour are set on every bind because the view is reused across
                // items.
                expand_tv.setExpand_horizontal_padding(0);
                expand_tv.setExpand_vertical_padding(SizeUtils.dp2px(8));
                expand_tv.setExpandTextColor(button_color);
                expand_tv.setText(helpListDetailBean.getReply());//文本
            } else {
                holder.setVisibility(R.id.help2_already_answer_subscribe_ll, View.GONE);
            }

            String isAudio = helpListDetailBean.getIs_audio();

            holder.setImageView(R.id.help2_already_answer_user_civ, helpListDetailBean.getMember_avatar(), SizeUtils.dp2px(20), SizeUtils.dp2px(20), R.drawable.help2_user_info_avatar);
            holder.setTextView(R.id.help2_already_answer_name_tv, helpListDetailBean.getMember_name());
            if (!Util.isEmpty(helpListDetailBean.getCreate_time())) {
                // The same seconds-to-milliseconds conversion as the reply time, labelled as the
                // time the question was asked.
                holder.setTextView(R.id.help2_already_answer_time_tv, DataConvertUtil.getRefrshTime(ConvertUtils.toLong(helpListDetailBean.getCreate_time() + "000"), "yyyy-MM-dd") + " 提问");
            } else {
                holder.setTextView(R.id.help2_already_answer_time_tv, "");
            }
            holder.setTextView(R.id.help2_already_answer_title_tv, helpListDetailBean.getTitle());

            ArrayList<String> imgUrls = helpListDetailBean.getPic();
            // The video area is visible only when is_audio is non-empty, is not "1" and an m3u8
            // value exists. Every other case hides it, which the picture layout below depends on.
            if (!Util.isEmpty(isAudio)) {
                if ("1".equals(isAudio)) {
                    holder.setVisibility(R.id.help2_already_answer_video_rl, View.GONE);//语音回答，隐藏视频区域
                } else {
                    if (!Util.isEmpty(helpListDetailBean.getM3u8())) {
                        holder.setVisibility(R.id.help2_already_answer_video_rl, View.VISIBLE);

                        if (holder.retrieveView(R.id.help2_already_answer_video_rl).getLayoutParams() != null) {
                            // The video width depends on how many pictures share the row: two or
                            // more give a third of the usable width, one gives half, and none
                            // gives the full width.
                            video_width = getPicWidth(imgUrls);
                            holder.retrieveView(R.id.help2_already_answer_video_rl).getLayoutParams().width = video_width;
                            holder.retrieveView(R.id.help2_already_answer_video_rl).getLayoutParams().height = getPicHeight(video_width);
                        }
                        // Uses video_width even when the layout params were null, in which case
                        // the field still holds the width from an earlier bind.
                        holder.setImageView(R.id.help2_already_answer_video_list_iv, helpListDetailBean.getVideo_pic(), video_width, getPicHeight(video_width));
                    } else {
                        holder.setVisibility(R.id.help2_already_answer_video_rl, View.GONE);
                    }
                }
            } else {
                holder.setVisibility(R.id.help2_already_answer_video_rl, View.GONE);
            }

            // The picture strip has three slots (rl1 to rl3), each with a count label (tv1 to
            // tv3). Only the label on the last visible slot is shown, and it shows the total
            // number of pictures, not that slot's index.
            if (imgUrls != null && imgUrls.size() > 0) {
                if (imgUrls.size() == 1) {
                    // This check reads the video visibility set above, so the video block must be
                    // bound first. When a video takes a slot, the picture uses one column narrower
                    // than its own count.
                    if (holder.retrieveView(R.id.help2_already_answer_video_rl).getVisibility() == View.VISIBLE) {
                        image_width = getPicWidth(2);
                    } else {
                        image_width = getPicWidth(1);
                    }
                    show(imgUrls.get(0),(ImageView)holder.retrieveView(R.id.help2_already_answer_img_list_iv1),image_width, getPicHeight(image_width));
                    holder.setVisibility(R.id.help2_already_answer_pic_num_tv1, View.VISIBLE);
                    holder.setVisibility(R.id.help2_already_answer_pic_num_tv2, View.GONE);
                    holder.setVisibility(R.id.help2_already_answer_pic_num_tv3, View.GONE);
                    holder.setTextView(R.id.help2_already_answer_pic_num_tv1, imgUrls.size()+"");

                    holder.setVisibility(R.id.help2_already_answer_img_list_rl1, View.VISIBLE);
                    holder.setVisibility(R.id.help2_already_answer_img_list_rl2, View.GONE);
                    holder.setVisibility(R.id.help2_already_answer_img_list_rl3, View.GONE);

                } else if (imgUrls.size() == 2) {
                    // Two pictures next to a visible video use third-width columns, so video plus
                    // two pictures fill three columns.
                    if (holder.retrieveView(R.id.help2_already_answer_video_rl).getVisibility() == View.VISIBLE) {
                        image_width = getPicWidth(3);
                    } else {
                        image_width = getPicWidth(2);
                    }
                    show(imgUrls.get(0),(ImageView)holder.retrieveView(R.id.help2_already_answer_img_list_iv1),image_width, getPicHeight(image_width));
                    show(imgUrls.get(1),(ImageView)holder.retrieveView(R.id.help2_already_answer_img_list_iv2),image_width, getPicHeight(image_width));
                    holder.setVisibility(R.id.help2_already_answer_pic_num_tv1, View.GONE);
                    holder.setVisibility(R.id.help2_already_answer_pic_num_tv2, View.VISIBLE);
                    holder.setVisibility(R.id.help2_already_answer_pic_num_tv3, View.GONE);
                    holder.setTextView(R.id.help2_already_answer_pic_num_tv2, imgUrls.size()+"");

                    holder.setVisibility(R.id.help2_already_answer_img_list_rl1, View.VISIBLE);
                    holder.setVisibility(R.id.help2_already_answer_img_list_rl2, View.VISIBLE);
                    holder.setVisibility(R.id.help2_already_answer_img_list_rl3, View.GONE);

                } else if (imgUrls.size() >= 3) {//3张及以上
                    // With three or more pictures and no video, the first three are shown at a
                    // third of the width each and the total count goes on slot 3. Any pictures
                    // past the third are not drawn.
                    if (holder.retrieveView(R.id.help2_already_answer_video_rl).getVisibility() != View.VISIBLE) {
                        image_width = getPicWidth(3);
                        show(imgUrls.get(0),(ImageView)holder.retrieveView(R.id.help2_already_answer_img_list_iv1),image_width, getPicHeight(image_width));
                        show(imgUrls.get(1),(ImageView)holder.retrieveView(R.id.help2_already_answer_img_list_iv2),image_width, getPicHeight(image_width));
                        show(imgUrls.get(2),(ImageView)holder.retrieveView(R.id.help2_already_answer_img_list_iv3),image_width, getPicHeight(image_width));
                        holder.setVisibility(R.id.help2_already_answer_pic_num_tv1, View.GONE);
                        holder.setVisibility(R.id.help2_already_answer_pic_num_tv2, View.GONE);
                        holder.setVisibility(R.id.help2_already_answer_pic_num_tv3, View.VISIBLE);
                        holder.setTextView(R.id.help2_already_answer_pic_num_tv3, imgUrls.size()+"");

                        holder.setVisibility(R.id.help2_already_answer_img_list_rl1, View.VISIBLE);
                        holder.setVisibility(R.id.help2_already_answer_img_list_rl2, View.VISIBLE);
                        holder.setVisibility(R.id.help2_already_answer_img_list_rl3, View.VISIBLE);

                    } else {
                        image_width = getPicWidth(3);
                        show(imgUrls.get(0),(ImageView)holder.retrieveView(R.id.help2_already_answer_img_list_iv1),image_width,getPicHeight(image_width));
                        show(imgUrls.get(1),(ImageView)holder.retrieveView(R.id.help2_already_answer_img_list_iv2),image_width,getPicHeight(image_width));
                        holder.setVisibility(R.id.help2_already_answer_pic_num_tv1, View.GONE);
                        holder.setVisibility(R.id.help2_already_answer_pic_num_tv2, View.VISIBLE);
                        holder.setVisibility(R.id.help2_already_answer_pic_num_tv3, View.GONE);
                        holder.setTextView(R.id.help2_already_answer_pic_num_tv2, imgUrls.size()+"");

                        holder.setVisibility(R.id.help2_already_answer_img_list_rl1, View.VISIBLE);
                        holder.setVisibility(R.id.help2_already_answer_img_list_rl2, View.VISIBLE);
                        holder.setVisibility(R.id.help2_already_answer_img_list_rl3, View.GONE);
                    }

                }
            } else {
                // With no pictures, all three slots are hidden so a recycled row does not show the
                // previous item's images.
                holder.setVisibility(R.id.help2_already_answer_img_list_rl1, View.GONE);
                holder.setVisibility(R.id.help2_already_answer_img_list_rl2, View.GONE);
                holder.setVisibility(R.id.help2_already_answer_img_list_rl3, View.GONE);
            }

            // Favour, comment and top counts are passed through as the bean's strings without
            // formatting.
            holder.setTextView(R.id.help2_favor_tv, helpListDetailBean.getJoint_num());

            holder.setTextView(R.id.help2_comment_tv, helpListDetailBean.getComment_num());

            holder.setTextView(R.id.help2_top_num_tv, helpListDetailBean.getTopNum());

            // The listener captures this position's bean, so each click opens the detail page for
            // the id that was bound. Rebinding replaces the listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", helpListDetailBean.getId());
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ModHelpStyle2Detail", null), "", "", bundle);
                }
            });
        }
    }

    private int getPicHeight(int width) {
        return (int) (width / image_height_as_width_ratio);
    }

    /**
     * The usable width is the screen width minus fixed margins in dp. For example, on a 1080 px
     * screen where dp2px(55) is 165, the three-column width is (1080 - 165) / 3 = 305 px, which
     * gives a height of 182 px.
     */
    private int getPicWidth(ArrayList<String> picList) {
        int width = 0;
        // A null list is treated the same as an empty one and returns the full usable width.
        if (picList != null && picList.size() > 0) {
            if (picList.size() >= 2) {
                width = (Variable.WIDTH - SizeUtils.dp2px(55)) / 3;
            } else {
                width = (Variable.WIDTH - SizeUtils.dp2px(52.5f)) / 2;
            }
        } else {
            width = (Variable.WIDTH - SizeUtils.dp2px(50));
        }
        return width;
    }

    /**
     * Any count other than 1 or 2, including zero or a negative number, falls through to the
     * three-column width.
     */
    private int getPicWidth(int picNum) {
        int width = 0;
        if (picNum == 1) {
            width = (Variable.WIDTH - SizeUtils.dp2px(50));
        } else if (picNum == 2) {
            width = (Variable.WIDTH - SizeUtils.dp2px(52.5f)) / 2;
        } else {
            width = (Variable.WIDTH - SizeUtils.dp2px(55)) / 3;
        }
        return width;
    }

    /**
     * Copies the picture list into an array because the bundle stores it as a Serializable under
     * "urls". The position tells the "ImageViewer" page which picture to start on.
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
     * The layout size is set before loading, so the view takes the computed size and the loader is
     * asked for an image of the same dimensions. The view is then made visible, because a previous
     * bind may have left it hidden.
     */
    private void show(String url, ImageView imageView, int picWidth, int picHieht) {
        imageView.getLayoutParams().width = picWidth;
        imageView.getLayoutParams().height = picHieht;

        ImageLoaderUtil.loadingImg(mContext,url,imageView,picWidth,picHieht);
        imageView.setVisibility(View.VISIBLE);

    }

}
