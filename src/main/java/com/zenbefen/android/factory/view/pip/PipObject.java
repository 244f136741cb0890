/*
 * Models one picture-in-picture item on an editing surface. It decodes a bitmap from an image
 * file, down-sampled to fit the parent, or from a video thumbnail, and draws it centered on mPoint
 * with scale, rotation and flips. setCenter derives a half-diagonal radius and a diagonal angle
 * from the scaled bitmap. The corner getters combine these with the current mRotation and mPoint,
 * the frame getters push each corner slightly outward, and drawFrameBm, drawIcon, contains and
 * pointOnCorner all work from those frame corners. It also carries timeline data, ids and
 * visibility, and converts its position and scale to parent-relative values.
 */
package com.zenbefen.android.factory.view.pip;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.view.Lasso;

import java.util.ArrayList;
import java.util.List;

public class PipObject {

    private boolean image;
    protected Bitmap srcBm;
    protected Bitmap rotateBm;
    protected Bitmap deleteBm;
    protected Bitmap confirmBm;
    /**
     * Center of the item in parent coordinates; draw translates here and the corner math rotates
     * around it.
     */
    protected Point mPoint = new Point();//编辑界面的坐标点
    protected boolean mSelected;
    /**
     * In degrees, turning clockwise on the y-down canvas. Every corner query reads it, so
     * setRotation needs no setCenter call.
     */
    protected float mRotation;
    /**
     * Multiplies the bitmap size in draw and in setCenter; change it through setScale or
     * setRealScale so the frame geometry is refreshed.
     */
    protected float mScale = 1.0f;
    protected boolean flipVertical;
    protected boolean flipHorizontal;
    private boolean show; //是否隐藏画中画的标志位
    private boolean overlay;
    private String mediaPath;
    private String thumbPath;
    private long duration;  //画中画原媒资时长
    /**
     * 编辑界面控件属性
     */
    protected final int resizeBoxSize = 50; // 编辑时，框的右下角缩放框的大小
    /**
     * Side length of the square delete, confirm and rotate icons; pointOnCorner also derives its
     * touch range from it.
     */
    protected int iconWidth = Util.dip2px(20);
    private Paint paint;
    private float radius; //矩形中心点到顶点的距离
    /**
     * In degrees. This field and radius are set only by setCenter, and setSrcBm does not call
     * setCenter.
     */
    private float centerRotation; //对角线与矩形上边或下边的夹角
    /**
     * Parent size stored by updateSrcBm; it bounds the image decode and is the reference for the
     * translate and real-scale conversions.
     */
    private int parentWidth;
    private int parentHeight;
    /**
     * Reset to 1 on each image decode in updateSrcBm() and then doubled until the image fits the
     * parent.
     */
    private int sampleSize = 1; //降采样
    int first;

    /**
     * Sets up the paint and hands decoding to updateSrcBm, which also stores the parent size and
     * computes the frame geometry.
     */
    public PipObject(String mediaPath, String thumbPath,boolean image, int parentWidth, int parentHeight, int x, int y, Bitmap deleteBm, Bitmap confirmBm, Bitmap rotateBm) {
        mPoint.x = x;
        mPoint.y = y;
        this.deleteBm = deleteBm;
        this.confirmBm = confirmBm;
        this.rotateBm = rotateBm;
        this.mediaPath = mediaPath;
        this.thumbPath = thumbPath;
        this.image = image;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        updateSrcBm(mediaPath,thumbPath,image, parentWidth, parentHeight);
    }

    /**
     * Width of the decoded, possibly down-sampled bitmap, not of the source file; 0 when nothing
     * is decoded.
     */
    public int getWidth() {
        if (srcBm != null) {
            return srcBm.getWidth();
        }
        return 0;
    }

    public int getHeight() {
        if (srcBm != null) {
            return srcBm.getHeight();
        }
        return 0;
    }

    /**
     * The corner getters read mPoint directly, so the moved frame appears on their next call;
     * setCenter only refreshes radius and angle.
     */
    public void moveBy(int offsetX, int offsetY) {
        mPoint.x += offsetX;
        mPoint.y += offsetY;
        setCenter();
    }

    /**
     * Returns the middle of the parent area, not the item's own center mPoint.
     */
    public Point getCenter() {
        Point p = new Point();
        p.x = this.parentWidth / 2;
        p.y = this.parentHeight / 2;
        return p;
    }

    /**
     * Maps x so the parent's left edge is -1, its center 0 and its right edge 1. For example,
     * parentWidth 1000 and x 750 give (750-500)/500 = 0.5.
     */
    public float getTranslateX() {
        return (getPoint().x - this.parentWidth / 2.0f) / (this.parentWidth / 2.0f);
    }

    /**
     * Same mapping for y, but with the sign flipped so up is positive. For example, parentHeight
     * 500 and y 125 give (250-125)/250 = 0.5.
     */
    public float getTranslateY() {
        return (this.parentHeight / 2.0f - getPoint().y) / (this.parentHeight / 2.0f);
    }

    public void draw(Canvas canvas) {
        // The outer save is restored after the catch, so translate and scale are undone even if
        // drawing throws.
        int save = canvas.save();
        try {
            canvas.translate(mPoint.x, mPoint.y);
            canvas.scale(mScale, mScale);

            // The inner save scopes rotation and flip, which are dropped before the outer restore.
            int bm = canvas.save();
            canvas.rotate(mRotation);
            int flipV = flipVertical ? -1 : 1;
            int flipH = flipHorizontal ? -1 : 1;
            // A scale of -1 mirrors about the item's center because the bitmap is drawn centered
            // on the origin.
            canvas.scale(flipH, flipV);//翻转
            // Offsets of half the size put the bitmap's middle at mPoint; the integer division can
            // shift odd sizes by half a pixel.
            canvas.drawBitmap(srcBm, -getWidth() / 2, -getHeight() / 2, null);
            canvas.restoreToCount(bm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        canvas.restoreToCount(save);
    }

    /**
     * 判断点是否落在素材的外框内
     */
    public boolean contains(float x, float y) {
        // Hit-tests against the rotated, outset frame rather than the raw bitmap bounds, using a
        // Lasso built from the four frame corners in drawing order.
        List<PointF> pointList = new ArrayList<PointF>();
        pointList.add(getFramePointLeftTop());
        pointList.add(getFramePointRightTop());
        pointList.add(getFramePointRightBottom());
        pointList.add(getFramePointLeftBottom());
        Lasso lasso = new Lasso(pointList);
        return lasso.contains(x, y);
    }


////////////////////////////////////////////编辑界面使用的一些方法///////////////////////////////////////////////

    /**
     * 围绕控点进行四个顶点的旋转，已旋转度为基础
     *
     * @return 图片左上角的控点坐标
     */
    protected PointF getPointLeftTop() {
        // Angles run clockwise on the y-down canvas. So centerRotation points to the right-bottom
        // corner, its negative to right-top, and 180 degrees off gives the left corners.
        return getPointByRotation(centerRotation - 180.0f);
    }

    /**
     * 获取图片在以rectF的中心点建立的坐标系中的左上角点坐标
     *
     * @return 图片左上角的坐标
     */
    protected PointF getPointLeftTopInCanvas() {
        return getPointByRotationInCanvas(centerRotation - 180.0f);
    }

    /**
     * 围绕控点进行四个顶点的旋转，已旋转度为基础
     *
     * @return 图片右上角的控点坐标
     */
    protected PointF getPointRightTop() {
        return getPointByRotation(-centerRotation);
    }

    /**
     * 获取图片在以rectF的中心点建立的坐标系中的右上角点坐标
     *
     * @return 图片右上角的坐标
     */
    protected PointF getPointRightTopInCanvas() {
        return getPointByRotationInCanvas(-centerRotation);
    }

    /**
     * 围绕控点进行四个顶点的旋转，已旋转度为基础
     *
     * @return 图片右下角的控点坐标
     */
    protected PointF getPointRightBottom() {
        return getPointByRotation(centerRotation);
    }

    /**
     * 获取图片在以rectF的中心点建立的坐标系中的右下角点坐标
     *
     * @return 图片右下角的坐标
     */
    protected PointF getPointRightBottomInCanvas() {
        return getPointByRotationInCanvas(centerRotation);
    }

    /**
     * 围绕控点进行四个顶点的旋转，已旋转度为基础
     *
     * @return 图片左下角的控点坐标
     */
    protected PointF getPointLeftBottom() {
        return getPointByRotation(-centerRotation + 180.0f);
    }

    /**
     * 获取图片在以rectF的中心点建立的坐标系中的左下角点坐标
     *
     * @return 图片左下角的坐标
     */
    protected PointF getPointLeftBottomInCanvas() {
        return getPointByRotationInCanvas(-centerRotation + 180.0f);
    }

    /**
     * Returns the right-bottom corner's offset from the center, recomputed from the bitmap and
     * mScale. For example, 400x300 at scale 1 with no rotation gives len 250 at about 36.87
     * degrees, which is (200, 150).
     */
    protected PointF getResizeAndRotatePoint() {
        PointF pf = new PointF();
        double height = getHeight();
        double width = getWidth();
        double len = (float) Math.sqrt(width * width + height * height) / 2.0f * mScale;
        float degree = (float) Math.toDegrees(Math.atan(height / width));
        double r = mRotation + (double) degree;
        r = r * Math.PI / 180.0;
        pf.x = (float) (len * Math.cos(r));
        pf.y = (float) (len * Math.sin(r));
        return pf;
    }

    /**
     * 判断坐标点是否落在指定角（1 左上、2 右上、3 右下）的图标范围内
     */
    public boolean pointOnCorner(float x, float y, int corner) {
        PointF p = null;
        // The literal 3 selects the right-bottom frame point, where drawIcon places the rotate
        // icon.
        if (PipUtils.LEFTTOP == corner) {
            p = getFramePointLeftTop();
        } else if (PipUtils.RIGHTTOP == corner) {
            p = getFramePointRightTop();
        } else if (3 == corner) {
            p = getFramePointRightBottom();
        }
        double xInFrame = (x - p.x);
        double yInFrame = (y - p.y);
        // 敏感范围略大于图标范围
        int sen = iconWidth * 2 / 3;
        // Square test around the icon center. For example, iconWidth 60 gives sen 40, against a
        // drawn half-width of 30.
        if (Math.abs(xInFrame) <= sen && Math.abs(yInFrame) <= sen) {
            return true;
        }
        return false;
    }


////////////////////////////////////////////////////////框相关计算方法/////////////////////////
    private PointF getPointByRotation(float round) {
        // Places a point radius away from mPoint at angle mRotation plus round, in parent
        // coordinates.
        PointF pf = new PointF();
        double r = (mRotation + round);
        r = r * Math.PI / 180.0;
        pf.x = getPoint().x + (float) (radius * Math.cos(r));
        pf.y = getPoint().y + (float) (radius * Math.sin(r));
        return pf;
    }

    protected PointF getFramePointLeftTop() {
        PointF pf = getPointLeftTop();
        // Each frame corner is pushed out along a fixed 45-degree diagonal of the item's own axes:
        // -135 for left-top, -45 for right-top, 135 for left-bottom and 45 for right-bottom.
        float round = 45.0f + 90.0f;
        return getFramePointByRotation(-round, pf.x, pf.y);
    }

    protected PointF getFramePointRightTop() {
        PointF pf = getPointRightTop();
        float round = -45.0f;
        return getFramePointByRotation(round, pf.x, pf.y);
    }

    protected PointF getFramePointLeftBottom() {
        PointF pf = getPointLeftBottom();
        float round = 135.0f;
        return getFramePointByRotation(round, pf.x, pf.y);
    }

    protected PointF getFramePointRightBottom() {
        PointF pf = getPointRightBottom();
        float round = 45.0f;
        return getFramePointByRotation(round, pf.x, pf.y);
    }

    private PointF getFramePointByRotation(float round, float pfX, float pfY) {
        float extra = Util.dip2px(1);
        // sqrt(2*extra*extra) is extra times the square root of 2, so the 45-degree shift moves
        // the corner extra pixels out along both local axes. For example, extra 3 gives about
        // 4.24.
        double outset = Math.sqrt(extra * 2 * extra);
        PointF pf = new PointF();
        double r = (mRotation + round);
        r = r * Math.PI / 180.0;
        pf.x = pfX + (float) (outset * Math.cos(r));
        pf.y = pfY + (float) (outset * Math.sin(r));
        return pf;
    }

    /**
     * Same as getPointByRotation, but relative to the item's center instead of mPoint.
     */
    public PointF getPointByRotationInCanvas(float round) {
        PointF pf = new PointF();
        double r = (mRotation + round);
        r = r * Math.PI / 180.0;
        pf.x = (float) (radius * Math.cos(r));
        pf.y = (float) (radius * Math.sin(r));
        return pf;
    }

    /**
     * 重新计算画框，传入的点不使用
     */
    public void setPoint(Point p) {
        // p is ignored; the method only recomputes radius and centerRotation.
        setCenter();
    }

    /**
     * 设置画框的中心点、半径、夹角
     */
    protected void setCenter() {
        // Half sizes of the scaled bitmap. For example, 400x300 at scale 1 give 200 and 150, so
        // radius is 250 and centerRotation about 36.87 degrees.
        double x = getWidth() * this.mScale / 2.0f;
        double y = getHeight() * this.mScale / 2.0f;
        radius = (float) Math.sqrt(x * x + y * y);
        centerRotation = (float) Math.toDegrees(Math.atan(y / x));
    }

    /**
     * 设置素材的缩放比例
     * 缩放后尺寸过小时不生效
     */
    public void setScale(float s) {
        // Ignores a scale that would make either side shorter than 25 pixels. For example, a
        // 100x80 bitmap at 0.3 gives 30x24, so the call is ignored.
        if (getWidth() * s >= 25 && getHeight() * s >= 25) {
            this.mScale = s;
            setCenter();
        }
    }

    //设置外部输出的缩放值
    public void setRealScale(float s) {
        if (getWidth() * s >= 25 && getHeight() * s >= 25) {
            // Converts s, a width relative to the parent, into mScale. For example, s 0.5,
            // parentWidth 1000 and bitmap width 400 give 1.25; the 25-pixel check above tests s
            // itself, not this result.
            mScale = s * this.parentWidth / getWidth();
            setCenter();
        }
    }

    public void drawIcon(Canvas canvas) {
        drawFrameBm(canvas);
        //左上角删除按钮
        PointF f = getFramePointLeftTop();
        // Each icon is an iconWidth square centered on a frame corner; iconWidth / 2 uses integer
        // division.
        RectF deleteRect = new RectF((f.x - iconWidth / 2), (f.y - iconWidth / 2),
                (f.x + iconWidth / 2), (f.y + iconWidth / 2));
        canvas.drawBitmap(deleteBm, null, deleteRect, null);
        //右上角确认按钮
        f = getFramePointRightTop();
        RectF confirmRect = new RectF((f.x - iconWidth / 2), (f.y - iconWidth / 2),
                (f.x + iconWidth / 2), (f.y + iconWidth / 2));
        canvas.drawBitmap(confirmBm, null, confirmRect, null);
        //右下角旋转按钮
        f = getFramePointRightBottom();
        RectF rotateRect = new RectF((f.x - iconWidth / 2), (f.y - iconWidth / 2),
                (f.x + iconWidth / 2), (f.y + iconWidth / 2));
        canvas.drawBitmap(rotateBm, null, rotateRect, null);
    }

    public void drawFrameBm(Canvas canvas) {
        PointF leftTop = getFramePointLeftTop();
        PointF rightTop = getFramePointRightTop();
        PointF rightBottom = getFramePointRightBottom();
        PointF leftBottom = getFramePointLeftBottom();
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.WHITE);
        Path pathTem = new Path();
        // Draws a white dashed outline through the four frame corners: dip2px(3) on, dip2px(2)
        // off, starting 1 pixel into the pattern.
        float[] array = new float[]{Util.dip2px(3), Util.dip2px(2)};
        DashPathEffect effect = new DashPathEffect(array, 1);
        p.setPathEffect(effect);
        pathTem.moveTo(leftTop.x, leftTop.y);
        pathTem.lineTo(rightTop.x, rightTop.y);
        pathTem.lineTo(rightBottom.x, rightBottom.y);
        pathTem.lineTo(leftBottom.x, leftBottom.y);
        pathTem.close();
        canvas.drawPath(pathTem, p);
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }

    public boolean isFlipVertical() {
        return flipVertical;
    }

    public void setFlipVertical(boolean flipVertical) {
        this.flipVertical = flipVertical;
    }

    public boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    public void setFlipHorizontal(boolean flipHorizontal) {
        this.flipHorizontal = flipHorizontal;
    }

    public Bitmap getSrcBm() {
        return srcBm;
    }

    public void setSrcBm(Bitmap srcBm) {
        this.srcBm = srcBm;
    }

    public Bitmap getRotateBm() {
        return rotateBm;
    }

    public void setRotateBm(Bitmap rotateBm) {
        this.rotateBm = rotateBm;
    }

    public Bitmap getDeleteBm() {
        return deleteBm;
    }

    public void setDeleteBm(Bitmap deleteBm) {
        this.deleteBm = deleteBm;
    }

    public Point getPoint() {
        return mPoint;
    }


    public void setPointXY(int x, int y) {
        this.mPoint.x = x;
        this.mPoint.y = y;
    }

    public float getRotation() {
        return mRotation;
    }

    public void setRotation(float rotation) {
        this.mRotation = rotation;
    }

    public float getScale() {
        return mScale;
    }

    public float getRealScale() {
        float scaleTem;
        // Compares aspect ratios to pick the limiting side; width is used when the parent is
        // proportionally no wider than the bitmap. For example, parent 1000x500 and bitmap 400x100
        // give 2 <= 4, so the result is mScale*400/1000.
        if (1.0 * this.parentWidth / this.parentHeight <= 1.0 * getWidth() / getHeight()) {
            scaleTem = (mScale * getWidth()) / this.parentWidth;
        } else {
            scaleTem = (mScale * getHeight()) / this.parentHeight;
        }
        return scaleTem;
    }

    private int sectionId;
    private int itemId;

    private float startTime; //叠加点播的开始时间
    private float endTime;   //叠加点播的结束时间

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public boolean isImage() {
        return image;
    }

    public void setImage(boolean image) {
        this.image = image;
    }

    public boolean isOverlay() {
        return overlay;
    }

    public void setOverlay(boolean overlay) {
        this.overlay = overlay;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setTime(float startTime, float endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(float endTime) {
        this.endTime = endTime;
    }

    public float getStartTime() {
        return startTime;
    }

    public float getEndTime() {
        return endTime;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
        setCenter();//主要是初始化框的大小
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void updateSrcBm(String mediaPath, String thumbPath,boolean image, int parentWidth, int parentHeight){
        // Recycles the previous bitmap before decoding, so a reference obtained earlier from
        // getSrcBm can no longer be drawn.
        if (srcBm != null){
            srcBm.recycle();
            srcBm = null;
        }
        // The parent size is stored before decoding and kept even if the decode stops early below.
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
        if (image){
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only reads the file's dimensions into options; inScaled false skips
            // density scaling.
            options.inScaled = false;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mediaPath,options);
            if (options != null && options.outWidth != 0) {//已获取到图片宽度和高度
                sampleSize = 1;
                if (options.outWidth > parentWidth || options.outHeight > parentHeight) {//图片大于画中画预览画面，需要降采样
                    // Doubles the sample size until both sides fit. For example, 4000x3000 into
                    // 1080x1920 still exceeds the width at 1 and 2; at 4 it is 1000 by 750, so
                    // sampleSize is 4.
                    while (options.outWidth / sampleSize > parentWidth
                            || options.outHeight / sampleSize > parentHeight) {
                        sampleSize *= 2;
                    }
                    options.inSampleSize = sampleSize;
                } else {
                    options.inSampleSize = sampleSize;
                }
                options.inJustDecodeBounds = false;
                srcBm = BitmapFactory.decodeFile(mediaPath, options);
            } else {
                // If the size could not be read, srcBm stays null and the rest is skipped,
                // including setMediaPath and its setCenter call.
                return;
            }
        }else {
            // Videos use the thumbnail file, decoded at full size without sampling.
            srcBm = BitmapFactory.decodeFile(thumbPath);
        }
        // Stores the path and runs setCenter so the frame matches the new bitmap.
        setMediaPath(mediaPath);
    }

}
