package com.zenbefen.android.factory.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.VoucherInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ModGoldMallStyle1OrderDetailsListAdapterTest {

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
        for (int status : new int[]{0, 1}) {
            VoucherInfoBean bean = new VoucherInfoBean();
            bean.setVoucher("C" + status);
            bean.setStatus(status);
            vouchers.add(bean);
        }
        adapter.appendData(vouchers);
        View open = adapter.getView(0, null, null);
        View used = adapter.getView(1, null, null);
        assertEquals("兑换码  C0", ((TextView) open.findViewById(R.id.goldmallstyle1_order_detail_exchange_code_item_code)).getText().toString());
        assertEquals("未兑换", label(open));
        assertEquals(View.GONE, line(open));
        assertEquals(View.VISIBLE, open.findViewById(R.id.divide).getVisibility());
        assertEquals("已兑换", label(used));
        assertEquals(View.VISIBLE, line(used));
        assertEquals(View.GONE, used.findViewById(R.id.divide).getVisibility());

        adapter.setorderStatus(8, null);
        assertEquals("已退款", label(adapter.getView(0, open, null)));
        adapter.setorderStatus(8, "Refunded");
        assertEquals("Refunded", label(adapter.getView(0, open, null)));
        adapter.setorderStatus(10, null);
        assertEquals("超时，无法兑换", label(adapter.getView(0, open, null)));
        assertEquals(View.VISIBLE, line(open));
    }
}
