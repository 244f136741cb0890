/*
 * Tests the three-tab message screen against a server seeded with user 7, six system messages,
 * personal messages for users 7 and 8, and one chat for user 7. Each test logs user 7 in by
 * setting the token global, and teardown stops the server and clears the token. Tabs are reached
 * by switching the pager and digging the list layout out of the page tagged with that index. One
 * test pages through system messages and checks each tab, and the other shows the chat tab loading
 * again after the server is stopped.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.app.qpd.Launch;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.MessageBean;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UserMessageActivityTest {
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = Launch.start(null);
        // Builds six objects with ids 1 to 6 and titles N1 to N6, putting a comma only before the
        // second and later ones.
        StringBuilder system = new StringBuilder();
        for (int i = 1; i <= 6; i++) {
            system.append(i > 1 ? "," : "").append("{\"id\":\"").append(i).append("\",\"title\":\"N").append(i).append("\"}");
        }
        api.seed("{\"user\":[{\"id\":\"7\",\"token\":\"t7\"}],\"system_message\":[" + system + "],"
                + "\"personal_message\":[{\"user_id\":\"7\",\"user_name\":\"Li\"},{\"user_id\":\"8\",\"user_name\":\"Other\"}],"
                + "\"chat_message\":[{\"id\":\"30\",\"user_id\":\"7\",\"content\":\"hi\",\"user\":{\"user_name\":\"Wang\"}}]}");
        Variable.SETTING_USER_TOKEN = "t7";
    }

    @After
    public void tearDown() {
        api.stop();
        Variable.SETTING_USER_TOKEN = "";
    }

    /**
     * Finds the ListView tagged with index inside the pager and climbs two parents to its
     * ListViewLayout, which assumes that exact nesting.
     */
    private static ListViewLayout tab(UserMessageActivity activity, int index) throws Exception {
        ((ViewPager) activity.findViewById(R.id.tag_pager)).setCurrentItem(index);
        Launch.settle();
        return (ListViewLayout) ((ListView) activity.findViewById(R.id.tag_pager).findViewWithTag(index)).getParent().getParent();
    }

    @Test
    public void listsTheUsersMessagesByPageInEachTab() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserMessageActivity.class).putExtra("sign", "usermessage");
        UserMessageActivity activity = Robolectric.buildActivity(UserMessageActivity.class, intent).setup().get();
        Launch.settle();
        ListViewLayout system = tab(activity, 0);
        // The first page holds 5 of the 6 system messages; load more fetches the sixth, N6 at
        // position 5, and then hides the load-more view because nothing is left.
        assertEquals(5, system.getAdapter().getCount());

        View loadMore = system.findViewById(R.id.list_load_more);
        loadMore.performClick();
        Launch.settle();
        assertEquals(6, system.getAdapter().getCount());
        assertEquals("N6", ((MessageBean) system.getAdapter().getItem(5)).getTitle());
        assertEquals(View.GONE, loadMore.getVisibility());

        // Two personal messages are seeded, but the tab lists one, the entry with user_id 7.
        assertEquals("Li", ((MessageBean) tab(activity, 1).getAdapter().getItem(0)).getUser_name());
        assertEquals(1, tab(activity, 1).getAdapter().getCount());
        ListViewLayout chats = tab(activity, 2);
        assertEquals("Wang", ((MessageBean) chats.getAdapter().getItem(0)).getUser_name());
        // Tapping a chat row asks for a page named UserChatDetail, which the app cannot open, so a
        // toast reports it instead.
        chats.getListView().getChildAt(0).performClick();
        assertEquals("Page not found: UserChatDetail", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theChatTabShowsItsCachedChatsWhenTheServerIsAway() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserMessageActivity.class).putExtra("sign", "usermessage");
        UserMessageActivity first = Robolectric.buildActivity(UserMessageActivity.class, intent).setup().get();
        Launch.settle();
        assertEquals("Wang", ((MessageBean) tab(first, 2).getAdapter().getItem(0)).getUser_name());
        // With the server stopped, a second activity built from the same intent still shows Wang,
        // so the chat tab fills from what the first load cached.
        api.stop();

        UserMessageActivity again = Robolectric.buildActivity(UserMessageActivity.class, intent).setup().get();
        Launch.settle();
        assertEquals("Wang", ((MessageBean) tab(again, 2).getAdapter().getItem(0)).getUser_name());
    }
}
