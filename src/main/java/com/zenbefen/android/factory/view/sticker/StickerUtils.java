/*
 * Builds StickerObject instances for an image file, decoding the delete, confirm and rotate
 * control icons from application resources on every call. The corner constants tell how endX and
 * endY are measured: as offsets from one corner of the area, which are converted to top-left
 * coordinates, or ignored for CENTER. One overload takes the area size from a StickerView, the
 * other from explicit dimensions.
 */
package com.zenbefen.android.factory.view.sticker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.base.BaseApplication;

public class StickerUtils {

    public StickerUtils() {

    }

    public static final int LEFTTOP = 1;     //贴纸左上角1
    public static final int RIGHTTOP = 2;    //贴纸右上角2
    public static final int LEFTBOTTOM = 3;   //贴纸左下角3
    public static final int RIGHTBOTTOM = 4;  //贴纸右下角4
    public static final int CENTER = 5;  //贴纸中心5

    public StickerObject getStickerObject(String path, StickerView Panel, int textpoint, int endX, int endY) {
        Bitmap deleteBm = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.drawable.edit_control_cancel);
        Bitmap confirmBm = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.drawable.edit_control_confirm);
        Bitmap rotateBm = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.drawable.edit_control_rotate);

        int w = Panel.getWidth();
        int h = Panel.getHeight();

        // Converts corner-relative offsets to top-left coordinates; in a 1080-wide panel, RIGHTTOP
        // with endX 100 gives 980. A textpoint not listed leaves endX and endY unchanged.
        switch (textpoint) {
            case LEFTTOP:
                break;
            case RIGHTTOP:
                endX = w - endX;
                break;
            case LEFTBOTTOM:
                endY = h - endY;
                break;
            case RIGHTBOTTOM:
                endX = w - endX;
                endY = h - endY;
                break;
            case CENTER:
                endX = w / 2;
                endY = h / 2;
                break;
        }
        StickerObject gImg = new StickerObject(path, w, h, endX, endY, deleteBm, confirmBm, rotateBm);
        // The point passed is not stored; this call only refreshes the sticker's corner geometry.
        gImg.setPoint(new Point(20, 20));
        return gImg;
    }

    /**
     * Same placement as the view overload, but relative to the given image size, which also
     * becomes the parent size used for downsampling and for normalized positions.
     */
    public StickerObject getStickerObject(String path, int imageW, int imageH, int textpoint, int endX, int endY) {
        Bitmap deleteBm = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.drawable.edit_control_cancel);
        Bitmap confirmBm = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.drawable.edit_control_confirm);
        Bitmap rotateBm = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.drawable.edit_control_rotate);

        switch (textpoint) {
            case LEFTTOP:
                break;
            case RIGHTTOP:
                endX = imageW - endX;
                break;
            case LEFTBOTTOM:
                endY = imageH - endY;
                break;
            case RIGHTBOTTOM:
                endX = imageW - endX;
                endY = imageH - endY;
                break;
            case CENTER:
                endX = imageW / 2;
                endY = imageH / 2;
                break;
        }
        StickerObject gImg = new StickerObject(path, imageW, imageH, endX, endY, deleteBm, confirmBm, rotateBm);
        gImg.setPoint(new Point(20, 20));
        return gImg;
    }

}
