/*
 * Base of the content detail screens. onCreate reads the id, prepares the bridge and the helper
 * for favourites, sharing and comments, lets the subclass find its views in initView, disables
 * subscribe and loads the detail. setView needs mWebView and detailBottomView to be set first.
 * loadDetail shows a cached copy first and then the server's answer through show, which rejects
 * error answers, sets the title and builds the page; only an answer that shows is cached. The
 * first favourite check and each favourite tap both end in newsDetailCallBack.setFavor, which uses
 * favorClicked to tell them apart.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.callbacks.INewsDetailCallBack;
import com.zenbefen.android.factory.newsdetialbiz.NewsDetailBiz;
import com.zenbefen.android.factory.simpleutil.NewsDetailApiUtil;
import com.zenbefen.android.factory.simpleutil.NewsDetailBridgeUtil;
import com.zenbefen.android.factory.simpleutil.NewsDetailSimpleUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DetailJsonUtil;
import com.zenbefen.android.factory.util.MixBottomLayoutListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.NewsDetailBottomBaseView;
import com.zenbefen.android.factory.views.jswebview.SimpleBridgeWebView;
import com.zenbefen.android.util.HGLNet;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A content's detail (extra "id", the module's "detail" address): the page template of the style (getTemplate, an
 * asset with the content's JSON put in place of {{data}}) in the bridge web view, and the bottom bar: comment,
 * comment list, share and favourite. A cached answer is shown first, then the server's.
 */
public abstract class NewsDetailSimpleBaseActivity extends BaseSimpleActivity
        implements SimpleBridgeWebView.OnScrollChangedCallback, MixBottomLayoutListener {
    /**
     * The content id from the extras, sent with the detail request and passed to the favourite,
     * share and comment helpers.
     */
    protected String id;
    /**
     * Null until a detail has been shown; the share, favourite and comment actions pass whatever
     * it holds at that moment.
     */
    protected NewsDetailBean bean;
    protected SimpleBridgeWebView mWebView;
    protected NewsDetailBottomBaseView detailBottomView;
    protected AbsoluteLayout audioContainer;
    protected NewsDetailBridgeUtil mBridgeUtil;
    protected NewsDetailSimpleUtil mNewsDetailSimpleUtil;
    /** What the user came from, for the statistics. */
    protected String statiticsPreAction;
    /**
     * Set by a favourite tap so that the next setFavor answer is treated as that tap's result; it
     * is then cleared.
     */
    private boolean favorClicked;

    protected abstract int getResId();

    /** The page template, an asset path. */
    protected abstract String getTemplate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = bundle.getString("id");
        statiticsPreAction = bundle.getString("statiticsPreAction", "");
        mBridgeUtil = new NewsDetailBridgeUtil();
        mNewsDetailSimpleUtil = new NewsDetailSimpleUtil(mActivity, sign);
        mNewsDetailSimpleUtil.setParams("", "news", id);
        // The content view is set before initView, so subclasses can find their views there.
        setContentView(getResId());
        initView();
        setSubscribeEnabled(false);
        loadDetail();
    }

    /** The bar's subscribe icon (of a style that has one) takes taps only once a load has shown the content. */
    private void setSubscribeEnabled(boolean enabled) {
        View subscribe = findViewById(R.id.actionbar_subscribe);
        // Styles without the icon have no such view, and then nothing happens.
        if (subscribe != null) {
            subscribe.setEnabled(enabled);
        }
    }

    protected void initView() {
    }

    /** Joins the found views: bridge, scrolling, the bottom bar and the favourite's state. */
    protected void setView() {
        mWebView.setBridge(mBridgeUtil);
        mWebView.setOnScrollChangedCallback(this);
        detailBottomView.setModuleData(module_data);
        detailBottomView.setCallBackListener(this);
        // Asks for the stored favourite state. The answer arrives in setFavor with favorClicked
        // false, so onFavorAction runs.
        mNewsDetailSimpleUtil.checkFavorite(id, fdb, newsDetailCallBack);
    }

    private void loadDetail() {
        // The full URL, id included, is also the cache key, so each content item is cached
        // separately.
        final String url = ConfigureUtils.getUrl(api_data, "detail") + "&id=" + id;
        DBDetailBean cached = (DBDetailBean) Util.find(fdb, DBDetailBean.class, url);
        // A cached copy is shown at once, but the request still goes out, and a good answer draws
        // the page again.
        if (cached != null) {
            show(cached.getData(), true);
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // Only an answer that shows without error is saved under this URL.
                if (show(response, false)) {
                    Util.save(fdb, DBDetailBean.class, response, url);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                showToast(getString(R.string.detail_load_failure));
            }
        });
    }

    private boolean show(String response, boolean isFromCache) {
        try {
            JSONObject json = new JSONObject(response);
            // An answer containing ErrorCode is treated as an error: its ErrorText is shown, and
            // the false result keeps it out of the cache.
            if (json.has("ErrorCode")) {
                showToast(json.optString("ErrorText"));
                return false;
            }
            NewsDetailBean detailBean = DetailJsonUtil.getNewsDetailContent(response);
            setActionTitle(detailBean);
            showSuccessPage(json, detailBean, isFromCache);
            return true;
        } catch (Exception e) {
            showToast(getString(R.string.detail_load_failure));
            return false;
        }
    }

    protected void setActionTitle(NewsDetailBean newsDetailBean) {
        actionBar.setTitle(newsDetailBean.getTitle());
    }

    /** Shows the content in the page template and asks for its comment count. */
    public void showSuccessPage(JSONObject object, NewsDetailBean detailBean, boolean isFromCache) {
        bean = detailBean;
        setSubscribeEnabled(true);
        String html;
        // try-with-resources closes the asset. A missing or unreadable template leaves html empty,
        // so a blank page loads.
        try (InputStream in = getAssets().open(getTemplate())) {
            // Every {{data}} is replaced with the JSON text. For example, a template line var d =
            // {{data}}; receives the content's object as a script literal.
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{{data}}", object.toString());
        } catch (Exception e) {
            html = "";
        }
        // Using the template's own asset address as the base URL lets it load files beside it by
        // relative path.
        mWebView.loadDataWithBaseURL("file:///android_asset/" + getTemplate(), html, "text/html", "utf-8", null);
        new NewsDetailBiz(mActivity, fdb, mDataRequestUtil).getCommentCount(NewsDetailApiUtil.getCommentCountUrl(api_data), bean, id,
                count -> detailBottomView.setCommentNum(count < 0 ? "" : String.valueOf(count)));
    }

    @Override
    public void onScrollChanged(int scrollY, int oldScrollY) {
    }

    /** The favourite's state is shown (icon of the style). */
    protected void onFavorAction(boolean isFavor) {
    }

    /** The favourite's state after the user's tap. */
    protected void onFavorClick(boolean isFavor) {
        onFavorAction(isFavor);
    }

    protected INewsDetailCallBack newsDetailCallBack = new INewsDetailCallBack() {
        @Override
        public void setSupport(boolean isSupport) {
        }

        @Override
        public void setFontSize(int fontSize) {
        }

        @Override
        public void setFavor(boolean isFavor) {
            // An answer to a tap goes to onFavorClick; the first check, or any other answer, goes
            // to onFavorAction.
            if (favorClicked) {
                favorClicked = false;
                onFavorClick(isFavor);
            } else {
                onFavorAction(isFavor);
            }
        }

        @Override
        public void changeStyle(boolean isNight, boolean isFontBig) {
        }
    };

    @Override
    public void onBackAction() {
        goBack();
    }

    @Override
    public void onShareAction() {
        mNewsDetailSimpleUtil.goShareActivity(sign, bean, id, true);
    }

    @Override
    public void onSupportAction() {
    }

    @Override
    public void onLikeQuickCommentAction() {
    }

    @Override
    public void onFaverAction() {
        // Set before the store call, so the answer it triggers is routed to onFavorClick.
        favorClicked = true;
        // Before any detail is shown, bean is null and an empty address is passed.
        mNewsDetailSimpleUtil.onStoreAction(fdb, bean, id, bean == null ? "" : bean.getContent_url(), newsDetailCallBack);
    }

    @Override
    public void onDownloadPicAction() {
    }

    @Override
    public void onDanmuAction(boolean isSendDanmu) {
    }

    @Override
    public void onCommentAction() {
        // The same call as goCommentList except for the last flag, which is true here and false
        // there.
        mNewsDetailSimpleUtil.goCommentActivity(sign, bean, id, sign, true);
    }

    @Override
    public void goCommentList() {
        mNewsDetailSimpleUtil.goCommentActivity(sign, bean, id, sign, false);
    }
}
