/*
 * Runs a photo-editing hub: the user picks an image, the fragment scales it to fit the preview
 * ImageView, saves a JPEG copy, and hands that file's path to one of ten editor activities. Each
 * editor returns a new file path, which replaces camera_path, so edits chain one onto the next.
 * photoPath holds the original pick and gates the editor buttons, while camera_path is the working
 * file that is passed along. Scaling needs the preview's measured width. If the view is not laid
 * out yet, a timer posts a message every second to a main-thread Handler, which compresses once
 * the width is non-zero.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jarlen.photoedit.operate.OperateUtils;

import com.guoxiaoxing.phoenix.core.model.MediaEntity;

import com.didiglobal.booster.instrument.ShadowTimer;
import com.didiglobal.booster.instrument.ShadowToast;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.detail.AddTextActivity;
import com.zenbefen.android.factory.detail.AddWatermarkActivity;
import com.zenbefen.android.factory.detail.BorderActivity;
import com.zenbefen.android.factory.detail.EnhanceActivity;
import com.zenbefen.android.factory.detail.ImageCropActivity;
import com.zenbefen.android.factory.detail.ImageFilterActivity;
import com.zenbefen.android.factory.detail.MosaicActivity;
import com.zenbefen.android.factory.detail.RotateActivity;
import com.zenbefen.android.factory.detail.TuYaActivity;
import com.zenbefen.android.factory.detail.WarpActivity;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.MediaSelectorUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PhotoEdit1Fragment extends BaseSimpleFragment implements View.OnClickListener {
    /**
     * The editor request codes 3024 to 3034 are all handled by one shared branch in
     * onActivityResult; the picker uses its own code, 1.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int PHOTO_FRAME_WITH_DATA = 3024;//边框相框
    private static final int PHOTO_MOSAIC_WITH_DATA = 3025;//马赛克
    private static final int PHOTO_DRAW_WITH_DATA = 3026;//涂鸦
    private static final int PHOTO_CROP_WITH_DATA = 3027;//裁剪
    private static final int PHOTO_FILTER_WITH_DATA = 3028;//滤镜
    private static final int PHOTO_ENHANCE_WITH_DATA = 3029;//饱和度亮度等
    private static final int PHOTO_REVOLVE_WITH_DATA = 3030;//旋转
    private static final int PHOTO_WARP_WITH_DATA = 3031;//变形
    private static final int PHOTO_ADD_WATERMARK_DATA = 3032;//添加水印
    private static final int PHOTO_ADD_TEXT_DATA = 3033;//添加文字
    private static final int PHOTO_TEST_TEXT_DATA = 3034;
    /**
     * Holds the request code of the last editor chosen in onClick.
     */
    private int intentType = 0;

    private Button phopo_pick_but, action_filter, action_wrap, action_frame, action_draw, action_mosaic, action_crop, action_addwm, action_enchance, action_rotate, action_addtv;
    private Class<?> intentClass;
    /**
     * Null until an image is picked; onClick refuses to open any editor while it is null.
     */
    private String photoPath = null;
    private ImageView pictureShow;
    /**
     * The working file: first the saved scaled copy, then each editor's returned path.
     */
    private String camera_path;
    private File mCurrentPhotoFile;
    private String tempPhotoPath;
    private int scale = 2;
    OperateUtils operateUtils;


    @Override
    protected View getContentView(LayoutInflater inflater) {
        super.getContentView(inflater);
        // Inflated with no parent, and initView then searches this tree, so the view fields are
        // ready before the action bar or any click uses them.
        mContentView = (ViewGroup) inflater.inflate(R.layout.photoedit_main, null);

        initView();
        // The cast requires the fragment's context to be an Activity.
        operateUtils = new OperateUtils((Activity) mContext);
        return mContentView;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getString(R.string.photo_edit_pro_edit_frag_title));
    }

    private void initView() {
        pictureShow = mContentView.findViewById(R.id.pictureShow);
        phopo_pick_but = mContentView.findViewById(R.id.phopo_pick_but);
        action_filter = mContentView.findViewById(R.id.action_filter);
        action_wrap = mContentView.findViewById(R.id.action_wrap);
        action_frame = mContentView.findViewById(R.id.action_frame);
        action_draw = mContentView.findViewById(R.id.action_draw);
        action_mosaic = mContentView.findViewById(R.id.action_mosaic);
        action_crop = mContentView.findViewById(R.id.action_crop);
        action_addwm = mContentView.findViewById(R.id.action_addwm);
        action_enchance = mContentView.findViewById(R.id.action_enchance);
        action_rotate = mContentView.findViewById(R.id.action_rotate);
        action_addtv = mContentView.findViewById(R.id.action_addtv);

        action_filter.setOnClickListener(this);
        action_wrap.setOnClickListener(this);
        action_frame.setOnClickListener(this);
        action_draw.setOnClickListener(this);
        action_mosaic.setOnClickListener(this);
        action_crop.setOnClickListener(this);
        action_addwm.setOnClickListener(this);
        action_enchance.setOnClickListener(this);
        action_rotate.setOnClickListener(this);
        action_addtv.setOnClickListener(this);

        phopo_pick_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choicePhotoWrapper();
            }
        });
    }

    private void choicePhotoWrapper() {
        // The result is read back through MediaSelectorUtil.getResult, not from the intent's data
        // URI.
        startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_CODE_CHOOSE_PHOTO);
    }

    private void compressed() {
        // The bitmap is sized from the preview ImageView, which is why compression waits until the
        // view has a width.
        Bitmap newBitmap = operateUtils.compressionFiller(photoPath, pictureShow);
        pictureShow.setImageBitmap(newBitmap);
        // Each pick overwrites the same saveTemp.jpg, and its path becomes the first input for the
        // editors.
        camera_path = SaveBitmap(newBitmap, "saveTemp");
    }

    /**
     * 保存Bitmap图片在SD卡中
     *
     * @param mbitmap     需要保存的Bitmap图片
     * @param bitName     保存的文件名
     * @return 保存成功时返回图片的路径，失败时返回null
     */
    public String SaveBitmap(Bitmap mbitmap, String bitName) {
        // When external storage is not mounted, nothing is written and null is returned.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // mkdir creates only the last folder level, so the parent of IMAGE_EDIT must already
            // exist.
            File dir = new File(Variable.IMAGE_EDIT);
            if (!dir.exists()) {
                dir.mkdir();
            }

            // No separator is added, so the name saveTemp becomes IMAGE_EDIT followed by
            // "saveTemp.jpg".
            File file = new File(Variable.IMAGE_EDIT + bitName + ".jpg");
            try {
                FileOutputStream fout = new FileOutputStream(file);

                // JPEG at quality 90; the path is returned whenever no IOException occurs.
                if (mbitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout)) {
                    fout.flush();
                    fout.close();
                }
                return file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_PHOTO:
                final ArrayList<String> resultPath = new ArrayList<String>();
                // All returned paths are collected, but only the first one is used.
                for (MediaEntity picked : MediaSelectorUtil.getResult(data)) {
                    resultPath.add(picked.getFinalPath());
                }
                if (resultPath.size() > 0) {
                    photoPath = resultPath.get(0);
                    // A width of 0 means the preview has not been measured yet. The old timer is
                    // cancelled and replaced, because a cancelled java.util.Timer cannot schedule
                    // again.
                    if (pictureShow.getWidth() == 0) {
                        timer.cancel();
                        timer = new ShadowTimer("\u200bcom.hoge.android.factory.PhotoEdit1Fragment");
                        timer.schedule(new TimerTask() {
                            public void run() {
                                // Runs the shared task's body directly, so that TimerTask instance
                                // is never itself scheduled and can be reused on every pick.
                                task.run();
                            }
                        }, 10, 1000);
                    } else {
                        compressed();
                    }
                }
                break;
            case PHOTO_FRAME_WITH_DATA:
            case PHOTO_MOSAIC_WITH_DATA:
            case PHOTO_DRAW_WITH_DATA:
            case PHOTO_CROP_WITH_DATA:
            case PHOTO_FILTER_WITH_DATA:
            case PHOTO_ENHANCE_WITH_DATA:
            case PHOTO_REVOLVE_WITH_DATA:
            case PHOTO_WARP_WITH_DATA:
            case PHOTO_ADD_WATERMARK_DATA:
            case PHOTO_ADD_TEXT_DATA:
            case PHOTO_TEST_TEXT_DATA:
                // Cancelled editors return no data or an empty path; in that case the current
                // image and camera_path are kept.
                if (data == null) {
                    return;
                }
                String picPath = data.getStringExtra("camera_path");
                if (TextUtils.isEmpty(picPath)) {
                    return;
                }
                // The edited file is shown, and the next editor receives it.
                camera_path = picPath;
                // Decodes the full file at its own size, unlike the first pick, which is scaled to
                // the preview.
                Bitmap cameraBitmap = BitmapFactory.decodeFile(picPath);
                pictureShow.setImageBitmap(cameraBitmap);
                break;

        }
    }



    @Override
    public void onClick(View v) {
        // Editors need the saved working file, which exists only after a pick.
        if (photoPath == null) {
            ShadowToast.show(Toast.makeText(mContext,getString(R.string.photo_edit_pro_image_toast),Toast.LENGTH_SHORT));
            return;
        }
        int id = v.getId();
        if (id == R.id.action_filter) {
            intentClass = ImageFilterActivity.class;
            intentType = PHOTO_FILTER_WITH_DATA;
        } else if (id == R.id.action_wrap) {
            intentClass = WarpActivity.class;
            intentType = PHOTO_WARP_WITH_DATA;
        } else if (id == R.id.action_crop) {
            intentClass = ImageCropActivity.class;
            intentType = PHOTO_CROP_WITH_DATA;
        } else if (id == R.id.action_draw) {
            intentClass = TuYaActivity.class;
            intentType = PHOTO_DRAW_WITH_DATA;
        } else if (id == R.id.action_frame) {
            intentClass = BorderActivity.class;
            intentType = PHOTO_FRAME_WITH_DATA;
        } else if (id == R.id.action_addtv) {
            intentClass = AddTextActivity.class;
            intentType = PHOTO_ADD_TEXT_DATA;
        } else if (id == R.id.action_addwm) {
            intentClass = AddWatermarkActivity.class;
            intentType = PHOTO_ADD_WATERMARK_DATA;
        } else if (id == R.id.action_mosaic) {
            intentClass = MosaicActivity.class;
            intentType = PHOTO_MOSAIC_WITH_DATA;
        } else if (id == R.id.action_enchance) {
            intentClass = EnhanceActivity.class;
            intentType = PHOTO_ENHANCE_WITH_DATA;
        } else if (id == R.id.action_rotate) {
            intentClass = RotateActivity.class;
            intentType = PHOTO_REVOLVE_WITH_DATA;
        }
        // intentClass and intentType hold the editor selected by the branch above; the current
        // working file goes out as camera_path.
        Intent intent = new Intent(mContext, intentClass);
        intent.putExtra("camera_path", camera_path);
        startActivityForResult(intent, intentType);
    }

    /**
     * Created when the fragment is constructed, so it runs on the main thread, where the view can
     * be read and set. Message what 1 comes from the timer task, and the timer stops at the first
     * tick that finds a non-zero width.
     */
    final Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                if (pictureShow.getWidth() != 0) {
                    Log.i("LinearLayoutW", pictureShow.getWidth() + "");
                    Log.i("LinearLayoutH", pictureShow.getHeight() + "");
                    timer.cancel();
                    compressed();
                }
            }
        }

    };
    /**
     * The initial timer is never scheduled; onActivityResult cancels it before creating the one
     * that runs.
     */
    Timer timer = new ShadowTimer("\u200bcom.hoge.android.factory.PhotoEdit1Fragment");
    TimerTask task = new TimerTask() {
        public void run() {
            // The timer thread only posts a message; the view work happens in myHandler.
            Message message = new Message();
            message.what = 1;
            myHandler.sendMessage(message);
        }
    };
}
