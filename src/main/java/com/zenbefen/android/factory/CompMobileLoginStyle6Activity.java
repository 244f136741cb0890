/*
 * Runs a phone-number and SMS-code login screen. onCreate wires it in a fixed order: initData
 * resolves the accent color and the MobileLoginUtil that later handlers use, and initView looks up
 * the views that getPlatData and setListener then touch. Sending a code starts a countdown held in
 * TIME and scheduledExecutorService, fields shared by countDown, the send-failure callback and
 * onDestroy. Logging in first validates the code, then logs in, then closes the login screens and,
 * when LoginUtil asks for it, posts a LoginEvent. Third-party login icons are built from the
 * platform JSON handed to initLoginPlat.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.LoginEvent;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.CompLoginStyle6ButtonUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.LoginConstant;
import com.zenbefen.android.factory.util.LoginJsonUtil;
import com.zenbefen.android.factory.util.MobileLoginUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.util.ShapeUtil;
import com.zenbefen.android.util.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;

public class CompMobileLoginStyle6Activity extends LoginBaseActivity {
    private static final String TAG = "CompMobileLoginStyle6Activity";
    private TextView login1_register_user_protocal_txt;
    private TextView login1_register_privacy_policy_txt;
    private ImageView login6_fll_iv_close;
    private EditText login6_fll_et_userphone;
    private TextView login6_fll_tv_code;
    private EditText login6_fll_et_code;
    private Button login6_fll_tv_login;
    private TextView login6_fll_tv_login_password;
    private RelativeLayout login6_fll_rl_agree;
    private TextView login6_fll_agree;
    private LinearLayout login6_fll_ll_third_layout;

    /**
     * Helper obtained in initData; every send, validate and login call made by the handlers goes
     * through it, and onDestroy calls destory on it.
     */
    private MobileLoginUtil mobileLoginUtil;
    /**
     * Accent color resolved before initView so it can tint the agreement row, its check mark and
     * both policy links.
     */
    private int buttonColor;
    /**
     * Seconds left in the resend countdown; countDown sets it to 60, the scheduler's thread
     * decrements it and the UI thread reads it.
     */
    private int TIME;
    /**
     * Scheduler driving the countdown, null whenever none runs; every place that stops it releases
     * it and then sets it to null, which keeps the null checks meaningful.
     */
    private ScheduledExecutorService scheduledExecutorService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.login6_fast_login_layout);
        // initData must come before initView because buttonColor is used there, and initView must
        // come before getPlatData and setListener since both dereference the view fields it
        // assigns.
        initData();
        initView();
        getPlatData();
        setListener();
    }

    @Override
    protected void initActionBar() {
        // The shared action bar is hidden both by flag and by visibility; the layout's own close
        // icon takes over closing.
        super.initActionBar();
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
    }

    private void initData() {
        // Uses the configured button color; if that is unset it falls back to the configured color
        // scheme, and if that is unset too, to #DC3C38.
        buttonColor = ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/button_backgroundcolor", ConfigureUtils
                .getMultiValue(ConfigureUtils.config_map, "attrs/colorScheme", "#DC3C38"));

        mobileLoginUtil = MobileLoginUtil.getInstance(mActivity, fdb, 1);
    }

    @Override
    protected void initView() {
        super.initView();
        login6_fll_iv_close = (ImageView) findViewById(R.id.login6_fll_iv_close);
        login6_fll_et_userphone = (EditText) findViewById(R.id.login6_fll_et_userphone);
        login6_fll_tv_code = (TextView) findViewById(R.id.login6_fll_tv_code);
        login6_fll_et_code = (EditText) findViewById(R.id.login6_fll_et_code);
        login6_fll_tv_login = (Button) findViewById(R.id.login6_fll_tv_login);
        login6_fll_tv_login_password = (TextView) findViewById(R.id.login6_fll_tv_login_password);
        login6_fll_rl_agree = (RelativeLayout) findViewById(R.id.login6_fll_rl_agree);
        login6_fll_agree = (TextView) findViewById(R.id.login6_fll_agree);
        login1_register_user_protocal_txt = (TextView) findViewById(R.id.login1_register_user_protocal_txt);
        login1_register_privacy_policy_txt = (TextView) findViewById(R.id.login1_register_privacy_policy_txt);
        login6_fll_ll_third_layout = (LinearLayout) findViewById(R.id.login6_fll_ll_third_layout);

        // listenEditView receives the agreement views, the login button and both inputs; the login
        // button is only disabled here as its starting state, and nothing else in this class
        // enables it.
        CompLoginStyle6ButtonUtil.listenEditView(login6_fll_rl_agree, login6_fll_agree, login6_fll_tv_login, buttonColor,
                Util.toDip(22), login6_fll_et_userphone, login6_fll_et_code);
        login6_fll_tv_code.setEnabled(true);
        login6_fll_tv_login.setEnabled(false);

        // White box with an 8dp corner and a 1dp border in buttonColor, holding a filled
        // 5dp-corner mark in the same color.
        login6_fll_rl_agree.setBackgroundDrawable(ShapeUtil.getDrawable(Util.toDip(8), Color.WHITE, Util.toDip(1), buttonColor));
        login6_fll_agree.setBackgroundDrawable(ShapeUtil.getDrawable(Util.toDip(5), buttonColor));
        // The tag marks the row's starting state; this class never reads it back.
        login6_fll_rl_agree.setTag(true);

        login1_register_user_protocal_txt.setTextColor(buttonColor);
        login1_register_privacy_policy_txt.setTextColor(buttonColor);
    }

    @Override
    protected void setListener() {
        super.setListener();
        login6_fll_tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps while a running countdown keeps the button disabled.
                if (!login6_fll_tv_code.isEnabled()) {
                    return;
                }
                Util.hideSoftInput(login6_fll_et_userphone);
                // The callback given here acts as a failure path: it shows the send-failure toast,
                // stops any countdown and re-enables the button with a resend label. countDown
                // below starts right away, without waiting for the send to finish.
                mobileLoginUtil.sendMobileCode(login6_fll_et_userphone.getText().toString(), 3, null
                        , new MobileLoginUtil.IMobileLogin() {
                            @Override
                            public void callBack(Object object) {
                                showToast(R.string.user_validate_code_send_fail, 0);
                                if (scheduledExecutorService != null) {
                                    ThreadPoolUtil.releaseThreadPool(scheduledExecutorService);
                                    scheduledExecutorService = null;
                                }
                                login6_fll_tv_code.setEnabled(true);
                                login6_fll_tv_code.setText("重新发送验证码");
                            }
                        }, null);
                countDown();
            }
        });

        login6_fll_iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeLogin();
            }
        });

        login6_fll_tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is gated by the agreement row's enabled state, not by its tag.
                if (!login6_fll_rl_agree.isEnabled()) {
                    return;
                }
                Util.hideSoftInput(login6_fll_et_userphone);
                String phone = login6_fll_et_userphone.getText().toString();
                String code = login6_fll_et_code.getText().toString();
                // When valideJudge rejects the phone or code, nothing further runs.
                if (!mobileLoginUtil.valideJudge(phone, code)) {
                    return;
                }
                checkVerifyCode(phone, code);
            }
        });

        login6_fll_tv_login_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only this screen with a sideways slide, unlike closeLogin, which also
                // clears the other login activities.
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        login1_register_user_protocal_txt.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Opens the About page for this app's sign with the user agreement URL from the
                // API config; the privacy link below differs only in its title and URL key.
                Bundle bundle = new Bundle();
                bundle.putString("ABOUT_TYPE", "0");
                bundle.putString("about_title", "用户协议");
                bundle.putString("url", ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/aboutplant"));
                Go2Util.goTo(mContext, Go2Util.join(sign, "About", null), "", "", bundle);
            }
        });

        login1_register_privacy_policy_txt.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("ABOUT_TYPE", "0");
                bundle.putString("about_title", "隐私政策");
                bundle.putString("url", ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/aboutprivacy"));
                Go2Util.goTo(mContext, Go2Util.join(sign, "About", null), "", "", bundle);
            }
        });
    }

    /**
     * Runs two server steps in sequence: the code is checked first, and only from that callback
     * does onLoginAction run with the same phone and code. When login calls back, the login
     * screens close before the event is posted, and the event is posted only if LoginUtil reports
     * that a caller needs it.
     */
    private void checkVerifyCode(final String tel, final String verifyCode) {
        mobileLoginUtil.onValidateCodeAction(tel, null, verifyCode, 3, new MobileLoginUtil
                .IMobileLogin() {
            @Override
            public void callBack(Object object) {
                mobileLoginUtil.onLoginAction(tel, verifyCode, new MobileLoginUtil.IMobileLogin() {
                    @Override
                    public void callBack(Object object) {
                        closeLogin();
                        if (LoginUtil.getInstance(mContext).needCallback()) {
                            LoginEvent loginEvent = new LoginEvent(mContext.getString(R.string.user_login_success));
                            loginEvent.setState(LoginEvent.LOGIN_STATE.LOGIN_SUCCESS);
                            LoginUtil.getInstance(mContext).post(loginEvent);
                        }
                    }
                });
            }
        });
    }

    /**
     * Restarts the resend countdown from 60, releasing any running scheduler first so two timers
     * never decrement TIME together. The task runs with delay 0 and period 1000: the first tick
     * sets TIME to 59 and shows 59s with the button disabled; the 60th tick brings TIME to 0,
     * releases the scheduler and restores the button's label and enabled state.
     */
    public void countDown() {
        try {
            TIME = 60;
            if (scheduledExecutorService != null) {
                ThreadPoolUtil.releaseThreadPool(scheduledExecutorService);
                scheduledExecutorService = null;
            }
            scheduledExecutorService = ThreadPoolUtil.executeScheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    TIME--;
                    // TIME changes off the UI thread, but the views are touched only inside
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (TIME <= 0) {
                                if (scheduledExecutorService != null) {
                                    ThreadPoolUtil.releaseThreadPool(scheduledExecutorService);
                                    scheduledExecutorService = null;
                                }
                                login6_fll_tv_code.setEnabled(true);
                                login6_fll_tv_code.setText(Util.getString(R.string.login4_regist_code_send));
                            } else {
                                login6_fll_tv_code.setEnabled(false);
                                login6_fll_tv_code.setText(TIME + "s");
                            }
                        }
                    });
                }
            }, 0, 1000);
        } catch (Exception e) {
            // If scheduling throws, any scheduler already assigned is released so the null checks
            // elsewhere stay accurate; the code button keeps the state it had.
            e.printStackTrace();
            if (scheduledExecutorService != null) {
                ThreadPoolUtil.releaseThreadPool(scheduledExecutorService);
                scheduledExecutorService = null;
            }
        }
    }

    @Override
    public void getPlatData() {
        // Prefills the phone field with last_login_name when one is known; the null check covers a
        // call before initView.
        if (login6_fll_et_userphone != null && !TextUtils.isEmpty(last_login_name)) {
            login6_fll_et_userphone.setText(last_login_name);
        }
        loginPresenter.getPlatDataToShow();
    }

    @Override
    public void initLoginPlat(String json) {
        super.initLoginPlat(json);
        if (TextUtils.isEmpty(json)) {
            login6_fll_ll_third_layout.setVisibility(View.GONE);
            return;
        }
        try {
            ArrayList<UserBean> plat_list = JsonUtil.getSettingList(json);
            if (plat_list != null) {
                ArrayList<UserBean> needList = new ArrayList<>();
                int listSize = plat_list.size();
                for (int i = 0; i < listSize; i++) {
                    String mark = (plat_list.get(i)).getMark();

                    if ("sina".equals(mark) || "qq".equals(mark) || "weixin".equals(mark)) {
                        needList.add(plat_list.get(i));
                    }
                }
                intiThirdPlat(needList);
            } else {
                login6_fll_ll_third_layout.setVisibility(View.GONE);
            }
            if (json.contains("config")) {
                handlerPlatConfig(LoginJsonUtil.getSettingConfigList(json));
            }

        } catch (Exception e) {
            e.printStackTrace();
            login6_fll_ll_third_layout.setVisibility(View.GONE);
        }

    }

    private void intiThirdPlat(ArrayList<UserBean> thirdPlatList) {
        // An empty filtered list hides the row.
        if (thirdPlatList.size() == 0) {
            login6_fll_ll_third_layout.setVisibility(View.GONE);
            return;
        }
        login6_fll_ll_third_layout.setVisibility(View.VISIBLE);
        // Old icons are cleared so a repeated call replaces rather than appends.
        login6_fll_ll_third_layout.removeAllViews();
        for (int i = 0; i < thirdPlatList.size(); i++) {
            final UserBean bean = thirdPlatList.get(i);
            ImageView imgv = new ImageView(mContext);
            // Each icon gets the image and click handler for its mark; because initLoginPlat
            // filters the list, every icon matches exactly one branch.
            if (TextUtils.equals("qq", thirdPlatList.get(i).getMark())) {
                ThemeUtil.setImageResource(imgv, R.drawable.login6_icon_qq);
                imgv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginOfQQ(bean);
                    }
                });
            }

            if (TextUtils.equals("weixin", thirdPlatList.get(i).getMark())) {
                ThemeUtil.setImageResource(imgv, R.drawable.login6_icon_wx);
                imgv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginOfWeixin(bean);
                    }
                });
            }

            if (TextUtils.equals("sina", thirdPlatList.get(i).getMark())) {
                ThemeUtil.setImageResource(imgv, R.drawable.login6_icon_wb);
                imgv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginOfSina(bean);
                    }
                });
            }
            // Icons are 60dp square with 20dp between them, so three icons span 60 + 80 + 80 =
            // 220dp.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Util.toDip(60), Util.toDip(60));
            if (i != 0) {
                lp.leftMargin = Util.toDip(20);
            }
            login6_fll_ll_third_layout.addView(imgv, lp);
        }
    }

    @Override
    public void loginOfM2o(String account, String pwd) {
        // Account and password login: an empty field shows a toast and stops; otherwise the
        // password travels inside a UserBean to the presenter, with the other arguments empty or
        // null.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            showToast(R.string.ucenter_name_empty, 100);
            return;
        }
        UserBean userBean = new UserBean();
        userBean.setPassword(pwd);
        loginPresenter.goLogin(account, "", userBean, "", null);
    }

    @Override
    void registerAction() {
    }

    @Override
    protected void forgetPwdAction() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper and stops a running countdown so its ticks do not outlive the
        // activity.
        mobileLoginUtil.destory();
        if (scheduledExecutorService != null) {
            ThreadPoolUtil.releaseThreadPool(scheduledExecutorService);
            scheduledExecutorService = null;
        }
    }

    private void closeLogin() {
        // Ends this screen with a slide-down exit, then clears the remaining login activities
        // through LoginConstant so the login flow closes as a whole.
        finish();
        overridePendingTransition(0, R.anim.slide_out_bottom);
        LoginConstant.clearLoginActivities();
    }
}
