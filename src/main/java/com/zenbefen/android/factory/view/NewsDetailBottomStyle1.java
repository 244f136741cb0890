/*
 * Bottom bar for the news detail screen: a 1 px divider above a 50 dp bar inflated from a layout.
 * Its tap areas pass on to the MixBottomLayoutListener set through setCallBackListener. Each
 * constructor runs init, which finds the child views before it wires the listeners. changeStyle
 * and initPhotoView recolour those same views for night, day or photo display.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.MixBottomLayoutListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.NewsDetailBottomBaseView;

public class NewsDetailBottomStyle1 extends NewsDetailBottomBaseView {
    private TextView comment_num;
    private LinearLayout comment_create_layout;
    private FrameLayout comment_list_layout;
    private Context context;
    private View view;
    /**
     * One-pixel divider that sits above the bar and is recoloured with the theme.
     */
    private View line;
    private ImageView comment_left_img;
    private TextView comment_style1_text;

    public NewsDetailBottomStyle1(Context context) {
        super(context);
        init(context);
    }

    @Override
    public void setStyle(boolean isNight) {
        changeStyle(isNight);
    }

    public NewsDetailBottomStyle1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public NewsDetailBottomStyle1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * initView must come before setListeners, which dereferences the views that initView finds;
     * context is stored first.
     */
    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        line = new View(context);
        line.setBackgroundColor(0xFFD9D9D9);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        line.setLayoutParams(linearParams);
        addView(line);
        // Inflated with no parent, so the explicit 50 dp params are what set the bar's height.
        view = LayoutInflater.from(context).inflate(R.layout.news_detail_bottom_style1, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util.toDip(50));
        view.setLayoutParams(params);
        initView(view);
        setBackgroundColor(Color.TRANSPARENT);
        addView(view);
        setListeners();
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        comment_create_layout = (LinearLayout) root.findViewById(R.id.comment_create_layout);
        comment_list_layout = (FrameLayout) root.findViewById(R.id.comment_list_layout);
        comment_num = (TextView) root.findViewById(R.id.comment_num);
        comment_left_img = (ImageView) root.findViewById(R.id.comment_left_img);
        comment_style1_text = (TextView) root.findViewById(R.id.comment_style1_text);

    }

    /**
     * Photo display uses the night colours but shows the comment icon instead of the edit icon.
     */
    public void initPhotoView() {
        super.initPhotoView();
        view.setBackgroundColor(0xFF030303);
        line.setBackgroundColor(0xFF030303);
        comment_create_layout.setBackgroundResource(R.drawable.round_detail_bottom_background_black);
        comment_style1_text.setTextColor(0xFF666666);
        ThemeUtil.setImageResource(context, comment_left_img, R.drawable.base_item_comment_icon);

    }

    /**
     * Both branches set the same left icon; only the divider, bar and comment box backgrounds and
     * the hint text colour switch.
     */
    public void changeStyle(boolean isNight) {
        if (isNight) {
            view.setBackgroundColor(0xFF030303);
            line.setBackgroundColor(0xFF030303);
            comment_create_layout.setBackgroundResource(R.drawable.round_detail_bottom_background_black);
            comment_style1_text.setTextColor(0xFF666666);
            ThemeUtil.setImageResource(context, comment_left_img, R.drawable.edit_tab_2x_black);

        } else {
            line.setBackgroundColor(0xffD9D9D9);
            view.setBackgroundColor(0xfff4f4f4);
            comment_create_layout.setBackgroundResource(R.drawable.round_detail_bottom_background);
            comment_style1_text.setTextColor(0xff999999);
            ThemeUtil.setImageResource(context, comment_left_img, R.drawable.edit_tab_2x_black);
        }
    }

    @Override
    public void setListeners() {
        super.setListeners();

        comment_create_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View paramView) {
                if (listener != null) {
                    listener.onCommentAction();
                }
            }
        });

        comment_list_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View paramView) {
                if (listener != null) {
                    listener.goCommentList();
                }
            }
        });
    }

    @Override
    public void setCallBackListener(MixBottomLayoutListener listener) {
        this.listener = listener;
    }


    @Override
    public void setCommentNum(String number) {
        if (!TextUtils.isEmpty(number)) {
            Util.setVisibility(comment_num, View.VISIBLE);
            comment_num.setText(number);
        }
    }
}
