/*
 * Drives the style-6 password change screen for a logged-in user: a wrong old password must keep
 * the screen open with a toast, and the right one must store the new password and close it.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zenbefen.android.app.qpd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdatePasswordStyle6ActivityTest extends LoginTestBase {

    @Test
    public void theOldPasswordIsCheckedBeforeTheChange() throws Exception {
        logIn("2", "t2");
        Activity update = start(UpdatePasswordStyle6Activity.class, new Intent());
        // secret9 is not the user's current password, so the confirm below must be refused.
        type(update, R.id.login6_upl_et_password_old, "secret9");
        type(update, R.id.login6_upl_et_password_new, "fresh2");
        type(update, R.id.login6_upl_et_password_again, "fresh2");
        click(update, R.id.login6_upl_tv_confirm);
        assertEquals("Wrong old password", ShadowToast.getTextOfLatestToast());
        assertFalse(update.isFinishing());

        // Only the old field is retyped, since the new and repeat fields still hold fresh2 from
        // the refused attempt.
        type(update, R.id.login6_upl_et_password_old, "secret1");
        click(update, R.id.login6_upl_tv_confirm);
        // The stored record is read back from the backend, so the change is checked by its effect.
        assertEquals("fresh2", api.find("user", "id", "2").getString("password"));
        assertAskedWithout("m_update_userinfo", "fresh2");
        assertTrue(update.isFinishing());
    }
}
