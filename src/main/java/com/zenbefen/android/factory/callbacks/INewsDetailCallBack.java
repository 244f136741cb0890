/*
 * Four independent calls, each reporting one piece of page state; changeStyle passes the night and
 * large-font flags together.
 */
package com.zenbefen.android.factory.callbacks;

/** What a detail page's helpers tell the page back. */
public interface INewsDetailCallBack {
    void setSupport(boolean isSupport);

    void setFontSize(int fontSize);

    void setFavor(boolean isFavor);

    void changeStyle(boolean isNight, boolean isFontBig);
}
