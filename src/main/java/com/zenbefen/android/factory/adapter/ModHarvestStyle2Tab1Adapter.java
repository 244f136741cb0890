/*
 * Shows subscription accounts from ModHarvestSubscribeBean items; each row has an avatar, name,
 * brief, follower count, an ask button and a subscribe toggle. Tab1ViewHolder looks up its views
 * on every bind, fills them in setData and wires three click paths in setListener. A row tap opens
 * a detail page with the item id, the ask button routes according to the module's serverType, and
 * the toggle asks ModHarvestSubscribeUtil to subscribe or unsubscribe. After a successful toggle,
 * the bean is updated in place, the whole list is redrawn and an event is posted so that
 * subscription lists can refresh. api_data is shared by all rows and is written to on each toggle
 * tap.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.ModHarvestSubscribeBean;
import com.zenbefen.android.factory.ui.theme.util.MapUtils;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ModHarvestSubscribeUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;

import java.util.Map;

public class ModHarvestStyle2Tab1Adapter extends BaseSimpleRecycleAdapter<ModHarvestStyle2Tab1Adapter.Tab1ViewHolder>{
    /**
     * Module sign used with Go2Util.join to build the route of the detail page.
     */
    private String sign;
    /**
     * Request parameters passed to the subscribe calls. Each toggle tap adds statistics keys to
     * this same map, so the caller's map is changed.
     */
    private Map<String,String> api_data;
    /**
     * Module settings read by the ask button. Until setModuleData is called this is null, and the
     * ask button does nothing.
     */
    private Map<String,String> moduleData;
    private int main_color;

    public ModHarvestSubscribeBean getItemData(int position){
        // Out-of-range positions return null instead of throwing; for example, position 5 with 5
        // items gives null.
        if(position>=0&&getAdapterItemCount()>position){
            return (ModHarvestSubscribeBean) items.get(position);
        }
        return null;
    }
    public ModHarvestStyle2Tab1Adapter(Context context,Map<String,String> api_data,int main_color,String sign){
        super(context);
        this.api_data=api_data;
        this.main_color=main_color;
        this.sign=sign;
    }

    public void setModuleData(Map<String, String> moduleData) {
        this.moduleData = moduleData;
    }

    @Override
    public Tab1ViewHolder getViewHolder(View view) {
        return new Tab1ViewHolder(view);
    }

    @Override
    public int getAdapterItemViewType(int position) {
        return 0;
    }

    @Override
    public Tab1ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Inflating with a null parent means the layout params of the XML root are not applied.
        return getViewHolder(LayoutInflater.from(mContext).inflate(R.layout.harvest2_tab1_item, null));
    }

    @Override
    public void onBindViewHolder(Tab1ViewHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        // The views are looked up again on every bind, not once per holder.
        holder.initView();
        holder.setData((ModHarvestSubscribeBean) items.get(position));
        holder.setListener((ModHarvestSubscribeBean) items.get(position));
    }

    class Tab1ViewHolder extends RVBaseViewHolder {
        private CircleImageView avatarImg;
        private TextView subsName;
        private TextView subsQuestion;
        private TextView subsBrief;
        private TextView subsAttentionNum;
        private TextView subsAttention;
        private TextView subsAttentionSubed;//已订阅
        private LinearLayout subsLayout;
        private ProgressBar progressBar;

        public Tab1ViewHolder(View itemView) {
            super(itemView);
        }

        public void initView() {
            avatarImg = (CircleImageView) retrieveView(R.id.item_avatar);
            subsName = (TextView) retrieveView(R.id.item_subs_name);
            subsQuestion = (TextView) retrieveView(R.id.item_subs_question);
            subsBrief = (TextView) retrieveView(R.id.item_subs_brief);
            subsAttentionNum = (TextView) retrieveView(R.id.item_subs_attention_num);
            subsAttention = (TextView) retrieveView(R.id.item_subs_attention);
            subsAttentionSubed = (TextView) retrieveView(R.id.item_subs_attention_subed);
            progressBar=(ProgressBar)retrieveView(R.id.item_progressbar);
            subsLayout=(LinearLayout)retrieveView(R.id.item_subs_layout);
        }

        private void setData(ModHarvestSubscribeBean bean) {
            // The avatar URL is host, dir, filepath and filename joined in that order. A missing
            // indexpic shows the placeholder instead.
            if (bean.getIndexpic() == null) {
                avatarImg.setImageResource(ImageLoaderUtil.loading_50);
            } else {
                ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic().getHost() + bean.getIndexpic().getDir() + bean.getIndexpic().getFilepath() + bean.getIndexpic().getFilename(), avatarImg, ImageLoaderUtil.loading_50, Util.toDip(40), Util.toDip(40));
            }
            subsName.setText(bean.getName());
            // An empty brief is made INVISIBLE rather than GONE, so it keeps the space the brief
            // would take.
            if (!TextUtils.isEmpty(bean.getBrief())) {
                subsBrief.setText(bean.getBrief());
                Util.setVisibility(subsBrief, View.VISIBLE);
            } else {
                Util.setVisibility(subsBrief, View.INVISIBLE);
            }

            // Only the exact string "1" counts as subscribed. A null, "0" or any other value shows
            // the add state, with a main_color background, 12sp text and no vertical padding.
            if (!"1".equals(bean.getIs_subscribe())) {
                subsAttention.setText(ResourceUtils.getString(R.string.harvest2_add));
                subsLayout.setBackgroundDrawable(ShapeUtil.getDrawable(SizeUtils.dp2px(4),main_color));

                subsAttention.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                int padding=SizeUtils.dp2px(5);
                subsAttention.setPadding(padding,0,padding,0);
            } else {
                // The subscribed state uses a grey background, smaller 10sp text and top padding.
                // Each toggle's next() applies the same size and padding directly to the view.
                subsAttention.setText(ResourceUtils.getString(R.string.harvest2_subsed));
                subsLayout.setBackgroundDrawable(ShapeUtil.getDrawable(Util.toDip(4),0xFFCBCBCB));

                subsAttention.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
                int padding=SizeUtils.dp2px(5);
                subsAttention.setPadding(padding,padding,padding,0);
            }
            // The count is shown as its raw string followed by a suffix taken from resources.
            subsAttentionNum.setText(bean.getCurrent_num() + ResourceUtils.getString(R.string.harvest2_attention_num));


            subsQuestion.setTextColor(main_color);
            subsQuestion.setBackgroundDrawable(ShapeUtil.getDrawable(Util.toDip(20), 0,1,main_color));
        }

        private void setListener(ModHarvestSubscribeBean bean) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail route built from sign and passes the item id under "id".
                    Bundle bundle = new Bundle();
                    bundle.putString("id", bean.getId());
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ModHarvestStyle2Detail", null), null, null, bundle);
                }
            });
            subsQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without module data, the ask button does nothing.
                    if(MapUtils.isEmpty(moduleData)){
                        return;
                    }
                    String askInnerLink = ConfigureUtils.getMultiValue(moduleData, "attrs/askInnerLink", "");
                    // serverType defaults to "1000", which opens the bean's own quiz link. "1001"
                    // opens askInnerLink with the item id and name in the bundle. Any other value
                    // does nothing.
                    String serverType=ConfigureUtils.getMultiValue(moduleData, "attrs/serverType", "1000");
                    if(TextUtils.equals(serverType,"1000")){
                        Go2Util.goTo(mContext,"",bean.getSeekhelp_quiz_link(),null,null);
                    }else if(TextUtils.equals(serverType,"1001")){
                        Bundle bundle = new Bundle();
                        bundle.putString("harvestId", bean.getId());
                        bundle.putString("ExpertStr", bean.getName());
                        Go2Util.goTo(mContext, "", askInnerLink, null, bundle);
                    }
                }
            });
            subsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The statistics keys are written into the shared api_data before each
                    // request, overwriting the values from the previous tap.
                    api_data.put("statisticsActionName", bean.getName());
                    api_data.put("Statitics_Action_Name", "订阅号_丰收号");
                    // The direction follows the bean's current state: a value other than "1"
                    // subscribes, and "1" unsubscribes.
                    if (!"1".equals(bean.getIs_subscribe())) {
                        ModHarvestSubscribeUtil.goSetSubscribe(mContext, api_data, bean.getId(),"com.zenbefen.android.factory.ModHarvestStyle2Tab1Fragment", new ModHarvestSubscribeUtil.ISubscribeLustener() {
                            @Override
                            public void next() {
                                try{
                                    // The count is parsed and increased by one; for example, "12"
                                    // becomes "13". A non-numeric count is kept as it was.
                                    int current_num=Integer.parseInt(bean.getCurrent_num())+1;
                                    bean.setCurrent_num(current_num+"");
                                }catch (Exception e){
                                    bean.setCurrent_num(bean.getCurrent_num());
                                }
                                bean.setIs_subscribe("1");

                                // A full refresh makes the rows rebind through setData with the
                                // updated bean.
                                notifyDataSetChanged();

                                // These changes are applied at once to this holder's views. The
                                // queued rebind sets the same text from the updated bean.
                                subsAttention.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
                                int padding=SizeUtils.dp2px(5);
                                subsAttention.setPadding(padding,padding,padding,0);

                                // Hides the spinner that startSubscribe showed and brings the
                                // label back.
                                Util.setVisibility(progressBar,View.GONE);
                                Util.setVisibility(subsAttention,View.VISIBLE);
                                //刷新订阅列表
                                EventUtil.getInstance().post("refresh_subscribe_sign", "action_refresh_subscribe_list", "com.zenbefen.android.factory.ModHarvestStyle2Tab1Fragment");
                            }
                            @Override
                            public void error(String errorInfo) {
                                Util.setVisibility(progressBar,View.GONE);
                                Util.setVisibility(subsAttention,View.VISIBLE);
                            }

                            @Override
                            public void startSubscribe(boolean isSubscribe) {
                                Util.setVisibility(progressBar,View.VISIBLE);
                                Util.setVisibility(subsAttention,View.GONE);
                            }
                        });
                    } else {
                        ModHarvestSubscribeUtil.goRemoveSubscribe(mContext, api_data, bean.getId(),"com.zenbefen.android.factory.ModHarvestStyle2Tab1Fragment", new ModHarvestSubscribeUtil.ISubscribeLustener() {
                            @Override
                            public void next() {
                                try{
                                    // The count is decreased by one; for example, "13" becomes
                                    // "12". A parse failure keeps the old value.
                                    int current_num=Integer.parseInt(bean.getCurrent_num())-1;
                                    bean.setCurrent_num(current_num+"");
                                }catch (Exception e){
                                    bean.setCurrent_num(bean.getCurrent_num());
                                }
                                // Marks the bean unsubscribed, so the rebind shows the add state
                                // again.
                                bean.setIs_subscribe("0");

                                notifyDataSetChanged();

                                subsAttention.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                                int padding=SizeUtils.dp2px(5);
                                subsAttention.setPadding(padding,0,padding,0);

                                Util.setVisibility(progressBar,View.GONE);
                                Util.setVisibility(subsAttention,View.VISIBLE);
                                //刷新订阅列表
                                EventUtil.getInstance().post("refresh_subscribe_sign", "action_refresh_subscribe_list", "com.zenbefen.android.factory.ModHarvestStyle2Tab1Fragment");
                            }
                            @Override
                            public void error(String errorInfo) {
                                Util.setVisibility(progressBar,View.GONE);
                                Util.setVisibility(subsAttention,View.VISIBLE);
                            }
                            @Override
                            public void startSubscribe(boolean isSubscribe) {
                                Util.setVisibility(progressBar,View.VISIBLE);
                                Util.setVisibility(subsAttention,View.GONE);
                            }
                        });
                    }
                }
            });
        }
    }
}
