package com.zenbefen.android.factory;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import org.json.JSONObject;

/**
 * A video content's detail: as a content's detail, with the video's cover on top (video_img) whose play button
 * opens the video ("video_url") in the device's player, its own back and share buttons, and no bar.
 */
public abstract class VideoDetailSimpleBaseActivity extends NewsDetailSimpleBaseActivity {
    protected ImageView video_back, video_more, video_play_img, video_img;

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setHide_actionBar(true);
    }

    @Override
    protected void setView() {
        super.setView();
        ((View) video_img.getParent()).setVisibility(View.VISIBLE);
        video_back.setOnClickListener(v -> goBack());
        video_more.setOnClickListener(v -> onShareAction());
        video_play_img.setOnClickListener(v -> {
            if (bean != null) {
                startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(bean.getVideo_url()), "video/*"));
            }
        });
    }

    @Override
    public void showSuccessPage(JSONObject json, NewsDetailBean detailBean, boolean isCached) {
        super.showSuccessPage(json, detailBean, isCached);
        ImageLoaderUtil.loadingImg(mContext, detailBean.getIndexpic(), video_img, ImageLoaderUtil.loading_400);
    }

    @Override
    protected void onFavorClick(boolean isFavor) {
        // true marks this call as coming from the user's tap.
        handlerFavoriteAction(isFavor, true);
    }

    /** The favourite's state; isClick: after the user's tap. */
    protected void handlerFavoriteAction(boolean isSequence, boolean isClick) {
        onFavorAction(isSequence);
    }
}
