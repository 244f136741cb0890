/*
 * Lets the user type a new password twice, then either registers a phone account or resets a
 * forgotten password, depending on the operation type passed in the launch bundle. onCreate adds
 * the activity to the shared LoginConstant.login_activities list, then runs initView, initData and
 * setListener in that order: initData needs the views to exist, and the listeners read the fields
 * it fills. The submit button checks that both fields are filled and equal, then posts to the
 * register or the reset endpoint. Both success paths end in closeLogin, which finishes this screen
 * and clears the shared list of login screens.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.BindPlatBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.login.LoginEvent;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.member.MemberManager;
import com.zenbefen.android.factory.util.CompLoginStyle6ButtonUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.LoginBaseUtil;
import com.zenbefen.android.factory.util.LoginConstant;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.util.HGLNet;

import java.util.HashMap;
import java.util.Map;

/**Style6风格注册设置密码Activity*/
public class PasswordSettingStyle6Activity extends BaseSimpleActivity {

    /**
     * Bound in initView; every other method assumes these are non-null.
     */
    private ImageView login6_spl_iv_back, login6_spl_iv_close;
    private TextView login6_spl_tv_title;
    private EditText login6_spl_et_password, login6_spl_et_password_again;
    private Button login6_spl_tv_login;

    /**
     * Read in initData with a default of 7 when the key is absent, so a missing value takes the
     * reset branch; with no bundle at all it stays 0, which also resets.
     */
    private int opration_type;// 操作类型，1：注册，其他：重置密码
    private String mobileStr;// 获取的手机号码
    /**
     * Sent as mobile_verifycode when registering and as verifycode when resetting.
     */
    private String code;// 验证码
    private int buttonColor;//颜色
    /**
     * Supplies type and member_id for the reset request; stays null when the bundle has no
     * bind_plat entry.
     */
    private BindPlatBean bindPlatBean = null;

    private static final String TAG = "PasswordSettingStyle6Activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the window's own background so only the layout's background is drawn.
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.login6_set_password_layout);

        //将当前login Activity添加到集合中
        LoginConstant.login_activities.add(this);

        // Order matters: initData enables and wires the button that initView created and disabled.
        initView();
        initData();
        setListener();
    }

    private void initView() {
        login6_spl_iv_back = (ImageView) findViewById(R.id.login6_spl_iv_back);
        login6_spl_iv_close = (ImageView) findViewById(R.id.login6_spl_iv_close);
        login6_spl_tv_title = (TextView) findViewById(R.id.login6_spl_tv_title);
        login6_spl_et_password = (EditText) findViewById(R.id.login6_spl_et_password);
        login6_spl_et_password_again = (EditText) findViewById(R.id.login6_spl_et_password_again);
        login6_spl_tv_login = (Button) findViewById(R.id.login6_spl_tv_login);

        // Kept off until initData has set up the button's styling and watchers.
        login6_spl_tv_login.setEnabled(false);
    }

    /**初始化数据*/
    private void initData() {
        // bundle is inherited from the base activity; when it is null, the strings stay null and
        // bindPlatBean stays null.
        if (bundle != null) {
            opration_type = bundle.getInt("opration_type", 7);
            mobileStr = bundle.getString("phone_number", "");
            code = bundle.getString("code", "");
            bindPlatBean = (BindPlatBean) bundle.getSerializable("bind_plat");
        }

        // Uses the configured button background color, falling back to the colorScheme value,
        // which itself falls back to "#DC3C38".
        buttonColor = ConfigureUtils.getMultiColor(
                ConfigureUtils.config_map,
                "attrs/button_backgroundcolor",
                ConfigureUtils.getMultiValue(
                        ConfigureUtils.config_map,
                        "attrs/colorScheme",
                        "#DC3C38")
        );

        login6_spl_tv_login.setEnabled(true);
        // Hands the button, the color, Util.toDip(22) and both password fields to
        // CompLoginStyle6ButtonUtil.listenEditView.
        CompLoginStyle6ButtonUtil.listenEditView(null, null, login6_spl_tv_login, buttonColor, Util.toDip(22), login6_spl_et_password, login6_spl_et_password_again);

        //清空密码
        login6_spl_et_password.setText("");
    }

    private void setListener() {
        login6_spl_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With more than one login screen open, only this one is popped, sliding back to
                // the previous screen; otherwise the whole login flow is closed.
                if (LoginConstant.login_activities != null && LoginConstant.login_activities.size() > 1) {
                    goBack();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                } else {
                    closeLogin();
                }
            }
        });

        login6_spl_iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeLogin();
            }
        });

        login6_spl_tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String password = login6_spl_et_password.getText().toString();
                String password2 = login6_spl_et_password_again.getText().toString();
                // The empty check comes first so the mismatch toast is shown only for two typed
                // values.
                if (TextUtils.isEmpty(password) || TextUtils.isEmpty(password2)) {
                    showToast(R.string.pwd_empty, 0);
                    return;
                }
                // On a mismatch, both fields are cleared so the user types the pair again from
                // scratch.
                if (!password.equals(password2)) {
                    showToast(R.string.pwd_again, 100);
                    login6_spl_et_password.setText("");
                    login6_spl_et_password_again.setText("");
                    return;
                }

                // Only value 1 registers; every other value, including the default 7, resets the
                // password with the stored code.
                if (opration_type == 1) {
                    onRegistAction(password);
                } else {
                    resetPassword(password, code);
                }
            }
        });

        //屏幕录屏状态监听
        login6_spl_et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The secure setting follows the field: it is turned on once a character is typed
                // and turned off when the field is emptied again.
                LoginBaseUtil.setWindowSecure(getWindow(), s != null && s.length() > 0);
            }
        });
    }

    /**重置密码*/
    public void resetPassword(String password, String verifyCode) {
        // Reads bindPlatBean, so this path relies on the launch bundle having carried bind_plat.
        HashMap<String, String> map = new HashMap<>();
        map.put("password", password);
        map.put("type", bindPlatBean.getType());
        map.put("verifycode", verifyCode);
        map.put("member_id", bindPlatBean.getMember_id());

        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_reset_forgetpassword");
        mDataRequestUtil.post(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String resp) {
                // Passing true to isHogeValidData differs from the register call; on invalid data
                // nothing further happens and the screen stays open.
                if (!ValidateHelper.isHogeValidData(mContext, resp, true)) {
                    return;
                }
                    // The only button is OK, which closes the whole login flow; the cancel and
                    // pre-click callbacks do nothing.
                    MMAlert.showAlert(mContext, null, "", mContext.getString(R.string.login4_forget_pass_dialog_text), mContext.getString(R.string.login4_forget_pass_dialog_yes), null, new MMAlert.OnDialogClick() {
                        @Override
                        public void onOkListener(String value) {
                            closeLogin();
                        }

                        @Override
                        public void onCancelListener(EditText mEditText) {
                        }

                        @Override
                        public void onClickPreListener(EditText mEditText) {

                        }
                    }, false, false);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errMsg) {
                // The toast separates having no network from a failed request while online.
                if (!Util.isConnected()) {
                    showToast(R.string.no_connection, 100);
                } else {
                    showToast(R.string.error_connection, 100);
                }
            }
        }, map);
    }

    /**注册*/
    private void onRegistAction(String password) {
        // Registration always uses the phone number as member_name with type "shouji".
        Map<String, String> map = new HashMap<>();
        map.put("member_name", mobileStr);
        map.put("password", password);
        map.put("type", "shouji");
        // Always true here, because onRegistAction is reached only when opration_type is 1.
        if (opration_type == 1) {
            map.put("mobile_verifycode", code);
        }
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_register");
        mDataRequestUtil.post(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String resp) {
                try {
                    if (ValidateHelper.isHogeValidData(mActivity, resp)) {
                        // Remembers the phone number as the last login name for later sign-ins.
                        mSharedPreferenceService.put("last_login_name", mobileStr);

                        // The first parsed item is treated as the new user; a parse or cast
                        // failure lands in the catch below and leaves this screen open.
                        UserBean user = (UserBean) JsonUtil.getSettingList(resp).get(0);
                        MemberManager.onUserRegister(mContext, user);
                        Variable.IS_EXIST_PASSWORD = "1";

                        // Announces a successful login to whatever listens on LoginUtil, so the
                        // new member counts as logged in right after registering.
                        LoginUtil.getInstance(mContext).post(new LoginEvent(getResources().getString(R.string.user_login_success), LoginEvent.LOGIN_STATE.LOGIN_SUCCESS));

                        //登录成功后 关闭此界面
                        closeLogin();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errMsg) {
                if (!Util.isConnected()) {
                    showToast(R.string.no_connection, 100);
                } else {
                    showToast(R.string.error_connection, 100);
                }
            }
        }, map);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // This screen draws its own back and close icons, so the base action bar is both flagged
        // hidden and removed from layout.
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
    }

    private void closeLogin() {
        // Finishes first, then sets the slide-down exit animation, then closes every other screen
        // still in the shared login list.
        finish();
        overridePendingTransition(0, R.anim.slide_out_bottom);

        //清除activity
        LoginConstant.clearLoginActivities();
    }
}
