/*
 * Carries out a detail screen's favourite, comment and share actions for the given activity.
 * Favourites live in FinalDb as FavoriteBean rows keyed by content_id, and each change is reported
 * through the callback's setFavor. The comment and share methods build a Bundle and start their
 * screens through Go2Util. setParams must run before goCommentActivity, since it supplies two of
 * the comment bundle's values.
 */
package com.zenbefen.android.factory.simpleutil;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.FavoriteBean;
import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.callbacks.INewsDetailCallBack;
import com.zenbefen.android.factory.db.FinalDb;
import com.zenbefen.android.factory.util.Go2Util;

/**
 * A detail page's shared actions: the favourite (kept in the FinalDb cache), the comment pages and
 * sharing.
 */
public class NewsDetailSimpleUtil {
    private final Activity activity;
    private String modUniqueid;
    private String contentFromid;

    public NewsDetailSimpleUtil(Activity activity, String sign) {
        this.activity = activity;
    }

    /** What the comments of this page belong to: the kind of content and its source id (the app is the module's). */
    public void setParams(String appUniqueid, String modUniqueid, String contentFromid) {
        this.modUniqueid = modUniqueid;
        this.contentFromid = contentFromid;
    }

    public void checkFavorite(String id, FinalDb fdb, INewsDetailCallBack callBack) {
        // Reports the stored state without changing it.
        callBack.setFavor(isFavorite(fdb, id));
    }

    /** Adds the content to the favourites, or takes it away when it is there. */
    public void onStoreAction(FinalDb fdb, NewsDetailBean bean, String id, String outlink, INewsDetailCallBack callBack) {
        // Works as a toggle: a stored id is deleted, and every row with that content_id goes with
        // it.
        if (isFavorite(fdb, id)) {
            fdb.deleteByWhere(FavoriteBean.class, "content_id = ?", new String[]{id});
            callBack.setFavor(false);
            return;
        }
        FavoriteBean favorite = new FavoriteBean();
        favorite.setContent_id(id);
        // A null bean still saves a favourite, with an empty title.
        favorite.setTitle(bean == null ? "" : bean.getTitle());
        favorite.setOutlink(outlink);
        fdb.save(favorite);
        callBack.setFavor(true);
    }

    private boolean isFavorite(FinalDb fdb, String id) {
        // Scans every stored favourite; TextUtils.equals also matches a null id to a row with no
        // content id.
        for (FavoriteBean favorite : fdb.findAll(FavoriteBean.class)) {
            if (TextUtils.equals(id, favorite.getContent_id())) {
                return true;
            }
        }
        return false;
    }

    /** The comment page of the content; showInput opens it ready to write. */
    public void goCommentActivity(String sign, NewsDetailBean bean, String id, String moduleSignForApi, boolean showInput) {
        Bundle bundle = new Bundle();
        bundle.putString("sign", sign);
        bundle.putString("title", bean == null ? "" : bean.getTitle());
        // Falls back to the screen's sign when no separate module sign is given.
        bundle.putString("app_uniqueid", TextUtils.isEmpty(moduleSignForApi) ? sign : moduleSignForApi);
        // Null until setParams has run.
        bundle.putString("mod_uniqueid", modUniqueid);
        bundle.putString("content_fromid", contentFromid);
        Go2Util.goToComment(activity, id, showInput, bundle);
    }

    public void goShareActivity(String sign, NewsDetailBean bean, String id, boolean showCopyLink) {
        // Without the content's data, nothing is shared and no screen opens.
        if (bean == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("title", bean.getTitle());
        // The share text is the title as well.
        bundle.putString("content", bean.getTitle());
        bundle.putString("content_url", bean.getContent_url());
        bundle.putString("pic_url", bean.getIndexpic());
        bundle.putBoolean("showCopyLink", showCopyLink);
        Go2Util.goShareActivity(activity, sign, bundle, null);
    }
}
