/*
 * setData is the entry point and needs slideView already inflated by the subclass, since
 * initBaseView finds the pager in it. It reads the module's look, builds one ImageView per padded
 * entry and sets the adapter. When padded, it starts on page 1. It registers a listener that
 * refreshes the style's title on each selection and, once scrolling stops, jumps from a padding
 * page to its real twin. The timer and manual swipes share that jump. Subclasses fill the three
 * hooks and use getRealPosition to turn pages into items.
 */
package com.zenbefen.android.factory.comp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.adapter.MyPagerAdapter;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.SliderDataBean;
import com.zenbefen.android.factory.ui.views.viewpager.SlideViewPager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A looping picture slider: with more than one item the pages are [last, items..., first] (views, sliderDatas and
 * titles alike), so paging past either end shows the neighbour and then jumps to its real page. It pages on by
 * itself every attrs/CompSlider/interval ms; a tap opens the item's outlink. Each style inflates its own slideView
 * (holding the pager #slider_viewpager and, if it has one, the title block #slider_title_layout) and draws its
 * titles and page dots (initTitleLayout, initPageIndicator, changPinctureText).
 */
public abstract class CompSliderBaseView extends RelativeLayout {
    protected Map<String, String> module_data;
    protected View slideView;
    protected SlideViewPager viewPager;
    protected LinearLayout titlelayout;
    protected List<SliderDataBean> sliderDatas;
    protected List<String> titles;
    protected List<View> views;
    /**
     * The number of real items, not pages; with padding there are mCount+2 pages.
     */
    protected int mCount;
    protected int width, height;
    protected int title_textColor;
    protected float title_font_size;
    protected int indicatorStyle;
    protected boolean isFontBold, showTitle, isShowtitleBackground;
    protected String title_show_status;
    protected int adTextFontSize, adTextColor, adBackgroundCorner, adBackgroundColor;
    /**
     * The auto-paging delay in ms, read in initModuleData.
     */
    private int interval;
    /**
     * Runs on the main looper, so nextPage touches the pager on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            // Slides to the next page; reaching the last padding page triggers the jump back
            // through the scroll-state listener.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            // Reposts itself, so it keeps running until setPageStop or setPageStart removes it.
            handler.postDelayed(this, interval);
        }
    };

    public CompSliderBaseView(Context context) {
        super(context);
    }

    /** Shows the items with the module's look. */
    public void setData(Map<String, String> module_data, List<SliderDataBean> items) {
        this.module_data = module_data;
        initModuleData();
        initBaseView();
        // An empty list gives mCount 0: no padding, no pages and no auto-paging.
        mCount = items.size();
        sliderDatas = new ArrayList<>(items);
        // With padding, items A, B and C become C, A, B, C, A on pages 0..4; page 1 is A and page
        // 4 is a second A.
        if (mCount > 1) {
            sliderDatas.add(0, items.get(mCount - 1));
            sliderDatas.add(items.get(0));
        }
        titles = new ArrayList<>();
        views = new ArrayList<>();
        // Builds one view and title per padded entry, so titles, views and pager pages share one
        // index.
        for (final SliderDataBean item : sliderDatas) {
            titles.add(item.getTitle());
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Images are requested at the slider size worked out in initModuleData, which
            // therefore has to run first.
            ImageLoaderUtil.loadingImg(getContext(), item.getIndexpic(), image, ImageLoaderUtil.loading_400, width, height);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each view captures its own item, so a padding page opens the same outlink as
                    // its real twin.
                    Go2Util.goTo(getContext(), "", item.getOutlink(), "", null);
                }
            });
            views.add(image);
        }
        viewPager.setAdapter(new MyPagerAdapter(views));
        if (mCount > 1) {
            // false means no animation, so the first real item shows at once instead of sliding in
            // from the padding page.
            viewPager.setCurrentItem(1, false);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                changPinctureText();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Jumps only when scrolling is idle, so the swap to the identical twin comes after
                // the slide ends. With A, B and C, page 0 (C) jumps to 3 and page 4 (A) jumps to
                // 1.
                if (state == ViewPager.SCROLL_STATE_IDLE && mCount > 1 && viewPager.getCurrentItem() == 0) {
                    viewPager.setCurrentItem(mCount, false);
                } else if (state == ViewPager.SCROLL_STATE_IDLE && mCount > 1 && viewPager.getCurrentItem() == mCount + 1) {
                    viewPager.setCurrentItem(1, false);
                }
            }
        });
        // The hooks run after the adapter is set, so subclasses can read views, titles and the
        // current page.
        initTitleLayout();
        initPageIndicator();
        changPinctureText();
        // Starts auto-paging and replaces any earlier schedule.
        setPageStart(getContext());
    }

    public void initModuleData() {
        title_textColor = ConfigureUtils.getMultiColor(module_data, "attrs/CompSlider/title_textColor", "#ffffff");
        title_font_size = ConfigureUtils.getMultiFloatNum(module_data, "attrs/CompSlider/title_font_size", 16);
        indicatorStyle = ConfigureUtils.getMultiNum(module_data, "attrs/CompSlider/indicatorStyle", 0);
        isFontBold = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/isFontBold", "0"));
        showTitle = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/showTitle", "1"));
        isShowtitleBackground = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/isShowtitleBackground", "1"));
        title_show_status = ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/title_show_status", "");
        adTextFontSize = ConfigureUtils.getMultiNum(module_data, "attrs/CompSlider/adTextFontSize", 10);
        adTextColor = ConfigureUtils.getMultiColor(module_data, "attrs/CompSlider/adTextColor", "#ffffff");
        // The corner is given in dp and converted to pixels here; the other sizes are kept as
        // read.
        adBackgroundCorner = SizeUtils.dp2px(ConfigureUtils.getMultiNum(module_data, "attrs/CompSlider/adBackgroundCorner", 2));
        adBackgroundColor = ConfigureUtils.getMultiColor(module_data, "attrs/CompSlider/adBackgroundColor", "#80000000");
        // By default the slider turns a page every 4000 ms.
        interval = ConfigureUtils.getMultiNum(module_data, "attrs/CompSlider/interval", 4000);
        width = Variable.WIDTH;
        // The height defaults to 0.5625 of the screen width, which is 16:9: a width of 1080 gives
        // (int) 607.5 = 607.
        height = (int) (width * ConfigureUtils.getMultiFloatNum(module_data, "attrs/CompSlider/heightScale", 0.5625f));
    }

    /** Finds the pager (and title block) in the style's slideView and gives the pager the slider's size. */
    public void initBaseView() {
        viewPager = slideView.findViewById(R.id.slider_viewpager);
        // findViewById returns null when the style's layout has no title block, so titlelayout may
        // be null.
        titlelayout = slideView.findViewById(R.id.slider_title_layout);
        viewPager.getLayoutParams().height = height;
    }

    public void initTitleLayout() {
    }

    public void initPageIndicator() {
    }

    /** The page changed: the style shows its title and dot. */
    public void changPinctureText() {
    }

    /** The item shown, 0..mCount-1. */
    public int getRealPosition() {
        // A single item or none has no padding, so page 0 is item 0.
        if (mCount <= 1) {
            return 0;
        }
        int current = viewPager.getCurrentItem();
        // Maps pages back to items: with 3 items, page 0 gives 2, page 4 gives 0, and pages 1..3
        // give 0..2.
        return current == 0 ? mCount - 1 : current == mCount + 1 ? 0 : current - 1;
    }

    public void setPageStart(Context context) {
        // Removes first, so repeated calls never stack two timers.
        handler.removeCallbacks(nextPage);
        // A slider with one item or none never pages by itself.
        if (mCount > 1) {
            handler.postDelayed(nextPage, interval);
        }
    }

    public void setPageStop() {
        // Stops auto-paging; setPageStart resumes it with a full interval.
        handler.removeCallbacks(nextPage);
    }
}
