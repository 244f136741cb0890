/*
 * Screen for the phone-verification step of forgetting a password, setting a password (type 8) or
 * registering (type 1), with the mode read from the launch bundle's opration_type. Tapping the
 * code label checks the phone number, sends an SMS code through MobileLoginUtil and starts a
 * countdown that keeps that label disabled. Sending also stores the BindPlatBean that the next
 * step needs. The next button validates the code and opens PasswordSettingStyle6 with the mode,
 * phone, code and binding info. The activity registers itself in LoginConstant.login_activities so
 * the back and close buttons can tell whether it is the last login screen.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.BindPlatBean;
import com.zenbefen.android.factory.util.CompLoginStyle6ButtonUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.LoginConstant;
import com.zenbefen.android.factory.util.MobileLoginUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ThreadPoolUtil;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public class ForgetPassWordStyle6Activity extends BaseSimpleActivity {

    private static final String TAG = "ForgetPassWordStyle6Activity";

    private ImageView login6_fpl_iv_back;// 返回

    private ImageView login6_fpl_iv_close; // 关闭

    private TextView login6_fpl_tv_title; // 标题

    private EditText login6_fpl_et_userphone;//手机号

    private TextView login6_fpl_tv_code;// 获取验证码

    private EditText login6_fpl_et_code;// 验证码

    private Button login6_fpl_tv_next; // 下一步

    private int opration_type;// 1 为注册     8为设置密码    7为忘记密码

    /**
     * Created in initData only when a launch bundle is present; it performs the number check, the
     * code sending and the code validation.
     */
    private MobileLoginUtil mobileLoginUtil;

    /**
     * Account binding the SMS code was sent for; it stays null until a code is sent, and the next
     * button refuses to continue without it except in registration mode.
     */
    private BindPlatBean bindPlatBean;// 绑定信息

    /**
     * Runs the once-per-second countdown tick; it is replaced on each new countdown and released
     * on finish or destroy so that only one countdown updates the label.
     */
    private ScheduledExecutorService scheduledExecutorService;// 定时器
    /**
     * Seconds left before the code label is enabled again; it is set to 60 and decremented on the
     * pool thread by each tick.
     */
    private int TIME;// 短信计时

    /**
     * Background colour for the next button, taken from the configured button colour, then the
     * colour scheme, then the #DC3C38 default.
     */
    private int buttonColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initData reads the views found by initView, and the listeners use the
        // MobileLoginUtil created in initData.
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.login6_forget_password_layout);
        mContext = this;
        // Registering here lets the back button see how many login screens are open and lets
        // closeLogin clear them all.
        LoginConstant.login_activities.add(this);
        initView();
        initData();
        setListener();
    }

    private void initView() {
        login6_fpl_iv_back = (ImageView) findViewById(R.id.login6_fpl_iv_back);
        login6_fpl_iv_close = (ImageView) findViewById(R.id.login6_fpl_iv_close);
        login6_fpl_tv_title = (TextView) findViewById(R.id.login6_fpl_tv_title);
        login6_fpl_et_userphone = (EditText) findViewById(R.id.login6_fpl_et_userphone);
        login6_fpl_tv_code = (TextView) findViewById(R.id.login6_fpl_tv_code);
        login6_fpl_et_code = (EditText) findViewById(R.id.login6_fpl_et_code);
        login6_fpl_tv_next = (Button) findViewById(R.id.login6_fpl_tv_next);

        login6_fpl_tv_code.setEnabled(true);
        // The next button starts disabled and is enabled again in initData only when a launch
        // bundle exists.
        login6_fpl_tv_next.setEnabled(false);
    }

    private void initData() {

        buttonColor = ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/button_backgroundcolor", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/colorScheme", "#DC3C38"));

        if (bundle != null) {
            // A missing key falls back to 7, so the forgot-password flow is the default.
            opration_type = bundle.getInt("opration_type", 7);
            mobileLoginUtil = MobileLoginUtil.getInstance(mActivity, fdb, 1);
            login6_fpl_tv_next.setEnabled(true);
            // Hands the next button, its colour, a 22dp value and both inputs to the shared
            // style-6 helper, which reacts to what is typed in the two fields.
            CompLoginStyle6ButtonUtil.listenEditView(null, null, login6_fpl_tv_next, buttonColor, Util.toDip(22.0f), login6_fpl_et_userphone, login6_fpl_et_code);
            login6_fpl_et_userphone.setText("");
            // 设置密码
            if (opration_type == 8) {
                login6_fpl_tv_title.setText("设置密码");
                login6_fpl_iv_back.setVisibility(View.GONE);
                // In set-password mode the number comes from the logged-in user and cannot be
                // focused, so the code always goes to that stored number.
                login6_fpl_et_userphone.setText(Variable.SETTING_USER_MOBILE);
                login6_fpl_et_userphone.setFocusable(false);
                login6_fpl_et_userphone.setFocusableInTouchMode(false);
            }
            //注册
            if (opration_type == 1) {
                login6_fpl_tv_title.setText("注册");
            }

        } else {
            // With no bundle there is no mode, so the screen closes itself.
            finish();
        }
    }

    private void setListener() {

        // 返回
        login6_fpl_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When this is the only registered login screen, going back closes the login flow
                // instead of returning to a previous page.
                if (LoginConstant.login_activities == null || LoginConstant.login_activities.size() <= 1) {
                    closeLogin();
                } else {
                    goBack();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            }
        });

        // 关闭
        login6_fpl_iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeLogin();
            }
        });

        // 获取验证码
        login6_fpl_tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown disables this label, so taps during the 60 seconds are ignored.
                if (!login6_fpl_tv_code.isEnabled()) {
                    return;
                }
                final String mobile = login6_fpl_et_userphone.getText().toString();
                // An invalid number stops here; judgeMobile decides what the user is shown.
                if (!mobileLoginUtil.judgeMobile(mobile)) {
                    return;
                }

                if (opration_type == 8) {
                    // Set-password mode builds the binding from the stored user id and type
                    // instead of asking the server, then sends the code as type 7, the
                    // forgot-password type.
                    final BindPlatBean bean = new BindPlatBean();
                    bean.setMember_id(Variable.SETTING_USER_ID);
                    bean.setType(Variable.SETTING_USER_TYPE);
                    mobileLoginUtil.sendMobileCode(mobile, 7, bean, new MobileLoginUtil.IMobileLogin() {
                        @Override
                        public void callBack(Object obj) {
                            // This callback only shows the send-failure toast.
                            showToast(R.string.user_validate_code_send_fail, 0);
                        }
                    }, null);
                    // The countdown and the binding are set right away, without waiting for the
                    // send to finish.
                    countDown();
                    bindPlatBean = bean;
                } else {
                    // 验证手机号是否绑定
                    if (opration_type == 1) {
                        mobileLoginUtil.checkBind(mobile, null, new MobileLoginUtil.IMobileLogin() {
                            @Override
                            public void callBack(Object obj) {
                                // A result of "0" means the number is not bound yet, so a
                                // registration code is sent; any other result means it is already
                                // registered and the user is sent back.
                                if (TextUtils.equals("0", obj.toString())) {
                                    mobileLoginUtil.sendMobileCode2(mobile, opration_type, null, new MobileLoginUtil.IMobileLogin() {
                                        @Override
                                        public void callBack(Object obj) {

                                        }
                                    }, null, "", "");
                                    countDown();
                                } else {
                                    showToast(R.string.user_mobile_registed_and_login, 0);
                                    goBack();
                                    overridePendingTransition(R.anim.anim_fade_in, R.anim.slide_out_right);
                                }
                            }
                        });
                    } else {
                        mobileLoginUtil.getValidatePlat(mobile, new MobileLoginUtil.IMobileLogin() {
                            @Override
                            public void callBack(Object obj) {
                                // Forgot-password mode asks the server which bindings the number
                                // has; no result or an empty list means there is nothing to send a
                                // code to.
                                if (obj == null) {
                                    showToast(R.string.login4_forget_pass_send_notice, 0);
                                    return;
                                }
                                List<BindPlatBean> list = (List<BindPlatBean>) obj;
                                if (list == null || list.size() == 0) {
                                    showToast(R.string.login4_forget_pass_send_notice, 0);
                                    return;
                                }
                                for (int i = 0, size = list.size(); i < size; i++) {
                                    final BindPlatBean bean = list.get(i);
                                    // Only phone ("shouji") bindings receive a code; if several
                                    // match, each one sends a code and restarts the countdown, and
                                    // the last one stays in bindPlatBean.
                                    if ("shouji".equals(bean.getType())) {
                                        mobileLoginUtil.sendMobileCode(mobile, opration_type, bean, new MobileLoginUtil.IMobileLogin() {
                                            @Override
                                            public void callBack(Object obj) {
                                                showToast(R.string.user_validate_code_send_fail, 0);
                                            }
                                        }, null);
                                        countDown();
                                        bindPlatBean = bean;
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });

        // 下一步
        login6_fpl_tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!login6_fpl_tv_next.isEnabled()) {
                    return;
                }

                // Registration can proceed without a binding; the other modes need one from a sent
                // code, so the user is asked to resend.
                if (bindPlatBean == null && opration_type != 1) {
                    showToast("请重新发送验证码");
                    return;
                }

                final String mobile = login6_fpl_et_userphone.getText().toString();
                final String code = login6_fpl_et_code.getText().toString();

                int tempOpration_type = opration_type;
                if (opration_type == 8) {
                    // The server validates set-password codes as forgot-password codes (type 7),
                    // matching the type used when sending them; the bundle below still carries the
                    // original 8.
                    tempOpration_type = 7;
                }
                mobileLoginUtil.onValidateCodeAction(mobile, "", code, tempOpration_type, bindPlatBean, new MobileLoginUtil.IMobileLogin() {
                    @Override
                    public void callBack(Object obj) {
                        // The password-setting screen receives the mode, number, code and, if
                        // present, the binding; it runs only from the validation callback.
                        Bundle bundle = new Bundle();
                        bundle.putInt("opration_type", opration_type);
                        bundle.putString("phone_number", mobile);
                        bundle.putString("code", code);
                        if (bindPlatBean != null) {
                            bundle.putSerializable("bind_plat", bindPlatBean);
                        }
                        Go2Util.startDetailActivity(mContext, sign, "PasswordSettingStyle6", null, bundle);
                    }
                });
            }
        });
    }

    // 短信计时
    public void countDown() {
        try {
            // Any earlier timer is released before a new one is scheduled, so restarting never
            // leaves two timers counting down TIME.
            this.TIME = 60;
            if (scheduledExecutorService != null) {
                ThreadPoolUtil.releaseThreadPool(scheduledExecutorService);
                scheduledExecutorService = null;
            }
            // The first tick runs at once with a 1000 ms period: it shows "59s", the tick one
            // second later shows "58s", and the tick at 59 seconds brings TIME to 0.
            scheduledExecutorService = ThreadPoolUtil.executeScheduleAtFixedRate(new Runnable() {

                @Override
                public void run() {
                    TIME--;

                    // TIME changes on the pool thread, but the label may only be changed on the
                    // main thread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // At zero the timer releases itself and the label returns to its
                            // send-code text and is tappable again.
                            if (TIME <= 0) {
                                if (scheduledExecutorService != null) {
                                    ThreadPoolUtil.releaseThreadPool(scheduledExecutorService);
                                    scheduledExecutorService = null;
                                }
                                login6_fpl_tv_code.setEnabled(true);
                                login6_fpl_tv_code.setText(Util.getString(R.string.login4_regist_code_send));
                            } else {
                                login6_fpl_tv_code.setEnabled(false);
                                login6_fpl_tv_code.setText(TIME + "s");
                            }
                        }
                    });

                }
            }, 0L, 1000L);
        } catch (Exception e) {
            e.printStackTrace();
            // If scheduling fails, the field is released and cleared so a later countdown starts
            // from a clean state.
            if (scheduledExecutorService != null) {
                ThreadPoolUtil.releaseThreadPool(scheduledExecutorService);
                scheduledExecutorService = null;
            }
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // This screen draws its own back and close icons, so the shared action bar is hidden.
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mobileLoginUtil != null) {
            // Releasing the helper and the timer here stops callbacks and ticks from touching
            // views after the activity is gone.
            mobileLoginUtil.destory();
        }
        if (scheduledExecutorService != null) {
            ThreadPoolUtil.releaseThreadPool(scheduledExecutorService);
            scheduledExecutorService = null;
        }
    }

    private void closeLogin() {
        finish();
        // The close animation slides the screen downward, unlike the sideways back transition.
        overridePendingTransition(0, R.anim.slide_out_bottom);
        // After this screen finishes, every login screen still registered is cleared as well, so
        // the whole login flow closes together.
        LoginConstant.clearLoginActivities();
    }

}
