/*
 * Displays a bitmap with caption text over it as a movable, resizable overlay inside a parent of
 * known size, with cancel, confirm and zoom icons shown while it is being edited. The host must
 * call setParentParam and give the view layout params before setImagePath. Loading downsamples the
 * image to fit the parent, sizes the view to the decoded bitmap and centers it by translation.
 * Touches then work through CaptionCallBack: a touch outside edit mode enters it, a drag moves the
 * view or, from the zoom handle, resizes it and scales the text, and a short tap asks for text
 * input. Position and size can be read back as parent-relative values.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.util.EmptyUtils;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.ResourceUtils;

public class SimpleCaptionView extends RelativeLayout implements View.OnClickListener {
    private View bgView;
    private ImageView imageView;
    private TextView imageText;
    private ImageView cancelView;
    private ImageView confirmView;
    private int index;
    private int captionId;
    /**
     * Side of the square touch area for the zoom handle, 20dp converted to pixels (see
     * isContainIn).
     */
    public static final int iconWidth = Util.dip2px(20);
    private ViewGroup.LayoutParams layoutParams;
    private ImageView zoomView;
    /**
     * Bitmap decoded by setImage. Its pixel size fixes the width-to-height ratio that every resize
     * keeps.
     */
    private Bitmap oriBitmap;
    private int oriImgWidth;
    private int oriImgHeight;
    private String tag;

    private String text = "";
    private int parentWidth;
    private int parentHeight;
    private int textColor;
    private float textSize;
    private float captionStartTime = 0;
    private float captionEndTime;

    private int lastX = 0, lastY = 0;
    /**
     * oriWidth is the view width right after setImage. It is the baseline at which text size 15
     * applies, both in touch zooming and in setZoom.
     */
    private int oriWidth;
    private int oriHeight;
    /**
     * True means edit mode: icons and frame are shown, and dragging and zooming are allowed. It
     * starts true, so the first setInitStatus(true, ...) call takes effect.
     */
    private boolean enableMove = true;
    /**
     * isMoving and enableZoom lock in the kind of gesture chosen at its first move until the
     * finger lifts, so a drag never turns into a resize or the other way round.
     */
    private boolean isMoving = false, enableZoom = false;

    public CaptionCallBack callBack;
    /**
     * False only between the touch-down that enters edit mode and the matching lift. This stops
     * that same gesture from dragging the view.
     */
    private boolean enableTouch = true;
    private final float maxSize = 1;
    private final float miniSize = 12;
    private final float defaultSize = 1;
    /**
     * Downsampling factor chosen by the last setImage. setImageView reuses it so a replacement
     * image has the same scale.
     */
    private int sampleSize = 1;
    private int zoomProgress = 55;
    private String localPath;

    public SimpleCaptionView(Context context, int index) {
        this(context, null);
        this.index = index;
    }

    public SimpleCaptionView(Context context) {
        this(context, null);
    }

    public SimpleCaptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleCaptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.simple_edit_caption_control_layout, this);
        bgView = root.findViewById(R.id.imageshow_layout);
        imageView = root.findViewById(R.id.imageshow_view);
        imageText = root.findViewById(R.id.imageshow_text);
        cancelView = root.findViewById(R.id.cancel_view);
        confirmView = root.findViewById(R.id.confirm_view);
        zoomView = root.findViewById(R.id.zoom_view);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Captions/font.ttf");
        imageText.setTypeface(typeface);
        setListener();
    }

    private void setListener() {
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    public void setParentParam(int parentWidth, int parentHeight) {
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
    }

    public boolean setImagePath(String localPath) {
        this.localPath = localPath;
        return setImage(true, localPath, 0);
    }

    public void setOnActionListener(CaptionCallBack callBack) {
        this.callBack = callBack;
    }


    /**
     * isInit true leaves edit mode: it hides all three icons and clears the frame, and if
     * isInputShow is set it reports onConfirm. It does nothing when edit mode is already off.
     * isInit false enters edit mode and, if isInputShow is set, reports onTouch. That branch has
     * no early return, so repeated calls repeat the callback.
     */
    public void setInitStatus(boolean isInit, boolean isInputShow) {
        //状态初始化
        if (isInit) {
            if (!enableMove) {
                return;
            }
            cancelView.setVisibility(GONE);
            confirmView.setVisibility(GONE);
            zoomView.setVisibility(GONE);
            enableMove = false;
            bgView.setBackgroundColor(Color.TRANSPARENT);
            if (isInputShow) {
                if (callBack != null)
                    callBack.onConfirm(this);
            }
        } else {
            cancelView.setVisibility(VISIBLE);
            confirmView.setVisibility(VISIBLE);
            zoomView.setVisibility(VISIBLE);
            bgView.setBackgroundResource(R.drawable.simple_frame_bg);
            enableMove = true;
            if (isInputShow) {
                if (callBack != null)
                    callBack.onTouch(this);
            }
        }
    }

    /**
     * Toggles only cancel and confirm; the zoom icon and the edit state stay as they are.
     */
    public void hideCaptionIcons() {
        ResourceUtils.setVisibility(cancelView, GONE);
        ResourceUtils.setVisibility(confirmView, GONE);
    }

    public void showCaptionIcons() {
        ResourceUtils.setVisibility(cancelView, VISIBLE);
        ResourceUtils.setVisibility(confirmView, VISIBLE);
    }


    /**
     * Alpha 0 hides every part but keeps it laid out and still receiving touches. setNormalStatus
     * sets each alpha back to 1.
     */
    public void setTransparentStatus() {
        imageView.setAlpha(0);
        imageText.setAlpha(0);
        bgView.setAlpha(0);
        cancelView.setAlpha(0);
        confirmView.setAlpha(0);
        zoomView.setAlpha(0);
    }

    public void setNormalStatus() {
        imageView.setAlpha(1);
        imageText.setAlpha(1);
        bgView.setAlpha(1);
        cancelView.setAlpha(1);
        confirmView.setAlpha(1);
        zoomView.setAlpha(1);
    }

    /**
     * Works in two passes: the first reads only the bounds to pick a power-of-two sample size, and
     * the second decodes at that size.
     */
    private boolean setImage(boolean isFile, String path, int resID) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inJustDecodeBounds = true;
        if (isFile) {
            BitmapFactory.decodeFile(path, options);
        } else {
            BitmapFactory.decodeResource(getResources(), resID, options);
        }
        // A zero width after the bounds pass means the source could not be read as an image. The
        // method then returns false and leaves the view unchanged.
        if (options.outWidth == 0) {
            return false;
        }
        // defaultSize is 1, so the limits are the parent size itself. sampleSize doubles until
        // both sides fit: 4000x3000 in 1080x1920 gives 2, then 4 (1000x750).
        sampleSize = 1;
        if (options.outWidth <= parentWidth / defaultSize && options.outHeight <= parentHeight / defaultSize) {
            options.inSampleSize = sampleSize;
        } else {
            while (true) {
                if (options.outWidth / sampleSize > parentWidth / defaultSize)
                    sampleSize *= 2;
                else if (options.outHeight / sampleSize > parentHeight / defaultSize)
                    sampleSize *= 2;
                else {
                    options.inSampleSize = sampleSize;
                    break;
                }
            }
        }
        options.inJustDecodeBounds = false;
        if (isFile)
            oriBitmap = BitmapFactory.decodeFile(path, options);
        else
            oriBitmap = BitmapFactory.decodeResource(getResources(), resID, options);
        // After the real decode, outWidth and outHeight hold the sampled size. The image view, and
        // then the whole view, take the bitmap's pixel size.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = options.outWidth;
        params.height = options.outHeight;
        imageView.setLayoutParams(params);

        imageView.setImageBitmap(oriBitmap);
        oriImgWidth = oriBitmap.getWidth();
        oriImgHeight = oriBitmap.getHeight();
        oriWidth = oriImgWidth;//重新赋值oriWidth
        oriHeight = oriImgHeight;//重新赋值oriHeight
        // getLayoutParams is null until the view has layout params, so it must be added to a
        // parent first. oriWidth and oriHeight, set just above, become the new zoom baseline.
        layoutParams = getLayoutParams();
        layoutParams.width = oriWidth;
        layoutParams.height = oriHeight;
        setLayoutParams(layoutParams);
        // Centering uses integer halves: a parent of 1080 and a view of 1000 give a translation of
        // 40.
        setTranslationX((parentWidth - oriWidth) / 2);//居中显示
        setTranslationY((parentHeight - oriHeight) / 2);
        return true;
    }

    /**
     * Swaps only the bitmap; the layout size, oriWidth and zoom baseline stay as setImage left
     * them. If the file fails to decode, both the image and localPath stay unchanged.
     */
    public void setImageView(String localPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inSampleSize = sampleSize;
        Bitmap benMap = BitmapFactory.decodeFile(localPath, options);
        if (benMap == null)
            return;
        this.localPath = localPath;
        imageView.setImageBitmap(benMap);
    }

    @Override
    public void onClick(View v) {
        // Cancel only asks the callback to delete. Confirm leaves edit mode through setInitStatus,
        // which reports onConfirm.
        if (v.getId() == R.id.cancel_view) {
            if (callBack != null)
                callBack.onDelete(this);
        } else if (v.getId() == R.id.confirm_view) {
            setInitStatus(true, true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //1.利用文本框的缩放系数动态调整原始图片尺寸
        //2.判断是点击时间来触发点击事件
        if (callBack != null) {
            // With a callback that forbids editing, every event is consumed and ignored. With no
            // callback at all, editing proceeds.
            if (!callBack.canEdit())
                return true;
        }

        // The deltas use raw screen coordinates, because moving the view would shift coordinates
        // local to it in the middle of a drag.
        int curX = (int) event.getRawX();
        int curY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down outside edit mode stores 0, which later rules out the tap check. A tap
                // therefore opens input only on a caption already being edited.
                if (enableMove) {
                    downTime = System.nanoTime() / 1000000;
                } else {
                    downTime = 0;
                }
                LogUtil.e(" downTime " + downTime);
                if (enableTouch) {
                    // The first touch on an idle caption switches it into edit mode. It returns
                    // before lastX and lastY are updated, and enableTouch false then keeps that
                    // gesture's moves from dragging.
                    if (!enableMove) {
                        setInitStatus(false, true);
                        enableTouch = false;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int offsetX = curX - lastX;
                int offsetY = curY - lastY;
                int toX = (int) getTranslationX() + offsetX;
                int toY = (int) getTranslationY() + offsetY;
                if (enableMove) {
                    // The gesture zooms if its first move falls inside the zoom handle, or a zoom
                    // has already begun, and no drag has started. Any other move is a drag.
                    if ((isContainIn(event) || enableZoom) && !isMoving) {//缩放
                        enableZoom = true;

                        // Only the horizontal delta resizes, and the height follows the bitmap
                        // ratio: a 400x100 bitmap with toWidth 240 gives 60. Only the size
                        // changes, so the top-left corner stays put.
                        int toWidth = layoutParams.width + offsetX;
                        int toHeight = oriImgHeight * toWidth / oriImgWidth;

                        float newTextSize = toWidth * 15.0F;
                        // Text size scales with width relative to oriWidth, which maps to 15:
                        // oriWidth 300 and toWidth 240 give 12. A step outside 9.5 to 15 is
                        // dropped, so the width stays about 0.63 to 1 of oriWidth.
                        float resetTextSize = newTextSize / oriWidth;

                        if (!(resetTextSize > 15) && !(resetTextSize < 9.5)) {
                            layoutParams.width = toWidth;
                            layoutParams.height = toHeight;
                            setLayoutParams(layoutParams);//重新赋值原始布局宽高

                            //oriWidth与imageText相关联 主要保证一个基准比例
                            //newTextSize对应原图文字大小
                            //resetTextSize对应原图文字大小和图片宽度的比例
                            imageText.setTextSize(resetTextSize);
                            // onZoom fires only for steps that pass the range check.
                            if (callBack != null)
                                callBack.onZoom(resetTextSize);
                            LogUtil.e("textSize : " + resetTextSize);
                        }
                    } else {
                        if (!enableTouch)
                            return true;
                        // Translation follows the finger by the raw delta since the last handled
                        // event.
                        isMoving = true;
                        setTranslationX(toX);
                        setTranslationY(toY);
                    }
                }
                lastX = curX;
                lastY = curY;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // ACTION_CANCEL is treated as a lift, so it can count as a tap too. A tap is under
                // 200 ms from a down made in edit mode. Lifting also clears both gesture latches
                // and re-enables dragging.
                upTime = System.nanoTime() / 1000000;
                LogUtil.e(" upTime " + upTime);
                if (upTime - downTime < 200 && downTime != 0) {
                    if (callBack != null)
                        callBack.onInputShow(this, text);
                }
                enableZoom = false;
                isMoving = false;
                if (!enableTouch)
                    enableTouch = true;
                break;
        }
        // Updated after every handled event, including the down, so the first move measures from
        // the touch-down point.
        lastX = curX;
        lastY = curY;
        return true;
    }

    /**
     * Milliseconds from System.nanoTime, held as floats; only their difference is used.
     */
    float downTime;
    float upTime;

    /**
     * 区域放大点检测
     */
    private boolean isContainIn(MotionEvent event) {
        // Tests a square of side iconWidth in the view's own coordinates. Its top-left corner is
        // the bottom-right corner of the text centered in the view. A width of 300 with a text
        // width of 200 puts x between 250 and 250 plus iconWidth. The halves are integer
        // divisions.
        return event.getX() >= layoutParams.width / 2 + imageText.getWidth() / 2
                && event.getX() <= layoutParams.width / 2 + imageText.getWidth() / 2 + iconWidth
                && event.getY() >= layoutParams.height / 2 + imageText.getHeight() / 2
                && event.getY() <= layoutParams.height / 2 + imageText.getHeight() / 2 + iconWidth;
    }


    public SimpleCaptionView setCaptionStartTime(float captionStartTime) {
        this.captionStartTime = captionStartTime;
        return this;
    }

    public float getCaptionStartTime() {
        return captionStartTime;
    }

    public SimpleCaptionView setCaptionEndTime(float captionEndTime) {
        this.captionEndTime = captionEndTime;
        return this;
    }

    public float getCaptionEndTime() {
        return captionEndTime;
    }

    public SimpleCaptionView setText(String text) {
        this.text = text;
        imageText.setText(text);
        return this;
    }

    public SimpleCaptionView setTextSize(float textSize) {
        this.textSize = textSize;
        imageText.setTextSize(textSize);
        return this;
    }

    public SimpleCaptionView setTextColor(int textColor) {
        this.textColor = textColor;
        imageText.setTextColor(textColor);
        return this;
    }

    public SimpleCaptionView setCustomTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String getCustomTag() {
        return tag;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getZoomProgress() {
        return zoomProgress;
    }

    public void setZoomProgress(int zoomProgress) {
        this.zoomProgress = zoomProgress;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getLocalPathJson() {
        // String.replace swaps every occurrence, not just the suffix: "/a/titles.png" becomes
        // "/a/title.json". Any path that does not end that way gives an empty string.
        if (EmptyUtils.isNotEmpty(localPath) && localPath.endsWith("s.png")) {
            return localPath.replace("s.png", ".json");
        }
        return "";
    }

    public float getCenterX() {
        // getX includes the translation, so this is the view's center within the parent. A parent
        // of 1080, width 300 and x 540 give a center of 690, and (690 - 540) / 540 ≈ 0.28.
        int cRealX = (int) (layoutParams.width / 2 + getX());

        int cX = parentWidth / 2;
        float cXLevel = (cRealX - cX) * 1f / cX;
        //水平偏移：centerX/parent_witdh/2, 范围：-1.0~1.0
        LogUtil.e("水平偏移 " + cXLevel);
        return cXLevel;
    }

    public float getCenterY() {
        int cRealY = (int) (layoutParams.height / 2 + getY());

        int cY = parentHeight / 2;
        // The sign is flipped so positions above the parent's center are positive. A parent of
        // 1920, height 100 and y 200 give (960 - 250) / 960 ≈ 0.74.
        float cYVertical = (cY - cRealY) * 1f / cY;

        //竖直偏移:root.center - y, 范围: -1.0~1.0
        LogUtil.e("竖直偏移 " + cYVertical);
        return cYVertical;
    }

    public float getScale() {
        int maxBorderH = layoutParams.height;//字幕高度
        float scaleH = maxBorderH * 1f / parentHeight;
        float scaleW = layoutParams.width * 1f / parentWidth;
        LogUtil.e("缩放 scaleH：" + scaleH + "  scaleW : " + scaleW);
        // Returns the larger of the two fractions: a 300x100 view in 1080x1920 gives width 0.28
        // over height 0.05.
        return scaleH > scaleW ? scaleH : scaleW;
    }

    public void setScale(float scale) {
        // Both sides take the same fraction of the parent's sides, so the result has the parent's
        // aspect ratio. oriWidth and the text size are left unchanged.
        layoutParams.width = (int) (parentWidth * scale);
        layoutParams.height = (int) (parentHeight * scale);
        setLayoutParams(layoutParams);
    }

    public int getIndex() {
        return index;
    }


    public void setCaptionId(int captionId) {
        this.captionId = captionId;
    }

    public int getCaptionId() {
        return captionId;
    }

    public void setZoom(float textSize) {
        // Inverse of the touch zoom: oriWidth 300 and text size 12 give width 240, with the height
        // taken from the bitmap ratio. No 9.5 to 15 limit applies here, and onZoom is not called.
        int newWidth = (int) (oriWidth * textSize / 15.0F);
        int newHeight = oriImgHeight * newWidth / oriImgWidth;
        layoutParams.width = newWidth;
        layoutParams.height = newHeight;

        setLayoutParams(layoutParams);//重新赋值原始布局宽高
        //oriWidth与imageText相关联 主要保证一个基准比例
        imageText.setTextSize(textSize);
    }

    /**
     * canEdit gates all touch handling. onDelete comes from the cancel icon; onConfirm and onTouch
     * come from leaving and entering edit mode. onInputShow comes from a tap in edit mode, and
     * onZoom from each accepted resize step.
     */
    public interface CaptionCallBack {
        boolean canEdit();

        void onDelete(SimpleCaptionView view);

        void onConfirm(SimpleCaptionView view);

        void onTouch(SimpleCaptionView view);

        void onInputShow(SimpleCaptionView view, String text);

        void onZoom(float textSize);
    }
}
