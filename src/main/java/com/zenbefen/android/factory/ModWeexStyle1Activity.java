package com.zenbefen.android.factory;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.bindingx.plugin.weex.BindingX;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.constants.ModWeexConstants;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.views.swipeback.SwipeBackActivity;
import com.zenbefen.android.factory.views.swipeback.SwipeBackLayout;
import com.zenbefen.android.factory.weex.module.WeexInteractiveModule;
import com.zenbefen.android.factory.weex.module.WeexLoginModule;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.LogUtil;

import java.util.HashMap;

import org.apache.weex.IWXRenderListener;
import org.apache.weex.WXSDKInstance;
import org.apache.weex.common.WXException;
import org.apache.weex.common.WXRenderStrategy;
import org.apache.weex.utils.WXFileUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModWeexStyle1Activity extends SwipeBackActivity implements IWXRenderListener {

    private WXSDKInstance mWXSDKInstance;
    private FrameLayout container;
    /**
     * Keeps the full path including any query string; it is passed to Weex as "bundleUrl", while
     * the jsName field holds the path without the query.
     */
    private String initUrl;
    private String jsName;
    /**
     * Render options, empty unless the path has a query string; renderLocalWeexPage always adds
     * "bundleUrl".
     */
    private HashMap options = new HashMap();
    private WeexInteractiveModule weexInteractiveModule;
    private WeexLoginModule loginModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weexlayout);

        //为bindingx调用weex api准备。
        try {
            BindingX.register();
        } catch (WXException e) {
            // Registration failure is only printed, and page rendering continues.
            e.printStackTrace();
        }

        EventUtil.getInstance().register(this);
        // This local shadows the field. For "pages/a.js?x=1&y=2", the field becomes "pages/a.js"
        // and options become {x=1, y=2}.
        String jsName = getJsName();
        initUrl = jsName;

        if (jsName.contains("?")) {
            String[] _jsName = jsName.split("\\?");
            this.jsName = _jsName[0];
            if (_jsName.length > 1 && !TextUtils.isEmpty(_jsName[1])) {
                options = parseParams(_jsName[1]);
            }

        } else {
            this.jsName = jsName;
        }

        container = findViewById(R.id.container);

        weexInteractiveModule = new WeexInteractiveModule();
        loginModule = new WeexLoginModule();

        renderLocalWeexPage(this.jsName);

    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
    }

    protected String getJsName() {
        String url = "";
        Bundle bundle = getIntent().getBundleExtra("extra");
        if (bundle != null) {
            url = bundle.getString("jsNameUrl", "");

        } else if (getIntent().getData() != null) {
            url = getIntent().getData().toString();
        }

        if (url.startsWith("local://")) {
            return url.replace("local://", "");
        }

        return url;
    }

    /**
     * Both branches apply the same rule, keeping only pieces with a non-empty key and value;
     * "a=1&b" gives {a=1}, "k=v=w" keeps "v", values stay strings, and any exception yields an
     * empty map.
     */
    private HashMap<String, Object> parseParams(String params) {
        try {
            HashMap<String, Object> hashMap = new HashMap<>();
            if (params.contains("&")) {
                //解析多个参数
                String[] _params = params.split("&");
                for (String p : _params) {
                    String[] kV = p.split("=");
                    if (kV != null && kV.length > 1) {
                        hashMap.put(kV[0], kV[1]);
                    }
                }
            } else {
                String[] kv = params.split("=");
                if (kv != null && kv.length > 1) {
                    hashMap.put(kv[0], kv[1]);
                }
            }

            return hashMap;
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return new HashMap<>();
        }
    }

    private void renderLocalWeexPage(String url) {
        String fileUrl = "file://" + initUrl;

        mWXSDKInstance = new WXSDKInstance(this);

        mWXSDKInstance.registerRenderListener(this);

        options.put("bundleUrl", initUrl);
        // The script is loaded from assets using the path without the query, and render options
        // carry the parameters; APPEND_ASYNC renders asynchronously and reports back through the
        // listener methods below.
        mWXSDKInstance.render(url, WXFileUtils.loadAsset(url, this), options, null, WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mWXSDKInstance != null) {
                mWXSDKInstance.onActivityDestroy();
                // Teardown errors are caught so the unregistration and request cancellation below
                // still run.
                mWXSDKInstance.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loginModule.destory();
        EventUtil.getInstance().unregister(this);
        // Cancels pending requests tagged with this activity and with the application instance.
        DataRequestUtil.getInstance(this).cancel(this);
        DataRequestUtil.getInstance(this).cancel(BaseApplication.getInstance());

        System.gc();
    }


    @Override
    public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
        // A view can have only one parent, so the rendered view is detached from any previous
        // parent before it is added to the container.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (container != null) {
            container.addView(view);
        }

    }

    @Override
    public void onRenderSuccess(WXSDKInstance wxsdkInstance, int i, int i1) {
        handleRenderSuccess(wxsdkInstance, i, i1);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int i, int i1) {
    }

    @Override
    public void onException(WXSDKInstance wxsdkInstance, String s, String s1) {
        // Null or empty error parts are replaced by "", and the user only sees a generic "error"
        // toast.
        handlerRenderError(wxsdkInstance, TextUtils.isEmpty(s) ? "" : s, TextUtils.isEmpty(s1) ? "" : s1);
    }

    private void handleRenderSuccess(WXSDKInstance instance, int i, int i1) {
    }

    private void handlerRenderError(WXSDKInstance instance, String errCode, String msg) {
        CustomToast.showToast(this, "error");
    }

    /**
     * The swipe-back hooks are no-ops here, and getSwipeBackLayout returns null, so callers of it
     * must handle null.
     */
    @Override
    public void setSwipeBackEnable(boolean enable) {

    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return null;
    }

    @Override
    public void scrollToFinishActivity() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Sends a broadcast limited to this app's package named "<package>.configureChanged", with
        // an isLandscape flag for the new orientation.
        Intent temp = new Intent(getPackageName() + ".configureChanged");
        temp.setPackage(getPackageName());
        temp.putExtra("isLandscape", newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        mContext.sendBroadcast(temp);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean eb) {
        // Both the success and the failure event pass their payload, cast to String, to the same
        // login callback.
        if (EventUtil.isEvent(eb, "weixin", "weixin_entry_action")) {
            loginModule.wxLoginCallBack((String) eb.object);
        } else if (EventUtil.isEvent(eb, "weixin", "weixin_entry_fail")) {
            loginModule.wxLoginCallBack((String) eb.object);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mWXSDKInstance != null) {
            // Forwards results so Weex modules that started other activities receive them.
            mWXSDKInstance.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void left2Right() {
        // Slide-back happens only when ALLOW_SLIDE_BACK converts to true; an unconvertible value
        // falls back to false.
        if (ConvertUtils.toBoolean(ModWeexConstants.ALLOW_SLIDE_BACK, false)) {
            super.left2Right();
        }
    }
}
