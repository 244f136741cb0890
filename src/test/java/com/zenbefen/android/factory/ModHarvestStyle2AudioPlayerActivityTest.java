/*
 * Drives the harvest audio player screen against the seeded backend and a real AudioService
 * instance. The screen's requests to the service are replayed by hand through serve. In each test,
 * open starts the screen for track 301. Then serve passes every queued service intent to
 * onStartCommand and returns the URL of the last one, so the test can tell which file was asked
 * for. Playback state is read from the static AudioService.playing and from the play button's
 * drawable. The playlist popup is found through Robolectric's latest popup window.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.Launch;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import backend.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ModHarvestStyle2AudioPlayerActivityTest {
    private ApiServer api;
    private AudioService service;
    private ModHarvestStyle2AudioPlayerActivity activity;

    @Before
    public void setUp() throws Exception {
        api = Launch.start("stubs/backend/seed.json");
        for (String track : new String[]{"soil1", "soil2", "water"}) {
            // Each track file gets media info of 180000 ms with no preparation delay, so the
            // shadowed MediaPlayer can prepare these sources.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("pics/harvest/" + track + ".mp3"), new ShadowMediaPlayer.MediaInfo(180000, 0));
        }
        // The service is built and created but never bound, so it only learns of requests through
        // serve.
        service = Robolectric.buildService(AudioService.class).create().get();
    }

    @After
    public void tearDown() {
        api.stop();
        // The token is cleared because the follow test sets it and the global outlives the test.
        Variable.SETTING_USER_TOKEN = "";
    }

    /** Hands what the screen asked of the service to it, and lets it answer. */
    private String serve() throws Exception {
        String url = null;
        Intent intent;
        // Draining the whole queue matters: a step can queue several intents, and leaving one
        // behind would feed it to the next serve.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            service.onStartCommand(intent, 0, 1);
            // The last intent wins, so a pause request with no url after a play request makes
            // serve return null.
            url = intent.getStringExtra("url");
        }
        // Settling after the service calls lets the screen update from the service's answer before
        // asserts.
        Launch.settle();
        return url;
    }

    private int playIcon() {
        // Comparing the resource id the drawable came from is how the test tells the play and
        // pause icons apart.
        return shadowOf(((ImageView) activity.findViewById(R.id.img_audio_play)).getDrawable()).getCreatedFromResId();
    }

    private void open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModHarvestStyle2AudioPlayerActivity.class)
                .putExtra("sign", "harvestaudio").putExtra("id", "301");
        activity = Robolectric.buildActivity(ModHarvestStyle2AudioPlayerActivity.class, intent).setup().get();
        Launch.settle();
    }

    @Test
    public void playsPausesGoesNextAndPicksFromThePlayList() throws Exception {
        open();
        assertEquals("pics/harvest/soil1.mp3", serve());
        assertEquals("Soil care, part 1", ((TextView) activity.findViewById(R.id.txt_audio_title)).getText().toString());
        // The screen's own list shows only the current track, while the popup later shows all
        // three.
        assertEquals(1, ((RecyclerViewLayout) activity.findViewById(R.id.recycler_layout)).getAdapter().getAdapterItemCount());
        assertEquals(R.drawable.harvest2_audio_player_pause, playIcon());
        assertEquals(true, AudioService.playing);

        activity.findViewById(R.id.img_audio_play).performClick();
        // Idling the main looper runs the work the click posted, so its service intent is queued
        // before serve drains it.
        shadowOf(Looper.getMainLooper()).idle();
        serve();
        assertEquals(false, AudioService.playing);
        assertEquals(R.drawable.harvest2_audio_player_play, playIcon());

        activity.findViewById(R.id.img_audio_next).performClick();
        Launch.settle();
        assertEquals("pics/harvest/soil2.mp3", serve());
        assertEquals("Soil care, part 2", ((TextView) activity.findViewById(R.id.txt_audio_title)).getText().toString());
        assertEquals(true, AudioService.playing);

        activity.findViewById(R.id.rl_audio_list).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.rv_play_list);
        assertEquals(3, list.getAdapter().getItemCount());
        // A RecyclerView makes child views only once measured and laid out, so getChildAt would
        // return null without these two calls.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Child 2 is the third track in the unturned order, "Watering in dry weeks".
        list.getChildAt(2).performClick();
        Launch.settle();
        assertEquals("pics/harvest/water.mp3", serve());
        assertEquals("Watering in dry weeks", ((TextView) activity.findViewById(R.id.txt_audio_title)).getText().toString());
    }

    @Test
    public void aTurnedPlayListEndsAtThePlayingTrackAndStaysTurnedWhenATrackIsPicked() throws Exception {
        open();
        serve();
        activity.findViewById(R.id.rl_audio_list).performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View popup = window.getContentView();
        popup.findViewById(R.id.img_audio_play_sort).performClick();
        // Turned, the list runs water, soil2, soil1, so the playing first track is now last and
        // next is disabled.
        assertFalse(activity.findViewById(R.id.img_audio_next).isEnabled());

        RecyclerView list = popup.findViewById(R.id.rv_play_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Child 1 of the turned list is "Soil care, part 2".
        list.getChildAt(1).performClick();
        Launch.settle();
        assertEquals("pics/harvest/soil2.mp3", serve());
        window.dismiss();
        activity.findViewById(R.id.rl_audio_list).performClick();
        // The list view from the first popup is measured again, so this check relies on the
        // reopened popup reusing the same list.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(List.of("Watering in dry weeks", "Soil care, part 2", "Soil care, part 1"), HarvestTexts.of(list, R.id.txt_audio_title));
    }

    @Test
    public void theBarsFollowFollowsTheSiteInTheHeaderNotTheTrack() throws Exception {
        // A non-empty token makes the follow click count as logged in.
        Variable.SETTING_USER_TOKEN = "demo-token";
        Refreshes refreshes = new Refreshes();
        // Registering before open catches any refresh the screen posts while loading too, and the
        // single-item expectation below rules those out.
        EventUtil.getInstance().register(refreshes);
        open();
        activity.findViewById(R.id.actionbar_subscribe).performClick();
        Launch.settle();
        EventUtil.getInstance().unregister(refreshes);
        List<JSONObject> follows = api.items("harvest_subscribe");
        // The new follow row names site 103 from the header, not track 301 that the screen was
        // opened with.
        assertEquals("103", follows.get(follows.size() - 1).getString("site_id"));
        assertEquals(List.of("103"), refreshes.objects);
    }

    /** The objects of the posted subscribe-list refreshes. */
    public static class Refreshes {
        final List<Object> objects = new ArrayList<>();

        @Subscribe
        public void onEvent(EventBean event) {
            if (EventUtil.isEvent(event, "refresh_subscribe_sign", "action_refresh_subscribe_list")) objects.add(event.object);
        }
    }
}
