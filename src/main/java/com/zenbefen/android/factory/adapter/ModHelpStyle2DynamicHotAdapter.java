/*
 * Feeds a RecyclerView list of HelpListDetailBean rows (title, member name, date, reply, counters
 * and up to three thumbnails) and can place one subscribe component row among them. appendData may
 * pass the first page through the CompSubscirbeBase and works out subscribe_pos from the
 * configured line. getAdapterItemViewType, onCreateViewHolder and onBindViewHolder all compare
 * against that shared subscribe_pos to choose between the wrapper row and the inflated item
 * layout. setCompSubscirbeBase must be called before the first appendData for the component to be
 * inserted, and setParams decides which column label a click sends.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.HelpListDetailBean;
import com.zenbefen.android.factory.modhelpstyle2.R;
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

public class ModHelpStyle2DynamicHotAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    private int type;
    /**
     * View type codes from getAdapterItemViewType: the subscribe wrapper row uses 0 and every
     * other row uses 1.
     */
    private int SUBSCRIBE_TYPE = 0;
    private int DYNAMIC_HOT_TYPE = 1;
    /**
     * Index of the row that holds the subscribe component; -1 means there is no such row. It
     * starts at 0, so position 0 reports SUBSCRIBE_TYPE even when no component is set.
     * onCreateViewHolder and onBindViewHolder then fall through to the normal item, because
     * compSubscirbeBase is null.
     */
    private int subscribe_pos;
    /**
     * Raw configured insertion line, parsed into subscribe_pos only on the first load.
     */
    private String subscribe_line;
    private CompSubscirbeBase compSubscirbeBase;


    /**
     * Module uniqueid, joined with "ModHelpStyle2Detail" to build the detail target when a row is
     * clicked.
     */
    private String sign;
    private Context mContext;

    public ModHelpStyle2DynamicHotAdapter(Context context,Map<String, String> module_data) {
        super(context);
        mContext = context;
        sign = ConfigureUtils.getMultiValue(module_data, "uniqueid","");
        // 订阅
        subscribe_line = ConfigureUtils.getMultiValue(module_data, "attrs/CompSubscribe/subscribeLine", "");
    }

    /**
     * Stores the list kind that the click handler reads: 1 tags clicks with the hot column label,
     * and any other value uses the dynamic label.
     */
    public void setParams(int type){
        this.type = type;
    }

    public void setCompSubscirbeBase(CompSubscirbeBase compSubscirbeBase) {
        this.compSubscirbeBase = compSubscirbeBase;
    }

    public CompSubscirbeBase getCompSubscirbeBase() {
        return compSubscirbeBase;
    }

    /**
     * Appends a page and redraws the whole list. The list goes through
     * compSubscirbeBase.setDataList, and subscribe_pos is recomputed, only when a component is set
     * and items is still empty. Later pages therefore keep the first page's position.
     */
    @Override
    public void appendData(ArrayList list) {
        // 仅在首次加载时插入订阅组件
        if (compSubscirbeBase != null && items.size()== 0) {
            list = compSubscirbeBase.setDataList(list,new HelpListDetailBean());
            try{
                // A line past the end is clamped to the last index: line "10" with 4 rows gives 3.
                // An empty list keeps the parsed value unchanged.
                subscribe_pos = Integer.parseInt(subscribe_line);
                if (subscribe_pos >= list.size() && list.size() > 0){
                    subscribe_pos = list.size() -1;
                }
            }catch (Exception e) {
                subscribe_pos = -1;
            }
        }

        // A null list adds nothing and skips the refresh.
        if (list != null ){
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // Only one index maps to SUBSCRIBE_TYPE, so a list has at most one subscribe row.
        return position == subscribe_pos ? SUBSCRIBE_TYPE : DYNAMIC_HOT_TYPE;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View itemView = null;
        try{
            final int type = viewType;
            // The shared compSubscirbeBase view is wrapped in a fresh RelativeLayout. Any
            // exception is swallowed and the normal item layout is inflated instead; Android's
            // addView throws, for example, if the view already has a parent.
            if (SUBSCRIBE_TYPE == type && compSubscirbeBase != null) {
                // 订阅组件
                if (itemView == null) {
                    itemView = new RelativeLayout(mContext);
                    // 添加订阅组件
                    ((ViewGroup) itemView).addView(compSubscirbeBase);
                }
                return new RVBaseViewHolder(itemView);
            }
        }catch (Exception e) {

        }

        // Default row layout, used for every row that is not the subscribe wrapper.
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.help2_dynamic_hot_list_item, parent, false);
        return new RVBaseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        if (items == null || items.size() <= position) {
            return;
        }
        // The subscribe row has no bean fields to bind, so binding stops here.
        if (subscribe_pos == position && compSubscirbeBase != null) {
            return;
        }
        try {
            // Any cast or field error is swallowed by the catch below, which leaves the row partly
            // bound.
            final HelpListDetailBean helpListDetailBean = (HelpListDetailBean) items.get(position);

            holder.setTextView(R.id.help2_dynamic_hot_title_tv, helpListDetailBean.getTitle());
            holder.setTextView(R.id.help2_dynamic_hot_name_tv, helpListDetailBean.getMember_name());
            if (!Util.isEmpty(helpListDetailBean.getCreate_time())) {
                // create_time is read as seconds: appending "000" turns "1700" into 1700000
                // milliseconds before it is formatted as yyyy-MM-dd.
                holder.setTextView(R.id.help2_dynamic_hot_time_tv, DataConvertUtil.getRefrshTime(ConvertUtils.toLong(helpListDetailBean.getCreate_time() + "000"), "yyyy-MM-dd"));
            } else {
                holder.setTextView(R.id.help2_dynamic_hot_time_tv, "");
            }


            Util.setText((TextView) holder.retrieveView(R.id.help2_dynamic_hot_content_tv), helpListDetailBean.getReply());
            holder.setTextView(R.id.help2_favor_tv, helpListDetailBean.getJoint_num());
            holder.setTextView(R.id.help2_comment_tv, helpListDetailBean.getComment_num());
            holder.setTextView(R.id.help2_top_num_tv,helpListDetailBean.getTopNum());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Statitics_TAB_Action", "问答");
                    // type comes from setParams: 1 sends the hot label and anything else sends the
                    // dynamic label.
                    bundle.putString("Statitics_Column_Action", type == 1? "热门":"动态");
                    bundle.putString("id", helpListDetailBean.getId());
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ModHelpStyle2Detail", null), "", "", bundle);

                }
            });
            // The picture area appears only when the bean has at least one image, and pic_num
            // shows the total count, even when it exceeds three.
            if (helpListDetailBean.getPicImageData() != null && helpListDetailBean.getPicImageData().size() > 0){
                holder.setVisibiity(R.id.pic_layout,true);
                holder.setTextView(R.id.pic_num,String.valueOf(helpListDetailBean.getPicImageData().size()));
                setImageLayout(holder,helpListDetailBean);
            }else{
                holder.setVisibiity(R.id.pic_layout,false);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Lays out one, two or three thumbnails depending on the count. Width is Variable.WIDTH minus
     * a dip margin, split across the images, and height keeps 9:16 using integer division: with
     * 1000 left for one image, the height is 1000*9/16 = 562. With more than three images, only
     * the first three are shown, and pic_num_layout is revealed.
     */
    private void setImageLayout(RVBaseViewHolder holder,HelpListDetailBean helpListDetailBean) {
        if (helpListDetailBean.getPicImageData().size() == 1){
            holder.setVisibiity(R.id.pic1,true);
            holder.setVisibiity(R.id.pic2,false);
            holder.setVisibiity(R.id.pic3,false);
            holder.setVisibiity(R.id.pic_num_layout,false);

            holder.retrieveView(R.id.pic1).getLayoutParams().width = Variable.WIDTH - Util.toDip(20f);
            holder.retrieveView(R.id.pic1).getLayoutParams().height = (Variable.WIDTH - Util.toDip(20f)) * 9 / 16;
            holder.setImageView(R.id.pic1, helpListDetailBean.getPicImageData().get(0).url, Variable.WIDTH - Util.toDip(20f), (Variable.WIDTH - Util.toDip(20f)) * 9 / 16, ImageLoaderUtil.loading_400);
        }else if (helpListDetailBean.getPicImageData().size() == 2){
            holder.setVisibiity(R.id.pic1,true);
            holder.setVisibiity(R.id.pic2,true);
            holder.setVisibiity(R.id.pic3,false);
            holder.setVisibiity(R.id.pic_num_layout,false);

            // Two images share what is left after the margin: 1000 left gives 500 wide and
            // 500*9/16 = 281 high.
            holder.retrieveView(R.id.pic1).getLayoutParams().width = (Variable.WIDTH - Util.toDip(30)) / 2;
            holder.retrieveView(R.id.pic1).getLayoutParams().height = (Variable.WIDTH - Util.toDip(30)) / 2 * 9 / 16;
            holder.retrieveView(R.id.pic2).getLayoutParams().width = (Variable.WIDTH - Util.toDip(30)) / 2;
            holder.retrieveView(R.id.pic2).getLayoutParams().height = (Variable.WIDTH - Util.toDip(30)) / 2 * 9 / 16;

            holder.setImageView(R.id.pic1, helpListDetailBean.getPicImageData().get(0).url, (Variable.WIDTH - Util.toDip(30)) / 2, (Variable.WIDTH - Util.toDip(30)) * 9 / 2 / 16, ImageLoaderUtil.loading_50);
            holder.setImageView(R.id.pic2, helpListDetailBean.getPicImageData().get(1).url, (Variable.WIDTH - Util.toDip(30)) / 2, (Variable.WIDTH - Util.toDip(30)) * 9 / 2 / 16, ImageLoaderUtil.loading_50);
        }else{
            holder.setVisibiity(R.id.pic1,true);
            holder.setVisibiity(R.id.pic2,true);
            holder.setVisibiity(R.id.pic3,true);
            holder.setVisibiity(R.id.pic_num_layout,true);

            // Three images split the remaining width: 900 left gives 300 wide and 300*9/16 = 168
            // high.
            holder.setImageView(R.id.pic1, helpListDetailBean.getPicImageData().get(0).url, (Variable.WIDTH - Util.toDip(40)) / 3, (Variable.WIDTH - Util.toDip(40)) * 9 / 3 / 16,ImageLoaderUtil.loading_50);
            holder.setImageView(R.id.pic3, helpListDetailBean.getPicImageData().get(2).url, (Variable.WIDTH - Util.toDip(40)) / 3, (Variable.WIDTH - Util.toDip(40)) * 9 / 3 / 16,ImageLoaderUtil.loading_50);
            holder.setImageView(R.id.pic2, helpListDetailBean.getPicImageData().get(1).url, (Variable.WIDTH - Util.toDip(40)) / 3, (Variable.WIDTH - Util.toDip(40)) * 9 / 3 / 16,ImageLoaderUtil.loading_50);

            holder.retrieveView(R.id.pic1).getLayoutParams().width = (Variable.WIDTH - Util.toDip(40)) / 3;
            holder.retrieveView(R.id.pic1).getLayoutParams().height = (Variable.WIDTH - Util.toDip(40)) / 3 * 9 / 16;
            holder.retrieveView(R.id.pic2).getLayoutParams().width = (Variable.WIDTH - Util.toDip(40)) / 3;
            holder.retrieveView(R.id.pic2).getLayoutParams().height = (Variable.WIDTH - Util.toDip(40)) / 3 * 9 / 16;
            holder.retrieveView(R.id.pic3).getLayoutParams().width = (Variable.WIDTH - Util.toDip(40)) / 3;
            holder.retrieveView(R.id.pic3).getLayoutParams().height = (Variable.WIDTH - Util.toDip(40)) / 3 * 9 / 16;
        }
    }

}
