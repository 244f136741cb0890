/*
 * Wraps a Dialog built with a fixed style around an optional content view and shows it at 80% of
 * the display width, with wrap-content height and a window animation. The context passed in must
 * be an Activity, because showOfView casts it to read the display size.
 */
package com.zenbefen.android.factory.videocache.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import com.zenbefen.android.app.qpd.R;

public class VideoCacheDialog {
    private Context mContext;
    private Dialog alertDialog;
    public VideoCacheDialog(Context context, View view){
        mContext = context;
        alertDialog = new Dialog(mContext, R.style.MyDialogStyle);
        if (view != null) {
            alertDialog.setContentView(view);
        }

    }

    public static void dissmissDialog(Dialog dialog){
        if (dialog != null){
            dialog.dismiss();
        }
    }

    public Dialog getDialog(){
        return alertDialog;
    }

    public void showOfView(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        double scaleWidth = 0.80;
        int width = (int) (displayMetrics.widthPixels * scaleWidth);
        Window window = alertDialog.getWindow();
        // -2 is the wrap-content layout value, so only the width is fixed; e.g. a 1080-pixel-wide
        // display gives a width of 864.
        window.setLayout(width, -2);
        window.setWindowAnimations(R.style.CustomdialogAnimation);
        alertDialog.show();
    }
}
