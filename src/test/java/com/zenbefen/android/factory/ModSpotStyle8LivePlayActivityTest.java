/*
 * Drives the live-play screen end to end: each test seeds the in-process API server with spots and
 * comments, opens the screen through the app's detail router, then advances the main looper so the
 * shadow media player and the screen's timed work run. Recorded spots (time_status 2) are checked
 * through the host player dialog's seek bar, time text and play toggle. The live spot (time_status
 * 1) is checked through its chat pager, comment sending and barrage line. The media info
 * registered in setUp decides the duration the shadow player reports for each address. tearDown
 * stops the server and clears the static token, so one test's login never reaches the next.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.Launch;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.dialog.Spot8ShowHostPlayerDialog;
import com.zenbefen.android.factory.fragment.ModSpotStyle16DetailChatFragment;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.tencentlive8.SpotTencentLiveEngine;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.util.SharedPreferenceService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;

import backend.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ModSpotStyle8LivePlayActivityTest {
    /**
     * Registered with a 600000 ms duration, so the seek bar's max is 600000 and the time text ends
     * in "10:00".
     */
    private static final String VIDEO = "https://media.example.com/council.mp4";
    /**
     * Registered with a -1 duration, the value the shadow player reports for this live stream.
     */
    private static final String LIVE = "https://media.example.com/news.m3u8";
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        LoginUtil.getInstance(null).unregister(null); // the singleton of an earlier test holds that test's application
        api = Launch.start(null);
        // Spot 14 is recorded with a plain url, 11 is live with an hls stream, 12 has not started
        // (time_status 0) and has no live infos, and 15 is recorded with only an rtmp address
        // under url; no spot 99 exists, which the refusal test relies on.
        api.seed("{\"user\":[{\"id\":\"7\",\"member_name\":\"ann\",\"token\":\"t7\"}],\"spot\":["
                + "{\"id\":\"14\",\"title\":\"Council\",\"style\":\"2\",\"time_status\":2,\"spot_live_infos\":[{\"url\":\"" + VIDEO + "\"}]},"
                + "{\"id\":\"11\",\"title\":\"News\",\"style\":\"2\",\"time_status\":1,\"spot_live_infos\":[{\"play_stream\":{\"hls\":\"" + LIVE + "\"}}]},"
                + "{\"id\":\"12\",\"title\":\"Soon\",\"style\":\"2\",\"time_status\":0},"
                + "{\"id\":\"15\",\"title\":\"Old\",\"style\":\"2\",\"time_status\":2,\"spot_live_infos\":[{\"url\":\"rtmp://media.example.com/old\"}]}]}");
        // The shadow media player can only prepare a data source it has media info for;
        // MediaInfo(600000, 0) gives a ten-minute length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LIVE), new ShadowMediaPlayer.MediaInfo(-1, 0));
    }

    @After
    public void tearDown() {
        api.stop();
        // The token is a static field, so a value set by one test would otherwise still be logged
        // in for the next.
        Variable.SETTING_USER_TOKEN = "";
    }

    private ModSpotStyle8LivePlayActivity open(String id) throws Exception {
        // Going through the router builds the same intent the app would, extras included, instead
        // of a hand-made one.
        Go2Util.startDetailActivity(RuntimeEnvironment.getApplication(), "spot", "ModSpotStyle8LivePlay", Collections.singletonMap("id", id), null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() takes the activity through create, start and resume; settle then runs the
        // requests those steps started.
        ModSpotStyle8LivePlayActivity activity = Robolectric.buildActivity(ModSpotStyle8LivePlayActivity.class, intent).setup().get();
        Launch.settle();
        return activity;
    }

    private static void play(long ms) {
        // Moves the main looper's clock forward by ms and runs everything due by then; the shadow
        // player's position and the screen's periodic updates move only with this clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsARecordedLiveWithItsControlsSeekBarAndEnd() throws Exception {
        ModSpotStyle8LivePlayActivity activity = open("14");
        // A recorded spot plays inside the host player dialog, reached through the latest shown
        // dialog.
        Spot8ShowHostPlayerDialog dialog = (Spot8ShowHostPlayerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The video tracker starts with the live's name, id and address.
        String tracked = ShadowLog.getLogsForTag("gridsum").get(0).msg;
        // The first entry logged under the tracker's tag must name the title, the id and the
        // address of spot 14.
        assertTrue(tracked, tracked.contains("视频名称: Council") && tracked.contains("视频Id: 14") && tracked.contains("视频链接: " + VIDEO));
        play(3000);
        SeekBar seekBar = dialog.findViewById(R.id.spot8_host_player_seekbar);
        assertEquals(600000, seekBar.getMax());
        // At least 2000 of the 3000 ms advanced must show as progress; the time text reads 0:03 of
        // the 600000 ms length, 10:00.
        assertTrue(seekBar.getProgress() >= 2000);
        assertEquals("0:03/10:00", ((TextView) dialog.findViewById(R.id.spot8_host_player_time)).getText().toString());

        // The control's tag holds the play state: false once paused, true once playing again.
        dialog.tv_control.performClick();
        assertEquals(false, dialog.tv_control.getTag());
        int paused = seekBar.getProgress();
        play(3000);
        // While paused, three more seconds of clock leave the progress where it was.
        assertEquals(paused, seekBar.getProgress());
        dialog.tv_control.performClick();
        assertEquals(true, dialog.tv_control.getTag());

        // 598000 is two seconds before the 600000 ms end; onStopTrackingTouch applies the seek,
        // and three seconds later playback has run past the end, so the screen reports the end and
        // the control shows paused.
        seekBar.setProgress(598000);
        activity.onStopTrackingTouch(seekBar);
        play(3000);
        assertTrue(activity.getPlayIsEnd());
        assertEquals(false, dialog.tv_control.getTag());
    }

    @Test
    public void refusesWhatItCannotPlay() throws Exception {
        // No spot 99 was seeded: the screen shows the refusal toast and finishes.
        ModSpotStyle8LivePlayActivity missing = open("99");
        assertEquals("This live can't be played", ShadowToast.getTextOfLatestToast());
        assertTrue(missing.isFinishing());

        // Clearing the toast means the next check can only pass on a toast the second screen
        // shows.
        ShadowToast.reset();
        // A spot that has not started gets the same toast but the screen stays open, with nothing
        // added to the play container.
        ModSpotStyle8LivePlayActivity notStarted = open("12");
        assertEquals("This live can't be played", ShadowToast.getTextOfLatestToast());
        assertFalse(notStarted.isFinishing());
        assertEquals(0, ((android.view.ViewGroup) notStarted.findViewById(R.id.view_play)).getChildCount());

        // For spot 15, whose only address is an rtmp url, three seconds later the engine is not
        // playing and the time text stays empty.
        ModSpotStyle8LivePlayActivity noHttp = open("15");
        play(3000);
        assertFalse(SpotTencentLiveEngine.get(noHttp).isPlaying());
        assertEquals("", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.spot8_host_player_time)).getText().toString());
    }

    @Test
    public void playsARecordedLiveFromItsRtmpStream() throws Exception {
        // The same rtmp scheme plays when it arrives under play_stream rather than url.
        String rtmp = "rtmp://media.example.com/archive";
        api.seed("{\"spot\":[{\"id\":\"16\",\"title\":\"Archive\",\"style\":\"2\",\"time_status\":2,\"spot_live_infos\":[{\"play_stream\":{\"rtmp\":\"" + rtmp + "\"}}]}]}");
        // Without this media info the shadow player could not prepare the rtmp address.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(rtmp), new ShadowMediaPlayer.MediaInfo(600000, 0));
        ModSpotStyle8LivePlayActivity activity = open("16");
        play(3000);
        assertTrue(SpotTencentLiveEngine.get(activity).isPlaying());
    }

    @Test
    public void liveRoomPlaysListsChatSendsAMessageAndShowsBarrage() throws Exception {
        // Only comment 701 belongs to topic 11, so the chat starts with one item; 702 checks that
        // other topics are filtered out.
        api.seed("{\"spot_comment\":[{\"id\":\"701\",\"topic_id\":\"11\",\"user_name\":\"bo\",\"content\":\"Hello\"},"
                + "{\"id\":\"702\",\"topic_id\":\"12\",\"user_name\":\"cy\",\"content\":\"Elsewhere\"}]}");
        // The stored "danmuopen" flag turns the barrage line on.
        SharedPreferenceService.getInstance(RuntimeEnvironment.getApplication()).put("danmuopen", true);
        // With token t7 the app counts as user 7, so the sent comment carries user_name "ann".
        Variable.SETTING_USER_TOKEN = "t7";
        ModSpotStyle8LivePlayActivity activity = open("11");
        assertEquals(View.GONE, activity.findViewById(R.id.request_layout).getVisibility());
        // The chat list is the first page of the live pager.
        RecyclerViewLayout chat = (RecyclerViewLayout) ((android.view.ViewGroup) activity.findViewById(R.id.spot_live_pager)).getChildAt(0);
        assertEquals(1, chat.getAdapter().getAdapterItemCount());

        ((EditText) activity.findViewById(R.id.spot_live_comment_et)).setText("Great show");
        activity.findViewById(R.id.spot_live_comment_send).performClick();
        Launch.settle();
        // Index 2 is the comment the app posted, after the two seeded ones.
        JSONObject sent = api.items("spot_comment").get(2);
        assertEquals("Great show", sent.getString("content"));
        assertEquals("ann", sent.getString("user_name"));
        assertEquals("11", sent.getString("topic_id"));
        assertEquals(2, chat.getAdapter().getAdapterItemCount());
        // The new message shows in the list's first child, ahead of the seeded one.
        assertEquals("Great show", ((TextView) chat.getRecyclerview().getChildAt(0).findViewById(R.id.spot16_chat_item_content)).getText().toString());

        play(2000);
        // After two seconds the barrage shows the seeded comment as "user: content".
        assertEquals("bo: Hello", ((TextView) activity.findViewById(R.id.spot_live_barrage_tv)).getText().toString());
    }

    @Test
    public void theBarrageGoesOnWhenTheRoomComesBack() throws Exception {
        SharedPreferenceService.getInstance(RuntimeEnvironment.getApplication()).put("danmuopen", true);
        Go2Util.startDetailActivity(RuntimeEnvironment.getApplication(), "spot", "ModSpotStyle8LivePlay", Collections.singletonMap("id", "11"), null);
        ActivityController<ModSpotStyle8LivePlayActivity> room = Robolectric.buildActivity(ModSpotStyle8LivePlayActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Launch.settle();
        // The room goes to the background, a new comment arrives on the server, then the room
        // comes back through restart, start and resume.
        room.pause().stop();
        api.seed("{\"spot_comment\":[{\"id\":\"703\",\"topic_id\":\"11\",\"user_name\":\"di\",\"content\":\"Back again\"}]}");
        room.restart().start().resume();
        Launch.settle();
        play(2000);
        // Two seconds after coming back, the barrage shows the comment added while the room was
        // stopped.
        assertEquals("di: Back again", ((TextView) room.get().findViewById(R.id.spot_live_barrage_tv)).getText().toString());
    }

    @Test
    public void chatRoomPagesItsMessagesAndRefusesAnEmptyMessage() throws Exception {
        StringBuilder seed = new StringBuilder("{\"spot_comment\":[");
        // 25 comments with ids 801 to 825 and contents m1 to m25, all for topic 11 and none with a
        // user name.
        for (int i = 1; i <= 25; i++) {
            seed.append(i > 1 ? "," : "").append("{\"id\":\"").append(800 + i).append("\",\"topic_id\":\"11\",\"content\":\"m").append(i).append("\"}");
        }
        api.seed(seed.append("]}").toString());
        ModSpotStyle8LivePlayActivity activity = open("11");
        RecyclerViewLayout chat = (RecyclerViewLayout) ((android.view.ViewGroup) activity.findViewById(R.id.spot_live_pager)).getChildAt(0);
        // The first page holds 20 of the 25.
        assertEquals(20, chat.getAdapter().getAdapterItemCount());
        ModSpotStyle16DetailChatFragment room = (ModSpotStyle16DetailChatFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Loading more fetches the rest: 20 plus 5 makes 25, and both adapter counts agree on 25.
        room.onLoadMore(chat, false);
        Launch.settle();
        assertEquals(25, chat.getAdapter().getAdapterItemCount());
        assertEquals(25, chat.getAdapter().getItemCount());

        // An empty message is refused with a toast before any request.
        activity.findViewById(R.id.spot_live_comment_send).performClick();
        assertEquals("Please write a message", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.spot_live_comment_et)).setText("Hi");
        // No token is set in this test, so sending "Hi" opens the login screen, and the server
        // still holds only the 25 seeded comments.
        activity.findViewById(R.id.spot_live_comment_send).performClick();
        Launch.settle();
        assertEquals(CompLoginStyle6Activity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(25, api.items("spot_comment").size());
    }
}
