/*
 * Stacks three layers in a frame: the refresh view wrapping the list, a refresh header text over
 * its top, and a full-size empty state. Two flags gate loading. startRefresh and
 * showRefreshProgress set refreshing, loadMore sets loadingMore, and loadMore refuses while either
 * is set. showData clears both flags and decides whether the footer and the empty state show. Each
 * load must end in showData, or in setPullLoadEnable, which clears only loadingMore; until then no
 * further page starts.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.views.listener.OnSearchContentListener;
import com.zenbefen.android.util.DataConvertUtil;

/**
 * A ListView that loads in pages: a pull down from the top refreshes (the listener's
 * onLoadMore(this, true)); scrolling to the end, or tapping the load-more row there, loads the next
 * page (onLoadMore(this, false)) while loading more is enabled. With no rows it shows an empty state
 * (picture and text).
 */
public class ListViewLayout extends FrameLayout implements DataListView {
    private final XListView listView;
    private final TextView refreshHeader;
    private final TextView loadMoreView;
    private final LinearLayout emptyLayout;
    private final ImageView emptyImage;
    private final TextView emptyText;
    private DataListAdapter adapter;
    private DataLoadListener listener;
    private boolean pullLoadEnable = true;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * 0 means no time is known, and the header then shows the plain refreshing text.
     */
    private long refreshTime;

    /** top, bottom: room kept free above and below the rows (e.g. for a bar over the list). */
    public ListViewLayout(Context context, AttributeSet attrs, int top, int bottom) {
        super(context, attrs);
        XRefreshView xRefreshView = new XRefreshView(context);
        listView = new XListView(context);
        listView.setId(R.id.list_view);
        // The padding, with clipping off, lets rows scroll through the padded area while the first
        // and last rows come to rest clear of it.
        listView.setPadding(0, top, 0, bottom);
        listView.setClipToPadding(false);
        xRefreshView.addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        xRefreshView.setXRefreshViewListener(this::startRefresh);
        addView(xRefreshView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        loadMoreView = text(context, R.id.list_load_more);
        loadMoreView.setText(R.string.list_load_more);
        // A tap goes through the same guarded loadMore as scrolling, so it cannot start a second
        // load.
        loadMoreView.setOnClickListener(v -> loadMore());
        LinearLayout footer = new LinearLayout(context);
        footer.addView(loadMoreView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Added as a non-selectable footer; getCount on the list includes it.
        listView.addFooterView(footer, null, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                // Because getCount includes the footer, the condition holds once the footer row is
                // in view. It is checked only when scrolling comes to rest, not during a fling.
                if (state == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1) {
                    loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });

        refreshHeader = text(context, R.id.list_refresh_header);
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP);
        // Places the header just below the top padding; startRefresh reads this margin back to
        // keep it there.
        headerParams.topMargin = top;
        addView(refreshHeader, headerParams);

        emptyLayout = new LinearLayout(context);
        emptyLayout.setId(R.id.list_empty);
        emptyLayout.setOrientation(LinearLayout.VERTICAL);
        emptyLayout.setGravity(Gravity.CENTER);
        emptyLayout.setVisibility(GONE);
        emptyImage = new ImageView(context);
        emptyLayout.addView(emptyImage);
        emptyText = text(context, R.id.list_empty_tip);
        emptyText.setText(R.string.list_empty);
        emptyText.setVisibility(VISIBLE);
        emptyLayout.addView(emptyText);
        addView(emptyLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private static TextView text(Context context, int id) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setGravity(Gravity.CENTER);
        // Converts 12dp by hand. Example: density 3 gives 36 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        // Every helper-built text starts hidden, and its owner shows it when needed; emptyText is
        // made visible right away because its whole layout is hidden instead.
        view.setVisibility(GONE);
        return view;
    }

    public void setListLoadCall(DataLoadListener listener) {
        this.listener = listener;
    }

    public XListView getListView() {
        return listView;
    }

    public void setAdapter(DataListAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    @Override
    public DataListAdapter getAdapter() {
        return adapter;
    }

    /** Its rows come from the network (its listener loads them), never from local data only. */
    @Override
    public boolean isLocal() {
        return false;
    }

    public void setEmptyText(String text) {
        emptyText.setText(text);
    }

    public void setEmptyTextColor(String color) {
        emptyText.setTextColor(Color.parseColor(color));
    }

    public void setEmptyHeadImage(int resId) {
        emptyImage.setImageResource(resId);
    }

    @Override
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        loadingMore = false;
        loadMoreView.setText(R.string.list_load_more);
        // Clears loadingMore so a new page can start. The footer shows only when loading more is
        // enabled and there are rows.
        loadMoreView.setVisibility(enable && adapter != null && adapter.getCount() > 0 ? VISIBLE : GONE);
    }

    /** The time (ms) the shown rows were loaded, shown while refreshing. */
    @Override
    public void setRefreshTime(long time) {
        refreshTime = time;
    }

    private void startRefresh() {
        // Reuses the header's current margin, so a pull refresh shows the header where it already
        // sits.
        showRefreshProgress(((LayoutParams) refreshHeader.getLayoutParams()).topMargin);
        if (listener != null) {
            listener.onLoadMore(this, true);
        }
    }

    /** Shows the refreshing state, top pixels from the top. */
    @Override
    public void showRefreshProgress(int top) {
        refreshing = true;
        ((LayoutParams) refreshHeader.getLayoutParams()).topMargin = top;
        // A nonzero refreshTime is formatted by DataConvertUtil.getRefrshTime with the pattern
        // "MM-dd HH:mm" and put into list_refreshing_since.
        refreshHeader.setText(refreshTime == 0 ? getContext().getString(R.string.list_refreshing)
                : getContext().getString(R.string.list_refreshing_since, DataConvertUtil.getRefrshTime(refreshTime, "MM-dd HH:mm")));
        refreshHeader.setVisibility(VISIBLE);
        // Changing the margin alone does not trigger a new layout, so requestLayout applies it.
        refreshHeader.requestLayout();
    }

    private void loadMore() {
        // No next page is requested while the list is empty; the first page has to come from a
        // refresh.
        if (!pullLoadEnable || loadingMore || refreshing || listener == null || adapter == null || adapter.getCount() == 0) {
            return;
        }
        loadingMore = true;
        loadMoreView.setText(R.string.list_loading_more);
        listener.onLoadMore(this, false);
    }

    /** Ends loading and shows the rows; with showEmpty and no rows, the empty state. */
    @Override
    public void showData(boolean showEmpty) {
        refreshing = false;
        loadingMore = false;
        refreshHeader.setVisibility(GONE);
        loadMoreView.setText(R.string.list_load_more);
        // A missing adapter counts as empty.
        boolean empty = adapter == null || adapter.getCount() == 0;
        loadMoreView.setVisibility(pullLoadEnable && !empty ? VISIBLE : GONE);
        // With showEmpty false the empty state stays hidden even when there are no rows.
        emptyLayout.setVisibility(showEmpty && empty ? VISIBLE : GONE);
    }

    private OnSearchContentListener onSearchContentListener;

    /** Kept for a search list's owner (see OnSearchContentListener). */
    public void setOnSearchContentListener(OnSearchContentListener onSearchContentListener) {
        this.onSearchContentListener = onSearchContentListener;
    }

    /** The list of the rows. */
    public static class XListView extends ListView {
        public XListView(Context context) {
            super(context);
        }

        /** Keeps top and bottom pixels free above and below the rows. */
        public void init(int top, int bottom) {
            setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
        }
    }
}
