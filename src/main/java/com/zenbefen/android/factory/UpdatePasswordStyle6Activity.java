/*
 * Shows a password-change screen with old, new and repeat fields, and adds itself to
 * LoginConstant.login_activities so that closing can clear the whole login stack. onCreate runs
 * initView, initData and setListener in that order, because the later two use the views that
 * initView looks up. Confirm checks that the new and repeat fields match, then sends the old and
 * new passwords through MobileLoginUtil.changeUserInfo and closes the login flow in its callback.
 * While the old-password field holds text, the window's secure mode is switched on through
 * LoginBaseUtil.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.util.CompLoginStyle6ButtonUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.LoginBaseUtil;
import com.zenbefen.android.factory.util.LoginConstant;
import com.zenbefen.android.factory.util.MobileLoginUtil;
import com.zenbefen.android.factory.util.Util;

public class UpdatePasswordStyle6Activity extends BaseSimpleActivity {
    private static final String TAG = "UpdatePasswordStyle6Activity";
    private ImageView login6_upl_iv_back;
    private ImageView login6_upl_iv_close;
    private TextView login6_upl_tv_title;
    private Button login6_upl_tv_confirm;
    private EditText login6_upl_et_password_old;
    private EditText login6_upl_et_password_new;
    private EditText login6_upl_et_password_again;
    private int buttonColor;
    private MobileLoginUtil mobileLoginUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.login6_update_password_layout);
        // Registering here lets the back handler count the open login screens and lets closeLogin
        // clear them all.
        LoginConstant.login_activities.add(this);

        initView();
        initData();
        setListener();
    }

    private void initView() {
        login6_upl_iv_back = (ImageView) findViewById(R.id.login6_upl_iv_back);
        login6_upl_iv_close = (ImageView) findViewById(R.id.login6_upl_iv_close);
        login6_upl_tv_title = (TextView) findViewById(R.id.login6_upl_tv_title);
        login6_upl_et_password_old = (EditText) findViewById(R.id.login6_upl_et_password_old);
        login6_upl_et_password_new = (EditText) findViewById(R.id.login6_upl_et_password_new);
        login6_upl_et_password_again = (EditText) findViewById(R.id.login6_upl_et_password_again);
        login6_upl_tv_confirm = (Button) findViewById(R.id.login6_upl_tv_confirm);

        // The button starts disabled. initData re-enables it before passing it to
        // CompLoginStyle6ButtonUtil.listenEditView.
        login6_upl_tv_confirm.setEnabled(false);
        login6_upl_iv_back.setVisibility(View.GONE);
    }

    private void initData() {
        // The button colour comes from attrs/button_backgroundcolor. If that is absent it falls
        // back to attrs/colorScheme, and then to "#DC3C38".
        buttonColor = ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/button_backgroundcolor", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/colorScheme", "#DC3C38"));
        login6_upl_tv_confirm.setEnabled(true);
        // The three password fields are passed along with the button, its colour and a 22dp value.
        CompLoginStyle6ButtonUtil.listenEditView(null, null, login6_upl_tv_confirm, buttonColor, Util.toDip(22), login6_upl_et_password_old, login6_upl_et_password_new, login6_upl_et_password_again);

        mobileLoginUtil = MobileLoginUtil.getInstance(this, fdb, 1);
        // setListener has not run yet, so clearing the field here does not reach the TextWatcher
        // or setWindowSecure.
        login6_upl_et_password_old.setText("");
    }

    private void setListener() {
        //返回
        login6_upl_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With two or more registered login screens this steps back one with a left-slide
                // animation. With one or none it closes the whole flow.
                if (LoginConstant.login_activities != null && LoginConstant.login_activities.size() > 1) {
                    goBack();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                } else {
                    closeLogin();
                }
            }
        });

        //关闭
        login6_upl_iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeLogin();
            }
        });

        //确定
        login6_upl_tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPassword = login6_upl_et_password_old.getText().toString();
                String newPassword = login6_upl_et_password_new.getText().toString();
                String passwordAgain = login6_upl_et_password_again.getText().toString();
                // Two empty new-password fields are equal, so they pass this check.
                if (!newPassword.equals(passwordAgain)) {
                    // On a mismatch all three fields are cleared and no request is sent.
                    showToast(R.string.pwd_again, 100);
                    login6_upl_et_password_old.setText("");
                    login6_upl_et_password_new.setText("");
                    login6_upl_et_password_again.setText("");
                    return;
                }

                // The null arguments leave the other profile fields out of the request. The
                // callback closes the flow whatever object it receives.
                mobileLoginUtil.changeUserInfo(null, null, null, oldPassword, newPassword, new MobileLoginUtil.IMobileLogin() {
                    @Override
                    public void callBack(Object obj) {
                        closeLogin();
                    }
                });
            }
        });

        login6_upl_et_password_old.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Secure mode is on while the old-password field is non-empty and off again once
                // it is emptied.
                boolean isShow = s != null && s.length() > 0;
                LoginBaseUtil.setWindowSecure(getWindow(), isShow);
            }
        });

    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
    }

    /**
     * Finishes with a slide-out-bottom exit animation, then clears every activity in the login
     * list, not just this one.
     */
    private void closeLogin() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_bottom);
        LoginConstant.clearLoginActivities();
    }
}
