/*
 * A single callback; an implementation must treat a negative count as no count rather than as a
 * number to show.
 */
package com.zenbefen.android.factory.callbacks;

/** Hears a content's comment count (-1 when it could not be had). */
public interface ICommentCountListener {
    void onNext(int commentCount);
}
