/*
 * Search screen: the user types a keyword and starts a search with the keyboard's search or Enter
 * key, or with the right-hand text button. searchByKey builds the request URL from api_data plus
 * the URL-encoded title. getSearchResult flattens the JSON reply into one list for the grid
 * adapter. The list view switches between loading, data and empty states. The right-hand text view
 * acts as a cancel button while the box is empty and as a search button otherwise. The TextWatcher
 * keeps its label and the clear icon in step with the text.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.ModHarvestStyle1SearchAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.ModHarvestDetailBean;
import com.zenbefen.android.factory.constants.ModHarvestApi;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ModHarvestJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 样式：搜索页面
 **/
public class ModHarvestStyle1SearchActivity extends BaseSimpleActivity {
    private EditText etSearchEdit;
    private TextView tvSearchCancel;
    private ImageView ivClear;
    private SmartRecyclerViewLayout searchList;
    private ModHarvestStyle1SearchAdapter searchAdapter;
    /**
     * Label shown while the box is empty; the cancel click handler compares the current label with
     * this string to choose between leaving and searching, so both must use the same text.
     */
    private String searchDefaultText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.harvest1_search_layout);
        // Loaded before setListener runs, because both the watcher and the click handler read it.
        searchDefaultText = Util.getString(mContext, R.string.harvest1_search_cancel);
        initView();
        setListener();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The action bar is hidden, so the layout gets top padding equal to the status bar height
        // to keep content below the status bar.
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
        actionBar.setBackgroundColor(Color.WHITE);
        int mPaddingTop = Util.getStatusBarHeight2(mActivity);
        layout.setPadding(0, mPaddingTop, 0, 0);
    }


    //根据关键字搜索
    private void searchByKey(String key) {
        // An empty key does nothing at all: no loading state, no request and no toast.
        if (!TextUtils.isEmpty(key)) {
            showLoading();
            // Uri.encode keeps spaces, '&' or '=' in the keyword from breaking the query string.
            String mUrl = ModHarvestApi.getHarvestSearch(api_data) + "&title=" + Uri.encode(key);
            mDataRequestUtil.request(mUrl, new HGLNet.SuccessResponseListener() {
                        @Override
                        public void successResponse(String response) {
                            // Both an invalid reply and a valid reply that parses to no rows end
                            // in the empty state.
                            if (!ValidateHelper.isValidData(mContext, response, false)) {
                                showEmpty();
                            } else {
                                ArrayList<ModHarvestDetailBean> mList = getSearchResult(response);
                                if (mList != null && mList.size() > 0) {
                                    showSearchResult(mList);
                                } else {
                                    showEmpty();
                                }
                            }
                        }
                    },
                    new HGLNet.ErrorResponseListener() {
                        @Override
                        public void errorResponse(String msg) {
                            LogUtil.e(msg);
                            // The network toast appears only when the device is offline; showEmpty
                            // still runs and shows its own message as well.
                            if (!NetworkUtils.isConnected()) {
                                ToastUtil.showToast(mContext, Util.getString(R.string.net_error));
                            }
                            showEmpty();
                        }
                    });
        }
    }

    private void showSearchResult(ArrayList<ModHarvestDetailBean> mList) {
        searchList.setVisibility(View.VISIBLE);
        // Clearing before appending makes a new search replace the previous results instead of
        // adding to them.
        searchAdapter.clearData();
        searchAdapter.appendData(mList);
        searchList.showData(false);
    }

    /**
     * Shows the same error toast for every empty outcome, including a search that simply matched
     * nothing.
     */
    private void showEmpty() {
        ToastUtil.showToast(mContext, "数据有误，请重试");
        searchList.showEmpty();
    }

    private void showLoading() {
        searchList.setVisibility(View.VISIBLE);
        searchList.showLoading();
    }

    private void initView() {
        etSearchEdit = findViewById(R.id.harvest1_search_edittext);
        tvSearchCancel = findViewById(R.id.harvest1_search_cancle);
        ivClear = findViewById(R.id.harvest1_search_clear);
        searchList = findViewById(R.id.harvest1_search_list);

        // Focus is taken at once, but the keyboard request is deferred by 300 ms so it runs after
        // the view has been attached and laid out.
        etSearchEdit.requestFocus();
        etSearchEdit.postDelayed(new Runnable() {

            @Override
            public void run() {
                Util.showSoftInput(etSearchEdit);
            }
        }, 300);

        // Pull-to-refresh and load-more are off, so each search shows one complete result set.
        searchList.setPullRefreshEnable(false);
        searchList.setPullLoadEnable(false);
        searchList.setLayoutManager(new GridLayoutManager(mContext, 4));
        searchAdapter = new ModHarvestStyle1SearchAdapter(mContext);
        searchList.setAdapter(searchAdapter);
    }

    /**
     * setText("") fires the watcher first, which sets the icon INVISIBLE; the next line then makes
     * it GONE, and the results list is emptied and hidden.
     */
    private void clearEdit() {
        etSearchEdit.setText("");
        ivClear.setVisibility(View.GONE);
        tvSearchCancel.setText(Util.getString(mContext, R.string.harvest1_search_cancel));
        searchAdapter.clearData();
        searchList.setVisibility(View.GONE);
    }

    private void setListener() {
        etSearchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text restores the cancel label and hides the clear icon; any text switches
                // the label to the search action.
                if (s.length() == 0) {
                    tvSearchCancel.setText(searchDefaultText);
                    Util.setVisibility(ivClear, View.INVISIBLE);
                } else {
                    tvSearchCancel.setText(R.string.harvest1_search_action);
                    Util.setVisibility(ivClear, View.VISIBLE);
                }
            }
        });

        etSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions arrive with a null event, so the null check lets the search action
                // through and also catches a hardware Enter key; returning true consumes the
                // event.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String key = v.getText().toString();
                    searchByKey(key);
                    return true;
                }
                return false;
            }

        });

        tvSearchCancel.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // The label decides the button's role: the cancel text hides the keyboard and
                // leaves, and any other text searches with the current non-empty input.
                if (tvSearchCancel.getText().toString().equals(searchDefaultText)) {
                    Util.hideSoftInput(etSearchEdit);
                    goBack();
                } else {
                    String key = etSearchEdit.getText().toString();
                    if (!TextUtils.isEmpty(key)) {
                        searchByKey(key);
                    }
                }
            }
        });

        ivClear.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                clearEdit();
            }
        });

    }

    //解析数据
    private ArrayList<ModHarvestDetailBean> getSearchResult(String response) {
        // Always returns a list, never null; an empty reply gives an empty list, and a
        // JSONException stops parsing but keeps the groups already added.
        ArrayList<ModHarvestDetailBean> mList = new ArrayList<>();
        if (!TextUtils.isEmpty(response)) {
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.optJSONObject(i);
                        //头数据
                        ModHarvestDetailBean bean = new ModHarvestDetailBean();
                        bean.setId(JsonUtil.parseJsonBykey(json, "id"));
                        bean.setName(JsonUtil.parseJsonBykey(json, "name"));
                        // css_id "0" marks a group header row and "1" marks its item rows, so the
                        // adapter receives both kinds in one flat list.
                        bean.setCss_id(String.valueOf(0));

                        JSONArray jsonArray1 = json.optJSONArray("data");
                        if (jsonArray1 != null && jsonArray1.length() > 0) {
                            ArrayList<ModHarvestDetailBean> mList1 = new ArrayList<>();
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                JSONObject json1 = jsonArray1.optJSONObject(j);
                                if (json1 != null) {
                                    ModHarvestDetailBean dataBean = ModHarvestJsonUtil.parseDetailData(json1);
                                    if (dataBean != null) {
                                        dataBean.setCss_id(String.valueOf(1));
                                        mList1.add(dataBean);
                                    }
                                }
                            }
                            // A group is added only if at least one item parsed; e.g.
                            // [{id:1,name:"A",data:[x,y]},{id:2,name:"B",data:[]}] gives [A(0),
                            // x(1), y(1)], and B is dropped.
                            if (mList1.size() > 0) {
                                mList.add(bean);
                                mList.addAll(mList1);
                            }
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mList;
    }
}
