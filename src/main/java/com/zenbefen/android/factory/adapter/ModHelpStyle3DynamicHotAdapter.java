/*
 * Feeds a RecyclerView with question-and-answer rows for one list, either the dynamic or the hot
 * one depending on setParams, and can splice a caller-supplied subscribe view into that list. The
 * constructor reads the module sign and the configured subscribe row from the module map.
 * appendData uses that row to insert a placeholder bean once, on the first batch, and records its
 * index in subscribe_pos. getAdapterItemViewType, onCreateViewHolder and onBindViewHolder all key
 * off subscribe_pos, rendering the subscribe view there and a question item everywhere else.
 * Tapping a question opens the detail module under the same sign with the row id and statistics
 * labels.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.HelpListDetailBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.comp.CompSubscirbeBase;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;

import java.util.ArrayList;
import java.util.Map;

public class ModHelpStyle3DynamicHotAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    /**
     * View shown at the subscribe slot; it must be set before the first appendData, because the
     * slot is only worked out then.
     */
    private CompSubscirbeBase compSubscirbeBase;
    private Context mContext;
    private String subscribe_line;
    private String sign;//模块sign
    private int type;//0：动态 1：热门
    /**
     * Index of the placeholder row in items, or -1 when there is none; shared by appendData, the
     * view type lookup and binding.
     */
    private int subscribe_pos = -1;
    /**
     * View type values returned by getAdapterItemViewType; onCreateViewHolder compares against the
     * subscribe value, so the two must stay distinct.
     */
    private int SUBSCRIBE_TYPE = 0;//订阅组件
    private int DYNAMIC_HOT_TYPE = 1;//动态或热门列表

    public ModHelpStyle3DynamicHotAdapter(Context context, Map<String, String> modMap) {
        super(context);
        this.mContext = context;
        sign = ConfigureUtils.getMultiValue(modMap, "uniqueid", "");
        // Configured row for the subscribe view, kept as a string and parsed to an int in
        // appendData.
        subscribe_line = ConfigureUtils.getMultiValue(modMap, "attrs/CompSubscribe/subscribeLine", "");
    }

    /**
     * Used only for the click statistics label: 1 means hot, any other value dynamic.
     */
    public void setParams(int type) {
        this.type = type;
    }

    public void setCompSubscirbeBase(CompSubscirbeBase compSubscirbeBase) {
        this.compSubscirbeBase = compSubscirbeBase;
    }

    public CompSubscirbeBase getCompSubscirbeBase() {
        return compSubscirbeBase;
    }

    @Override
    public void appendData(ArrayList mData) {
        // The slot is resolved only while the adapter is empty, so later pages never move it or
        // add another. A number past the end is clamped to the end, e.g. subscribeLine 20 with 8
        // new rows gives slot 8, after the last row, and an empty batch gives slot 0.
        if (compSubscirbeBase != null && items.size() == 0) {
            try {
                subscribe_pos = Integer.parseInt(subscribe_line);
                if (subscribe_pos >= mData.size() && mData.size() > 0) {
                    subscribe_pos = mData.size();
                } else if (mData.size() == 0) {
                    subscribe_pos = 0;
                }
            } catch (Exception e) {
                // A value that does not parse as an int means no subscribe row.
                subscribe_pos = -1;
            }
        }
        if (mData == null) {
            return;
        }
        items.addAll(mData);
        // items.size() equals mData.size() only when the adapter held nothing before this call, so
        // the empty placeholder bean goes in once; with subscribeLine 3 and 10 rows it lands at
        // index 3 and the list grows to 11.
        if (subscribe_pos != -1 && items.size() == mData.size()) {
            items.add(subscribe_pos, new HelpListDetailBean());
        }
        notifyDataSetChanged();
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // Only the placeholder index gets the subscribe type; if the subscribe view is null when
        // the holder is created, onCreateViewHolder falls back to the normal row layout.
        if (position == subscribe_pos) {
            return SUBSCRIBE_TYPE;
        } else {
            return DYNAMIC_HOT_TYPE;
        }
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean attachToRoot) {
        try {
            // The same subscribe view instance is wrapped in a fresh RelativeLayout; if addView
            // throws, for example because the view still has a parent from an earlier holder, the
            // exception is swallowed and a normal row is inflated instead.
            if (SUBSCRIBE_TYPE == viewType && compSubscirbeBase != null) {
                RelativeLayout relativeLayout = new RelativeLayout(mContext);
                relativeLayout.addView(compSubscirbeBase);
                return new RVBaseViewHolder(relativeLayout);
            }
        } catch (Exception e) {
        }

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.help3_dynamic_hot_list_item, parent, false);
        RVBaseViewHolder holder = new RVBaseViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        if (items != null && items.size() > position) {
            // The placeholder bean carries no content, so the subscribe slot is left as created.
            if (subscribe_pos == position && compSubscirbeBase != null) {
                return;
            }

            // Any exception while binding ends binding for this row, leaving the fields already
            // set in place.
            try {
                final HelpListDetailBean helpListDetailBean = (HelpListDetailBean) items.get(position);
                //标题
                holder.setTextView(R.id.help3_dynamic_hot_title_tv, helpListDetailBean.getTitle());
                //名称
                holder.setTextView(R.id.help3_dynamic_hot_name_tv, helpListDetailBean.getMember_name());
                //提问时间
                if (!Util.isEmpty(helpListDetailBean.getCreate_time())) {
                    // create_time holds seconds; appending "000" turns it into milliseconds before
                    // formatting, e.g. "12" becomes 12000. An empty value blanks the field so a
                    // recycled row keeps no old date.
                    holder.setTextView(R.id.help3_dynamic_hot_time_tv, DataConvertUtil.getRefrshTime(ConvertUtils.toLong(helpListDetailBean.getCreate_time() + "000"), "yyyy-MM-dd"));
                } else {
                    holder.setTextView(R.id.help3_dynamic_hot_time_tv, "");
                }
                //内容
                TextView reply_tv = (TextView) holder.retrieveView(R.id.help3_dynamic_hot_content_tv);
                Util.setText(reply_tv, helpListDetailBean.getReply());
                //点赞数 评论 热门
                holder.setTextView(R.id.help3_favor_tv, helpListDetailBean.getJoint_num());
                holder.setTextView(R.id.help3_comment_tv, helpListDetailBean.getComment_num());
                holder.setTextView(R.id.help3_top_num_tv, helpListDetailBean.getTopNum());

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("Statitics_TAB_Action", "问答");
                        // The statistics column label follows type: 1 gives the hot label,
                        // anything else the dynamic one.
                        bundle.putString("Statitics_Column_Action", type == 1 ? "热门" : "动态");
                        bundle.putString("id", helpListDetailBean.getId());
                        // Opens the detail module joined to this module's sign, passing the
                        // question id in the bundle.
                        Go2Util.goTo(mContext, Go2Util.join(sign, "ModHelpStyle3Detail", null), "", "", bundle);
                    }
                });

                //图片
                if (helpListDetailBean.getPicImageData() != null && helpListDetailBean.getPicImageData().size() > 0) {
                    // The picture block shows only when the bean has at least one image, so
                    // setImageLayout never receives an empty list.
                    holder.setVisibiity(R.id.pic_layout, true);
                    setImageLayout(holder, helpListDetailBean);
                } else {
                    holder.setVisibiity(R.id.pic_layout, false);
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Sizes and loads the picture views by image count: one image spans the width less toDip(20),
     * two share the width less toDip(30), and three or more show the first three across the width
     * less toDip(40) plus a count label. Each tile is 16:9.
     */
    private void setImageLayout(RVBaseViewHolder holder, HelpListDetailBean helpListDetailBean) {

        if (helpListDetailBean.getPicImageData().size() == 1) {
            holder.setVisibiity(R.id.pic1, true);
            holder.setVisibiity(R.id.pic2, false);
            holder.setVisibiity(R.id.pic3, false);
            holder.setVisibiity(R.id.pic_num_layout, false);
            holder.retrieveView(R.id.pic1).getLayoutParams().width = Variable.WIDTH - Util.toDip(20);
            // Height is 9/16 of the width with integer division; a width of 1020 gives 1020 * 9 /
            // 16 = 573.
            holder.retrieveView(R.id.pic1).getLayoutParams().height = (Variable.WIDTH - Util.toDip(20)) * 9 / 16;
            holder.setImageView(R.id.pic1, ((ImageData) helpListDetailBean.getPicImageData().get(0)).url, Variable.WIDTH - Util.toDip(20), (Variable.WIDTH - Util.toDip(20)) * 9 / 16, ImageLoaderUtil.loading_400);
        } else if (helpListDetailBean.getPicImageData().size() == 2) {
            holder.setVisibiity(R.id.pic1, true);
            holder.setVisibiity(R.id.pic2, true);
            holder.setVisibiity(R.id.pic3, false);
            holder.setVisibiity(R.id.pic_num_layout, false);
            // Each of the two tiles takes half of the remaining width, e.g. 1010 gives 505 wide
            // and 505 * 9 / 16 = 284 high.
            holder.retrieveView(R.id.pic1).getLayoutParams().width = (Variable.WIDTH - Util.toDip(30)) / 2;
            holder.retrieveView(R.id.pic1).getLayoutParams().height = (Variable.WIDTH - Util.toDip(30)) / 2 * 9 / 16;

            holder.retrieveView(R.id.pic2).getLayoutParams().width = (Variable.WIDTH - Util.toDip(30)) / 2;
            holder.retrieveView(R.id.pic2).getLayoutParams().height = (Variable.WIDTH - Util.toDip(30)) / 2 * 9 / 16;

            holder.setImageView(R.id.pic1, ((ImageData) helpListDetailBean.getPicImageData().get(0)).url, (Variable.WIDTH - Util.toDip(30)) / 2, (Variable.WIDTH - Util.toDip(30)) * 9 / 2 / 16, ImageLoaderUtil.loading_50);
            holder.setImageView(R.id.pic2, ((ImageData) helpListDetailBean.getPicImageData().get(1)).url, (Variable.WIDTH - Util.toDip(30)) / 2, (Variable.WIDTH - Util.toDip(30)) * 9 / 2 / 16, ImageLoaderUtil.loading_50);
        } else {
            // Reached with three or more images, since one and two are handled above and the
            // caller excludes zero, so indexes 0 to 2 all exist.
            holder.setVisibiity(R.id.pic1, true);
            holder.setVisibiity(R.id.pic2, true);
            holder.setVisibiity(R.id.pic3, true);
            holder.setVisibiity(R.id.pic_num_layout, true);
            // Shows the bean's picture count, which can be larger than the three tiles drawn.
            Util.setText((TextView) holder.retrieveView(R.id.pic_num), "" + helpListDetailBean.getPicNum());

            holder.setImageView(R.id.pic1, ((ImageData) helpListDetailBean.getPicImageData().get(0)).url, (Variable.WIDTH - Util.toDip(40)) / 3, (Variable.WIDTH - Util.toDip(40)) * 9 / 3 / 16, ImageLoaderUtil.loading_50);
            holder.setImageView(R.id.pic3, ((ImageData) helpListDetailBean.getPicImageData().get(2)).url, (Variable.WIDTH - Util.toDip(40)) / 3, (Variable.WIDTH - Util.toDip(40)) * 9 / 3 / 16, ImageLoaderUtil.loading_50);
            holder.setImageView(R.id.pic2, ((ImageData) helpListDetailBean.getPicImageData().get(1)).url, (Variable.WIDTH - Util.toDip(40)) / 3, (Variable.WIDTH - Util.toDip(40)) * 9 / 3 / 16, ImageLoaderUtil.loading_50);

            holder.retrieveView(R.id.pic1).getLayoutParams().width = (Variable.WIDTH - Util.toDip(40)) / 3;
            holder.retrieveView(R.id.pic1).getLayoutParams().height = (Variable.WIDTH - Util.toDip(40)) / 3 * 9 / 16;

            holder.retrieveView(R.id.pic2).getLayoutParams().width = (Variable.WIDTH - Util.toDip(40)) / 3;
            holder.retrieveView(R.id.pic2).getLayoutParams().height = (Variable.WIDTH - Util.toDip(40)) / 3 * 9 / 16;

            holder.retrieveView(R.id.pic3).getLayoutParams().width = (Variable.WIDTH - Util.toDip(40)) / 3;
            holder.retrieveView(R.id.pic3).getLayoutParams().height = (Variable.WIDTH - Util.toDip(40)) / 3 * 9 / 16;

        }
    }
}
