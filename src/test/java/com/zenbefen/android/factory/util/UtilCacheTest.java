/*
 * Checks Util's cache on FinalDb, where rows are keyed by bean class and address. Saving to the
 * same address replaces the row, find is scoped to the class, and delete removes only the given
 * address.
 */
package com.zenbefen.android.factory.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.db.FinalDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilCacheTest {

    @Test
    public void savesReplacesFindsAndDeletesByAddress() {
        FinalDb fdb = Util.getFinalDb();
        // The address holds quotes and an &, and it must still match exactly as a key.
        String url = "http://h/list?a='1'&offset=0";
        Util.save(fdb, DBListBean.class, "[1]", url);
        // The second save to the same address replaces the first, which leaves two rows in total.
        Util.save(fdb, DBListBean.class, "[2]", url);
        Util.save(fdb, DBListBean.class, "[3]", "http://h/other");
        DBListBean found = (DBListBean) Util.find(fdb, DBListBean.class, url);
        assertEquals("[2]", found.getData());
        // Each save stamps a positive save_time.
        assertTrue(found.getSave_time() > 0);
        assertEquals(2, fdb.findAll(DBListBean.class).size());
        // DBDetailBean has no row for the address, so find is per class.
        assertNull(Util.find(fdb, DBDetailBean.class, url));

        // Only this address is deleted; the other row stays readable.
        Util.delete(fdb, DBListBean.class, url);
        assertNull(Util.find(fdb, DBListBean.class, url));
        assertEquals("[3]", ((DBListBean) Util.find(fdb, DBListBean.class, "http://h/other")).getData());
    }
}
