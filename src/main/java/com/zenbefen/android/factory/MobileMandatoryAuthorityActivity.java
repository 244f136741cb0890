/*
 * Shows a confirm step before a forced phone binding, with a cancel button and a next button. The
 * activity registers with EventUtil in onCreate and unregisters in onDestroy, and between those
 * calls onEventMainThread closes it when a MANDATORY_BIND_SUCCESS event arrives. Cancel just
 * finishes, while next opens the screen named MobileBindStyle6 through Go2Util and passes on the
 * bundle with fromAuthorityActivity set to true.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.ShapeUtil;
import com.zenbefen.android.util.SizeUtils;

public class MobileMandatoryAuthorityActivity extends BaseSimpleActivity {
    private TextView cancel, next;
    /**
     * Filled from the bundle in getBundleData; both stay null when no bundle was passed.
     */
    private String mobile, type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setTitle(ResourceUtils.getString(R.string.user_bind_mobile));
        // Registration here must be matched by the unregister in onDestroy, or events would keep
        // reaching a finished screen.
        EventUtil.getInstance().register(this);
        setContentView(R.layout.login0_bind_mandatory_layout);
        getBundleData();
        initViews();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }

    @Override
    public void onEventMainThread(EventBean eventBean) {
        super.onEventMainThread(eventBean);
        // Null events or events with an empty action are ignored.
        if (eventBean == null || TextUtils.isEmpty(eventBean.action)) {
            return;
        }
        // 强制绑定完成后,结束
        if (TextUtils.equals("MANDATORY_BIND_SUCCESS", eventBean.action)) {
            finish();
        }
    }

    private void initViews() {
        // The colour is taken from attrs/button_backgroundcolor in module_data, falling back to
        // the global attrs/colorScheme and then to "#ffffff".
        int main_color = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/colorScheme", "#ffffff"));
        int gray_color = Color.parseColor("#ACACAC");
        cancel = (TextView) findViewById(R.id.bind_cancel);
        next = (TextView) findViewById(R.id.bind_next);
        // Both buttons get a ShapeUtil drawable built from a 3dp size and one colour: gray #ACACAC
        // for cancel, the configured main colour for next.
        cancel.setBackgroundDrawable(ShapeUtil.getDrawable(SizeUtils.dp2px(3.0f), gray_color, 0, gray_color));
        next.setBackgroundDrawable(ShapeUtil.getDrawable(SizeUtils.dp2px(3.0f), main_color, 0, main_color));
    }

    private void setListener() {
        cancel.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                finish();
            }
        });
        next.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // Adds the flag to the same bundle this screen received, so the next screen can
                // tell where it was opened from.
                bundle.putBoolean("fromAuthorityActivity", true);
                Go2Util.startDetailActivity(mContext, sign, "MobileBindStyle6",
                        null, bundle);
            }
        });
    }

    private void getBundleData() {
        if (bundle == null) return;
        mobile = bundle.getString("mobile");
        type = bundle.getString("type");
    }
}
