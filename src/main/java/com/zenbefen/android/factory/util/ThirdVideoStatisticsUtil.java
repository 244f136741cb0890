/*
 * Wraps one GridSumVodAgentUtil behind the VideoStatisticsListener interface so player screens
 * report play events without touching the agent. The calls go in order: getInstance, then
 * initVideoStatisticsListener, then getVideoStatisticsListener. Each listener method forwards to
 * the matching agent method, and before initVideoStatisticsListener the listener is null. The
 * shared instance lives until destory, which only drops the static reference and does not end the
 * agent.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.factory.GridSumVodAgentUtil;
import com.zenbefen.android.factory.bean.ThirdVideoStatisticsBean;

/**
 * Hands a player's events to the video statistics service (GridSumVodAgentUtil). One instance at a time:
 * getInstance makes it, destory drops it.
 */
public class ThirdVideoStatisticsUtil {
    /**
     * Created lazily by getInstance and kept across screens; the context given on that first call
     * stays in use until destory clears it.
     */
    private static ThirdVideoStatisticsUtil instance;
    private final Context context;
    /**
     * Replaced on every initVideoStatisticsListener call, each time with a new agent, so a
     * listener taken earlier keeps talking to the older agent.
     */
    private VideoStatisticsListener videoStatisticsListener;

    /** A play's events, as the player screens report them. */
    public interface VideoStatisticsListener {
        void init(ThirdVideoStatisticsBean bean, GetVideoInfoListener infoListener);

        void beginPreparing();

        void resume();

        void pause();

        void onStateChanged(int state);

        void endPlay();

        void destoty();
    }

    private ThirdVideoStatisticsUtil(Context context) {
        this.context = context;
    }

    public static ThirdVideoStatisticsUtil getInstance(Context context, ThirdVideoStatisticsBean bean) {
        if (instance == null) {
            instance = new ThirdVideoStatisticsUtil(context);
        }
        return instance;
    }

    public static void destory() {
        instance = null;
    }

    public ThirdVideoStatisticsUtil initVideoStatisticsListener() {
        // Captured by the anonymous listener below; init hands it the context held by this
        // instance.
        final GridSumVodAgentUtil agent = new GridSumVodAgentUtil();
        videoStatisticsListener = new VideoStatisticsListener() {
            @Override
            public void init(ThirdVideoStatisticsBean bean, GetVideoInfoListener infoListener) {
                agent.init(context, bean, infoListener);
            }

            @Override
            public void beginPreparing() {
                agent.beginPreparing();
            }

            @Override
            public void resume() {
                agent.onResume();
            }

            @Override
            public void pause() {
                agent.onPause();
            }

            @Override
            public void onStateChanged(int state) {
                agent.onStateChanged(state);
            }

            @Override
            public void endPlay() {
                agent.endPlay();
            }

            @Override
            public void destoty() {
                agent.destory();
            }
        };
        return this;
    }

    public VideoStatisticsListener getVideoStatisticsListener() {
        return videoStatisticsListener;
    }
}
