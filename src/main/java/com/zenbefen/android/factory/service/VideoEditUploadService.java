/*
 * Runs video uploads as a foreground service. Each start command reads an edit bean, a target url
 * and a change flag from the intent extras, counts the upload, and starts a new thread that calls
 * this service's run method. run sends a post with progress, either to the given url or, for a
 * changed video, to that url extended with the bean's id and rid, using one parameter map built
 * from the bean. The callbacks post sticky events under one sign and action that carry success,
 * failure or progress. Both the response and error callbacks end in stopProgress, which removes
 * the notification and stops the service once the upload count reaches zero. The notification
 * builder, the progress counters and the current bean are shared by all uploads.
 */
package com.zenbefen.android.factory.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.zenbefen.android.factory.bean.VideoEditBean_v4;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.constants.VideoEditConstants;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.LogUtil;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Runnable so that onStartCommand can hand this same instance to a fresh thread; onBind
 * returns null, so the service is only started, never bound.
 */
public class VideoEditUploadService extends Service implements Runnable {
    /**
     * Holds the bean from the most recent start command; each start overwrites it, so the request
     * methods read the uuid before they send.
     */
    private VideoEditBean_v4 editBean;
    /**
     * Upload address taken from the extras; the change path appends to this field and rewrites it
     * in place.
     */
    private String url;
    private NotificationManager notificationManager;
    /**
     * One id is shared by the foreground notification and by every later notify and cancel, so all
     * uploads draw into a single notification.
     */
    private static final int UPLOAD_NOTIFICATION_ID = 1111;
    private NotificationCompat.Builder notification;
    /**
     * Supplies the title, message, icon and state texts used by each notification update.
     */
    private UploadConfig notificationConfig;
    /**
     * Last percentage sent as a progress event; a new event goes out only when progress exceeds it
     * by more than 4.
     */
    private int currentCount = 0;
    /**
     * Selects the branch in run: true sends to the id/rid url, false sends to the plain url.
     */
    private boolean mIsChangeVideo = false;
    /** Uploads started and not yet ended. */
    private int uploads = 0;

    /**
     * Every upload outcome ends here. Once no other upload is running, the notification is removed
     * and the service stops, whether the request succeeded or failed.
     */
    private void stopProgress() {
        // Pre-decrement: with two uploads running, the first to finish brings the count to 1 and
        // returns, and the second brings it to 0 and falls through.
        if (--uploads > 0) return;
        if (notificationManager != null)
            notificationManager.cancel(UPLOAD_NOTIFICATION_ID);

        // stopSelf without a start id stops the service outright, so the count above is the only
        // check against stopping while another upload runs.
        stopSelf();

    }


    @Override
    public void onCreate() {
        super.onCreate();
        // The config, manager and builder are all set before createNotification, which uses all
        // three; the service enters the foreground once per instance, not once per upload.
        notificationConfig = new UploadConfig();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notification = new NotificationCompat.Builder(this);
        createNotification();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Last value drawn in the notification bar; it starts at -1 so that the first multiple of 5,
     * including 0, is drawn.
     */
    private int lastProgress = -1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Expects extras holding a bean under Constants.DATA, because the bean's toString is
        // called at once.
        Bundle bundle = intent.getExtras();
        editBean = (VideoEditBean_v4) bundle.getSerializable(Constants.DATA);
        Log.i("TAG", "当前的services" + editBean.toString());
        url = bundle.getString("url");
        mIsChangeVideo = bundle.getBoolean("IsChangeVideo");
        // Counted here, before the thread starts, so an earlier upload finishing cannot bring the
        // count to zero while this one is still pending.
        uploads++;
        Thread thread = new Thread(this);
        thread.start();

        // The superclass result is returned; the service stays alive through the background work
        // until stopProgress calls stopSelf.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also removes the notification when the service is destroyed without going through
        // stopProgress.
        if (notificationManager != null)
            notificationManager.cancel(UPLOAD_NOTIFICATION_ID);
    }

    @Override
    public void run() {
        if (mIsChangeVideo) {
            putRequestSendDates();
        } else {
            PostRequestsendData();
        }
    }

    private void PostRequestsendData() {
        // Builds the parameters from editBean on this background thread, before the request is
        // sent.
        HashMap<String, Object> parameters = MapVideoList();
        LogUtil.e(url);
        LogUtil.d("上传视频post请求 : " + url);
        // Read now, as a later upload replaces editBean before this one ends.
        final String key = editBean.getUuid();
        DataRequestUtil.getInstance(this).postWithProgress(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // An empty body, a non-zero error_code and unparsable JSON all count as failure;
                // each posts an upload_failed event that carries no uuid.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String error_code = JsonUtil.parseJsonBykey(jsonObject, "error_code");
                        // error_code is compared as the string "0", so a missing value does not
                        // match.
                        if (TextUtils.equals("0", error_code)) {
                            // Post a sticky success event carrying the uploaded item's uuid
                            Bundle bundle = new Bundle();
                            bundle.putString(VideoEditConstants.key_uuid, key);
                            bundle.putString(Constants.Type, VideoEditConstants.upload_success);
                            EventUtil.getInstance().postSticky(VideoEditConstants.sign, VideoEditConstants.upload_action, bundle);
                        } else {
                            // The server's error_message is shown when present; otherwise a fixed
                            // failure toast is shown.
                            String message = JsonUtil.parseJsonBykey(jsonObject, "error_message");
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtil.showToast(getApplicationContext(), message);
                            } else {
                                ToastUtil.showToast(getApplicationContext(), "上传失败");
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString(Constants.Type, VideoEditConstants.upload_failed);
                            EventUtil.getInstance().postSticky(VideoEditConstants.sign, VideoEditConstants.upload_action, bundle);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Bundle bundle = new Bundle();
                        bundle.putString(Constants.Type, VideoEditConstants.upload_failed);
                        EventUtil.getInstance().postSticky(VideoEditConstants.sign, VideoEditConstants.upload_action, bundle);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString(Constants.Type, VideoEditConstants.upload_failed);
                    EventUtil.getInstance().postSticky(VideoEditConstants.sign, VideoEditConstants.upload_action, bundle);
                }
                // Reached on every path of the success listener, including failures parsed from
                // the body.
                stopProgress();
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                Bundle bundle = new Bundle();
                bundle.putString(Constants.Type, VideoEditConstants.upload_failed);
                EventUtil.getInstance().postSticky(VideoEditConstants.sign, VideoEditConstants.upload_action, bundle);
                stopProgress();
            }
        }, new HGLNet.ProgressResponseListener() {
            @Override
            public void progressResponse(int progress) {
                // Repeated callbacks at the same value are skipped, and only multiples of 5 redraw
                // the bar; for example 3, 5, 5, 7, 10 redraws only at 5 and 10.
                if (progress % 5 == 0 && progress != lastProgress) {
                    lastProgress = progress;
                    updateNotificationProgress(progress);

                    // With currentCount 0, progress 5 passes (5 > 4) and sets it to 5, and 10 then
                    // passes (10 > 9), so each redrawn step also posts a progress event.
                    if (progress > (currentCount + 4)) {
                        currentCount = progress;

                        Bundle bundle = new Bundle();
                        bundle.putString(Constants.Type, VideoEditConstants.upload_progress);
                        // upload_progress is used both as the event type and as the key of the
                        // integer percentage.
                        bundle.putInt(VideoEditConstants.upload_progress, currentCount);
                        EventUtil.getInstance().postSticky(VideoEditConstants.sign, VideoEditConstants.upload_action, bundle);
                    }
                }
            }
        }, parameters);
    }

    private void putRequestSendDates() {
        HashMap<String, Object> parameters = MapVideoList();
        // Appends the id and a rid query to the stored url before ConfigureUtils.getUrl transforms
        // it; for example "u/" with id 7 and rid 3 becomes "u/7?rid=3".
        url += editBean.getId()+ "?rid=" + editBean.getRid();
        url = ConfigureUtils.getUrl(url);
        LogUtil.e("更新》》" + url);
        // Read now, as a later upload replaces editBean before this one ends.
        final String key = editBean.getUuid();
        // The same postWithProgress call as the plain path; only the url differs.
        DataRequestUtil.getInstance(this).postWithProgress(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                LogUtil.d("upload ; " + response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String error_code = JsonUtil.parseJsonBykey(jsonObject, "error_code");
                        if (TextUtils.equals("0", error_code)) {
                            // Post a sticky success event carrying the uploaded item's uuid
                            Bundle bundle = new Bundle();
                            bundle.putString(VideoEditConstants.key_uuid, key);
                            bundle.putString(Constants.Type, VideoEditConstants.upload_success);
                            EventUtil.getInstance().postSticky(VideoEditConstants.sign, VideoEditConstants.upload_action, bundle);
                        } else {
                            String message = JsonUtil.parseJsonBykey(jsonObject, "error_message");
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtil.showToast(getApplicationContext(), message);
                            } else {
                                ToastUtil.showToast(getApplicationContext(), "上传失败");
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString(Constants.Type, VideoEditConstants.upload_failed);
                            EventUtil.getInstance().postSticky(VideoEditConstants.sign, VideoEditConstants.upload_action, bundle);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Bundle bundle = new Bundle();
                        bundle.putString(Constants.Type, VideoEditConstants.upload_failed);
                        EventUtil.getInstance().postSticky(VideoEditConstants.sign, VideoEditConstants.upload_action, bundle);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString(Constants.Type, VideoEditConstants.upload_failed);
                    EventUtil.getInstance().postSticky(VideoEditConstants.sign, VideoEditConstants.upload_action, bundle);
                }
                stopProgress();
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                LogUtil.d("upload error : " + error);
                Bundle bundle = new Bundle();
                bundle.putString(Constants.Type, VideoEditConstants.upload_failed);
                EventUtil.getInstance().postSticky(VideoEditConstants.sign, VideoEditConstants.upload_action, bundle);
                stopProgress();
            }
        }, new HGLNet.ProgressResponseListener() {
            // Progress is ignored on this path, so it redraws no bar and posts no progress events.
            @Override
            public void progressResponse(int progress) {
            }

        }, parameters);
    }

    private HashMap<String, Object> MapVideoList() {
        Log.i("TAG", "所带的参数" + editBean.toString());
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        // The video goes in as a File object; its path is also sent separately as localPath.
        parameters.put("file", new File(editBean.getLocalPath()));
        parameters.put("title", editBean.getTitle());
        parameters.put("tag_id", editBean.getColumn_id());
        parameters.put("column_name", editBean.getColumn_name());
        parameters.put("comment", editBean.getComment());
        parameters.put("module_id", "vod");
        parameters.put("localIndex", editBean.getLocalIndex());
        parameters.put("localPath", editBean.getLocalPath());
        parameters.put("duration", editBean.getDuration());
        parameters.put("create_time", editBean.getCreate_time());
        // Location comes from the global Variable fields at the moment the map is built, not from
        // the bean.
        parameters.put("longitude", Variable.LNG);
        parameters.put("dimension", Variable.LAT);
        parameters.put("province", Variable.LOCATION_PROVINCE_NAME);
        return parameters;
    }

    private void createNotification() {
        // Starts with an indeterminate, ongoing bar; the content intent wraps an empty broadcast
        // intent.
        notification.setContentTitle(notificationConfig.getTitle()).setContentText(notificationConfig.getMessage()).setAutoCancel(true).setContentIntent(PendingIntent.getBroadcast(this, 0, new Intent(),
                PendingIntent.FLAG_UPDATE_CURRENT)).setSmallIcon(notificationConfig.getIconResourceID()).setProgress(100, 0, true).setOngoing(true);

        // Promotes the service to the foreground under the shared notification id.
        startForeground(UPLOAD_NOTIFICATION_ID, notification.build());

    }

    private void updateNotificationProgress(int progress) {
        notification.setContentTitle(notificationConfig.getTitle()).setContentText(notificationConfig.getMessage()).setSmallIcon(notificationConfig.getIconResourceID()).setProgress(100, progress, false).setOngoing(true);
        // At 100 the notification is cancelled and then posted again by notify below, so the full
        // bar stays visible until stopProgress cancels it.
        if (progress == 100) {
            notificationManager.cancel(UPLOAD_NOTIFICATION_ID);
        }
        notificationManager.notify(UPLOAD_NOTIFICATION_ID, notification.build());
    }

    private void updateNotificationCompleted() {
        stopForeground(notificationConfig.isAutoClearOnSuccess());
        notification.setContentTitle(notificationConfig.getTitle()).setAutoCancel(true).setContentText(notificationConfig.getCompleted()).setSmallIcon(notificationConfig.getIconResourceID()).setProgress(0, 0, false).setOngoing(false);
        notificationManager.notify(UPLOAD_NOTIFICATION_ID, notification.build());
    }

    private void updateNotificationError() {
        stopForeground(false);
        notification.setContentTitle(notificationConfig.getTitle()).setContentText(notificationConfig.getError()).setAutoCancel(true).setSmallIcon(notificationConfig.getIconResourceID()).setProgress(0, 0, false).setOngoing(false);
        notificationManager.notify(UPLOAD_NOTIFICATION_ID, notification.build());
        notificationManager.cancel(UPLOAD_NOTIFICATION_ID);
    }
}
