/*
 * Builds a list with overlays in code and keeps the paging flags that decide when the load
 * listener is asked for data. A pull or a retry tap goes through startRefresh, and reaching the
 * bottom or tapping the footer goes through loadMore. The listener answers by adding rows to the
 * adapter and calling showData, showFailure or stopRefresh, which clear both flags. Until one of
 * those runs, every further next-page request is ignored.
 */
package com.zenbefen.android.factory.views.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;

/**
 * A list that loads in pages: a pull down from the top refreshes (the listener's onLoadMore(this,
 * true)); scrolling to the end, or tapping the load-more row there, loads the next page
 * (onLoadMore(this, false)) while loading more is enabled. Over the list it shows a loading state,
 * an empty state (a tip) and a failure state (tap to retry).
 */
public class RecyclerViewLayout extends FrameLayout implements RecyclerListener {
    private final XRefreshView xRefreshView;
    private final RecyclerView recyclerView;
    private final TextView refreshHeader;
    private final TextView loadMoreView;
    private final LinearLayout emptyLayout;
    private final TextView emptyTip;
    private final TextView failureView;
    private final ProgressBar loadingView;
    private BaseSimpleRecycleAdapter adapter;
    private View headerView;
    private RecyclerDataLoadListener listener;
    /**
     * Decides both whether the load-more row is attached as the adapter's footer and whether
     * loadMore may fire.
     */
    private boolean pullLoadEnable = true;
    /**
     * refreshing and loadingMore keep one request in flight, because loadMore is skipped while
     * either is set.
     */
    private boolean refreshing;
    private boolean loadingMore;

    public RecyclerViewLayout(Context context) {
        this(context, null);
    }

    public RecyclerViewLayout(Context context, AttributeSet attrs) {
        // Children are added in this order so that each later one draws over the earlier ones: the
        // list at the bottom, then the refresh banner, the empty state, the failure text and the
        // spinner.
        super(context, attrs);
        xRefreshView = new XRefreshView(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setId(R.id.list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        xRefreshView.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A pull gesture in XRefreshView is routed to startRefresh, the same path a retry tap
        // takes.
        xRefreshView.setXRefreshViewListener(this::startRefresh);
        addView(xRefreshView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        refreshHeader = text(context, R.id.list_refresh_header, R.string.list_refreshing);
        addView(refreshHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        emptyLayout = new LinearLayout(context);
        emptyLayout.setId(R.id.list_empty);
        emptyLayout.setOrientation(LinearLayout.VERTICAL);
        emptyLayout.setGravity(Gravity.CENTER);
        emptyTip = text(context, R.id.list_empty_tip, R.string.list_empty);
        // The tip itself stays visible; showing or hiding the empty state toggles only
        // emptyLayout.
        emptyTip.setVisibility(VISIBLE);
        emptyLayout.addView(emptyTip);
        addView(emptyLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        failureView = text(context, R.id.list_failure, R.string.list_failure);
        // A retry shows the spinner and then asks for the first page again; showData or
        // showFailure hides the spinner later.
        failureView.setOnClickListener(v -> {
            showLoading();
            startRefresh();
        });
        addView(failureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        loadingView = new ProgressBar(context);
        loadingView.setId(R.id.list_loading);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        loadMoreView = text(context, R.id.list_load_more, R.string.list_load_more);
        // It is visible from the start because it is only ever seen as the adapter's footer row,
        // and the adapter adds that row only when there are items.
        loadMoreView.setVisibility(VISIBLE);
        loadMoreView.setOnClickListener(v -> loadMore());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // dy > 0 with no room left to scroll down means the user has dragged to the last
                // row. onScrolled fires repeatedly there, and the loadingMore check in loadMore
                // lets only the first call through.
                if (dy > 0 && !rv.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
        // All overlays start hidden: text() returns GONE views, the spinner is set GONE above, and
        // emptyLayout is hidden last.
        emptyLayout.setVisibility(GONE);
    }

    private static TextView text(Context context, int id, int textId) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setText(textId);
        view.setGravity(Gravity.CENTER);
        // This is 12dp in pixels; at a density of 2.0 the padding is (int) 24.0 = 24px on each
        // side.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setVisibility(GONE);
        return view;
    }

    public void setListLoadCall(RecyclerDataLoadListener listener) {
        this.listener = listener;
    }

    public void setAdapter(BaseSimpleRecycleAdapter adapter) {
        // A header set before the adapter is carried over here, so setHeaderView and setAdapter
        // may come in either order.
        this.adapter = adapter;
        if (headerView != null) {
            adapter.setHeaderView(headerView);
        }
        adapter.setFooterView(pullLoadEnable ? loadMoreView : null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public BaseSimpleRecycleAdapter getAdapter() {
        return adapter;
    }

    public RecyclerView getRecyclerview() {
        return recyclerView;
    }

    public XRefreshView getxRefreshRecycleView() {
        return xRefreshView;
    }

    /** A grid gives the header and the load-more row a whole line. */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) layoutManager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // adapter is read on every lookup, so an adapter set after this call is still
                    // used. With a span count of 3, a header or footer spans 3 and each item spans
                    // 1.
                    int type = adapter == null ? 0 : adapter.getItemViewType(position);
                    return type == BaseSimpleRecycleAdapter.TYPE_HEADER || type == BaseSimpleRecycleAdapter.TYPE_FOOTER ? grid.getSpanCount() : 1;
                }
            });
        }
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        recyclerView.setItemAnimator(animator);
    }

    public void setDivider(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setHeaderView(View view) {
        headerView = view;
        if (adapter != null) {
            adapter.setHeaderView(view);
        }
    }

    public void removeHeaderView() {
        headerView = null;
        if (adapter != null) {
            adapter.removeHeaderView();
        }
    }

    public void setEmpty_tip(String tip) {
        emptyTip.setText(tip);
    }

    public void setPullRefreshEnable(boolean enable) {
        xRefreshView.setPullRefreshEnable(enable);
    }

    @Override
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Clearing loadingMore and the footer text lets new loads through once paging is
        // re-enabled; with false the footer is dropped and loadMore returns early.
        loadingMore = false;
        loadMoreView.setText(R.string.list_load_more);
        if (adapter != null) {
            adapter.setFooterView(enable ? loadMoreView : null);
        }
    }

    /** Shows the refreshing state and asks the listener for the first page. */
    public void startRefresh() {
        // refreshing blocks loadMore until stopRefresh, so a next-page request never overlaps a
        // first-page one.
        refreshing = true;
        refreshHeader.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onLoadMore(this, true);
        }
    }

    private void loadMore() {
        // Each condition drops the request: paging is off, a page is already loading, a refresh is
        // running, or no listener is set.
        if (!pullLoadEnable || loadingMore || refreshing || listener == null) {
            return;
        }
        loadingMore = true;
        loadMoreView.setText(R.string.list_loading_more);
        listener.onLoadMore(this, false);
    }

    @Override
    public void stopRefresh() {
        // showData, showEmpty and showFailure all start here, so any of them ends a pending
        // refresh or page load.
        refreshing = false;
        loadingMore = false;
        refreshHeader.setVisibility(GONE);
        loadMoreView.setText(R.string.list_load_more);
    }

    /** Ends loading and shows the rows; with showEmpty and no rows, the empty state. */
    @Override
    public void showData(boolean showEmpty) {
        stopRefresh();
        loadingView.setVisibility(GONE);
        failureView.setVisibility(GONE);
        RecyclerView.Adapter shown = recyclerView.getAdapter();
        // This counts items without the header or footer when a BaseSimpleRecycleAdapter was set
        // through setAdapter. Otherwise it counts the RecyclerView's own adapter, as with
        // SmartRecyclerViewLayout. With neither it is 0, so showData(true) then shows the empty
        // state.
        int rows = adapter != null ? adapter.getAdapterItemCount() : shown != null ? shown.getItemCount() : 0;
        emptyLayout.setVisibility(showEmpty && rows == 0 ? VISIBLE : GONE);
    }

    public void showEmpty() {
        stopRefresh();
        loadingView.setVisibility(GONE);
        failureView.setVisibility(GONE);
        // Unlike showData(true), this shows the empty state whatever rows the adapter holds.
        emptyLayout.setVisibility(VISIBLE);
    }

    @Override
    public void showFailure() {
        stopRefresh();
        loadingView.setVisibility(GONE);
        emptyLayout.setVisibility(GONE);
        failureView.setVisibility(VISIBLE);
    }

    /**
     * Leaves the list and the flags alone; the spinner sits over whatever is shown until showData,
     * showEmpty or showFailure hides it.
     */
    public void showLoading() {
        emptyLayout.setVisibility(GONE);
        failureView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
    }
}
