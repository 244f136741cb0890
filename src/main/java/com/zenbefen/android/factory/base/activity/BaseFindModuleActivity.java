/*
 * Base activity for module-finding screens. It registers itself with the EventUtil event bus in
 * onCreate and unregisters in onDestroy, so it receives events only while alive. Subclasses fill
 * in the shared state: the module bean, the chosen column ids and names, and the column text.
 * doVideoDetailSetting packs that state into a Bundle and opens the "VideoTeamSetting" detail
 * page. teamEditNetWorkManager stays null here until a subclass creates it.
 */
package com.zenbefen.android.factory.base.activity;

import android.os.Bundle;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.TeamEditNetWorkManager;
import com.zenbefen.android.library.EventUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 寻找模块页面Activity基类
 *
 * @param <T>具体模块Bean
 */
public abstract class BaseFindModuleActivity<T> extends BaseSimpleActivity {
    public long currentTime;
    public String indexpic_arr;
    public String columnIds = "";
    public String columnNames = "";
    public String columnContent = "";
    public String workcallStatus, rid, id;
    public String contentFromid;

    /**
     * These two lists go into the settings Bundle as they are, so changes made after the call are
     * not part of that Bundle.
     */
    public ArrayList<String> columnsIdList = new ArrayList<>();
    public ArrayList<String> columnsNameList = new ArrayList<>();
    public String currentTimeToformmater;
    /**
     * doVideoDetailSetting casts this to Serializable, so a non-null bean of a type that doesn't
     * implement it throws ClassCastException.
     */
    public T moduleBean;
    protected float menu_text_size = 17;

    public TeamEditNetWorkManager teamEditNetWorkManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy so the event bus does not keep a reference to a
        // destroyed activity.
        EventUtil.getInstance().register(this);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
    }

    @Override
    public void left2Right() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }

    /**
     * 去掉“[]”和空格，中文逗号改英文逗号
     */
    public String listTOString(ArrayList<String> list) {
        // Example: ["12", "34"] prints as "[12, 34]" and becomes "12,34"; an empty list gives "".
        // Spaces inside elements are removed too.
        String destColumns = list.toString()
                .replace("[", "")
                .replace("]", "")
                .replace(" ", "")
                .replace("，", ",");
        return destColumns;
    }

    public void doVideoDetailSetting(String type) {
        Bundle bundle = new Bundle();
        // With no bean, the DATA key is simply left out and the other extras are still sent.
        if (moduleBean != null) {
            bundle.putSerializable(Constants.DATA, (Serializable) moduleBean);
        }
        bundle.putStringArrayList(Constants.selectColumnIds, columnsIdList);
        bundle.putStringArrayList(Constants.selectColumnNames, columnsNameList);
        bundle.putString("SETTING_ABSTRACT", columnContent);
        bundle.putString(Constants.Type, type);

        Go2Util.startDetailActivity(mContext, sign, "VideoTeamSetting", null, bundle);
    }


}
