/*
 * Hosts the video edit screen: an action bar with a create button above a two-page ViewPager
 * holding the uploaded list and the uploading list, with a MagicIndicator tab bar over it.
 * getContentView inflates the layout once and keeps it in mContentView. initViews looks up the
 * title container and pager, then initSortView builds the tab titles, the tab bar and the pages.
 * Tab clicks set the pager page and the pager's page listener drives the indicator, so both stay
 * in step whichever one the user touches. The create button opens the "VideoEditCreate" detail
 * screen for the same sign.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.ModVideoEditPagerAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.tab.magicindicator.MagicIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频编辑
 */
public class ModVideoEditStyle1Fragment extends BaseSimpleFragment {
	/**
	 * Menu id given to addMenu and matched in onMenuClick to recognise the create button.
	 */
	public static final int CREATE_PARAMS = 0xFF02;
    private List<BaseSimpleFragment> fragmentList = new ArrayList<>();
    private RelativeLayout mRlTitleView;
	private MagicIndicator titleView;
	private ViewPager mViewPager;
    private ModVideoEditPagerAdapter adapter;
    private ArrayList<String> columnContent;
	private int selectedColor;
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.video_title));
		ImageView end_iv = new ImageView(mContext);
		end_iv.setImageResource(R.drawable.navibar_new);
		end_iv.setPadding(Util.dip2px(13), Util.dip2px(13), Util.dip2px(13), Util.dip2px(13));
		actionBar.addMenu(CREATE_PARAMS, end_iv);
	}
    @Override
	protected View getContentView(LayoutInflater arg0) {
		// The tab and indicator colour comes from the configured "attrs/colorScheme" entry,
		// falling back to "#7BA4F9"; it is read before the tab bar is built because the title and
		// indicator factories use it.
		selectedColor = ConfigureUtils.getMultiColor(ConfigureUtils.config_map,"attrs/colorScheme","#7BA4F9");
		mActivity.getWindow().setBackgroundDrawable(null);
		// The view is built only once; later calls reuse it and only detach it from its old
		// parent, since Android will not add a view that already has one.
		if (mContentView == null) {
			mContentView = mLayoutInflater.inflate(R.layout.videostyle1_fragment_layout, null);
			initBaseViews(mContentView);
			showProgressView(false, mContentView);
			initViews();
		}
		ViewGroup parent = (ViewGroup) mContentView.getParent();
		if (parent != null) {
			parent.removeView(mContentView);
		}
		return mContentView;
	}
	@Override
	public void onMenuClick(int mid, View v) {
		super.onMenuClick(mid, v);
		// The create id opens the create screen; other ids go to the base class handler.
		if (CREATE_PARAMS == mid) {
			Go2Util.startDetailActivity(mContext, sign,"VideoEditCreate",null,null);
		} else {
			super.onMenuClick(mid, v);
		}
	}
	private void initViews() {
		// Both views must be found before initSortView, because the tab bar code adds views to
		// mRlTitleView and a listener to mViewPager.
		mRlTitleView = mContentView.findViewById(R.id.rl_title_view);
		mViewPager = mContentView.findViewById(R.id.view_pager);
        initSortView();
		showContentView(false, mContentView);
	}
    /**
     * 自定义排序展示
     */
    private void initSortView() {
		// columnContent and fragmentList must keep the same size and order: tab title N selects
		// pager page N: uploaded, then uploading.
		columnContent = new ArrayList<>();
		columnContent.add(ResourceUtils.getString(R.string.video_column0));
		columnContent.add(ResourceUtils.getString(R.string.video_column1));
        // customActionBar runs after columnContent is filled because its title factory reads
        // titles from that list by index.
        customActionBar();
        // Cleared first, so repeated calls still leave exactly two pages matching the two titles.
        fragmentList.clear();
        ModVideoEditStyle1AlreadyUploadedFragment fragment = ModVideoEditStyle1AlreadyUploadedFragment.newInstance(sign);
        fragmentList.add(fragment);
        fragmentList.add(ModVideoEditStyle1UploadingFragment.newInstance(sign));
        // The pager adapter is created once on the child fragment manager; later calls only hand
        // it the new page list.
        if (adapter == null) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            adapter = new ModVideoEditPagerAdapter(childFragmentManager, fragmentList);
            mViewPager.setAdapter(adapter);
        } else {
            adapter.setList(fragmentList);
        }
        // index from the base class picks the starting page: 0 shows the uploaded list, 1 the
        // uploading list.
        mViewPager.setCurrentItem(index);
    }
    protected void initCusActionBar() {
        // The tab bar spans Variable.WIDTH, is Util.toDip(35) high and is centred vertically in
        // its container.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(Variable.WIDTH, Util.toDip(35));
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        titleView.setLayoutParams(titleParams);
        // Old tab bars are removed first, so a rebuild does not stack a second one.
        mRlTitleView.removeAllViews();
        mRlTitleView.addView(titleView);
        // The tab bar switches between the two columns.
        mRlTitleView.setVisibility(View.VISIBLE);
    }
    private void customActionBar() {
        titleView = new MagicIndicator(mContext);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null title list yields no tabs.
                return columnContent == null ? 0 : columnContent.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView clipPagerTitleView = new ScaleTransitionPagerTitleView(context);
                clipPagerTitleView.setNormalColor(0xff8190a7);
                clipPagerTitleView.setSelectedColor(selectedColor);
                clipPagerTitleView.setTextSize(15);
                clipPagerTitleView.setMaxScale(1.0f);
                clipPagerTitleView.setText(columnContent.get(index));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(mContext);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(selectedColor);
                indicator.setLineWidth(Util.dip2px(45));
                indicator.setLineHeight(Util.dip2px(2));
                return indicator;
            }
        });
        titleView.setNavigator(commonNavigator);
        // The pager listener is added here, after titleView is created, because its callbacks call
        // into titleView.
        setViewPagerListener();
        initCusActionBar();
    }
    private void setViewPagerListener() {
        // Forwards every scroll, selection and scroll-state change to the indicator, so the
        // highlight follows swipes as well as clicks.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                titleView.onPageScrolled(i, v, i1);
            }

            @Override
            public void onPageSelected(int i) {
                titleView.onPageSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                titleView.onPageScrollStateChanged(i);
            }
        });
    }


    /**
	 * 动态修改tab
	 */
	@Override
	protected void dynamicChangeTab() {
		// Runs after Variable.DYNAMIC_TAB_DELAY on the handler from Util.getHandler; index 0 is
		// skipped because the pager already starts on page 0 unless moved.
		Util.getHandler(mContext).postDelayed(new Runnable() {
			@Override
			public void run() {
				if(index!=0){
					mViewPager.setCurrentItem(index);
				}
			}
		}, Variable.DYNAMIC_TAB_DELAY);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void left2Right() {

	}

}
