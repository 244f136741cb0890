/*
 * Lets the user crop and rotate one image file and report the result to the rest of the app.
 * onCreate runs initViews, initData and setListener in that order, because initData configures and
 * loads the CropImageView that initViews has just looked up. The image path, crop ratio and export
 * sizes come from the launching intent's extras. Exits that cancel post an "EDIT_FINISH" event
 * with a null payload, while a successful crop posts the output path. The rotate buttons act on
 * the crop view in place, and the change button ends the screen with RESULT_OK instead of posting
 * an event.
 */
package com.zenbefen.android.factory.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.core.dialog.DialogUtil;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.utils.HogeVideoUtil;
import com.zenbefen.android.factory.view.callback.SaveCallback;
import com.zenbefen.android.factory.view.videorange.CropImageView;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.KeyboardUtils;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.file.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageSimpleEditActivity extends BaseSimpleActivity implements View.OnClickListener {

    private final static int MENU_RIGHT = 1001;
    private CropImageView cropImageView;
    private TextView ccwTv, cwTv, changeTv;
    private String imagePath;
    private int ratioWidth, ratioHeight;
    private int exportWidth, exportHeight;
    /**
     * Computed once, when the activity object is created, so a retried crop writes to the same
     * file name. The name is "CROP_" plus an 8-digit date, an underscore and a 6-digit time, with
     * a ".png" extension.
     */
    private String outPath = HogeVideoUtil.getCropImageFolder() + "/" + "CROP_" + getCurrentTime() + ".png";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_simple_edit_layout);
        initViews();
        initData();
        setListener();
    }

    private void initViews() {
        cropImageView = (CropImageView) findViewById(R.id.edit_ci);
        ccwTv = (TextView) findViewById(R.id.ccw_tv);
        cwTv = (TextView) findViewById(R.id.cw_tv);
        changeTv = (TextView) findViewById(R.id.change_tv);
    }

    private void initData() {
        // The callers (camera, selector) pack these under "extra"; a start with plain extras has them at the top.
        Bundle bundle = getIntent().getBundleExtra("extra") != null ? getIntent().getBundleExtra("extra") : this.bundle;
        // Missing sizes fall back to a 1:1 ratio and export sizes of 0. Only the width is passed
        // to the crop view below.
        imagePath = bundle.getString("IMAGE_PATH");
        ratioWidth = bundle.getInt("RATIO_W", 1);
        ratioHeight = bundle.getInt("RATIO_H", 1);
        exportWidth = bundle.getInt("EXPORT_W", 0);
        exportHeight = bundle.getInt("EXPORT_H", 0);
        cropImageView.setShowResolution(false);
        cropImageView.setCustomRatio(ratioWidth, ratioHeight);//设置裁剪框的比例
        cropImageView.setOutputWidth(exportWidth);//设置输出图片宽度
        cropImageView.setFrameStrokeWeightInDp(1);
        cropImageView.setGuideStrokeWeightInDp(1);
        cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);//设置控制手柄是一直显示还是触摸显示，或者一直隐藏
        cropImageView.setHandleSizeInDp(0);
        cropImageView.setTouchPaddingInDp(15);//设置拖动控制手柄时可选中的宽度
        cropImageView.setMinFrameSizeInDp(30);//设置裁剪框最小尺寸
        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        // Loading starts only after every option above has been set, so the first frame is drawn
        // with the ratio, handles and guides already in place.
        cropImageView.startLoad(Uri.fromFile(new File(imagePath)), null);
    }

    private void setListener() {
        ccwTv.setOnClickListener(this);
        cwTv.setOnClickListener(this);
        changeTv.setOnClickListener(this);
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        actionBar.setBackgroundColor(ResourceUtils.getColor(R.color.simple_edit_bg));
        actionBar.setDividerVisible(false);
        actionBar.setTitleColor(Color.WHITE);
        actionBar.setBackView(R.drawable.videoplay_back);

        // The text label is added as the MENU_RIGHT action item, so a tap on it arrives in
        // onMenuClick with that id.
        TextView tv = new TextView(mContext);
        tv.setText("保存");
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(15f);
        tv.setGravity(Gravity.CENTER);
        actionBar.addMenu(MENU_RIGHT, tv);
    }

    @Override
    public void left2Right() {
    }

    @Override
    public void onMenuClick(int id, View view) {
        switch (id) {
            case HogeActionBar.BACK:
                // 返回按钮
                KeyboardUtils.hideSoftInput(view);
                // A null payload tells "edit" listeners that the edit ended without a cropped
                // file.
                EventUtil.getInstance().post("edit", "EDIT_FINISH", null);
                finish();
                break;
            case MENU_RIGHT:
                DialogUtil.showProgress(mContext, "正在裁剪...", false);
                // The progress dialog is non-cancelable and stays up until the callback dismisses
                // it, which blocks repeated save taps during the crop.
                cropImageView.startCrop(Uri.fromFile(new File(outPath)), null, new SaveCallback() {
                    @Override
                    public void onSuccess(Uri outputUri) {
                        DialogUtil.dismissWithoutAnimation();
                        // The payload joins the output path and the source file's base name with
                        // "-". For example, IMAGE_PATH ".../IMG_x.jpg" gives
                        // ".../CROP_<time>.png-IMG_x".
                        EventUtil.getInstance().post("edit", "EDIT_FINISH", outPath + "-" + FileUtils.getFileNameNoExtension(imagePath));
                        finish();
                    }

                    @Override
                    public void onError() {
                        // On failure the activity stays open, so the user can try saving again.
                        showToast("裁剪失败");
                        DialogUtil.dismissProgress();
                    }
                });
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ccw_tv) {
            cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
        } else if (viewId == R.id.cw_tv) {
            cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
        } else if (viewId == R.id.change_tv) {
            // Finishes with an empty result intent and posts no "EDIT_FINISH" event, unlike the
            // back and save paths.
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Matches the action bar back button, so both ways out post the same cancel event.
        EventUtil.getInstance().post("edit", "EDIT_FINISH", null);
        finish();
    }

    public String getCurrentTime() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String dateString = formatter.format(currentTime);
        return dateString;
    }
}
