/*
 * Activity screen for creating a new video post, or for changing the title and columns of an
 * existing one. onCreate binds the views, and bindVideoDetails then chooses a mode: with a bean in
 * the bundle it shows that video, otherwise it restores the first local draft. A video can come
 * from the camera, from the media picker or from an EXPORT_COMPLETED event; each of these paths
 * sets videoPath, videothumb and duration and then calls showVideoContent. The save menu calls
 * upload. In edit mode that sends a title and abstract update; otherwise it validates the input,
 * rebuilds moduleBean through SaveEditBean and posts the file in sendUploadNews. Back either
 * finishes at once or offers to save or delete the single local draft.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.base.activity.BaseFindModuleCreateActvity;
import com.zenbefen.android.factory.bean.VideoDraftBean;
import com.zenbefen.android.factory.bean.VideoEditBean_v4;
import com.zenbefen.android.factory.communityprogress.CircleNumberProgressBar;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.constants.VideoEditConstants;
import com.zenbefen.android.factory.listeners.DialogOnClickListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.MultiMediaUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.VideoDraftUtil;
import com.zenbefen.android.factory.util.ui.DialogUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.MediaSelectorUtil;
import com.zenbefen.android.library.baidumap.bean.CurrentLocationListener;
import com.zenbefen.android.library.baidumap.util.LocationUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.NetworkUtils;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.bitmap.BitmapCompressUtil;
import com.zenbefen.android.util.rom.PermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频新增编辑页
 */

public class VideoEditCreateActivity extends BaseFindModuleCreateActvity<VideoEditBean_v4> implements TextWatcher{

    /**
     * Title input. Its text is required before either upload path and, through onTextChanged, sets
     * the save menu's alpha.
     */
    private EditText detail_title;
    private EditText detail_brief;
    private RelativeLayout detail_video_rl;
    private ImageView video_detail_video_iv;
    private RelativeLayout video_create_add;
    private RelativeLayout progress_layout;
    private CircleNumberProgressBar progress_first;
    private TextView video_create_replace;
    private TextView video_create_edit;
    private ImageView video_create_column;

    private TextView menu_save;
    /**
     * Set from the bundle flag "video_details_is" when a bean was passed in. It sends upload down
     * the title/abstract update path and lets back skip the draft dialog.
     */
    private boolean mVideo_Details_Is = false;//是否是由详情传来的Bean
    /**
     * Local file path or server URL of the current video. Empty means no video yet, and
     * doVideoPlay, doVideoEdit, setBackPassedAction and upload all check for that.
     */
    private String videoPath;
    /**
     * Thumbnail path, either returned by doPathToThumbMedia or restored from the draft; it is
     * passed to the player as pic_url.
     */
    private String videothumb;
    /**
     * Duration string in milliseconds, as METADATA_KEY_DURATION returns it. It is copied into
     * drafts and into the bean built by SaveEditBean.
     */
    private String duration;
    private String mIndex_pic;

    private int navTitleColor;
    private MediaSelectorUtil mMediaSelectorUtil;

    /**
     * Request code for the camera capture intent, matched in onActivityResult.
     */
    private static final int RESULT_TAKE_VIDEO = 65299;
    public static final int cancel = 17;
    public static final int choose_video = 3;
    /**
     * Same value that initActionBar registers the save menu under and that onMenuClick matches
     * with its literal case.
     */
    public static final int save = 18;
    /**
     * Captured once in onCreate, so every SaveEditBean call in this screen reuses it as uuid and,
     * formatted, as create_time.
     */
    private long currentTime;
    private String currentTime_formmater;
    /**
     * Static folder under external storage where generated thumbnails are written;
     * doPathToThumbMedia creates it when it is missing.
     */
    private static String mVideoImageFilePath = Environment.getExternalStorageDirectory().getPath() + "/VideoImage"; //视频缩略图存储地址
    /**
     * Picker results. A restored draft seeds it with one entity holding the draft path, and a
     * picker result replaces it.
     */
    private List<MediaEntity> phxResults = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, because findViewById reads from it; bindViews
        // must run before setListener, which attaches listeners to the bound views.
        setContentView(R.layout.video_create_02);
        currentTime = System.currentTimeMillis();
        // Minute-precision form of currentTime, stored as the bean's create_time.
        currentTime_formmater = DataConvertUtil.timestampToString(currentTime,"yyyy-MM-dd HH:mm");
        bindViews();
        setListener();
    }

    @Override
    public void onEventMainThread(EventBean eventBean) {
        super.onEventMainThread(eventBean);
        // Result of the column settings screen opened by doVideoDetailSetting, matched by this
        // screen's sign. The lists and abstract are always replaced, but the joined
        // columnIds/columnNames strings are refreshed only when at least one id came back, so an
        // empty selection keeps the previous strings.
        if(EventUtil.isEvent(eventBean,this.sign, "ACTION_SETTING_VIDEOS")){
            Bundle mBundle = (Bundle) eventBean.object;
            columnsIdList = mBundle.getStringArrayList("SETTING_COLUMN_IDS");
            columnsNameList = mBundle.getStringArrayList("SETTING_COLUMN_NAMES");
            columnContent = mBundle.getString("SETTING_ABSTRACT");
            if(columnsIdList != null && columnsIdList.size() > 0) {
                columnIds = listTOString(columnsIdList);
                columnNames = listTOString(columnsNameList);
                Log.i("TAG","拿到的ids : " + columnIds+"拿到的idNames:"+columnNames +"摘要："+ columnContent);
            }
        }else if (eventBean != null && TextUtils.equals(eventBean.action, "EXPORT_COMPLETED")) {
            //视频剪辑完成,拿到最终的文件路径
            String path = (String) eventBean.object;
            LogUtil.e("编辑返回:"+path);
            File file = new File(path);
            if (file.exists()){
                //生成缩略图
                String savedThumPath = doPathToThumbMedia(file.getPath(), file.getName().split("\\.")[0]);

                videoPath = path;
                videothumb = savedThumPath;
            }
            // Duration is read from the exported path, and then the preview is refreshed and the
            // file is also saved to the album.
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(path);
            String duration_num = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//视频时长,单位毫秒
            duration = duration_num;
            showVideoContent();
            VideoDraftUtil.saveMyVideoToAlbum(mContext,path);
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();

        // Module setting first, then the global configuration, then "#333333" when neither has a
        // value.
        navTitleColor = ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleColor",
                ConfigureUtils.getMultiValue(ConfigureUtils.config_map,
                        "attrs/navBarTitleColor", "#333333"));
        actionBar.setTitle(ResourceUtils.getString(R.string.video_create_title));

        menu_save = Util.getNewTextView(mContext);
        menu_save.setText(ResourceUtils.getString(R.string.video_save));
        menu_save.setTextColor(navTitleColor);
        menu_save.setGravity(Gravity.CENTER_VERTICAL);
        menu_save.setPadding(Util.dip2px(15),0, Util.dip2px(15), Util.dip2px(0));
        menu_save.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        // Starts dimmed as a hint that nothing can be saved yet. This is only visual: onMenuClick
        // still handles the tap, and upload does the real checks.
        menu_save.setAlpha(0.4f);
        // Registered under save, so a tap arrives in onMenuClick as case 18.
        actionBar.addMenu(save, menu_save, false);

    }

    private void bindViews() {

        detail_title = this.findViewById(R.id.detail_title);
        detail_brief = this.findViewById(R.id.detail_brief);
        detail_video_rl = this.findViewById(R.id.detail_video_rl);
        video_detail_video_iv = this.findViewById(R.id.video_detail_video_iv);
        video_create_add = this.findViewById(R.id.video_create_add);
        video_create_replace = this.findViewById(R.id.video_create_replace);
        video_create_edit = this.findViewById(R.id.video_create_edit);
        video_create_column = this.findViewById(R.id.video_create_column);
        TextView video_create_duration_tips = this.findViewById(R.id.video_create_duration_tips);
        progress_layout = this.findViewById(R.id.progress_layout);
        progress_first = this.findViewById(R.id.progress_first);

        // Duration hint text comes from the module configuration, with null when it is not set.
        Util.setText(video_create_duration_tips,ConfigureUtils.getMultiValue(module_data,"attrs/video_edit_duration_tips",null));
        // Outlined button look: 4dp corner radius, white fill and a 1dp stroke in the module main
        // color; video_create_replace below gets the same shape.
        video_create_edit.setBackgroundDrawable(ShapeUtil.getDrawable(Util.dip2px(4),0xffffffff,Util.dip2px(1), mContext.getResources().getColor(R.color.module_main_color)));
        video_create_replace.setBackgroundDrawable(ShapeUtil.getDrawable(Util.dip2px(4),0xffffffff,Util.dip2px(1),mContext.getResources().getColor(R.color.module_main_color)));

        // The preview is Variable.WIDTH wide and three fifths of that high, e.g. 1080 gives 648.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) video_detail_video_iv.getLayoutParams();
        params.width = Variable.WIDTH;
        params.height = Variable.WIDTH*3/5;
        // Replace and edit stay hidden until a video is shown; showVideoContent or a restored
        // draft makes them visible.
        Util.setVisibility(video_create_replace,View.GONE);
        Util.setVisibility(video_create_edit,View.GONE);
        bindVideoDetails();
    }
    /**
     * Returns early when sign is empty. A bean under Constants.DATA means an existing item is
     * shown; with no bean the first local draft is restored instead.
     */
    public void bindVideoDetails() {
        if (TextUtils.isEmpty(sign)) {
            return;
        }
        moduleBean = (VideoEditBean_v4) bundle.getSerializable(Constants.DATA);
        if (moduleBean == null) {
            initLocalDraftData();
            return;
        }

        Log.i("TAG", moduleBean.toString());
        if (!TextUtils.isEmpty(moduleBean.toString())) {

            // An existing video is shown as a preview only: add, replace and edit are all hidden,
            // so the video itself can't be swapped here.
            Util.setVisibility(detail_video_rl,View.VISIBLE);
            Util.setVisibility(video_create_add,View.GONE);
            Util.setVisibility(video_create_replace,View.GONE);
            Util.setVisibility(video_create_edit,View.GONE);
            columnIds = moduleBean.getColumn_id();
            columnNames = moduleBean.getColumn_name();
            columnIds = moduleBean.getColumn_id();
            columnNames = moduleBean.getColumn_name();
            // A local path containing "/" counts as a file and is preferred; otherwise the server
            // URL is used, e.g. an empty local path falls back to getUrl.
            videoPath = moduleBean.getLocalPath().contains("/") ? moduleBean.getLocalPath() : moduleBean.getUrl();
            // Both lists fall back to empty ones, so later size checks never see null.
            columnsIdList = bundle.getStringArrayList("video_column_id") != null?bundle.getStringArrayList("video_column_id"):new ArrayList<String>();
            columnsNameList = bundle.getStringArrayList("video_column_name") != null?bundle.getStringArrayList("video_column_name"):new ArrayList<String>();
            Log.i("TAG","mColumnsIdList"+columnsIdList.size()+"mColumnsNameList"+columnsNameList.size());

            // This is the only place the edit-mode flag is set. In that mode the title reads as
            // editing and saving is enabled at once.
            mVideo_Details_Is = bundle.getBoolean("video_details_is");

            if(mVideo_Details_Is){
                actionBar.setTitle(ResourceUtils.getString(R.string.video_edit_title));
                menu_save.setAlpha(1.0f);
            }

            // Prefers getIndexpic and falls back to getIndex_pic when it is empty.
            mIndex_pic = moduleBean.getIndexpic();
            if (TextUtils.isEmpty(mIndex_pic)){
                ImageLoaderUtil.loadingImg(mContext, moduleBean.getIndex_pic(), video_detail_video_iv, R.drawable.default_logo_50);

            }else{
                ImageLoaderUtil.loadingImg(mContext, mIndex_pic, video_detail_video_iv, R.drawable.default_logo_50);
            }
            detail_title.setText(moduleBean.getTitle());

        }

    }

    private void initLocalDraftData() {

        // Only the first draft is used; saveLocal always writes id 1.
        List<VideoDraftBean> videoDraftBeanList = VideoDraftUtil.getDraftList(fdb);

        // Reset first so that no earlier picks remain when there is no draft.
        phxResults = new ArrayList<>();
        if (videoDraftBeanList != null && videoDraftBeanList.size() > 0) {

            VideoDraftBean videoDraftBean = videoDraftBeanList.get(0);
            moduleBean = new VideoEditBean_v4();
            moduleBean.setColumn_id(videoDraftBean.getColumn_ids());
            moduleBean.setColumn_name(videoDraftBean.getColumnNames());
            moduleBean.setComment(videoDraftBean.getBrief());
            moduleBean.setTitle(videoDraftBean.getTitle());
            moduleBean.setLocalPath(videoDraftBean.getLocalPath());
            moduleBean.setDuration(videoDraftBean.getDuration());
            moduleBean.setLocalIndex(videoDraftBean.getVideothumb());

            // Comma-separated strings are split back into lists, e.g. "3,7" becomes ["3","7"].
            // Each list is cleared only when its string is non-empty.
            if(!Util.isEmpty(moduleBean.getColumn_id())){
                columnsIdList.clear();
                String[] ids = moduleBean.getColumn_id().split(",");
                for(int i=0; i<ids.length;i++){
                    columnsIdList.add(ids[i]);
                }
            }
            if(!Util.isEmpty(moduleBean.getColumn_name())){
                columnsNameList.clear();
                String[] idNames = moduleBean.getColumn_name().split(",");
                for(int i=0; i<idNames.length;i++){
                    columnsNameList.add(idNames[i]);
                }
            }
            columnIds = moduleBean.getColumn_id();
            columnContent = moduleBean.getComment();
            videoPath = moduleBean.getLocalPath();
            videothumb = moduleBean.getLocalIndex();
            // The preview and the replace/edit buttons appear only when the draft has a thumbnail
            // path.
            if (!TextUtils.isEmpty(videothumb)){
                ImageLoaderUtil.loadingImg(mContext, new File(videothumb), video_detail_video_iv, R.drawable.default_logo_50);
                Util.setVisibility(detail_video_rl,View.VISIBLE);
                Util.setVisibility(video_create_add,View.GONE);
                Util.setVisibility(video_create_replace,View.VISIBLE);
                Util.setVisibility(video_create_edit,View.VISIBLE);
            }

            /**  判断是否需要设置保存可点击  */
            if(moduleBean.getTitle() != null && moduleBean.getTitle().length() > 0){
                menu_save.setAlpha(1.0f);
            }

            detail_title.setText(moduleBean.getTitle());

            // The restored draft is kept as a single picker-style entity.
            MediaEntity mediaEntity = new MediaEntity();
            mediaEntity.setLocalPath(videoPath);
            phxResults.add(mediaEntity);
        }
    }

    private void setListener() {
        // Tapping the preview plays the current video; doVideoPlay does nothing while videoPath is
        // empty.
        video_detail_video_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                doVideoPlay();
            }
        });

        video_create_add.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {

                // Add and replace behave the same: after camera and audio permission is granted,
                // doVideoChoose opens the source dialog. On denial nothing happens.
                requestPermission(18, PermissionUtil.getCameraAudioPermission(), new PermissionUtil.IPermissionCallBack() {
                    @Override
                    public void permissionsGranted() {
                        doVideoChoose();
                    }

                    @Override
                    public void permissionsDenied() {

                    }
                });

            }
        });

        video_create_replace.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                requestPermission(18, PermissionUtil.getCameraAudioPermission(), new PermissionUtil.IPermissionCallBack() {
                    @Override
                    public void permissionsGranted() {
                        doVideoChoose();
                    }

                    @Override
                    public void permissionsDenied() {

                    }
                });
            }
        });


        video_create_column.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The column settings result returns through the ACTION_SETTING_VIDEOS event
                // handled in onEventMainThread.
                doVideoDetailSetting("video");
            }
        });

        video_create_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                doVideoEdit();

            }
        });

        // Title changes reach this activity's onTextChanged, which sets the save alpha.
        detail_title.addTextChangedListener(this);
    }


    /**
     * 点击触发视频播放
     */
    private void doVideoPlay(){

        // The preview's on-screen position and size go to the full-screen player as strings. The
        // height there is three quarters of Variable.WIDTH (1080 gives 810), not the three fifths
        // used for the preview. Any exception is printed and the tap is dropped.
        if(TextUtils.isEmpty(videoPath)){
            return;
        }
        try {
            int[] local = new int[2];
            video_detail_video_iv.getLocationOnScreen(local);
            int left = local[0];
            int top = local[1];
            Bundle mBundle = new Bundle();
            mBundle.putString("left", String.valueOf(left));
            mBundle.putString("top", String.valueOf(top));
            mBundle.putString("width", String.valueOf(Variable.WIDTH));
            mBundle.putString("height", String.valueOf(Variable.WIDTH * 3 / 4));
            mBundle.putString("isvideo", "true");
            mBundle.putString("pic_url", videothumb);
            mBundle.putString("url", videoPath);
            Go2Util.startDetailActivity(mContext, "", "VideoFullPlay", null, mBundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doVideoChoose() {
        MMAlert.showAlert(mContext, ResourceUtils.getString(R.string.video_edit_select_title), getResources().getStringArray(R.array.select_img_item), null, new MMAlert.OnAlertSelectId() {
            @Override
            public void onClick(int which) {
                // Index 0 of the dialog records with the camera; index 1 opens the picker, which
                // is built on first use and reused afterwards. The picked result arrives in
                // onActivityResult under PICK_VIDEO.
                switch (which) {
                    case 0:
                        takeVideoWithCamera();
                        break;
                    case 1:
                        if (mMediaSelectorUtil == null) {
                            mMediaSelectorUtil = new MediaSelectorUtil.Builder().with(mActivity).build();
                        }
                        mMediaSelectorUtil.pickOneVideo();
                        break;
                }
            }
        });
    }

    /**
     * 拍摄视频上传
     */
    private void takeVideoWithCamera() {
        try {
            // startActivityForResult throws when no app can handle the capture intent; the catch
            // turns that into a toast.
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            startActivityForResult(intent, RESULT_TAKE_VIDEO);
        } catch (Exception e) {
            showToast(ResourceUtils.getString(R.string.video_edit_no_capture_cap));
        }
    }

    /**
     * 视频编辑
     */
    private void doVideoEdit() {
        // Needs a chosen video. The editor receives the path under "url", and its output returns
        // through the EXPORT_COMPLETED event.
        if(Util.isEmpty(videoPath)){
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url",videoPath);
        Go2Util.startDetailActivity(mContext,"SimpleEdit","SimpleEdit",null,bundle);
    }

    @Override
    public void onMenuClick(int menuId, View view) {
        switch (menuId) {
            // Action bar back shares setBackPassedAction with the system back key.
            case HogeActionBar.BACK: {
                //进行返回
                setBackPassedAction();
                break;
            }
            case 18: {
                // The status is set to "1" first. In create mode upload then replaces moduleBean
                // through SaveEditBean; in edit mode the existing bean keeps this status and
                // passes it on.
                if (moduleBean == null) {
                    moduleBean = new VideoEditBean_v4();
                }
                moduleBean.setWorkcall_status("1");

                upload(false);
                break;
            }
            default: {
                break;
            }
        }
    }

    private void setBackPassedAction() {
        // With neither a title nor a video there is nothing to keep, so the screen closes without
        // asking.
        if (TextUtils.isEmpty(detail_title.getText().toString()) && TextUtils.isEmpty(videoPath)){
            finish();
        }else {

            // Existing items skip the draft dialog. Otherwise position 0 saves the draft, 1
            // deletes it, and any other position just finishes.
            if(mVideo_Details_Is && moduleBean != null){
                goBack();
            }else {
                String[] buttons = new String[]{ResourceUtils.getString(R.string.video_detail_deft_save), ResourceUtils.getString(R.string.video_detail_deft_delete)};
                DialogUtil.showMoreDialog(mContext, buttons, new DialogOnClickListener() {
                    @Override
                    public void onDialogClick(int position) {
                        switch (position) {
                            case 0:
                                saveLocal();
                                goBack();
                                break;
                            case 1:
                                deleteLocal();
                                goBack();
                                break;
                            default:
                                finish();
                                break;
                        }
                    }
                });
            }
        }
    }

    public void saveLocal() {
        // The draft is always written with id 1, so one slot holds the single draft that
        // initLocalDraftData reads back.
        VideoDraftBean videoDraftBean = new VideoDraftBean();
        videoDraftBean.setId(1);
        videoDraftBean.setTitle(detail_title.getText().toString());
        videoDraftBean.setBrief(columnContent);
        videoDraftBean.setColumn_ids(columnIds);
        videoDraftBean.setColumnNames(columnNames);
        videoDraftBean.setLocalPath(videoPath);
        videoDraftBean.setVideothumb(videothumb);
        videoDraftBean.setDuration(duration);

        VideoDraftUtil.addDraft(fdb, videoDraftBean);
        showToast(ResourceUtils.getString(R.string.video_draft_save_success));
    }

    public void deleteLocal() {
        // Removes the stored draft and confirms with a toast.
        VideoDraftUtil.removeDraft(fdb);
        showToast(ResourceUtils.getString(R.string.video_draft_delete_success));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RESULT_TAKE_VIDEO:

                    ContentResolver cr = mContext.getContentResolver();
                    handleVideoResult(data, cr);

                    break;
                // Results under request code PICK_VIDEO are read through MediaSelectorUtil.getResult,
                // and only the first entry is used.
                case MediaSelectorUtil.PICK_VIDEO:
                    // Only the first picked entity is used, through its final path; the thumbnail,
                    // duration and preview steps are the same as for an export.
                    phxResults = MediaSelectorUtil.getResult(data);
                    if (phxResults != null && phxResults.size() > 0) {
                        MediaEntity mediaEntity = phxResults.get(0);
                        if (mediaEntity != null) {
                            videoPath = mediaEntity.getFinalPath();
                            File file = new File(videoPath);
                            if (file.exists()){
                                //生成缩略图
                                String savedThumPath = doPathToThumbMedia(file.getPath(), file.getName().split("\\.")[0]);

                                videothumb = savedThumPath;
                            }
                            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                            mediaMetadataRetriever.setDataSource(videoPath);
                            String duration_num = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//视频时长,单位毫秒
                            duration = duration_num;

                            showVideoContent();
                        }
                    }
                    break;
            }
        }
    }

    private void handleVideoResult(Intent data, ContentResolver cr) {
        // A null intent is ignored. A result without a data URI shows an error toast.
        if (data != null) {
            if (data.getData() != null) {
                // The capture URI is resolved to a file path by querying the media store's DATA
                // column on the first row.
                String[] filePathColms = {MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DATA};
                Cursor cursor = cr.query(data.getData(), filePathColms, null, null, null);
                cursor.moveToFirst();
                cursor.getString(cursor.getColumnIndex(filePathColms[0]));
                videoPath = cursor.getString(cursor.getColumnIndex(filePathColms[1]));
                cursor.close();

                File file = new File(videoPath);
                if (file.exists()){
                    //生成缩略图
                    String savedThumPath = doPathToThumbMedia(file.getPath(), file.getName().split("\\.")[0]);

                    videothumb = savedThumPath;
                }
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(videoPath);
                String duration_num = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//视频时长,单位毫秒
                duration = duration_num;
                showVideoContent();
            } else {
                showToast(ResourceUtils.getString(R.string.video_edit_res_error));
            }
        }
    }

    /**
     * 视频文件转缩略图
     */
    private static String doPathToThumbMedia(String path,String fileName){
        // The thumbnail folder is created if it is missing. If a file named fileName.png already
        // exists under the given path, that path is returned. Otherwise a MINI_KIND frame is
        // compressed at quality 100 into VideoImage/fileName.png, and the path from
        // BitmapCompressUtil is returned.
        String savedThumPath = "";
        File mfile = new File(mVideoImageFilePath);
        if(!mfile.exists()){
            mfile.mkdir();
        }
        File file = new File(path,fileName+".png");
        if(file.exists()){
            savedThumPath = file.getPath();
        }else {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path,MediaStore.Images.Thumbnails.MINI_KIND);
            //生成缩略图
            savedThumPath = BitmapCompressUtil.getTargetImagePath(bitmap, mfile.getPath()+"/"+fileName+".png", 100);
        }
        return savedThumPath;
    }

    private void showVideoContent() {
        // The camera, the picker and the export all finish here: load the thumbnail, then show the
        // preview with replace and edit in place of add.
        ImageLoaderUtil.loadingImg(mContext, videothumb, video_detail_video_iv, R.drawable.default_logo_50);
        Util.setVisibility(detail_video_rl,View.VISIBLE);
        Util.setVisibility(video_create_add,View.GONE);
        Util.setVisibility(video_create_replace,View.VISIBLE);
        Util.setVisibility(video_create_edit,View.VISIBLE);
    }

    private void upload(boolean isDraft) {
        //判定是否为更改标题和摘要的操作
        if (mVideo_Details_Is) {
            showToast(ResourceUtils.getString(R.string.video_edit_saveing));
            moduleBean.setTitle(detail_title.getText().toString());
            moduleBean.setColumn_id(columnIds);
            moduleBean.setColumn_name(columnNames);
            moduleBean.setComment(columnContent);
            upDateTitleAndAbstract(moduleBean.getId(), detail_title.getText().toString(), this.columnIds, this.columnNames, moduleBean.getWorkcall_status());
        }else {
            // Create mode checks title, then video, then columns, stopping at the first failure
            // with a toast. A title with a video but no columns, for example, shows the column
            // hint.
            if(TextUtils.isEmpty(detail_title.getText().toString())){
                showToast(ResourceUtils.getString(R.string.video_enter_title));
                return;
            }
            if(TextUtils.isEmpty(videoPath)){
                showToast(ResourceUtils.getString(R.string.video_choose_video));
                return;
            }
            if (columnsIdList == null || columnsIdList.size() == 0) {
                ToastUtil.showToast(mContext, ResourceUtils.getString(R.string.setting_hint_column));
                return;
            }
            if (Util.isEmpty(videoPath)) {
                showToast(ResourceUtils.getString(R.string.video_choose_video));
                return;
            }
            // The bean is rebuilt before the network check, so it holds current values even when
            // no request is sent. Offline shows a toast only; 4G without Wi-Fi asks first, and
            // only confirming uploads.
            SaveEditBean(isDraft);
            if (!NetworkUtils.isConnected()) {
                showToast(ResourceUtils.getString(R.string.network_disabled));
            } else if (NetworkUtils.is4G() && !NetworkUtils.isWifiConnected()) {
                DialogUtil.showCustomDialog(mContext, false, "", ResourceUtils.getString(R.string.network_resource_upload_content), ResourceUtils.getString(R.string.video_confrim), new DialogUtil.OnDialogClickListener() {
                    @Override
                    public void onClick() {
                        sendUploadNews();
                    }

                }, true, ResourceUtils.getString(R.string.video_cancel), new DialogUtil.OnDialogClickListener() {
                    @Override
                    public void onClick() {

                    }

                }, 0);
            } else {
                sendUploadNews();
            }
        }
    }


    /*********************** 视频投稿上传接口 *******************************/
    private void sendUploadNews() {
        // The endpoint is the configured "create" API with "/" appended. The request carries the
        // bean's comment, title, column ids and local file together with the user id and token.
        String createNewsUrl = ConfigureUtils.getUrl(ConfigureUtils.getMultiValue(api_data, "create", "")) + "/";
        HashMap<String, Object> params = new HashMap<>();
        params.put("author", Variable.SETTING_USER_ID);
        params.put("comment", moduleBean.getComment());
        params.put("title", moduleBean.getTitle());
        params.put("tag_id", moduleBean.getColumn_id());
        params.put("access_token", Variable.SETTING_USER_TOKEN);
        params.put("file", new File(moduleBean.getLocalPath()));
        // Cached coordinates go in directly. Otherwise a location lookup is started, and its
        // callback writes into the same params map.
        if (!Util.isEmpty(Variable.LAT)) {
                params.put("longitude", Variable.LNG);
                params.put("latitude", Variable.LAT);
            } else {
                LocationUtil.getLocation(mContext, new CurrentLocationListener() {
                    @Override
                    public void onReceiveLocationSuccess(BDLocation location) {
                        params.put("longitude", location.getLongitude() + "");
                        params.put("latitude", location.getLatitude() + "");
                    }

                    @Override
                    public void onReceiveLocationFail() {
                    }
                });
            }
        // On error_code "0" the progress overlay is hidden, a sticky RefreshData event is posted
        // under VideoEditConstants.sign, and the screen closes. Other codes leave it open; a
        // request error only hides the overlay.
        mDataRequestUtil.postWithProgress(createNewsUrl, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                if (ValidateHelper.isHogeValidData(mContext, json)) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String error_code = jsonObject.optString("error_code");
                        if (TextUtils.equals(error_code, "0")) {
                            progress_layout.setVisibility(View.GONE);
                            EventUtil.getInstance().postSticky(VideoEditConstants.sign, Constants.RefreshData, "");

                            finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String json) {
                progress_layout.setVisibility(View.GONE);
            }
        }, new HGLNet.ProgressResponseListener() {
            @Override
            public void progressResponse(int progress) {
                // Each progress callback shows the overlay and sets the circular bar's value.
                progress_layout.setVisibility(View.VISIBLE);
                progress_first.setProgress(progress);
            }
        }, params);

    }

    /********************************标题和摘要的更新接口****************************/
    private void upDateTitleAndAbstract(String id, String title, String column_id, String column_name, String workcall_status) {
        // The title is checked again here as well, because edit mode reaches this method without
        // upload's checks.
        if (TextUtils.isEmpty(detail_title.getText().toString())) {
            showToast(ResourceUtils.getString(R.string.video_enter_title));
            return;
        }
        String update_url = ConfigureUtils.getMultiValue(api_data, "update", "");
        // The item id is appended to the configured "update" path, e.g. "update" set to "x" with
        // id "12" gives "x/12?", which getUrl then resolves.
        String update_Url = update_url + "/" + id + "?";
        final String uploadUrl = ConfigureUtils.getUrl(update_Url);

        final HashMap<String, Object> map = new HashMap<>();
        map.put("title", title);
        map.put("tag_id", column_id);
        map.put("column_name",column_name);
        map.put("comment", columnContent);
        map.put("author", Variable.SETTING_USER_NAME);
        // With cached coordinates the update is sent at once. Otherwise it waits for a location
        // fix, and a failed fix shows a toast and sends nothing. The reply arrives in
        // onUpdateTitleAndAbstractState.
        if (!Util.isEmpty(Variable.LAT)) {
            map.put("province", Variable.LOCATION_PROVINCE_NAME);
            map.put("longitude", Variable.LNG);
            map.put("latitude", Variable.LAT);
            teamEditNetWorkManager.onUpDateTitleAndAbstract(uploadUrl, map);
        } else {
            LocationUtil.getLocation(mContext, new CurrentLocationListener() {
                @Override
                public void onReceiveLocationSuccess(BDLocation location) {
                    map.put("province", location.getProvince());
                    map.put("longitude", location.getLongitude() + "");
                    map.put("latitude", location.getLatitude() + "");
                    teamEditNetWorkManager.onUpDateTitleAndAbstract(uploadUrl, map);
                }

                @Override
                public void onReceiveLocationFail() {
                    CustomToast.showToast(mContext, ResourceUtils.getString(R.string.location_error));
                }
            });
        }
    }

    /**
     * 提交后保存到数据库的bean
     */
    private void SaveEditBean(boolean isDraft) {
        // Always a fresh bean, never the one from the bundle or the draft. Its uuid is the
        // currentTime value fixed in onCreate.
        moduleBean = new VideoEditBean_v4();
        moduleBean.setUuid(currentTime + "");
        moduleBean.setTitle(detail_title.getText().toString());
        moduleBean.setCreate_time(currentTime_formmater);
        moduleBean.setModule_id("vod");
        moduleBean.setDuration(duration);
        moduleBean.setLocalPath(videoPath);
        moduleBean.setLocalIndex(videothumb);
        // Drafts get status "6", submissions "1"; upload is called only with false, so submissions
        // get "1".
        if(isDraft){
            moduleBean.setDraft(true);
            moduleBean.setWorkcall_status("6");
        }else{
            moduleBean.setDraft(false);
            moduleBean.setWorkcall_status("1");
        }

        // Column ids, column names and the comment are copied only when non-empty, so the fresh
        // bean keeps its own defaults otherwise.
        if(!TextUtils.isEmpty(columnIds)){
            moduleBean.setColumn_id(columnIds);
        }

        if(!TextUtils.isEmpty(columnNames)){
            moduleBean.setColumn_name(columnNames);
        }

        if(!TextUtils.isEmpty(columnContent)){
            moduleBean.setComment(columnContent);
        }

        // Width and height come from the first two entries of getVideoInfo. The file size is
        // narrowed to int.
        int[] sizes = MultiMediaUtil.getVideoInfo(videoPath);
        moduleBean.setWidth(sizes[0]);
        moduleBean.setHeight(sizes[1]);
        int fileSize = (int) MultiMediaUtil.getFileSizes(videoPath);
        moduleBean.setFilesize(fileSize);
    }

    @Override
    public void left2Right() {

    }



    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty title dims the save menu to 0.4; any text restores full opacity.
        if (s.length() == 0) {
            menu_save.setAlpha(0.4f);
        } else {
            menu_save.setAlpha(1.0f);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onDeleteState(String state) {

    }

    @Override
    public void onUpdateTitleAndAbstractState(String status) {
        // After the update call the list is told to refresh through the same sticky event as a new
        // upload, and then the screen closes.
        EventUtil.getInstance().postSticky(VideoEditConstants.sign, Constants.RefreshData, "");
        finish();
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through the same check as the action bar back.
        setBackPassedAction();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress overlay is hidden on destroy, guarded in case views were never bound.
        if(progress_layout != null){
            progress_layout.setVisibility(View.GONE);
        }
    }
}
