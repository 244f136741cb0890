/*
 * Base for the photo editor screens: on every onStart it colors the status bar and clears the
 * light status-bar flag, and it turns left2Right into a no-op.
 */
package com.zenbefen.android.factory;

import android.os.Build;
import android.view.View;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.jaeger.library.StatusBarUtil;

public class PhotoEditProBaseActivity extends BaseSimpleActivity {
    protected String imagePath;

    @Override
    public void left2Right() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fully opaque dark grey, with red, green and blue each 0x33.
        setStatusBar(0xFF333333, false);
    }

    private void setStatusBar(int color, boolean isDark) {
        // Below API 23 the status bar is left as it is.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            StatusBarUtil.setColorNoTranslucent(this, color);
            if (!isDark) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }
}
