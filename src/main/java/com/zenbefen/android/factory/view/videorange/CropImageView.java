/*
 * Shows a decoded picture turned by a multiple of 90 degrees and fitted in the view, with a crop
 * frame held at a set ratio and kept on the picture. layoutFrame is the single place that derives
 * scale, imageRect and a centred, largest frame from the picture, turn, ratio and view size. Every
 * change to these calls it again, which also drops any frame the user moved. Touches move the
 * frame or drag a corner through resize, all in view pixels. startCrop maps the frame back to
 * picture pixels through scale and imageRect, cuts that part from a turned copy, writes it on a
 * pooled thread and answers on the main thread.
 */
package com.zenbefen.android.factory.view.videorange;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenbefen.android.factory.view.callback.SaveCallback;
import com.zenbefen.android.util.SizeUtils;
import com.zenbefen.android.util.ThreadPoolUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shows a picture fitted in the view with a crop frame of a fixed ratio over it. The frame starts
 * as large as the picture allows, centred; dragging inside moves it, dragging near a corner
 * resizes it (ratio kept, never under the min size, never off the picture). The picture turns by
 * quarter turns. startCrop writes the framed part (scaled to the output width, if one is set).
 */
public class CropImageView extends View {

    public enum ShowMode {SHOW_ALWAYS}

    public enum RotateDegrees {
        /**
         * The value is the number of degrees rotateImage adds to the current turn.
         */
        ROTATE_90D(90), ROTATE_M90D(-90);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }
    }

    /**
     * One Paint serves every part of onDraw; style, colour and stroke are set again before each
     * part.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * startCrop posts its result here, so callbacks run on the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private Bitmap source;
    /**
     * Kept at 0, 90, 180 or 270 by rotateImage; at 90 or 270 the layout swaps the picture's width
     * and height.
     */
    private int degrees;
    /**
     * Width to height of the frame. setCustomRatio accepts only positive parts, which the
     * divisions in layoutFrame, resize and cropped rely on.
     */
    private int ratioWidth = 1, ratioHeight = 1;
    private int outputWidth;
    private boolean showResolution = true;
    private float frameStroke = SizeUtils.dp2px(1), guideStroke = SizeUtils.dp2px(1);
    /**
     * View pixels, converted from dp when set.
     */
    private float handleSize = SizeUtils.dp2px(14), touchPadding = SizeUtils.dp2px(15), minFrameSize = SizeUtils.dp2px(50);
    /**
     * Handles and guides are drawn only when the mode is SHOW_ALWAYS; the null default hides them.
     */
    private ShowMode handleShowMode, guideShowMode;
    /** Where the (turned) picture is drawn, and the frame, in view pixels; scale is view pixels per picture pixel. */
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    /**
     * Zero until a layout has run; cropped and the size label check it before dividing.
     */
    private float scale;
    private int touching; // 0 none, 1 move, 2 corner
    /**
     * anchor is the frame corner opposite the grabbed one and stays fixed while resizing; last is
     * the previous finger position for moves.
     */
    private float anchorX, anchorY, lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowResolution(boolean showResolution) {
        this.showResolution = showResolution;
        invalidate();
    }

    public void setCustomRatio(int ratioWidth, int ratioHeight) {
        // Non-positive parts are ignored and the old ratio kept; a valid ratio lays the frame out
        // again, dropping the user's changes.
        if (ratioWidth <= 0 || ratioHeight <= 0) return;
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        layoutFrame();
    }

    /** The width of the saved picture; 0 keeps the framed part's own size. */
    public void setOutputWidth(int outputWidth) {
        this.outputWidth = outputWidth;
    }

    public void setFrameStrokeWeightInDp(int dp) {
        // These setters only store the size; it takes effect at the next redraw or touch.
        frameStroke = SizeUtils.dp2px(dp);
    }

    public void setGuideStrokeWeightInDp(int dp) {
        guideStroke = SizeUtils.dp2px(dp);
    }

    public void setHandleShowMode(ShowMode mode) {
        handleShowMode = mode;
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
    }

    public void setHandleSizeInDp(int dp) {
        handleSize = SizeUtils.dp2px(dp);
    }

    /** How far from a corner a touch still takes it. */
    public void setTouchPaddingInDp(int dp) {
        touchPadding = SizeUtils.dp2px(dp);
    }

    public void setMinFrameSizeInDp(int dp) {
        minFrameSize = SizeUtils.dp2px(dp);
    }

    /** Shows the picture of the file; the callback, if any, hears whether it could be read. */
    public void startLoad(Uri sourceUri, SaveCallback callback) {
        // Decodes on the calling thread. If the file cannot be decoded, source is null, nothing is
        // drawn and touches are refused.
        source = BitmapFactory.decodeFile(sourceUri.getPath());
        // A new picture always starts unturned.
        degrees = 0;
        layoutFrame();
        if (callback != null) {
            if (source != null) callback.onSuccess(sourceUri);
            else callback.onError();
        }
    }

    public void rotateImage(RotateDegrees rotate) {
        // The double modulo keeps the result in 0 to 359 for negative sums: 0 plus -90 gives -90 %
        // 360 = -90, then adding 360 and taking % 360 gives 270.
        degrees = ((degrees + rotate.value) % 360 + 360) % 360;
        layoutFrame();
    }

    /**
     * Writes the framed part of the turned picture to saveUri's file (PNG when format is null)
     * in the background; the callback hears the outcome on the main thread.
     */
    public void startCrop(final Uri saveUri, Bitmap.CompressFormat format, final SaveCallback callback) {
        // The cut is made here on the calling thread, from the frame as it is now; only
        // compressing and writing run in the background.
        final Bitmap cropped = cropped();
        final Bitmap.CompressFormat compress = format != null ? format : Bitmap.CompressFormat.PNG;
        ThreadPoolUtil.executeCachedThread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                if (cropped != null) {
                    File out = new File(saveUri.getPath());
                    // Makes any missing parent folders so the stream can open.
                    out.getParentFile().mkdirs();
                    try (FileOutputStream stream = new FileOutputStream(out)) {
                        // Quality 100; compress returns false when it cannot write, and the stream
                        // closes whatever happens.
                        ok = cropped.compress(compress, 100, stream);
                    } catch (Exception e) {
                        // Any exception while opening or writing counts as a failure.
                        ok = false;
                    }
                }
                final boolean saved = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) return;
                        if (saved) callback.onSuccess(saveUri);
                        else callback.onError();
                    }
                });
            }
        });
    }

    private Bitmap cropped() {
        // Nothing to cut until a picture is loaded and laid out; startCrop then reports an error.
        if (source == null || scale <= 0 || frame.isEmpty()) return null;
        Matrix turn = new Matrix();
        turn.postRotate(degrees);
        // A full copy turned by degrees, so its axes match imageRect; at 90 or 270 its width and
        // height are swapped.
        Bitmap turned = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), turn, true);
        // Frame edges are mapped to picture pixels: with imageRect.left 0 and scale 0.27,
        // frame.left 135 gives x = 500. Rounding can land a pixel outside, so x and y are floored
        // at 0 and w and h are cut to what remains, never below 1.
        int x = Math.max(0, Math.round((frame.left - imageRect.left) / scale));
        int y = Math.max(0, Math.round((frame.top - imageRect.top) / scale));
        int w = Math.max(1, Math.min(turned.getWidth() - x, Math.round(frame.width() / scale)));
        int h = Math.max(1, Math.min(turned.getHeight() - y, Math.round(frame.height() / scale)));
        Bitmap part = Bitmap.createBitmap(turned, x, y, w, h);
        if (outputWidth > 0) {
            // The height follows the ratio, not the cut's own shape: width 720 at 16:9 gives 720 *
            // 9 / 16 = 405, using integer division.
            part = Bitmap.createScaledBitmap(part, outputWidth, Math.max(1, outputWidth * ratioHeight / ratioWidth), true);
        }
        return part;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The layout needs the view's size, which is known only once the view has been sized.
        layoutFrame();
    }

    /** Fits the turned picture in the view and puts the largest frame of the ratio over its middle. */
    private void layoutFrame() {
        // Without both a picture and a size there is nothing to place; scale and the rects keep
        // their old values.
        if (source == null || getWidth() == 0 || getHeight() == 0) {
            invalidate();
            return;
        }
        boolean sideways = degrees % 180 != 0;
        // A sideways turn swaps the picture's sides, so fitting uses the turned shape.
        float iw = sideways ? source.getHeight() : source.getWidth();
        float ih = sideways ? source.getWidth() : source.getHeight();
        // Fits inside the view. Example: a 1080x1920 view and a 4000x3000 picture give min(0.27,
        // 0.64) = 0.27, a 1080x810 area whose top is at (1920 - 810) / 2 = 555.
        scale = Math.min(getWidth() / iw, getHeight() / ih);
        float dw = iw * scale, dh = ih * scale;
        imageRect.set((getWidth() - dw) / 2, (getHeight() - dh) / 2, (getWidth() + dw) / 2, (getHeight() + dh) / 2);
        // Starts from the full picture width and switches to the full height if the ratio makes
        // the frame too tall. Example: 1080x810 at 1:1 first gives 1080 tall, which is too much,
        // so the frame becomes 810x810.
        float fw = dw, fh = dw * ratioHeight / ratioWidth;
        if (fh > dh) {
            fh = dh;
            fw = dh * ratioWidth / ratioHeight;
        }
        frame.set(imageRect.centerX() - fw / 2, imageRect.centerY() - fh / 2, imageRect.centerX() + fw / 2, imageRect.centerY() + fh / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (source == null) return;
        canvas.save();
        // Draws the unturned source centred at the origin after translating, turning and scaling
        // about imageRect's centre, so the turned picture exactly fills imageRect without a turned
        // copy.
        canvas.translate(imageRect.centerX(), imageRect.centerY());
        canvas.rotate(degrees);
        canvas.scale(scale, scale);
        canvas.drawBitmap(source, -source.getWidth() / 2f, -source.getHeight() / 2f, null);
        canvas.restore();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        // Four bands dim the picture outside the frame: full-width strips above and below it, and
        // side strips only between its top and bottom, so no band overlaps another.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, paint);
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, paint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(frameStroke);
        canvas.drawRect(frame, paint);
        if (guideShowMode == ShowMode.SHOW_ALWAYS) {
            paint.setStrokeWidth(guideStroke);
            // Two lines each way divide the frame into thirds.
            for (int i = 1; i < 3; i++) {
                float gx = frame.left + frame.width() * i / 3, gy = frame.top + frame.height() * i / 3;
                canvas.drawLine(gx, frame.top, gx, frame.bottom, paint);
                canvas.drawLine(frame.left, gy, frame.right, gy, paint);
            }
        }
        if (handleShowMode == ShowMode.SHOW_ALWAYS && handleSize > 0) {
            paint.setStyle(Paint.Style.FILL);
            float[] xs = {frame.left, frame.right}, ys = {frame.top, frame.bottom};
            // One circle of diameter handleSize is drawn at each of the four frame corners.
            for (float cx : xs) for (float cy : ys) canvas.drawCircle(cx, cy, handleSize / 2, paint);
        }
        if (showResolution && scale > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(SizeUtils.sp2px(12));
            // The label gives the frame's size in picture pixels, the size cropped cuts before any
            // output scaling.
            canvas.drawText(Math.round(frame.width() / scale) + "x" + Math.round(frame.height() / scale), frame.left + 8, frame.bottom - 8, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (source == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = 0;
                float[] xs = {frame.left, frame.right}, ys = {frame.top, frame.bottom};
                for (int i = 0; i < 2; i++) {
                    for (int j = 0; j < 2; j++) {
                        // A square of touchPadding around each corner. If a small frame lets
                        // several corners match, the last one checked wins.
                        if (Math.abs(x - xs[i]) <= touchPadding && Math.abs(y - ys[j]) <= touchPadding) {
                            touching = 2;
                            anchorX = xs[1 - i];
                            anchorY = ys[1 - j];
                        }
                    }
                }
                // Inside the frame but off the corners, the press moves it. Outside both, the
                // press is refused and the rest of the gesture is not delivered here.
                if (touching == 0 && frame.contains(x, y)) touching = 1;
                lastX = x;
                lastY = y;
                return touching != 0;
            case MotionEvent.ACTION_MOVE:
                if (touching == 1) {
                    // The step is clamped so the frame stays on imageRect: the lower bound is the
                    // room on the left (0 or less), the upper bound the room on the right.
                    // Example: 10 px of room on the right and a drag of 25 gives 10.
                    float dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, x - lastX));
                    float dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, y - lastY));
                    frame.offset(dx, dy);
                } else if (touching == 2) {
                    resize(x);
                }
                // The raw finger position is stored even when the step was clamped, so a frame
                // stopped at an edge does not jump when the finger turns back.
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = 0;
                return true;
        }
        // Other actions are not consumed.
        return false;
    }

    /** The dragged corner follows x; the opposite corner stays; the ratio holds. */
    private void resize(float x) {
        // Only x drives the size. The finger's side of the anchor picks left or right, while up or
        // down keeps whichever side of the anchor the frame already lies on.
        boolean right = x > anchorX;
        boolean down = frame.centerY() > anchorY;
        // Room from the anchor to the picture's edge in the chosen directions.
        float roomW = right ? imageRect.right - anchorX : anchorX - imageRect.left;
        float roomH = down ? imageRect.bottom - anchorY : anchorY - imageRect.top;
        float w = Math.abs(x - anchorX);
        // The width is capped by the room across and by the room down converted to a width through
        // the ratio, so both far edges stay on the picture.
        w = Math.min(w, Math.min(roomW, roomH * ratioWidth / ratioHeight));
        // The smallest width at which both sides reach minFrameSize: at 2:1 it is twice
        // minFrameSize, at 1:2 it is minFrameSize, giving a height of twice that.
        float min = Math.max(minFrameSize, minFrameSize * ratioWidth / ratioHeight);
        // The minimum is itself capped by the room, so near a picture edge the room wins and the
        // frame can fall below minFrameSize.
        w = Math.max(w, Math.min(min, Math.min(roomW, roomH * ratioWidth / ratioHeight)));
        float h = w * ratioHeight / ratioWidth;
        // The frame is rebuilt from the fixed anchor, reaching w across and h down or up.
        frame.set(right ? anchorX : anchorX - w, down ? anchorY : anchorY - h, right ? anchorX + w : anchorX, down ? anchorY + h : anchorY);
    }
}
