/*
 * Builds PipObject instances placed by a corner or center code, loading the three control icons
 * from app resources on each call. One overload reads the parent size from the given PipView and
 * the other takes it directly. Both turn margin and topMagin into the item's center point before
 * constructing it, then trigger a frame recompute.
 */
package com.zenbefen.android.factory.view.pip;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.base.BaseApplication;

public class PipUtils {

    /**
     * Position codes for getPipObject; PipObject.pointOnCorner compares against LEFTTOP and
     * RIGHTTOP.
     */
    public static final int LEFTTOP = 1;
    public static final int RIGHTTOP = 2;
    public static final int LEFTBOTTOM = 3;
    public static final int RIGHTBOTTOM = 4;
    public static final int CENTER = 5;

    public PipObject getPipObject(String mediapath, String thumbPath,boolean image, PipView pipSurface, int position, int margin, int topMagin) {
        PipObject pipObject = null;
        Bitmap deleteBitmap = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.drawable.edit_control_cancel);
        Bitmap confirmBitmap = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.drawable.edit_control_confirm);
        Bitmap rotateBitmap = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.drawable.edit_control_zoom);
        int width = pipSurface.getWidth();
        int height = pipSurface.getHeight();
        // margin becomes the center x and topMagin the center y. Right and bottom codes measure
        // them from the far edge, CENTER ignores them, and an unknown code uses them as given. For
        // example, width 1080, height 1920 and RIGHTBOTTOM with 100 and 200 give (980, 1720).
        switch (position) {
            case LEFTTOP:
                break;
            case RIGHTTOP:
                margin = width - margin;
                break;
            case LEFTBOTTOM:
                topMagin = height - topMagin;
                break;
            case RIGHTBOTTOM:
                margin = width - margin;
                topMagin = height - topMagin;
                break;
            case CENTER:
                margin = width / 2;
                topMagin = height / 2;
                break;
            default:
                break;
        }
        pipObject = new PipObject(mediapath, thumbPath,image, width, height, margin, topMagin, deleteBitmap, confirmBitmap, rotateBitmap);
        // setPoint ignores its argument; this call only recomputes the frame geometry.
        pipObject.setPoint(new Point(20, 20));
        return pipObject;
    }

    public PipObject getPipObject(String mediapath,String thumbPath,boolean image, int parentWidth, int parentHeight, int position, int margin, int topMagin) {
        PipObject pipObject = null;
        Bitmap deleteBitmap = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.drawable.edit_control_cancel);
        Bitmap confirmBitmap = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.drawable.edit_control_confirm);
        Bitmap rotateBitmap = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.drawable.edit_control_zoom);

        // Same mapping as the other overload, using the passed parent size.
        switch (position) {
            case LEFTTOP:
                break;
            case RIGHTTOP:
                margin = parentWidth - margin;
                break;
            case LEFTBOTTOM:
                topMagin = parentHeight - topMagin;
                break;
            case RIGHTBOTTOM:
                margin = parentWidth - margin;
                topMagin = parentHeight - topMagin;
                break;
            case CENTER:
                margin = parentWidth / 2;
                topMagin = parentHeight / 2;
                break;
            default:
                break;
        }
        pipObject = new PipObject(mediapath,thumbPath, image, parentWidth, parentHeight, margin, topMagin, deleteBitmap, confirmBitmap, rotateBitmap);
        // As above, the point is ignored and only the frame geometry is recomputed.
        pipObject.setPoint(new Point(20, 20));
        return pipObject;
    }
}
