/*
 * Checks the mobile-code screen and the password screen together, on LoginTestBase's seeded server
 * and its log of requested addresses. codeThenPassword types a mobile, asks for a code, reads back
 * the code the server stored for that mobile, moves on to the password screen and submits the
 * password twice. Mode 7 resets the password of the seeded reader, and mode 1 registers a new
 * mobile and logs in. Each test checks the stored password and that the request address named the
 * operation without carrying the password.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.zenbefen.android.app.qpd.Launch;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.variable.Variable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PasswordSettingStyle6ActivityTest extends LoginTestBase {

    /** The mobile-code screen in the given mode, through to the password screen. */
    private Activity codeThenPassword(int opration_type, String mobile, String password) throws Exception {
        // The opration_type extra picks the flow: 7 for a forgotten password, 1 for registering.
        Activity code = start(ForgetPassWordStyle6Activity.class, new Intent().putExtra("opration_type", opration_type));
        type(code, R.id.login6_fpl_et_userphone, mobile);
        click(code, R.id.login6_fpl_tv_code);
        type(code, R.id.login6_fpl_et_code, code(mobile));
        click(code, R.id.login6_fpl_tv_next);
        Activity setting = next();
        type(setting, R.id.login6_spl_et_password, password);
        type(setting, R.id.login6_spl_et_password_again, password);
        click(setting, R.id.login6_spl_tv_login);
        return setting;
    }

    @Test
    public void aForgottenPasswordIsResetByMobileCode() throws Exception {
        Activity setting = codeThenPassword(7, READER_MOBILE, "newpass");
        assertEquals("newpass", api.find("user", "id", "2").getString("password"));
        assertAskedWithout("m_reset_forgetpassword", "newpass");
        // Confirming the success dialog is what finishes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Launch.settle();
        assertTrue(setting.isFinishing());
    }

    @Test
    public void registerSetsThePasswordAndLogsIn() throws Exception {
        Activity setting = codeThenPassword(1, "13900000009", "pw1");
        JSONObject user = api.find("user", "mobile", "13900000009");
        assertEquals("pw1", user.getString("password"));
        assertAskedWithout("m_register", "pw1");
        // Registering logs in: the static token is the one the server issued to the new user.
        assertEquals(user.getString("token"), Variable.SETTING_USER_TOKEN);
        assertTrue(setting.isFinishing());
    }
}
