/*
 * Builds a vertical bar in code: a 48dp FrameLayout row holding the centred title, a left row and
 * a right row, then a 1px divider, with an optional 3dp progress line inserted between them. Every
 * view added to either row goes through wire. That gives it a default id and routes its tap to the
 * single OnMenuClickListener, along with the id it was added under. The back view is added first,
 * so it starts the left row until removeAllLeftView clears it. The right row begins with the
 * hidden spinner, so removeAllMenu removes that too.
 */
package com.zenbefen.android.factory.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.util.SizeUtils;

/**
 * The framework's bar above a screen's content: the back view (menu id -2) and other left views, the title
 * in the middle, menus and a progress spinner on the right, a divider below. A tap on a view added with an id
 * reaches the listener's onMenuClick(id, view).
 */
public class HogeActionBar extends LinearLayout {
    /**
     * Id under which the back view is added; HogeActionBarActivity treats a click with this id as
     * back.
     */
    public static final int BACK = -2;

    public interface OnMenuClickListener {
        void onMenuClick(int id, View view);
    }

    private final LinearLayout leftLayout;
    private final LinearLayout rightLayout;
    private final TextView titleView;
    private final ProgressBar progressBar;
    private final View divider;
    private final ImageView backView;
    private OnMenuClickListener listener;

    public HogeActionBar(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        FrameLayout bar = new FrameLayout(context);
        // The row is fixed at 48dp; the title and both side rows lie over one another in it,
        // placed by gravity.
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, SizeUtils.dp2px(48)));
        divider = new View(context);
        divider.setBackgroundColor(0xffdddddd);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        titleView = new TextView(context);
        titleView.setId(R.id.actionbar_title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(18);
        titleView.setSingleLine();
        // -2 is WRAP_CONTENT, so the title is centred in the whole row, not between the side
        // views, and a long title can run under them.
        bar.addView(titleView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));

        leftLayout = new LinearLayout(context);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(leftLayout, new FrameLayout.LayoutParams(-2, -1, Gravity.START));
        backView = new ImageView(context);
        backView.setImageResource(R.drawable.nav_back_selector);
        // Goes through the same path as any left view, so a tap on back reaches the listener as id
        // -2.
        addLeftView(BACK, backView);

        rightLayout = new LinearLayout(context);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(rightLayout, new FrameLayout.LayoutParams(-2, -1, Gravity.END));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        // The spinner sits first in the right row; menus added later appear after it.
        rightLayout.addView(progressBar, new LayoutParams(SizeUtils.dp2px(24), SizeUtils.dp2px(24)));
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setBackView(int resId) {
        backView.setImageResource(resId);
    }

    public void addLeftView(int id, View view) {
        addLeftView(id, view, true);
    }

    public void addMenu(int id, View view) {
        addMenu(id, view, true);
    }

    /** wrap: the view gets the square menu slot; else it keeps its own size. */
    public void addMenu(int id, View view, boolean wrap) {
        // With wrap the slot is 44dp wide and takes the right row's full height, which is the 48dp
        // of the bar row.
        LayoutParams lp = wrap ? new LayoutParams(SizeUtils.dp2px(44), LayoutParams.MATCH_PARENT)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        rightLayout.addView(wire(id, view), lp);
    }

    public void showProgress() {
        progressBar.setVisibility(VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(GONE);
        // Also hides the line from addProgressBar, which exists only after that call.
        if (loadBar != null) {
            loadBar.setVisibility(GONE);
        }
    }

    public void setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : GONE);
    }

    private View wire(int id, View view) {
        // An id the caller already set is kept. Only views without one get actionbar_back or
        // actionbar_menu, so several menus can share actionbar_menu.
        if (view.getId() == NO_ID) {
            view.setId(id == BACK ? R.id.actionbar_back : R.id.actionbar_menu);
        }
        // This replaces any click listener the view had. The listener is read at tap time, so
        // setting it after views are added still works.
        view.setOnClickListener(v -> {
            if (listener != null) listener.onMenuClick(id, v);
        });
        return view;
    }

    /** Hides the bar (a screen that draws its own top row); false shows it again. */
    public void setHide_actionBar(boolean hide) {
        setVisibility(hide ? GONE : VISIBLE);
    }

    private ProgressBar loadBar;

    /** wrap: the view gets the square slot; else it keeps its own size. */
    public void addLeftView(int id, View view, boolean wrap) {
        leftLayout.addView(wire(id, view), wrap ? new LayoutParams(SizeUtils.dp2px(44), LayoutParams.MATCH_PARENT)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void removeAllLeftView() {
        leftLayout.removeAllViews();
    }

    /** Adds the line under the bar that setProgress fills (0 to 100). */
    public void addProgressBar() {
        loadBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        loadBar.setMax(100);
        loadBar.setVisibility(GONE);
        // Index 1 puts the line right under the bar row, above the divider.
        addView(loadBar, 1, new LayoutParams(LayoutParams.MATCH_PARENT, SizeUtils.dp2px(3)));
    }

    public void setProgress(int progress) {
        if (loadBar != null) {
            // The line stays hidden until the first value arrives; without addProgressBar the call
            // does nothing.
            loadBar.setVisibility(VISIBLE);
            loadBar.setProgress(progress);
        }
    }

    /** finished false: what was loading did not finish, so the line is also back at 0. */
    public void hideProgress(boolean finished) {
        // A finished load keeps the line's last value; an unfinished one is reset so the line next
        // shows from 0.
        if (!finished && loadBar != null) {
            loadBar.setProgress(0);
        }
        hideProgress();
    }

    /** A view of the screen's own in the middle of the bar, in place of the title. */
    public void setTitleView(View view) {
        // The title's parent is the 48dp row. Index 1 places the new view right after the hidden
        // title, before the left and right rows, so those rows draw over it.
        FrameLayout bar = (FrameLayout) titleView.getParent();
        titleView.setVisibility(GONE);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // With no layout params the view wraps its width and takes the row's full height; given
        // params keep their width and height.
        bar.addView(view, 1, new FrameLayout.LayoutParams(lp == null ? LayoutParams.WRAP_CONTENT : lp.width,
                lp == null ? LayoutParams.MATCH_PARENT : lp.height, Gravity.CENTER));
    }

    public void setDividerColor(int color) {
        divider.setBackgroundColor(color);
    }

    public void removeAllMenu() {
        rightLayout.removeAllViews();
    }

    /** The row of menus on the right. */
    public View getRightLayout() {
        return rightLayout;
    }
}
