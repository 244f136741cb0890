/*
 * An overlay image box that can be dragged inside a parent area and resized from its bottom-right
 * corner, then confirmed to freeze it. setParentParam must be called first, because setImage uses
 * the parent size to sample the bitmap down to at most half of it and to centre the box. The view
 * must also already have layout params, which setImage resizes to the image plus iconWidth.
 * onTouchEvent locks each gesture into either drag or corner resize, keeps a drag within the
 * parent, and keeps a resize between 1/8 and 1/2 of the parent size. The getters report the result
 * as a scaled bitmap, a normalized centre offset and a scale relative to the parent.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.util.LogUtil;

public class SimpleImageControlView extends RelativeLayout implements View.OnClickListener {

    //水印view容器
    private ViewGroup.LayoutParams layoutParams;
    //容器宽高
    private int parentWidth, parentHeight;
    //对准线
    private View bgView;
    private ImageView imageView;
    //裁剪按钮
    private ImageView cancelView;
    private ImageView confirmView;
    private ImageView zoomView;
    //第一次加载view宽高
    private int oriWidth, oriHeight;
    private int oriImgWidth, oriImgHeight;
    //图片实际宽高
    private int realWidth, realHeight;
    //缩放比例
    private float scale_per = 1;
    /**
     * Raw screen coordinates of the last event; deltas from them drive both drag and resize.
     */
    private int lastX = 0;
    private int lastY = 0;
    //记录按下时的宽度
    private int oldWidth;
    //是否可以移动缩放
    private boolean enableMove = true;
    /**
     * isMoving and enableZoom lock a gesture into drag or resize once it starts; both are cleared
     * on ACTION_UP or ACTION_CANCEL.
     */
    private boolean isMoving = false;
    private boolean enableZoom = false;
    /**
     * Cleared by the tap that reopens a confirmed box, so drag moves in that same gesture are
     * ignored; it is set again on release.
     */
    private boolean enableTouch = true;
    private boolean enableEdit = true;
    //载入图片的原始bitmap
    private Bitmap oriBitmap;
    //边框及内部最大口的size
    private final float maxSize = 2f;
    //边框及内部最小口的size
    private final float miniSize = 8f;
    //边框及内部初始大小
    private final float defaultSize = 2f;
    //缩放控制图标宽度
    public static final int iconWidth = Util.dip2px(20);
    /**
     * Mirror the last values passed to the overridden setTranslationX/Y.
     */
    private float transationX = 0;
    private float transationY = 0;


    public SimpleImageControlView(Context context) {
        this(context, null);
    }

    public SimpleImageControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleImageControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        View child = LayoutInflater.from(context).inflate(R.layout.simple_image_control_layout, this);
        bgView =  child.findViewById(R.id.bg_view);
        imageView =  child.findViewById(R.id.imageshow_view);
        cancelView =  child.findViewById(R.id.cancel_view);
        confirmView = child.findViewById(R.id.confirm_view);
        zoomView = child.findViewById(R.id.zoom_view);
        setListener();
    }

    private void setListener(){
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    /**
     *  设置水印移动的容器大小
     */
    public void setParentParam(int width, int height){
        parentWidth = width;
        parentHeight = height;
    }

    /**
     * 加载外部图片
     */
    public boolean setImagePath(String path){
        return setImage(true, path , 0);
    }

    /**
     * 加载本地图片
     */
    public boolean setImageRes(int resId){
        return setImage(false, "", resId);
    }

    public void setOnActionListener(ImageControlCallBack callBack){
        this.callBack = callBack;
    }

    public interface ImageControlCallBack{
        boolean canEdit();
        void onCancel(SimpleImageControlView removedView);
        void onConfirm();

    }

    public void setEnableTouch(boolean enableTouch){
        this.enableTouch = enableTouch;
    }

    public void setEnableEdit(boolean enableEdit){
        this.enableEdit = enableEdit;
    }

    /**
     * Shows the controls and frame and allows moving again; onTouchEvent calls it when a tap
     * reopens a confirmed box.
     */
    public void setInitStatus(){
        cancelView.setVisibility(View.VISIBLE);
        confirmView.setVisibility(View.VISIBLE);
        zoomView.setVisibility(View.VISIBLE);
        bgView.setBackgroundResource(R.drawable.simple_frame_bg);
        enableMove = true;
    }

    /**
     * 设置水印图片
     * @param flag 是否为外部图片
     * @param path 外部图片路径
     * @param resId 本地图库资源id
     */
    private boolean setImage(boolean flag, String path, int resId){
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = false;
        // The first pass reads only the bounds; an outWidth of 0 means the file or resource could
        // not be decoded, and false is returned before any field changes.
        opts.inJustDecodeBounds = true;
        if(flag){
            BitmapFactory.decodeFile(path, opts);
        }else{
            BitmapFactory.decodeResource(getResources(), resId, opts);
        }
        if(opts.outWidth == 0){
            //图片失效
            return false;
        }
        //原始宽高
        realWidth = opts.outWidth;
        realHeight = opts.outHeight;
        int inSize = 1;
        if(opts.outWidth <= parentWidth / 2f && opts.outHeight <= parentHeight / 2f){
            inSize = 1;
        }else{
            // Doubles the sample size until both sampled sides fit within half the parent. A
            // 4000x3000 image in a 1080x1920 parent tries 2, 4 and then 8, since 500 <= 540 and
            // 375 <= 960. If the parent size is still 0, the loop ends only when both integer
            // quotients fall to 0.
            while (opts.outWidth / inSize > parentWidth / 2f || opts.outHeight / inSize > parentHeight / 2f){
                //1/2缩放
                inSize *= 2;
            }
        }
        opts.inSampleSize = inSize;
        opts.inJustDecodeBounds = false;
        if(flag){
            oriBitmap = BitmapFactory.decodeFile(path, opts);
        }else{
            oriBitmap = BitmapFactory.decodeResource(getResources(), resId, opts);
        }
        imageView.setImageBitmap(oriBitmap);
        //记录图片块大小
        oriImgWidth = oriBitmap.getWidth();
        oriImgHeight = oriBitmap.getHeight();
        // The box is the bitmap plus iconWidth in each direction, leaving room for the corner
        // controls; later size maths subtracts it back out.
        oriWidth = oriImgWidth + iconWidth;
        oriHeight = oriImgHeight + iconWidth;
        // Kept in the field and reused by touch handling, restoreStatus and the getters, so those
        // need an image loaded first.
        layoutParams = getLayoutParams();
        layoutParams.width = oriWidth;
        layoutParams.height = oriHeight;
        setLayoutParams(layoutParams);

        //初始位置居中
        setTranslationX((parentWidth - oriWidth) / 2);
        // With the line above, centres the box in the parent through the overridden setters, so
        // the mirrored translation fields are updated too.
        setTranslationY((parentHeight - oriHeight)/ 2);
        //缩放参数
        float scaleWidth = oriWidth * 1f / realWidth;
        float scaleHeight = oriHeight * 1f / realHeight;
        // The larger of the box-to-original ratios per side, measured against the full-size image
        // rather than the sampled bitmap.
        scale_per = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
        return true;
    }

    @Override
    public void setTranslationX(float translationX) {
        this.transationX = translationX;
        super.setTranslationX(translationX);
    }

    @Override
    public void setTranslationY(float translationY) {
        this.transationY = translationY;
        super.setTranslationY(translationY);
    }

    //还原保存的位置和大小
    public void restoreStatus(int width, int height, int translateX, int translateY){
        // Reuses the layoutParams captured in setImage; width and height are box sizes that
        // include iconWidth.
        layoutParams.width = width;
        layoutParams.height = height;
        setLayoutParams(layoutParams);
        setTranslationX(translateX);
        setTranslationY(translateY);
    }

    private Bitmap scaleBitmap(Bitmap bitmap, float scaleX, float scaleY) {
        // A zero scale or a null bitmap returns the input unchanged; otherwise a new filtered
        // bitmap is created.
        if(scaleX == 0.0F || scaleY == 0.0F){
            return bitmap;
        }else if(bitmap == null) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.cancel_view){
            if(callBack != null){
                // Only notifies the callback; this view does not remove itself.
                callBack.onCancel(this);
            }
        }else if(view.getId() == R.id.confirm_view){
            confirm();
        }
    }

    /**
     * Hides the controls, clears the frame and stops movement; a later tap can reopen editing
     * through onTouchEvent.
     */
    public void confirm(){
        cancelView.setVisibility(GONE);
        confirmView.setVisibility(GONE);
        zoomView.setVisibility(GONE);
        enableMove = false;
        bgView.setBackgroundColor(Color.TRANSPARENT);
        if(callBack != null){
            callBack.onConfirm();
        }
    }

    /**
     * Also set by setOnActionListener; when present, its canEdit() decides whether editing is
     * allowed and enableEdit is not consulted.
     */
    public ImageControlCallBack callBack;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Blocked events are still consumed by returning true.
        if(callBack != null){
            if(!callBack.canEdit()){
                return true;
            }
        }else if(!enableEdit){
            return true;
        }
        int ea = event.getAction();
        int dx = 0;
        int dy = 0;
        int x = (int)event.getRawX();
        int y = (int)event.getRawY();
        switch (ea){
            case MotionEvent.ACTION_DOWN:
                // A tap on a confirmed box only reopens editing, and it returns before lastX/lastY
                // are recorded.
                if(enableTouch && !enableMove){
                    setInitStatus();
                    enableTouch = false;
                    return true;
                }
                oldWidth = layoutParams.width;
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas come from raw screen coordinates, so moving the view itself does not
                // change them.
                dx = x - lastX;
                dy = y - lastY;
                int toTranslateX = (int)getTranslationX() + dx;
                int toTranslateY = (int)getTranslationY() + dy;
                // While the box is frozen, the position is still tracked so that a later move does
                // not jump. Past this point, a touch within iconWidth of both the right and bottom
                // edges starts a resize, which lasts for the rest of the gesture unless a drag has
                // already begun.
                if(!enableMove){
                    lastX = x;
                    lastY = y;
                    break;
                }
                //判断是否移动缩放
                if (((event.getX() + iconWidth > layoutParams.width && event.getY() + iconWidth > layoutParams.height) || enableZoom) && !isMoving) {
                    //图片缩放
                    enableZoom = true;
                    //水印最大为容器1/2大小
                    if(dx > 0 && (layoutParams.width - iconWidth + dx >= parentWidth/2f || layoutParams.height - iconWidth + oriHeight * dx/oriWidth >= parentHeight/2f)){
                        //放大
                        lastX = x;
                        lastY = y;
                        break;
                    }
                    //最小为容器1/8大小
                    if(dx < 0 && (layoutParams.width - iconWidth + dx <= parentWidth/8f || layoutParams.height - iconWidth + oriHeight * dx/oriWidth <= parentHeight/8f)){
                        lastX = x;
                        lastY = y;
                        break;
                    }
                    // Height follows width through the bitmap's aspect ratio with integer
                    // division. With iconWidth 60, a 500x375 bitmap and a box width of 560, dx 10
                    // gives 510 and 375 * 510 / 500 = 382, so the box becomes 570x442.
                    int tempWidth = layoutParams.width - iconWidth + dx;
                    int tempHeight = oriImgHeight * tempWidth/oriImgWidth;
                    layoutParams.width = tempWidth + iconWidth;
                    layoutParams.height = tempHeight + iconWidth;
                    LogUtil.e( "width :"+(tempWidth + iconWidth) + ", height: " + (tempHeight + iconWidth));
                    setLayoutParams(layoutParams);
                } else {
                    if(!enableTouch){
                        return true;
                    }
                    //图片移动
                    isMoving = true;
                    // Each clamp adds the current translation to a layout edge, and sets the
                    // translation that puts that edge exactly on the parent's bound instead of
                    // applying dx.
                    if(dx > 0 && getRight() + getTranslationX() + dx >= parentWidth){
                        toTranslateX = (parentWidth - getRight());
                    }
                    if(dx < 0 && getLeft() + getTranslationX() + dx <= 0){
                        toTranslateX = (getLeft() * -1);
                    }
                    if(dy > 0 && getBottom() + getTranslationY() + dy >= parentHeight){
                        toTranslateY = (parentHeight - getBottom());
                    }
                    if(dy < 0 && getTop() + getTranslationY() + dy <= 0){
                        toTranslateY = (getTop() * -1);
                    }
                    setTranslationX(toTranslateX);
                    setTranslationY(toTranslateY);
                    LogUtil.e( "translationX: "+ toTranslateX + ", translationY: " + toTranslateY);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release clears the mode lock and re-enables touch after a reopening tap.
                enableZoom = false;
                isMoving = false;
                if(!enableTouch){
                    enableTouch = true;
                }
                lastX = x;
                lastY = y;
                break;
            default:
                lastX = x;
                lastY = y;
                break;
        }
        return true;
    }

    public boolean isEnableMove() {
        return enableMove;
    }


    /**
     * 获取缩放过的图片
     */
    public Bitmap getScaleBitmap() {
        // The current image size over the loaded bitmap size, with icon space excluded on both
        // sides, applied to the sampled bitmap rather than to the file.
        float f1 = (getWidth() - iconWidth) * 1.0F / oriImgWidth;
        float f2 = (getHeight() - iconWidth) * 1.0F / oriImgHeight;
        // getWidth and getHeight reflect the last layout pass, so a resize that has not been laid
        // out yet is not included.
        return scaleBitmap(this.oriBitmap, f1, f2);
    }

    /**
     * 获取原图
     */
    public Bitmap getOriBitmap() {
        return oriBitmap;
    }

    //获取相对容器中心的位置偏移
    public float getCenterX(){
        // Offset of the box centre from the parent centre, measured in half-widths. For a parent
        // width of 1080 and a box width of 570 at x 200, the result is (485 - 540) / 540 ≈ -0.10;
        // 0 means centred and -1 or 1 means an edge.
        int  sumX = (int) (layoutParams.width / 2 + getX());
        int screenX = parentWidth / 2;
        float result = (sumX - screenX) * 1.0f / (screenX);
        LogUtil.e("水平偏移 " + result);
        return result;
    }

    public float getCenterY(){
        int sumY = (int) (layoutParams.height / 2 + getY());
        int screenY = parentHeight / 2;
        // The sign is flipped vertically, so a box above the centre gives a positive value.
        float result = (screenY - sumY) * 1.0f / (screenY);
        LogUtil.e("竖直偏移 " + result);
        return result;
    }

    public float getScale(){
        // Divides the image size, without icon space, by the parent size and takes the larger
        // ratio: a 510x382 image in a 1080x1920 parent gives about 0.47, set by the width.
        int imageWidth = layoutParams.width - iconWidth;
        int imageHeight = layoutParams.height - iconWidth;
        float scaleH = imageHeight * 1.0f / parentHeight;
        float scaleW = imageWidth * 1.0f / parentWidth;
        LogUtil.e( "缩放 scaleH："+scaleH + "  scaleW : " + scaleW);
        if(scaleH > scaleW){
            return scaleH;
        }else{
            return scaleW;
        }
    }



}
