package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.BindPlatBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.db.FinalDb;
import com.zenbefen.android.factory.member.MemberManager;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ThreadPoolUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The mobile-number actions of the login screens, on the API server's "userInfo" addresses: checks a number and a
 * code, has a code sent, checks it, logs in by code, binds a number, changes the user's info. An answer that
 * carries the user keeps it (MemberManager).
 */
public class MobileLoginUtil {

    public interface IMobileLogin {
        void callBack(Object object);
    }

    private final Context mContext;
    private final DataRequestUtil mDataRequestUtil;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ScheduledExecutorService timer;
    private int time;

    private MobileLoginUtil(Context context) {
        mContext = context;
        mDataRequestUtil = DataRequestUtil.getInstance(context);
    }

    /** A helper for one screen; the cache and type are not used by these actions. */
    public static MobileLoginUtil getInstance(Context context, FinalDb fdb, int type) {
        return new MobileLoginUtil(context);
    }

    /** A mobile number: 11 digits starting with 1. */
    public boolean judgeMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            CustomToast.showToast(mContext, mContext.getString(R.string.user_mobile_empty));
            return false;
        }
        if (!mobile.matches("1\\d{10}")) {
            CustomToast.showToast(mContext, mContext.getString(R.string.user_mobile_error));
            return false;
        }
        return true;
    }

    public boolean valideJudge(String mobile, String code) {
        if (!judgeMobile(mobile)) {
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            CustomToast.showToast(mContext, mContext.getString(R.string.user_code_empty));
            return false;
        }
        return true;
    }

    public void sendMobileCode(String mobile, int type, BindPlatBean bean, IMobileLogin failure, TextView codeView) {
        sendMobileCode2(mobile, type, bean, failure, codeView, "", "");
    }

    /** Has the server send a code; codeView, if given, counts down until another may be asked; failure hears a code not sent. The picture code and its key are not asked for here. */
    public void sendMobileCode2(String mobile, int type, BindPlatBean bean, IMobileLogin failure, final TextView codeView,
                                String imageCode, String imageKey) {
        if (!judgeMobile(mobile)) {
            return;
        }
        request("m_send_code", params(mobile, type, bean, null), json -> {
            if (codeView != null) {
                countDown(codeView);
            }
        }, failure);
    }

    /** Hears "0" when no account holds the number, else "1". */
    public void checkBind(String mobile, String type, final IMobileLogin callBack) {
        request("m_check_bind", params(mobile, 0, null, null),
                json -> callBack.callBack(JsonUtil.parseJsonBykey(new JSONObject(json), "is_bind")), null);
    }

    /** Hears the accounts bound to the number (List of BindPlatBean). */
    public void getValidatePlat(String mobile, final IMobileLogin callBack) {
        request("m_bind_plat", params(mobile, 0, null, null), json -> {
            List<BindPlatBean> list = new ArrayList<>();
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                BindPlatBean bean = new BindPlatBean();
                bean.setMember_id(JsonUtil.parseJsonBykey(array.getJSONObject(i), "member_id"));
                bean.setType(JsonUtil.parseJsonBykey(array.getJSONObject(i), "type"));
                list.add(bean);
            }
            callBack.callBack(list);
        }, null);
    }

    public void onValidateCodeAction(String mobile, String email, String code, int type, IMobileLogin callBack) {
        onValidateCodeAction(mobile, email, code, type, null, callBack);
    }

    /** The callback runs when the server holds this code for the number. */
    public void onValidateCodeAction(String mobile, String email, String code, int type, BindPlatBean bean, IMobileLogin callBack) {
        request("m_check_code", params(mobile, type, bean, code), callBack::callBack, null);
    }

    /** Logs in by number and code (a new number gets an account). */
    public void onLoginAction(String mobile, String code, IMobileLogin callBack) {
        userRequest("m_mobile_login", params(mobile, 0, null, code), callBack);
    }

    /** Binds the number to the logged-in user; the forced-binding prompt hears MANDATORY_BIND_SUCCESS. The third-party values (openid, nick) and the flag are not used for a mobile. */
    public void onBindAction(String mobile, String type, String openid, String nick, String code, final IMobileLogin callBack, boolean third) {
        Map<String, String> params = params(mobile, 0, null, code);
        params.put("type", type);
        userRequest("m_bind", params, user -> {
            EventUtil.getInstance().post("", "MANDATORY_BIND_SUCCESS", null);
            callBack.callBack(user);
        });
    }

    public void onMobileRebindAction(String mobile, String code, IMobileLogin callBack) {
        userRequest("m_rebind", params(mobile, 0, null, code), callBack);
    }

    /** Changes the given (non-null) values of the logged-in user; a new password needs the old one. */
    public void changeUserInfo(String nick_name, String avatar, String mobile, String old_password, String password, IMobileLogin callBack) {
        Map<String, String> params = new HashMap<>();
        String[] keys = {"nick_name", "avatar", "mobile", "old_password", "password"};
        String[] values = {nick_name, avatar, mobile, old_password, password};
        for (int i = 0; i < keys.length; i++) {
            if (values[i] != null) {
                params.put(keys[i], values[i]);
            }
        }
        userRequest("m_update_userinfo", params, callBack);
    }

    public void setSolideBg(View view) {
        ThemeUtil.setSolideBg(view, Variable.MAIN_COLOR, Util.toDip(22));
    }

    /** The button is usable while every field holds text. */
    public void listenEditView(View button, EditText[] editTexts) {
        CompLoginStyle6ButtonUtil.listenEditView(null, null, button, Variable.MAIN_COLOR, Util.toDip(22), editTexts);
    }

    public void destory() {
        ThreadPoolUtil.releaseThreadPool(timer);
        timer = null;
    }

    private void countDown(final TextView codeView) {
        destory();
        time = 60;
        timer = ThreadPoolUtil.executeScheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                time--;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        codeView.setEnabled(time <= 0);
                        codeView.setText(time <= 0 ? mContext.getString(R.string.login4_regist_code_send) : time + "s");
                        if (time <= 0) {
                            destory();
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    private static Map<String, String> params(String mobile, int type, BindPlatBean bean, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", String.valueOf(type));
        if (bean != null) {
            params.put("member_id", bean.getMember_id());
        }
        if (code != null) {
            params.put("verifycode", code);
        }
        return params;
    }

    /** The answer's user is kept, then handed to the callback. */
    private void userRequest(String key, Map<String, String> params, final IMobileLogin callBack) {
        request(key, params, json -> {
            UserBean user = JsonUtil.getSettingList(json).get(0);
            MemberManager.setUser(mContext, user);
            callBack.callBack(user);
        }, null);
    }

    /** success hears a valid answer (the server's error text is shown otherwise), failure anything else. */
    private interface Answer {
        void on(String json) throws Exception;
    }

    private void request(String key, Map<String, String> params, final Answer success, final IMobileLogin failure) {
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/" + key);
        mDataRequestUtil.post(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                try {
                    if (ValidateHelper.isHogeValidData(mContext, json)) {
                        success.on(json);
                        return;
                    }
                } catch (Exception e) {
                    CustomToast.showToast(mContext, mContext.getString(R.string.error_connection));
                }
                if (failure != null) {
                    failure.callBack(json);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                CustomToast.showToast(mContext, mContext.getString(Util.isConnected() ? R.string.error_connection : R.string.no_connection));
                if (failure != null) {
                    failure.callBack(error);
                }
            }
        }, params);
    }
}
