/*
 * Parses the report dialog's reason list into ReportReason beans, one per JSON object, keeping
 * each reason's id and text as strings.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.ReportReason;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class ReportParseUtil {

    /** The reasons of a JSON list [{"id":..,"reason":..}]; empty when the text is no list. */
    public static ArrayList<ReportReason> getReportReasonList(String json) {
        ArrayList<ReportReason> list = new ArrayList<>();
        try {
            // A parse error is logged, not rethrown. Reasons read before a bad entry stay in the
            // list, and text that is no array gives an empty list.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                ReportReason reason = new ReportReason();
                reason.setId(JsonUtil.parseJsonBykey(obj, "id"));
                reason.setReason(JsonUtil.parseJsonBykey(obj, "reason"));
                list.add(reason);
            }
        } catch (Exception e) {
            LogUtil.e("report reasons: " + e);
        }
        return list;
    }
}
