/*
 * Account-cancellation screen. The confirm button stays disabled for a 15-second countdown, and a
 * tap only proceeds when the agreement checkbox is ticked. A SkipTask on a scheduled pool updates
 * the button text once a second on the UI thread; on its last tick it enables the button and
 * releases the pool. After the dialog is confirmed, the logout URL is requested with the user
 * token. A valid reply leads to LoginBaseUtil.loginOut, and on success to
 * LoginConstant.clearCancleActivities, the list this activity joins in onCreate.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.callback.LoginOutListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.LoginBaseUtil;
import com.zenbefen.android.factory.util.LoginConstant;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.ThreadPoolUtil;

import java.util.concurrent.ScheduledExecutorService;

/**
 * 注销页
 */
public class UserLoginCancleActivity extends BaseSimpleActivity{
    private TextView cancle_login;
    private ImageView user_protocal_choose;
    private Drawable protocalNoChooseBg;
    private Drawable protocalChoosedBg;

    /**
     * Holds the countdown's scheduler. SkipTask releases it and sets it to null once the button is
     * enabled.
     */
    private ScheduledExecutorService skipService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter0_login_cancle_layout);
        // Joining this list lets clearCancleActivities close this screen after a successful
        // logout.
        LoginConstant.cancle_activities.add(this);

        cancle_login = (TextView) findViewById(R.id.cancle_login);
        user_protocal_choose = (ImageView) findViewById(R.id.user_protocal_choose);

        // Two ShapeUtil drawables: a grey one with a 1dp argument for the unchecked box and an
        // orange one for the checked box.
        protocalNoChooseBg = ShapeUtil.getDrawable(0, 0, Util.dip2px(1), 0xff808080);
        protocalChoosedBg = ShapeUtil.getDrawable(0, 0xffff7e0e, 0, 0xffff7e0e);

        // The checkbox starts unticked and the button starts disabled at half opacity. Only
        // SkipTask's final tick restores both.
        user_protocal_choose.setSelected(false);
        user_protocal_choose.setImageDrawable(protocalNoChooseBg);
        cancle_login.setEnabled(false);
        cancle_login.setAlpha(0.5f);

        // 15秒可触发注销
        skipService = ThreadPoolUtil.executeScheduleAtFixedRate(new SkipTask(15), 1000, 1000);

        cancle_login.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Even after the countdown ends, the tap is refused with a toast until the
                // checkbox is selected.
                if(!user_protocal_choose.isSelected()){
                    ToastUtil.showToast(mContext,"请先勾选注销协议");
                    return;
                }

                // Only the OK choice starts the request. Cancel and the other dialog callbacks do
                // nothing.
                MMAlert.showAlert(mContext, null, "是否注销?", ResourceUtils.getString(mContext, R.string.app_tip), "注销", null, new MMAlert.OnDialogClick() {
                            @Override
                            public void onOkListener(String s) {
                                loginCancleNet();
                            }

                            @Override
                            public void onCancelListener(EditText editText) {

                            }

                            @Override
                            public void onClickPreListener(EditText editText) {

                            }
                        }, false);
            }
        });

        user_protocal_choose.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The view's selected flag is the checkbox state read by the confirm handler. The
                // drawable is swapped to match it.
                if(user_protocal_choose.isSelected()){
                    user_protocal_choose.setSelected(false);
                    user_protocal_choose.setImageDrawable(protocalNoChooseBg);
                }else{
                    user_protocal_choose.setSelected(true);
                    user_protocal_choose.setImageDrawable(protocalChoosedBg);
                }
            }
        });
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("注销协议");
    }

    // 注销登录
    private void loginCancleNet() {
        // The user_logout URL from api_data gets the current user token appended as a query
        // parameter.
        String url = ConfigureUtils.getUrl(api_data,"user_logout");
        url += "&token=" + Variable.SETTING_USER_TOKEN;
        DataRequestUtil.getInstance(mContext).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                // A reply that fails validation stops here, so the local logout and screen
                // clearing do not happen.
                if (!ValidateHelper.isHogeValidData(mContext, json)) {
                    return;
                }

                LoginBaseUtil.loginOut(mContext, false, new LoginOutListener() {
                    @Override
                    public void loginOutSuccess() {
                        LoginConstant.clearCancleActivities();
                    }
                });
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String exception) {
                // Network errors are shown through ValidateHelper, which needs mContext cast to an
                // Activity.
                ValidateHelper.showFailureError((Activity) mContext, exception);
            }
        });
    }

    /**
     * The constructor runs on the thread that creates it, here onCreate, so it sets the first
     * label directly. run() is called on the pool thread, so every view change goes through
     * runOnUiThread.
     */
    class SkipTask implements Runnable {
        private int displayTime;

        public SkipTask(int time) {
            this.displayTime = time;
            cancle_login.setText(time + "s");
        }

        @Override
        public void run() {
            // The counter is decremented before posting, so the posted Runnable shows the new
            // value, for example 15 becomes "14s".
            if (displayTime > 1) {
                displayTime = displayTime - 1;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancle_login.setText(displayTime + "s");
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancle_login.setText("确认注销");
                        cancle_login.setAlpha(1f);
                        cancle_login.setEnabled(true);
                    }
                });
                // After enabling the button, the task releases its own scheduler and clears the
                // field.
                if (skipService != null) {
                    ThreadPoolUtil.releaseThreadPool(skipService);
                    skipService = null;
                }
            }
        }
    }
}
