/*
 * News detail bottom bar with a comment box, a comment count, and share and collect buttons, laid
 * out as a 1 px divider over a 50 dp bar inflated from its own layout. Each constructor runs init,
 * which finds the child views and then wires each tap to the MixBottomLayoutListener given to
 * setCallBackListener. changeStyle, reached through setStyle, and initPhotoView recolour the
 * divider, bar, comment box, hint text and left icon for night, day or photo display.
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

public class NewsDetailBottomStyle7 extends NewsDetailBottomBaseView {
    private TextView comment_num;
    private LinearLayout comment_create_layout;
    private FrameLayout comment_list_layout;
    private Context context;
    private View view;
    private View line;
    /**
     * Share and collect come on top of the comment controls and are wired in setListeners;
     * collectImg is also returned by getFavor.
     */
    private ImageView shareImg, collectImg, bottomLeftImg;
    private TextView comment_style1_text;

    public NewsDetailBottomStyle7(Context context) {
        super(context);
        init(context);
    }

    @Override
    public void setStyle(boolean isNight) {
        changeStyle(isNight);
    }

    public NewsDetailBottomStyle7(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public NewsDetailBottomStyle7(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Vertical, so the divider stacks above the bar.
        setOrientation(VERTICAL);
        line = new View(context);
        line.setBackgroundColor(0xFFE7EAEF);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        line.setLayoutParams(linearParams);
        addView(line);
        view = LayoutInflater.from(context).inflate(R.layout.news_detail_bottom_style7, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util.toDip(50));
        view.setLayoutParams(params);
        // initView has to run before setListeners, which dereferences shareImg, collectImg and the
        // comment layouts.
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
        comment_style1_text = (TextView) root.findViewById(R.id.comment_style1_text);
        shareImg = (ImageView) root.findViewById(R.id.share_btn);
        bottomLeftImg = (ImageView) root.findViewById(R.id.comment_bottom_left_iv);
        collectImg = (ImageView) root.findViewById(R.id.collect_btn);
    }

    /**
     * Photo display uses the night colours with the plain round black box background instead of
     * the style 7 one.
     */
    public void initPhotoView() {
        super.initPhotoView();
        view.setBackgroundColor(0xFF030303);
        line.setBackgroundColor(0xFF030303);
        comment_create_layout.setBackgroundResource(R.drawable.round_detail_bottom_background_black);
        comment_style1_text.setTextColor(0xFF666666);
        ThemeUtil.setImageResource(bottomLeftImg, R.drawable.newsdetail_edit_style7_night);

    }

    /**
     * Night and day each switch the divider, bar and comment box backgrounds, the hint colour and
     * the left edit icon, using the style 7 drawables.
     */
    public void changeStyle(boolean isNight) {
        if (isNight) {
            view.setBackgroundColor(0xFF030303);
            line.setBackgroundColor(0xFF030303);
            comment_create_layout.setBackgroundResource(R.drawable.round_detailstyle7_bottom_background_black);
            comment_style1_text.setTextColor(0xFF666666);
            ThemeUtil.setImageResource(bottomLeftImg, R.drawable.newsdetail_edit_style7_night);

        } else {
            line.setBackgroundColor(0xFFE7EAEF);
            view.setBackgroundColor(0xffffffff);
            comment_create_layout.setBackgroundResource(R.drawable.round_detailstyle7_bottom_background);
            comment_style1_text.setTextColor(0xffB4B4B4);
            ThemeUtil.setImageResource(bottomLeftImg, R.drawable.newsdetail_edit_style7);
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

        shareImg.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View paramView) {
                if (listener != null) {
                    listener.onShareAction();
                }

            }
        });

        collectImg.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View paramView) {
                if (listener != null) {
                    listener.onFaverAction();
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

    @Override
    public ImageView getFavor() {
        return collectImg;
    }
}
