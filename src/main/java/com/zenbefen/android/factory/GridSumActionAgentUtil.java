/*
 * Sends user-action statistics to the Gridsum web tracker. initGridSum binds the tracker singleton
 * to the application, and each onEventGridSum call then turns one ThirdActionStatisticsBean into
 * one tracked event. The Activity and Fragment overloads build the same four extension pairs and
 * pass the bean's type, name and detail through unchanged; only the Activity overload also logs
 * the fields.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.app.Fragment;
import android.util.Pair;

import com.gridsum.tracker.GridsumWebDissector;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.ThirdActionStatisticsBean;
import com.zenbefen.android.util.LogUtil;

import java.util.ArrayList;

public class GridSumActionAgentUtil
{

    /**
     * Both overloads reach the same tracker singleton, so this must run before any event is
     * tracked.
     */
    public static void initGridSum()
    {
        GridsumWebDissector.getInstance().setApplication( BaseApplication.getInstance());
        LogUtil.i("ivy","initGridSum");
    }

    public static void onEventGridSum(Activity mContext, ThirdActionStatisticsBean bean)
    {

        // The pairs carry value1 through value4 in that order, each under its own fixed label, so
        // the tracker gets them in a stable sequence.
        ArrayList<Pair<String, String>> extDatas = new ArrayList<Pair<String, String>>();
        extDatas.add(new Pair<String, String>("上一层级",bean.getValue1()));
        extDatas.add(new Pair<String, String>("内容ID",bean.getValue2()));
        extDatas.add(new Pair<String, String>("内容分类",bean.getValue3()));
        extDatas.add(new Pair<String, String>("行为类型",bean.getValue4()));


        StringBuilder builder=new StringBuilder();
        builder.append("\n")
                .append(" 事件名称: "+bean.getActionName())
                .append("\n")
                .append(" 上一层级: "+bean.getValue1())
                .append("\n")
                .append(" 内容ID: "+bean.getValue2())
                .append("\n")
                .append(" 内容分类: "+bean.getValue3())
                .append("\n")
                .append(" 行为类型: "+bean.getValue4());
        LogUtil.i("ivy",builder.toString());
        // The constant 200 and the four pairs are passed the same way in both overloads.
        GridsumWebDissector.getInstance().trackEvent(mContext, bean.getActionType(), bean.getActionName(), bean.getActionDetail(), 200, extDatas);
    }

    public static void onEventGridSum(Fragment mContext, ThirdActionStatisticsBean bean)
    {

        ArrayList<Pair<String, String>> extDatas = new ArrayList<Pair<String, String>>();
        extDatas.add(new Pair<String, String>("上一层级",bean.getValue1()));
        extDatas.add(new Pair<String, String>("内容ID",bean.getValue2()));
        extDatas.add(new Pair<String, String>("内容分类",bean.getValue3()));
        extDatas.add(new Pair<String, String>("行为类型",bean.getValue4()));


        GridsumWebDissector.getInstance().trackEvent(mContext, bean.getActionType(), bean.getActionName(), bean.getActionDetail(), 200, extDatas);
    }


}
