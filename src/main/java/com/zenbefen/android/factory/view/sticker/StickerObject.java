/*
 * Represents one image sticker placed over a parent area. It decodes a file into a bitmap shrunk
 * to fit the parent, keeps a center point, rotation, scale and flip flags, and draws the bitmap
 * with those transforms. setCenter derives a half-diagonal radius and a corner angle from the
 * bitmap size and scale. The corner and frame-point methods combine these with the current
 * rotation to find the rotated corners, which drawFrameBm, drawIcon, contains and pointOnCorner
 * all use. That geometry must be refreshed after the bitmap or scale changes, which updateSrcBm
 * (through setMediaPath), setScale and setRealScale do. getTranslateX/Y, getRealScale and
 * getRealRotation express position, size and angle relative to the parent.
 */
package com.zenbefen.android.factory.view.sticker;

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

public class StickerObject {
    /**
     * Center of the sticker in parent pixels; draw translates to it, and every corner point is
     * measured from it.
     */
    protected Point mPoint = new Point();
    /**
     * Rotation in degrees, applied by canvas.rotate and added to every corner angle at call time.
     */
    protected float mRotation;
    protected float mScale = 1.0f;
    protected boolean mSelected;
    protected boolean flipVertical;
    protected boolean flipHorizontal;

    /**
     * Angle in degrees from the center to the right-bottom corner of the unrotated, scaled bitmap,
     * set by setCenter.
     */
    private float centerRotation;
    /**
     * Distance from the center to any corner, i.e. half the scaled diagonal, set by setCenter.
     */
    private float radius;

    protected final int resizeBoxSize = 50;
    protected Bitmap deleteBm, confirmBm, rotateBm, srcBm;
    protected int iconWidth = Util.dip2px(20);

    private Paint paint = new Paint();

    private String path;

    private int sectionId;
    private int itemId;
    private boolean overlay;
    private boolean show;
    private float startTime;
    private float endTime;

    private int parentWidth, parentHeight;
    private int sampleSize = 1;

    public StickerObject(String path, int parentWidth, int parentHeight, int x, int y, Bitmap deleteBm, Bitmap confirmBm, Bitmap rotateBm) {
        this.mPoint.x = x;
        this.mPoint.y = y;
        this.deleteBm = deleteBm;
        this.confirmBm = confirmBm;
        this.rotateBm = rotateBm;
        this.path = path;

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);

        updateSrcBm(path, parentWidth, parentHeight);
    }

    int first = 0;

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

    /**
     * The point argument is not stored; this only recomputes radius and centerRotation from the
     * current bitmap size and scale.
     */
    public void setPoint(Point point) {
        setCenter();
    }

    /**
     * Recycles any previous bitmap first, so callers must not keep drawing a bitmap obtained
     * earlier from getSrcBm.
     */
    public void updateSrcBm(String path, int parentWidth, int parentHeight) {
        if (srcBm != null) {
            srcBm.recycle();
            srcBm = null;
        }
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        // The bounds-only pass reads the file's dimensions without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // outWidth stays 0 when the file cannot be decoded; srcBm is then left null and
        // getWidth/getHeight report 0.
        if (options.outWidth == 0) {
            return;
        }
        //压缩到当前文字框大小
        sampleSize = 1;
        // Doubles sampleSize until both sides, integer-divided, fit the parent. For 4000x3000 in a
        // 1080x1920 parent, 1 and 2 fail on width (2000 > 1080), and 4 gives 1000x750, so the
        // sample size is 4.
        if (options.outWidth > parentWidth || options.outHeight > parentHeight) {
            while (!(options.outWidth / sampleSize <= parentWidth && options.outHeight / sampleSize <= parentHeight)) {
                sampleSize = sampleSize * 2;
            }
            options.inSampleSize = sampleSize;
        } else {
            options.inSampleSize = sampleSize;
        }
        options.inJustDecodeBounds = false;
        srcBm = BitmapFactory.decodeFile(path, options);

        // Also triggers setCenter, so the corner geometry matches the newly decoded size.
        setMediaPath(path);
    }

    public int getWidth() {
        return srcBm != null ? srcBm.getWidth() : 0;
    }

    public int getHeight() {
        return srcBm != null ? srcBm.getHeight() : 0;
    }

    public void moveBy(int offx, int offy) {
        mPoint.x += offx;
        mPoint.y += offy;
        this.setCenter();
    }

    /**
     * Returns the parent's center, not the sticker's mPoint.
     */
    public Point getCenter() {
        Point mPoint = new Point();
        mPoint.x = parentWidth / 2;
        mPoint.y = parentHeight / 2;
        return mPoint;
    }

    /**
     * Maps x to -1 at the parent's left edge, 0 at its center and 1 at its right edge; with
     * parentWidth 1080, x 810 gives (810 - 540) / 540 = 0.5.
     */
    public float getTranslateX() {
        float x = getPoint().x;
        return (x - parentWidth / 2.0f) / (parentWidth / 2.0f);
    }

    /**
     * Same mapping for y, with the sign flipped so points above the center are positive; with
     * parentHeight 1920, y 480 gives 0.5.
     */
    public float getTranslateY() {
        return (parentHeight / 2.0f - getPoint().y) / (parentHeight / 2.0f);
    }

    public void draw(Canvas canvas) {
        int c = canvas.save();
        try {
            canvas.translate(mPoint.x, mPoint.y);
            canvas.scale(mScale, mScale);
            int sc = canvas.save();
            canvas.rotate(mRotation);
            canvas.scale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1);
            // Offsetting by half the size centers the bitmap on the origin, so scale, rotation and
            // flipping all pivot on mPoint.
            canvas.drawBitmap(srcBm, -getWidth() / 2, -getHeight() / 2, null);
            canvas.restoreToCount(sc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Restored outside the try so the canvas returns to its saved state even when drawing
        // throws.
        canvas.restoreToCount(c);
    }

    /**
     * Hit test against the polygon of the four rotated frame corners, so it follows rotation and
     * scale rather than an axis-aligned box.
     */
    public boolean contains(float x, float y) {
        List<PointF> points = new ArrayList<>();

        points.add(getFramePointLeftTop());
        points.add(getFramePointRightTop());
        points.add(getFramePointRightBottom());
        points.add(getFramePointLeftBottom());

        return new Lasso(points).contains(x, y);
    }

    /**
     * Each corner is the center plus radius at the given angle plus mRotation. Since canvas y
     * grows downward, +centerRotation points right-bottom and -centerRotation right-top, and the
     * ±180 variants mirror them to the left.
     */
    protected PointF getPointLeftTop() {
        return getPointByRotation(centerRotation - 180);
    }

    /**
     * The InCanvas variants give the same corner as an offset from the center instead of a parent
     * position.
     */
    protected PointF getPointLeftTopInCanvas() {
        return getPointByRotationInCanvas(centerRotation - 180);
    }

    protected PointF getPointRightTop() {
        return getPointByRotation(-centerRotation);
    }

    protected PointF getPointRightTopInCanvas() {
        return getPointByRotationInCanvas(-centerRotation);
    }

    protected PointF getPointRightBottom() {
        return getPointByRotation(centerRotation);
    }

    protected PointF getPointRightBottomInCanvas() {
        return getPointByRotationInCanvas(centerRotation);
    }

    protected PointF getPointLeftBottom() {
        return getPointByRotation(-centerRotation + 180);
    }

    protected PointF getPointLeftBottomInCanvas() {
        return getPointByRotationInCanvas(-centerRotation + 180);
    }

    /**
     * Offset from the center to the rotated right-bottom corner, built from the bitmap's own
     * aspect angle; a 300x400 bitmap at scale 1 with no rotation gives length 250 at about 53
     * degrees, i.e. (150, 200).
     */
    protected PointF getResizeAndRotatePoint() {
        PointF p = new PointF();
        double h = getHeight();
        double w = getWidth();

        float c = (float) Math.sqrt(w * w + h * h) / 2;
        double len = (c * mScale);

        double _a = (float) Math.toDegrees(Math.atan(h / w));
        double a = (_a + mRotation) * Math.PI / 180;

        p.x = (float) (len * Math.cos(a));
        p.y = (float) (len * Math.sin(a));
        return p;
    }

    /**
     * Only corners 1, 2 and 3 select a point.
     */
    public boolean pointOnCorner(float pX, float pY, int corner) {
        PointF point = null;
        if (StickerUtils.LEFTTOP == corner) {
            point = getFramePointLeftTop();
        } else if (StickerUtils.RIGHTTOP == corner) {
            point = getFramePointRightTop();
        } else if (3 == corner) {
            // corner 3 is the rotate icon, drawn at the right-bottom frame point
            point = getFramePointRightBottom();
        }

        double xInFrame = pX - point.x;
        double yInFrame = pY - point.y;

        // A square hit area of iconWidth * 2 / 3 pixels each way, using integer division; an
        // iconWidth of 60 gives 40.
        return Math.abs(xInFrame) <= iconWidth * 2 / 3 && Math.abs(yInFrame) <= iconWidth * 2 / 3;
    }

    /**
     * h holds half the scaled width and w half the scaled height, so centerRotation is
     * atan(halfHeight / halfWidth); a 400x300 bitmap at scale 1 gives radius 250 and about 36.87
     * degrees.
     */
    protected void setCenter() {
        double h = getWidth() * mScale / 2;
        double w = getHeight() * mScale / 2;

        radius = (float) Math.sqrt(h * h + w * w);
        centerRotation = (float) Math.toDegrees(Math.atan(w / h));
    }

    /**
     * type is an angle in degrees relative to the unrotated sticker.
     */
    private PointF getPointByRotation(float type) {
        PointF point = new PointF();
        double type2 = (type + mRotation) * Math.PI / 180;
        point.x = getPoint().x + (float) (radius * Math.cos(type2));
        point.y = getPoint().y + (float) (radius * Math.sin(type2));
        return point;
    }

    /**
     * Frame points push each corner outward diagonally so the dashed frame and icons sit just
     * outside the bitmap; the fixed angles -135, -45, 45 and 135 turn with the sticker.
     */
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

    private PointF getFramePointByRotation(float rotation, float x, float y) {
        // sqrt(d * 2 * d) equals d times the square root of 2, where d is one dp in pixels.
        double radius = Math.sqrt(Util.dip2px(1) * 2 * Util.dip2px(1));
        PointF point = new PointF();
        double rotation2 = (rotation + mRotation) * Math.PI / 180;
        point.x = x + (float) (radius * Math.cos(rotation2));
        point.y = y + (float) (radius * Math.sin(rotation2));
        return point;
    }

    public PointF getPointByRotationInCanvas(float type) {
        PointF point = new PointF();
        double type2 = (type + mRotation) * Math.PI / 180;
        point.x = (float) (radius * Math.cos(type2));
        point.y = (float) (radius * Math.sin(type2));
        return point;
    }

    /**
     * Rejects any scale that would make either side shorter than 25 pixels; for a 100x40 bitmap,
     * 0.6 is refused because 40 * 0.6 = 24.
     */
    public void setScale(float mScale) {
        if (getWidth() * mScale < 25 || getHeight() * mScale < 25) {
            return;
        }
        this.mScale = mScale;
        setCenter();
    }

    /**
     * Inverse of getRealScale: uses width when the bitmap is at least as wide relative to its
     * height as the parent, else height.
     */
    public void setRealScale(float scale) {
        float realScale = parentWidth * 1.0 / parentHeight <= getWidth() * 1.0 / getHeight()
                ? scale * parentWidth / getWidth() : scale * parentHeight / getHeight();
        if (!(getWidth() * realScale >= 25 && getHeight() * realScale >= 25))
            return;

        // scale is a fraction of the parent along the side getRealScale measures. For example,
        // parent 1080 wide, a wider bitmap 540 and scale 0.5 give mScale 1.0.
        this.mScale = realScale;
        setCenter();
    }

    /**
     * The frame is drawn first so the icons cover its corners: delete at left-top, confirm at
     * right-top and rotate at right-bottom, each an iconWidth square centered on the frame point.
     * These match pointOnCorner's corners 1, 2 and 3.
     */
    public void drawIcon(Canvas canvas) {
        drawFrameBm(canvas);

        //tlDst为图标目标尺寸
        PointF tl = getFramePointLeftTop();
        RectF tlDst = new RectF(tl.x - iconWidth / 2,
                tl.y - iconWidth / 2, tl.x + iconWidth / 2,
                tl.y + iconWidth / 2);
        canvas.drawBitmap(deleteBm, null, tlDst, null);

        tl = getFramePointRightTop();
        tlDst = new RectF(tl.x - iconWidth / 2,
                tl.y - iconWidth / 2, tl.x + iconWidth / 2,
                tl.y + iconWidth / 2);
        canvas.drawBitmap(confirmBm, null, tlDst, null);

        tl = getFramePointRightBottom();
        tlDst = new RectF(tl.x - iconWidth / 2,
                tl.y - iconWidth / 2, tl.x + iconWidth / 2,
                tl.y + iconWidth / 2);
        canvas.drawBitmap(rotateBm, null, tlDst, null);
    }

    public void drawFrameBm(Canvas canvas) {
        PointF p1 = getFramePointLeftTop();
        PointF p2 = getFramePointRightTop();
        PointF p3 = getFramePointRightBottom();
        PointF p4 = getFramePointLeftBottom();

        // Dashes are 3 dp drawn and 2 dp gaps, with phase 1.
        Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setPathEffect(
                new DashPathEffect(new float[]{Util.dip2px(3), Util.dip2px(2)}, 1));

        Path path = new Path();
        path.moveTo(p1.x, p1.y);
        path.lineTo(p2.x, p2.y);
        path.lineTo(p3.x, p3.y);
        path.lineTo(p4.x, p4.y);
        path.close();
        canvas.drawPath(path, framePaint);
    }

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

    public Bitmap getDeleteBm() {
        return deleteBm;
    }

    public void setDeleteBm(Bitmap deleteBm) {
        this.deleteBm = deleteBm;
    }

    public Point getPoint() {
        return mPoint;
    }

    /**
     * Does not call setCenter, since radius and centerRotation do not depend on position.
     */
    public void setPointXY(int x, int y) {
        mPoint.x = x;
        mPoint.y = y;
    }

    public float getRotation() {
        return mRotation;
    }

    /**
     * Converts to the opposite rotation direction within one turn: 90 gives 270 and 0 gives 0.
     * Java's remainder keeps the sign, so 450 gives -90.
     */
    public float getRealRotation() {
        return (360.0f - mRotation) % 360.0f;
    }

    /**
     * No setCenter is needed, because the corner methods add mRotation each time they run.
     */
    public void setRotation(float mRotation) {
        this.mRotation = mRotation;
    }

    public float getScale() {
        return mScale;
    }

    /**
     * Fraction of the parent's width or height that the sticker covers, chosen by the same aspect
     * test as setRealScale. For a 1080x1920 parent and a 540x300 bitmap, 0.5625 <= 1.8 selects
     * width, so mScale 1 gives 540 / 1080 = 0.5.
     */
    public float getRealScale() {
        float lastScale = 0.0f;

        if (parentWidth * 1.0 / parentHeight <= getWidth() * 1.0 / getHeight()) {
            lastScale = mScale * getWidth() / parentWidth;
        } else {
            lastScale = mScale * getHeight() / parentHeight;
        }
        return lastScale;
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

    public String getMediaPath() {
        return path;
    }

    public void setMediaPath(String path) {
        this.path = path;
        setCenter();
    }
}
