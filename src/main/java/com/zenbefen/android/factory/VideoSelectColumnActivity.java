/*
 * Loads the list of columns from the "tags" endpoint, shows them as a selectable list with the ids
 * passed in already checked, and hands the final choice back over the event bus. onCreate reads
 * the preselected ids, initViews builds the list view and adapter around them, and onLoadMore
 * fetches the data. On success, the raw response is cached under the request URL. On an offline
 * refresh error, that cached copy is parsed instead. Publishing posts the selected ids and names
 * under Constants.action_choose_column, which VideoTeamSettingActivity listens for, and then
 * closes the screen.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.SelectColumnAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.SelectColumnBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.DialogUtil;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoSelectColumnActivity extends BaseSimpleActivity implements RecyclerDataLoadListener {

    private RecyclerViewLayout recyclerview;
    /**
     * Menu ids given to the action bar and matched in onMenuClick: cancel is a left view, save is
     * the right-hand publish item.
     */
    public static final int cancel = 1;
    public static final int save = 2;
    private SelectColumnAdapter adapter;
    /**
     * Ids to show as already selected. onCreate replaces this list with the one from the bundle,
     * which is null when the key is absent.
     */
    private ArrayList<String> access_ids = new ArrayList<>();

    @Override
    protected void initActionBar() {
        super.initActionBar();

        // Clears the inherited menu items so only cancel and publish remain.
        actionBar.removeAllMenu();
        actionBar.setTitle(Util.getString(R.string.edit_choose_lanmulan));
        TextView textView = Util.getNewTextView(mContext);
        textView.setText(Util.getString(mContext, R.string.app_cancel));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        textView.setTextColor(mContext.getResources().getColor(R.color.app_nav_second_text));
        textView.setPadding(Util.dip2px(13), Util.dip2px(13), Util.dip2px(13), Util.dip2px(13));
        actionBar.addLeftView(cancel, textView, false);

        TextView quxiao = Util.getNewTextView(mContext);
        quxiao.setText(Util.getString(R.string.edit_release));
        quxiao.setPadding(Util.dip2px(13), Util.dip2px(13), Util.dip2px(13), Util.dip2px(13));
        quxiao.setTextColor(mContext.getResources().getColor(R.color.app_nav_second_text));
        quxiao.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        actionBar.addMenu(save, quxiao, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list paints its own white background in initViews.
        getWindow().setBackgroundDrawable(null);
        // Registers with the event bus; onDestroy unregisters it.
        EventUtil.getInstance().register(this);
        // Must run before initViews, because the adapter is built with access_ids.
        access_ids = bundle.getStringArrayList(Constants.selectColumnIds);
        initViews();
        // The view is created in initViews, so that call has to come first.
        setContentView(recyclerview);
    }

    @Override
    public void onMenuClick(int position, View view) {
        switch (position) {
            case cancel:
                finish();
                break;
            case save:
                // Takes the selections from the adapter. The bundle keys match the ones
                // VideoTeamSettingActivity reads when it handles action_choose_column.
                ArrayList<String> ids = adapter.getSelectedIds();
                ArrayList<String> anmes = adapter.getSelectedNames();
                Bundle bundle = new Bundle();
                bundle.putStringArrayList(Constants.selectColumnIds, ids);
                bundle.putStringArrayList(Constants.selectColumnNames, anmes);
                EventUtil.getInstance().post("chooseColumn", Constants.action_choose_column, bundle);
                finish();
                break;
            default:
                // Any other menu id is left to the base activity.
                super.onMenuClick(position, view);
                break;
        }
    }

    private void initViews() {
        recyclerview = new RecyclerViewLayout(mContext);
        recyclerview.setBackgroundColor(Color.WHITE);
        adapter = new SelectColumnAdapter(mContext, access_ids);
        recyclerview.setAdapter(adapter);
        // The load listener is this activity, so loading goes through onLoadMore. Paging is then
        // switched off because the whole column list comes in one response.
        recyclerview.setListLoadCall(this);
        recyclerview.startRefresh();
        recyclerview.setPullLoadEnable(false);

    }

    /**
     * Each call fetches the full list and replaces the adapter contents. listView is not used, and
     * isRefresh only matters on the error path.
     */
    @Override
    public void onLoadMore(RecyclerListener listView, boolean isRefresh) {
        final String url = ConfigureUtils.getUrl(api_data, "tags");
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(final String response) {
                try {
                    if (ValidateHelper.isValidData(VideoSelectColumnActivity.this.mActivity, response)) {
                        if (!Util.isEmpty(response)) {
                            // Stores the raw response under the request URL so errorResponse can
                            // rebuild the list from it offline.
                            Util.save(fdb, DBListBean.class, response, url);
                        }
                        List<SelectColumnBean> list = parseColumnData(response);
                        // Clearing before appending keeps repeated loads from duplicating rows. An
                        // empty result leaves the list empty.
                        adapter.clearData();
                        if (list != null && list.size() > 0) {
                            recyclerview.setPullLoadEnable(false);
                            // The cast holds because parseColumnData builds an ArrayList.
                            adapter.appendData((ArrayList<SelectColumnBean>) list);
                        }
                        recyclerview.showData(true);
                        DialogUtil.dismissProgress();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even when validation fails or parsing throws, so the list never stays
                    // stuck in its loading state.
                    recyclerview.showData(true);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                DialogUtil.dismissProgress();
                // offline: fall back to the cached column list
                if (!Util.isConnected() && isRefresh) {
                    DBListBean dbListBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
                    List<SelectColumnBean> list = new ArrayList<SelectColumnBean>();
                    if (dbListBean != null) {
                        String response = dbListBean.getData();
                        Log.i("TAG", "response:" + response);
                        if (!TextUtils.isEmpty(response)) {
                            list = parseColumnData(response);
                        }
                        if (list != null && list.size() > 0) {
                            Log.i("TAG", "ITEM" + list.size());
                            adapter.clearData();
                            adapter.appendData((ArrayList<SelectColumnBean>) list);
                            recyclerview.showData(true);
                        }
                    }
                }
                // Ends the loading state whether or not cached data was found.
                recyclerview.showData(true);
            }
        });
    }

    /**
     * Builds one bean per element of the "data" array, filling both name and fname from
     * "tag_name". Any JSON error, such as a missing "data" array or a bad element, is swallowed.
     * The method then returns the beans parsed so far, so the result is never null but may be
     * empty. Example: {"data":[{"id":"5","tag_name":"News"}]} yields one bean with id "5" and name
     * and fname "News".
     */
    private List<SelectColumnBean> parseColumnData(String response) {
        List<SelectColumnBean> list = new ArrayList<SelectColumnBean>();
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject object = new JSONObject(response);
                JSONArray array = object.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    SelectColumnBean bean = new SelectColumnBean();
                    JSONObject object2 = array.getJSONObject(i);
                    bean.setId(JsonUtil.parseJsonBykey(object2, "id"));
                    bean.setName(JsonUtil.parseJsonBykey(object2, "tag_name"));
                    bean.setFid(JsonUtil.parseJsonBykey(object2, "fid"));
                    bean.setFname(JsonUtil.parseJsonBykey(object2, "tag_name"));
                    bean.setChilds(JsonUtil.parseJsonBykey(object2, "childs"));
                    bean.setDepath(JsonUtil.parseJsonBykey(object2, "depath"));
                    bean.setIs_last(JsonUtil.parseJsonBykey(object2, "is_last"));
                    bean.setSite_id(JsonUtil.parseJsonBykey(object2, "site_id"));
                    bean.setOrder_id(JsonUtil.parseJsonBykey(object2, "order_id"));
                    list.add(bean);
                }
            }
        } catch (Exception e) {

        }
        return list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventUtil.getInstance().unregister(this);
    }
}
