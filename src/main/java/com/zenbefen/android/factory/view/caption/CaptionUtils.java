/*
 * Creates a CaptionObject with delete, confirm and zoom icons decoded from app resources, and with
 * an initial center chosen from a position code within a width x height area.
 */
package com.zenbefen.android.factory.view.caption;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.base.BaseApplication;

public class CaptionUtils {
    public final static int LEFTTOP = 1;
    public final static int RIGHTTOP = 2;
    public final static int LEFTBOTTOM = 3;
    public final static int RIGHTBOTTOM = 4;
    public final static int CENTER = 5;

    public CaptionObject getCaptionObject(String path, String content, int width, int height,
                                              int position, int offsetWidth, int offsetHeight) {
        Bitmap deleteBm = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(),
                R.drawable.edit_control_cancel);
        Bitmap confirmBm = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(),
                R.drawable.edit_control_confirm);
        Bitmap rotateBm = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(),
                R.drawable.edit_control_zoom);

        int x = offsetWidth;
        int y = offsetHeight;
        // Corner codes inset the point by the offsets from the matching edges: e.g. RIGHTBOTTOM in
        // 1080x1920 with offsets 100 and 200 gives (980, 1720). CENTER ignores the offsets and
        // gives (540, 1440) there. Any other code keeps x and y at the offsets, as LEFTTOP does.
        switch (position) {
            case LEFTTOP:
                x = offsetWidth;
                y = offsetHeight;
                break;
            case LEFTBOTTOM:
                x = offsetWidth;
                y = height - offsetHeight;
                break;
            case RIGHTTOP:
                x = width - offsetWidth;
                y = offsetHeight;
                break;
            case RIGHTBOTTOM:
                x = width - offsetWidth;
                y = height - offsetHeight;
                break;
            case CENTER:
                x = width / 2;
                y = height * 3 / 4;
                break;
            default:
                break;
        }
        CaptionObject item = new CaptionObject(path, content, width, height, x, y, deleteBm, confirmBm,
                rotateBm);
        // setPoint only recomputes geometry through setCenter, so the center chosen above stays.
        item.setPoint(new Point(20, 20));
        return item;
    }
}
