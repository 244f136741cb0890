// Small working replacement of the XRefreshView library's pull-to-refresh container (library not
// served): a downward pull on its content, begun while the content is at the top, and released after
// REFRESH_DISTANCE_DP, calls the listener's onRefresh. "At the top" is what setOnTopRefreshTime's
// check says, or, without one, that the first child can't scroll up.
package com.andview.refreshview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.andview.refreshview.listener.OnTopRefreshTime;

public class XRefreshView extends FrameLayout {
    private static final int REFRESH_DISTANCE_DP = 60;
    private final int touchSlop;
    private OnTopRefreshTime onTopRefreshTime;
    private XRefreshViewListener listener;
    private boolean pullRefreshEnable = true;
    private float downY;
    private boolean pulling;

    /**
     * Only onRefresh here; the library's listener also has load-more, release and header-move
     * callbacks.
     */
    public interface XRefreshViewListener {
        void onRefresh();
    }

    public XRefreshView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnTopRefreshTime(OnTopRefreshTime onTopRefreshTime) {
        this.onTopRefreshTime = onTopRefreshTime;
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    private boolean isTop() {
        if (onTopRefreshTime != null) {
            return onTopRefreshTime.isTop();
        }
        return getChildCount() == 0 || !getChildAt(0).canScrollVertically(-1);
    }

    /** Starts a pull on a downward move from the top; true while pulling. */
    private boolean track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (!pulling && ev.getActionMasked() == MotionEvent.ACTION_MOVE && pullRefreshEnable
                && ev.getY() - downY > touchSlop && isTop()) {
            pulling = true;
        }
        return pulling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!track(ev)) {
            return pullRefreshEnable;
        }
        float distance = ev.getY() - downY;
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            getChildAt(0).setTranslationY(Math.max(0, distance / 2));
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            pulling = false;
            getChildAt(0).setTranslationY(0);
            if (ev.getActionMasked() == MotionEvent.ACTION_UP && listener != null
                    && distance > REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density) {
                // No header is drawn and no refreshing state is kept here, unlike the library,
                // which shows its header until stopRefresh is called, so another pull calls
                // onRefresh again at once.
                listener.onRefresh();
            }
        }
        return true;
    }
}
