/*
 * Shows a screen with three entry rows (record, pick a video to edit, open the video list) and,
 * while it is created, runs a two-step authorization. First getKsyToken posts the client
 * credentials to the OAuth host and stores the returned access token in the static
 * ConfigManager.ksyToken. Then checkAuth sends that token and the app's package name to the auth
 * server and hands the returned signature to AuthInfoManager. Both steps end in checkTip, which
 * either retries or dismisses the progress dialog. Meanwhile a pooled thread copies the bundled
 * caption assets into a freshly emptied captions folder.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modvideoeditpro.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ui.DialogUtil;
import com.zenbefen.android.factory.utils.ConfigManager;
import com.zenbefen.android.factory.utils.HogeVideoUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.ThreadPoolUtil;
import com.zenbefen.android.util.file.FileUtils;
import com.ksyun.media.shortvideo.utils.AuthInfoManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoEditProFragment extends BaseSimpleFragment {

    private static String TAG = "appplant";

    private LinearLayout video_top_ll;
    private LinearLayout video_center_ll;
    private LinearLayout video_buttom_ll;
    /**
     * Reset to false at the start of each checkAuth and set true only after the server's signature
     * has been parsed and passed to the SDK; checkTip reads it to choose between finishing and
     * retrying.
     */
    boolean authResult = false;
    private Handler mMainHandler;
    /**
     * One counter is shared by both steps across the fragment's life, so failures of either kind
     * count together: the first attempt plus three retries, then the dialog is dismissed on the
     * fourth failure.
     */
    private static int MAX_RETRY_COUNT = 3;
    private int mRetryCount = 0;


    @Override
    public void onDestroy() {
        // Clears the shared static token when the screen goes away, so the next creation starts
        // from no token.
        ConfigManager.ksyToken = "";
        super.onDestroy();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBackgroundColor(getResources().getColor(R.color.hoge_color_button_bg));
        actionBar.setTitle("视频编辑");
        actionBar.setDividerVisible(false);
        actionBar.setTitleColor(Color.WHITE);
    }

    @Override
    protected View getContentView(LayoutInflater mInflater) {
        super.getContentView(mInflater);
        // With the token empty, a failure before a token arrives makes checkTip request a new
        // token rather than reuse an old one.
        ConfigManager.ksyToken = "";
        // The no-argument Handler binds to the looper of the thread running getContentView; the
        // SDK auth listener posts its UI work through it.
        mMainHandler = new Handler();

        mContentView = (ViewGroup) mInflater.inflate(R.layout.hoge_main, null);

        initView();
        setListener();

        // The dialog stays up until checkTip dismisses it, either after a successful handoff or
        // after the retries run out.
        DialogUtil.showProgress(mContext, "鉴权中...", true);
        getKsyToken();

        /*** 复制默认字幕资源到sdcard中 */
        FileUtils.deleteDir(HogeVideoUtil.getEditCaptionsFolder());
        // The delete runs synchronously before the copy is queued, so the copy fills an empty
        // folder.
        ThreadPoolUtil.executeCachedThread(new Runnable() {

            @Override
            public void run() {
                HogeVideoUtil.copyFilesFromAssets(mContext, "Captions", HogeVideoUtil.getEditCaptionsFolder());
            }
        });

        return mContentView;
    }

    /**
     * Sends grant_type, client_id and client_secret as a POST map. An empty body or one without
     * access_token leaves ksyToken as it was, so the empty-token branch falls through to
     * checkTip's retry.
     */
    private void getKsyToken() {
        String url = ConfigureUtils.getUrl(ConfigManager.oauth_host);
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("grant_type", ConfigManager.grant_type);
        maps.put("client_id", ConfigManager.client_id);
        maps.put("client_secret", ConfigManager.client_secret);
        mDataRequestUtil.post(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                // the response carries the access token, so only its presence is logged
                LogUtil.e("获取Token：" + (TextUtils.isEmpty(json) ? "empty" : "received"));
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject object = new JSONObject(json);
                        ConfigManager.ksyToken = object.getString("access_token");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(ConfigManager.ksyToken)) {
                    checkAuth();
                } else {
                    checkTip();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String s) {
                checkTip();
            }
        }, maps);
    }

    /**
     * Common end point of both network steps. When authResult is true it only dismisses the
     * dialog. Otherwise it retries while mRetryCount is below the limit, repeating only checkAuth
     * if a token is already stored and the token request if not.
     */
    private void checkTip() {
        if (!authResult) {
            if (mRetryCount < MAX_RETRY_COUNT) {// to retry
                mRetryCount++;
                if (!TextUtils.isEmpty(ConfigManager.ksyToken)) {
                    checkAuth();
                } else {
                    getKsyToken();
                }
            } else {
                DialogUtil.dismissProgress();
            }
            LogUtil.e("失败 " + mRetryCount);
        } else {
            DialogUtil.dismissProgress();
        }
    }

    /**
     * The URL is built by concatenation as AUTH_SERVER_URI + openid, with access_token and
     * package_name in the query. The JSON reply must hold both "Authorization" and "X-Amz-Date";
     * if either is missing, authResult stays false and checkTip retries.
     */
    private void checkAuth() {
        authResult = false;
        String package_name = mContext.getApplicationContext().getPackageName();
        LogUtil.e("getPackageName = " + package_name);
        String url = ConfigManager.AUTH_SERVER_URI + ConfigManager.openid + "?access_token=" + ConfigManager.ksyToken + "&package_name=" + package_name;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // the response carries the authorization signature, so only its presence is logged
                LogUtil.e("鉴权返回值：" + (TextUtils.isEmpty(response) ? "empty" : "received"));
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject objData = new JSONObject(response);
                        String authInfo = objData.getString("Authorization");
                        String authDate = objData.getString("X-Amz-Date");

                        /** 鉴权,把权限信息传递给SDK */
                        AuthInfoManager.getInstance().setAuthInfo(authInfo, authDate);
                        // The SDK reports its verdict asynchronously through this listener;
                        // authResult here only records that the handoff happened, not whether the
                        // SDK accepted it.
                        AuthInfoManager.getInstance().addAuthResultListener(mCheckAuthResultListener);
                        AuthInfoManager.getInstance().checkAuth();

                        authResult = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, "get auth failed from app server json parse failed");
                    }
                }

                // Called on every response, including success, so the dialog is dismissed on the
                // success path too.
                checkTip();
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                checkTip();
            }
        });
    }


    private void initView() {
        video_top_ll = (LinearLayout) mContentView.findViewById(R.id.video_top_ll);
        video_center_ll = (LinearLayout) mContentView.findViewById(R.id.video_center_ll);
        video_buttom_ll = (LinearLayout) mContentView.findViewById(R.id.video_buttom_ll);
    }

    /**
     * Each row opens a different screen; nothing here waits for authorization to finish.
     */
    private void setListener() {
        /**
         * 拍摄
         */
        video_top_ll.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // Opens the "SimpleRecord" module through Go2Util with an empty parameter map.
                Go2Util.startDetailActivity(mContext, "SimpleRecord", "SimpleRecord", new HashMap<String, Object>(), null);
            }
        });

        /**
         * 编辑视频
         */
        video_center_ll.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                HogeVideoSelectorActivity.startActivity(mContext.getApplicationContext());
            }
        });

        /**
         * 视频工作台
         */
        video_buttom_ll.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                SimpleMyVideosActivity.startActivity(mContext.getApplicationContext());
            }
        });
    }

    /**
     * 鉴权状态的回调函数
     */
    private AuthInfoManager.CheckAuthResultListener mCheckAuthResultListener = new AuthInfoManager.CheckAuthResultListener() {
        @Override
        public void onAuthResult(int authResult) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener removes itself, so each registration made in checkAuth gets one
                    // callback.
                    AuthInfoManager.getInstance().removeAuthResultListener(mCheckAuthResultListener);
                    if (!AuthInfoManager.getInstance().getAuthState()) {
                        CustomToast.showToast(mContext, "鉴权失败");
                    }
                }
            });
        }
    };
}
