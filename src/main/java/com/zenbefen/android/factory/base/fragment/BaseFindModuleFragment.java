/*
 * Base fragment for module lists. It inflates a RecyclerViewLayout with a search header and upload
 * progress views, wires the search box, and adds a create button to the action bar. Search text
 * and the status filter from the selection dialog are kept in search_text and selectionParams.
 * starSearch calls onLoadMore, which is empty here, so a subclass that loads data reads url,
 * offset and those two fields there. Menu id 1 opens the status filter dialog.
 */
package com.zenbefen.android.factory.base.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.SelectionDialogBean;
import com.zenbefen.android.factory.ui.views.MyProgressBar;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.view.SelectionDialogView;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;

import java.util.ArrayList;
import java.util.List;

public class BaseFindModuleFragment extends BaseSimpleFragment implements SelectionDialogView.OnDialogClickListener, RecyclerDataLoadListener {

    //搜索
    protected EditText commonSearchEdt;
    protected View mHeaderView;
    protected RecyclerViewLayout recyclerViewLayout;
    protected RelativeLayout progressLayout;

    protected View mUploadingProsView;
    protected MyProgressBar mUploadingBar;
    protected TextView mUploadingHint;


    protected String url;
    /**
     * Holds a query fragment such as "&workcall_status=2", or "" for no filter. Only onComplete
     * sets it.
     */
    protected String selectionParams = "";
    /**
     * Starts as null, so the first time the box is cleared, starSearch("") still differs from it
     * and triggers a load.
     */
    protected String search_text;
    private SelectionDialogView mSelectionDialogView;

    /**
     * Has the same value as the literal menu id 1 that onMenuClick tests to open the filter
     * dialog; CREATE_PARAMS is the id of the button added in initActionBar.
     */
    public static final int SEARCH_PARAMS = 1;
    public static final int CREATE_PARAMS = 2;

    /**
     * Starts at 1; this class never changes it.
     */
    protected int offset = 1;

    @Override
    protected View getContentView(LayoutInflater inflater) {

        mContentView = (ViewGroup) mLayoutInflater.inflate(R.layout.video_edit_fragment_find_module, null);
        mContentView.setBackgroundColor(Util.getColor(mContext, R.color.app_bg_main));
        recyclerViewLayout = (RecyclerViewLayout) mContentView.findViewById(R.id.recyclerview);
        //添加进度条
        mUploadingProsView = mContentView.findViewById(R.id.uploading_pors);
        mUploadingBar = (MyProgressBar) mContentView.findViewById(R.id.myprogressBar1);
        mUploadingHint = (TextView) mContentView.findViewById(R.id.messageHint);

        // Inflating against a throwaway FrameLayout with attachToRoot false lets the header's
        // layout params resolve without attaching it; setHeaderView attaches it afterwards.
        mHeaderView = inflater.inflate(R.layout.common_search, new FrameLayout(recyclerViewLayout.getContext()), false);

        // Must run before setLisener, which returns early and wires nothing if commonSearchEdt is
        // still null.
        initRecyclerHeader();
        setLisener();
        recyclerViewLayout.setHeaderView(mHeaderView);
        recyclerViewLayout.setListLoadCall(this);//设置加载
        recyclerViewLayout.setPullLoadEnable(true);//是否支持下拉

        return mContentView;
    }

    private void initRecyclerHeader() {
        commonSearchEdt = (EditText) mHeaderView.findViewById(R.id.common_search_edt);
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onLoadMore(RecyclerListener recyclerViewLayout, boolean canLoad) {

    }

    @Override
    public void onMenuClick(int menuId, View v) {
        super.onMenuClick(menuId, v);

        if (menuId == 1) {
            // The dialog is built once and reused, so later opens show the same instance and
            // whatever choice was last made in it.
            if (mSelectionDialogView == null) {
                mSelectionDialogView = new SelectionDialogView(mContext);
                List<SelectionDialogBean> selectionList1 = new ArrayList<>();
                // The first entry has an empty id and empty params and is preselected, so choosing
                // it means no status filter. Each other entry appends a workcall_status value, and
                // its id and status number differ (id "0" sends status 6).
                selectionList1.add(new SelectionDialogBean("", getString(R.string.text_status_0), true, ""));
                selectionList1.add(new SelectionDialogBean("0", getString(R.string.text_status_7), false, "&workcall_status=6"));
                selectionList1.add(new SelectionDialogBean("1", getString(R.string.text_status_2), false, "&workcall_status=1"));
                selectionList1.add(new SelectionDialogBean("2", getString(R.string.text_status_3), false, "&workcall_status=2"));
                selectionList1.add(new SelectionDialogBean("3", getString(R.string.text_status_4), false, "&workcall_status=3"));
                selectionList1.add(new SelectionDialogBean("4", getString(R.string.text_status_5), false, "&workcall_status=4"));
                selectionList1.add(new SelectionDialogBean("5", getString(R.string.text_status_6), false, "&workcall_status=5"));

                List<SelectionDialogBean> selectionList = new ArrayList<>();

                mSelectionDialogView.bindViews(
                        selectionList1,
                        selectionList,
                        false);
                mSelectionDialogView.setOnDialogClickListener(this);
            }
            mSelectionDialogView.show();

        }
    }


    @Override
    protected void initActionBar() {
        super.initActionBar();
        ImageView image = new ImageView(mContext);
        ThemeUtil.setImageResource(image, R.drawable.navibar_new);
        int padding = Util.dip2px(13);
        image.setPadding(padding, padding, padding, padding);
        actionBar.addMenu(CREATE_PARAMS, image);
    }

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
        //	搜索点击
        commonSearchEdt.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 修改回车键功能
                if (keyCode == KeyEvent.KEYCODE_ENTER && !TextUtils.isEmpty(commonSearchEdt.getText().toString())) {
                    starSearch(commonSearchEdt.getText().toString());
                }
                return false;
            }
        });
        commonSearchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box resets the search by searching for "", which starSearch skips
                // if the last search was already "".
                if (TextUtils.isEmpty(commonSearchEdt.getText().toString())) {
                    starSearch("");
                }
            }
        });


    }

    /**
     * 搜索筛选
     */
    private void starSearch(String text) {
        // The keyboard is hidden even when the search is unchanged and nothing reloads.
        Util.hideSoftInput(commonSearchEdt);
        if (TextUtils.equals(search_text, text)) {
            return;
        }
        search_text = text;
        // Passes true as the second argument to onLoadMore, so a subclass's load runs with the new
        // search_text.
        onLoadMore(recyclerViewLayout, true);
    }

    @Override
    public void onComplete(String selectionParams) {
        // A null or empty result becomes "", so selectionParams is never null afterwards. Nothing
        // is reloaded here; the new filter applies on the next load.
        if (TextUtils.isEmpty(selectionParams)) {
            this.selectionParams = "";
        } else {
            this.selectionParams = selectionParams;
        }

    }
}
