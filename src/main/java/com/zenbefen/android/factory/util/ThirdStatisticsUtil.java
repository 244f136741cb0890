/*
 * Turns a screen's action into a ThirdActionStatisticsBean and passes it to
 * GridSumActionAgentUtil. Both public entry points build the bean the same way and go through
 * send. send starts the agent once, on the first event of the process, before any event is handed
 * over.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;

import com.zenbefen.android.factory.GridSumActionAgentUtil;
import com.zenbefen.android.factory.bean.ThirdActionStatisticsBean;

/**
 * Reports user actions to the statistics service (GridSumActionAgentUtil, bound to the app at the first action):
 * the content's kind (type and 内容分类), the action (name and 行为类型), its title, the previous level and the
 * content's id.
 */
public class ThirdStatisticsUtil {
    /**
     * Set only inside the synchronized send, so concurrent first events still start the agent
     * once.
     */
    private static boolean started;

    public static void onNormalAction(Context context, String title, String preAction, String id, String module, String action) {
        // A non-Activity context, such as the application, reaches the agent as a null page.
        send(context instanceof Activity ? (Activity) context : null, bean(module, action, title, preAction, id));
    }

    /** A page event (the page's extras: "id", "url"): "comment" when a page is entered, "leave" when left. */
    public static void onEventSHW(android.os.Bundle bundle, String event) {
        // The page's url is sent as the title and the previous level is empty; a null bundle
        // throws here.
        send(null, bean("web", event, bundle.getString("url"), "", bundle.getString("id")));
    }

    /**
     * module is written both as the action type and as value3, and action both as the action name
     * and as value4, so each appears twice in the event.
     */
    private static ThirdActionStatisticsBean bean(String module, String action, String detail, String preAction, String id) {
        ThirdActionStatisticsBean bean = new ThirdActionStatisticsBean();
        bean.setActionType(module);
        bean.setActionName(action);
        bean.setActionDetail(detail);
        bean.setValue1(preAction);
        bean.setValue2(id);
        bean.setValue3(module);
        bean.setValue4(action);
        return bean;
    }

    private static synchronized void send(Activity page, ThirdActionStatisticsBean bean) {
        if (!started) {
            GridSumActionAgentUtil.initGridSum();
            started = true;
        }
        GridSumActionAgentUtil.onEventGridSum(page, bean);
    }
}
