/*
 * Turns a server's JSON list of contributions into ContributeBean objects by handing the whole
 * parse to JsonUtil's generic list reader.
 */
package com.zenbefen.android.factory.parse;

import com.zenbefen.android.factory.bean.ContributeBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;

public class ContributeJsonUtil {

    /** The contributions of a JSON list ("id", "title", "brief", "create_time"); empty for anything else. */
    public static ArrayList<ContributeBean> getSubmitList(String json) {
        return JsonUtil.getJsonList(json, ContributeBean.class);
    }
}
