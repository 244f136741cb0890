/*
 * Two-tab container screen. getContentView reads the title colours and menu height from config,
 * fills the tab titles, builds a MagicIndicator title strip that initActionBar places in the
 * action bar, and sets up a two-page ViewPager. It then picks a guide image by screen aspect
 * ratio. The order of these steps matters: the navigator adapter reads columnContent,
 * initViewPager needs the viewPager found in initCustomActionBar, and menuHight must be set before
 * it is written into the child arguments. Swipes are forwarded to the indicator, and title taps
 * switch pages.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.tab.magicindicator.MagicIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import com.zenbefen.android.factory.widget.GuideDialog;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;

public class ModHarvestStyle2Fragment extends BaseSimpleFragment {
    private ViewPager viewPager;
    private MagicIndicator titleView;
    private int normalTitleColor;
    private int selectedTitleColor;
    /**
     * Stays 0 when the sign is a "more" module; otherwise it is taken from the app config and
     * passed to both tabs.
     */
    private int menuHight;

    /**
     * Both arrays have two slots, and index i in each matches tab position i.
     */
    private String columnContent[] = new String[2];
    private BaseSimpleFragment[] fragments = new BaseSimpleFragment[2];


    @Override
    protected View getContentView(LayoutInflater inflater) {
        mContentView = mLayoutInflater.inflate(R.layout.harvest_style2_main, null);
        initModuleData();
        initTabs();
        initCustomActionBar();
        initViewPager();
        checkDensity();
        return mContentView;
    }

    /**
     * 判断分辨率并显示对应引导图
     */
    private void checkDensity() {
        // Height/width ratio, e.g. 2160/1080 = 2.0 > 16/9 picks the 1080_2160 guide, while
        // 1920/1080 equals 16/9 exactly, is not greater, and picks the 1080_1920 guide.
        float screenRation = Variable.HEIGHT * 1f / Variable.WIDTH;
        if (screenRation > 16f / 9) {
            GuideDialog.checkNeedGuide(sign, module_data, mContext, sign + "_guide_1080_2160");
        } else {
            GuideDialog.checkNeedGuide(sign, module_data, mContext, sign + "_guide_1080_1920");
        }
    }


    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("");
        actionBar.setTitleView(titleView);
    }

    private void initModuleData() {
        normalTitleColor = ModuleData.getFirstTitleTextColor(module_data);
        selectedTitleColor = ModuleData.getFirstSelectedColor(module_data);
        if (!ConfigureUtils.isMoreModule(sign)) {
            // Prefers attrs/menuActualHeight, falls back to attrs/menuHeight, and uses 0 if
            // neither is set.
            menuHight = ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuActualHeight",
                    ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 0));
        }
    }

    private void initTabs() {
        columnContent[0] = ResourceUtils.getString(R.string.harvest_2_tab1);
        columnContent[1] = ResourceUtils.getString(R.string.harvest_2_tab2);
    }


    @Override
    protected void dynamicChangeTab() {
        super.dynamicChangeTab();
        // Calls onResume directly on the fragment of the page now shown, so only the visible tab
        // refreshes on a tab change.
        if (fragments.length > 1) {
            fragments[viewPager.getCurrentItem()].onResume();
        }
    }


    private void initCustomActionBar() {
        viewPager = mContentView.findViewById(R.id.viewpager);
        titleView = new MagicIndicator(mContext);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return columnContent == null ? 0 : columnContent.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setMaxScale(1f);//切换时放大效果
                titleView.setNormalColor(normalTitleColor);
                titleView.setSelectedColor(selectedTitleColor);
                titleView.setTextSize(14);
                titleView.setText(columnContent[index]);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final and captured per title, so each title jumps to its own
                        // page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }


            @Override
            public IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator indicator = new WrapPagerIndicator(mContext);
                indicator.setVerticalPadding(SizeUtils.dp2px(1));
                indicator.setHorizontalPadding(SizeUtils.dp2px(4));

                // The indicator is a filled shape behind the selected title, drawn in the normal
                // title colour.
                indicator.setFillColor(normalTitleColor);
                return indicator;
            }
        });

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        // The config value defaults to "0" (false); when a nav logo is shown, the strip is inset
        // 70dp on the left and 90dp (2 × 45dp) on the right.
        if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/shouldShowNavLogo", "0"))) {
            lp.setMargins(SizeUtils.dp2px(70), 0, 2* SizeUtils.dp2px(45), 0);
        }

        titleView.setLayoutParams(lp);
        titleView.setNavigator(commonNavigator);
        // Forwarding every pager event keeps the indicator's selection and scroll position in step
        // with swipes.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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

    private void initViewPager() {
        ModHarvestStyle2Tab1Fragment tab1Fragment = new ModHarvestStyle2Tab1Fragment();
        // Both tabs share this one Bundle with MENU_HEIGHT added; if the fragment already had
        // arguments, that same bundle is changed in place.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt(Constants.MENU_HEIGHT, menuHight);
        tab1Fragment.setArguments(bundle);

        ModHarvestStyle2Tab2Fragment tab2Fragment = new ModHarvestStyle2Tab2Fragment();
        tab2Fragment.setArguments(bundle);

        fragments[0] = tab1Fragment;
        fragments[1] = tab2Fragment;

        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // FragmentPagerAdapter can return a fragment the FragmentManager restored rather
                // than one from getItem; storing the instance keeps fragments[] pointing at the
                // live page for dynamicChangeTab.
                Object item = super.instantiateItem(container, position);
                if (item instanceof BaseSimpleFragment) {
                    fragments[position] = (BaseSimpleFragment) item;
                }
                return item;
            }
        });
    }

}
