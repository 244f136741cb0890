/*
 * Checks two gold-mall adapters by building their rows directly, without an activity. The first
 * test feeds ModGoldMallStyle1OrderDetailsListAdapter two vouchers and reads each row's state
 * label, line and divider. It then sets an order status to show that this overrides each voucher's
 * own status. The second binds ModGoldMallStyle1SearchAdapter rows for a sold-out item with a
 * price and for an item with empty stock and price, then clicks one to reach its detail page.
 * label() and line() read the two views every voucher row has.
 */
package com.zenbefen.android.factory.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.GoodsInfoBean;
import com.zenbefen.android.factory.bean.VoucherInfoBean;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ModGoldMallStyle1AdaptersTest {

    private static String label(View row) {
        return ((TextView) row.findViewById(R.id.goldmallstyle1_order_detail_exchange_code_item_get)).getText().toString();
    }

    private static int line(View row) {
        return row.findViewById(R.id.goldmallstyle1_order_detail_exchange_code_item_line).getVisibility();
    }

    @Test
    public void labelsEachVoucherByItsOwnAndTheOrdersStatus() {
        ModGoldMallStyle1OrderDetailsListAdapter adapter = new ModGoldMallStyle1OrderDetailsListAdapter(RuntimeEnvironment.getApplication());
        ArrayList<VoucherInfoBean> vouchers = new ArrayList<>();
        // Status 0 is the unredeemed voucher and 1 the redeemed one; each gets the code "C" plus
        // its status.
        for (int status : new int[]{0, 1}) {
            VoucherInfoBean bean = new VoucherInfoBean();
            bean.setVoucher("C" + status);
            bean.setStatus(status);
            vouchers.add(bean);
        }
        adapter.appendData(vouchers);
        View open = adapter.getView(0, null, null);
        View used = adapter.getView(1, null, null);
        // The code text is a fixed prefix, two spaces, then the voucher code.
        assertEquals("兑换码  C0", ((TextView) open.findViewById(R.id.goldmallstyle1_order_detail_exchange_code_item_code)).getText().toString());
        assertEquals("未兑换", label(open));
        assertEquals(View.GONE, line(open));
        // The divider shows on row 0 and is hidden on row 1, the last row.
        assertEquals(View.VISIBLE, open.findViewById(R.id.divide).getVisibility());
        assertEquals("已兑换", label(used));
        assertEquals(View.VISIBLE, line(used));
        assertEquals(View.GONE, used.findViewById(R.id.divide).getVisibility());

        // Order status 8 replaces the voucher's own label: with null text the adapter uses its
        // built-in refund label, with text it shows that text.
        adapter.setorderStatus(8, null);
        // Passing the earlier row as convertView rebinds that same view, which is why line(open)
        // below sees the new state.
        assertEquals("已退款", label(adapter.getView(0, open, null)));
        adapter.setorderStatus(8, "Refunded");
        assertEquals("Refunded", label(adapter.getView(0, open, null)));
        adapter.setorderStatus(10, null);
        // Status 10 gives the timeout label and shows the line, even on the voucher whose own
        // status 0 hid it.
        assertEquals("超时，无法兑换", label(adapter.getView(0, open, null)));
        assertEquals(View.VISIBLE, line(open));
    }

    @Test
    public void showsAGoodsCostStockAndPriceAndOpensItsDetail() {
        ModGoldMallStyle1SearchAdapter adapter = new ModGoldMallStyle1SearchAdapter(RuntimeEnvironment.getApplication(), "goldmall");
        ArrayList<GoodsInfoBean> goods = new ArrayList<>();
        // remain "0" marks the item sold out and gets price "9.9"; the empty remain also gets an
        // empty price.
        for (String remain : new String[]{"0", ""}) {
            GoodsInfoBean bean = new GoodsInfoBean();
            bean.setId("g" + remain);
            bean.setTitle("Mug");
            bean.setRemain_num(remain);
            bean.setPrice(remain.isEmpty() ? "" : "9.9");
            goods.add(bean);
        }
        adapter.appendData(goods);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RVBaseViewHolder soldOut = adapter.onCreateViewHolder(parent, 0, true);
        adapter.onBindViewHolder(soldOut, 0, true);
        assertEquals("0", ((TextView) soldOut.retrieveView(R.id.goldmall_style1_search_score)).getText().toString());
        assertEquals("积分", ((TextView) soldOut.retrieveView(R.id.goldmall_style1_jifen_txt)).getText().toString());
        // The sold-out tag follows remain "0"; with an empty remain it is hidden.
        assertEquals(View.VISIBLE, soldOut.retrieveView(R.id.sold_out_tag).getVisibility());
        assertEquals("9.9", ((TextView) soldOut.retrieveView(R.id.goldmall_style1_search_price)).getText().toString());
        RVBaseViewHolder free = adapter.onCreateViewHolder(parent, 0, true);
        adapter.onBindViewHolder(free, 1, true);
        assertEquals(View.GONE, free.retrieveView(R.id.sold_out_tag).getVisibility());
        // An empty price hides the whole price row, not just its text.
        assertEquals(View.GONE, free.retrieveView(R.id.goldmall_style1_search_price_ll).getVisibility());

        free.itemView.performClick();
        // The click goes to the goods-detail page; the toast naming that page shows the click
        // tried to open it and it does not resolve here.
        assertEquals("Page not found: ModGoldMallStyle1GoodsDetail", ShadowToast.getTextOfLatestToast());
    }
}
