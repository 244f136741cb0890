/*
 * Fetches only the comment count; both success and failure reply through onNext, with -1 for any
 * failure.
 */
package com.zenbefen.android.factory.newsdetialbiz;

import android.app.Activity;

import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.callbacks.ICommentCountListener;
import com.zenbefen.android.factory.db.FinalDb;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.util.HGLNet;

import org.json.JSONObject;

/** A detail page's requests. */
public class NewsDetailBiz {
    private final DataRequestUtil dataRequestUtil;

    public NewsDetailBiz(Activity activity, FinalDb fdb, DataRequestUtil dataRequestUtil) {
        this.dataRequestUtil = dataRequestUtil;
    }

    /** The content's comment count from {"total": n}; -1 when it could not be had. */
    public void getCommentCount(String commentUrl, NewsDetailBean bean, String id, final ICommentCountListener listener) {
        // The id is appended as a cmid parameter with "&", so commentUrl must already contain a
        // query string.
        dataRequestUtil.request(commentUrl + "&cmid=" + id, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // A body that is not JSON, or whose total can't be read as an int, throws and
                    // becomes -1.
                    listener.onNext(new JSONObject(response).getInt("total"));
                } catch (Exception e) {
                    listener.onNext(-1);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Network and server errors also give -1, so callers only need to test for a
                // negative count.
                listener.onNext(-1);
            }
        });
    }
}
