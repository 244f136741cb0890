/*
 * Base for module-creation screens. After the parent onCreate has registered for events, it
 * creates the TeamEditNetWorkManager with this activity as its callback receiver. Every callback
 * is empty, so subclasses override only the results they handle.
 */
package com.zenbefen.android.factory.base.activity;

import android.os.Bundle;

import com.zenbefen.android.factory.interfaces.TeamEditNetWorkInterfaces;
import com.zenbefen.android.factory.util.TeamEditNetWorkManager;

public class BaseFindModuleCreateActvity<T> extends BaseFindModuleActivity<T> implements TeamEditNetWorkInterfaces {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        teamEditNetWorkManager = new TeamEditNetWorkManager(mContext, this);

    }

    @Override
    public void getContentInfo(String jsonString) {

    }

    @Override
    public void onDeleteState(String id) {

    }

    @Override
    public void onUpdateTitleAndAbstractState(String currentTimeRefresh) {

    }

    @Override
    public void ErrorState() {

    }

    @Override
    public void ErrorContentInfo(String errorMessage) {

    }
}
