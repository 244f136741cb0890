/*
 * A base bar whose hooks do nothing by default; each style overrides the ones it needs and must
 * implement setCommentNum and setStyle. It keeps the listener and the module data in protected
 * fields for subclasses to use.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.util.MixBottomLayoutListener;

import java.util.Map;

/**
 * A detail page's bottom bar: each style inflates its own row, finds its views (initView), wires them
 * to the listener (setListeners) and shows the comment count.
 */
public abstract class NewsDetailBottomBaseView extends LinearLayout {
    protected MixBottomLayoutListener listener;
    protected Map<String, String> module_data;

    public NewsDetailBottomBaseView(Context context) {
        super(context);
    }

    public NewsDetailBottomBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsDetailBottomBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setModuleData(Map<String, String> module_data) {
        this.module_data = module_data;
    }

    /**
     * This hook and the other empty ones do nothing unless a subclass overrides them.
     */
    protected void initView(View view) {
    }

    /** The dark look of a photo page. */
    public void initPhotoView() {
    }

    public void setListeners() {
    }

    public void setCallBackListener(MixBottomLayoutListener listener) {
        this.listener = listener;
    }

    public abstract void setCommentNum(String num);

    /** The favourite button, whose picture the page sets. */
    public ImageView getFavor() {
        // Returns null unless a subclass overrides it, so a style without a favourite button hands
        // back null.
        return null;
    }

    public abstract void setStyle(boolean isNight);

    /**
     * Unlike setStyle, which every style must implement, this one may be left as a no-op.
     */
    public void changeStyle(boolean isNight) {
    }
}
