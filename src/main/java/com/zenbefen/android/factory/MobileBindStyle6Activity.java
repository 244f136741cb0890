/*
 * Lets the user bind a phone number, or replace the bound one when the incoming bundle carries
 * opration_type 9. onCreate builds the views, reads the mode and creates loginUtil, then attaches
 * listeners, and that order matters because every listener calls loginUtil. The send-code link
 * first asks loginUtil whether the number is already bound and requests a code only when the
 * answer is "0". The bind button checks the phone and code, then runs the rebind or bind action.
 * goBack closes at once unless binding is forced and not yet done, in which case a dialog asks
 * first.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.util.LoginConstant;
import com.zenbefen.android.factory.util.MobileLoginUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomDialog;
import com.zenbefen.android.util.ResourceUtils;

public class MobileBindStyle6Activity extends BaseSimpleActivity {

    private final static String TAG = "MobileBindStyle6Activity";

    /**
     * Created in initData with mode 1; it is null until then, so setListener must not run earlier.
     */
    private MobileLoginUtil loginUtil;

    private EditText login6_mbl_et_userphone, login6_mbl_et_code;
    private TextView login6_mbl_tv_send_code;
    private Button login6_mbl_bt_bind;

    /**
     * 1:绑定手机号，9：重新绑定手机号
     */
    private int opration_type = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        // Adds this screen to the shared LoginConstant.login_activities collection; nothing in
        // this class removes it.
        LoginConstant.login_activities.add(this);

        setContentView(R.layout.login6_mobile_bind_layout);
        initViews();
        initData();
        setListener();
    }

    private void initViews() {
        login6_mbl_et_userphone = (EditText) findViewById(R.id.login6_mbl_et_userphone);
        login6_mbl_et_code = (EditText) findViewById(R.id.login6_mbl_et_code);
        login6_mbl_tv_send_code = (TextView) findViewById(R.id.login6_mbl_tv_send_code);
        login6_mbl_bt_bind = (Button) findViewById(R.id.login6_mbl_bt_bind);
    }

    private void initData() {

        // bundle comes from the base class; a missing bundle or a missing key leaves the mode at
        // 1.
        if (bundle != null) {
            opration_type = bundle.getInt("opration_type", 1);
        }
        // Only 9 selects the update title and confirm label; any other value, 1 included, gets the
        // bind title and the next-step label.
        if (opration_type == 9) {
            actionBar.setTitle(mContext.getString(R.string.user_update_mobile));
            login6_mbl_bt_bind.setText(mContext.getString(R.string.user_confrim_update));
        } else {
            actionBar.setTitle(mContext.getString(R.string.login4_mobile_bind_title));
            login6_mbl_bt_bind.setText(mContext.getString(R.string.user_next_step));
        }
        login6_mbl_tv_send_code.setTextColor(Variable.MAIN_COLOR);

        loginUtil = MobileLoginUtil.getInstance(mActivity, fdb, 1);
        loginUtil.setSolideBg(login6_mbl_bt_bind);
        // The button starts at 0.6 alpha; listenEditView below is later given this button and both
        // input fields.
        login6_mbl_bt_bind.setAlpha(0.6f);
    }

    private void setListener() {

        login6_mbl_tv_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String mobile = login6_mbl_et_userphone.getText().toString();
                // A number rejected by judgeMobile stops here, so no bind check or code request is
                // made.
                if (!loginUtil.judgeMobile(mobile)) {
                    return;
                }
                //先请求接口判断手机号是否被绑定
                loginUtil.checkBind(mobile, null, new MobileLoginUtil.IMobileLogin() {
                    @Override
                    public void callBack(Object obj) {
                        // Any result other than "0", for example "1", shows the bound-by-other
                        // toast and sends no code.
                        if (TextUtils.equals("0", obj.toString())) {
                            // Passes type 4 and the send-code view to sendMobileCode; its callback
                            // runs this screen's goBack.
                            loginUtil.sendMobileCode(mobile, 4, null, new MobileLoginUtil.IMobileLogin() {
                                @Override
                                public void callBack(Object obj) {
                                    goBack();
                                }
                            }, login6_mbl_tv_send_code);
                        } else {
                            showToast(R.string.user_mobile_bind_by_other, 0);
                        }
                    }
                });
            }
        });

        loginUtil.listenEditView(login6_mbl_bt_bind, new EditText[]{login6_mbl_et_code, login6_mbl_et_userphone});

        login6_mbl_bt_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Ignores taps while the button is disabled, so its enabled state gates both
                // actions.
                if (!login6_mbl_bt_bind.isEnabled()) {
                    return;
                }

                if (opration_type == 9) {
                    final String mobile = login6_mbl_et_userphone.getText().toString();
                    final String code = login6_mbl_et_code.getText().toString();
                    if (!loginUtil.valideJudge(mobile, code)) {
                        return;
                    }
                    loginUtil.onMobileRebindAction(mobile, code, new MobileLoginUtil.IMobileLogin() {
                        @Override
                        public void callBack(Object obj) {
                            // On success this only records the new number in
                            // Variable.SETTING_USER_MOBILE; the screen stays open.
                            Variable.SETTING_USER_MOBILE = mobile;
                        }
                    });
                } else {
                    final String userPhone = login6_mbl_et_userphone.getText().toString();
                    String code = login6_mbl_et_code.getText().toString();

                    if (!loginUtil.valideJudge(userPhone, code)) {
                        return;
                    }
                    //绑定
                    loginUtil.onBindAction(userPhone, "shouji", null, null, code, new MobileLoginUtil.IMobileLogin() {
                        @Override
                        public void callBack(Object obj) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }, false);
                }

            }
        });
    }

    @Override
    public void goBack() {

        // Leaves directly when a phone is already bound, or when the force flag is "0", empty or
        // null. Example: IS_BIND_MOBILE false and IS_FORCE_MOBILE_BIND "1" shows the dialog
        // instead.
        if (Variable.IS_BIND_MOBILE || TextUtils.equals("0", Variable.IS_FORCE_MOBILE_BIND) || TextUtils.isEmpty(Variable.IS_FORCE_MOBILE_BIND)) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            //开启强制绑定提示框
            final CustomDialog dialog = new CustomDialog(mContext);
            dialog.setTitle(ResourceUtils.getString(R.string.tip_brief))
                    .addButton("放弃", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        }
                    }).addButton("继续绑定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            }).show();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
