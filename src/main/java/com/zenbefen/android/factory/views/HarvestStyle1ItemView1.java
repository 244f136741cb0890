/*
 * Binds one subscribable harvest item into a list row: setData shows the subscriber count and
 * picks between the subscribe icon and a progress bar, and setListener wires the subscribe toggle
 * and the row click. The bean's subscribing flag is the shared state between them: the click
 * handler sets it before the network call, each callback outcome clears it, and setData reads it
 * so a rebound row keeps the spinner. Successful callbacks also update the bean's count and
 * is_subscribe, then refresh the adapter so setData redraws the row. mAdapter and api_data come
 * from initConfig in the base class, so it must run before any click.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.ModHarvestDetailBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ModHarvestSubscribeUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.appdata.MultiAppsConfigureUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;

import java.math.BigDecimal;

/**
 * Uses a fixed 56dp square image and the harvest1_item1 layout, which the base constructor
 * inflates.
 */
public class HarvestStyle1ItemView1 extends HarvestStyle1temViewBase {


    public HarvestStyle1ItemView1(Context context) {
        super(context);
    }

    /**
     * Each call builds a new view, and its constructor inflates the layout.
     */
    public static HarvestStyle1ItemView1 getInstance(Context context) {
        return new HarvestStyle1ItemView1(context);
    }

    @Override
    public void setData(final RVBaseViewHolder holder, final ModHarvestDetailBean bean, int position) {
        // The base binds the index image and writes the item name into title_tv.
        super.setData(holder, bean, position);

        // A null or empty count writes an empty string, so a recycled row does not keep the
        // previous item's count.
        if (!TextUtils.isEmpty(bean.getCurrent_num())) {
            // Counts above 10000 are divided by 10000 and rounded half-up to one decimal, e.g.
            // "12345" gives 1.2345, shown as "1.2万人订阅". Exactly 10000 takes the plain branch.
            if (ConvertUtils.toInt(bean.getCurrent_num()) > 10000) {
                // The float quotient is wrapped in BigDecimal only for rounding, and concatenation
                // prints the float, so "20000" shows as "2.0万人订阅".
                BigDecimal b = new BigDecimal(ConvertUtils.toFloat(bean.getCurrent_num())/10000);
                float f = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                holder.setTextView(R.id.subscribe_num, f+"万人订阅");
            }else{
                holder.setTextView(R.id.subscribe_num, bean.getCurrent_num()+"人订阅");
            }
        }else{
            holder.setTextView(R.id.subscribe_num, "");
        }


        // Subscribe controls appear only when the bean carries a subscription state and the row is
        // not in fused-title mode, which any non-empty isMixTitle turns on; otherwise the icon and
        // the spinner are both hidden.
        if(!TextUtils.isEmpty(bean.getIs_subscribe()) &&
                !fuse_title ){
            // The click handler sets this flag while its request is pending, so a rebind during
            // that time still shows the spinner.
            if (bean.isSubscribing()){
                holder.setVisibility(R.id.harvest_item_progressbar, View.VISIBLE);
                holder.setVisibility(R.id.harvest_item_subscribe, View.GONE);
            }else {
                holder.setVisibility(R.id.harvest_item_progressbar, View.GONE);
                holder.setVisibility(R.id.harvest_item_subscribe, View.VISIBLE);
                if("1".equals(bean.getIs_subscribe())){ // 已经订阅过了
                    holder.setImageResource(R.id.harvest_item_subscribe, R.drawable.harvest_style1_subscribed);
                }else{
                    // Any value other than "1", including "0", shows the not-yet-subscribed icon.
                    holder.setImageResource(R.id.harvest_item_subscribe, R.drawable.harvest_style1_subscribe);
                }


            }
        }else{
            holder.setVisibility(R.id.harvest_item_subscribe,View.GONE);
            holder.setVisibility(R.id.harvest_item_progressbar,View.GONE);
        }


    }

    @Override
    public void setListener(final RVBaseViewHolder holder, final ModHarvestDetailBean bean) {
        super.setListener(holder, bean);

        // Android keeps one click listener per view, so each setListener call replaces the one
        // attached for an earlier bean.
        final ImageView subscribe = (ImageView) holder.retrieveView(R.id.harvest_item_subscribe);

        subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pending state is set before the request so that a rebind from setData shows
                // the same state before a callback arrives.
                holder.setVisibility(R.id.harvest_item_progressbar, View.VISIBLE);
                subscribe.setVisibility(View.GONE);
                bean.setSubscribing(true);

                // The bean's current state picks the direction: anything but "1" subscribes and
                // "1" unsubscribes.
                if(!"1".equals(bean.getIs_subscribe())){
                    //订阅接口
                    ModHarvestSubscribeUtil.goSetSubscribe(mContext, api_data, bean.getId(), "com.zenbefen.android.factory.ModInformationStyle4Fragment", new ModHarvestSubscribeUtil.ISubscribeLustener() {
                        @Override
                        public void next() {
                            try{
                                // A numeric count goes up by one, e.g. "99" becomes "100"; a null
                                // or non-numeric count makes parseInt throw, and the catch leaves
                                // the value as it was.
                                bean.setCurrent_num(String.valueOf(Integer.parseInt( bean.getCurrent_num())+1));
                            }catch (Exception e) {
                                bean.setCurrent_num(bean.getCurrent_num());
                            }
                            bean.setIs_subscribe("1");
                            holder.setVisibility(R.id.harvest_item_progressbar, View.GONE);
                            subscribe.setVisibility(View.VISIBLE);
                            bean.setSubscribing(false);
                            // The adapter refresh is posted 200 ms later on the handler from
                            // Util.getHandler rather than run inline, and it redraws the new count
                            // and the subscribed icon through setData.
                            Util.getHandler(mContext).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.notifyDataSetChanged();
                                }
                            }, 200);
                        }

                        @Override
                        public void error(String message) {
                            // A "repeat" error is treated as already subscribed: the icon switches
                            // to subscribed but the count is left unchanged. Any other message
                            // only undoes the pending state and keeps is_subscribe as it was.
                            if(TextUtils.equals(message,"repeat")){
                                bean.setCurrent_num(bean.getCurrent_num());
                                bean.setIs_subscribe("1");
                                holder.setVisibility(R.id.harvest_item_progressbar, View.GONE);
                                subscribe.setVisibility(View.VISIBLE);
                                bean.setSubscribing(false);
                                Util.getHandler(mContext).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }, 200);
                            }else{
                                holder.setVisibility(R.id.harvest_item_progressbar,View.GONE);
                                subscribe.setVisibility(View.VISIBLE);
                                bean.setSubscribing(false);
                            }
                        }

                        @Override
                        public void startSubscribe(boolean isLogin) {
                            // With false, the pending state is undone here. With true, nothing
                            // changes and next or error must clear it.
                            if(!isLogin){
                                holder.setVisibility(R.id.harvest_item_progressbar, View.GONE);
                                subscribe.setVisibility(View.VISIBLE);
                                bean.setSubscribing(false);
                            }
                        }
                    });
                }else{
                    //取消订阅接口
                    ModHarvestSubscribeUtil.goRemoveSubscribe(mContext, api_data, bean.getId(), null,
                            new ModHarvestSubscribeUtil.ISubscribeLustener() {
                                // A successful unsubscribe lowers the count, e.g. "100" becomes
                                // "99", and refreshes the adapter at once, not 200 ms later as the
                                // subscribe path does.
                                @Override
                                public void next() {
                                    try{
                                        bean.setCurrent_num(String.valueOf(Integer.parseInt( bean.getCurrent_num())-1));
                                    }catch (Exception e) {
                                        bean.setCurrent_num(bean.getCurrent_num());
                                    }
                                    bean.setIs_subscribe("0");
                                    mAdapter.notifyDataSetChanged();
                                    holder.setVisibility(R.id.harvest_item_progressbar, View.GONE);
                                    subscribe.setVisibility(View.VISIBLE);
                                    bean.setSubscribing(false);
                                }

                                @Override
                                public void error(String message) {
                                    // Any unsubscribe failure keeps is_subscribe at "1" and only
                                    // restores the icon.
                                    holder.setVisibility(R.id.harvest_item_progressbar,View.GONE);
                                    subscribe.setVisibility(View.VISIBLE);
                                    bean.setSubscribing(false);
                                }

                                @Override
                                public void startSubscribe(boolean isLogin) {
                                    if(!isLogin){
                                        holder.setVisibility(R.id.harvest_item_progressbar, View.GONE);
                                        subscribe.setVisibility(View.VISIBLE);
                                        bean.setSubscribing(false);
                                    }
                                }
                            });
                }

            }
        });

        // When the outlink flag is true, a click opens the bean's microsite URL. Otherwise it
        // needs an app uuid and shows the no_harvest toast when the uuid is empty.
        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if(ConvertUtils.toBoolean(bean.getIs_outlink())) {
                    Go2Util.goTo(mContext, "", bean.getMcrosite_url(), "", null);
                }else{
                    if (Util.isEmpty(bean.getApp_uuid())){
                        CustomToast.showToast(mContext, ResourceUtils.getString(R.string.no_harvest));
                        return;
                    }
                    // The static flag is process-wide state. It is set to false before this app's
                    // configuration is fetched, and nothing here sets it back.
                    MultiAppsConfigureUtil.IS_MAIN_MODULE = false;
                    MultiAppsConfigureUtil.getAppConfigures(mContext, bean.getApp_uuid());
                }
            }
        });
    }

    @Override
    public void setImageSize() {
        // loadImage in the base sizes index_img from these fields, so setImageSize must run before
        // setData, because both fields start at 0.
        imgWidth = SizeUtils.dp2px(56);
        imgHeight = SizeUtils.dp2px(56);
    }

    @Override
    protected int getResId() {
        return R.layout.harvest1_item1;
    }

}
