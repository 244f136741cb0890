/*
 * Tests the help question detail screen and its answer composer against a stub backend seeded
 * inline. The seed holds two users, one question asked by user 7, and one answer with two
 * pictures. The logged-in user decides what the screen offers: the asker can adopt answers, while
 * others cannot but may like the question once. The h1200dp qualifier gives a tall screen, so
 * RecyclerView lays out enough rows for answer() to reach them by child index. tearDown clears
 * both the token and the user id.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenbefen.android.app.qpd.Launch;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ModHelpStyle2DetailActivityTest {
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        // The null seed file starts an empty server, and the rows are supplied inline by seed()
        // instead.
        api = Launch.start(null);
        api.seed("{\"user\":[{\"id\":\"7\",\"member_name\":\"Ann\",\"token\":\"t7\"},{\"id\":\"8\",\"member_name\":\"Bo\",\"token\":\"t8\"}],"
                + "\"seekhelp\":[{\"id\":\"5\",\"title\":\"Bus 12?\",\"content\":\"On holidays\",\"member_id\":\"7\",\"top_num\":\"1\","
                + "\"stamp_num\":\"0\",\"comment_num\":\"1\",\"is_proficient\":\"1\"}],"
                + "\"seekhelp_comment\":[{\"id\":\"9\",\"cid\":\"5\",\"status\":\"1\",\"content\":\"Every hour\",\"member_name\":\"Bo\","
                + "\"pics\":[{\"url\":\"a.jpg\"},{\"url\":\"b.jpg\"}]}]}");
    }

    @After
    public void tearDown() {
        api.stop();
        Variable.SETTING_USER_TOKEN = Variable.SETTING_USER_ID = "";
    }

    private ModHelpStyle2DetailActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModHelpStyle2DetailActivity.class)
                .putExtra("sign", "help2").putExtra("id", "5");
        ModHelpStyle2DetailActivity activity = Robolectric.buildActivity(ModHelpStyle2DetailActivity.class, intent).setup().get();
        Launch.settle();
        return activity;
    }

    private View answer(ModHelpStyle2DetailActivity activity, int n) {
        // Child 0 of the recycler is the question header, so answer n is child n + 1. Only rows
        // that are currently laid out can be reached this way.
        return ((RecyclerViewLayout) activity.findViewById(R.id.help2_detail_rv)).getRecyclerview().getChildAt(n + 1);
    }

    private void answer(ModHelpStyle2CreateCommentActivity create, String content) throws Exception {
        ((TextView) create.findViewById(R.id.help2_create_comment_content_et)).setText(content);
        // Submits through the menu handler with a null second argument, then settles so the post
        // reaches the server.
        create.onMenuClick(ModHelpStyle2CreateCommentActivity.MENU_SUBMIT, null);
        Launch.settle();
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theAskerAdoptsAnAnswerAndAnAnswerPostedAfterRefusalsShowsOnReturn() throws Exception {
        Variable.SETTING_USER_TOKEN = "t7";
        Variable.SETTING_USER_ID = "7";
        ModHelpStyle2DetailActivity activity = open();
        assertEquals("Bus 12?", text(activity.findViewById(android.R.id.content), R.id.help2_detail_header_title_tv));
        assertEquals("Every hour", text(answer(activity, 0), R.id.help2_detail_content_tv));
        // As the asker, clicking this control on the first answer adopts it. The stored comment
        // gets is_reply 1, and the adopted badge appears on the row.
        answer(activity, 0).findViewById(R.id.help2_detail_all_reply_tv).performClick();
        Launch.settle();
        assertEquals("Answer adopted", ShadowToast.getTextOfLatestToast());
        assertEquals("1", api.items("seekhelp_comment").get(0).getString("is_reply"));
        assertEquals(View.VISIBLE, answer(activity, 0).findViewById(R.id.help2_detail_adopt_first_iv).getVisibility());

        // The footer starts the composer, passing the question id 5.
        activity.findViewById(R.id.help2_detail_footer_rl).performClick();
        Intent answering = shadowOf(activity).getNextStartedActivity();
        assertEquals("5", answering.getStringExtra("id"));
        ModHelpStyle2CreateCommentActivity create = Robolectric.buildActivity(ModHelpStyle2CreateCommentActivity.class, answering).setup().get();
        // All three submits reuse one composer. Empty text is refused on the spot. A token unknown
        // to the stub gives "not logged in". Only the valid token posts and finishes the composer.
        answer(create, "");
        assertEquals("Please write something", ShadowToast.getTextOfLatestToast());
        Variable.SETTING_USER_TOKEN = "expired";
        answer(create, "Ask the driver");
        assertEquals("not logged in", ShadowToast.getTextOfLatestToast());
        Variable.SETTING_USER_TOKEN = "t7";
        answer(create, "Ask the driver");
        assertTrue(create.isFinishing());
        // A freshly opened detail screen reloads from the server, so the new answer appears as row
        // 1 after the seeded answer.
        assertEquals("Ask the driver", text(answer(open(), 1), R.id.help2_detail_content_tv));
    }

    @Test
    public void loadMoreAddsTheAnswersAfterTheFirstTen() throws Exception {
        // Adds eleven answers with ids 102 to 112, making 12 in total. The first page shows 10,
        // and scrolling far down loads the remaining 2.
        for (int i = 2; i <= 12; i++) {
            api.items("seekhelp_comment").add(new JSONObject().put("id", "" + (100 + i)).put("cid", "5").put("status", "1"));
        }
        RecyclerViewLayout list = open().findViewById(R.id.help2_detail_rv);
        assertEquals(10, list.getAdapter().getAdapterItemCount());
        list.getRecyclerview().scrollBy(0, 100000);
        Launch.settle();
        assertEquals(12, list.getAdapter().getAdapterItemCount());
    }

    @Test
    public void othersSeeNoAdoptThePictureCountAndLikeOnce() throws Exception {
        Variable.SETTING_USER_TOKEN = "t8";
        Variable.SETTING_USER_ID = "8";
        ModHelpStyle2DetailActivity activity = open();
        // User 8 is not the asker, so the adopt control is gone. The picture count reads 2 from
        // the seeded pics array.
        assertEquals(View.GONE, answer(activity, 0).findViewById(R.id.help2_detail_all_reply_tv).getVisibility());
        assertEquals("2", text(answer(activity, 0), R.id.help2_detail_pic_num_tv2));
        TextView like = activity.findViewById(R.id.help2_detail_header_thumbs_up_tv);
        // The first like raises top_num from the seeded 1 to 2 on screen and on the server. The
        // second like is refused with a toast, and the count stays at 2.
        like.performClick();
        Launch.settle();
        assertEquals("2", like.getText().toString());
        assertEquals("2", api.items("seekhelp").get(0).getString("top_num"));
        like.performClick();
        Launch.settle();
        assertEquals("You have already liked this", ShadowToast.getTextOfLatestToast());
        assertEquals("2", api.items("seekhelp").get(0).getString("top_num"));
    }

    @Test
    public void theQuestionsVideoPlaysInThePlayer() throws Exception {
        // With is_audio "0" and an m3u8 address, tapping the header's video area opens
        // VideoPlayerActivity with that address.
        api.items("seekhelp").get(0).put("is_audio", "0").put("m3u8", "https://media.example.com/bus12.mp4");
        open().findViewById(R.id.help2_detail_header_video_rl).performClick();
        Intent playing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), playing.getComponent().getClassName());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, playing).setup().get();
        // The VideoView is the second child of the content root's first child.
        VideoView video = (VideoView) ((ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals("https://media.example.com/bus12.mp4", shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
    }

    @Test
    public void aFailedAnswerListEndsTheLoadingState() throws Exception {
        // A route that returns null makes the answer list request fail. The loading view must
        // still end up hidden.
        api.route("list/seekhelp_comment", (server, params) -> null);
        assertEquals(View.GONE, open().findViewById(R.id.list_loading).getVisibility());
    }
}
