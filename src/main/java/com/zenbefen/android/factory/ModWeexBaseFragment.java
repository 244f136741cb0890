/*
 * Shows a Weex page as a fragment. getContentView builds the container, copies the arguments into
 * the options, starts rendering the asset from getLocalWeexRes and returns the container while it
 * is still empty. The rendered view is added later in onViewCreated, and the instance is destroyed
 * along with the fragment.
 */
package com.zenbefen.android.factory;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.util.CustomToast;

import org.apache.weex.IWXRenderListener;
import org.apache.weex.WXSDKInstance;
import org.apache.weex.common.WXRenderStrategy;
import org.apache.weex.utils.WXFileUtils;

import java.util.HashMap;
import java.util.Map;

/** A Weex page of the app's assets (getLocalWeexRes) as a module's fragment; the page gets the arguments as its options. */
public abstract class ModWeexBaseFragment extends BaseSimpleFragment implements IWXRenderListener {
    private WXSDKInstance mWXSDKInstance;
    private FrameLayout container;

    public abstract String getLocalWeexRes();

    @Override
    protected View getContentView(LayoutInflater inflater) {
        container = new FrameLayout(mContext);
        Map<String, Object> options = new HashMap<>();
        // With no arguments the options stay empty, so a fragment created without a bundle still
        // renders.
        if (getArguments() != null) {
            for (String key : getArguments().keySet()) {
                options.put(key, getArguments().get(key));
            }
        }
        mWXSDKInstance = new WXSDKInstance(mContext);
        mWXSDKInstance.registerRenderListener(this);
        mWXSDKInstance.render(getLocalWeexRes(), WXFileUtils.loadAsset(getLocalWeexRes(), mContext), options, null, WXRenderStrategy.APPEND_ASYNC);
        // Returned before rendering finishes; the page's view arrives later through onViewCreated.
        return container;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The instance is destroyed after the base's onDestroy, when the fragment itself goes
        // away.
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
        CustomToast.showToast(mContext, "error");
    }
}
