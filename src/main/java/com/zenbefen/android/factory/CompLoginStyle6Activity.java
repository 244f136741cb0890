/*
 * Shows the account-and-password login screen in style 6, tinting its controls with one configured
 * colour and offering QQ, WeChat and Weibo icons when the platform list allows them. onCreate
 * loads the layout, resolves that colour, then runs initView, which binds the views, styles them
 * and attaches the click handlers through setListener. It then runs getPlatData, which pre-fills
 * the last user name and asks the presenter for platform data. The presenter answers through
 * initLoginPlat, which builds the third-party icon row. Each login path ends in loginSuccessToView
 * and loginSuccessBack, which log the login type, post a success event and close the screen.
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
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.LoginEvent;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.CompLoginStyle6ButtonUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.LoginConstant;
import com.zenbefen.android.factory.util.LoginJsonUtil;
import com.zenbefen.android.factory.util.ThirdStatisticsUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.util.ShapeUtil;

import java.util.ArrayList;

/**
 * 登录页面布局6
 */
public class CompLoginStyle6Activity extends LoginBaseActivity {
    private static final String TAG = "CompLoginStyle6Activity";

    private ImageView login6_ll_iv_close;

    private EditText login6_ll_et_userphone;
    private EditText login6_ll_et_password;
    private TextView login6_ll_tv_forget, login6_ll_tv_register, login6_ll_tv_mobile;
    private Button login6_ll_tv_login;
    private RelativeLayout login6_ll_rl_agree;
    private TextView login6_ll_agree, login1_register_user_protocal_txt, login1_register_privacy_policy_txt;
    private LinearLayout login6_ll_ll_third_layout;
    /**
     * Resolved once in onCreate before initView runs, because initView and the listeners read it
     * to tint the agreement box, the login button and both policy links.
     */
    private int buttonColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the window's own background, so only the inflated layout is drawn behind the
        // content.
        getWindow().setBackgroundDrawable(null);

        setContentView(R.layout.login6_login_layout);
        // Takes the configured button colour and falls back to the colour-scheme value, which
        // itself falls back to the literal default when neither key is configured.
        buttonColor = ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/button_backgroundcolor", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/colorScheme", "#DC3C38"));
        initView();
        getPlatData();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Both the hide flag and GONE visibility are set, so the bar is neither marked for display
        // nor laid out.
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        super.initView();
        login6_ll_et_userphone = (EditText) findViewById(R.id.login6_ll_et_userphone);
        login6_ll_iv_close = (ImageView) findViewById(R.id.login6_ll_iv_close);
        login6_ll_et_password = (EditText) findViewById(R.id.login6_ll_et_password);
        login6_ll_tv_login = (Button) findViewById(R.id.login6_ll_tv_login);
        login6_ll_tv_forget = (TextView) findViewById(R.id.login6_ll_tv_forget);
        login6_ll_tv_register = (TextView) findViewById(R.id.login6_ll_tv_register);
        login6_ll_tv_mobile = (TextView) findViewById(R.id.login6_ll_tv_mobile);
        login6_ll_rl_agree = (RelativeLayout) findViewById(R.id.login6_ll_rl_agree);
        login6_ll_agree = (TextView) findViewById(R.id.login6_ll_agree);
        login1_register_user_protocal_txt = (TextView) findViewById(R.id.login1_register_user_protocal_txt);
        login1_register_privacy_policy_txt = (TextView) findViewById(R.id.login1_register_privacy_policy_txt);
        login6_ll_ll_third_layout = (LinearLayout) findViewById(R.id.login6_ll_ll_third_layout);

        // The helper gets the agreement row, its indicator, the login button, the colour, a 22dp
        // size and both input fields; the button disabled below is enabled by nothing else in this
        // class.
        CompLoginStyle6ButtonUtil.listenEditView(login6_ll_rl_agree, login6_ll_agree, login6_ll_tv_login, buttonColor, Util.toDip(22), login6_ll_et_userphone, login6_ll_et_password);
        login6_ll_rl_agree.setBackgroundDrawable(ShapeUtil.getDrawable(Util.toDip(8), Color.WHITE, Util.toDip(1), buttonColor));
        login6_ll_agree.setBackgroundDrawable(ShapeUtil.getDrawable(Util.toDip(5), buttonColor));
        // The agreement row starts with a Boolean true tag; this class never reads it, only the
        // helper given the row above does.
        login6_ll_rl_agree.setTag(true);
        // Starts disabled; the login click handler returns at once while the button stays
        // disabled.
        login6_ll_tv_login.setEnabled(false);
        login1_register_user_protocal_txt.setTextColor(buttonColor);
        login1_register_privacy_policy_txt.setTextColor(buttonColor);

        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        login6_ll_iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeLogin();
            }
        });

        login6_ll_tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against clicks that arrive while the button is disabled, so no toast or
                // login request follows.
                if(!login6_ll_tv_login.isEnabled()){
                    return;
                }
                Util.hideSoftInput(login6_ll_et_userphone);

                String login6_name = login6_ll_et_userphone.getText().toString();
                String login6_pwd = login6_ll_et_password.getText().toString();

                // Name is checked before password, so with both empty only the user-name toast
                // appears.
                if (TextUtils.isEmpty(login6_name)) {
                    showToast(R.string.user_name_empty, 100);
                } else if (TextUtils.isEmpty(login6_pwd)) {
                    showToast(R.string.user_pwd_empty, 100);
                } else {
                    loginOfM2o(login6_name, login6_pwd);
                }
            }
        });

        login6_ll_tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgetPwdAction();
            }
        });

        login6_ll_tv_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerAction();
            }
        });

        // Despite its name, this text opens the ForgetPassWordStyle6 screen with operation type 1,
        // while forgetPwdAction opens the same screen with type 7.
        login6_ll_tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundleR = new Bundle();
                bundleR.putInt("opration_type", 1);
                Go2Util.goTo(mContext, Go2Util.join(sign, "ForgetPassWordStyle6", null), null, null, bundleR);
            }
        });

        // Both policy links open the same About page with type "0" and differ only in title and in
        // the configured URL key.
        login1_register_user_protocal_txt.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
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

    @Override
    public void getPlatData() {
        // Pre-fills the name field only when the view is bound and a previous login name exists;
        // the platform request below runs either way.
        if (login6_ll_et_userphone != null && !TextUtils.isEmpty(last_login_name)) {
            login6_ll_et_userphone.setText(last_login_name);
        }
        loginPresenter.getPlatDataToShow();
    }

    /**
     * 找回密码
     */
    @Override
    protected void forgetPwdAction() {
        Bundle bundle = new Bundle();
        bundle.putInt("opration_type", 7);
        Go2Util.goTo(mContext, Go2Util.join(sign, "ForgetPassWordStyle6", null), null,null, bundle);
    }

    /**
     * 手机号快捷注册登录
     */
    @Override
    void registerAction() {
        Go2Util.startDetailActivity(mContext, sign, "CompMobileLoginStyle6", null, null);
    }

    /**
     * 登录成功后统计登录方式
     */
    @Override
    public void loginSuccessToView(UserBean userBean) {
        super.loginSuccessToView(userBean);
        // Types other than the four listed are not logged; the type compared here comes from the
        // bean after the base class has handled it.
        if (TextUtils.equals("sina", userBean.getType())) {
            ThirdStatisticsUtil.onNormalAction(mContext, "登录", "", "", "", "微博登陆");
        } else if (TextUtils.equals("shouji", userBean.getType())) {
            ThirdStatisticsUtil.onNormalAction(mContext, "登录", "", "", "", "手机号登录");
        } else if (TextUtils.equals("qq", userBean.getType())) {
            ThirdStatisticsUtil.onNormalAction(mContext, "登录", "", "", "", "QQ号登录");
        } else if (TextUtils.equals("weixin", userBean.getType())) { // 微信登录
            ThirdStatisticsUtil.onNormalAction(mContext, "登录", "", "", "", "微信号登录");
        }
    }


    @Override
    public void initLoginPlat(String json) {
        super.initLoginPlat(json);
        // A null or empty reply hides the whole third-party row and skips the config handling
        // below.
        if (TextUtils.isEmpty(json)) {
            login6_ll_ll_third_layout.setVisibility(View.GONE);
            return;
        }
        try {
            ArrayList<UserBean> settingList = JsonUtil.getSettingList(json);
            if (settingList != null) {
                ArrayList<UserBean> listTemp = new ArrayList<>();
                // Keeps only the QQ, WeChat and Weibo entries in their original order; for marks
                // qq, shouji, weixin, the list becomes qq, weixin and two icons are shown.
                for (int i = 0, length = settingList.size(); i < length; i++) {
                    String mark = settingList.get(i).getMark();
                    if ("sina".equals(mark) || "qq".equals(mark) || "weixin".equals(mark)) {
                        listTemp.add(settingList.get(i));
                    }
                }
                intiThirdPlat(listTemp);
            } else {
                login6_ll_ll_third_layout.setVisibility(View.GONE);
            }

            // 初始化微信、QQ、微博参数
            if (json.contains("config")) {
                handlerPlatConfig(LoginJsonUtil.getSettingConfigList(json));
            }

        } catch (Exception e) {
            e.printStackTrace();
            login6_ll_ll_third_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化第三方平台图标
     */
    private void intiThirdPlat(ArrayList<UserBean> listTemp) {
        // An empty filtered list, such as one holding only phone login, hides the row.
        if (listTemp.size() == 0) {
            login6_ll_ll_third_layout.setVisibility(View.GONE);
            return;
        }

        login6_ll_ll_third_layout.setVisibility(View.VISIBLE);
        // Clears earlier icons so that a repeated initLoginPlat call rebuilds the row instead of
        // appending duplicates.
        login6_ll_ll_third_layout.removeAllViews();

        for (int i = 0; i < listTemp.size(); i++) {
            // Captured as final so each icon's listener logs in with its own platform entry.
            final UserBean bean = listTemp.get(i);
            ImageView imageView = new ImageView(mContext);

            // The three checks are separate ifs; since the list was filtered to these marks, each
            // icon matches exactly one and gets one image and one listener.
            if (TextUtils.equals("qq", listTemp.get(i).getMark())) {
                //QQ登录
                ThemeUtil.setImageResource(imageView, R.drawable.login6_icon_qq);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginOfQQ(bean);
                    }
                });
            }
            if (TextUtils.equals("weixin", listTemp.get(i).getMark())) {
                //微信登录
                ThemeUtil.setImageResource(imageView, R.drawable.login6_icon_wx);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginOfWeixin(bean);
                    }
                });
            }
            if (TextUtils.equals("sina", listTemp.get(i).getMark())) {
                //微博登录
                ThemeUtil.setImageResource(imageView, R.drawable.login6_icon_wb);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginOfSina(bean);
                    }
                });
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Util.toDip(60), Util.toDip(60));
            // Every icon except the first gets a 20dp left gap, so three 60dp icons take 60 + 80 +
            // 80 = 220dp.
            if (i != 0) {
                layoutParams.leftMargin = Util.toDip(20);
            }

            login6_ll_ll_third_layout.addView(imageView, layoutParams);
        }
    }

    /**
     * M2O登录（账号密码）
     */
    @Override
    public void loginOfM2o(String userName, String password) {
        // Repeats the emptiness check done in the click handler, because this public method can be
        // reached without that handler.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            showToast(R.string.ucenter_name_empty, 100);
            return;
        }
        // Only the password is placed on the bean; the user name goes to the presenter as its own
        // argument and the other arguments are blank or null.
        UserBean bean = new UserBean();
        bean.setPassword(password);
        loginPresenter.goLogin(userName, "", bean, "", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void closeLogin() {
        finish();
        // Must run right after finish so the exit uses no enter animation and the
        // slide-out-to-bottom exit.
        overridePendingTransition(0, R.anim.slide_out_bottom);
        // Also clears the other login screens tracked by LoginConstant, so closing from here
        // closes the whole login flow.
        LoginConstant.clearLoginActivities();
    }

    @Override
    protected void loginSuccessBack() {
        // The success event is posted only when LoginUtil reports that a caller wants a callback;
        // it carries the action from the launch bundle, or null when there is no bundle.
        if (LoginUtil.getInstance(mContext).needCallback()) {
            LoginEvent event = new LoginEvent(mContext.getString(R.string.user_login_success));
            event.setState(LoginEvent.LOGIN_STATE.LOGIN_SUCCESS);
            event.setAction(bundle != null ? bundle.getString(Constants.ACTION) : null);
            LoginUtil.getInstance(mContext).post(event);
        }
        // The screen closes after every successful login, whether or not an event was posted.
        closeLogin();
    }
}
