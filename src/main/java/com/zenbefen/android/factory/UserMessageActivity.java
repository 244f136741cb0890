/*
 * Message centre: a tabbed pager with system and personal message lists, plus a direct-message tab
 * only when attrs/relatedDirectMessageDetail is set. Each tab is a ListViewLayout with its own
 * adapter. All tabs share onLoadMore, which picks the endpoint by comparing the layout with mViews
 * entries. On a refresh of an empty list it first shows a cached page from fdb, then requests
 * DEFAULT_COUNT items at an offset taken from the adapter's count. onStart refreshes the first
 * tab, a page change loads a tab whose list is empty, and onResume reloads the direct-message tab
 * when it is current. Leaving by goBack or the back key posts a "message_success" event with sign.
 */
package com.zenbefen.android.factory;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.ChatMessageAdapter;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.PersonalMessageAdapter;
import com.zenbefen.android.factory.adapter.SystemMessageAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.MessageBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.json.WidgetJsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.tab.SimplePagerView;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(16)
public class UserMessageActivity extends BaseSimpleActivity implements DataLoadListener {

    /**
     * Holds one list layout per tab, in tab order. onLoadMore identifies a tab by reference
     * equality with entries 0 and 1, and treats anything else as the direct-message tab.
     */
    private ArrayList<View> mViews = new ArrayList<View>();
    private ArrayList<TabData> tagBeans = new ArrayList<TabData>();
    private List<String> userMessage;
    private LinearLayout container;
    private SimplePagerView dataView;
    private int listBackColor;
    private SystemMessageAdapter systemAdapter;
    private PersonalMessageAdapter personalAdapter;
    private ChatMessageAdapter chatMessageAdapter;

    /**
     * This field is overwritten by each onLoadMore call. The request keeps its own copy in
     * requestUrl, so a later call cannot change the cache key before the reply arrives.
     */
    String url = null;
    private float columnHeight;
    private String relatedDirectMessageDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_message_layout);

        listBackColor = ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff");
        // An empty value here drops the third tab in initViews.
        relatedDirectMessageDetail = ConfigureUtils.getMultiValue(module_data, "attrs/relatedDirectMessageDetail", "");
        initViews();
        // Paired with the unregister in onDestroy.
        EventUtil.getInstance().register(this);
    }

    @Override
    public void goBack() {
        super.goBack();
        EventUtil.getInstance().post(sign, "message_success", null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventUtil.getInstance().post(sign, "message_success", null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, including a return from another screen, so the system tab is
        // refreshed each time.
        onLoadMore((DataListView) mViews.get(0), true);
    }

    private void initViews() {
        userMessage = new ArrayList<>();
        container = (LinearLayout) findViewById(R.id.container);
        dataView = new SimplePagerView(mContext, R.layout.default_tag_pager_layout, module_data, actionBar);
        dataView.enableTabBar(true);

        // The column bar height defaults to 35 and is converted with Util.toDip before it is given
        // to each list layout.
        columnHeight = ConfigureUtils.getMultiFloatNum(module_data, "attrs/CompColumnBar/columnHeight", 35);

        container.addView(dataView);

        personalAdapter = new PersonalMessageAdapter(mContext, module_data);
        systemAdapter = new SystemMessageAdapter(mContext, module_data);
        chatMessageAdapter = new ChatMessageAdapter(mContext, sign, relatedDirectMessageDetail);
        userMessage.add(ResourceUtils.getString(R.string.user_center_msg_system));
        userMessage.add(ResourceUtils.getString(R.string.user_center_msg_personal));
        // With this value empty, only two tabs and two layouts exist. onResume checks
        // mViews.size() for that reason.
        if (!Util.isEmpty(relatedDirectMessageDetail)) {
            userMessage.add(ResourceUtils.getString(R.string.user_center_msg_mine));
        }

        for (int i = 0; i < userMessage.size(); i++) {
            TabData tag = new TabData();
            tag.setTitle(userMessage.get(i));
            tagBeans.add(tag);
            ListViewLayout dataLayout = new ListViewLayout(this, null, Util.toDip(columnHeight), Util.toDip(0));
            dataLayout.setListLoadCall(this);
            // Pull-to-load starts off. onLoadMore turns it on only after a full page arrives.
            dataLayout.setPullLoadEnable(false);

            dataLayout.setEmptyText(ResourceUtils.getString(R.string.user_center_no_message));
            dataLayout.setEmptyTextColor("#999999");
            dataLayout.setBackgroundColor(listBackColor);
            dataLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
            dataLayout.getListView().setTag(i);
            // Index 0 uses the system adapter and index 1 the personal adapter. Any higher index
            // uses the chat adapter.
            if (i == 0) {
                dataLayout.setAdapter(systemAdapter);
            } else if (i == 1) {
                dataLayout.setAdapter(personalAdapter);
            } else {
                dataLayout.setAdapter(chatMessageAdapter);
            }
            mViews.add(dataLayout);
        }

        dataView.setViews(mViews);
        dataView.getCompColumnBarBase().setTagsList(tagBeans).showColunmBar();

        dataView.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // The selected page is stored for onResume, which reloads only when this is 2.
                UserMessageActivity.this.index = index;
                // Only an empty list triggers a load, so flipping back to a filled tab sends no
                // new request.
                if (((DataListView) mViews.get(index)).getAdapter().getCount() == 0) {
                    onLoadMore((DataListView) mViews.get(index), true);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // instantiateItem returns the view itself, which is why isViewFromObject can compare by
        // identity.
        dataView.getViewPager().setAdapter(new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return mViews.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                View view = mViews.get(position);
                ((ViewPager) container).addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView((View) object);
            }
        });

    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResourceUtils.getString(R.string.user_center_message));
    }

    /**
     * Starts at 0 and changes only in onPageSelected.
     */
    private int index;

    @Override
    protected void onResume() {
        super.onResume();
        if (mViews.size() > 2 && index == 2) {
            onLoadMore((DataListView) mViews.get(2), true);
        }
    }

    /**
     * This is the page size. For example, a load-more on the system tab with 5 items loaded
     * requests offset=5&count=5.
     */
    private static final int DEFAULT_COUNT = 5;

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        DataListAdapter adapter = xListLayout.getAdapter();
        // A refresh always uses offset 0; a load-more uses the matching adapter's current count.
        if (xListLayout == mViews.get(0)) {
            url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/systemMessage") + "&offset=" + (isRefresh ? 0 : systemAdapter.getCount()) + "&count=" + DEFAULT_COUNT;
        } else if (xListLayout == mViews.get(1)) {
            url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/individualMessage") + "&offset=" + (isRefresh ? 0 : personalAdapter.getCount()) + "&count=" + DEFAULT_COUNT;
        } else {
            url = ConfigureUtils.getUrl(api_data, "myDirectMessage") + "&offset=" + (isRefresh ? 0 : chatMessageAdapter.getCount()) + "&count=" + DEFAULT_COUNT;
        }

        // On a refresh the URL carries offset 0, so it matches the key that successful refreshes
        // save under. That lets an empty list show the last saved first page before the network
        // reply.
        if (isRefresh && xListLayout.getAdapter().isEmpty()) {
            DBListBean dbBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
            if (dbBean != null) {
                ArrayList<MessageBean> _data;
                try {
                    // The first two tabs parse MessageBean lists and the direct-message tab uses
                    // the chat parser. A parse error shows an empty list instead.
                    _data = (xListLayout == mViews.get(0) || xListLayout == mViews.get(1))
                            ? JsonUtil.getJsonList(dbBean.getData(), MessageBean.class) : WidgetJsonUtil.getChatList(dbBean.getData());
                } catch (JSONException e) {
                    _data = new ArrayList<>();
                }
                adapter.clearData();
                xListLayout.setRefreshTime(dbBean.getSave_time());
                adapter.appendData(_data);
                xListLayout.showData(true);
                // The refresh indicator is shown at 60 scaled by Variable.DESITY while the live
                // request runs.
                xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
            }
        }

        // A layout reporting isLocal stops after the cache step and sends no request.
        if (xListLayout.isLocal()) {
            return;
        }

        final String requestUrl = url;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                try {
                    // Direct-message replies are unwrapped to their "data" field before
                    // validation. The other tabs validate the raw reply.
                    if (xListLayout != mViews.get(0) && xListLayout != mViews.get(1)) {
                        JSONObject root = new JSONObject(json);
                        json = JsonUtil.parseJsonBykey(root, "data");
                    }
                    // Invalid data empties the list on a refresh. On a load-more it shows a
                    // no-more-data toast and turns pull-to-load off.
                    if (!ValidateHelper.isHogeValidData(UserMessageActivity.this.mContext, json, false)) {
                        if (isRefresh) {
                            adapter.clearData();
                        }
                        if (!isRefresh) {
                            UserMessageActivity.this.showToast(getString(R.string.user_no_more_data));
                            xListLayout.setPullLoadEnable(false);
                        }
                        xListLayout.showData(true);
                        return;
                    }

                    if (isRefresh) {
                        // Only refresh replies are cached, keyed by the offset-0 URL that the
                        // cache lookup above uses.
                        Util.save(fdb, DBListBean.class, json, requestUrl);
                    }

                    ArrayList _data;
                    if (xListLayout == mViews.get(0) || xListLayout == mViews.get(1)) {
                        _data = JsonUtil.getJsonList(json, MessageBean.class);
                    } else {
                        _data = WidgetJsonUtil.getChatList(json);
                    }

                    // An empty page clears the list on refresh, or toasts on load-more. The
                    // finally block still calls showData.
                    if (_data.size() == 0) {
                        if (isRefresh) {
                            adapter.clearData();
                        }
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, getResources().getString(R.string.no_more_data), 0);
                        }
                        return;
                    }

                    if (isRefresh) {
                        adapter.clearData();
                    }
                    adapter.appendData(_data);
                    // Pull-to-load stays on only after a full page. For example, 3 items, which is
                    // fewer than 5, turn it off.
                    xListLayout.setPullLoadEnable(_data.size() >= DEFAULT_COUNT);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // This runs on every exit from the try, including the early returns, so the
                    // list always leaves its loading state.
                    xListLayout.showData(true);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String exception) {
                ValidateHelper.showFailureError(mActivity, exception);
                // Errors also end the loading state, even though no data was added.
                xListLayout.showData(true);
            }
        });
    }

    @Override
    protected void left2Right() {
        // The inherited left-to-right action runs only on the first page. On other pages the swipe
        // is left to the pager.
        int currentIndex = dataView.getViewPager().getCurrentItem();
        if (currentIndex == 0) {
            super.left2Right();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }
}
