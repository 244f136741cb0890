/*
 * Robolectric tests of the news and video detail pages against an ApiServer seeded from
 * stubs/backend/seed.json. Each test starts the server and sets a user token in setUp, opens a
 * page with sign and id extras through open, which settles pending work, then drives the
 * subscribe, favourite, play and comment controls. Results are read from the web view's loaded
 * data and URLs, the resource id an icon was created from, the server's stored items, toasts and
 * the statistics log. tearDown stops the server and clears the stored user so the next test starts
 * logged out.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.Launch;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.member.MemberManager;
import com.zenbefen.android.factory.simpleutil.NewsDetailBridgeUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import org.json.JSONObject;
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
public class NewsDetailStyle7ActivityTest {
    /**
     * Started fresh for each test; items and seed read and change its stored records.
     */
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = Launch.start("stubs/backend/seed.json");
        // A non-empty token stands for a logged-in user; tests set it to "" to act as logged out.
        Variable.SETTING_USER_TOKEN = "demo-token";
    }

    @After
    public void tearDown() {
        api.stop();
        MemberManager.setUser(RuntimeEnvironment.getApplication(), null); // a login is kept in the settings, which outlive a test
    }

    /**
     * Starts the activity with the given sign and id extras, runs it through setup, then settles
     * so its requests have been answered before the test reads the screen.
     */
    static <T extends android.app.Activity> T open(Class<T> cls, String sign, String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("sign", sign).putExtra("id", id);
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        Launch.settle();
        return activity;
    }

    /**
     * Returns the drawable resource id the image was created from, so tests compare icons by
     * resource.
     */
    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheArticleAndStoresTheColumnSubscription() throws Exception {
        // Article 701 belongs to the column whose id 71 is sent with the subscribe request below.
        NewsDetailStyle7Activity activity = open(NewsDetailStyle7Activity.class, "news", "701");
        assertEquals("City news", ((TextView) activity.findViewById(R.id.actionbar_name)).getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.comment_num)).getText().toString());
        String page = shadowOf(activity.mWebView).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("River levels fall after the storm") && page.contains("half a metre"));

        ImageView subscribe = activity.findViewById(R.id.actionbar_subscribe);
        assertTrue(subscribe.isEnabled());
        subscribe.performClick();
        Launch.settle();
        // The first tap stores a subscription for column 71, switches to the remove icon and tells
        // the page script through getSubscribeStatus('1').
        assertEquals("71", api.items("news_subscribe").get(0).getString("column_id"));
        assertEquals(R.drawable.harvest_subscribe_remove, icon(subscribe));
        assertEquals("javascript:getSubscribeStatus('1')", shadowOf(activity.mWebView).getLastLoadedUrl());

        // A second tap deletes the stored subscription and restores the add icon.
        subscribe.performClick();
        Launch.settle();
        assertTrue(api.items("news_subscribe").isEmpty());
        assertEquals(R.drawable.harvest_subscribe_add, icon(subscribe));
    }

    private static long views() {
        // Counts log lines under the tag ivy whose message carries both the view event name and
        // content id 701.
        return org.robolectric.shadows.ShadowLog.getLogsForTag("ivy").stream().filter(l -> l.msg.contains("事件名称: 浏览") && l.msg.contains("内容ID: 701")).count();
    }

    @Test
    public void aViewGoesToTheStatisticsServiceForAServerLoadNotForTheCachedPage() throws Exception {
        open(NewsDetailStyle7Activity.class, "news", "701");
        assertEquals(1, views());
        // With the server down the page still shows the article, so it comes from a cache; the
        // count stays at 1 because a cached load sends no view.
        api.stop();
        NewsDetailStyle7Activity cached = open(NewsDetailStyle7Activity.class, "news", "701");
        assertTrue(shadowOf(cached.mWebView).getLastLoadDataWithBaseURL().data.contains("River levels fall"));
        assertEquals(1, views());
    }

    @Test
    public void anAlreadyStoredSubscriptionCountsAsSubscribedAndNoLoginSendsNothing() throws Exception {
        // A subscription for column 71 by user 1 already exists; the tap must detect it, keep the
        // single record and show the remove icon.
        api.seed("{\"news_subscribe\":[{\"id\":\"900\",\"column_id\":\"71\",\"user_id\":\"1\"}]}");
        NewsDetailStyle7Activity activity = open(NewsDetailStyle7Activity.class, "news", "701");
        ImageView subscribe = activity.findViewById(R.id.actionbar_subscribe);
        subscribe.performClick();
        Launch.settle();
        assertEquals(R.drawable.harvest_subscribe_remove, icon(subscribe));
        assertEquals(1, api.items("news_subscribe").size());

        // An empty token means no login, so the tap sends nothing and the stored record stays.
        Variable.SETTING_USER_TOKEN = "";
        subscribe.performClick();
        Launch.settle();
        assertEquals(1, api.items("news_subscribe").size());
    }

    @Test
    public void pageScriptSetsTheSubscribeIconAndScrollingFadesTheTitleIn() throws Exception {
        NewsDetailStyle7Activity activity = open(NewsDetailStyle7Activity.class, "news", "701");
        NewsDetailBridgeUtil bridge = (NewsDetailBridgeUtil) shadowOf(activity.mWebView).getJavascriptInterface(NewsDetailBridgeUtil.NAME);
        ImageView subscribe = activity.findViewById(R.id.actionbar_subscribe);
        // The page script reports is_subscribe 1 through the bridge, which switches the icon to
        // remove without any tap.
        bridge.getSubscribeInfo("{\"avatar\":\"\",\"is_subscribe\":\"1\"}");
        Launch.settle();
        assertEquals(R.drawable.harvest_subscribe_remove, icon(subscribe));
        // The empty report followed by next("0") is expected to return the icon to add.
        bridge.getSubscribeInfo("");
        bridge.next("0");
        Launch.settle();
        assertEquals(R.drawable.harvest_subscribe_add, icon(subscribe));

        android.view.View title = (android.view.View) activity.findViewById(R.id.actionbar_name).getParent();
        // Scroll positions are passed through Util.toDip: at 50 the bar's title is fully
        // transparent, and at 150 after 140 it is fully opaque.
        activity.onScrollChanged(Util.toDip(50), 0);
        Launch.settle();
        assertEquals(0f, title.getAlpha(), 0);
        activity.onScrollChanged(Util.toDip(150), Util.toDip(140));
        Launch.settle();
        assertEquals(1f, title.getAlpha(), 0);
    }

    @Test
    public void aSubscriptionThePageReportsIsRemovedByTheHeaderIcon() throws Exception {
        api.seed("{\"news_subscribe\":[{\"id\":\"900\",\"column_id\":\"71\",\"user_id\":\"1\"}]}");
        NewsDetailStyle7Activity activity = open(NewsDetailStyle7Activity.class, "news", "701");
        NewsDetailBridgeUtil bridge = (NewsDetailBridgeUtil) shadowOf(activity.mWebView).getJavascriptInterface(NewsDetailBridgeUtil.NAME);
        // Once the page script has reported the subscription, a header tap removes it from the
        // server and shows the add icon.
        bridge.getSubscribeInfo("{\"avatar\":\"\",\"is_subscribe\":\"1\"}");
        Launch.settle();
        ImageView subscribe = activity.findViewById(R.id.actionbar_subscribe);
        subscribe.performClick();
        Launch.settle();
        assertTrue(api.items("news_subscribe").isEmpty());
        assertEquals(R.drawable.harvest_subscribe_add, icon(subscribe));
    }

    @Test
    public void favouriteTogglesAndAnUnknownArticleShowsTheServersError() throws Exception {
        NewsDetailStyle7Activity activity = open(NewsDetailStyle7Activity.class, "news", "701");
        ImageView favourite = activity.findViewById(R.id.collect_btn);
        // The favourite icon changes on the tap itself, before any settle.
        favourite.performClick();
        assertEquals(R.drawable.newsdetail_iscollect_style7_icon, icon(favourite));
        Thread.sleep(1000); // the bar lets one tap a second through
        favourite.performClick();
        assertEquals(R.drawable.newsdetail_collect_style7_icon, icon(favourite));

        // Id 799 is not on the server, so the server's error text appears as a toast.
        NewsDetailStyle7Activity unknown = open(NewsDetailStyle7Activity.class, "news", "799");
        assertEquals("no such item", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(unknown.findViewById(R.id.actionbar_subscribe).isEnabled()); // no taps without the content
    }

    @Test
    public void videoDetailPlaysTheVideoAndAnimatesATappedFavourite() throws Exception {
        VideoDetailStyle7Activity activity = open(VideoDetailStyle7Activity.class, "newsvideo", "702");
        // The video image's container is visible, and tapping play starts an ACTION_VIEW intent on
        // the video's URL.
        assertEquals(android.view.View.VISIBLE, ((android.view.View) activity.findViewById(R.id.video_img).getParent()).getVisibility());
        activity.findViewById(R.id.video_play_img).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://news.example/702.mp4", play.getData().toString());

        ImageView favourite = activity.findViewById(R.id.collect_btn);
        favourite.performClick();
        assertEquals(R.drawable.newsdetail_iscollect_style7_icon, icon(favourite));
        // A tapped favourite also starts an animation on the icon, and the activity keeps running.
        assertTrue(favourite.getAnimation() != null);
        assertFalse(activity.isFinishing());
    }

    /**
     * Lays the list out at 1000 by 3000 pixels so its rows are bound, then reads the TextView with
     * the given id in the row at the given adapter position. findViewHolderForAdapterPosition
     * returns null for a row that is not laid out.
     */
    private static String row(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void theCommentBoxOpensTheCommentsWithTheirRepliesAndSendsOneAfterTheLogin() throws Exception {
        LoginUtil.getInstance(null).unregister(null); // the singleton of an earlier test holds that test's application
        // With no token, sending a comment has to go through the login page first.
        Variable.SETTING_USER_TOKEN = "";
        open(NewsDetailStyle7Activity.class, "news", "701").findViewById(R.id.comment_create_layout).performClick();
        // The tap on the comment box started CommentListActivity, which is built from the recorded
        // intent.
        CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Launch.settle();
        RecyclerView list = comments.findViewById(R.id.list_recycler);
        assertEquals("Good to hear", row(list, 0, R.id.comment_content));
        // The first comment's replies are shown in a nested list holding two items.
        RecyclerView replies = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.comment_sub_list);
        assertEquals(2, replies.getAdapter().getItemCount());
        assertEquals("Roads are still closed", row(list, 1, R.id.comment_content));
        EditText input = comments.findViewById(R.id.comment_list_et);
        // The input has focus as soon as the list opens.
        assertTrue(input.hasFocus());

        comments.findViewById(R.id.comment_list_send).performClick();
        // Sending with an empty box gives a toast and opens nothing.
        assertEquals("Please write a comment", ShadowToast.getTextOfLatestToast());
        input.setText("Thanks for the update");
        comments.findViewById(R.id.comment_list_send).performClick();
        // With text but no login, send starts the login page; logging in as reader then sends the
        // waiting comment.
        CompLoginStyle6Activity login = Robolectric.buildActivity(CompLoginStyle6Activity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Launch.type(login.findViewById(R.id.login6_ll_et_userphone), "reader");
        Launch.type(login.findViewById(R.id.login6_ll_et_password), "secret1");
        login.findViewById(R.id.login6_ll_tv_login).performClick();
        Launch.settle();
        // The last stored comment carries article id 701 as cmid and the login's nickname, shows
        // as the third row, and the input is cleared.
        JSONObject sent = api.items("comment").get(api.items("comment").size() - 1);
        assertEquals("701", sent.getString("cmid"));
        assertEquals("reader", sent.getString("nick_name"));
        assertEquals("Thanks for the update", row(list, 2, R.id.comment_content));
        assertEquals("", input.getText().toString());
    }
}
