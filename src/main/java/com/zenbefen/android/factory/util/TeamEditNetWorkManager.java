/*
 * Each instance binds one context and one TeamEditNetWorkInterfaces callback, and every request it
 * sends reports to that same callback. Each answer is checked with ValidateHelper.isHogeValidData
 * before the success method runs. The static helpers need no instance: they build the workflow
 * address and turn a timestamp and a status code into view text and visibility.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.BaseModuleBean;
import com.zenbefen.android.factory.interfaces.TeamEditNetWorkInterfaces;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The team modules' requests for an entry (detail, update, delete), answered through
 * TeamEditNetWorkInterfaces, and how an entry's status and date are shown.
 */
public class TeamEditNetWorkManager {
    private final Context mContext;
    /**
     * Receives the results of every request this instance sends.
     */
    private final TeamEditNetWorkInterfaces callback;

    public TeamEditNetWorkManager(Context context, TeamEditNetWorkInterfaces callback) {
        this.mContext = context;
        this.callback = callback;
    }

    /** The entry's detail: getContentInfo(answer), or ErrorContentInfo(message). */
    public void getContentDetail(String url) {
        // A rejected answer and a network error both end in ErrorContentInfo: the first with the
        // answer, the second with the error text.
        DataRequestUtil.getInstance(mContext).request(url, json -> {
            if (ValidateHelper.isHogeValidData(mContext, json)) {
                callback.getContentInfo(json);
            } else {
                callback.ErrorContentInfo(json);
            }
        }, callback::ErrorContentInfo);
    }

    /** Sends the changed fields: onUpdateTitleAndAbstractState(answer), or ErrorState(). */
    public void onUpDateTitleAndAbstract(String url, Map<String, Object> params) {
        // Sent as a POST with params; both failure paths call ErrorState with no detail.
        DataRequestUtil.getInstance(mContext).post(url, json -> {
            if (ValidateHelper.isHogeValidData(mContext, json)) {
                callback.onUpdateTitleAndAbstractState(json);
            } else {
                callback.ErrorState();
            }
        }, error -> callback.ErrorState(), params);
    }

    /** Deletes the entry (flag 0: a draft, 1: a submitted entry): onDeleteState(id), or ErrorState(). */
    public void ondDeleteState(BaseModuleBean bean, String outer_id, String contentFromid, int flag, String del_url) {
        // A null bean sends an empty id, and the same id is handed to onDeleteState, so the caller
        // learns which entry the answer concerns.
        final String id = bean == null ? "" : bean.getId();
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("outer_id", outer_id);
        params.put("content_fromid", contentFromid);
        params.put("flag", flag);
        DataRequestUtil.getInstance(mContext).post(del_url, json -> {
            if (ValidateHelper.isHogeValidData(mContext, json)) {
                callback.onDeleteState(id);
            } else {
                callback.ErrorState();
            }
        }, error -> callback.ErrorState(), params);
    }

    /** The address that sets the entry's workflow status (2 passed, 3 sent back). */
    public static String callBackUrl(String module_id, String status) {
        // The workflow address comes from the "teamedit/workflow" config value, "" when unset; id
        // and workcall_status are appended with "&".
        return ConfigureUtils.getUrl(ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "teamedit/workflow", ""))
                + "&id=" + module_id + "&workcall_status=" + status;
    }

    /** The day of the week (Calendar.SUNDAY..SATURDAY) of a time in seconds or ms; 0 when there is none. */
    public static int weekday(String time) {
        try {
            long t = Long.parseLong(time);
            Calendar calendar = Calendar.getInstance();
            // Values below 100000000000 are taken as seconds, so 1500000000 becomes 1500000000000
            // ms; larger values are already ms. Null or non-numeric text throws and gives 0.
            calendar.setTimeInMillis(t < 100000000000L ? t * 1000 : t);
            return calendar.get(Calendar.DAY_OF_WEEK);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String praseWeekdayName(int weekday) {
        String[] names = BaseApplication.getInstance().getResources().getStringArray(R.array.video_weekdays);
        // Calendar numbers Sunday as 1, so names[0] is never used and Sunday reads names[1]; 0 or
        // a number past the array's end gives "".
        return weekday > 0 && weekday < names.length ? names[weekday] : "";
    }

    /** The status's name in tvState and the reason in tvReason (hidden when there is none). */
    public static void setState(Context context, TextView tvReason, TextView tvState, String status, String reason) {
        String[] names = context.getResources().getStringArray(R.array.video_status_names);
        // Maps "1".."6" to names[1]..names[6], and any other status, null included, to names[0];
        // the array therefore needs seven entries.
        int index = Arrays.asList("1", "2", "3", "4", "5", "6").indexOf(status) + 1;
        tvState.setText(names[index]);
        tvReason.setText(reason);
        // The reason view is hidden when the reason is empty or null, so a row without one takes
        // no space.
        tvReason.setVisibility(TextUtils.isEmpty(reason) ? View.GONE : View.VISIBLE);
    }
}
