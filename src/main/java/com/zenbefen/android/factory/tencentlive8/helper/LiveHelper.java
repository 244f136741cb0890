/*
 * Builds a live room inside the play screen's views and runs it through the screen's lifecycle
 * calls. The constructor sets up the barrage switch and send button, puts the chat fragment in a
 * one-page pager, registers for events and starts the shared engine on the first stream's address,
 * listening to it itself. Engine events show or hide the loading layer, chat events feed the
 * barrage line, and send posts a message before asking the chat room to reload. onResume and
 * onPause pass on to the engine and the statistics listener; onDestroy only ends the event
 * subscription.
 */
package com.zenbefen.android.factory.tencentlive8.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.ModSpotStyle16DetailPagerAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.Spot4LiveMessageBean;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.bean.SpotLiveInfo;
import com.zenbefen.android.factory.comptencentplayer.Interface.TencentLivePlayListener;
import com.zenbefen.android.factory.comptencentplayer.TencentLiveCallback;
import com.zenbefen.android.factory.comptencentplayer.bean.TencentLivePlayInfo;
import com.zenbefen.android.factory.fragment.ModSpotStyle16DetailChatFragment;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.tencentlive8.SpotTencentLiveEngine;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ThirdVideoStatisticsUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.SharedPreferenceService;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The live room of a live going on, in the play screen's views: the stream in the player, the chat room
 * (ModSpotStyle16DetailChatFragment) below it with a field to send a message, and the barrage line over the
 * picture (the chat room's DanMu_Content events) when the module has barrage (attrs/hasDanmu 1) and the user
 * turned it on ("danmuopen"; the chat room reads it when it opens).
 */
public class LiveHelper implements TencentLivePlayListener {
    private final FragmentActivity activity;
    private final View root;
    private final SpotBean spotBean;
    private final String sign;
    private final Map<String, String> api_data;
    private final SpotTencentLiveEngine engine;
    private final ModSpotStyle16DetailChatFragment chatFragment;
    private final SharedPreferenceService preferences;
    private final TextView barrageView;
    private final TextView barrageSwitch;
    private final EditText commentEdit;
    /**
     * Must be set through setVideoStatisticsListener before onResume or onPause, which read it
     * without a null check.
     */
    private ThirdVideoStatisticsUtil statisticsUtil;

    /** landscape, extra and fromPush are the screen's options; this room has none of its own. */
    public LiveHelper(FragmentActivity activity, View root, SpotBean spotBean, String sign, boolean landscape,
                      Bundle extra, Map<String, String> module_data, boolean fromPush) {
        this.activity = activity;
        this.root = root;
        this.spotBean = spotBean;
        this.sign = sign;
        // api_data stays null without module data; the send address is looked up in it.
        this.api_data = module_data == null ? null : ConfigureUtils.toMap(module_data.get("api"));
        preferences = SharedPreferenceService.getInstance(activity);
        // Written to Variable.HASDANMU, which showBarrageSwitch reads here; 0 when the module
        // lacks the attribute.
        Variable.HASDANMU = ConfigureUtils.getMultiNum(module_data, "attrs/hasDanmu", 0);

        root.findViewById(R.id.spot_live_layout).setVisibility(View.VISIBLE);
        // The loading layer shows until the engine reports play or an error.
        root.findViewById(R.id.request_layout).setVisibility(View.VISIBLE);
        barrageView = root.findViewById(R.id.spot_live_barrage_tv);
        barrageSwitch = root.findViewById(R.id.spot_live_barrage_switch);
        commentEdit = root.findViewById(R.id.spot_live_comment_et);
        Util.setVisibility(barrageSwitch, Variable.HASDANMU == 1 ? View.VISIBLE : View.GONE);
        showBarrageSwitch();
        barrageSwitch.setOnClickListener(v -> {
            // Flips the stored choice (default off) and redraws the switch and line to match.
            preferences.put("danmuopen", !preferences.get("danmuopen", false));
            showBarrageSwitch();
        });
        root.findViewById(R.id.spot_live_comment_send).setOnClickListener(v -> send());

        chatFragment = ModSpotStyle16DetailChatFragment.newInstance(sign, spotBean.getId(), spotBean.getTime_status());
        List<BaseFragment> pages = new ArrayList<>();
        pages.add(chatFragment);
        ((ViewPager) root.findViewById(R.id.spot_live_pager))
                .setAdapter(new ModSpotStyle16DetailPagerAdapter(activity.getSupportFragmentManager(), pages));
        // Registration lets onEventMainThread get barrage messages; onDestroy undoes it.
        EventUtil.getInstance().register(this);

        // Reuses whichever engine was last made; when there is none, a non-live one is created.
        engine = SpotTencentLiveEngine.get(activity);
        ((FrameLayout) root.findViewById(R.id.view_play)).addView(engine.getPlayerView());
        // This room becomes the engine's only listener, replacing any earlier one.
        engine.setLivePlayListener(this);
        engine.play(getPlayUrl(), new TencentLiveCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {
                // An address that cannot be opened ends like a playback error: the loading layer
                // is hidden and a toast shown.
                LiveHelper.this.onError(null);
            }
        });
    }

    /** The first stream's address: its url, else its pushed stream (hls, rtmp, flv), else its play url. */
    private String getPlayUrl() {
        // Only the first stream is ever used; with none, the address is empty.
        if (spotBean.getSpot_live_infos() == null || spotBean.getSpot_live_infos().isEmpty()) {
            return "";
        }
        SpotLiveInfo info = spotBean.getSpot_live_infos().get(0);
        if (!Util.isEmpty(info.getUrl())) return info.getUrl();
        // Without a pushed stream, the play url is used even if it is empty.
        if (info.getPlay_stream() == null) return info.getPlayUrl();
        // Among the pushed streams the order is hls, then rtmp, then flv, each skipped when empty;
        // flv is returned even if empty.
        if (!Util.isEmpty(info.getPlay_stream().getHls())) return info.getPlay_stream().getHls();
        if (!Util.isEmpty(info.getPlay_stream().getRtmp())) return info.getPlay_stream().getRtmp();
        return info.getPlay_stream().getFlv();
    }

    private void showBarrageSwitch() {
        boolean open = preferences.get("danmuopen", false);
        barrageSwitch.setText(open ? R.string.spot_live_barrage_on : R.string.spot_live_barrage_off);
        // The line shows only with barrage on, the module having barrage, and some text already in
        // it, so an empty line never shows before the first message.
        Util.setVisibility(barrageView, open && Variable.HASDANMU == 1 && barrageView.length() > 0 ? View.VISIBLE : View.GONE);
    }

    /** Sends the message (after a login, when nobody is logged in); once stored, the chat room fetches it. */
    private void send() {
        // Trimmed, so a message of only spaces counts as empty.
        final String content = commentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            CustomToast.showToast(activity, R.string.spot_live_comment_empty, 0);
            return;
        }
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            LoginUtil.getInstance(activity).goLogin(sign, new ILoginListener() {
                @Override
                public void onLoginSuccess(Context context) {
                    // Sends again after login, reading the field anew, so the text typed before is
                    // not lost.
                    send();
                }
            });
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("topic_id", spotBean.getId());
        params.put("content", content);
        // Posts topic_id and content to the module's spot_comment_create address.
        DataRequestUtil.getInstance(activity).post(ConfigureUtils.getUrl(api_data, "spot_comment_create"), result -> {
            if (ValidateHelper.isHogeValidData(activity, result)) {
                commentEdit.setText("");
                Util.hideSoftInput(commentEdit);
                // Only a valid reply clears the field and hides the keyboard; the chat fragment
                // then reloads to show the new message.
                chatFragment.getChatData();
            }
        }, error -> CustomToast.showToast(activity, R.string.spot_live_comment_fail, 0), params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean event) {
        // Only barrage events for this screen's sign count, and only while the user has barrage
        // on. The line then shows the latest message as name: content, replacing the one before.
        if (EventUtil.isEvent(event, sign, "DanMu_Content") && preferences.get("danmuopen", false)) {
            Spot4LiveMessageBean bean = (Spot4LiveMessageBean) event.object;
            barrageView.setText(bean.getUser_name() + ": " + bean.getContent());
            barrageView.setVisibility(View.VISIBLE);
        }
    }

    public void setVideoStatisticsListener(ThirdVideoStatisticsUtil statisticsUtil) {
        this.statisticsUtil = statisticsUtil;
    }

    public void onResume() {
        // resume only acts on a prepared, paused player, and vodPause only on a playing one, so
        // repeated lifecycle calls change nothing.
        engine.resume();
        if (statisticsUtil.getVideoStatisticsListener() != null) {
            statisticsUtil.getVideoStatisticsListener().resume();
        }
    }

    public void onPause() {
        engine.vodPause();
        if (statisticsUtil.getVideoStatisticsListener() != null) {
            statisticsUtil.getVideoStatisticsListener().pause();
        }
    }

    public void onDestroy() {
        // Ends the subscription made in the constructor, so no events arrive after the screen is
        // gone.
        EventUtil.getInstance().unregister(this);
    }

    /** The room starts no screen for a result (a login reports back by event). */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onPlay(TencentLivePlayInfo info) {
        // Playback has started or buffering has ended, so the loading layer goes.
        root.findViewById(R.id.request_layout).setVisibility(View.GONE);
    }

    /**
     * Stop, pause, size, progress and completion leave the room's views as they are.
     */
    @Override
    public void onStop(TencentLivePlayInfo info) {
    }

    @Override
    public void onPause(TencentLivePlayInfo info) {
    }

    @Override
    public void onBuffer(TencentLivePlayInfo info) {
        // Buffering brings the loading layer back until play resumes.
        root.findViewById(R.id.request_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void onVideoSizeChange(TencentLivePlayInfo info) {
    }

    @Override
    public void onUpdateProgress(TencentLivePlayInfo info) {
    }

    @Override
    public void onCompletion(TencentLivePlayInfo info) {
    }

    @Override
    public void onError(TencentLivePlayInfo info) {
        // info may be null here, since the open failure passes none; it is not read.
        root.findViewById(R.id.request_layout).setVisibility(View.GONE);
        CustomToast.showToast(activity, R.string.xx_live_toast_live_data_error, 0);
    }
}
