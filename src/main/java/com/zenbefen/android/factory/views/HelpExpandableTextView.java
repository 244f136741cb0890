/*
 * A vertical container holding a content text view and a toggle text view below it. The content is
 * clipped to max_line lines, and the toggle appears only when the text has more lines than that.
 * Clicking the toggle animates the content height between the clipped and full heights and swaps
 * the toggle label. Attributes are read at construction; setText re-applies them with new text.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.app4x.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.util.ResourceUtils;

/**
 * 可以打开关闭的文本框
 */
public class HelpExpandableTextView extends LinearLayout {
    /**
     * default_text_size is used as a pixel size, both as the getDimensionPixelSize fallback and
     * with COMPLEX_UNIT_PX.
     */
    private int default_text_color = 0xFF000000;
    private int default_text_size = 12;
    private int default_line = 3;
    private int default_linespacing_extra = 0;

    private int text_color;
    private int text_size;
    private int max_line;
    private int line_spacing_extra;    //文本行距
    private String content_text;

    /**
     * These are only read when the views are set up or when bindTextView runs. Changing them
     * through the setters after construction takes effect on the next setText.
     */
    private int expand_horizontal_padding = 0;
    private int expand_vertical_padding = 0;
    private int expand_text_color = default_text_color;

    private TextView content_tv, expand_tv;

    public HelpExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // initView must run first, because initWithAttrs calls bindTextView, which writes to
        // content_tv and expand_tv.
        initView();
        initWithAttrs(context, attrs);
        setListener();
    }

    //获取配置参数
    private void initWithAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HelpExpandableTextView);

        // Attributes are read by their position in the HelpExpandableTextView styleable array, so
        // reordering that array's entries changes what each read returns.
        text_color = typedArray.getColor(5, default_text_color);
        text_size = typedArray.getDimensionPixelSize(6, default_text_size);
        line_spacing_extra = typedArray.getDimensionPixelSize(2, default_linespacing_extra);
        max_line = typedArray.getInt(3, default_line);

        // This is null when the attribute is absent.
        content_text = typedArray.getString(1);

        bindTextView(text_color, text_size, max_line, content_text, line_spacing_extra);

        typedArray.recycle();
    }

    private void initView() {
        setOrientation(VERTICAL);
        setGravity(Gravity.RIGHT);

        content_tv = Util.getNewTextView(getContext());
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        addView(content_tv, -1, -2);

        expand_tv = Util.getNewTextView(getContext());
        expand_tv.setPadding(expand_horizontal_padding, expand_vertical_padding, expand_horizontal_padding, expand_vertical_padding);
        LinearLayout.LayoutParams expand_layout_params = new LinearLayout.LayoutParams(-1, -2);
        expand_layout_params.gravity = Gravity.CENTER_HORIZONTAL;
        // The toggle stays hidden until the deferred check in bindTextView knows the line count.
        expand_tv.setVisibility(View.GONE);
        addView(expand_tv, expand_layout_params);
    }

    //动态设置参数
    private void bindTextView(final int text_color, final float text_size, final int max_line, final String text, int line_spacing_extra) {
        content_tv.setTextColor(text_color);
        content_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
        content_tv.setText(text);
        content_tv.setLineSpacing(line_spacing_extra, 1.0f);

        // The horizontal padding is applied only on the left and the vertical padding only on the
        // top; the right and bottom are set to 0.
        expand_tv.setPadding(expand_horizontal_padding, expand_vertical_padding, 0, 0);
        expand_tv.setTextColor(expand_text_color);
        expand_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
        expand_tv.setText(ResourceUtils.getString(com.zenbefen.android.app.qpd.R.string.help_expand));

        // The line count is only meaningful after the new text has been laid out, so the height
        // and toggle are set 100 ms later. The height is min(lines, max_line) × line height; for
        // example, 5 lines with max_line 3 at 40 px give 120 and show the toggle, while 2 lines
        // give 80 and hide it.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                content_tv.setHeight(content_tv.getLineCount() > max_line ? content_tv.getLineHeight() * max_line : content_tv.getLineCount() * content_tv.getLineHeight());
                //是否显示展开栏--文字行数大于最大行数才显示
                expand_tv.setVisibility(content_tv.getLineCount() > max_line ? View.VISIBLE : View.GONE);
            }
        }, 100);
    }

    private void setListener() {
        expand_tv.setOnClickListener(new OnClickListener() {
            // Each listener keeps its own expand flag, which starts false (collapsed).
            boolean isExpand;

            @Override
            public void onClick(View v) {
                isExpand = !isExpand;
                // The animation starts from the current height, so a click during a running
                // animation continues from wherever the height is.
                final int startValue = content_tv.getHeight();
                //计算最终变化值
                int deltaValue;
                if (isExpand) {
                    // Expanding targets the full height of every line; collapsing targets max_line
                    // lines. For example, 5 lines at 40 px starting from 120 give a delta of 80.
                    deltaValue = content_tv.getLineHeight() * content_tv.getLineCount() - startValue;
                    expand_tv.setText(ResourceUtils.getString(com.zenbefen.android.app.qpd.R.string.help_pack));
                } else {
                    deltaValue = content_tv.getLineHeight() * max_line - startValue;
                    expand_tv.setText(ResourceUtils.getString(com.zenbefen.android.app.qpd.R.string.help_expand));
                }
                final int finalValue = deltaValue;
                Animation animation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // interpolatedTime goes from 0 to 1, so the height moves from startValue
                        // to startValue + delta.
                        content_tv.setHeight((int) (startValue + finalValue * interpolatedTime));
                    }
                };
                animation.setDuration(350);
                content_tv.startAnimation(animation);
            }
        });
    }

    public TextView getTextView() {
        return content_tv;
    }

    public void setText(CharSequence source) {
        // A null source throws NullPointerException at toString. Otherwise the stored color, size,
        // line limit and spacing are re-applied, and the deferred height and toggle check runs
        // again.
        bindTextView(text_color, text_size, max_line, source.toString(), line_spacing_extra);
    }

    public void setExpand_horizontal_padding(int expand_horizontal_padding) {
        this.expand_horizontal_padding = expand_horizontal_padding;
    }

    public void setExpand_vertical_padding(int expand_vertical_padding) {
        this.expand_vertical_padding = expand_vertical_padding;
    }

    public void setExpandTextColor(int textColor) {
        this.expand_text_color = textColor;
    }


}
