/*
 * Models one caption sticker. It decodes a bitmap from an image file, downsampled to fit the
 * parent view. It reads a text rectangle and head/tail times from the matching .json file. It
 * draws the bitmap at mPoint with scale, rotation and flips. Loading runs updateSrcBm →
 * setImagePath → initPosition → setCenter, so sampleSize is fixed before the JSON rect is divided
 * by it, and the rect is known before setCenter derives the corner radii and angles. Corner points
 * are not cached: each getter combines the stored radius and angle with the current mPoint and
 * mRotation. Moving or rotating therefore needs no recomputation, while changes to scale, text or
 * image go through setCenter. The text-box corners drive hit testing, the dashed frame, the
 * control icons and text placement.
 */
package com.zenbefen.android.factory.view.caption;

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
import android.graphics.Typeface;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.CaptionBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.view.Lasso;
import com.zenbefen.android.util.EmptyUtils;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.SizeUtils;
import com.zenbefen.android.util.file.FileHelper;
import com.zenbefen.android.util.json.CoreJsonUtil;

import java.util.ArrayList;
import java.util.List;

public class CaptionObject {
    private int parentWidth;
    private int parentHeight;
    /**
     * Caption image decoded by updateSrcBm; it stays null until a decode succeeds and is recycled
     * before each new decode.
     */
    protected Bitmap srcBm;
    /**
     * Center of the bitmap in parent-view pixels; draw translates here and every absolute corner
     * getter adds it.
     */
    protected Point mPoint = new Point();
    protected float mRotation;
    protected float mScale = 1.0f;
    protected boolean mSelected;
    protected boolean flipHorizontal;
    protected boolean flipVertical;
    protected Bitmap rotateBm;
    protected Bitmap deleteBm;
    protected Bitmap confirmBm;
    protected final int resizeBoxSize = 50;
    /**
     * Side length in pixels of the delete, confirm and rotate icons drawn on the text-box corners,
     * and the basis of the corner hit area.
     */
    protected int iconWidth = Util.dip2px(20);
    /**
     * Half the diagonal of the scaled bitmap and the angle in degrees of its lower-right corner
     * seen from the center, both set by setCenter; e.g. a 200x200 bitmap at scale 1 gives about
     * 141.4 and 45.
     */
    private float radius;
    private float centerRotation;

    private String imagePath;

    private int itemId;
    private int sectionId;

    // 文字信息
    private String textContent;
    private float textSize;
    private int textColor;
    private Paint paint = new Paint();
    private Typeface fontFace;

    private boolean overlay;
    private boolean show;
    private float startTime;
    private float endTime;

    private boolean showTopIcon = true;
    /**
     * Same radius and angle pair for the text box around the caption text, used by every text
     * corner, the hit test and the icons.
     */
    private float textRadius;
    private float textCenterRotation;
    private boolean shadow;
    private boolean bold;
    private boolean italic;

    //json相关数据
    private int sampleSize = 1;
    /**
     * Text rectangle from the JSON in srcBm pixels; the height math treats top as the larger of
     * top and bottom.
     */
    private int left;
    private int right;
    private int top;
    private int bottom;
    /**
     * Parent width at which text is 15sp at scale 1; text size grows linearly with parentWidth
     * relative to it.
     */
    private int mBaseWidth = 1080;
    /**
     * Filled from head_ms and tail_ms of the caption JSON.
     */
    private int headTime;
    private int tailTime;

    //样式索引
    private int styleIndex;
    private int colorIndex;

    int first = 0;


    /**
     * The typeface and textContent are set before updateSrcBm because the decode chain ends in
     * setCenter, which measures textContent with this paint.
     */
    public CaptionObject(String path, String content, int width, int height,
                         int x, int y, Bitmap deleteBm, Bitmap confirmBm,
                         Bitmap rotateBm) {
        textColor = Color.WHITE;
        fontFace = Typeface.createFromAsset(BaseApplication.getInstance().getAssets(), "Captions/font.ttf");
        mPoint.x = x;
        mPoint.y = y;
        this.deleteBm = deleteBm;
        this.confirmBm = confirmBm;
        this.rotateBm = rotateBm;
        this.imagePath = path;
        this.textContent = content;

        // 构造时画笔相关设置
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(textColor);
        paint.setTypeface(fontFace);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        updateSrcBm(path, width, height);
    }

    /**
     * Only reruns setCenter; the argument is not stored, and mPoint keeps its value.
     */
    public void setPoint(Point point) {
        setCenter();
    }

    /**
     * Decodes the file downsampled until it fits width x height. For example, 2160x1200 into
     * 1080x1920 stops at sampleSize 2, giving 1080x600. Each decode starts again from
     * sampleSize 1.
     */
    public void updateSrcBm(String path, int width, int height) {
        // Frees the previous bitmap's pixels before it is replaced.
        if (srcBm != null) {
            srcBm.recycle();
            srcBm = null;
        }
        // Both counters restart at 1, so a decode never inherits an earlier factor.
        int inSampleSize = sampleSize = 1;
        parentWidth = width;
        parentHeight = height;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inJustDecodeBounds = true;
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(path, options);
        // For an unreadable file this returns with srcBm null, so sizes read as 0 and the old
        // image path, rect and geometry are left as they were.
        if (options.outWidth == 0) {
            return;
        }

        if (options.outWidth > width || options.outHeight > height) {
            do {
                if (options.outWidth / inSampleSize <= width
                        && options.outHeight / inSampleSize <= height)
                    break;
                // Doubles the factor each step; the loop ends once both integer-divided dimensions
                // fit the limits.
                inSampleSize = sampleSize *= 2;
            } while (true);
            options.inSampleSize = inSampleSize;
        } else {
            options.inSampleSize = sampleSize;
        }
        options.inJustDecodeBounds = false;
        srcBm = BitmapFactory.decodeFile(path, options);
        // Runs after sampleSize is final. setImagePath loads the JSON rect, divides it by
        // sampleSize, then calls setCenter with the new bitmap size.
        setImagePath(path);
    }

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
     * Height in original file pixels; e.g. 600 decoded rows at sampleSize 2 gives 1200.
     */
    public int getRealHeight() {
        if (srcBm != null) {
            return srcBm.getHeight() * sampleSize;
        }
        return 0;
    }

    public void moveBy(int x, int y) {
        mPoint.x += x;
        mPoint.y += y;
        // Corner getters read mPoint on each call, so this call only refreshes the size-based
        // radii and angles.
        setCenter();
    }

    /**
     * 得到相对中心点的坐标
     */
    public Point getCenter() {
        // Center of the parent area, not of this caption.
        Point po = new Point();
        po.x = parentWidth / 2;
        po.y = parentHeight / 2;
        return po;
    }

    /**
     * x轴方向相对中心点的位移的比列
     */
    public float getTranslateX() {
        // Maps x to -1 at the left edge, 0 at the middle and 1 at the right edge; e.g. x 810 in a
        // 1080-wide parent gives 0.5.
        float x = this.getPoint().x;
        float mWidth = this.parentWidth / 2.0f;
        return (x - mWidth) / mWidth;
    }

    /**
     * y轴方向相对中心点的位移的比列
     */
    public float getTranslateY() {
        // The axis points up here: y 0 gives 1, the middle gives 0 and the bottom edge gives -1;
        // e.g. y 480 in a 1920-tall parent gives 0.5.
        float y = this.getPoint().y;
        float mHeight = this.parentHeight / 2.0f;
        return (mHeight - y) / mHeight;
    }

    // 顺序: 画布移动到中心点 > 画布缩放 > 画布旋转 > 翻转 > 绘制图片
    public void draw(Canvas canvas) {
        // The outer restore sits outside the try. If drawBitmap throws, for instance with srcBm
        // null, the error is printed and the canvas is still put back.
        int count = canvas.save();
        try {
            canvas.translate(mPoint.x, mPoint.y);
            canvas.scale(mScale, mScale);
            // The inner save isolates rotation and flip; both are applied after scale, so flipping
            // happens in the rotated frame.
            int cc = canvas.save();
            canvas.rotate(mRotation);
            canvas.scale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1);
            // Offsets by half the bitmap size so that mPoint is the bitmap's center.
            canvas.drawBitmap(srcBm, -getWidth() / 2, -getHeight() / 2, null);
            canvas.restoreToCount(cc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        canvas.restoreToCount(count);
    }

    /**
     * 判断一个点是否触控到此图片
     */
    public boolean contains(float x, float y) {
        // The hit area is the rotated text box, not the whole bitmap. Corners are added in order
        // around the box so Lasso gets a proper polygon.
        List<PointF> po = new ArrayList<PointF>();
        po.add(getTextPointLeftTop());
        po.add(getTextPointRightTop());
        po.add(getTextPointRightBottom());
        po.add(getTextPointLeftBottom());
        Lasso lasso = new Lasso(po);
        return lasso.contains(x, y);
    }

    /**
     * 返回文字块左上角坐标
     */
    private PointF getTextPointLeftTop() {
        // With θ = textCenterRotation on the y-down canvas, +θ points lower-right, -θ upper-right,
        // θ-180 upper-left and 180-θ lower-left; mRotation is added to each.
        return getTextPointByRotation(textCenterRotation - 180);
    }

    /**
     * 返回文字块右上角坐标
     */
    private PointF getTextPointRightTop() {
        return getTextPointByRotation(-textCenterRotation);
    }

    /**
     * 返回文字块右下角坐标
     */
    private PointF getTextPointRightBottom() {
        return getTextPointByRotation(textCenterRotation);
    }

    /**
     * 返回文字块左下角坐标
     */
    private PointF getTextPointLeftBottom() {
        return getTextPointByRotation(-textCenterRotation + 180);
    }

    /**
     * 返回图片中心点距左上角点的坐标
     */
    protected PointF getPointLeftTop() {
        return getPointByRotation(centerRotation - 180);
    }

    /**
     * 返回图片中心点(原点)距左上角点的坐标
     */
    protected PointF getPointLeftTopInCanvas() {
        return getPointByRotationInCanvas(centerRotation - 180);
    }

    /**
     * 返回图片中心点距右上角点的坐标
     */
    protected PointF getPointRightTop() {
        return getPointByRotation(-centerRotation);
    }

    /**
     * 返回图片中心点(原点)距右上方点的坐标
     */
    protected PointF getPointRightTopInCanvas() {
        return getPointByRotationInCanvas(-centerRotation);
    }

    /**
     * 返回图片中心点距右下角点的坐标
     */
    protected PointF getPointRightBottom() {
        return getPointByRotation(centerRotation);
    }

    /**
     * 返回图片中心(原点)点距右下角点的坐标
     */
    protected PointF getPointRightBottomInCanvas() {
        return getPointByRotationInCanvas(centerRotation);
    }

    /**
     * 返回图片中心点距左下角点的坐标
     */
    protected PointF getPointLeftBottom() {
        return getPointByRotation(-centerRotation + 180);
    }

    /**
     * 返回图片中心(原点)点距左下角点的坐标
     */
    protected PointF getPointLeftBottomInCanvas() {
        return getPointByRotationInCanvas(-centerRotation + 180);
    }

    /**
     * 返回图片中心点到右下角点的偏移(缩放按钮位置)
     */
    protected PointF getResizeAndRotatePoint() {
        // Unlike the text corners, this uses the bitmap's half-diagonal and adds no mPoint, so it
        // returns an offset from the center.
        PointF point = new PointF();
        double a = getHeight();
        double b = getWidth();
        double c = (float) Math.sqrt(a * a + b * b) / 2 * mScale;
        // alf is the corner angle: e.g. 200 wide by 100 high gives about 26.6 degrees, and c is
        // about 111.8 at scale 1.
        double alf = (float) Math.toDegrees(Math.atan(a / b));
        double x1 = c * Math.cos((mRotation + alf) * Math.PI / 180);
        double y1 = c * Math.sin((mRotation + alf) * Math.PI / 180);
        point.x = (float) x1;
        point.y = (float) y1;
        return point;
    }

    /**
     * 判断给定的点是否触控到角点上
     *
     * @param x         触控的点的x坐标
     * @param y         触控的点的y坐标
     * @param pointType 点类型(1: 左上, 2: 右上, 3: 右下)
     * @return 是否触控到角点
     */
    public boolean pointOnCorner(float x, float y, int pointType) {
        // Codes 1 to 3 pick the upper-left, upper-right and lower-right text corners. The hit area
        // is a square reaching iconWidth*2/3 each way in integer pixels, e.g. 40 for a 60-pixel
        // icon.
        PointF point = null;
        if (1 == pointType) {
            point = getTextPointLeftTop();
        } else if (2 == pointType) {
            point = getTextPointRightTop();
        } else if (3 == pointType) {
            point = getTextPointRightBottom();
        }

        double a = x - point.x;
        double b = y - point.y;
        return (Math.abs(a) <= iconWidth * 2 / 3)
                && (Math.abs(b) <= iconWidth * 2 / 3);
    }

    /**
     * 重置中心
     */
    protected void setCenter() {

        // Bitmap half-sizes with scale applied; atan(b/a) is the corner's angle below the
        // horizontal axis.
        double a = getWidth() * this.mScale / 2f;
        double b = getHeight() * this.mScale / 2f;
        radius = (float) Math.sqrt(a * a + b * b);
        centerRotation = (float) Math.toDegrees(Math.atan(b / a));

        // Gives 15sp at scale 1 on a 1080-wide parent; e.g. parentWidth 540 at scale 2 also gives
        // 15sp.
        textSize = SizeUtils.sp2px(15 * mScale * parentWidth / mBaseWidth);
        paint.setTextSize(textSize);
        float textWidth = paint.measureText(textContent);

        // The half-width is the smaller of half the measured text width and half the scaled rect
        // width. E.g. a rect 400 wide at scale 1 gives 150 for 300-pixel text, but 200 for
        // 500-pixel text, before the 10dp padding.
        float boxWidth = textWidth < 2.0 * ((right - left) * mScale / 2f) ? textWidth / 2f
                : (right - left) * mScale / 2f;
        // The half-height comes only from the rect (top - bottom) plus 8dp, so text length never
        // changes it.
        float boxHeight = (top - bottom) * mScale / 2f + Util.dip2px(8);
        boxWidth += Util.dip2px(10);

        a = boxWidth;
        b = boxHeight;
        textRadius = (float) Math.sqrt(a * a + b * b);
        textCenterRotation = (float) Math.toDegrees(Math.atan(b / a));
    }

    private PointF getTextPointByRotation(float rotation) {
        // Offset from the bitmap center to the text rect center. The y term is flipped because the
        // rect's y grows toward top. Both terms are scaled before the corner vector is added.
        float offsetWidth = (left + right) / 2 - getWidth() / 2;
        float offsetHeight = getHeight() / 2 - (bottom + top) / 2;
        offsetWidth = offsetWidth * mScale;
        offsetHeight = offsetHeight * mScale;
        PointF point = new PointF();
        double x1 = textRadius * Math.cos((mRotation + rotation) * Math.PI / 180);
        double y1 = textRadius * Math.sin((mRotation + rotation) * Math.PI / 180);
        point.x = this.getPoint().x + offsetWidth + (float) x1;
        point.y = this.getPoint().y + offsetHeight + (float) y1;
        return point;
    }

    /**
     * Same offset as getTextPointByRotation without a corner vector; drawText uses its x as the
     * text's horizontal center.
     */
    private PointF getTextCenterPoint() {
        float offsetWidth = (left + right) / 2 - getWidth() / 2;
        float offsetHeight = getHeight() / 2 - (bottom + top) / 2;
        offsetWidth = offsetWidth * mScale;
        offsetHeight = offsetHeight * mScale;
        PointF point = new PointF();
        point.x = this.getPoint().x + offsetWidth;
        point.y = this.getPoint().y + offsetHeight;
        return point;
    }

    /**
     * Absolute position of a bitmap corner; the InCanvas variant returns the same vector without
     * mPoint.
     */
    private PointF getPointByRotation(float rotation) {
        PointF point = new PointF();
        double r = radius;
        double x1 = r * Math.cos((mRotation + rotation) * Math.PI / 180);
        double y1 = r * Math.sin((mRotation + rotation) * Math.PI / 180);
        point.x = (float) this.getPoint().x + (float) x1;
        point.y = (float) this.getPoint().y + (float) y1;
        return point;
    }

    protected PointF getFramePointLeftTop() {
        PointF point = getPointLeftTop();
        return getFramePointByRotation(-135, point.x, point.y);
    }

    protected PointF getFramePointRightTop() {
        PointF point = getPointRightTop();
        return getFramePointByRotation(-45, point.x, point.y);
    }

    protected PointF getFramePointLeftBottom() {
        PointF point = getPointLeftBottom();
        return getFramePointByRotation(135, point.x, point.y);
    }

    protected PointF getFramePointRightBottom() {
        PointF point = getPointRightBottom();
        return getFramePointByRotation(45, point.x, point.y);
    }

    /**
     * r is the diagonal of a 1dp square, so each frame point sits 1dp along both axes past the
     * given corner, in the direction of the angle turned by mRotation.
     */
    private PointF getFramePointByRotation(float rotation, float x, float y) {
        double a = Util.dip2px(1);
        int w = Util.dip2px(1);
        double r = Math.sqrt(2 * w * a);
        PointF point = new PointF();
        double x1 = r * Math.cos((mRotation + rotation) * Math.PI / 180);
        double y1 = r * Math.sin((mRotation + rotation) * Math.PI / 180);
        point.x = x + (float) x1;
        point.y = y + (float) y1;
        return point;
    }

    public PointF getPointByRotationInCanvas(float rotation) {
        PointF point = new PointF();
        double r = radius;
        double x1 = r * Math.cos((mRotation + rotation) * Math.PI / 180);
        double y1 = r * Math.sin((mRotation + rotation) * Math.PI / 180);
        point.x = (float) x1;
        point.y = (float) y1;
        return point;
    }

    /**
     * 设置缩放比列(相对于初始状态)
     */
    public void setScale(float scale) {
        // Rejects scales that would make either side under 25 pixels, keeping the old scale.
        if (getWidth() * scale < 25 || getHeight() * scale < 25) {
            return;
        }
        this.mScale = scale;
        LogUtil.e("scale: " + mScale);
        setCenter();
    }

    /**
     * 设置缩放比列(相对于横向或纵向充满屏幕)
     */
    public void setRealScale(float scale) {
        if (getWidth() * scale < 25 || getHeight() * scale < 25) {
            return;
        }
        // Converts to an absolute scale where 1 means the bitmap width fills the parent width;
        // e.g. parent 1080, bitmap 540 and scale 0.5 give mScale 1.0.
        this.mScale = scale * parentWidth / getWidth();
        setCenter();
    }

    /**
     * 绘制文字
     */
    public void drawText(Canvas canvas) {
        // Same size formula as setCenter, so the drawn text matches the box that was measured.
        textSize = SizeUtils.sp2px(15 * mScale * parentWidth / mBaseWidth);
        paint.setTextSize(textSize);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Baseline for vertical centering: the midpoint of the box's left-top and left-bottom y,
        // moved by -(fm.top+fm.bottom)/2 so the glyphs sit centered. The text itself is drawn
        // unrotated.
        int y = (int) getTextPointLeftBottom().y + (int) getTextPointLeftTop().y - fm.bottom
                - fm.top;
        y = y / 2;
        canvas.drawText(textContent, getTextCenterPoint().x, y, paint);
    }

    /**
     * 绘制图标
     */
    public void drawIcon(Canvas canvas) {
        // The frame is drawn first so the icons paint over its corners.
        drawFrameBm(canvas);
        // When this is off, only the lower-right rotate/zoom icon is drawn.
        if (showTopIcon) {
            // 画删除图标
            PointF del = getTextPointLeftTop();
            RectF delRect = new RectF(del.x - iconWidth / 2, del.y - iconWidth
                    / 2, del.x + iconWidth / 2, del.y + iconWidth / 2);
            canvas.drawBitmap(deleteBm, null, delRect, null);

            // 画确认图标
            PointF con = getTextPointRightTop();
            RectF conRect = new RectF(con.x - iconWidth / 2, con.y - iconWidth
                    / 2, con.x + iconWidth / 2, con.y + iconWidth / 2);
            canvas.drawBitmap(confirmBm, null, conRect, null);
        }
        // 画旋转或缩放图标
        PointF tran = getTextPointRightBottom();
        RectF tranRect = new RectF(tran.x - iconWidth / 2, tran.y - iconWidth
                / 2, tran.x + iconWidth / 2, tran.y + iconWidth / 2);
        canvas.drawBitmap(rotateBm, null, tranRect, null);
    }

    public void drawFrameBm(Canvas canvas) {
        PointF ltp = getTextPointLeftTop();
        PointF rtp = getTextPointRightTop();
        PointF rbp = getTextPointRightBottom();
        PointF lbp = getTextPointLeftBottom();
        // A new paint is made per call: white dashed stroke, 3dp on and 2dp off.
        Paint localPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        localPaint.setStyle(Paint.Style.STROKE);
        localPaint.setColor(Color.WHITE);
        localPaint.setPathEffect(new DashPathEffect(new float[]{Util.dip2px(3),
                Util.dip2px(2)}, 1));

        Path localPath = new Path();
        // The path follows the same four text corners, in the same order, that contains and the
        // icons use.
        localPath.moveTo(ltp.x, ltp.y);
        localPath.lineTo(rtp.x, rtp.y);
        localPath.lineTo(rbp.x, rbp.y);
        localPath.lineTo(lbp.x, lbp.y);
        localPath.close();

        canvas.drawPath(localPath, localPaint);
    }

    // Getters,Setters
    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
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

    public void setSrcBm(Bitmap bm) {
        srcBm = bm;
    }

    public Bitmap getRotateBm() {
        return rotateBm;
    }

    public void setRotateBm(Bitmap rotateImg) {
        this.rotateBm = rotateImg;
    }

    public Bitmap getDeleteBm() {
        return deleteBm;
    }

    public void setDeleteBm(Bitmap deleteImg) {
        this.deleteBm = deleteImg;
    }

    public Point getPoint() {
        return mPoint;
    }

    public void setPointXY(int x, int y) {
        mPoint.x = x;
        mPoint.y = y;
    }

    public float getRotation() {
        return mRotation;
    }

    public void setRotation(float rotation) {
        // Angle in degrees; it is applied in each corner getter and in draw, so no setCenter call
        // is needed.
        mRotation = rotation;
    }

    public float getScale() {
        return mScale;
    }

    /**
     * 返回当长边或短边充满屏幕宽度时的缩放比列
     */
    public float getRealScale() {
        // Compares aspect ratios: if the bitmap is relatively wider than the parent, width
        // decides, else height; e.g. 540x100 in 1080x1920 gives mScale * 0.5.
        if (1.0 * parentWidth / parentHeight <= 1.0 * getWidth() / getHeight()) {
            return mScale * getWidth() / parentWidth;
        } else {
            return mScale * getHeight() / parentHeight;
        }
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        // Set on the shared paint so the next drawText uses it.
        paint.setColor(textColor);
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
        // The box width depends on the measured text, so the corners are recomputed.
        setCenter();
    }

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

    public String getJsonPath() {
        // Pairs the image with its data file, e.g. cap1s.png becomes cap1.json; any other path
        // gives an empty string.
        return EmptyUtils.isNotEmpty(imagePath) && imagePath.endsWith("s.png") ? imagePath.replace("s.png", ".json") : "";
    }

    public String getImagePath() {
        return imagePath;
    }

    private String getJsonStr() {
        return FileHelper.readFromSDCard(getJsonPath());
    }

    private void initPosition() {
        // Must run after updateSrcBm has set sampleSize. Integer division truncates, e.g. left 101
        // at sampleSize 2 becomes 50.
        String str = getJsonStr();
        CaptionBean captionBean = CoreJsonUtil.getJsonBean(str, CaptionBean.class);
        headTime = captionBean.getHead_ms();
        tailTime = captionBean.getTail_ms();
        CaptionBean.RectBean rectBean = captionBean.getRect();
        left = rectBean.getLeft() / sampleSize;
        right = rectBean.getRight() / sampleSize;
        bottom = rectBean.getBottom() / sampleSize;
        top = rectBean.getTop() / sampleSize;
        LogUtil.e("left: " + left + ", right: " + right + ", bottom: " + bottom + ", top: " + top);
    }

    public void setShowTopIcon(boolean showTopIcon) {
        this.showTopIcon = showTopIcon;
    }

    public boolean isShowTopIcon() {
        return showTopIcon;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
        // initPosition comes first because setCenter sizes the text box from the rect it loads.
        initPosition();
        setCenter();
    }

    public int getHeadTime() {
        return headTime;
    }

    public int getTailTime() {
        return tailTime;
    }

    public int getStyleIndex() {
        return styleIndex;
    }

    public void setStyleIndex(int styleIndex) {
        this.styleIndex = styleIndex;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

}
