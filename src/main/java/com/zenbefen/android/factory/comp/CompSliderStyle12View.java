/*
 * A slider style that shows each page with a two-line fading title, an optional live tag and a row
 * of dot indicators, all inside its own inflated layout. initModuleData reads colors, sizes and
 * flags from module_data into fields that later methods read, so it has to run before the views
 * are built. initBaseView inflates the layout, finds the child views, pauses paging while a finger
 * is down and sets up the title switcher. initPageIndicator builds the dots, and on each page
 * change changPinctureText updates the title, the live icon and the highlighted dot from the
 * current position.
 */
package com.zenbefen.android.factory.comp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.SliderDataBean;
import com.zenbefen.android.factory.ui.views.viewpager.SlideViewPager;
import com.zenbefen.android.factory.util.ColorUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.comp.slider.SliderIndicatorDrawable;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class CompSliderStyle12View extends CompSliderBaseView {

    private ViewGroup indicator_layout;
    private TextSwitcher titleView;
    private int indicator_bottom, title_bottom;
    private LinearLayout titlelayout;
    private ImageView slide_live_icon;
    private boolean is_show_title_icon;
    private String title_bg_color;
    /**
     * Dots in page order, rebuilt by initPageIndicator; index i is the dot for real position i,
     * which changeIndicatorId relies on.
     */
    private ArrayList<ImageView> mPointViews = new ArrayList<>();
    /**
     * Index 0 is the unselected dot and index 1 the selected one; entries may be Integer resource
     * ids or Drawables, and both kinds are handled where they are applied.
     */
    private Object[] page_indicatorId;
    /**
     * When true, changeIndicatorId hides the whole dot row on every page change.
     */
    private boolean pageControl_hidden;
    private String offColor;//没选中时的颜色
    private String onColor;//选中时的颜色
    private int indicatorDiameter; //小圆点直径
    private int indicator_select_Diameter; //选中时额外增加的尺寸
    private int indicatorSpace; //圆点两侧边距

    public static CompSliderStyle12View getInstance(Context context) {
        return new CompSliderStyle12View(context);
    }

    public CompSliderStyle12View(Context context) {
        super(context);
    }

    @Override
    public void initModuleData() {
        super.initModuleData();
        offColor = ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/offColor", "#ffffff");
        onColor = ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/onColor", "#ef4850");
        title_textColor = ConfigureUtils.getMultiColor(module_data, "attrs/CompSlider/title_textColor", "#ffffff");
        // Configured sizes are in dp and are turned into pixels here, so every size field below
        // holds pixels.
        indicatorDiameter = SizeUtils.dp2px(ConfigureUtils.getMultiFloatNum(module_data, "attrs/CompSlider/indicatorDiameter", 5));
        indicator_select_Diameter = SizeUtils.dp2px(ConfigureUtils.getMultiFloatNum(module_data, "attrs/CompSlider/indicator_select_Diameter", 0));
        // The spacing is halved because it is applied as both a left and a right margin; for
        // example, 8dp gives 4dp per side, so neighbouring dots end up 8dp apart.
        indicatorSpace = SizeUtils.dp2px(ConfigureUtils.getMultiFloatNum(module_data, "attrs/CompSlider/indicatorSpace", 8)) / 2;

        indicator_bottom = SizeUtils.dp2px(ConfigureUtils.getMultiFloatNum(module_data, "attrs/CompSlider/indicator_bottom", 5));
        title_bottom = SizeUtils.dp2px(ConfigureUtils.getMultiFloatNum(module_data, "attrs/CompSlider/title_bottom", 10));
        pageControl_hidden = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/pageControl_hidden", "1"));
        title_bg_color = ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/title_bg_color", "");
        // Built after the colors are read; Color.parseColor throws IllegalArgumentException if a
        // configured color string cannot be parsed.
        page_indicatorId = new Object[]{
                SliderIndicatorDrawable.getDotDrawable(Color.parseColor(offColor)),
                SliderIndicatorDrawable.getDotDrawable(Color.parseColor(onColor))
        };

        is_show_title_icon = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/is_show_title_icon"
                , "0"));
    }

    @Override
    public void initBaseView() {
        // Assigned before super.initBaseView() so the base call runs with this style's layout
        // already in slideView.
        slideView = LayoutInflater.from(getContext()).inflate(R.layout.silder_image_view_12, null);
        super.initBaseView();
        titlelayout = (LinearLayout) slideView.findViewById(R.id.slider_title_layout12);
        titleView = (TextSwitcher) slideView.findViewById(R.id.slider_title);
        indicator_layout = (ViewGroup) slideView.findViewById(R.id.indicator_layout);
        slide_live_icon = (ImageView) slideView.findViewById(R.id.slide_live_icon);
        ((LinearLayout.LayoutParams) titleView.getLayoutParams()).bottomMargin = title_bottom;
        addView(slideView);

        // A touch down stops automatic paging and lifting the finger restarts it, so the page does
        // not move under the user's finger.
        viewPager.setOnDispatchTouchEventListener(new SlideViewPager.OnDispatchTouchEventListener() {
            @Override
            public void onTouchDown() {
                setPageStop();
            }

            @Override
            public void onTouchUp() {
                setPageStart(getContext());
            }
        });
        initTextSwitcher();
    }

    public void initTextSwitcher() {
        // Returns early if the layout has no slider_title view.
        if (titleView == null) {
            return;
        }

        final FrameLayout.LayoutParams title_tvpar = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // TextSwitcher calls makeView as soon as the factory is set, so title_textColor and
        // title_font_size must already hold their values when this method runs.
        this.titleView.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
                TextView tv = Util.getNewTextView(getContext());
                tv.setLines(2);
                tv.setTextColor(title_textColor);
                tv.setTextSize(title_font_size);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setLayoutParams(title_tvpar);
                return tv;
            }
        });
        // Each later setText on the switcher fades the old title out and the new one in.
        Animation lInAnim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        Animation lOutAnim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        this.titleView.setInAnimation(lInAnim);
        this.titleView.setOutAnimation(lOutAnim);
    }

    @Override
    public void initTitleLayout() {
        super.initTitleLayout();
        // Title visibility is only changed when there is slider data or a title list; with
        // neither, the layout keeps its default.
        if ((sliderDatas != null && sliderDatas.size() > 0) || (titles != null && titles.size() > 0)) {
            if (this.showTitle) {
                Util.setVisibility(titleView, View.VISIBLE);
                titlelayout.setGravity(Gravity.BOTTOM);
                // The background needs both the flag and a configured color; the empty default
                // skips it.
                if (isShowtitleBackground && !TextUtils.isEmpty(title_bg_color)) {
                    titlelayout.setBackgroundColor(ColorUtil.getColor(title_bg_color));
                }
            } else {
                Util.setVisibility(titleView, View.GONE);
            }
        }
        ((LinearLayout.LayoutParams) indicator_layout.getLayoutParams()).bottomMargin = indicator_bottom;
        // A status of "1" hides the dots, a status of "0" hides the title, and any other value
        // leaves both as set above.
        if (TextUtils.equals(title_show_status, "1")) {
            Util.setVisibility(indicator_layout, View.GONE);
        }
        if (TextUtils.equals(title_show_status, "0")) {
            Util.setVisibility(titleView, View.GONE);
        }
    }

    @Override
    public void initPageIndicator() {

        if (indicator_layout == null) {
            return;
        }

        indicator_layout.removeAllViews();
        mPointViews.clear();

        if (views == null) {
            return;
        }

        // One dot for every entry of views except two; for example, 5 views give 3 dots, and 2 or
        // fewer give none.
        for (int i = 0; i < views.size() - 2; i++) {
            ImageView point_iv = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(indicatorDiameter, indicatorDiameter);

            layoutParams.setMargins(indicatorSpace, 0, indicatorSpace, 0);
            Object object = null;
            // The first dot starts selected and is enlarged by indicator_select_Diameter; with the
            // defaults that is 5dp + 0dp, a 5dp square.
            if (mPointViews.isEmpty()) {
                object = page_indicatorId[1];
                layoutParams.width = layoutParams.height = indicatorDiameter + indicator_select_Diameter;
            } else {
                object = page_indicatorId[0];
            }
            // Integer ids become the image source and Drawables become the background, matching
            // the two kinds page_indicatorId can hold.
            if (object instanceof Integer) {
                point_iv.setImageResource((int) object);
            } else if (object instanceof Drawable) {
                point_iv.setBackgroundDrawable((Drawable) object);
            }
            mPointViews.add(point_iv);
            indicator_layout.addView(point_iv, layoutParams);
        }
    }

    @Override
    public void changPinctureText() {
        super.changPinctureText();
        // The real position picks the entry in the title list and the highlighted dot, while the
        // sliderDatas branch below indexes by the pager's raw current item.
        int currentItem = getRealPosition();
        if (sliderDatas != null && sliderDatas.size() > 0 && showTitle) {
            // The live icon appears only when the flag is on and the current item's is_live is
            // "1"; otherwise it is hidden.
            if (is_show_title_icon && TextUtils.equals("1", sliderDatas.get(viewPager.getCurrentItem()).getIs_live())) {
                Util.setVisibility(slide_live_icon, View.VISIBLE);
            } else {
                Util.setVisibility(slide_live_icon, View.GONE);
            }
            // If the pager index is outside sliderDatas, the title is left as it was.
            if (sliderDatas != null && viewPager.getCurrentItem() < sliderDatas.size()) {
                SliderDataBean sliderDataBean = sliderDatas.get(viewPager.getCurrentItem());
                if (sliderDataBean != null) {
                    titleView.setText(geTitle(sliderDataBean.getTitle(),
                            TextUtils.equals("1", sliderDataBean.getIs_live())));
                }
            }
        } else if (titles != null && titleView != null && showTitle) {

            // Works on a copy so that removing an entry does not alter titles.
            List<String> mTitles = new ArrayList<>();
            mTitles.addAll(titles);

            // With more than one page, the first title is dropped so that the list lines up with
            // real positions; real position 0 then reads what was titles[1].
            if (mCount > 1) {
                mTitles.remove(0);
            }
            String title = mTitles.get(currentItem);
            titleView.setText(geTitle(title, false));
        }
        // A single page needs no indicator, so the row is hidden and no dot is updated.
        if (mCount <= 1) {
            Util.setVisibility(indicator_layout, View.GONE);
        } else {
            changeIndicatorId(currentItem);
        }
    }

    private void changeIndicatorId(int current) {
        // Visibility is applied again on every change because initTitleLayout and the single-page
        // case may have hidden the row.
        Util.setVisibility(indicator_layout, pageControl_hidden ? View.GONE : View.VISIBLE);
        for (int i = 0; i < mPointViews.size(); i++) {
            if (page_indicatorId[1] instanceof Drawable) {
                // The selected dot is widened but keeps its height, giving a pill shape; for
                // example, a 5dp diameter with 3dp extra gives 8dp by 5dp.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mPointViews.get(current).getLayoutParams();
                layoutParams.width = indicatorDiameter + indicator_select_Diameter;
                layoutParams.height = indicatorDiameter;
                mPointViews.get(current).setBackgroundDrawable((Drawable) page_indicatorId[1]);
                mPointViews.get(current).setLayoutParams(layoutParams);
            }
            // The current dot was already styled above; every other dot is reset to an unselected
            // square of indicatorDiameter.
            if (current == i) {
                continue;
            }
            if (page_indicatorId[0] instanceof Drawable) {
                mPointViews.get(i).setBackgroundDrawable((Drawable) page_indicatorId[0]);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mPointViews.get(i).getLayoutParams();
                layoutParams.width = layoutParams.height = indicatorDiameter;
                mPointViews.get(i).setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Returns the title unchanged unless the live tag applies. In that case the first character is
     * drawn as a 23dp by 12dp tag image; an empty title gets no tag.
     */
    private SpannableString geTitle(String title, boolean is_live) {

        SpannableString rt = new SpannableString(title);
        if (is_show_title_icon && is_live && rt.length() > 0) {
            Drawable drawable = getResources().getDrawable(R.drawable.slide_live_title_tag);
            drawable.setBounds(0, 0, SizeUtils.dp2px(23), SizeUtils.dp2px(12));
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            rt.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return rt;
    }
}
