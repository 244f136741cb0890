/*
 * Lists map province entries on top of BaseSimpleRecycleAdapter, binding each ModHarvestMapBean
 * into a HarvestStyle2MapViewHolder with false passed to setData. It uses the same removal guard
 * as ModHarvestStyle2MapSubAdapter: isSubsAniming blocks further removals until a background
 * thread clears it 200 ms later. The function listener must be set before holders are created,
 * because getViewHolder hands it to each holder and every bind reads its subscribe URL.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didiglobal.booster.instrument.ShadowThread;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.ModHarvestMapBean;
import com.zenbefen.android.factory.listener.HarvestStyle2MapFunctionListener;
import com.zenbefen.android.factory.views.HarvestStyle2MapViewHolder;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;

public class ModHarvestStyle2MapUnsubAdapter extends BaseSimpleRecycleAdapter<HarvestStyle2MapViewHolder> {
    private int itemImageHeight;
    private boolean isSubsAniming = false;
    private int main_color;
    private HarvestStyle2MapFunctionListener itemFunctionListener;

    public ModHarvestStyle2MapUnsubAdapter(Context context, int itemImageHeight, int main_color) {
        super(context);
        this.itemImageHeight = itemImageHeight;
        this.main_color = main_color;
    }

    @Override
    public HarvestStyle2MapViewHolder getViewHolder(View view) {
        return new HarvestStyle2MapViewHolder(view, mContext, main_color, itemFunctionListener);
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // Every position uses the same single row type.
        return 0;
    }

    @Override
    public HarvestStyle2MapViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Holder construction goes through getViewHolder. Inflating with a null parent means the
        // layout params of the XML root are not applied.
        return getViewHolder(LayoutInflater.from(mContext).inflate(R.layout.harvest2_map_province_item, null));
    }

    @Override
    public void onBindViewHolder(HarvestStyle2MapViewHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        holder.initView(itemImageHeight);
        // items is the base class list; every entry must be a ModHarvestMapBean, or this cast
        // throws.
        holder.setData(((ModHarvestMapBean) items.get(position)), false, itemFunctionListener.getSubscribeUrl());
        holder.setListener(position, (ModHarvestMapBean) items.get(position));
    }

    public void removeItem(int position) {
        // While a previous removal is still inside its 200 ms window, the call is dropped
        // entirely.
        if (isSubsAniming) {
            return;
        }
        isSubsAniming = true;
        items.remove(position);
        // Removing row 0 gets a full refresh; any later row animates out.
        if (position == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position);
        }
        // Rebinds the rows from position onward so that each holder's listener receives its
        // shifted position.
        notifyItemRangeChanged(position, getItemCount());
        // Clears the flag after 200 ms on a separate thread. If that thread is interrupted, the
        // flag stays set and later removals are ignored.
        ShadowThread.setThreadName(new ShadowThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                    isSubsAniming = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }, "\u200bcom.hoge.android.factory.adapter.ModHarvestStyle2MapUnsubAdapter"),
                "\u200bcom.hoge.android.factory.adapter.ModHarvestStyle2MapUnsubAdapter").start();
    }

    public void insertItem(int position, Object object) {
        // The object is not cast here, so an entry of the wrong type only fails later, at bind.
        // Every insert ends with a full refresh, in addition to the insert notification.
        items.add(position, object);
        notifyItemInserted(position);
        notifyDataSetChanged();
    }


    public void setItemFunctionListener(HarvestStyle2MapFunctionListener itemFunctionListener) {
        this.itemFunctionListener = itemFunctionListener;
    }

}
