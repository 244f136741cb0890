/*
 * Runs a full-screen portrait camera screen on the legacy Camera API that takes one photo and
 * passes it on for cropping. Once the camera permission is granted, findAvailableCameras records
 * the camera ids and a SurfaceView is added. Its surfaceCreated callback then calls initCamera,
 * which opens a camera, picks sizes through setSize and starts the preview. A capture writes a
 * rotated JPEG into DCIM/Camera and swaps the camera controls for a preview layout. From there,
 * delete removes the file and resumes the preview, and confirm opens ImageSimpleEditActivity with
 * the path, ratio and export sizes. mCamera, mParameters, isBackCamera and the flash icon's
 * drawable level are shared state: onStop releases the camera, and a new surface reopens whichever
 * camera was last in use.
 */
package com.zenbefen.android.factory.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.file.FileUtils;
import com.zenbefen.android.util.rom.PermissionUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SimpleCameraActivity extends BaseSimpleActivity implements View.OnClickListener, SurfaceHolder.Callback {

    private SurfaceView surfaceView;
    private LinearLayout surfaceViewLl;
    private View topLayout, bottomLayout, previewLayout;
    private ImageView topBackIv, topFlashIv, topCameraIv;
    private ImageView captureIv;
    private ImageView previewBackIv, previewIv, deleteIv, confirmIv;
    private Camera mCamera;//定义系统所用的照相机。
    private Camera.Parameters mParameters;//定义Camera.Parameters来对照相机进行参数设置。
    private SurfaceHolder mSurfaceHolder;
    private String photoPath;
    private int ratioWidth, ratioHeight;
    private int exportWidth, exportHeight;
    /**
     * Stays true until the first successful open in initCamera, so only that first open takes the
     * branch that checks for a back camera.
     */
    private boolean isInitial = true;
    /**
     * Both stay -1 when no camera of that facing exists, and initCamera and findAvailableCameras
     * test for that value.
     */
    private int mFrontCameraId = -1;
    private int mBackCameraId = -1;
    private boolean isBackCamera = true;//是否为后置摄像头
    private boolean isCapturing = false;//是否正在拍照
    /**
     * Photos are written straight into this public DCIM subfolder. The name comes from
     * getCurrentTime, so two captures within the same second get the same path.
     */
    private String cameraDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";

    private boolean enableFullScreen;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.simple_camera);

        // The camera screen draws its own top bar, so the base action bar is hidden.
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);

        setFullScreen(true);
        keepScreenOn();

        initData();
        initViews();
        setListener();
        // No SurfaceView exists until permission is granted, so surfaceCreated, and with it
        // initCamera, runs only after the grant. A denial closes the screen.
        requestPermission(0, PermissionUtil.getCameraPermission(), new PermissionUtil.IPermissionCallBack() {
            @Override
            public void permissionsGranted() {
                findAvailableCameras();//寻找可用的前置和后置摄像头
                surfaceView = new SurfaceView(mContext);
                SurfaceHolder holder = surfaceView.getHolder();
                holder.addCallback(SimpleCameraActivity.this);
                holder.setType(3);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                surfaceViewLl.addView(surfaceView, params);
            }

            @Override
            public void permissionsDenied() {
                finish();
            }
        });

        // Hides the flash toggle from the start on devices without a flash. switchCamera and
        // initCamera apply the same test before showing it again.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            ResourceUtils.setVisibility(topFlashIv, View.INVISIBLE);
        }
    }

    protected void keepScreenOn() {
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 全屏设置
     */
    protected void setFullScreen(boolean full) {
        this.enableFullScreen = full;
        if (enableFullScreen) {
            WindowManager.LayoutParams p = getWindow().getAttributes();
            p.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(p);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Flash level 2 means torch mode is on, so the light is turned off and the icon reset
        // before the camera is released.
        if (topFlashIv.getDrawable().getLevel() == 2) {
            mParameters = mCamera.getParameters();
            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(mParameters);
            topFlashIv.getDrawable().setLevel(1);
        }

        // The camera is released whenever the activity stops. When the surface comes back,
        // surfaceCreated opens it again through initCamera's else branch.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        isCapturing = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        // Without extras the ratio fields stay 0 instead of taking the 1:1 defaults, and those
        // zeros are what confirm forwards.
        if (bundle == null) {
            return;
        }
        ratioWidth = bundle.getInt("RATIO_W", 1);
        ratioHeight = bundle.getInt("RATIO_H", 1);
        exportWidth = bundle.getInt("EXPORT_W", 0);
        exportHeight = bundle.getInt("EXPORT_H", 0);
    }

    private void initViews() {
        surfaceViewLl = (LinearLayout) findViewById(R.id.camera_ll);
        topLayout = findViewById(R.id.camera_top_layout);
        topBackIv = (ImageView) findViewById(R.id.camera_top_back_iv);
        topFlashIv = (ImageView) findViewById(R.id.camera_top_flash_iv);
        topCameraIv = (ImageView) findViewById(R.id.camera_top_camera_iv);
        bottomLayout = findViewById(R.id.camera_bottom_layout);
        captureIv = (ImageView) findViewById(R.id.camera_capture_iv);
        previewLayout = findViewById(R.id.preview_layout);
        previewBackIv = (ImageView) findViewById(R.id.preview_top_back_iv);
        previewIv = (ImageView) findViewById(R.id.preview_iv);
        deleteIv = (ImageView) findViewById(R.id.preview_delete_iv);
        confirmIv = (ImageView) findViewById(R.id.preview_confirm_iv);
        // The flash icon is a level-list: level 1 shows off and level 2 shows on. The other flash
        // methods read this level as the flash state.
        topFlashIv.getDrawable().setLevel(1);//默认闪光灯关闭图片
    }

    private void setListener() {
        topBackIv.setOnClickListener(this);
        topFlashIv.setOnClickListener(this);
        topCameraIv.setOnClickListener(this);
        captureIv.setOnClickListener(this);
        previewBackIv.setOnClickListener(this);
        deleteIv.setOnClickListener(this);
        confirmIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.camera_top_back_iv || viewId == R.id.preview_top_back_iv) {
            finish();
        } else if (viewId == R.id.camera_top_flash_iv) {
            switchFlash();
        } else if (viewId == R.id.camera_top_camera_iv) {
            switchCamera();
        } else if (viewId == R.id.camera_capture_iv) {
            startCapture();
        } else if (viewId == R.id.preview_delete_iv) {
            // Taking a picture stops the camera preview, so discarding the photo has to start the
            // preview again before the camera controls reappear.
            FileUtils.deleteFile(photoPath);
            mCamera.startPreview();//重新开启预览
            ResourceUtils.setVisibility(previewLayout, View.GONE);
            ResourceUtils.setVisibility(topLayout, View.VISIBLE);
            ResourceUtils.setVisibility(bottomLayout, View.VISIBLE);
        } else if (viewId == R.id.preview_confirm_iv) {
            // The same keys, packed under "extra", are what ImageSimpleEditActivity.initData
            // reads. This screen finishes, so the editor does not return here.
            Intent intent = new Intent(SimpleCameraActivity.this, ImageSimpleEditActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("IMAGE_PATH", photoPath);
            bundle.putInt("RATIO_W", ratioWidth);
            bundle.putInt("RATIO_H", ratioHeight);
            bundle.putInt("EXPORT_W", exportWidth);
            bundle.putInt("EXPORT_H", exportHeight);
            intent.putExtra("extra", bundle);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 切换闪光灯
     */
    private void switchFlash() {
        // The front camera has no flash control here; its toggle is hidden anyway.
        if (!isBackCamera) {
            return;
        }
        mParameters = mCamera.getParameters();
        // FLASH_MODE_TORCH keeps the light on continuously during the preview, not only at the
        // moment of capture.
        if (topFlashIv.getDrawable().getLevel() == 1) {
            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            topFlashIv.getDrawable().setLevel(2);
        } else {
            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            topFlashIv.getDrawable().setLevel(1);
        }
        mCamera.setParameters(mParameters);
    }

    /**
     * 切换前后摄像头
     */
    private void switchCamera() {
        // Only the icon is reset, because the released camera's torch goes off with it.
        if (topFlashIv.getDrawable().getLevel() == 2) {
            topFlashIv.getDrawable().setLevel(1);
        }
        // The current camera has to be released before another can be opened, because the legacy
        // API allows one open Camera at a time.
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
        isCapturing = false;
        if (isBackCamera) {
            mCamera = Camera.open(mFrontCameraId);
            isBackCamera = false;//后置为false
            ResourceUtils.setVisibility(topFlashIv, View.INVISIBLE);
            mParameters = mCamera.getParameters();//获得拍照参数
            setSize();//设置预览尺寸和拍照尺寸
        } else {
            mCamera = Camera.open(mBackCameraId);
            isBackCamera = true;//后置为true
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                ResourceUtils.setVisibility(topFlashIv, View.VISIBLE);
            }
            mParameters = mCamera.getParameters();//获得拍照参数
            setSize();//设置预览尺寸和拍照尺寸
            // After a switch the back camera uses FOCUS_MODE_CONTINUOUS_VIDEO, whereas initCamera
            // sets FOCUS_MODE_CONTINUOUS_PICTURE.
            mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);//设置自动聚焦
        }
        try {
            mCamera.setParameters(mParameters);
            mCamera.setPreviewDisplay(mSurfaceHolder);//通过surfaceview显示取景画面
            // The preview is turned 90 degrees to show upright in portrait. onPictureTaken rotates
            // the saved image to match.
            mCamera.setDisplayOrientation(90);//设置相机旋转90度。
            mCamera.startPreview();//开始预览
        } catch (Exception e) {
            e.printStackTrace();
            showToast("初始化相机错误");
        }
    }

    /**
     * 开始拍照
     */
    private void startCapture() {
        // Guards against a second takePicture call while one is still pending. The flag is cleared
        // in the callback, in switchCamera and in onStop.
        if (isCapturing) {
            return;
        }
        isCapturing = true;
        // The path is fixed before capture so that the callback, delete and confirm all use the
        // same file.
        photoPath = cameraDir + "/" + "IMG_" + getCurrentTime() + ".jpg";
        //拍照
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                isCapturing = false;
                //拍照后的相片处理
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                Matrix matrix = new Matrix();//矩阵
                // Back and front sensors are mounted in opposite directions, so the image needs 90
                // degrees for the back camera and 270 for the front. The front value also mirrors
                // what the 90-degree preview shows.
                matrix.setRotate(isBackCamera ? 90 : 270);//矩阵旋转
                Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);//生成新的位图
                File photo = new File(photoPath);
                try {
                    FileOutputStream fos = new FileOutputStream(photo);
                    // Written as JPEG at quality 100, and the rotated bitmap becomes the file's
                    // content.
                    newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    try {
                        // The preview layout appears only after the stream closes without error.
                        // On either exception the camera layout stays visible and the preview is
                        // started again.
                        fos.close();
                        if (newBitmap != null) {
                            newBitmap.recycle();
                        }
                        //图片保存后，显示预览布局
                        ResourceUtils.setVisibility(topLayout, View.GONE);
                        ResourceUtils.setVisibility(bottomLayout, View.GONE);
                        ResourceUtils.setVisibility(previewLayout, View.VISIBLE);
                        ImageLoaderUtil.loadingImg(mContext, photoPath, previewIv, R.color.transparent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        showToast("保存照片失败");
                        camera.startPreview();//重新开启预览
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    showToast("保存照片失败");
                    camera.startPreview();//重新开启预览
                }
            }
        });
    }

    public String getCurrentTime() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    /**
     * 初始化相机相关
     */
    public void initCamera() {
        // The first branch runs only while no camera is open and the first open has not yet
        // succeeded. Any later surface creation, such as after onStop, goes to the else branch.
        if (mCamera == null && isInitial) {
            Log.d("相机", "前置摄像头" + mFrontCameraId);
            Log.d("相机", "后置摄像头" + mBackCameraId);
            // Without a back camera the screen cannot work, so it closes instead of falling back
            // to the front camera.
            if (mBackCameraId == -1) {
                showToast("相机打开失败");
                finish();
                return;
            }
            mCamera = Camera.open(mBackCameraId); //打开后置摄像头
            isBackCamera = true;
            try {
                mParameters = mCamera.getParameters();//获得拍照参数
                setSize();//设置预览尺寸和拍照尺寸
                mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);//设置自动聚焦
                mCamera.setParameters(mParameters);
                mCamera.setPreviewDisplay(mSurfaceHolder);//通过surfaceview显示取景画面
                mCamera.setDisplayOrientation(90);//设置相机旋转90度。
                mCamera.startPreview();//开始预览
                // Set only after the preview has started. A failure closes the activity, so there
                // is no retry through this branch.
                isInitial = false;
            } catch (Exception e) {
                e.printStackTrace();
                showToast("初始化相机错误");
                finish();
                return;
            }
            LogUtil.i("相机已打开");
        } else {
            //前置摄像头
            if (!isBackCamera) {
                // Reopens the camera that was active when the surface was lost, keeping the flash
                // icon's visibility consistent with it.
                mCamera = Camera.open(mFrontCameraId);
                isBackCamera = false;//后置为false
                ResourceUtils.setVisibility(topFlashIv, View.INVISIBLE);
                mParameters = mCamera.getParameters();//获得拍照参数
            } else {
                //后置摄像头
                mCamera = Camera.open(mBackCameraId);
                isBackCamera = true;//后置为true
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                    ResourceUtils.setVisibility(topFlashIv, View.VISIBLE);
                }
                mParameters = mCamera.getParameters();//获得拍照参数
                mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);//设置自动聚焦
            }
            // Sizes are chosen again for each reopen because every camera reports its own
            // supported lists.
            setSize();//设置预览尺寸和拍照尺寸
            mParameters.setPictureFormat(ImageFormat.JPEG);//图片输出格式 JPEG
            try {
                mCamera.setParameters(mParameters);
                mCamera.setPreviewDisplay(mSurfaceHolder);//通过surfaceview显示取景画面
                mCamera.setDisplayOrientation(90);//设置相机旋转90度。
                mCamera.startPreview();//开始预览
            } catch (Exception e) {
                e.printStackTrace();
                showToast("初始化相机错误");
                finish();
            }
        }
    }

    /**
     * 设置预览尺寸和拍照尺寸
     */
    private void setSize() {
        //设置预览尺寸
        List<Camera.Size> previewSizeList = mParameters.getSupportedPreviewSizes();//获取预览分辨率集合
        List<Camera.Size> pictureSizeList = mParameters.getSupportedPictureSizes();//获取拍照分辨率集合
        boolean matchPreviewSize = false;
        // Sizes are reported in landscape form, so the width is compared with Variable.HEIGHT and
        // the height with Variable.WIDTH, matching the 90-degree rotation. The first exact match
        // in list order wins.
        for (int i = 0; i < previewSizeList.size(); i++) {
            Camera.Size s = previewSizeList.get(i);
            if (s.width == Variable.HEIGHT && s.height == Variable.WIDTH) {
                mParameters.setPreviewSize(s.width, s.height);
                LogUtil.e("previewSize: " + s.width + " * " + s.height);
                matchPreviewSize = true;
                break;
            }
        }
        // The second pass accepts any size with the same aspect ratio. For example, with WIDTH
        // 1080 and HEIGHT 1920, 1280x720 matches because 1280*1080 and 720*1920 both equal
        // 1382400.
        if (!matchPreviewSize) {
            for (int i = 0; i < previewSizeList.size(); i++) {
                Camera.Size s = previewSizeList.get(i);
                if (s.width * Variable.WIDTH == s.height * Variable.HEIGHT) {
                    mParameters.setPreviewSize(s.width, s.height);
                    LogUtil.e("previewSize: " + s.width + " * " + s.height);
                    break;
                }
                // The check runs after the ratio test on the last entry fails, so index 0 is used
                // only when nothing matched. An empty list sets no preview size.
                if (i == previewSizeList.size() - 1) {  //如果已找到最后一个，仍未找到匹配的预览分辨率，则选取第一个预览分辨率。
                    s = previewSizeList.get(0);
                    mParameters.setPreviewSize(s.width, s.height);
                    LogUtil.e("no match previewSize: " + s.width + " * " + s.height);
                }
            }
        }
        //设置拍照尺寸
        boolean matchPictureSize = false;
        // Picture sizes are scanned from the end of the list, so the last exact match in list
        // order is taken.
        for (int i = pictureSizeList.size() - 1; i >= 0; i--) {
            Camera.Size s = pictureSizeList.get(i);
            if (s.width == Variable.HEIGHT && s.height == Variable.WIDTH) {
                mParameters.setPictureSize(s.width, s.height);
                LogUtil.e("pictureSize: " + s.width + " * " + s.height);
                matchPictureSize = true;
                break;
            }
        }
        if (!matchPictureSize) {
            // Returns on the first ratio match, scanning from the end of the list. Failing all of
            // them leaves index 0, the entry checked last.
            for (int i = pictureSizeList.size() - 1; i >= 0; i--) {
                Camera.Size s = pictureSizeList.get(i);
                if (s.width * Variable.WIDTH == s.height * Variable.HEIGHT) {
                    mParameters.setPictureSize(s.width, s.height);
                    LogUtil.e("pictureSize: " + s.width + " * " + s.height);
                    return;
                } else {
                    if (i == 0) {   //如果已找到最后一个，仍未找到匹配的拍照分辨率，则选取第一个拍照分辨率。
                        s = pictureSizeList.get(0);
                        mParameters.setPictureSize(s.width, s.height);
                        LogUtil.e("no match pictureSize: " + s.width + " * " + s.height);
                    }
                }
            }
        }
    }

    /**
     * 找到所有可用的相机，并进行分类
     */
    private void findAvailableCameras() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int count = Camera.getNumberOfCameras();
        // When several cameras share a facing, the highest index wins, because each match
        // overwrites the earlier id.
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mFrontCameraId = i;
            }
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                mBackCameraId = i;
            }
        }
        // Without a front camera there is nothing to switch to, so the switch button is hidden.
        if (mFrontCameraId == -1) { //找不到前置摄像头
            ResourceUtils.setVisibility(topCameraIv, View.INVISIBLE);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtil.d("surfaceCreated");
        mSurfaceHolder = holder;
        // The holder is stored before initCamera, because initCamera passes mSurfaceHolder to
        // setPreviewDisplay.
        initCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mSurfaceHolder = holder;
        LogUtil.e("surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtil.e("surfaceDestroyed");
        // Cleared so that a stale holder is never reused. The next surfaceCreated supplies the new
        // one before initCamera runs.
        mSurfaceHolder = null;
    }

    @Override
    public void left2Right() {

    }
}
