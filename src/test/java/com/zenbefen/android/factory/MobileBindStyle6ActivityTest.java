/*
 * Walks a logged-in user without a mobile from the mandatory-mobile prompt to the bind screen. The
 * test sends an SMS code, reads it back from the server and binds the number. It then checks that
 * the server row, the global mobile setting and the bind screen's OK result all changed, and that
 * both screens are finishing.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MobileBindStyle6ActivityTest extends LoginTestBase {

    @Test
    public void thePromptLeadsToBindingAMobileToTheUser() throws Exception {
        // User 1 is the seeded user without a mobile, which is what the prompt is for.
        logIn("1", "t1");
        Activity prompt = start(MobileMandatoryAuthorityActivity.class, new Intent());
        click(prompt, R.id.bind_next);
        Activity bind = next();
        assertTrue(bind instanceof MobileBindStyle6Activity);
        type(bind, R.id.login6_mbl_et_userphone, "13900000009");
        click(bind, R.id.login6_mbl_tv_send_code);
        // The code can only be read after the send-code click, because the server stores it then.
        type(bind, R.id.login6_mbl_et_code, code("13900000009"));
        click(bind, R.id.login6_mbl_bt_bind);

        assertEquals("13900000009", api.find("user", "id", "1").getString("mobile"));
        assertEquals("13900000009", Variable.SETTING_USER_MOBILE);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertTrue(bind.isFinishing());
        assertTrue(prompt.isFinishing());
    }
}
