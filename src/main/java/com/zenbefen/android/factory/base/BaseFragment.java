/*
 * Fills the shared fields across two lifecycle steps. onAttach stores the context and activity,
 * and onCreate, which Android runs after it, builds the helpers from that context and then reads
 * the module config through getModuleData. Subclasses that override getModuleData change where
 * sign, module_data and api_data come from.
 */
package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zenbefen.android.factory.db.FinalDb;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.util.SharedPreferenceService;

import java.util.Map;

/**
 * The module fragments' base: the module sign from the arguments, its config (module_data) and API paths
 * (api_data), and the shared helpers.
 */
public class BaseFragment extends Fragment {
    protected Context mContext;
    protected Activity mActivity;
    protected String sign;
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;
    protected DataRequestUtil mDataRequestUtil;
    protected SharedPreferenceService mSharedPreferenceService;
    protected FinalDb fdb;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // getActivity is read once the fragment is attached, so mActivity is the host screen.
        mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataRequestUtil = DataRequestUtil.getInstance(mContext);
        mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
        fdb = FinalDb.create(mContext);
        getModuleData();
    }

    protected void getModuleData() {
        Bundle arguments = getArguments();
        // Without arguments, sign takes the same default as a missing key, and module_data is
        // still looked up for it.
        sign = arguments == null ? "" : arguments.getString("sign", "");
        module_data = ConfigureUtils.getModuleData(sign);
        api_data = ConfigureUtils.toMap(module_data.get("api"));
    }
}
