/*
 * Shows a media picker with a video tab, an image tab, or both, each holding a
 * VideoSelectorFragment. onCreate reads the crop, ratio, export-size and duration limits from the
 * intent and copies them into every fragment's arguments. The tab strip and the ViewPager keep
 * each other in step. The activity listens on the event bus for the "edit"/"EDIT_FINISH" event and
 * then closes, returning the chosen path when the event carries one.
 */
package com.zenbefen.android.factory.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.SelectorPagerAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.fragment.VideoSelectorFragment;
import com.zenbefen.android.factory.media.MediaStorage;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoSelectorActivity extends BaseSimpleActivity {

    private CommonTabLayout commonTabLayout;
    private ViewPager viewPager;
    private List<String> tabTitles = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    private SelectorPagerAdapter selectorPagerAdapter;
    /**
     * Both flags are forwarded unchanged to each fragment under the keys "add" and
     * "IS_SHORT_VIDEO".
     */
    private boolean isAddVideo, isShortVideo;
    /**
     * Decides both the title and the tabs; only MediaStorage.TYPE_IMAGE and TYPE_VIDEO pick a
     * single tab.
     */
    private int showContent;

    private int ratioWidth, ratioHeight;
    private int exportWidth, exportHeight;
    private int durationMin, durationMax;

    /**
     * Opens the picker showing videos only, with no limits or ratio extras, so the defaults in
     * onCreate apply.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, VideoSelectorActivity.class);
        intent.putExtra("SHOW_CONTENT", MediaStorage.TYPE_VIDEO);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views are built and unregistered in onDestroy, so EDIT_FINISH
        // events reach this screen for its whole life.
        EventUtil.getInstance().register(this);

        setContentView(R.layout.simple_local_video_layout);

        Intent intent = getIntent();
        // With no intent, the fields keep Java defaults, so the ratio becomes 0:0 instead of the
        // 1:1 that the extra defaults give.
        if(intent != null){
            isAddVideo = intent.getBooleanExtra("ADD_MEDIA", false);    //裁剪是否需要添加视频
            isShortVideo = intent.getBooleanExtra("IS_SHORT_VIDEO", false);    //是否短视频裁剪
            showContent = intent.getIntExtra("SHOW_CONTENT", 102);  //要显示的内容
            ratioWidth = intent.getIntExtra("RATIO_W", 1);
            ratioHeight = intent.getIntExtra("RATIO_H", 1);
            exportWidth = intent.getIntExtra("EXPORT_W", 0);
            exportHeight = intent.getIntExtra("EXPORT_H", 0);
            durationMin = intent.getIntExtra("DURATION_MIN", 0);
            durationMax = intent.getIntExtra("DURATION_MAX", 0);
            // Any value other than the two known types gets the generic title and, in
            // initFragment, both tabs.
            if(showContent == MediaStorage.TYPE_IMAGE){
                actionBar.setTitle("选择图片");
            }else if(showContent == MediaStorage.TYPE_VIDEO){
                actionBar.setTitle("选择视频");
            }else{
                actionBar.setTitle("请选择内容");

            }
        }

        initViews();
        initFragment();
        setListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }

    private void initViews() {
        commonTabLayout = findViewById(R.id.common_tab);
        viewPager = findViewById(R.id.view_pager);
    }

    /**
     * 初始化fragment
     */
    private void initFragment(){
        //目前就两个
        VideoSelectorFragment fragment;
        // The number of titles set here decides how many fragments and tab entries the loop below
        // builds.
        if(showContent == MediaStorage.TYPE_VIDEO){
            tabTitles.add("视频");

        }else if(showContent == MediaStorage.TYPE_IMAGE){
            tabTitles.add("图片");

        }else{
            tabTitles.add("视频");
            tabTitles.add("图片");
        }
        int size = tabTitles.size();
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            Bundle bundle = new Bundle();
            // With a single tab the strip is hidden, and the fragment gets showContent as its tag;
            // with two, index 0 is video and index 1 is image.
            if(size == 1){
                bundle.putInt("tag", showContent);

                ResourceUtils.setVisibility(commonTabLayout, View.GONE);

            }else {
                if(i == 0){
                    bundle.putInt("tag", MediaStorage.TYPE_VIDEO);  //视频
                }else{
                    bundle.putInt("tag", MediaStorage.TYPE_IMAGE);  //图片
                }
            }
            // Every fragment gets the same limits; only the "tag" differs between tabs.
            bundle.putBoolean("add", isAddVideo);
            bundle.putBoolean("IS_SHORT_VIDEO", isShortVideo);  //是否短视频裁剪
            bundle.putInt("RATIO_W", ratioWidth);  //比例：宽
            bundle.putInt("RATIO_H", ratioHeight);  //比例：高
            bundle.putInt("EXPORT_W", exportWidth);  //导出：宽
            bundle.putInt("EXPORT_H", exportHeight);  //导出：高
            bundle.putInt("DURATION_MIN", durationMin);  //长度限制：最小
            bundle.putInt("DURATION_MAX", durationMax);  //长度限制：最大
            fragment = VideoSelectorFragment.newInstance(bundle);
            fragmentList.add(fragment);

            // Captured as final so each anonymous tab entry returns the title at its own position;
            // icons are 0, so tabs show text only.
            final int index = i;
            CustomTabEntity tabEntity = new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return tabTitles.get(index);
                }

                @Override
                public int getTabSelectedIcon() {
                    return 0;
                }

                @Override
                public int getTabUnselectedIcon() {
                    return 0;
                }
            };
            mTabEntities.add(tabEntity);
        }

        commonTabLayout.setTabData(mTabEntities);
        // The tab entries and fragmentList are built in the same loop, so tab position i always
        // matches page i.
        selectorPagerAdapter = new SelectorPagerAdapter(getSupportFragmentManager(), mTabEntities, fragmentList);
        viewPager.setAdapter(selectorPagerAdapter);
        commonTabLayout.setCurrentTab(0);
    }

    private void setListener() {
        // Tab taps move the pager, and swipes move the tab indicator, so the two stay aligned.
        commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageSelected(int position) {
                commonTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });

        viewPager.setCurrentItem(0);
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        actionBar.setBackgroundColor(getResources().getColor(R.color.hoge_color_button_bg));
        actionBar.setTitleColor(Color.WHITE);
        actionBar.setDividerVisible(false);
        actionBar.setBackView(R.drawable.nav_back_selector_white);
    }

    @Override
    public void onEventMainThread(EventBean eventBean) {
        super.onEventMainThread(eventBean);
        if(eventBean == null){
            return;
        }
        // Only the edit module's finish event closes this screen; other events fall through after
        // the base class has handled them.
        if(TextUtils.equals(eventBean.sign, "edit") && TextUtils.equals(eventBean.action, "EDIT_FINISH")){
            // A null payload closes the picker without setting a result, so the caller sees
            // RESULT_CANCELED.
            if(eventBean.object == null){
                finish();
            }else if(eventBean.object instanceof String){   //视频路径
                Intent intent = new Intent();
                intent.putExtra("IMAGE_PATH", (String) eventBean.object);
                // The same path goes under both keys, so callers reading either the image or the
                // video key get it; payloads of other types are ignored and the picker stays open.
                intent.putExtra("VIDEO_PATH", (String) eventBean.object);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void left2Right() {

    }
}
