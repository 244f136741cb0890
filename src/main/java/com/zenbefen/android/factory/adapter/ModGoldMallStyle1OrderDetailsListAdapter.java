/*
 * Renders an order's voucher codes as list rows, one per VoucherInfoBean, using the convertView
 * and holder pattern. Callers add rows with appendData and empty them with clearData, while
 * setorderStatus stores one order-wide status and text that every row reads. For each row, getView
 * chooses between a struck-through muted style and an open style, based on the voucher's own
 * status and that shared order status. Because setorderStatus does not notify the list, it must be
 * called before rows are drawn or before the next refresh.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.VoucherInfoBean;

import java.util.ArrayList;

public class ModGoldMallStyle1OrderDetailsListAdapter extends DataListAdapter {
    /**
     * Only list that getCount and getView read; the parent's data is not consulted for row count
     * or content.
     */
    ArrayList<VoucherInfoBean> voucherLists;
    /**
     * Stays 0 until setorderStatus is called; the values 8 and 10 force the muted style on every
     * row whatever each voucher's status is.
     */
    private int orderStatus;
    private String orderStatusText;
    private Context mContext;

    public ModGoldMallStyle1OrderDetailsListAdapter(Context context) {
        this.voucherLists = new ArrayList<>();
        this.mContext = context;
    }

    @Override
    public void appendData(ArrayList vouchers) {
        // The raw list is added unchecked, so a non-VoucherInfoBean element only fails later with
        // a ClassCastException when getView reads it, and a null argument throws here.
        this.voucherLists.addAll(vouchers);
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so rows already on screen keep their old label until the
     * list redraws.
     */
    public void setorderStatus(int orderStatus, String orderStatusText) {
        this.orderStatus = orderStatus;
        // A null or empty text falls back to a fixed default, which is only shown when the order
        // status is 8.
        this.orderStatusText = TextUtils.isEmpty(orderStatusText) ? "已退款" : orderStatusText;
    }

    @Override
    public void clearData() {
        this.voucherLists.clear();
        // The local list must be emptied here because getCount reads it; the parent call then
        // handles the parent's own state.
        super.clearData();
    }

    @Override
    public int getCount() {
        return voucherLists.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent; the holder is built once per new view and stored as its
            // tag so the reuse branch below can retrieve it.
            view = View.inflate(mContext, R.layout.goldmallstyle1_order_detail_exchange_code_item, null);
            viewHolder.mGoldmallstyle1_order_detail_exchange_code_item_code = (TextView) view.findViewById(R.id.goldmallstyle1_order_detail_exchange_code_item_code);
            viewHolder.mGoldmallstyle1_order_detail_exchange_code_item_get = (TextView) view.findViewById(R.id.goldmallstyle1_order_detail_exchange_code_item_get);
            viewHolder.mGoldmallstyle1_order_detail_exchange_code_item_line = (TextView) view.findViewById(R.id.goldmallstyle1_order_detail_exchange_code_item_line);
            viewHolder.mGoldmallstyle1_order_detail_exchange_code_item_tv = (TextView) view.findViewById(R.id.goldmallstyle1_order_detail_exchange_code_item_tv);
            viewHolder.divide = view.findViewById(R.id.divide);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        VoucherInfoBean codeInfo = voucherLists.get(position);
        // Every row shows a fixed label prefix followed by the voucher's code.
        viewHolder.mGoldmallstyle1_order_detail_exchange_code_item_code.setText("兑换码  " + codeInfo.getVoucher());

        // The muted style applies if the voucher status is 1 or the order status is 8 or 10, and
        // the order status wins for the label: a voucher with status 1 in an order with status 10
        // shows the timeout text, not mymall_isreceive.
        if (codeInfo.getStatus() == 1 || orderStatus == 8 || orderStatus == 10) {
            viewHolder.mGoldmallstyle1_order_detail_exchange_code_item_line.setVisibility(View.VISIBLE);
            if (orderStatus == 8) {
                viewHolder.mGoldmallstyle1_order_detail_exchange_code_item_get.setText(orderStatusText);
            } else if (orderStatus == 10) {
                viewHolder.mGoldmallstyle1_order_detail_exchange_code_item_get.setText("超时，无法兑换");
            } else {
                // Reached only when the voucher status is 1 and the order status is neither 8 nor
                // 10.
                viewHolder.mGoldmallstyle1_order_detail_exchange_code_item_get.setText(mContext.getResources().getString(
                        R.string.mymall_isreceive));
            }

            viewHolder.mGoldmallstyle1_order_detail_exchange_code_item_tv.setTextColor(mContext.getResources().getColor(
                    R.color.voucherstatue));
            viewHolder.mGoldmallstyle1_order_detail_exchange_code_item_code.setTextColor(mContext.getResources().getColor(
                    R.color.voucherstatue));
            viewHolder.mGoldmallstyle1_order_detail_exchange_code_item_get.setTextColor(mContext.getResources().getColor(
                    R.color.voucherstatue));
        } else {
            // Both branches set visibility, text and colours explicitly, because a recycled view
            // may still carry the other style from an earlier row.
            viewHolder.mGoldmallstyle1_order_detail_exchange_code_item_line.setVisibility(View.GONE);
            viewHolder.mGoldmallstyle1_order_detail_exchange_code_item_get.setText(mContext.getResources().getString(
                    R.string.mymall_isnoreceive));

            viewHolder.mGoldmallstyle1_order_detail_exchange_code_item_tv.setTextColor(mContext.getResources().getColor(
                    R.color.order_detail_tv));
            viewHolder.mGoldmallstyle1_order_detail_exchange_code_item_code.setTextColor(mContext.getResources().getColor(
                    R.color.order_detail_tv));
            viewHolder.mGoldmallstyle1_order_detail_exchange_code_item_get.setTextColor(mContext.getResources().getColor(
                    R.color.goldmall_main_color));
        }
        // Hides the divider under the last row only: with 3 vouchers, position 2 gets GONE and
        // positions 0 and 1 get VISIBLE.
        if (position + 1 == voucherLists.size()) {
            viewHolder.divide.setVisibility(View.GONE);
        } else {
            viewHolder.divide.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Caches the four text views and the divider so findViewById runs once per inflated view, not
     * on every bind.
     */
    class ViewHolder {
        TextView mGoldmallstyle1_order_detail_exchange_code_item_code;
        TextView mGoldmallstyle1_order_detail_exchange_code_item_get;
        TextView mGoldmallstyle1_order_detail_exchange_code_item_line;
        TextView mGoldmallstyle1_order_detail_exchange_code_item_tv;
        View divide;
    }
}
