/*
 * Covers the code login screen. The happy path types the reader's mobile, requests a code, types
 * the code that LoginTestBase's code() returns for that number and logs in, which sets token "t2"
 * and finishes the screen. The second test walks through the refusals in order: an empty number, a
 * malformed number (no code request reaches the server), an empty code and a wrong code. Each
 * refusal is checked by its toast, and no token may be set.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CompMobileLoginStyle6ActivityTest extends LoginTestBase {

    @Test
    public void theRequestedCodeLogsIn() throws Exception {
        Activity login = start(CompMobileLoginStyle6Activity.class, new Intent());
        type(login, R.id.login6_fll_et_userphone, READER_MOBILE);
        // The code must be requested before it can be typed; code() then reads the code issued for
        // this number.
        click(login, R.id.login6_fll_tv_code);
        type(login, R.id.login6_fll_et_code, code(READER_MOBILE));
        click(login, R.id.login6_fll_tv_login);
        assertEquals("t2", Variable.SETTING_USER_TOKEN);
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusesAnEmptyOrMalformedNumberAndAnEmptyOrWrongCode() throws Exception {
        Activity login = start(CompMobileLoginStyle6Activity.class, new Intent());
        // With both fields empty, the number is the first thing checked.
        click(login, R.id.login6_fll_tv_login);
        assertEquals("Please enter the mobile number", ShadowToast.getTextOfLatestToast());
        // This ten-digit number is rejected when a code is requested.
        type(login, R.id.login6_fll_et_userphone, "2380000000");
        click(login, R.id.login6_fll_tv_code);
        assertEquals("Please enter a valid mobile number", ShadowToast.getTextOfLatestToast());
        // A rejected number is never sent: the server holds no sms_code row for it.
        assertNull(api.find("sms_code", "mobile", "2380000000"));

        type(login, R.id.login6_fll_et_userphone, READER_MOBILE);
        // The number is now valid but the code field is empty, so the code check is what fails.
        click(login, R.id.login6_fll_tv_login);
        assertEquals("Please enter the code", ShadowToast.getTextOfLatestToast());
        // A code the server didn't issue is refused, and the token stays empty.
        type(login, R.id.login6_fll_et_code, "000000");
        click(login, R.id.login6_fll_tv_login);
        assertEquals("Wrong code", ShadowToast.getTextOfLatestToast());
        assertEquals("", Variable.SETTING_USER_TOKEN);
    }
}
