/*
 * Hosts a Weex page in a FrameLayout that serves as the whole content view. onCreate copies every
 * extra from getBundle into the options map, then starts rendering the asset named by
 * getLocalWeexRes. The render listener adds the finished view to the container, and onDestroy
 * destroys the instance. Subclasses supply only the bundle and the asset path.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.util.CustomToast;

import org.apache.weex.IWXRenderListener;
import org.apache.weex.WXSDKInstance;
import org.apache.weex.common.WXRenderStrategy;
import org.apache.weex.utils.WXFileUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A Weex page of the app's assets (getLocalWeexRes) rendered under the bar; the page gets the screen's
 * extras (getBundle) as its options.
 */
public abstract class ModWeexActivity extends BaseSimpleActivity implements IWXRenderListener {
    private WXSDKInstance mWXSDKInstance;
    private FrameLayout container;

    public abstract Bundle getBundle();

    public abstract String getLocalWeexRes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container has to exist before render, because onViewCreated adds the page to it.
        container = new FrameLayout(this);
        setContentView(container);
        Bundle extras = getBundle();
        Map<String, Object> options = new HashMap<>();
        for (String key : extras.keySet()) {
            options.put(key, extras.get(key));
        }
        mWXSDKInstance = new WXSDKInstance(this);
        mWXSDKInstance.registerRenderListener(this);
        // The asset path serves both as the page's name and as the file read for the template.
        // render returns before the page's view arrives through onViewCreated.
        mWXSDKInstance.render(getLocalWeexRes(), WXFileUtils.loadAsset(getLocalWeexRes(), this), options, null, WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWXSDKInstance.destroy();
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        container.addView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // Any render error shows only a generic toast; errCode and msg are not shown to the user.
        CustomToast.showToast(this, "error");
    }
}
