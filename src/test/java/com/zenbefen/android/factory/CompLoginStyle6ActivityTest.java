/*
 * Drives the mobile-style login screen in Robolectric against the stub server that LoginTestBase
 * holds as api, whose lists are filled with seed. The first test enters through a report that
 * needs a login and checks that the report reaches the server once the login succeeds. The second
 * test checks a refused password and where the screen's links lead. The third test checks the
 * agreement link.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.member.MemberManager;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class CompLoginStyle6ActivityTest extends LoginTestBase {

    @Test
    public void loginAskedByTheReportKeepsTheUserAndSendsTheReport() throws Exception {
        api.seed("{\"report_reason\":[{\"id\":\"1\",\"reason\":\"Spam\"}]}");
        // The report screen gets id "42" and the first seeded reason is picked, so sending it
        // needs a logged-in user and leads to the login screen.
        Activity report = start(CompReportStyle1Activity.class, new Intent().putExtra("sign", "report").putExtra("id", "42"));
        ((GridView) report.findViewById(R.id.report_reason_nsg)).getChildAt(0).performClick();
        click(report, R.id.report_btn);

        // next() is the base class's helper, and the test expects the login screen the report
        // started.
        Activity login = next();
        assertTrue(login instanceof CompLoginStyle6Activity);
        type(login, R.id.login6_ll_et_userphone, "reader");
        type(login, R.id.login6_ll_et_password, "secret1");
        click(login, R.id.login6_ll_tv_login);
        assertAskedWithout("m_login", "secret1");

        // The report stored by the stub server carries user_id "2", so it went out after the login
        // under that user's id.
        assertEquals("2", api.items("report").get(0).getString("user_id"));
        assertEquals("t2", Variable.SETTING_USER_TOKEN);
        // The screen is finishing because a successful login ends in loginSuccessBack, which calls
        // finish.
        assertTrue(login.isFinishing());
        // The token is cleared before loadUser, so the "t2" read back afterwards can only come
        // from what MemberManager stored at login.
        Variable.SETTING_USER_TOKEN = "";
        MemberManager.loadUser(RuntimeEnvironment.getApplication());
        assertEquals("t2", Variable.SETTING_USER_TOKEN);
        assertEquals(READER_MOBILE, Variable.SETTING_USER_MOBILE);
    }

    @Test
    public void wrongPasswordIsRefusedAndTheLinksOpenTheirScreens() throws Exception {
        Activity login = start(CompLoginStyle6Activity.class, new Intent().putExtra("sign", "report"));
        type(login, R.id.login6_ll_et_userphone, "reader");
        type(login, R.id.login6_ll_et_password, "secret2");
        click(login, R.id.login6_ll_tv_login);
        // The toast and the token still at "" show that a refused login stores no user.
        assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast());
        assertEquals("", Variable.SETTING_USER_TOKEN);

        click(login, R.id.login6_ll_tv_forget);
        Intent forget = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPassWordStyle6Activity.class.getName(), forget.getComponent().getClassName());
        // The forget-password screen is started with opration_type 7. The default of 0 in
        // getIntExtra keeps the check from passing when the extra is missing.
        assertEquals(7, forget.getIntExtra("opration_type", 0));
        click(login, R.id.login6_ll_tv_mobile);
        assertEquals(CompMobileLoginStyle6Activity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAgreementLinkShowsTheServersPageUnderItsTitle() throws Exception {
        api.seed("{\"web_page\":[{\"id\":\"3\",\"title\":\"Terms\",\"body\":\"Keep to the rules\"}]}");
        click(start(CompLoginStyle6Activity.class, new Intent()), R.id.login1_register_user_protocal_txt);
        AppCompatActivity about = (AppCompatActivity) next();
        assertTrue(about instanceof AboutActivity);
        // The action bar shows the app's fixed agreement title, not the server's "Terms".
        assertEquals("用户协议", ((TextView) about.findViewById(R.id.actionbar_title)).getText().toString());
        // The WebView is the second child of the root view of the fragment in the content area.
        WebView page = (WebView) ((ViewGroup) about.getSupportFragmentManager().findFragmentById(android.R.id.content).getView()).getChildAt(1);
        // The loaded address is fetched again, and the page it returns must hold the seeded body
        // text.
        try (InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Keep to the rules"));
        }
    }
}
