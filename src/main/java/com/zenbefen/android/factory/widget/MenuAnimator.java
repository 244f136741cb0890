/*
 * A floating expandable menu: a main button toggles a set of labelled rows above it and a set of
 * icons to its left, sliding them out and back with property animations while rotating the button
 * and fading a background. Callers must call addMainItem before close() or any item tap, since
 * those use mainImageButton, and then add items with addTopItem and addLeftItem. Each open or
 * close rebuilds tempActions from topicAction minus the indices in hideMenus, sizes the animator
 * arrays from it, and returns an AnimatorSet whose listener shows or hides the items. Item taps
 * collapse the menu and pass their id to the registered OnClickListener.
 */
package com.zenbefen.android.factory.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.Util;

import java.util.ArrayList;

public class MenuAnimator extends LinearLayout {
    private static final int ANIMATION_TIME = 90;
    /**
     * Side length in pixels of the main button and each left icon, and the height of each top row.
     */
    private int menusize = Util.dip2px(50);
    /**
     * Distance per slot that top items travel: one item size plus dip2px(5) of spacing; leftpx
     * plays the same role for left items.
     */
    private int px;
    private int leftpx;
    private LayoutInflater layoutInflater;// 布局填充器
    /**
     * Flipped by the main button, close() and item taps; it decides which animation the next
     * main-button tap plays.
     */
    private boolean isMenuOpened;// 菜单状态标识 true-打开,false-关闭
    /**
     * Every top row in insertion order; indices into this list are what hideMenuItem records.
     */
    ArrayList<LinearLayout> topicAction;
    ImageView mainImageButton;// 功能拓展按钮
    Drawable openMainDrawable;
    Drawable closeMainDrawable;
    RelativeLayout frameLayout, mainMenu, leftMenu, background;
    RotateAnimation rotateOpenAnimation;// 旋转动画（展开）
    RotateAnimation rotateCloseAnimation;// 旋转动画（收起）
    AlphaAnimation openAlphaAnimation;// 透明度动画（展开）
    AlphaAnimation closeAlphanimation;// 透明度动画（收起）
    /**
     * Reallocated by objectAnimatorSetup on each open or close, and set to null when it would be
     * empty.
     */
    ObjectAnimator[] objectAnimator;// 上方子功能的滑动动画
    ObjectAnimator[] leftobjectAnimator;
    ArrayList<ImageView> leftAction;
    /**
     * Top rows not hidden, rebuilt at the start of each open and close; offsets and durations are
     * computed from its size, and the end of a close hides exactly these rows.
     */
    private ArrayList<LinearLayout> tempActions;
    private OnClickListener clickListener;
    /**
     * Positions in topicAction to leave out of the next open or close; duplicates do no harm
     * because only contains is checked.
     */
    private ArrayList<Integer> hideMenus = new ArrayList<Integer>();

    public MenuAnimator(Context context) {
        super(context);
        tempActions = new ArrayList<LinearLayout>();
        setup();
    }

    public MenuAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
        tempActions = new ArrayList<LinearLayout>();
        setup();
    }

    public MenuAnimator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        tempActions = new ArrayList<LinearLayout>();
        setup();
    }

    /**
     * 初始化控件的样式、动画
     */
    public void setup() {
        layoutInflater = LayoutInflater.from(getContext());
        // Inflated without a parent and added as this view's child; main_menu holds the button and
        // top rows, left_layout the left icons.
        frameLayout = (RelativeLayout) layoutInflater.inflate(R.layout.menu_float_layout, null);
        background = frameLayout.findViewById(R.id.background);
        this.addView(frameLayout);
        topicAction = new ArrayList<LinearLayout>();
        leftAction = new ArrayList<>();
        mainMenu = frameLayout.findViewById(R.id.main_menu);
        leftMenu = frameLayout.findViewById(R.id.left_layout);
        px = menusize + Util.dip2px(5);
        leftpx = menusize + Util.dip2px(5);
        // The four view animations are built once here and reused on every open and close.
        openRotation();
        closeRotation();
        openAlphaAnim();
        closeAlphaAnim();
    }

    /**
     * 功能拓展按钮的点击事件
     */
    public ImageView addMainItem(final Drawable openDrawable, final Drawable closeDrawable) {
        this.openMainDrawable = openDrawable;
        this.closeMainDrawable = closeDrawable;
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(menusize, menusize);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageDrawable(openMainDrawable);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMenuOpened) {// 菜单已打开时，收起子功能
                    // Closing clears the overlay colour, shows the open icon and starts the
                    // slide-back set and the fade.
                    setBackgroundColor(0);
                    mainImageButton.setImageDrawable(openDrawable);
                    closePromotedActions().start();
                    closeAlphanimation.start();
                    isMenuOpened = false;
                } else {// 菜单关闭时，展开子功能
                    // Opening paints a translucent overlay behind the menu, swaps to the close
                    // icon, then starts the fade and the slide-out set.
                    setBackgroundColor(Color.parseColor("#AAFFFFFF"));
                    mainImageButton.setImageDrawable(closeDrawable);
                    isMenuOpened = true;
                    openAlphaAnimation.start();
                    openPromotedActions().start();
                }
            }
        });
        mainMenu.addView(imageView);
        // Kept so close(), item taps and the animation listeners can swap its icon and toggle its
        // clickability.
        mainImageButton = imageView;
        return imageView;
    }

    /**
     * 关闭菜单方法
     */
    public void close() {
        // Does nothing when already closed, so repeated calls start no animation.
        if (isMenuOpened) {
            setBackgroundColor(0);
            mainImageButton.setImageDrawable(openMainDrawable);
            closePromotedActions().start();
            closeAlphanimation.start();
            isMenuOpened = false;
        }
    }

    /**
     * 得到菜单的状态
     */
    public boolean isMenuOpened() {
        return isMenuOpened;
    }

    /**
     * 在左边添加新的子功能
     */
    public void addLeftItem(Drawable drawable, final int id) {
        ImageView imageItem = new ImageView(getContext());
        imageItem.setId(id);
        imageItem.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(menusize, menusize);
        imageItem.setLayoutParams(layoutParams);
        imageItem.setImageDrawable(drawable);
        imageItem.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                // A tap collapses the menu like the main button, then reports the id given to
                // addLeftItem; without a listener only the collapse happens. The background colour
                // is cleared by the close set's start listener.
                mainImageButton.setImageDrawable(openMainDrawable);
                closePromotedActions().start();
                closeAlphanimation.start();
                isMenuOpened = false;

                if (clickListener != null) {
                    clickListener.onClick(id);
                }
            }
        });
        // Left items are always all animated; hideMenus applies only to top rows.
        leftAction.add(imageItem);
        leftMenu.addView(imageItem);
    }

    /**
     * 在上边添加新的子功能
     */
    public void addTopItem(String content, Drawable drawable, final int id) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(
                LayoutParams.FILL_PARENT, menusize);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setWeightSum(1.0f);
        linearLayout.setGravity(Gravity.NO_GRAVITY);
        TextView textview = Util.getNewTextView(getContext());
        // The label gets weight 1 so it fills the width left of the fixed-width icon, with its
        // text aligned right and 10dp from the icon.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, 1.0f);
        params.setMargins(Util.dip2px(0), Util.dip2px(0), Util.dip2px(10), Util.dip2px(0));
        textview.setTextSize(Util.dip2px(4));
        textview.setText(content);
        textview.setLayoutParams(params);
        textview.setGravity(Gravity.FILL_VERTICAL | Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        linearLayout.addView(textview);
        ImageView imageItem = new ImageView(getContext());
        imageItem.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageItem.setId(id);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(Util.dip2px(50), LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.RIGHT;
        imageItem.setLayoutParams(layoutParams2);
        imageItem.setImageDrawable(drawable);
        imageItem.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                mainImageButton.setImageDrawable(openMainDrawable);
                closePromotedActions().start();
                closeAlphanimation.start();
                isMenuOpened = false;

                if (clickListener != null) {
                    clickListener.onClick(id);
                }
            }
        });
        linearLayout.addView(imageItem);
        // Rows start GONE and are made visible by the open set's start listener.
        linearLayout.setVisibility(View.GONE);
        topicAction.add(linearLayout);
        tempActions.add(linearLayout);
        mainMenu.addView(linearLayout);
    }

    /**
     * 显示菜单项中可用的按钮
     */
    public void showMenuItem() {
        // Clearing hideMenus only takes effect on the next open or close, which rebuild
        // tempActions.
        hideMenus.clear();
    }

    /**
     * 隐藏菜单项中不常用的按钮
     */
    public void hideMenuItem(int... position) {
        // Positions are indices into topicAction in the order addTopItem added them; they
        // accumulate until showMenuItem clears them.
        for (int i = 0; i < position.length; i++) {
            hideMenus.add(position[i]);
        }
    }

    /**
     * 收起动画
     */
    public AnimatorSet closePromotedActions() {
        // Rows whose index is in hideMenus are set GONE right away and left out of the animation;
        // e.g. with rows 0, 1, 2 and hideMenus {1}, tempActions becomes rows 0 and 2.
        tempActions.clear();
        for (int i = 0; i < topicAction.size(); i++) {
            if (!hideMenus.contains(i)) {
                tempActions.add(topicAction.get(i));
            }
            if (hideMenus.contains(i)) {
                topicAction.get(i).setVisibility(View.GONE);
            }
        }
        Log.i("TAG", "topicAction:" + tempActions.size());
        // Must follow the rebuild so the array length matches tempActions.size(); each animator is
        // stored at its item's position.
        objectAnimatorSetup();
        AnimatorSet animatorSet = new AnimatorSet();
        for (int i = 0; i < tempActions.size(); i++) {// 收起上方的子功能
            objectAnimator[i] = setCloseAnimation(tempActions.get(i), i);
        }
        for (int i = 0; i < leftAction.size(); i++) {// 关闭左边的子功能
            leftobjectAnimator[i] = setLeftCloseAnimation(leftAction.get(i), i);
        }
        // AnimatorSet.playTogether reads the first element of any non-null array, so an empty
        // array is swapped for null, which it skips.
        if (objectAnimator.length == 0) {
            objectAnimator = null;
        }
        if (leftobjectAnimator.length == 0) {
            leftobjectAnimator = null;
        }
        // The two groups have no ordering between them, so top and left items move at the same
        // time.
        animatorSet.playTogether(objectAnimator);
        animatorSet.playTogether(leftobjectAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                // On start the button rotates back and is made non-clickable so it cannot be
                // tapped mid-animation; the background fades out and becomes invisible.
                mainImageButton.startAnimation(rotateCloseAnimation);
                mainImageButton.setClickable(false);
                background.startAnimation(closeAlphanimation);
                background.setVisibility(View.INVISIBLE);
                setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // On end the rows in tempActions and all left items go GONE and the button is
                // clickable again.
                mainImageButton.setClickable(true);
                mainImageButton.setImageDrawable(openMainDrawable);
                hidePromotedActions();
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
                // On cancel the button is made clickable again and shows closeMainDrawable; the
                // rows keep whatever visibility they had.
                mainImageButton.setClickable(true);
                mainImageButton.setImageDrawable(closeMainDrawable);
                background.setVisibility(View.INVISIBLE);
            }
        });
        return animatorSet;
    }

    /**
     * 展开动画
     */
    public AnimatorSet openPromotedActions() {
        // Same filtering as closePromotedActions; the two must stay in step because both animation
        // builders compute offsets from tempActions.size().
        tempActions.clear();
        for (int i = 0; i < topicAction.size(); i++) {
            if (!hideMenus.contains(i)) {
                tempActions.add(topicAction.get(i));
            }
            if (hideMenus.contains(i)) {
                topicAction.get(i).setVisibility(View.GONE);
            }
        }
        Log.i("TAG", "topicAction:" + tempActions.size());
        objectAnimatorSetup();
        AnimatorSet animatorSet = new AnimatorSet();
        for (int i = 0; i < tempActions.size(); i++) {//展开上方的子功能
            objectAnimator[i] = setTopOpenAnimation(tempActions.get(i), i);
        }
        for (int i = 0; i < leftAction.size(); i++) {//开启左边的子功能
            leftobjectAnimator[i] = setLeftOpenAnimation(leftAction.get(i), i);
        }

        if (objectAnimator.length == 0) {
            objectAnimator = null;
        }
        if (leftobjectAnimator.length == 0) {
            leftobjectAnimator = null;
        }
        animatorSet.playTogether(objectAnimator);
        animatorSet.playTogether(leftobjectAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                // Items are made VISIBLE at the start so they can be seen while they slide out.
                mainImageButton.startAnimation(rotateOpenAnimation);
                background.startAnimation(openAlphaAnimation);
                background.setVisibility(View.VISIBLE);
                mainImageButton.setClickable(false);
                showPromotedActions();
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                mainImageButton.setClickable(true);
                mainImageButton.setImageDrawable(closeMainDrawable);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
                mainImageButton.setClickable(true);
                mainImageButton.setImageDrawable(openMainDrawable);
                background.setVisibility(View.INVISIBLE);
            }
        });
        return animatorSet;
    }

    /**
     * 初始化objectAnimator动画数组
     */
    private void objectAnimatorSetup() {
        // Sized from tempActions, so it must run after the filter loop; the left array is sized
        // from all left items.
        objectAnimator = new ObjectAnimator[tempActions.size()];
        leftobjectAnimator = new ObjectAnimator[leftAction.size()];
    }

    /**
     * 设置收起动画（上方的子功能）
     */
    private ObjectAnimator setCloseAnimation(LinearLayout layout, int p) {
        ObjectAnimator objectAnimator;
        if (this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The item at position p travels (tempActions.size() - p) slots, so earlier items go
            // farthest and take longest: with three rows and px of 165, row 0 returns from -495
            // over 270 ms and row 2 from -165 over 90 ms. Portrait moves along Y, other
            // orientations along X.
            objectAnimator = ObjectAnimator.ofFloat(layout, View.TRANSLATION_Y, -px * (tempActions.size() - p), 0);
            objectAnimator.setInterpolator(new LinearInterpolator());
            objectAnimator.setRepeatCount(0);
            objectAnimator.setDuration((tempActions.size() - p) * ANIMATION_TIME);
        } else {
            objectAnimator = ObjectAnimator.ofFloat(layout, View.TRANSLATION_X, -px * (tempActions.size() - p), 0);
            objectAnimator.setRepeatCount(0);
            objectAnimator.setDuration((tempActions.size() - p) * ANIMATION_TIME);
        }
        return objectAnimator;
    }

    /**
     * 设置收起动画（左边的子功能）
     */
    private ObjectAnimator setLeftCloseAnimation(ImageView imageItem, int p) {
        ObjectAnimator lobjectAnimator;
        if (this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Left items use the same slot rule with leftpx, but along X in portrait and along Y
            // otherwise.
            lobjectAnimator = ObjectAnimator.ofFloat(imageItem, View.TRANSLATION_X, -leftpx * (leftAction.size() - p), 0);
            lobjectAnimator.setInterpolator(new LinearInterpolator());
            lobjectAnimator.setRepeatCount(0);
            lobjectAnimator.setDuration((leftAction.size() - p) * ANIMATION_TIME);
        } else {
            lobjectAnimator = ObjectAnimator.ofFloat(imageItem, View.TRANSLATION_Y, -leftpx * (leftAction.size() - p), 0);
            lobjectAnimator.setRepeatCount(0);
            lobjectAnimator.setDuration((leftAction.size() - p) * ANIMATION_TIME);
        }
        return lobjectAnimator;
    }

    /**
     * 设置展开动画（上方的子功能）
     */
    private ObjectAnimator setTopOpenAnimation(LinearLayout layout, int p) {
        ObjectAnimator objectAnimator;
        if (this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Mirror of setCloseAnimation: from the resting position 0 out to -px times the slot
            // count, upward in portrait and leftward otherwise.
            objectAnimator = ObjectAnimator.ofFloat(layout, View.TRANSLATION_Y, 0, -px * (tempActions.size() - p));
            objectAnimator.setInterpolator(new LinearInterpolator());
            objectAnimator.setRepeatCount(0);
            objectAnimator.setDuration((tempActions.size() - p) * ANIMATION_TIME);
        } else {
            objectAnimator = ObjectAnimator.ofFloat(layout, View.TRANSLATION_X, 0, -px * (tempActions.size() - p));
            objectAnimator.setRepeatCount(0);
            objectAnimator.setDuration((tempActions.size() - p) * ANIMATION_TIME);
        }
        return objectAnimator;
    }

    /**
     * 设置展开动画（左边的子功能）
     */
    private ObjectAnimator setLeftOpenAnimation(ImageView imageItem, int p) {
        ObjectAnimator lobjectAnimator;
        if (this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lobjectAnimator = ObjectAnimator.ofFloat(imageItem, View.TRANSLATION_X, 0, -leftpx * (leftAction.size() - p));
            lobjectAnimator.setInterpolator(new LinearInterpolator());
            lobjectAnimator.setRepeatCount(0);
            lobjectAnimator.setDuration((leftAction.size() - p) * ANIMATION_TIME);
        } else {
            lobjectAnimator = ObjectAnimator.ofFloat(imageItem, View.TRANSLATION_Y, 0, -leftpx * (leftAction.size() - p));
            lobjectAnimator.setRepeatCount(0);
            lobjectAnimator.setDuration((leftAction.size() - p) * ANIMATION_TIME);
        }
        return lobjectAnimator;
    }

    /**
     * 子控件相应菜单的隐藏
     */
    private void hidePromotedActions() {
        // Only rows in tempActions are hidden here; rows in hideMenus were already set GONE by the
        // filter loop.
        for (int i = 0; i < tempActions.size(); i++) {
            tempActions.get(i).setVisibility(View.GONE);
        }
        for (int i = 0; i < leftAction.size(); i++) {
            leftAction.get(i).setVisibility(View.GONE);
        }
    }

    /**
     * 子控件相应菜单的显示
     */
    private void showPromotedActions() {
        for (int i = 0; i < tempActions.size(); i++) {
            tempActions.get(i).setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < leftAction.size(); i++) {
            leftAction.get(i).setVisibility(View.VISIBLE);
        }
    }

    // 设置旋转动画（展开）
    private void openRotation() {
        // Turns the button 90 degrees about its centre in 90 ms; fillAfter keeps it at the end
        // angle, and closeRotation turns it back from 90 to 0.
        rotateOpenAnimation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateOpenAnimation.setFillAfter(true);
        rotateOpenAnimation.setFillEnabled(true);
        rotateOpenAnimation.setDuration(90);
    }

    // 设置旋转动画（收起）
    private void closeRotation() {
        rotateCloseAnimation = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateCloseAnimation.setFillAfter(true);
        rotateCloseAnimation.setFillEnabled(true);
        rotateCloseAnimation.setDuration(90);
    }

    // 设置透明度动画（展开）
    private void openAlphaAnim() {
        openAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        openAlphaAnimation.setFillAfter(true);
        openAlphaAnimation.setFillEnabled(true);
        openAlphaAnimation.setDuration(90);
    }

    // 设置透明度动画（收起）
    public void closeAlphaAnim() {
        // Public, unlike the other builders; calling it again replaces closeAlphanimation, which
        // close(), the main button and the close set's start listener all use.
        closeAlphanimation = new AlphaAnimation(1, 0.0f);
        closeAlphanimation.setFillAfter(true);
        closeAlphanimation.setFillEnabled(true);
        closeAlphanimation.setDuration(90);
    }

    /**
     * Receives the id passed to addLeftItem or addTopItem when that item is tapped.
     */
    public interface OnClickListener {
        void onClick(int id);
    }

    /**
     * Only one listener is kept; a later call replaces it, and null turns reporting off.
     */
    public void setOnclikListener(OnClickListener listener) {
        this.clickListener = listener;
    }
}
