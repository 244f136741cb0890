/*
 * Shows the server list of already uploaded videos for one module sign as a paged, pull-to-refresh
 * list with a search box in its header. initViews builds the list and registers the fragment as
 * its load listener, and every load goes through onLoadMore, which builds the request URL from the
 * page counter and the current search text. For an unfiltered refresh on an empty list, it first
 * shows the copy cached in fdb under the URL without the title filter. It then replaces that copy
 * with the network result and stores the result under the same key. A sticky RefreshData event and
 * clearing the search box both restart loading from page one.
 */
package com.zenbefen.android.factory;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.VideoEditAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.VideoEditBean_v4;
import com.zenbefen.android.factory.bean.VideoEditListBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.VideoEditJsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModVideoEditStyle1AlreadyUploadedFragment extends BaseSimpleFragment implements RecyclerDataLoadListener {
	private RecyclerViewLayout recyclerViewLayout;
	private ArrayList<VideoEditBean_v4> videoList;
	private VideoEditAdapter mVideoEditAdapter;
	/**
	 * Page last requested; onLoadMore resets it to 1 on refresh and adds one for each load-more
	 * call.
	 */
	protected int currentPage = 1;
	private int totalPage = 1;

	protected String url;
	/**
	 * Request URL before any title filter is added; it is the key for reading and saving cached
	 * JSON, so searches never read or write the cache.
	 */
	private String localUrl;

	/**
	 * Raw query text appended after per_num; it starts empty, so it adds nothing unless set before
	 * a load.
	 */
	protected String selectionParams="";

	/**
	 * The sign goes into the fragment arguments under the key "sign", which Android keeps when it
	 * recreates the fragment.
	 */
	public static final ModVideoEditStyle1AlreadyUploadedFragment newInstance(String sign) {
		ModVideoEditStyle1AlreadyUploadedFragment f = new ModVideoEditStyle1AlreadyUploadedFragment();
		Bundle bundle = new Bundle();
		bundle.putString("sign", sign);
		f.setArguments(bundle);
		return f;
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setHide_actionBar(true);
		actionBar.setVisibility(View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventUtil.getInstance().register(this);
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		initViews();
		// Android refuses to add a view that already has a parent, so the layout is detached from
		// any old parent first.
		ViewGroup parent = (ViewGroup) recyclerViewLayout.getParent();
		if (parent != null) {
			parent.removeView(recyclerViewLayout);
		}
		return recyclerViewLayout;
	}

	private void initViews() {
		recyclerViewLayout = new RecyclerViewLayout(mContext);

		final LinearLayoutManager manager = new LinearLayoutManager(mActivity);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerViewLayout.setLayoutManager(manager);
		recyclerViewLayout.setBackgroundColor(ResourceUtils.getColor(R.color.app_bg_main));

		mHeaderView = mLayoutInflater.inflate(R.layout.common_search, null);
		commonSearchEdt = mHeaderView.findViewById(R.id.common_search_edt);
		setLisener();
		recyclerViewLayout.setHeaderView(mHeaderView);
		mVideoEditAdapter = new VideoEditAdapter(  mContext, sign);
		mVideoEditAdapter.appendData(new ArrayList<VideoEditBean_v4>());

		recyclerViewLayout.setAdapter(mVideoEditAdapter);

		// Replays the current visibility, so an already visible page with no items shows the
		// loading state and starts a refresh.
		setUserVisibleHint(getUserVisibleHint());
		recyclerViewLayout.setListLoadCall(this);
		recyclerViewLayout.setPullRefreshEnable(true);
		recyclerViewLayout.startRefresh();
	}

	protected EditText commonSearchEdt;
	private View mHeaderView;
	protected String search_text;
	private void setLisener() {
		if (commonSearchEdt == null) {
			return;
		}
		commonSearchEdt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.showSoftInput(commonSearchEdt);
			}
		});
		commonSearchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard search action searches, and an empty box is ignored here
				// because afterTextChanged already reloads when the text is cleared; returning
				// false leaves the event unconsumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (Util.isEmpty(commonSearchEdt.getText().toString())) {
					} else {
						starSearch(commonSearchEdt.getText().toString());
					}
				}
				return false;
			}
		});
		commonSearchEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, but only an emptied box triggers a reload, and starSearch
				// skips even that when the last search was already cleared.
				if (Util.isEmpty(commonSearchEdt.getText().toString())) {
					starSearch("");
				}
			}
		});
	}

	/**
	 * Hides the keyboard, then does nothing if the keyword equals the last one; otherwise it
	 * stores the keyword and reloads page one. search_text starts null and TextUtils.equals(null,
	 * "") is false, so the first time the box is emptied still reloads.
	 */
	private void starSearch(String keyword) {
		Util.hideSoftInput(commonSearchEdt);
		if(TextUtils.equals(search_text,keyword)){
			return ;
		}
		search_text = keyword;
		onLoadMore(recyclerViewLayout, true);
	}
 
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// setUserVisibleHint can run before initViews, hence the null check; a refresh starts
			// only when the list is empty, so coming back to a filled page does not reload it.
			if (recyclerViewLayout != null && mVideoEditAdapter.getAdapterItemCount() == 0) {
				recyclerViewLayout.showLoading();
				recyclerViewLayout.startRefresh();
			}
		}
	}
	/**
	 * Sticky delivery on the main thread means a RefreshData event posted before this fragment
	 * registered is still received; events that arrive before initViews has built the adapter are
	 * skipped.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventStickyThread(EventBean eventBean){
		if (mVideoEditAdapter == null) {
			return;
		}
		if(eventBean != null && !TextUtils.isEmpty(eventBean.action)){
			if(TextUtils.equals(eventBean.action, Constants.RefreshData)){
				onLoadMore(recyclerViewLayout, true);
			}
		}
	}

	@Override
	public void onLoadMore(RecyclerListener listener, final boolean isRefresh) {
		if (!isRefresh) {
			currentPage++;
		} else {
			currentPage = 1;
		}
		// Base list URL from api_data, then page, page size, selection parameters and type=vod;
		// for page 2 with nothing selected the tail is "&page=2&per_num=" plus
		// Variable.DEFAULT_COUNT and "&type=vod".
		url = ConfigureUtils.getUrl(api_data, "list");
		url += "&page=" + currentPage + "&per_num=" + Variable.DEFAULT_COUNT+selectionParams+"&type=vod";

		// Saved before the title is appended, so the cache key is the same whatever is searched.
		localUrl = url;
		if (!Util.isEmpty(search_text)) {
			url = url + "&title=" + Uri.encode(search_text);
		}else {
			// The cache is read only for an unfiltered refresh with nothing on screen, so the last
			// saved first page shows while the request runs; a cached list with no items is
			// ignored.
			if(isRefresh){
				if(mVideoEditAdapter.getAdapterItemCount() == 0){
					DBListBean dbBean = (DBListBean)Util.find(fdb, DBListBean.class, localUrl);
					if (dbBean != null) {
						String json = dbBean.getData();
						if (!Util.isEmpty(json)) {
							VideoEditListBean bean = VideoEditJsonUtil.parseListData(json);
							if (bean != null && bean.getData() != null) {
								ArrayList<VideoEditBean_v4> list = bean.getData().getData();
								if (list != null && list.size() > 0) {
									mVideoEditAdapter.clearData();
									mVideoEditAdapter.appendData(list);
									if (mVideoEditAdapter.getAdapterItemCount() > 0) {
										recyclerViewLayout.showData(true);
									}
								}
							}
						}
					}
				}

			}
		}

		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
			@Override
			public void successResponse(String json) {
				try {
					// Parse and view errors, including a non-numeric total, are caught below, and
					// the finally block still updates the view.
					VideoEditListBean bean = VideoEditJsonUtil.parseListData(json);
					if (bean == null) {
						return;
					}
					if (bean.getData() != null) {
						// The parsed total is compared with currentPage to decide on load-more:
						// with total 3, page 1 enables it and page 3 disables it.
						String total = bean.getData().getTotal();
						if (!Util.isEmpty(total)) {
							totalPage = Integer.parseInt(total);
							if (totalPage > currentPage) {
								recyclerViewLayout.setPullLoadEnable(true);
							} else {
								recyclerViewLayout.setPullLoadEnable(false);
							}
						}
						videoList = bean.getData().getData();
						if (videoList != null && videoList.size() > 0) {
							// A refresh replaces the list instead of adding to it, and only
							// unfiltered results are written to the cache under localUrl.
							if (isRefresh) {
								mVideoEditAdapter.clearData();
								if (!url.contains("&title=")) {
									Util.save(fdb, DBListBean.class, json, localUrl);
								}
							}
							mVideoEditAdapter.appendData(videoList);
						} else {
							// An empty search result clears the list. An empty refresh also clears
							// it and caches the empty response, which overwrites older cached
							// rows. An empty load-more keeps the rows, shows a no-more-data toast
							// and stops further paging.
							if (url.contains("&title=")) {
								mVideoEditAdapter.clearData();
							}
							if (!isRefresh) {
								CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
								recyclerViewLayout.setPullLoadEnable(false);
							}
							if (isRefresh) {
								mVideoEditAdapter.clearData();
								if (!url.contains("&title=")) {
									Util.save(fdb, DBListBean.class, json, localUrl);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The url field is read as it stands when the response arrives; no rows and no
					// title filter show the empty view, while a search with no hits keeps the list
					// view with its cleared contents.
					if (mVideoEditAdapter.getAdapterItemCount() <= 0 && !url.contains("&title=")) {
						recyclerViewLayout.showEmpty();
					} else {
						recyclerViewLayout.showData(true);
					}
				}
			}
		}, new HGLNet.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				// A failed request keeps rows already shown and shows the failure view only on an
				// empty list; load-more is switched off either way, and the connection toast
				// appears only when the device is offline.
				if (mVideoEditAdapter.getAdapterItemCount() > 0) {
					recyclerViewLayout.showData(true);
				} else {
					recyclerViewLayout.showFailure();
				}
				recyclerViewLayout.setPullLoadEnable(false);
				if (!Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				}

			}
		});
	}

	@Override
	public void onDestroy() {
		// Drops the sticky EventBean held by EventUtil and unregisters, so a later instance is not
		// refreshed by an old event and this one receives nothing after destruction.
		EventUtil.getInstance().removeSticky(EventBean.class);
		EventUtil.getInstance().unregister(this);
		super.onDestroy();

	}

	@Override
	public void left2Right() {

	}
}
