/*
 * Callbacks a detail page's bottom bar fires, one per control, for whatever screen implements
 * them.
 */
package com.zenbefen.android.factory.util;

/** The actions of a detail page's bottom bar. */
public interface MixBottomLayoutListener {
    void onBackAction();

    void onShareAction();

    void onSupportAction();

    void onLikeQuickCommentAction();

    void onFaverAction();

    void onDownloadPicAction();

    void onDanmuAction(boolean isSendDanmu);

    void onCommentAction();

    void goCommentList();
}
