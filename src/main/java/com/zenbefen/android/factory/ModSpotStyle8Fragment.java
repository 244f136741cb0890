/*
 * Builds a tabbed page whose tabs come from the "get_tuwenol_sort" category API, with a search
 * entry in the action bar. getContentView reads the arguments, inflates the layout and looks up
 * the views, then starts the request. A successful response is cached in fdb under its URL; if the
 * request fails, the cached copy is used, and with no cache a single default page is shown. Each
 * category becomes a ModSpotStyle8SortFragment inside the ViewPager. When there are two or more
 * categories, a MagicIndicator title strip is built into mRlTitleView and kept in step with the
 * pager in both directions.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.Spot8SortPagerAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.SpotTypeBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpotJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ActionbarSearchLayout;
import com.zenbefen.android.factory.views.tab.magicindicator.MagicIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import com.zenbefen.android.factory.widget.GuideDialog;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class ModSpotStyle8Fragment extends BaseSimpleFragment {

    private RelativeLayout mRlTitleView;
    //导航高度
    private int menuHeight;
    private int isFromListContainer;
    private String id;
    //搜索框
    private ActionbarSearchLayout groupbuy_search_ll;
    /**
     * Menu id under which the search layout is added to the action bar; onMenuClick matches on it
     * to open the search link.
     */
    protected final int SEARCHLINK_NAVABAR = 4641;
    //fragment列表
    private List<ModSpotStyle8SortFragment> fragmentList = new ArrayList<>();
    private ViewPager mViewPager;
    private Spot8SortPagerAdapter adapter;
    /**
     * Categories parsed from the latest response; the title-strip adapter reads it lazily for its
     * count and tab names.
     */
    private ArrayList<SpotTypeBean> columnContent;
    private MagicIndicator titleView;
    private int selectedColor;
    private ImageView icon_spot8_menu_list;
    private boolean getMemberGroup;

    public ModSpotStyle8Fragment() {
        super();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initActionBar() {
        //搜索框
        groupbuy_search_ll = new ActionbarSearchLayout(mContext);
        groupbuy_search_ll.setModuleData(module_data);
        actionBar.addMenu(SEARCHLINK_NAVABAR, groupbuy_search_ll, false);
        super.initActionBar();
        actionBar.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/firstNavbarBackground", ConfigureUtils.getMultiValue(ConfigureUtils.config_map,"attrs/navBarBackground","")));
        actionBar.setTitleColor(ConfigureUtils.getMultiColor(module_data, "attrs/firstTitleColor", ConfigureUtils.getMultiValue(ConfigureUtils.config_map,"attrs/navBarTitleColor","#ffffff")));
        if (groupbuy_search_ll != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) groupbuy_search_ll.getLayoutParams();
            // Uses a 15 dp right margin when the search layout is the only child of the right
            // layout and 5 dp when other menus sit beside it. The cast requires the search
            // layout's parameters to be LinearLayout ones.
            params.rightMargin = SizeUtils.dp2px(((LinearLayout) actionBar.getRightLayout()).getChildCount() == 1 ? 15 : 5);
            groupbuy_search_ll.setLayoutParams(params);
        }
    }


    @Override
    public void onMenuClick(int menuId, View view) {
        super.onMenuClick(menuId, view);
        if (menuId == SEARCHLINK_NAVABAR && groupbuy_search_ll != null) {
            Go2Util.goTo(mContext, "", groupbuy_search_ll.getLink(), "", null);
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        Bundle bundle = getArguments();
        // The menu height from the arguments is kept only for "more" modules; otherwise the
        // config's menuActualHeight is used, falling back to menuHeight and then to 0.
        menuHeight = getArguments().getInt(Constants.MENU_HEIGHT);
        if (!ConfigureUtils.isMoreModule(sign)) {
            menuHeight = ConfigureUtils.getMultiNum(ConfigureUtils.config_map,"attrs/menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.config_map,"attrs/menuHeight", 0));
        }
        id = bundle.getString("id");
        isFromListContainer = getArguments().getInt("isFromListContainer");
        mContentView = mLayoutInflater.inflate(R.layout.spot8_fragment_layout, null);
        // Bottom padding equal to the menu height keeps the pager content from sitting under the
        // bottom menu.
        mContentView.setPadding(0, 0, 0, Util.toDip(menuHeight));
        icon_spot8_menu_list=mContentView.findViewById(R.id.icon_spot8_menu_list);
        initBaseViews(mContentView);
        showProgressView(false, mContentView);
        // initViews must run before getAppModuleData, because the response callbacks use
        // mViewPager and mRlTitleView.
        initViews();
        getAppModuleData();
        checkDensity();
        return mContentView;
    }

    private void checkDensity() {
        // Chooses the guide by screen aspect ratio. For example, 2160/1080 = 2.0 is above 16/9
        // (about 1.778), so the "_1080_2160" key is used, while 1920/1080 equals 16/9 exactly and
        // takes the "_1080_1920" key.
        float rate = ((Variable.HEIGHT + 0.0f) / Variable.WIDTH);
        if (rate > (16 / 9f)) {
            GuideDialog.checkNeedGuide(sign, module_data, mContext, sign + "_guide_1080_2160");
        } else {
            GuideDialog.checkNeedGuide(sign, module_data, mContext, sign + "_guide_1080_1920");
        }
    }

    private void getAppModuleData() {
        final String url = ConfigureUtils.getUrl(api_data, "get_tuwenol_sort");
        // The cached copy is read before the request starts so the error listener can fall back to
        // it.
        final DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                // Only a non-null response replaces the cache; a null one goes to the single
                // default page without touching the cache.
                if (result != null) {
                    Util.save(fdb, DBListBean.class, result, url);
                    showContentView(false, mContentView);
                    adapterModuleData(result);
                } else {
                    showDefaultFragment();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String result) {
                // When offline, the last cached response is used if one exists; otherwise the
                // default page is shown.
                if (bean != null) {
                    ModSpotStyle8Fragment.this.adapterModuleData(bean.getData());
                    showContentView(false, mContentView);
                } else {
                    showDefaultFragment();
                }
            }
        });
    }

    /**
     * Rebuilds the page list from a response. With a null or empty category list, the strip is
     * hidden and one style-0 page is used. With exactly one category, the strip is hidden and that
     * category's style is used. With more, the strip is built and one page is made per category,
     * in order.
     */
    private void adapterModuleData(String result) {
        fragmentList.clear();
        this.columnContent = SpotJsonUtil.getSpot8SortList(result);
        //如果只有一个栏目,隐藏顶部条
        if (columnContent==null||columnContent.size()==0) {
            Util.setVisibility(mRlTitleView, View.GONE);
            ModSpotStyle8SortFragment fragment = ModSpotStyle8SortFragment.newInstance(sign,0);
            fragmentList.add(fragment);
        } else {
            if(columnContent.size()==1){
                Util.setVisibility(mRlTitleView, View.GONE);
                ModSpotStyle8SortFragment fragment = ModSpotStyle8SortFragment.newInstance(sign, columnContent.get(0).getStyle());
                fragmentList.add(fragment);
            }else{
                customActionBar();
                for (int i = 0, size = columnContent.size(); i < size; i++) {
                    ModSpotStyle8SortFragment fragment = ModSpotStyle8SortFragment.newInstance(sign, columnContent.get(i).getStyle());
                    fragmentList.add(fragment);
                }
            }
        }
        // The adapter is created once, on the child fragment manager, and is then given the new
        // list on later calls.
        if (adapter == null) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            adapter = new Spot8SortPagerAdapter(childFragmentManager, fragmentList);
            mViewPager.setAdapter(adapter);
        } else {
            adapter.setList(fragmentList);
        }
        // Restores the tab position held in the inherited index field.
        mViewPager.setCurrentItem(index);
    }

    /**
     * Fallback when no category data is available: hides the strip and adds one style-0 page.
     */
    private void showDefaultFragment() {
        showContentView(false, mContentView);
        Util.setVisibility(mRlTitleView, View.GONE);
        ModSpotStyle8SortFragment fragment = ModSpotStyle8SortFragment.newInstance(sign,0);
        fragmentList.add(fragment);
        if (adapter == null) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            adapter = new Spot8SortPagerAdapter(childFragmentManager, fragmentList);
            mViewPager.setAdapter(adapter);
        } else {
            adapter.setList(fragmentList);
        }
        mViewPager.setCurrentItem(index);
    }

    private void initViews() {
        mRlTitleView = mContentView.findViewById(R.id.rl_title_view);
        mViewPager = mContentView.findViewById(R.id.view_pager);
        // Theme colour from "attrs/colorScheme", with "#da4826" as the default.
        selectedColor = ConfigureUtils.getMultiColor(ConfigureUtils.config_map,"attrs/colorScheme", "#da4826");
    }

    /**
     * Builds the title strip; it is called only when there are at least two categories.
     */
    private void customActionBar() {
        titleView = new MagicIndicator(mContext);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards against a null list so the navigator can ask for its count before data
                // arrives.
                return columnContent == null ? 0 : columnContent.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView titleTextView = new ScaleTransitionPagerTitleView(context);
                titleTextView.setNormalColor(0xFF333333);
                titleTextView.setSelectedColor(0xFFda4826);
                titleTextView.setTextSize(14);
                // A maximum scale of 1.0 keeps the selected title the same size, so only its
                // colour marks the selection.
                titleTextView.setMaxScale(1.0F);
                titleTextView.setText(columnContent.get(index).getName());
                titleTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return titleTextView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null means no indicator is drawn under the titles.
                return null;
            }
        });
        titleView.setNavigator(commonNavigator);
        // Swipes on the pager are forwarded to the strip here, while taps on titles drive the
        // pager, so the two stay in step.
        setViewPagerListener();
        initCusActionBar();
    }

    protected void initCusActionBar() {
        // The strip spans the full screen width, is 35 dp high and is centred vertically in the
        // title container.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Variable.WIDTH, Util.toDip(35));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        titleView.setLayoutParams(layoutParams);
        // Clears the container first so rebuilding the strip replaces the old one instead of
        // stacking a second one.
        mRlTitleView.removeAllViews();
        mRlTitleView.addView(titleView);
    }

    private void setViewPagerListener() {
        // Forwards all three pager callbacks unchanged so the strip's scroll position and title
        // transitions follow the pager.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                titleView.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                titleView.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                titleView.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * Left empty, so this page does nothing for this callback.
     */
    @Override
    public void left2Right() {
    }

    @Override
    protected void dynamicChangeTab() {
        // After Variable.DYNAMIC_TAB_DELAY, moves the pager to the tab held in index; a zero index
        // leaves the current page as it is.
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (index != 0)
                    mViewPager.setCurrentItem(index);
            }
        }, Variable.DYNAMIC_TAB_DELAY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
