/*
 * Builds a banner slider whose image pager carries a title switcher, a two-line brief switcher, an
 * ad marker and a row of page dots. initModuleData reads the sizes, colors and dot style from
 * module_data, and initBaseView inflates the layout, places the title area relative to the dots
 * and sets up the text switchers. initTitleLayout then sizes the title area and aligns the dots,
 * and initPageIndicator builds one dot per page. changPinctureText runs on each page change to
 * refresh the texts and restyle the dots, using the dot sizes and the unselected/selected pair
 * prepared in initModuleData.
 */
package com.zenbefen.android.factory.comp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.SliderDataBean;
import com.zenbefen.android.factory.ui.views.viewpager.SlideViewPager;
import com.zenbefen.android.factory.util.ColorUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewBase;
import com.zenbefen.android.factory.views.comp.slider.SliderIndicatorDrawable;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.ShapeUtil;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class CompSliderStyle15View extends CompSliderBaseView {
    private View slider15_top_shake;
    private View slider15_bottom_shake;
    private TextSwitcher slider15_brief;
    private View slider15_brief_line;
    private TextSwitcher titleView;
    private TextView mark_ad_tv;
    private RelativeLayout slider_title_rl;
    /**
     * Pixel size of an unselected dot, converted from dp; style 2 also uses it as the height of
     * the selected dot.
     */
    private int indicatorDiameter; //指示器直径
    /**
     * Extra pixels added to the selected dot's size; the default 0 makes the selected dot the same
     * size as the others.
     */
    private int indicator_select_Diameter; //指示器选中直径
    /**
     * Holds half the configured gap, since it is applied to both the left and right margin of
     * every dot.
     */
    private int indicatorSpace;//指示器间距
    private String onColor;
    private String offColor;
    private boolean pageControl_hidden;
    private String indicator_alignment; //指示器位置 0.右 1.中 2.左
    private int indicator_bottom;
    private LinearLayout indicator_layout;
    /**
     * Two entries: index 0 is the unselected look and index 1 the selected look. Each is either an
     * Integer drawable resource or a Drawable instance, depending on indicatorStyle.
     */
    private Object[] page_indicatorId;
    /**
     * One ImageView per dot, in page order, so a real page position indexes its dot directly.
     */
    private ArrayList<ImageView> mPointViews = new ArrayList<>();
    private String title_bg_color;
    private int slider_horizontal_margin;
    private int slider_vertical_margin;
    /**
     * Written by the switcher factories during initTextSwitcher and read by initTitleLayout to
     * size the title area when a title background color is set.
     */
    private int measuredHeight;

    public CompSliderStyle15View(Context context) {
        super(context);
    }

    public static CompSliderStyle15View getInstance(Context context) {
        return new CompSliderStyle15View(context);
    }

    @Override
    public void initModuleData() {
        super.initModuleData();
        offColor = ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/offColor", "#ffffff");
        onColor = ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/onColor", "#ef4850");
        indicatorDiameter = SizeUtils.dp2px(ConfigureUtils.getMultiFloatNum(module_data, "attrs/CompSlider/indicatorDiameter",
                5));
        indicator_select_Diameter = SizeUtils.dp2px(ConfigureUtils.getMultiFloatNum(module_data, "attrs/CompSlider/indicator_select_Diameter",
                0));
        indicatorSpace = SizeUtils.dp2px(ConfigureUtils.getMultiFloatNum(module_data, "attrs/CompSlider/indicatorSpace",
                8)) / 2;
        indicator_bottom = SizeUtils.dp2px(ConfigureUtils.getMultiFloatNum(module_data, "attrs/CompSlider/indicator_bottom", 5));
        pageControl_hidden = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/pageControl_hidden", "1"));
        indicator_alignment = ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/indicator_alignment", "0");
        title_bg_color = ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/title_bg_color", "");
        slider_horizontal_margin = SizeUtils.dp2px(ConfigureUtils.getMultiNum(module_data, "attrs/CompSlider/slider_horizontal_margin", 0));
        slider_vertical_margin = SizeUtils.dp2px(ConfigureUtils.getMultiNum(module_data, "attrs/CompSlider/slider_vertical_margin", 0));
        // indicatorStyle is read before this switch, so it must already be set by the base
        // initModuleData.
        switch (indicatorStyle) {
            case 1:
                page_indicatorId = new Object[]{R.drawable.indicator_common, R.drawable.indicator_selected};
                break;
            case 2:
                page_indicatorId = new Object[]{ShapeUtil.getDrawable(indicatorDiameter, ColorUtil.getColor(offColor)),
                        ShapeUtil.getDrawable(indicatorDiameter, ColorUtil.getColor(onColor))};
                break;
            case 0:
            // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so for
            // this style offColor and onColor must be valid color strings.
            default:
                page_indicatorId = new Object[]{SliderIndicatorDrawable.getDotDrawable(Color.parseColor(offColor)),
                        SliderIndicatorDrawable.getDotDrawable(Color.parseColor(onColor))};
                break;
        }
    }

    @Override
    public void initBaseView() {
        // The layout is inflated and assigned to slideView before the base initBaseView runs, so
        // slideView is already set when the base method runs.
        slideView = LayoutInflater.from(getContext()).inflate(R.layout.slider_image_view_15, null);
        super.initBaseView();
        slider_title_rl = slideView.findViewById(R.id.slider_title_rl);
        slider15_top_shake = slideView.findViewById(R.id.slider15_top_shake);
        slider15_bottom_shake = slideView.findViewById(R.id.slider15_bottom_shake);
        titleView = slideView.findViewById(R.id.slider15_title);
        slider15_brief_line = slideView.findViewById(R.id.slider15_brief_line);
        slider15_brief = slideView.findViewById(R.id.slider15_brief);
        mark_ad_tv=slideView.findViewById(R.id.mark_ad_tv);
        indicator_layout = slideView.findViewById(R.id.indicator_layout);
        RelativeLayout.LayoutParams ll_p = (RelativeLayout.LayoutParams) slider_title_rl.getLayoutParams();
        // Alignment "1" centres the title container above the dot row. Alignment "2" puts the
        // title container to the right of the dots. Any other value keeps the rules from the
        // layout file.
        if (TextUtils.equals(indicator_alignment, "1")) {
            RelativeLayout.LayoutParams titleViewll_p = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            // removeRule exists only from API 17. On older devices the old left-side rules stay in
            // place next to the added ones.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ll_p.removeRule(RelativeLayout.LEFT_OF);
                ll_p.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                titleViewll_p.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            titleViewll_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
            titleView.setLayoutParams(titleViewll_p);

            ll_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
            ll_p.addRule(RelativeLayout.ABOVE,indicator_layout.getId());
        } else if (TextUtils.equals(indicator_alignment, "2")) {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ll_p.removeRule(RelativeLayout.LEFT_OF);
                ll_p.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            ll_p.addRule(RelativeLayout.RIGHT_OF,indicator_layout.getId());
        }
        slider_title_rl.setLayoutParams(ll_p);
        // width and height come from the base class, and the margins inset the inflated layout on
        // all four sides.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,height);
        params.setMargins(slider_horizontal_margin, slider_vertical_margin, slider_horizontal_margin, slider_vertical_margin);
        addView(slideView, params);
        // Touching the pager stops automatic paging, and lifting the finger starts it again, so a
        // user drag is not fought by the timer.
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


    /**
     * Installs the view factories on both text switchers. A missing title switcher returns before
     * the brief switcher is set up as well.
     */
    public void initTextSwitcher() {
        /*标题*/
        if (titleView == null) {
            return;
        }
        final FrameLayout.LayoutParams title_tvpar = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // ViewSwitcher.setFactory builds both child views at once, so these settings apply to each
        // of the two views the switcher alternates between.
        titleView.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView mTextView = Util.getNewTextView(CompSliderStyle15View.this.getContext());
                mTextView.setSingleLine(true);
                mTextView.setTextColor(CompSliderStyle15View.this.title_textColor);
                mTextView.setTextSize(CompSliderStyle15View.this.title_font_size);
                mTextView.setEllipsize(TextUtils.TruncateAt.END);
                // Measuring with UNSPECIFIED specs gives the natural height of one line at the
                // chosen text size, before bold is turned on.
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                mTextView.measure(w, h);
                measuredHeight = mTextView.getMeasuredHeight();
                mTextView.setGravity(Gravity.CENTER_VERTICAL);
                mTextView.setLayoutParams(title_tvpar);
                mTextView.getPaint().setFakeBoldText(true);
                return mTextView;
            }
        });
        /**
         * 简介
         */
        if (slider15_brief == null) {
            return;
        }
        slider15_brief.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView mTextView = Util.getNewTextView(CompSliderStyle15View.this.getContext());
                mTextView.setTextColor(CompSliderStyle15View.this.title_textColor);
                mTextView.setTextSize(15);
                mTextView.setMaxLines(2);
                mTextView.setMinLines(1);
                mTextView.setEllipsize(TextUtils.TruncateAt.END);
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                mTextView.measure(w, h);
                // This overwrites the height stored by the title factory, so when the brief
                // switcher exists, initTitleLayout sizes the title area from a one-line brief at
                // 15sp.
                measuredHeight = mTextView.getMeasuredHeight();
                if (isFontBold) {
                    mTextView.getPaint().setFakeBoldText(true);
                }
                mTextView.setGravity(Gravity.CENTER_VERTICAL);
                mTextView.setLayoutParams(title_tvpar);
                return mTextView;
            }
        });
    }

    /**
     * Shows or hides the title parts, then sizes the title area, aligns the dot row and applies
     * title_show_status. It runs only after initBaseView has found the views.
     */
    @Override
    public void initTitleLayout() {
        super.initTitleLayout();
        // Visibility is only changed when there is slider data or a title list; otherwise the
        // views keep their layout defaults.
        if ((sliderDatas != null && sliderDatas.size() > 0) || ((titles != null && titles.size() > 0))) {
            if (showTitle) {
                Util.setVisibility(titleView, View.VISIBLE);
                Util.setVisibility(slider15_brief_line, View.VISIBLE);
                Util.setVisibility(slider15_brief, View.VISIBLE);
                RelativeLayout.LayoutParams ll_p = (RelativeLayout.LayoutParams) titlelayout.getLayoutParams();
                ll_p.width = this.width;
                // With no title background color the title area covers the whole slider. Otherwise
                // it is only the measured text height plus 20dp; for example, 45px plus 60px at
                // density 3 gives 105px.
                ll_p.height = TextUtils.isEmpty(title_bg_color) ? this.height : measuredHeight + SizeUtils.dp2px(20);
                titlelayout.setLayoutParams(ll_p);
                titlelayout.setGravity(Gravity.BOTTOM);
                if (isShowtitleBackground) {
                    Util.setVisibility(slider15_top_shake, View.VISIBLE);
                    Util.setVisibility(slider15_bottom_shake, View.VISIBLE);
                } else {
                    Util.setVisibility(slider15_top_shake, View.GONE);
                    Util.setVisibility(slider15_bottom_shake, View.GONE);
                }
            } else {
                Util.setVisibility(titleView, View.GONE);
                Util.setVisibility(slider15_brief_line, View.GONE);
                Util.setVisibility(slider15_brief, View.GONE);
            }
        }
        // Maps "0" to right, "1" to centre and "2" to left. Any other value leaves the dot row's
        // rules unchanged.
        if (TextUtils.equals(indicator_alignment, "0")) {
            setPageIndicatorAlign(SliderImageViewBase.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        } else if (TextUtils.equals(indicator_alignment, "1")) {
            setPageIndicatorAlign(SliderImageViewBase.PageIndicatorAlign.CENTER_HORIZONTAL);
        } else if (TextUtils.equals(indicator_alignment, "2")) {
            setPageIndicatorAlign(SliderImageViewBase.PageIndicatorAlign.ALIGN_PARENT_LEFT);
        }
        RelativeLayout.LayoutParams ll_p = (RelativeLayout.LayoutParams) indicator_layout.getLayoutParams();
        // The margin is written into the live params object without a new setLayoutParams call.
        ll_p.bottomMargin = indicator_bottom;
        // Status "1" hides the dot row and "0" hides the title. Other values leave both as set
        // above.
        if (TextUtils.equals(title_show_status, "1")) {
            Util.setVisibility(indicator_layout, View.GONE);
        }
        if (TextUtils.equals(title_show_status, "0")) {
            Util.setVisibility(titleView, View.GONE);
        }
    }

    /**
     * Each addRule call either sets its rule or clears it with 0, so exactly one of the three
     * horizontal alignment rules is left on the dot row.
     */
    public void setPageIndicatorAlign(SliderImageViewBase.PageIndicatorAlign alignType) {
        RelativeLayout.LayoutParams indicLParams = (RelativeLayout.LayoutParams) indicator_layout.getLayoutParams();
        indicLParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                alignType == SliderImageViewBase.PageIndicatorAlign.ALIGN_PARENT_LEFT ? RelativeLayout.TRUE : 0);
        indicLParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                alignType == SliderImageViewBase.PageIndicatorAlign.ALIGN_PARENT_RIGHT ? RelativeLayout.TRUE : 0);
        indicLParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
                alignType == SliderImageViewBase.PageIndicatorAlign.CENTER_HORIZONTAL ? RelativeLayout.TRUE : 0);
        indicator_layout.setLayoutParams(indicLParams);
    }

    /**
     * Rebuilds the dot row from scratch, so calling it again after the pages change does not leave
     * old dots behind.
     */
    @Override
    public void initPageIndicator() {
        if (indicator_layout == null)
            return;

        indicator_layout.removeAllViews();
        mPointViews.clear();
        if (views == null)
            return;
        // One dot per entry in views except two; for example, 5 views give 3 dots, and fewer than
        // 3 views give none.
        for (int i = 0; i < views.size() - 2; i++) {
            ImageView image = new ImageView(this.getContext());
            LinearLayout.LayoutParams mParams;
            if (indicatorStyle == 1) {
                // Style 1 uses a fixed 7dp by 3dp bar, which changPinctureText restores for
                // unselected bars.
                mParams = new LinearLayout.LayoutParams(SizeUtils.dp2px(7), SizeUtils.dp2px(3));
            } else {
                mParams = new LinearLayout.LayoutParams(indicatorDiameter, indicatorDiameter);
            }

            mParams.rightMargin = mParams.leftMargin = indicatorSpace;
            Object o;
            // The first dot starts out selected, since page 0 is the one shown first.
            if (mPointViews.isEmpty()) {
                o = page_indicatorId[1];
                if(indicatorStyle==2){
                    // Style 2 widens only the width, giving a pill shape; for example, a 15px
                    // diameter plus 10px gives 25 by 15 px.
                    mParams.width = (mParams.height = indicatorDiameter) + indicator_select_Diameter;
                }else {
                    mParams.height = indicatorDiameter + indicator_select_Diameter;
                    mParams.width = indicatorDiameter + indicator_select_Diameter;
                }
            } else {
                o = page_indicatorId[0];
            }

            // Resource ids become the image, while Drawables become the background. A single
            // Drawable object is shared by all dots that use it.
            if (o instanceof Integer) {
                image.setImageResource((Integer) o);
            } else if (o instanceof Drawable) {
                image.setBackgroundDrawable((Drawable) o);
            }

            mPointViews.add(image);

            indicator_layout.addView(image, mParams);
        }
    }


    /**
     * Refreshes the title, ad marker and brief for the current page, then restyles the dots. The
     * base implementation runs first and getRealPosition is read after it.
     */
    @Override
    public void changPinctureText() {
        super.changPinctureText();
        int realPisition = getRealPosition();
        if (sliderDatas != null && sliderDatas.size() > 0 && showTitle) {
            if (titleView != null) {
                SliderDataBean slideItem = null;
                // The data item is chosen by the pager's current item index, not by the real
                // position, and is skipped when that index is past the end of sliderDatas.
                if (sliderDatas != null && viewPager.getCurrentItem() < sliderDatas.size()) {
                    slideItem = sliderDatas.get(viewPager.getCurrentItem());
                }
                if (slideItem != null) {
                    String title = slideItem.getTitle();
                    titleView.setText(TextUtils.isEmpty(title) ? "" : title);
                    if (slideItem.isAd()){
                        String ad_text=slideItem.getAd_text();
                        String ad_textFontSize=slideItem.getAd_textFontSize();
                        String ad_bgColor=slideItem.getAd_bgColor();
                        String ad_textColor=slideItem.getAd_textColor();
                        String ad_bgCorner=slideItem.getAd_bgCorner();
                        // Each ad field on the item overrides the matching default from the base
                        // class: an empty text uses the slider_ad string, and an unparsed font
                        // size or corner falls back through ConvertUtils.toInt.
                        mark_ad_tv.setText(TextUtils.isEmpty(ad_text)?Util.getString(R.string.slider_ad):ad_text);
                        mark_ad_tv.setTextSize(ConvertUtils.toInt(ad_textFontSize,adTextFontSize));
                        mark_ad_tv.setTextColor(TextUtils.isEmpty(ad_textColor)?adTextColor:ColorUtil.getColor(ad_textColor));
                        mark_ad_tv.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(ConvertUtils.toInt(ad_bgCorner,adBackgroundCorner),
                                TextUtils.isEmpty(ad_bgColor)?adBackgroundColor:ColorUtil.getColor(ad_bgColor),0,0));
                        Util.setVisibility(mark_ad_tv,View.VISIBLE);
                    }else {
                        Util.setVisibility(mark_ad_tv,View.GONE);
                    }
                    // The brief and its divider line are hidden together when the item has no
                    // brief, so the line never shows on its own.
                    if (Util.isEmpty(slideItem.getBrief())) {
                        Util.setVisibility(slider15_brief_line, View.GONE);
                        Util.setVisibility(slider15_brief, View.GONE);
                    } else {
                        Util.setVisibility(slider15_brief_line, View.VISIBLE);
                        Util.setVisibility(slider15_brief, View.VISIBLE);
                        slider15_brief.setText(slideItem.getBrief());
                    }
                }
            }
        } else if (titles != null) {
            if (titleView != null && showTitle) {
                List<String> tmpTitles = new ArrayList<>();
                tmpTitles.addAll(titles);
                // With more than one page the title list has a leading extra entry. Dropping it
                // lines the list up with real positions; for example, index 0 then reads the
                // list's original second entry.
                if (mCount > 1) {
                    tmpTitles.remove(0);
                }
                String title = tmpTitles.get(realPisition);
                titleView.setText(title);
            }

        }
        // A single page hides the dots and returns before any dot is touched.
        if (mCount <= 1) {
            Util.setVisibility(indicator_layout, View.GONE);
            return;
        } else {
            // pageControl_hidden is checked only when there are several pages, so it cannot bring
            // dots back for a single page.
            Util.setVisibility(indicator_layout, pageControl_hidden ? View.GONE: View.VISIBLE);
        }
        for (int i = 0; i < mPointViews.size(); i++) {
            if (page_indicatorId[1] instanceof Integer) {
                // The selected look is applied to the dot at the real position, and the branches
                // below then resize every dot.
                mPointViews.get(realPisition).setImageResource((Integer) page_indicatorId[1]);

            } else if (page_indicatorId[1] instanceof Drawable) {
                mPointViews.get(realPisition).setBackgroundDrawable((Drawable) page_indicatorId[1]);
            }
            if (realPisition == i) {
                LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) mPointViews.get(i).getLayoutParams();
                // The selected-dot sizes match those initPageIndicator gives to the first dot, so
                // the first page looks the same before and after a page change.
                if (indicatorStyle == 2){
                    mParams.width = indicator_select_Diameter + indicatorDiameter;
                    mParams.height = indicatorDiameter;
                }else {
                    mParams.width = indicatorDiameter + indicator_select_Diameter;
                    mParams.height = indicatorDiameter + indicator_select_Diameter;
                }
                mPointViews.get(i).setLayoutParams(mParams);

            } else {
                // Dots drawn with a Drawable are shrunk back to an indicatorDiameter square.
                // Dots drawn from a resource go back to their initial unselected size.
                if (page_indicatorId[0] instanceof Integer) {
                    mPointViews.get(i).setImageResource((Integer) page_indicatorId[0]);
                    LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) mPointViews.get(i).getLayoutParams();
                    mParams.width = SizeUtils.dp2px(7);
                    mParams.height = SizeUtils.dp2px(3);
                    mPointViews.get(i).setLayoutParams(mParams);
                } else if (page_indicatorId[0] instanceof Drawable) {

                    mPointViews.get(i).setBackgroundDrawable((Drawable) page_indicatorId[0]);
                    LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) mPointViews.get(i).getLayoutParams();
                    mParams.height = mParams.width = indicatorDiameter;
                    mPointViews.get(i).setLayoutParams(mParams);
                }
            }
        }
    }
}
