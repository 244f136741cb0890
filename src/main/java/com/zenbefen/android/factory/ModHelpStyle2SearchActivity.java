/*
 * Shows a keyword-searchable list of accounts grouped by initial letter, with a side letter bar
 * for jumping, and hands the tapped account back to the calling screen. onCreate builds the views
 * and immediately issues one request before any search is typed. Each search key press reloads
 * through onLoadMore, whose success path runs sortData to tag, sort and index the list. The index
 * map and letter list are shared between sortData, the response handlers that clear them, and the
 * slide-bar listener that reads them to scroll. Tapping an item ends the activity with RESULT_OK
 * and the account's SortId, ExpertStr and Id extras.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.ModHelpStyle2SearchAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.HelpAccountBean;
import com.zenbefen.android.factory.modhelpstyle2.R;
import com.zenbefen.android.factory.util.CharacterParser;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.HelpUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.views.HelpSlideBar;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class ModHelpStyle2SearchActivity extends BaseSimpleActivity implements RecyclerDataLoadListener {
    private EditText help2_search_key_word_et;
    private RecyclerViewLayout help2_search_rv;
    private HelpSlideBar help2_search_hsb;
    private CharacterParser characterParser;
    private TextView help2_search_dialog_tv;
    private ModHelpStyle2SearchAdapter adapter;
    private ArrayList<HelpAccountBean> search_list = new ArrayList<>();
    private int dialog_bg;
    /**
     * Maps each letter on the slide bar to the position of its first item in the sorted list;
     * rebuilt by sortData and cleared whenever a load fails or returns nothing.
     */
    private Map<String, Integer> index = new HashMap<>();
    /**
     * Letters in the order they first appear in the sorted list, which is the order the slide bar
     * shows.
     */
    private ArrayList<String> indexStrings = new ArrayList<>();

    /**
     * Replaced only when the user presses the IME search action, so the first load from initView
     * runs with the initial value.
     */
    private String keyWord = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help2_search_layout);
        initView();
        setListener();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(Util.getString(R.string.help_select_question));
    }

    @SuppressLint("NewApi")
    private void initView() {
        //获取主题颜色(部分需要)
        dialog_bg = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#e67861");
        characterParser = CharacterParser.getInstance();
        help2_search_key_word_et = (EditText) findViewById(R.id.help2_search_key_word_et);
        help2_search_rv = (RecyclerViewLayout) findViewById(R.id.help2_search_rv);
        help2_search_hsb = (HelpSlideBar) findViewById(R.id.help2_search_hsb);
        help2_search_dialog_tv = (TextView) findViewById(R.id.help2_search_dialog_tv);
        // Oval popup that shows the touched letter; it starts hidden and is handed to the slide
        // bar in sortData, which then controls its visibility.
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setShape(new OvalShape());
        drawable.getPaint().setColor(dialog_bg);
        help2_search_dialog_tv.setBackground(drawable);
        help2_search_dialog_tv.setVisibility(View.GONE);

        help2_search_hsb.setSelect_text_color(dialog_bg);
        adapter = new ModHelpStyle2SearchAdapter(mContext);
        // The adapter starts with an empty list so the RecyclerView has data before the first
        // response arrives.
        adapter.appendData(new ArrayList<HelpAccountBean>());
        help2_search_rv.setAdapter(adapter);
        help2_search_rv.setListLoadCall(this);
        // Pull refresh and pull-to-load are both off, so the list changes only through the initial
        // load and keyword searches.
        help2_search_rv.setPullRefreshEnable(false);
        help2_search_rv.setPullLoadEnable(false);
        help2_search_rv.setEmpty_tip(ResourceUtils.getString(R.string.no_data));
        help2_search_rv.setItemAnimator(new DefaultItemAnimator());
        // The loading state is shown first and replaced by showData, showEmpty or showFailure from
        // the response handlers.
        help2_search_rv.showLoading();
        onLoadMore(help2_search_rv, true);
    }

    public void setListener() {
        help2_search_key_word_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // Only the search action is consumed; returning false for other actions leaves
                // them to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Util.hideSoftInput(help2_search_key_word_et);
                    // Trimmed so surrounding spaces are not sent in the keywords parameter.
                    keyWord = help2_search_key_word_et.getText().toString().trim();
                    onLoadMore(help2_search_rv, true);
                    result = true;
                }
                return result;
            }
        });

        adapter.setGoBackListener(new ModHelpStyle2SearchAdapter.GoBackListener() {
            @Override
            public void goBack(HelpAccountBean bean) {
                // The result carries the account's sort id, its name under "ExpertStr" and its id.
                Intent intent = new Intent();
                intent.putExtra("SortId", bean.getSort_id());
                intent.putExtra("ExpertStr", bean.getName());
                intent.putExtra("Id", bean.getId());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        help2_search_hsb.setOnTouchingLetterChangedListener(new HelpSlideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String str) {
                // Letters with no items are ignored; an offset of 0 puts the letter's first item
                // at the top, and nothing happens unless the list uses a LinearLayoutManager.
                if (index.containsKey(str)) {
                    if (help2_search_rv.getRecyclerview().getLayoutManager() instanceof LinearLayoutManager) {
                        LinearLayoutManager mLayoutManager = (LinearLayoutManager) help2_search_rv.getRecyclerview().getLayoutManager();
                        mLayoutManager.scrollToPositionWithOffset(index.get(str), 0);
                    }

                }

            }
        });
    }

    /**
     * Sorts the list in place and returns the same list; a null list throws inside the try, is
     * caught and printed, and null comes back, which the success handler treats like an empty
     * list.
     */
    private ArrayList<HelpAccountBean> sortData(ArrayList<HelpAccountBean> mSortList) {
        try {
            index.clear();
            indexStrings.clear();
            for (int i = 0; i < mSortList.size(); i++) {
                HelpAccountBean simpleBean = mSortList.get(i);
                // 正则表达式，判断首字母是否是英文字母
                if (characterParser.getSelling(simpleBean.getName()).substring(0, 1).toUpperCase().matches("[A-Z]")) {

                    String sortChar = characterParser.getSelling(simpleBean.getName()).substring(0, 1).toUpperCase();
                    simpleBean.setFirstchar(sortChar);
                } else {
                    simpleBean.setFirstchar("#");
                }
            }

            // 对list进行排序
            Collections.sort(mSortList, new Comparator<HelpAccountBean>() {
                // Puts "#" after every letter and orders letters alphabetically; two "#" items or
                // any null compare equal. Example: "#" against "B" returns 1, so "#" sorts last.
                // Collections.sort is stable, so items in the same group keep their server order.
                public int compare(HelpAccountBean o1, HelpAccountBean o2) {
                    int i = 0;
                    if (o1 != null && o1.getFirstchar() != null) {
                        if (o2 != null && o2.getFirstchar() != null) {
                            if (o1.getFirstchar().equals("#")
                                    && !o2.getFirstchar().equals("#")) {
                                return 1;
                            } else if (!o1.getFirstchar().equals("#")
                                    && o2.getFirstchar().equals("#")) {
                                return -1;
                            } else if (!o1.getFirstchar().equals("#")
                                    || !o2.getFirstchar().equals("#")) {
                                return o1.getFirstchar().compareTo(
                                        o2.getFirstchar());
                            }
                        }
                    }
                    return i;
                }
            });

            // Records the first position of each group. Example: sorted letters A, A, C, # give
            // index {A:0, C:2, #:3} and indexStrings [A, C, #]; "#" always lands last because the
            // comparator sorts it last.
            for (int i = 0; i < mSortList.size(); i++) {
                HelpAccountBean simpleBean = mSortList.get(i);
                //取出初次A-Z索引以及非索引字符物在集合中的位置
                if (simpleBean != null && simpleBean.getFirstchar() != null) {
                    String sortString = simpleBean.getFirstchar().toUpperCase();
                    if (sortString.matches("[A-Z]")) {
                        if (!index.containsKey(sortString)) {
                            index.put(sortString, i);
                            indexStrings.add(sortString);
                        }
                    } else {
                        if (!index.containsKey(sortString)) {
                            index.put("#", i);
                            if(!indexStrings.contains("#")){
                                indexStrings.add("#");
                            }

                        }
                    }
                }
            }
            // The slide bar is given only the letters that have items, plus the popup view it
            // shows while a letter is touched.
            help2_search_hsb.setdefault_letters(indexStrings);
            help2_search_hsb.setDialog_tv(help2_search_dialog_tv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSortList;
    }

    @Override
    public void onLoadMore(RecyclerListener recyclerLayout, boolean isRefresh) {
        // The keyword is URI-encoded so spaces and non-ASCII text survive in the query string.
        String url = ConfigureUtils.getUrl(api_data, "seekhelp_account");
        url += "&keywords=" + Uri.encode(keyWord);
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                // A response that fails validation empties the list and the slide bar, so stale
                // letters cannot scroll to positions that no longer exist.
                if (!ValidateHelper.isValidData(mActivity, result, false)) {
                    adapter.clearData();
                    help2_search_rv.showData(false);
                    index.clear();
                    indexStrings.clear();
                    help2_search_hsb.setdefault_letters(indexStrings);
                } else {
                    search_list = HelpUtil.getExpertListData(result);
                    search_list = sortData(search_list);
                    // The adapter is cleared before appending, so each search replaces the old
                    // results rather than adding to them.
                    if (search_list != null && search_list.size() > 0) {
                        adapter.clearData();
                        adapter.appendData(search_list);
                    } else {
                        adapter.clearData();
                        help2_search_rv.showEmpty();
                        help2_search_rv.setPullLoadEnable(false);
                        index.clear();
                        indexStrings.clear();
                        help2_search_hsb.setdefault_letters(indexStrings);
                    }
                    help2_search_rv.showData(true);
                }

            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // On a failed request, a toast appears only when there is no connection, and the
                // failure view only when nothing is displayed, so earlier results stay visible.
                // The letter index is cleared even then, which leaves the slide bar empty above
                // those kept results.
                help2_search_rv.stopRefresh();
                if (!Util.isConnected()) {
                    CustomToast.showToast(mContext, ResourceUtils.getString(R.string.error_connection), 100);
                }
                if (adapter.getAdapterItemCount() == 0) {
                    help2_search_rv.showFailure();
                }
                index.clear();
                indexStrings.clear();
                help2_search_hsb.setdefault_letters(indexStrings);
            }
        });
    }


}
