package com.zenbefen.android.factory;

import android.os.Bundle;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.login.LoginEvent;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.member.MemberManager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.LoginConstant;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.util.HGLNet;

import java.util.HashMap;
import java.util.Map;

/**
 * The login screens' base: joins the login flow (LoginConstant), reads the last login name, and its presenter
 * asks the API server for the login platforms and logs in with account and password. A login keeps the user
 * (MemberManager), then loginSuccessToView and loginSuccessBack run.
 * Third-party sign-in (QQ, WeChat, Weibo) is a sign-in service that can't be had: its icons only say so.
 */
public abstract class LoginBaseActivity extends BaseSimpleActivity {
    protected String last_login_name;
    protected LoginPresenter loginPresenter;
    /** The login platforms' settings by mark (handlerPlatConfig). */
    protected Map<String, String> platConfig = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginConstant.login_activities.add(this);
        last_login_name = mSharedPreferenceService.get("last_login_name", "");
        loginPresenter = new LoginPresenter();
    }

    protected void initView() {
    }

    protected void setListener() {
    }

    public abstract void getPlatData();

    protected abstract void forgetPwdAction();

    abstract void registerAction();

    public abstract void loginOfM2o(String userName, String password);

    /** The login platforms' answer ("" when there is none). */
    public void initLoginPlat(String json) {
    }

    public void handlerPlatConfig(Map<String, String> configs) {
        platConfig.putAll(configs);
    }

    public void loginOfQQ(UserBean bean) {
        showToast(getString(R.string.login_third_unavailable, "QQ"));
    }

    public void loginOfWeixin(UserBean bean) {
        showToast(getString(R.string.login_third_unavailable, "WeChat"));
    }

    public void loginOfSina(UserBean bean) {
        showToast(getString(R.string.login_third_unavailable, "Weibo"));
    }

    public void loginSuccessToView(UserBean userBean) {
        loginSuccessBack();
    }

    /** Tells the waiting screens, then closes the login flow. */
    protected void loginSuccessBack() {
        LoginUtil.getInstance(mContext).post(new LoginEvent(getString(R.string.user_login_success), LoginEvent.LOGIN_STATE.LOGIN_SUCCESS));
        finish();
        LoginConstant.clearLoginActivities();
    }

    protected class LoginPresenter {

        public void getPlatDataToShow() {
            mDataRequestUtil.request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_setting"), new HGLNet.SuccessResponseListener() {
                @Override
                public void successResponse(String json) {
                    initLoginPlat(ValidateHelper.isValidData(mContext, json, false) ? json : "");
                }
            }, new HGLNet.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    initLoginPlat("");
                }
            });
        }

        /** Logs in with the account and bean's password; type "" is an account of the platform itself. The avatar and extras are for third-party accounts. */
        public void goLogin(String member_name, String type, UserBean bean, String avatar, Map<String, String> extras) {
            Map<String, String> params = new HashMap<>();
            params.put("member_name", member_name);
            params.put("password", bean.getPassword());
            params.put("type", type);
            mDataRequestUtil.post(ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_login"), new HGLNet.SuccessResponseListener() {
                @Override
                public void successResponse(String json) {
                    if (!ValidateHelper.isHogeValidData(mContext, json)) {
                        return;
                    }
                    try {
                        UserBean user = JsonUtil.getSettingList(json).get(0);
                        MemberManager.setUser(mContext, user);
                        loginSuccessToView(user);
                    } catch (Exception e) {
                        showToast(R.string.error_connection, 0);
                    }
                }
            }, new HGLNet.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    ValidateHelper.showFailureError(mActivity, error);
                }
            }, params);
        }
    }
}
