package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zenbefen.android.factory.base.BaseApplication;
import android.view.View;
import com.zenbefen.android.util.ShapeUtil;

public class ThemeUtil {

    public static Drawable getDrawable(int resId) {
        return BaseApplication.getInstance().getResources().getDrawable(resId);
    }

    public static void setImageResource(ImageView view, int resId) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    public static void setImageResource(Context context, ImageView view, int resId) {
        setImageResource(view, resId);
    }

    /** A solid rounded background in the colour. */
    public static void setSolideBg(View view, int color, int radius) {
        view.setBackground(ShapeUtil.getDrawable(radius, color));
    }
}
