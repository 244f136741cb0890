/*
 * Declares callbacks for a harvest map item: detail clicks, finished subscribe or unsubscribe at a
 * position, and supplying the subscribe URL.
 */
package com.zenbefen.android.factory.listener;

import com.zenbefen.android.factory.bean.ModHarvestMapBean;

public interface HarvestStyle2MapFunctionListener {
    void onDetailClick(int position, ModHarvestMapBean currentBean);
    void onSubscribeFinish(int position, ModHarvestMapBean currentBean);
    void onUnSubscribeFinish(int position, ModHarvestMapBean currentBean);
    String getSubscribeUrl();
}
