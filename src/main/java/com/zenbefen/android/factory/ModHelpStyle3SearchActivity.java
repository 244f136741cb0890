/*
 * Shows a searchable list of help accounts and returns the one the user picks to the calling
 * screen. onCreate builds the views and fires a first request with an empty keyword, and the
 * keyboard's search action repeats that request with the typed keyword. Each successful response
 * is parsed, sorted by first letter in sortData and shown in the adapter. sortData also rebuilds
 * the index map and the letter list shared with the side bar, whose touch listener scrolls the
 * list to a letter's first item. Tapping an item sets a RESULT_OK intent and finishes.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.ModHelpStyle3SearchAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.HelpAccountBean;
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

/**
 * 问政搜索页面
 */

public class ModHelpStyle3SearchActivity extends BaseSimpleActivity implements RecyclerDataLoadListener {
    private EditText help3_search_key_word_et;
    private RecyclerViewLayout help3_search_rv;
    private ModHelpStyle3SearchAdapter adapter;
    private ArrayList<HelpAccountBean> search_list = new ArrayList<>();
    /**
     * Maps each side-bar letter to the position of the first item with that letter in the sorted
     * list. It is rebuilt by sortData, cleared on any failed or empty load, and read by the
     * side-bar touch listener.
     */
    private Map<String, Integer> index = new HashMap<>();
    /**
     * Letters in the order they first appear in the sorted list, so "#" comes last when present;
     * this is the list handed to the side bar.
     */
    private ArrayList<String> indexStrings = new ArrayList<>();
    private CharacterParser characterParser;
    private HelpSlideBar help3_search_hsb;
    private TextView help3_search_dialog_tv;
    /**
     * Colour read from the module config, falling back to the given hex value; it tints both the
     * oval letter bubble and the side bar's selected letter.
     */
    private int dialog_bg;
    /**
     * Starts empty, so the first request in initView sends an empty keywords parameter.
     */
    private String keyWord = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help3_search_layout);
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
        dialog_bg = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#e67861");
        characterParser = CharacterParser.getInstance();
        help3_search_key_word_et = (EditText) findViewById(R.id.help3_search_key_word_et);
        help3_search_rv = (RecyclerViewLayout) findViewById(R.id.help3_search_rv);
        help3_search_hsb = (HelpSlideBar) findViewById(R.id.help3_search_hsb);
        help3_search_dialog_tv = (TextView) findViewById(R.id.help3_search_dialog_tv);
        // The letter bubble gets an oval background in dialog_bg and starts hidden; sortData later
        // passes it to the side bar through setDialog_tv.
        ShapeDrawable drawable = new ShapeDrawable();
        OvalShape ovalShape = new OvalShape();
        drawable.setShape(ovalShape);
        drawable.getPaint().setColor(dialog_bg);
        help3_search_dialog_tv.setBackground(drawable);
        help3_search_dialog_tv.setVisibility(View.GONE);
        help3_search_hsb.setSelect_text_color(dialog_bg);
        adapter = new ModHelpStyle3SearchAdapter(mContext);
        adapter.appendData(new ArrayList<HelpAccountBean>());
        help3_search_rv.setAdapter(adapter);
        help3_search_rv.setListLoadCall(this);
        help3_search_rv.setPullRefreshEnable(false);
        help3_search_rv.setPullLoadEnable(false);
        help3_search_rv.setEmpty_tip(ResourceUtils.getString(R.string.no_data));
        help3_search_rv.setItemAnimator(new DefaultItemAnimator());
        // The loading state is shown before the first request, and that request then replaces it
        // with data, an empty tip or a failure view.
        help3_search_rv.showLoading();
        onLoadMore(help3_search_rv, true);
    }

    public void setListener() {

        help3_search_key_word_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled here; returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Util.hideSoftInput(help3_search_key_word_et);
                    // The trimmed text is kept in the field because onLoadMore reads keyWord
                    // rather than taking the keyword as an argument.
                    keyWord = help3_search_key_word_et.getText().toString().trim();
                    onLoadMore(help3_search_rv, true);
                    return true;
                }
                return false;
            }
        });
        //返回监听
        adapter.setGoBackListener(new ModHelpStyle3SearchAdapter.GoBackListener() {
            @Override
            public void goBack(HelpAccountBean bean) {
                // The caller reads the picked account back from the extras "SortId", "ExpertStr"
                // and "Id"; finish follows setResult so the result is delivered at once.
                Intent intent = new Intent();
                intent.putExtra("SortId", bean.getSort_id());
                intent.putExtra("ExpertStr", bean.getName());
                intent.putExtra("Id", bean.getId());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        //字母列表监听
        help3_search_hsb.setOnTouchingLetterChangedListener(new HelpSlideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // A letter with no entry in index has no items, so touching it does nothing.
                // Otherwise scrollToPositionWithOffset with offset 0 brings that letter's first
                // item to the top of the list.
                if (index.containsKey(s)) {
                    if (help3_search_rv.getRecyclerview().getLayoutManager() instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) help3_search_rv.getRecyclerview().getLayoutManager()).scrollToPositionWithOffset(index.get(s), 0);

                    }
                }

            }
        });
    }


    /**
     * Mutates and returns the same list. For example, names whose getSelling result starts with
     * "b", "A" and "1" get first chars B, A and #. The list is then sorted to A, B, #, giving
     * index {A:0, B:1, #:2} and indexStrings [A, B, #].
     */
    private ArrayList<HelpAccountBean> sortData(ArrayList<HelpAccountBean> mData) {
        try {
            index.clear();
            indexStrings.clear();
            for (int i = 0; i < mData.size(); i++) {
                HelpAccountBean bean = mData.get(i);
                // Only a single upper-case ASCII letter is kept as the first char; anything else,
                // such as a digit, is grouped under "#".
                if (characterParser.getSelling(bean.getName()).substring(0, 1).toUpperCase().matches("[A-Z]")) {
                    bean.setFirstchar(characterParser.getSelling(bean.getName()).substring(0, 1).toUpperCase());
                } else {
                    bean.setFirstchar("#");
                }
            }
            // Letters sort ascending and "#" goes after every letter. Collections.sort is stable,
            // so items sharing a first char keep the order the parser returned.
            Collections.sort(mData, new Comparator<HelpAccountBean>() {

                @Override
                public int compare(HelpAccountBean lhs,
                                   HelpAccountBean rhs) {
                    // A null bean or a null first char compares as equal, so it stays where the
                    // stable sort leaves it.
                    if (lhs == null || lhs.getFirstchar() == null || rhs == null || rhs.getFirstchar() == null)
                        return 0;

                    if (lhs.getFirstchar().equals("#") && !rhs.getFirstchar().equals("#")) {
                        return 1;
                    } else if (!lhs.getFirstchar().equals("#")
                            && rhs.getFirstchar().equals("#")) {
                        return -1;
                    } else if (lhs.getFirstchar().equals("#") && rhs.getFirstchar().equals("#")) {
                        return 0;
                    } else {
                        return lhs.getFirstchar().compareTo(rhs.getFirstchar());
                    }
                }
            });

            // Because the list is already sorted, the first occurrence of each letter marks the
            // start of its group, and containsKey keeps that first position.
            for (int i = 0; i < mData.size(); i++) {
                HelpAccountBean bean = mData.get(i);
                if (bean == null || bean.getFirstchar() == null)
                    continue;
                String str1 = bean.getFirstchar().toUpperCase();
                if (str1.matches("[A-Z]")) {
                    if (!index.containsKey(str1)) {
                        index.put(str1, i);
                        indexStrings.add(str1);
                    }
                } else {
                    if (!index.containsKey(str1)) {
                        // Any non-letter key is stored under "#", and the contains check stops "#"
                        // from being added to the letter list twice.
                        index.put("#", i);
                        if (!indexStrings.contains("#")) {
                            indexStrings.add("#");
                        }
                    }
                }
            }
            help3_search_hsb.setdefault_letters(indexStrings);
            help3_search_hsb.setDialog_tv(help3_search_dialog_tv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mData;
    }


    @Override
    public void onLoadMore(RecyclerListener recyclerListener, boolean isReload) {
        String url = ConfigureUtils.getUrl(api_data, "seekhelp_account");
        // Uri.encode escapes the keyword so spaces and non-ASCII text survive in the query string.
        url += "&keywords=" + Uri.encode(keyWord);
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                // An invalid response clears the list, the index and the side-bar letters, so the
                // stale letters cannot scroll into an empty list.
                if (!ValidateHelper.isValidData(mActivity, result, false)) {
                    adapter.clearData();
                    help3_search_rv.showData(false);
                    index.clear();
                    indexStrings.clear();
                    help3_search_hsb.setdefault_letters(indexStrings);
                    return;
                }
                // sortData must run before appendData, because it also fills index and
                // indexStrings from the order in which the items are displayed.
                search_list = HelpUtil.parseExpertList(result);
                search_list = sortData(search_list);
                if (search_list != null && search_list.size() > 0) {
                    adapter.clearData();
                    adapter.appendData(search_list);
                } else {
                    adapter.clearData();
                    // An empty result shows the empty tip and clears the letters; showData(true)
                    // below still runs for both branches.
                    help3_search_rv.showEmpty();
                    help3_search_rv.setPullLoadEnable(false);
                    index.clear();
                    indexStrings.clear();
                    help3_search_hsb.setdefault_letters(indexStrings);
                }
                help3_search_rv.showData(true);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                help3_search_rv.stopRefresh();
                // The toast appears only when there is no connection. The failure view replaces
                // the list only if nothing is shown yet, so earlier results stay visible, although
                // the letter index is cleared either way.
                if (!Util.isConnected()) {
                    CustomToast.showToast(mContext, ResourceUtils.getString(R.string.error_connection), 100);
                }
                if (adapter.getAdapterItemCount() == 0) {
                    help3_search_rv.showFailure();
                }
                index.clear();
                indexStrings.clear();
                help3_search_hsb.setdefault_letters(indexStrings);
            }
        });
    }
}
