/*
 * Cancels the account of logged-in user 2 through the cancel screen, then expects the user row
 * gone from the server, the token global emptied and the screen finishing.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.zenbefen.android.app.qpd.Launch;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UserLoginCancleActivityTest extends LoginTestBase {

    @Test
    public void cancellingTheAccountRemovesItAndLogsOut() throws Exception {
        logIn("2", "t2");
        Activity cancel = start(UserLoginCancleActivity.class, new Intent().putExtra("sign", "usercenter"));
        // user_protocal_choose is tapped before cancle_login, and the dialog's positive button
        // confirms the request.
        click(cancel, R.id.user_protocal_choose);
        click(cancel, R.id.cancle_login);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Settling lets the request and its callbacks finish before the server and globals are
        // checked.
        Launch.settle();

        assertNull(api.find("user", "id", "2"));
        assertEquals("", Variable.SETTING_USER_TOKEN);
        assertTrue(cancel.isFinishing());
    }
}
