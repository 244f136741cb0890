/*
 * Lets the user write a text reply, attach photos or a recorded video, and post it all as one
 * multipart request. onCreate builds the views, opens the soft keyboard after a short delay, and
 * watches layout passes so the bottom attachment panel takes the keyboard's height. Picked files
 * come back through onActivityResult into the static Bimp.drr list (photos) or videoUrl and
 * videoList (video). showSelectLayout and GridViewAdapter then render the mode that
 * currentVideoType selects. Submitting runs onSubmitAction, then sendData, whose network callbacks
 * post messages to handler for progress, errors and the success finish, while isUploading blocks
 * new picks, deletes and resubmits until an outcome arrives.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.modhelpstyle2.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.UploadActionUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.SizeUtils;
import com.zenbefen.android.util.rom.PermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回答问题
 * 评论回复
 */
public class ModHelpStyle2CreateCommentActivity extends BaseSimpleActivity {
    public static final String TAG = "ModHelpStyle2CreateCommentActivity";
    public static final int MENU_SUBMIT = 1;
    /**
     * Selects which attachment mode the panel and grid show, PIC_TYPE or VIDEO_TYPE; it is written
     * to and read back from instance state under the key "currentVideoType".
     */
    public int currentVideoType = 0;
    public static final int PIC_TYPE = 0, VIDEO_TYPE = 1;
    private GridView gridview;
    private ImageView help2_create_comment_video_iv, help2_create_comment_camera_iv, help2_create_comment_down_iv;
    private EditText help2_create_comment_content_et;
    private RelativeLayout help2_create_comment_bottom_rl;
    private GridViewAdapter gridViewAdapter;
    private UploadActionUtil uploadUtil;
    /**
     * Side length in pixels of each square grid tile, computed once in initViews from the screen
     * width.
     */
    private int picWidth;
    /**
     * videoUrl holds the path of the one video to upload, and an empty string means none is sent;
     * content keeps the untrimmed text read in onSubmitAction.
     */
    private String videoUrl = "", content;
    /**
     * Set by sendData and cleared by the handler on every final outcome (success, failure, server
     * error), so picks, deletes and submits are refused only while a request is in flight.
     */
    protected boolean isUploading = false;
    /**
     * Video thumbnails shown in the grid; each returned video adds one bitmap when the result has
     * one, but videoUrl keeps only the latest path.
     */
    private ArrayList<Bitmap> videoList = new ArrayList<>();
    /**
     * Last progress value pushed to the action bar; reset to 0 when a request starts and on every
     * final outcome.
     */
    private int currentCount = 0;
    /**
     * Id read from the launch bundle key "id" (empty when absent) and sent as the "cid" form
     * field.
     */
    private String id_2 = "";
    private LinearLayout help2_create_comment_select_pic_ll, help2_create_comment_select_video_ll, help2_create_comment_ll;
    private int button_color;
    /**
     * Keyboard height last measured by the layout listener; stays 0 until the keyboard has been
     * seen open once, which onResume uses as its signal.
     */
    private int rootInvisibleHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help2_create_comment_layout);
        initActionBarProgressBar();
        getDataFromBundle();
        assignViews();
        initViews();
        setListener();
        // The keyboard request is posted 50 ms later on a handler, so it runs after onCreate
        // returns and after initViews has given the text field focus.
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput();
            }
        }, 50);
        initViewHeight();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(Util.getString(R.string.help_huida));//回复
        // Builds the submit button: an icon centred in a 60dp-wide layout with vertical margins,
        // registered under MENU_SUBMIT so onMenuClick routes its taps to onSubmitAction.
        ImageView submit_iv = new ImageView(mContext);
        ThemeUtil.setImageResource(mContext, submit_iv, R.drawable.help2_ask_question);
        LinearLayout submit_layout = new LinearLayout(mContext);
        submit_layout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams submit_lp = new LinearLayout.LayoutParams(SizeUtils.dp2px(60), ViewGroup.LayoutParams.MATCH_PARENT);
        submit_lp.setMargins(0, SizeUtils.dp2px(9), SizeUtils.dp2px(5), SizeUtils.dp2px(9));
        submit_layout.setLayoutParams(submit_lp);
        submit_layout.addView(submit_iv);
        actionBar.addMenu(MENU_SUBMIT, submit_layout, false);
    }

    /**
     * Receives the outcomes of sendData's callbacks: 0 success, 1 failure or unparseable error, 2
     * progress with the percent in arg1, 3 server error text in obj.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // On success the picks are cleared and an "answer_success" event is posted
                    // under sign before the screen closes, so listeners hear of the new answer.
                    currentCount = 0;
                    showToast(R.string.help_upload_success, 102);
                    actionBar.hideProgress();
                    clearCurrentPics();
                    isUploading = false;
                    EventUtil.getInstance().post(sign, "answer_success", "success");
                    finish();
                    break;
                case 1:
                    currentCount = 0;
                    showToast(R.string.help_upload_fail, 101);
                    actionBar.hideProgress(false);
                    isUploading = false;
                    break;
                case 2:
                    // Progress is applied only when it is exactly 5 above the last shown value:
                    // with currentCount at 5, arg1 10 moves the bar to 10, while arg1 12 leaves it
                    // at 5.
                    if (msg.arg1 == (currentCount + 5)) {
                        currentCount = msg.arg1;
                        actionBar.setProgress(currentCount);
                    }
                    break;

                case 3:
                    currentCount = 0;
                    // obj is the ErrorText from the response, or ErrorCode when ErrorText is
                    // empty; the toast is skipped when obj is null, but the bar and the upload
                    // flag are reset either way.
                    if (msg.obj != null) {
                        showToast((String) msg.obj, 100);
                    }
                    actionBar.hideProgress(false);
                    isUploading = false;
                    break;

                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Once the keyboard height is known, returning to this screen, for example from the
        // camera, re-renders the panel so a new pick shows up.
        if (rootInvisibleHeight > 0) {
            showSelectLayout();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only the attachment mode is read back here; it pairs with the key written in
        // onSaveInstanceState below.
        currentVideoType = savedInstanceState.getInt("currentVideoType");
    }

    public void onSaveInstanceState(Bundle outState,
                                    PersistableBundle outPersistentState) {
        // Writes the mode under the key that onRestoreInstanceState reads.
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putInt("currentVideoType", currentVideoType);
    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            // BACK is the action bar's back item, and the picks are cleared after leaving.
            case HogeActionBar.BACK:
                // The back item leaves the screen and then clears the picked images and hides the
                // keyboard.
                goBack();
                clearCurrentPics();
                break;

            case MENU_SUBMIT:
                // Submit runs its checks first, and the keyboard is hidden whether or not the
                // request starts.
                onSubmitAction();
                Util.hideSoftInput(help2_create_comment_content_et);
                break;

            default:
                break;
        }
    }

    private void getDataFromBundle() {
        // bundle comes from the base class; a missing "id" gives an empty cid.
        id_2 = bundle.getString("id", "");
    }


    private void assignViews() {
        help2_create_comment_ll = (LinearLayout) findViewById(R.id.help2_create_comment_ll);
        help2_create_comment_content_et = (EditText) findViewById(R.id.help2_create_comment_content_et);
        help2_create_comment_down_iv = (ImageView) findViewById(R.id.help2_create_comment_down_iv);
        help2_create_comment_camera_iv = (ImageView) findViewById(R.id.help2_create_comment_camera_iv);
        help2_create_comment_video_iv = (ImageView) findViewById(R.id.help2_create_comment_video_iv);
        help2_create_comment_bottom_rl = (RelativeLayout) findViewById(R.id.help2_create_comment_bottom_rl);
        gridview = (GridView) findViewById(R.id.gridview);
        help2_create_comment_select_pic_ll = (LinearLayout) findViewById(R.id.help2_create_comment_select_pic_ll);
        help2_create_comment_select_video_ll = (LinearLayout) findViewById(R.id.help2_create_comment_select_video_ll);

    }

    private void initViews() {
        // Focus is requested here so the delayed showSoftInput targets the text field.
        help2_create_comment_content_et.setFocusable(true);
        help2_create_comment_content_et.setFocusableInTouchMode(true);
        help2_create_comment_content_et.requestFocus();
        // Four tiles fit a row after 50dp of spacing, e.g. a 1080px-wide screen at density 3 gives
        // (1080 - 150) / 4 = 232px per tile.
        picWidth = (Variable.WIDTH - Util.dip2px(50)) / 4;
        uploadUtil = new UploadActionUtil(mContext);
        gridViewAdapter = new GridViewAdapter();
        gridview.setAdapter(gridViewAdapter);
        // Reads the configured button colour with "#e67861" as the fallback.
        button_color = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#e67861");

    }

    private void initViewHeight() {
        // The listener runs on every layout pass and is never removed, so the bottom panel is
        // resized each time the keyboard opens.
        help2_create_comment_ll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                help2_create_comment_ll.getWindowVisibleDisplayFrame(rect);
                int screenHeight = help2_create_comment_ll.getRootView().getHeight();
                // The visible frame ends where the keyboard starts, e.g. a root 1920px tall with a
                // visible bottom at 1100 gives 820px hidden.
                int invisibleHeight = screenHeight - rect.bottom;
                // Hidden heights of 150px or less are not treated as a keyboard; when the keyboard
                // closes nothing changes here, so the panel keeps the last height and fills the
                // space the keyboard left.
                if (invisibleHeight > 150) {
                    rootInvisibleHeight = invisibleHeight;
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) help2_create_comment_bottom_rl.getLayoutParams();
                    if (lp == null) {
                        // Falls back to new params when the panel has none yet, so the height can
                        // still be set.
                        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    lp.height = invisibleHeight;
                    help2_create_comment_bottom_rl.setLayoutParams(lp);
                    showSelectLayout();
                }

            }
        });
    }

    private void showSoftInput() {
        /*得到InputMethodManager的实例*/
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The flag value 2 equals InputMethodManager.SHOW_FORCED.
        imm.showSoftInput(help2_create_comment_content_et, 2);
        /*切换软键盘，这个方法是switch模式*/
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void setListener() {
        // The down arrow only hides the keyboard, which uncovers the attachment panel sized by
        // initViewHeight.
        help2_create_comment_down_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {// 下
                Util.hideSoftInput(help2_create_comment_content_et);
            }
        });

        help2_create_comment_camera_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {// 照相
                Util.hideSoftInput(help2_create_comment_content_et);
                // Switching to picture mode only re-renders the panel; the picker itself opens
                // from the select tile or the add tile.
                if (currentVideoType != PIC_TYPE) {
                    currentVideoType = PIC_TYPE;
                    showSelectLayout();
                }
            }
        });

        help2_create_comment_video_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {// 视频
                Util.hideSoftInput(help2_create_comment_content_et);
                // Unlike the camera icon, the video icon refuses to switch modes while an upload
                // runs.
                if (isUploading) {
                    showToast(Util.getString(R.string.help_uploading), 0);
                } else {
                    if (currentVideoType != VIDEO_TYPE) {
                        currentVideoType = VIDEO_TYPE;
                        showSelectLayout();
                    }
                }

            }
        });

        // The empty-state prompts open the pickers directly.
        help2_create_comment_select_pic_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadImg();
            }
        });

        help2_create_comment_select_video_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVideo();
            }
        });

    }

    /**
     * 视频录制
     */
    private void loadVideo() {
        // Camera permission is requested with request code 9; once granted, UploadActionUtil
        // supplies the intent and request code, and the result comes back through
        // onActivityResult. A denial does nothing.
        if (isUploading) {
            showToast(Util.getString(R.string.help_uploading), 0);
        } else {
            requestPermission(9, new String[]{android.Manifest.permission.CAMERA},
                    new PermissionUtil.IPermissionCallBack() {
                        @Override
                        public void permissionsGranted() {
                            uploadUtil.onUploadVideoAction(
                                    new UploadActionUtil.OnUploadActionListener() {
                                        @Override
                                        public void onUploadAction(String imgUrl, Intent intent, int requestCode, Boolean updateUI) {
                                            startActivityForResult(intent, requestCode);
                                        }
                                    });
                        }

                        @Override
                        public void permissionsDenied() {
                        }
                    });
        }
    }

    /**
     * 图片上传
     */
    private void loadImg() {
        if (isUploading) {
            showToast(Util.getString(R.string.help_uploading), 0);
        } else {
            // Follows the same permission and start-for-result path as loadVideo; the chosen image
            // returns through onSaveImageResult.
            requestPermission(9, new String[]{
            android.Manifest.permission.CAMERA}, new PermissionUtil.IPermissionCallBack() {
                @Override
                public void permissionsGranted() {
                    uploadUtil.onUploadImageAction(
                            new UploadActionUtil.OnUploadActionListener() {
                                @Override
                                public void onUploadAction(String imgUrl, Intent intent, int requestCode, Boolean updateUI) {
                                    startActivityForResult(intent, requestCode);
                                }
                            }, false);
                }

                @Override
                public void permissionsDenied() {
                }
            });
        }
    }

    private void onSubmitAction() {
        // The checks run in order: a running upload, empty text, then connectivity, and only when
        // all pass is sendData called.
        if (isUploading) {
            showToast(Util.getString(R.string.help_uploading), 0);
        } else {
            content = help2_create_comment_content_et.getText().toString();
            if (Util.isEmpty(content)) {
                showToast(Util.getString(R.string.help_write_sth), 0);
            } else if (!Util.isConnected()) {
                showToast(Util.getString(R.string.no_connection), 100);
            } else {
                sendData();
            }
        }
    }

    /**
     * 提交数据
     */
    private void sendData() {
        // The flag is set before anything else, so every guarded button refuses while the request
        // is built and sent.
        isUploading = true;
        currentCount = 0;
        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(videoUrl)) {
            // At most one video is sent, under the key "video[]".
            map.put("video[]", new File(videoUrl));
        }
        //提交图片
        for (int i = 0; i < Bimp.drr.size(); i++) {
            String photoPath = Bimp.drr.get(i);
            if (!TextUtils.isEmpty(photoPath)) {
                // Each key uses the list index and empty paths are skipped, so drr of ["a", "",
                // "c"] sends photos[0] and photos[2].
                map.put("photos[" + i + "]", new File(photoPath));
            }
        }
        //提交文字
        String content = help2_create_comment_content_et.getText().toString().trim();
        map.put("content", content);
        map.put("cid", id_2);

        //提交评论
        String url = ConfigureUtils.getUrl(api_data, "seekhelp_comment_create");
        mDataRequestUtil.postWithProgress(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // A reply counts as an error only if it contains both "ErrorCode" and "ErrorText";
                // any other reply, including an empty one, is reported as success.
                if (!Util.isEmpty(response) && response.contains("ErrorCode") && response.contains("ErrorText")) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String error_text = JsonUtil.parseJsonBykey(obj, "ErrorText");
                        if (TextUtils.isEmpty(error_text)) {
                            error_text = JsonUtil.parseJsonBykey(obj, "ErrorCode");
                        }

                        android.os.Message msg = new android.os.Message();
                        msg.obj = error_text;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } catch (JSONException e) {
                        // A reply that matched the error markers but is not valid JSON is reported
                        // as a plain failure.
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String message) {
                handler.sendEmptyMessage(1);
            }
        }, new HGLNet.ProgressResponseListener() {

            @Override
            public void progressResponse(int progress) {
                // Progress goes through the handler, which was created on the activity's thread,
                // so the action bar is updated there.
                android.os.Message msg = new android.os.Message();
                msg.what = 2;
                msg.arg1 = progress;
                handler.sendMessage(msg);
            }
        }, map);
    }


    private void confirmDelete(final int position) {

        // Asks for confirmation; only the OK callback changes anything, and it works on the list
        // of whichever mode is current at that moment.
        MMAlert.showAlert(mContext, null, Util.getString(R.string.help_whether_delete_enclosure), Util.getString(R.string.help_delete_enclosure), null, null, new MMAlert.OnDialogClick() {

            @Override
            public void onOkListener(String content) {
                switch (currentVideoType) {
                    case PIC_TYPE:
                        // position indexes Bimp.drr directly, because picture tiles come before
                        // the add tile.
                        Bimp.drr.remove(position);
                        showSelectLayout();
                        break;
                    case VIDEO_TYPE:
                        // Only one video path is kept, so deleting any video tile clears it and
                        // removes the matching thumbnail.
                        videoUrl = "";
                        videoList.remove(position);
                        showSelectLayout();
                        break;
                }
            }

            @Override
            public void onClickPreListener(EditText editText) {

            }

            @Override
            public void onCancelListener(EditText editText) {

            }
        }, true);
    }

    /**
     * 显示当前布局
     */
    private void showSelectLayout() {
        // In either mode the grid shows when that mode has items, and that mode's select prompt
        // shows otherwise; the other mode's prompt is always hidden.
        switch (currentVideoType) {
            case PIC_TYPE:
                if (Bimp.drr.size() > 0) {
                    help2_create_comment_select_pic_ll.setVisibility(View.GONE);
                    gridview.setVisibility(View.VISIBLE);
                } else {
                    help2_create_comment_select_pic_ll.setVisibility(View.VISIBLE);
                    gridview.setVisibility(View.GONE);
                }

                help2_create_comment_select_video_ll.setVisibility(View.GONE);

                break;
            case VIDEO_TYPE:
                help2_create_comment_select_pic_ll.setVisibility(View.GONE);
                if (videoList.size() > 0) {
                    help2_create_comment_select_video_ll.setVisibility(View.GONE);
                    gridview.setVisibility(View.VISIBLE);
                } else {
                    help2_create_comment_select_video_ll.setVisibility(View.VISIBLE);
                    gridview.setVisibility(View.GONE);
                }

                break;

            default:
                break;
        }
        // The adapter is refreshed after every panel change, so the tiles follow the current mode
        // and lists.
        gridViewAdapter.update();
    }

    /**
     * Renders the tiles for the current mode by reading Bimp.drr or videoList directly, so getItem
     * returns nothing and each view binds straight from the lists.
     */
    private class GridViewAdapter extends BaseAdapter {
        private int max_image = Bimp.MAX_IMAGE;

        public void update() {
            // notifyDataSetChanged is posted, so it runs after the current call returns on that
            // handler's thread.
            Util.getHandler(mContext).post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            // In picture mode one add tile follows the picks until the limit is reached: with a
            // limit of 9, 0 picks give 1 tile, 3 give 4, and 9 give 9 with no add tile. Video mode
            // has no add tile.
            int size = 0;
            switch (currentVideoType) {
                case PIC_TYPE:
                    if (Bimp.drr.size() == 0) {
                        size = 1;
                    } else {
                        size = Bimp.drr.size() + 1;
                    }
                    if (size > max_image) {
                        size = Bimp.drr.size();
                    }
                    break;

                case VIDEO_TYPE:
                    size = videoList.size();
                    break;

                default:
                    break;
            }
            return size;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Views are reused through a ViewHolder kept in the view tag, so only a new view is
            // inflated and looked up.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.help2_edit_pic_list_item, parent, false);
                holder = new ViewHolder();
                holder.help2_public_question_pic_iv = (ImageView) convertView.findViewById(R.id.help2_public_question_pic_iv);
                holder.help2_public_question_pic_del_iv = (ImageView) convertView.findViewById(R.id.help2_public_question_pic_del_iv);
                holder.help2_public_question_play_iv = (ImageView) convertView.findViewById(R.id.help2_public_question_play_iv);
                holder.help2_public_question_pic_rl = (RelativeLayout) convertView.findViewById(R.id.help2_public_question_pic_rl);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Both the image and its container are forced to picWidth squares, and this is redone
            // on reuse.
            if (holder.help2_public_question_pic_iv.getLayoutParams() != null) {
                holder.help2_public_question_pic_iv.getLayoutParams().width = picWidth;
                holder.help2_public_question_pic_iv.getLayoutParams().height = picWidth;
            }

            if (holder.help2_public_question_pic_rl.getLayoutParams() != null) {
                holder.help2_public_question_pic_rl.getLayoutParams().width = picWidth;
                holder.help2_public_question_pic_rl.getLayoutParams().height = picWidth;
            }

            switch (currentVideoType) {
                case PIC_TYPE:
                    holder.help2_public_question_play_iv.setVisibility(View.GONE);
                    // Positions below imageSize show a picked file with a delete icon; the
                    // position equal to imageSize is the add tile, with a placeholder and no
                    // delete icon.
                    final int imageSize = Bimp.drr.size();
                    if (Bimp.drr != null && position < imageSize) {
                        String imgUrl = Bimp.drr.get(position);
                        Util.setVisibility(holder.help2_public_question_pic_del_iv, View.VISIBLE);
                        ImageLoaderUtil.loadingImg(mContext, new File(imgUrl), holder.help2_public_question_pic_iv, ImageLoaderUtil.loading_50);
                    } else {
                        Util.setVisibility(holder.help2_public_question_pic_del_iv, View.GONE);
                        holder.help2_public_question_pic_iv.setImageResource(R.drawable.help2_add_img);
                    }
                    holder.help2_public_question_pic_iv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // imageSize is captured when the view is bound, so only the add tile
                            // opens the picker, and only while the picks are below the limit.
                            if (position >= imageSize) {
                                if (Bimp.drr.size() < max_image) {
                                    loadImg();
                                }
                            }
                        }
                    });
                    break;

                case VIDEO_TYPE:
                    // A video tile shows its thumbnail with the play overlay; the picture-mode
                    // click listener stays on reused views.
                    holder.help2_public_question_play_iv.setVisibility(View.VISIBLE);
                    holder.help2_public_question_pic_iv.setImageBitmap(videoList.get(position));
                    break;

                default:
                    break;
            }

            // The delete listener is bound in both modes and refuses to act while an upload runs.
            holder.help2_public_question_pic_del_iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isUploading) {
                        showToast(Util.getString(R.string.help_uploading), 0);
                    } else {
                        confirmDelete(position);
                    }
                }
            });
            return convertView;
        }

        public class ViewHolder {
            /**
             * Caches a tile's image, delete icon, play overlay and container, so a reused view
             * needs no lookups.
             */
            private ImageView help2_public_question_pic_iv, help2_public_question_pic_del_iv, help2_public_question_play_iv;
            private RelativeLayout help2_public_question_pic_rl;
        }

    }

    @Override
    protected void onDestroy() {
        // Bimp.drr is static and outlives this screen, so the picks are cleared when the screen is
        // destroyed.
        clearCurrentPics();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key clears the picks before leaving; the method returns true for every key, so
        // the default key handling never runs here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clearCurrentPics();
            goBackFI_SR();
        }
        return true;
    }

    /**
     * 清理已经选择的图片数据
     */
    public void clearCurrentPics() {
        // Called on success, back and destroy; it also hides the keyboard.
        Bimp.clearContainer();
        Util.hideSoftInput(help2_create_comment_content_et);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled picks and recordings are ignored.
        if (-1 == resultCode) {
            uploadUtil.onUploadResult(requestCode, resultCode, data,
                    new UploadActionUtil.OnSaveResultListener() {

                        @Override
                        public void onSaveVideoResult(String filepath, Bitmap bitmap, Boolean isCamera) {
                            // A new video replaces the previous path, while its thumbnail is
                            // appended; the screen then switches to video mode.
                            videoUrl = filepath;
                            if (bitmap != null) {
                                videoList.add(bitmap);
                            }
                            currentVideoType = VIDEO_TYPE;
                            showSelectLayout();
                        }

                        @Override
                        public void onSaveRecordResult(String filepath, Bitmap bitmap) {
                        }

                        @Override
                        public void onSaveImageResult(String filepath, Bitmap bitmap, Boolean isFromSelect) {
                            // Only when isFromSelect is false is the path appended and the mode
                            // switched to pictures.
                            if (!isFromSelect) {// 照片
                                Bimp.drr.add(filepath);
                                currentVideoType = PIC_TYPE;
                                showSelectLayout();
                            }
                        }
                    });
        }
    }
}
