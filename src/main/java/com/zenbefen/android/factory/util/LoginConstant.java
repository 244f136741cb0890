/*
 * Two public static lists hold the open activities of each flow; clearing a list finishes each one
 * and empties the list.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens of the login flow and of the account cancelling, so one close finishes them all.
 */
public class LoginConstant {
    public static List<Activity> login_activities = new ArrayList<>();
    public static List<Activity> cancle_activities = new ArrayList<>();

    public static void clearLoginActivities() {
        finishAll(login_activities);
    }

    public static void clearCancleActivities() {
        finishAll(cancle_activities);
    }

    /**
     * finish only asks each activity to close. The list is emptied after the loop, so a second
     * call finds nothing left to finish.
     */
    private static void finishAll(List<Activity> activities) {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
