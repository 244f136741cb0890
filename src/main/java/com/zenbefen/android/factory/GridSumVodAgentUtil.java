/*
 * Reports one video playback at a time to the Gridsum video tracker. init sets device details on
 * the tracker, builds a VideoInfo from the bean, and creates a live or on-demand play object in
 * the static play field, which every other method reads. Callers then drive that play through
 * beginPreparing, endPreparing, state changes, onPause and onResume, and finish with endPlay or
 * destory. Each of these methods does nothing while play is null. Because play is static, a later
 * init on any instance replaces the play set by an earlier one.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.gridsum.videotracker.VideoTracker;
import com.gridsum.videotracker.entity.LiveMetaInfo;
import com.gridsum.videotracker.entity.MetaInfo;
import com.gridsum.videotracker.entity.VideoInfo;
import com.gridsum.videotracker.entity.VodMetaInfo;
import com.gridsum.videotracker.play.LivePlay;
import com.gridsum.videotracker.play.Play;
import com.gridsum.videotracker.play.VodPlay;
import com.gridsum.videotracker.provider.ILiveInfoProvider;
import com.gridsum.videotracker.provider.IVodInfoProvider;
import com.zenbefen.android.factory.bean.ThirdVideoStatisticsBean;
import com.zenbefen.android.factory.util.GetVideoInfoListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.LogUtil;

public class GridSumVodAgentUtil {
    /**
     * Shared by all instances. It is set by createPlay and cleared only by destory, so it always
     * refers to the play from the most recent init.
     */
    public static Play play;

    /**
     * The bean's isLive flag picks live or on-demand tracking here. Later endPreparing calls must
     * pass a bean with the same flag, because they cast play to the type that matches it.
     */
    public void init(Context mContext, final ThirdVideoStatisticsBean bean, final GetVideoInfoListener infoListener) {
        VideoTracker tracker = VideoTracker.getInstance("YOUR_GVD_ID", "YOUR_GSD_ID", mContext);
        VideoTracker.setMfrs(android.os.Build.MODEL);
        VideoTracker.setDevice("Android");
        VideoTracker.setChip(Build.VERSION.RELEASE);
        VideoInfo videoInfo = getVideoInfo(mContext, bean);
        createPlay(bean.isLive(), tracker, videoInfo, infoListener);

        StringBuilder builder = buildInfoBuilder(bean);
        builder.append("\n").append(" 当前网络状态:").append(Util.getNetName(mContext));
        LogUtil.i("gridsum", "初始化视频统计--" + builder.toString());
    }

    /**
     * The text built here is only written to the log and is never sent to the tracker.
     */
    private StringBuilder buildInfoBuilder(ThirdVideoStatisticsBean bean) {
        StringBuilder builder = new StringBuilder();
        builder.append("\n")
                .append(" 视频名称: " + bean.getVideoName())
                .append("\n")
                .append(" 视频Id: " + bean.getVideoId())
                .append("\n")
                .append(" 视频栏目: " + bean.getChannel())
                .append("\n")
                .append(" 视频链接: " + bean.getVideoUrl())
                .append("\n")
                .append(" 视频Channel: " + bean.getChannel())
                .append("\n")
                .append(" 是否是直播: " + bean.isLive())
                .append("\n")
                .append(" 是否加载成功:" + bean.isSuccessful());
        return builder;
    }

    public VideoInfo getVideoInfo(Context mContext, ThirdVideoStatisticsBean bean) {
        VideoInfo videoInfo = new VideoInfo(bean.getVideoId());
        // The web channel is set only for a non-empty channel, so a null or empty one leaves
        // VideoInfo's own value in place.
        if (!TextUtils.isEmpty(bean.getChannel())) {
            videoInfo.setVideoWebChannel(bean.getChannel());
        }
        videoInfo.VideoName = bean.getVideoName();
        videoInfo.VideoUrl = bean.getVideoUrl();
        videoInfo.VideoID = bean.getVideoId();
        // For live streams the video name also serves as the TV channel.
        if (bean.isLive()) {
            videoInfo.VideoTVChannel = bean.getVideoName();
        }
        // With APP_NAME "Demo" and version name "3.2", the first two properties become
        // "Demo_Android" and "Demo_Android_3.2". The third holds the network name at the time init
        // runs.
        videoInfo.extendProperty1 = Variable.APP_NAME + "_Android";
        videoInfo.extendProperty2 = Variable.APP_NAME + "_Android" + "_" + Variable.APP_VERSION_NAME;
        videoInfo.extendProperty3 = Util.getNetName(mContext);
        return videoInfo;
    }

    /**
     * The providers forward frame-rate, bitrate and position queries to the listener each time the
     * tracker asks. The listener therefore stays in use for as long as the play exists.
     */
    public void createPlay(boolean isLive, VideoTracker tracker, final VideoInfo videoInfo, final GetVideoInfoListener infoListener) {
        if (isLive) {
            play = tracker.newLivePlay(videoInfo, new ILiveInfoProvider() {

                @Override
                public double getFramesPerSecond() {
                    return infoListener.getFramesPerSecond();
                }

                @Override
                public double getBitrate() {
                    return infoListener.getBitrate();
                }
            });
        } else {
            play = tracker.newVodPlay(videoInfo, new IVodInfoProvider() {
                @Override
                public double getFramesPerSecond() {
                    return infoListener.getFramesPerSecond();
                }

                @Override
                public double getBitrate() {
                    return infoListener.getBitrate();
                }

                @Override
                public double getPosition() {
                    // Once destory has nulled play, the position reads as 0 and the listener is no
                    // longer asked.
                    return play == null ? 0 : infoListener.getPosition();
                }
            });
        }
    }

    public void beginPreparing() {
        if (play != null) {
            play.beginPreparing();
            LogUtil.i("gridsum", "beginPreparing");
        }
    }

    /**
     * The subtype follows isLive so that endPreparing can cast it to the matching LiveMetaInfo or
     * VodMetaInfo.
     */
    private MetaInfo getMetaInfo(ThirdVideoStatisticsBean bean) {
        MetaInfo metaInfo;
        if (bean.isLive()) {
            metaInfo = new LiveMetaInfo();
        } else {
            metaInfo = new VodMetaInfo();
            // Text such as "95.5" becomes 95.5. Null, empty or non-numeric text throws, the
            // exception is swallowed, and videoDuration keeps whatever value VodMetaInfo starts
            // with.
            try {
                ((VodMetaInfo) metaInfo).videoDuration = Double.parseDouble(bean.getVideoDuration());
            } catch (Exception e) {

            }
        }
        // Bitrate, frame rate and the changeable flag apply to both live and on-demand metadata.
        metaInfo.setBitrateKbps(bean.getBitRateKbps());
        metaInfo.setFramesPerSecond(bean.getFramesPerSecond());
        metaInfo.setIsBitrateChangeable(bean.isBitrateChangeable());
        return metaInfo;
    }

    /**
     * Passes bean.isSuccessful as the outcome of preparation. This only works if the bean's isLive
     * matches the flag used in init.
     */
    public void endPreparing(ThirdVideoStatisticsBean bean) {
        if (play != null) {
            MetaInfo metaInfo = getMetaInfo(bean);
            if (bean.isLive()) {
                ((LivePlay) play).endPreparing(bean.isSuccessful(), (LiveMetaInfo) metaInfo);
            } else {
                ((VodPlay) play).endPreparing(bean.isSuccessful(), (VodMetaInfo) metaInfo);
            }

            LogUtil.i("gridsum", "endPreparing=" + bean.getVideoDuration());
        }
    }

    public void endPlay() {
        if (play != null) {
            play.endPlay();
            LogUtil.i("gridsum", "endPlay");
        }
    }

    /**
     * The play is marked invisible while the screen is paused, and onResume marks it visible
     * again.
     */
    public void onPause() {
        if (play != null) {
            play.setVisibility(false);
            LogUtil.i("gridsum", "onPause");
        }
    }


    public void onResume() {
        if (play != null) {
            play.setVisibility(true);
            LogUtil.i("gridsum", "onResume");
        }
    }

    /**
     * Only codes 11, 12, 13 and 15 map to state names; for example, 12 sends "buffering". Any
     * other code leaves state empty, so nothing is logged or sent.
     */
    public void onStateChanged(int playState) {
        if (play != null) {
            String state = "";
            switch (playState) {
                case 12:
                    state = "buffering";
                    break;
                case 13:
                    state = "paused";
                    break;
                case 11:
                    state = "playing";
                    break;
                case 15:
                    state = "seeking";
                    break;
                default:
                    break;
            }

            if (!TextUtils.isEmpty(state)) {
                LogUtil.i("gridsum", "onStateChanged=" + state);
                play.onStateChanged(state);
            }
        }
    }


    /**
     * Unlike endPlay, this also clears the static play, so later calls are no-ops until init runs
     * again. A second call does nothing.
     */
    public void destory() {
        if (play != null) {
            LogUtil.i("gridsum", "endPlay");
            play.endPlay();
            play = null;
        }
    }
}
