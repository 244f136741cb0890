/*
 * Lists map province entries, binding each ModHarvestMapBean into a HarvestStyle2MapViewHolder
 * with true passed to setData, where ModHarvestStyle2MapUnsubAdapter passes false. Items arrive
 * through appendData or insertItem and leave through clearData or removeItem. After a removal,
 * isSubsAniming stays set until a background thread clears it 200 ms later, and any removal
 * requested in that window is dropped. setItemFunctionListener must be called before the first
 * holder is created, because holders receive the listener at creation and every bind reads its
 * subscribe URL.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.didiglobal.booster.instrument.ShadowThread;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.ModHarvestMapBean;
import com.zenbefen.android.factory.listener.HarvestStyle2MapFunctionListener;
import com.zenbefen.android.factory.views.HarvestStyle2MapViewHolder;

import java.util.ArrayList;

public class ModHarvestStyle2MapSubAdapter extends RecyclerView.Adapter<HarvestStyle2MapViewHolder> {
    private int itemImageHeight;
    private boolean isSubsAniming = false;
    private Context mContext;
    private int main_color;
    private HarvestStyle2MapFunctionListener itemFunctionListener;

    public ModHarvestStyle2MapSubAdapter(Context context, int itemImageHeight, int main_color) {
        this.itemImageHeight = itemImageHeight;
        mContext = context;
        this.main_color = main_color;
    }

    @Override
    public HarvestStyle2MapViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent means the layout params of the XML root are not applied.
        // The holder keeps whatever listener was set at the moment it is created.
        return new HarvestStyle2MapViewHolder(LayoutInflater.from(mContext).inflate(R.layout.harvest2_map_province_item, null), mContext, main_color, itemFunctionListener);
    }

    @Override
    public void onBindViewHolder(HarvestStyle2MapViewHolder holder, int position) {
        holder.initView(itemImageHeight);
        // itemFunctionListener is read on every bind, so it must be set before the list is shown.
        holder.setData((ModHarvestMapBean) items.get(position), true, itemFunctionListener.getSubscribeUrl());
        holder.setListener(position, (ModHarvestMapBean) items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A raw list; bind and insertItem cast its entries to ModHarvestMapBean.
     */
    protected ArrayList items = new ArrayList();

    public void appendData(ArrayList modHarvestListBeans) {
        // A null batch is ignored and leaves the existing items untouched.
        if (modHarvestListBeans == null) {
            return;
        }
        items.addAll(modHarvestListBeans);
        notifyDataSetChanged();
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // While a previous removal is still inside its 200 ms window, the call is dropped
        // entirely, so a quick second tap removes nothing.
        if (isSubsAniming) {
            return;
        }
        isSubsAniming = true;
        items.remove(position);
        // Removing row 0 triggers a full refresh; any other position animates out with
        // notifyItemRemoved.
        if (position == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position);
        }
        // Rebinds the rows from position onward so that setListener receives their shifted
        // positions. For example, after removing position 2 of 5, the rows formerly at 3 and 4
        // rebind as 2 and 3.
        notifyItemRangeChanged(position, getItemCount());
        // Clears the flag on a separate thread after sleeping 200 ms. If that thread is
        // interrupted, the flag stays set and later removals keep being ignored.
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
        }, "\u200bcom.hoge.android.factory.adapter.ModHarvestStyle2MapSubAdapter"),
                "\u200bcom.hoge.android.factory.adapter.ModHarvestStyle2MapSubAdapter").start();
    }

    public void insertItem(int position, Object object) {
        boolean isFristInsert = false;
        // When the list was empty before the insert, an extra full refresh runs after the item
        // notifications.
        if (items.size() == 0) {
            isFristInsert = true;
        }
        items.add(position, (ModHarvestMapBean) object);
        notifyItemInserted(position);
        notifyItemRangeChanged(position, getItemCount());
        if (isFristInsert) {
            notifyDataSetChanged();
        }
    }

    public void setItemFunctionListener(HarvestStyle2MapFunctionListener itemFunctionListener) {
        this.itemFunctionListener = itemFunctionListener;
    }

}
