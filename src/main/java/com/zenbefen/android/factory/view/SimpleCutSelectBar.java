/*
 * A horizontal bar whose inner bar layout can be nudged 3dp at a time by the left and right arrow
 * icons or dragged with a finger, and is held between the LEFT_MARGIN position and Variable.WIDTH
 * minus RIGHT_MARGIN dp. Each nudge or drag step sets the bar's x, swaps the arrow at a reached
 * limit to its disabled, non-clickable image while re-enabling the other one, and reports the new
 * left position to the optional OnMoveLisener. The constructor looks up the inflated views first
 * and then wires all listeners once.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.SizeUtils;

/**
 * 水平首尾可拖动的view
 */
public class SimpleCutSelectBar extends LinearLayout {

    /**
     * The view that is actually moved; arrow clicks, drags and resetPostion all change its x.
     */
    private View mBarLayout;
    private RelativeLayout mBarLinear;
    private ImageView mSliderLeftIv;
    private ImageView mSliderRightIv;
    /**
     * The right limit for the bar's left edge is Variable.WIDTH minus this many dp. resetPostion
     * and ACTION_UP use the same margin.
     */
    private static final int RIGHT_MARGIN = 46;
    private static final int LEFT_MARGIN = 0 ;
    /**
     * Raw screen x of the previous touch event, so each ACTION_MOVE shifts the bar by the finger's
     * delta since the last event.
     */
    private float mLastX;
    private OnMoveLisener onMoveLisener;

    /**
     * Called with the bar's new left x after each arrow click or drag step; it is not called on
     * ACTION_UP or by resetPostion.
     */
    public interface OnMoveLisener {
        void onMove(int left);
    }

    public void setOnMoveListener(OnMoveLisener onMoveListener) {
        this.onMoveLisener = onMoveListener;
    }

    /**
     * Window coordinates; a drag uses them both for the left-limit check and for the value passed
     * to onMove.
     */
    public int[] getPosition() {
        int[] location = new int[2];
        mBarLayout.getLocationInWindow(location);
        return location; //获取在当前窗口内的绝对坐标
    }


    public SimpleCutSelectBar(Context context) {
        this(context, null);
    }

    public SimpleCutSelectBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleCutSelectBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        // Inflated with no parent, so the layout root's own layout_ attributes are not applied;
        // addView then gives it this LinearLayout's default params.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.simple_edit_bottom_split_bar, null);
        addView(inflate);
        mBarLayout = inflate.findViewById(R.id.bar_layout);
        mBarLinear = inflate.findViewById(R.id.bar_linear);
        mSliderLeftIv = inflate.findViewById(R.id.slider_left_iv);
        mSliderRightIv = inflate.findViewById(R.id.slider_right_iv);
        setListener();
    }

    /**
     * The enable/unable pairs swap the arrow image and its clickability; a disabled arrow ignores
     * clicks until a move the other way re-enables it.
     */
    private void enableLeftIcon() {
        mSliderLeftIv.setClickable(true);
        ThemeUtil.setImageResource(mSliderLeftIv, R.drawable.slider_left_common);
    }

    private void unableLeftIcon() {
        ThemeUtil.setImageResource(mSliderLeftIv, R.drawable.slider_left_unable);
        mSliderLeftIv.setClickable(false);
    }

    private void enableRightIcon() {
        mSliderRightIv.setClickable(true);
        ThemeUtil.setImageResource(mSliderRightIv, R.drawable.slider_right_common);
    }

    private void unableRightIcon() {
        ThemeUtil.setImageResource(mSliderRightIv, R.drawable.slider_right_unable);
        mSliderRightIv.setClickable(false);
    }


    public void resetPostion() {
        // Places the bar halfway to the right limit: WIDTH 1080 at density 3 gives dp2px(46) = 138
        // and x = (1080 - 138) / 2 = 471.
        mBarLayout.setX((Variable.WIDTH - SizeUtils.dp2px(RIGHT_MARGIN)) / 2);
    }

    private void setListener() {
        mSliderLeftIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] position = new int[2];
                mBarLayout.getLocationInWindow(position);
                // Starts from the bar's window x rather than getX, then clamps to the left limit
                // and disables the left arrow once that limit is passed.
                int x2 = position[0] - SizeUtils.dp2px(3); //每次点击只移动3dp
                if (x2 < SizeUtils.dp2px(LEFT_MARGIN)) {
                    x2 = SizeUtils.dp2px(LEFT_MARGIN);
                    unableLeftIcon();
                }
                mBarLayout.setX(x2);
                // Any step to the left leaves room to move right, so the right arrow is
                // re-enabled.
                enableRightIcon();
                if (onMoveLisener != null) {
                    onMoveLisener.onMove(x2);
                }
            }
        });

        mSliderRightIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] position = new int[2];
                mBarLayout.getLocationInWindow(position);
                int x2 = position[0] + SizeUtils.dp2px(3);
                // Mirror of the left rule: with WIDTH 1080 at density 3 the limit is 942, so a bar
                // at 940 steps to 949, is clamped to 942, and the right arrow is disabled.
                if (x2 > Variable.WIDTH - SizeUtils.dp2px(RIGHT_MARGIN)) {
                    x2 = Variable.WIDTH - SizeUtils.dp2px(RIGHT_MARGIN);
                    unableRightIcon();
                }
                mBarLayout.setX(x2);
                enableLeftIcon();
                if (onMoveLisener != null) {
                    onMoveLisener.onMove(x2);
                }
            }
        });

        mBarLinear.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns true for every event so this listener keeps receiving the whole gesture.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float tempX = event.getRawX();
                        // offsetLeftAndRight shifts the layout position by the finger's delta; the
                        // checks below then clamp and pin it with setX.
                        mBarLayout.offsetLeftAndRight((int) (tempX - mLastX));
                        // The left limit is tested in window coordinates and the right limit
                        // against getX; the middle case re-enables both arrows.
                        if (getPosition()[0] <= SizeUtils.dp2px(LEFT_MARGIN)) {
                            mBarLayout.setX(SizeUtils.dp2px(LEFT_MARGIN));
                            unableLeftIcon();
                            enableRightIcon();
                        } else if(mBarLayout.getX() >= Variable.WIDTH - SizeUtils.dp2px(RIGHT_MARGIN)){
                            mBarLayout.setX(Variable.WIDTH - SizeUtils.dp2px(RIGHT_MARGIN));
                            unableRightIcon();
                            enableLeftIcon();
                        }else{
                            enableLeftIcon();
                            enableRightIcon();
                        }
                        if (onMoveLisener != null) {
                            onMoveLisener.onMove(getPosition()[0]);
                        }
                        // Updated only after the move, so the next delta is measured from this
                        // event.
                        mLastX = tempX;
                        break;
                    case MotionEvent.ACTION_UP:
                        // A final clamp on release; the icons and the listener keep whatever the
                        // last move set.
                        if (getPosition()[0] < SizeUtils.dp2px(LEFT_MARGIN)) {
                            mBarLayout.setX(SizeUtils.dp2px(LEFT_MARGIN));
                        }
                        if (getPosition()[0] > Variable.WIDTH - SizeUtils.dp2px(RIGHT_MARGIN)) {
                            mBarLayout.setX(Variable.WIDTH - SizeUtils.dp2px(RIGHT_MARGIN));
                        }

                        break;
                }
                return true;
            }
        });
    }

}
