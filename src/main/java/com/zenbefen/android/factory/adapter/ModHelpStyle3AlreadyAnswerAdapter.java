/*
 * Renders answered help questions as RecyclerView rows from a single layout. Each row shows the
 * asker, an optional reply, the question title, an optional video thumbnail and up to three
 * picture thumbnails. onBindViewHolder settles the video block's visibility first and then sizes
 * the pictures from it, so the video step must run before the picture step. Thumbnail widths come
 * from getPicWidth, which splits Variable.WIDTH into one, two or three columns, and getPicHeight
 * derives each height from its width. Tapping a row opens a detail page whose route is built from
 * sign.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.HelpListDetailBean;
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

public class ModHelpStyle3AlreadyAnswerAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    private Context mContext;
    private String sign;
    private int button_color;
    /**
     * Height is the width divided by 1.67, so a 305px-wide thumbnail gets (int)(305 / 1.67) =
     * 182px.
     */
    private float image_height_as_width_ratio = 167 / 100f;
    /**
     * Both widths are fields, not locals, and each bind that reaches a sizing branch overwrites
     * them.
     */
    private int image_width;
    private int video_width;

    public ModHelpStyle3AlreadyAnswerAdapter(Context context, Map<String, String> mapAll) {
        super(context);
        mContext = context;
        // sign is later joined with page names to build navigation routes. It is empty when the
        // config has no "uniqueid".
        sign = ConfigureUtils.getMultiValue(mapAll, "uniqueid", "");
        // Colour of the expand text inside the reply; it falls back to "#ff7000".
        button_color = ConfigureUtils.getMultiColor(mapAll, "attrs/button_backgroundcolor", "#ff7000");
    }

    @Override
    public RVBaseViewHolder getViewHolder(View itemView) {
        return new RVBaseViewHolder(itemView);
    }

    @Override
    public int getAdapterItemViewType(int position) {
        return super.getAdapterItemViewType(position);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean attachToRoot) {
        // viewType is ignored, so every row inflates the same layout. It is not attached to the
        // parent here; the RecyclerView attaches it.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.help3_already_answer_list_item, parent, false);
        return new RVBaseViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        // A position past the end of the list, or a null list, binds nothing, and the row keeps
        // whatever the previous bind set.
        if (items != null && items.size() > position) {
            HelpListDetailBean detailBean = (HelpListDetailBean) items.get(position);
            // An empty reply hides the whole reply block. Otherwise the replier's avatar, name,
            // time and text are filled in.
            if (Util.isEmpty(detailBean.getReply())) {
                holder.setVisibility(R.id.help3_already_answer_subscribe_ll, View.GONE);
            } else {
                //回复的头像
                holder.setVisibility(R.id.help3_already_answer_subscribe_ll, View.VISIBLE);
                holder.setImageView(R.id.help3_already_answer_subscribe_user_civ, detailBean.getReplyAvatar(), SizeUtils.dp2px(20), SizeUtils.dp2px(20), R.drawable.help3_user_info_avatar);
                //回复的人名字
                holder.setTextView(R.id.help3_already_answer_subscribe_name_tv, detailBean.getReplyUserName());
                //回复的具体时间
                if (!Util.isEmpty(detailBean.getReplyTime())) {
                    // Appending "000" multiplies the stored value by 1000 as text before
                    // ConvertUtils.toLong parses it. For example, "12" becomes 12000, which is
                    // then formatted with the yyyy-MM-dd pattern and given a reply suffix.
                    holder.setTextView(R.id.help3_already_answer_subscribe_time_tv, DataConvertUtil.getRefrshTime(ConvertUtils.toLong(detailBean.getReplyTime() + "000"), "yyyy-MM-dd") + " 回复");
                } else {
                    // The text is cleared explicitly so a recycled row does not keep the previous
                    // item's time.
                    holder.setTextView(R.id.help3_already_answer_subscribe_time_tv, "");
                }
                //回复的具体内容
                HelpExpandableTextView helpExpandableTextView = (HelpExpandableTextView) holder.retrieveView(R.id.help3_already_answer_subscribe_content_tv);
                // Styling is reapplied on every bind: no horizontal padding, 8dp vertical padding,
                // and expand text in button_color.
                helpExpandableTextView.setExpand_horizontal_padding(0);
                helpExpandableTextView.setExpand_vertical_padding(SizeUtils.dp2px(8));
                helpExpandableTextView.setExpandTextColor(button_color);
                helpExpandableTextView.setText(detailBean.getReply());
            }
            //是否为语音
            String is_audio = detailBean.getIs_audio();
            //用户的头像
            holder.setImageView(R.id.help3_already_answer_user_civ, detailBean.getMember_avatar(), SizeUtils.dp2px(20), SizeUtils.dp2px(20), R.drawable.help3_user_info_avatar);
            //用户的名字
            holder.setTextView(R.id.help3_already_answer_name_tv, detailBean.getMember_name());
            //提问的具体时间
            if (!Util.isEmpty(detailBean.getCreate_time())) {
                // Uses the same "000" conversion as the reply time, with a question suffix.
                holder.setTextView(R.id.help3_already_answer_time_tv, DataConvertUtil.getRefrshTime(ConvertUtils.toLong(detailBean.getCreate_time() + "000"), "yyyy-MM-dd") + " 提问");
            } else {
                holder.setTextView(R.id.help3_already_answer_time_tv, "");
            }
            //问题
            holder.setTextView(R.id.help3_already_answer_title_tv, detailBean.getTitle());
            // The picture list is read before the video step because the video width depends on
            // how many pictures there are.
            ArrayList<String> pic = detailBean.getPic();
            // The video block is shown only when is_audio is non-empty and not "1", and m3u8 is
            // non-empty. Every other case hides it.
            if (!Util.isEmpty(is_audio)) {
                //是否为语音
                if ("1".equals(is_audio)) {
                    holder.setVisibility(R.id.help3_already_answer_video_rl, View.GONE);
                } else {
                    //是否有视频
                    if (!Util.isEmpty(detailBean.getM3u8())) {
                        holder.setVisibility(R.id.help3_already_answer_video_rl, View.VISIBLE);
                        // The width comes from the picture count: no pictures gives the full row
                        // minus 50dp, one gives half, and two or more give a third. The video
                        // therefore shares the row with the pictures.
                        if (holder.retrieveView(R.id.help3_already_answer_video_rl).getLayoutParams() != null) {
                            video_width = getPicWidth(pic);
                            holder.retrieveView(R.id.help3_already_answer_video_rl).getLayoutParams().width = video_width;
                            holder.retrieveView(R.id.help3_already_answer_video_rl).getLayoutParams().height = getPicHeight(video_width);
                        }
                        //视频图片
                        holder.setImageView(R.id.help3_already_answer_video_list_iv, detailBean.getVideo_pic(), video_width, getPicHeight(video_width));
                    } else {
                        holder.setVisibility(R.id.help3_already_answer_video_rl, View.GONE);
                    }
                }
            } else {
                holder.setVisibility(R.id.help3_already_answer_video_rl, View.GONE);
            }
            //图片
            if (pic != null && pic.size() > 0) {
                if (pic.size() == 1) {
                    if (holder.retrieveView(R.id.help3_already_answer_video_rl).getVisibility() == View.VISIBLE) {
                        image_width = getPicWidth(2);
                    } else {
                        image_width = getPicWidth(1);
                    }
                    //第一张图片
                    show(pic.get(0), (ImageView) holder.retrieveView(R.id.help3_already_answer_img_list_iv1), image_width, getPicHeight(image_width));
                    // Only the count label on the last visible slot is shown, and it shows the
                    // total number of pictures.
                    holder.setVisibility(R.id.help3_already_answer_pic_num_tv1, View.VISIBLE);
                    holder.setVisibility(R.id.help3_already_answer_pic_num_tv2, View.GONE);
                    holder.setVisibility(R.id.help3_already_answer_pic_num_tv3, View.GONE);
                    holder.setTextView(R.id.help3_already_answer_pic_num_tv1, pic.size() + "");
                    holder.setVisibility(R.id.help3_already_answer_img_list_rl1, View.VISIBLE);
                    holder.setVisibility(R.id.help3_already_answer_img_list_rl2, View.GONE);
                    holder.setVisibility(R.id.help3_already_answer_img_list_rl3, View.GONE);
                } else if (pic.size() == 2) {
                    if (holder.retrieveView(R.id.help3_already_answer_video_rl).getVisibility() == View.VISIBLE) {
                        image_width = getPicWidth(3);
                    } else { //两张图片
                        image_width = getPicWidth(2);
                    }
                    //第一张图片
                    show(pic.get(0), (ImageView) holder.retrieveView(R.id.help3_already_answer_img_list_iv1), image_width, getPicHeight(image_width));

                    //第二张图片
                    show(pic.get(1), (ImageView) holder.retrieveView(R.id.help3_already_answer_img_list_iv2), image_width, getPicHeight(image_width));
                    holder.setVisibility(R.id.help3_already_answer_pic_num_tv1, View.GONE);
                    holder.setVisibility(R.id.help3_already_answer_pic_num_tv2, View.VISIBLE);
                    holder.setVisibility(R.id.help3_already_answer_pic_num_tv3, View.GONE);
                    holder.setTextView(R.id.help3_already_answer_pic_num_tv2, pic.size() + "");
                    holder.setVisibility(R.id.help3_already_answer_img_list_rl1, View.VISIBLE);
                    holder.setVisibility(R.id.help3_already_answer_img_list_rl2, View.VISIBLE);
                    holder.setVisibility(R.id.help3_already_answer_img_list_rl3, View.GONE);
                } else if (pic.size() >= 3 && holder.retrieveView(R.id.help3_already_answer_video_rl).getVisibility() != View.VISIBLE) {
                    image_width = getPicWidth(3);
                    //第一张图片
                    show(pic.get(0), (ImageView) holder.retrieveView(R.id.help3_already_answer_img_list_iv1), image_width, getPicHeight(image_width));

                    //第二张图片
                    show(pic.get(1), (ImageView) holder.retrieveView(R.id.help3_already_answer_img_list_iv2), image_width, getPicHeight(image_width));

                    //第三张图片
                    show(pic.get(2), (ImageView) holder.retrieveView(R.id.help3_already_answer_img_list_iv3), image_width, getPicHeight(image_width));

                    holder.setVisibility(R.id.help3_already_answer_pic_num_tv1, View.GONE);
                    holder.setVisibility(R.id.help3_already_answer_pic_num_tv2, View.GONE);
                    holder.setVisibility(R.id.help3_already_answer_pic_num_tv3, View.VISIBLE);
                    holder.setTextView(R.id.help3_already_answer_pic_num_tv3, pic.size() + "");
                    holder.setVisibility(R.id.help3_already_answer_img_list_rl1, View.VISIBLE);
                    holder.setVisibility(R.id.help3_already_answer_img_list_rl2, View.VISIBLE);
                    holder.setVisibility(R.id.help3_already_answer_img_list_rl3, View.VISIBLE);
                } else if (pic.size() >= 3 && holder.retrieveView(R.id.help3_already_answer_video_rl).getVisibility() == View.VISIBLE) {
                    image_width = getPicWidth(3);
                    //第一张图片
                    show(pic.get(0), (ImageView) holder.retrieveView(R.id.help3_already_answer_img_list_iv1), image_width, getPicHeight(image_width));

                    //第二张图片
                    show(pic.get(1), (ImageView) holder.retrieveView(R.id.help3_already_answer_img_list_iv2), image_width, getPicHeight(image_width));

                    holder.setVisibility(R.id.help3_already_answer_pic_num_tv1, View.GONE);
                    holder.setVisibility(R.id.help3_already_answer_pic_num_tv2, View.VISIBLE);
                    holder.setVisibility(R.id.help3_already_answer_pic_num_tv3, View.GONE);
                    holder.setTextView(R.id.help3_already_answer_pic_num_tv2, pic.size() + "");
                    holder.setVisibility(R.id.help3_already_answer_img_list_rl1, View.VISIBLE);
                    holder.setVisibility(R.id.help3_already_answer_img_list_rl2, View.VISIBLE);
                    holder.setVisibility(R.id.help3_already_answer_img_list_rl3, View.GONE);
                }
            } else {
                // With no pictures, all three picture slots are hidden.
                holder.setVisibility(R.id.help3_already_answer_img_list_rl1, View.GONE);
                holder.setVisibility(R.id.help3_already_answer_img_list_rl2, View.GONE);
                holder.setVisibility(R.id.help3_already_answer_img_list_rl3, View.GONE);
            }
            //点赞的数量
            holder.setTextView(R.id.help3_favor_tv, detailBean.getJoint_num());
            //回复数量
            holder.setTextView(R.id.help3_comment_tv, detailBean.getComment_num());
            //排名数字
            holder.setTextView(R.id.help3_top_num_tv, detailBean.getTopNum());

            // A new listener replaces the previous one on each bind, so a recycled row opens its
            // own item. The item's id is passed under "id" to the route built from sign and
            // "ModHelpStyle3Detail".
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", detailBean.getId());
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ModHelpStyle3Detail", null), "", "", bundle);
                }
            });
        }
    }

    /**
     * Copies the list into a String array and sends it under "urls", with the starting index under
     * "position", to the route built from sign and "ImageViewer".
     */
    private void imgGoTo(ArrayList<String> pic, int position) {
        String[] urls = new String[pic.size()];
        pic.toArray(urls);
        Bundle bundle = new Bundle();
        bundle.putSerializable("urls", urls);
        bundle.putInt("position", position);
        Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), "", "", bundle);
    }

    /**
     * Layout params are set before loading so the view reserves the target size. The ImageView
     * must already have layout params.
     */
    private void show(String url, final ImageView iv, int width, int height) {
        iv.getLayoutParams().width = width;
        iv.getLayoutParams().height = height;
        ImageLoaderUtil.loadingImg(mContext, url, iv, width, height);
        iv.setVisibility(View.VISIBLE);
    }

    private int getPicHeight(int width) {
        return (int) (width / image_height_as_width_ratio);
    }

    /**
     * Null or empty gives the full width minus 50dp. One picture gives (Variable.WIDTH − 52.5dp) /
     * 2, and two or more give (Variable.WIDTH − 55dp) / 3.
     */
    private int getPicWidth(ArrayList<String> pics) {
        if (pics != null && pics.size() > 0) {
            if (pics.size() >= 2) {
                return (int) ((Variable.WIDTH - SizeUtils.dp2px(55)) / 3);
            } else {
                return (int) ((Variable.WIDTH - SizeUtils.dp2px(52.5f)) / 2);
            }
        } else {
            return Variable.WIDTH - SizeUtils.dp2px(50);
        }
    }

    /**
     * Maps a column count to a width, and any size other than 1 or 2 gives a third. With
     * Variable.WIDTH 1080 and dp2px(55) = 165, the result is (1080 − 165) / 3 = 305.
     */
    private int getPicWidth(int size) {
        if (size == 1) {
            return Variable.WIDTH - SizeUtils.dp2px(50);
        } else if (size == 2) {
            return (int) ((Variable.WIDTH - SizeUtils.dp2px(52.5f)) / 2);
        } else {
            return (int) ((Variable.WIDTH - SizeUtils.dp2px(55)) / 3);
        }
    }
}
