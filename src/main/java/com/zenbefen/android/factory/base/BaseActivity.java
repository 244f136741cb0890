package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;

import com.zenbefen.android.factory.login.LoginEvent;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.SharedPreferenceService;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

/**
 * The screens' base: the Intent's extras (bundle) and module sign, the module's config (module_data) and API
 * paths (api_data), and the shared helpers. It listens for login events, so a login that LoginUtil started
 * calls its listener back.
 */
public class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    protected Activity mActivity;
    protected Bundle bundle;
    protected String sign;
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected LayoutInflater mLayoutInflater;
    protected DataRequestUtil mDataRequestUtil;
    protected SharedPreferenceService mSharedPreferenceService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        sign = bundle.getString("sign", "");
        module_data = ConfigureUtils.getModuleData(sign);
        api_data = ConfigureUtils.toMap(module_data.get("api"));
        mLayoutInflater = LayoutInflater.from(this);
        mDataRequestUtil = DataRequestUtil.getInstance(this);
        mSharedPreferenceService = SharedPreferenceService.getInstance(this);
        LoginUtil.getInstance(this).register(this);
    }

    @Override
    protected void onDestroy() {
        LoginUtil.getInstance(this).unregister(this);
        super.onDestroy();
    }

    public void showToast(String msg) {
        showToast(msg, 0);
    }

    public void showToast(String msg, int type) {
        CustomToast.showToast(this, msg, type);
    }

    public void goBack() {
        finish();
    }

    /** A swipe from left to right: back. */
    protected void left2Right() {
        goBack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        LoginUtil.getInstance(this).onEventMainThread(event, this);
    }
}
