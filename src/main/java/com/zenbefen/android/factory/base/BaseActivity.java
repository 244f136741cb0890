/*
 * Sets up, in onCreate, the state every screen shares: the Intent's extras, the module sign read
 * from them, that module's config and API map derived in turn, and the request, preference and
 * database helpers. The activity registers with LoginUtil in onCreate and unregisters in
 * onDestroy. LoginEvents it receives on the main thread go back to LoginUtil together with this
 * screen. Permission requests keep their callbacks by request code until the system's answer
 * arrives in onRequestPermissionsResult.
 */
package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.db.FinalDb;
import com.zenbefen.android.factory.login.LoginEvent;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.SharedPreferenceService;
import com.zenbefen.android.util.rom.PermissionUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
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
    /**
     * Bound to the main looper, so work posted through it runs on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected LayoutInflater mLayoutInflater;
    protected DataRequestUtil mDataRequestUtil;
    protected SharedPreferenceService mSharedPreferenceService;
    protected FinalDb fdb;
    /** The status bar's colour. */
    protected StatusBarTintManager tintManager = new StatusBarTintManager(this);
    /**
     * Callbacks waiting for a system answer; a request code reused before its answer arrives
     * replaces the earlier callback.
     */
    private final Map<Integer, PermissionUtil.IPermissionCallBack> permissionCallBacks = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        // Missing extras become an empty Bundle, so the lines below always have a Bundle to read.
        bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        sign = bundle.getString("sign", "");
        // The order matters: module_data needs sign, and api_data is parsed from module_data's
        // "api" entry.
        module_data = ConfigureUtils.getModuleData(sign);
        api_data = ConfigureUtils.toMap(module_data.get("api"));
        mLayoutInflater = LayoutInflater.from(this);
        mDataRequestUtil = DataRequestUtil.getInstance(this);
        mSharedPreferenceService = SharedPreferenceService.getInstance(this);
        fdb = FinalDb.create(this);
        // Paired with the unregister in onDestroy, which runs before super.onDestroy.
        LoginUtil.getInstance(this).register(this);
    }

    @Override
    protected void onDestroy() {
        LoginUtil.getInstance(this).unregister(this);
        super.onDestroy();
    }

    /** Asks for the permissions the screen lacks; the callback hears whether all are granted. */
    public void requestPermission(int requestCode, String[] permissions, PermissionUtil.IPermissionCallBack callBack) {
        for (String permission : permissions) {
            // The first missing permission triggers a request for the whole array, including the
            // permissions already granted.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionCallBacks.put(requestCode, callBack);
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                return;
            }
        }
        // Reached only when every permission is already granted, so the callback runs at once,
        // before this method returns; an empty array also lands here.
        callBack.permissionsGranted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Removing the entry makes each callback fire at most once; request codes with no pending
        // callback are ignored.
        PermissionUtil.IPermissionCallBack callBack = permissionCallBacks.remove(requestCode);
        if (callBack == null) {
            return;
        }
        for (int result : grantResults) {
            // A single refused permission is enough to report denial.
            if (result != PackageManager.PERMISSION_GRANTED) {
                callBack.permissionsDenied();
                return;
            }
        }
        callBack.permissionsGranted();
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

    public void showToast(int resId, int type) {
        showToast(getString(resId), type);
    }

    /** Back, the screen leaving to the right. */
    public void goBackFI_SR() {
        goBack();
        // overridePendingTransition has to follow finish directly to replace the exit animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /** A swipe from right to left: nothing by default. */
    public void right2Left() {
    }
}
