/*
 * Shows a full-screen overlay holding one guide image, placed by margins passed in the intent, and
 * closes when the overlay is tapped. onCreate first reads the "extra" bundle into the margin
 * fields and the image name, then inflates the layout and wires the close tap, then adds the
 * image. addView needs both rootView and the parsed fields, so this order matters. With no bundle
 * or an empty image name, only the tappable empty layout is shown.
 */
package com.zenbefen.android.factory.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.ui.util.ReflectResourceUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.SizeUtils;

public class GuideDialogActivity extends Activity {
    /**
     * Margins in pixels for the image; they stay 0 when the intent carries no "extra" bundle.
     */
    private int positionLeft = 0, positionRight = 0, positionTop = 0, positionBottom = 0;
    private String imgName;
    private RelativeLayout rootView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getBundleData();
        initView();
        addView();
    }

    private void initView() {
        setContentView(R.layout.activity_guide_dialog);
        rootView = findViewById(R.id.rootview);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Passing 0, 0 drops the exit animation so the overlay disappears at once.
                overridePendingTransition(0, 0);
            }
        });
    }

    private void getBundleData() {
        Bundle bundle = getIntent().getBundleExtra("extra");
        if (bundle != null) {
            boolean unitIsPx = ConvertUtils.toBoolean(bundle.getString("unitIsPx"), true);
            positionLeft = ConvertUtils.toInt(bundle.getString("positionLeft"));
            positionRight = ConvertUtils.toInt(bundle.getString("positionRight"));
            positionTop = ConvertUtils.toInt(bundle.getString("positionTop"));
            positionBottom = ConvertUtils.toInt(bundle.getString("positionBottom"));
            imgName = bundle.getString("imgName");
            // Margins arrive as strings; when unitIsPx is false they are dp values and each goes
            // through SizeUtils.dp2px, otherwise they are used as given.
            if (!unitIsPx) {
                positionTop = SizeUtils.dp2px(positionTop);
                positionBottom = SizeUtils.dp2px(positionBottom);
                positionRight = SizeUtils.dp2px(positionRight);
                positionLeft = SizeUtils.dp2px(positionLeft);
            }
        }
    }

    private void addView() {
        if (!TextUtils.isEmpty(imgName)) {
            createImage(ReflectResourceUtil.getDrawableId(this, imgName));
        }
    }

    private void createImage(int drawableId) {
        ImageView imageView = new ImageView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A nonzero bottom margin anchors the full-width image to the bottom of rootView, so e.g.
        // 20 leaves a 20px gap below it; with 0 the image stays at the top and positionTop offsets
        // it.
        if (positionBottom != 0) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        layoutParams.setMargins(positionLeft, positionTop, positionRight, positionBottom);
        imageView.setLayoutParams(layoutParams);
        ImageLoaderUtil.loadingImg(this, drawableId, imageView, 0);
        rootView.addView(imageView);
    }
}
