/*
 * Builds a vertical bottom bar for the detail page: a 1 px divider line sits above a 50dp inflated
 * row with comment-entry, comment-list, share and collect controls. Each click goes to the
 * MixBottomLayoutListener given through setCallBackListener and is ignored while that listener is
 * null. Every constructor runs init, which finds the views in initView before setListeners
 * attaches to them. initPhotoView switches the bar to a dark palette.
 */
package com.zenbefen.android.factory.views;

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

/**
 * Description:
 * 详情页底部bar + 评论按钮
 */
public class HarvestStyle2AudioPlayerBottomNewStyleView extends NewsDetailBottomBaseView {

    /**
     * The divider is kept as a field so initPhotoView can recolour it.
     */
    private View line;
    private TextView comment_num;
    private LinearLayout comment_create_layout;
    private FrameLayout comment_list_layout;
    private ImageView shareImg, collectImg, bottomLeftImg;
    private TextView comment_style1_text;
    private View view;
    private Context context;

    public HarvestStyle2AudioPlayerBottomNewStyleView(Context context) {
        super(context);
        init(context);
    }

    public HarvestStyle2AudioPlayerBottomNewStyleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public HarvestStyle2AudioPlayerBottomNewStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The orientation call implies the parent view is a LinearLayout, so the line and the row
        // stack top to bottom.
        setOrientation(LinearLayout.VERTICAL);

        line = new View(context);
        line.setBackgroundColor(0xffe7eaef);
        // The height is a raw 1 pixel, not converted from dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        line.setLayoutParams(params);
        addView(line);

        // A null root drops the XML root's layout params, so fixed-height params are set on the
        // next lines.
        view = LayoutInflater.from(context).inflate(R.layout.harvest2_audio_player_bottom_new_style_view, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.toDip(50f));
        view.setLayoutParams(layoutParams);
        // initView must run before setListeners, because the listeners attach to the fields it
        // fills.
        initView(view);
        setBackgroundColor(Color.TRANSPARENT);
        addView(view);
        setListeners();
    }

    @Override
    protected void initView(View view) {
        // The base class looks up its own views first, then the four controls below are taken from
        // the same inflated row.
        super.initView(view);
        comment_create_layout = (LinearLayout) view.findViewById(R.id.comment_create_layout);
        comment_list_layout = (FrameLayout) view.findViewById(R.id.comment_list_layout);
        comment_num = (TextView) view.findViewById(R.id.comment_num);
        comment_style1_text = (TextView) view.findViewById(R.id.comment_style1_text);

        shareImg = (ImageView) view.findViewById(R.id.share_btn);
        bottomLeftImg = (ImageView) view.findViewById(R.id.comment_bottom_left_iv);
        collectImg = (ImageView) view.findViewById(R.id.collect_btn);
    }


    @Override
    public void initPhotoView() {
        super.initPhotoView();
        // The dark colours override the light background and divider set in init.
        view.setBackgroundColor(0xff030303);
        line.setBackgroundColor(0xff030303);
        comment_create_layout.setBackgroundResource(R.drawable.round_detail_bottom_background_black);
        comment_style1_text.setTextColor(0xff666666);

    }

    @Override
    public void setListeners() {
        super.setListeners();
        comment_create_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Clicks before setCallBackListener reach a null listener and do nothing.
                if (listener != null)
                    listener.onCommentAction();
            }
        });
        comment_list_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (listener != null) {
                    listener.goCommentList();
                }
            }
        });
        shareImg.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (listener != null) {
                    listener.onShareAction();
                }
            }
        });
        collectImg.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                if (listener != null)
                    listener.onFaverAction();
            }
        });
    }

    @Override
    public void setCallBackListener(MixBottomLayoutListener listener) {
        // Assigns the inherited listener field, replacing any earlier one.
        this.listener = listener;
    }

    @Override
    public void setCommentNum(String num) {
        // A null or empty count hides the badge; any other text is shown as given.
        if (!TextUtils.isEmpty(num)) {
            Util.setVisibility(comment_num, View.VISIBLE);
            comment_num.setText(num);
        } else {
            comment_num.setVisibility(View.GONE);
        }
    }

    @Override
    public ImageView getFavor() {
        // Returns the collect button itself, so callers act on the live view.
        return collectImg;
    }

    @Override
    public void setStyle(boolean isDay) {
        // Delegates to changeStyle, which is empty here, so a day or night switch leaves this bar
        // unchanged.
        changeStyle(isDay);
    }

    @Override
    public void changeStyle(boolean isDay) {

    }
}
