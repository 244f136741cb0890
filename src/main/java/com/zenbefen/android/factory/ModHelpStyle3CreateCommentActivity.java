/*
 * Lets the user write a text answer, attach either pictures or one video, and post it all in one
 * multipart request. onCreate reads the target id, binds the views, opens the keyboard and
 * measures its height so the bottom attachment panel can take the same space. The camera and video
 * icons switch currentVideoType, and showSelectLayout with GridViewAdapter then shows either a
 * picker prompt or the chosen attachments. Those attachments arrive through UploadActionUtil in
 * onActivityResult; picture paths go into the static Bimp.drr list and the video into videoUrl and
 * videoList. Submitting runs sendData, whose network callbacks post codes to handler, which
 * updates progress, shows toasts and finishes; isUploading blocks picking, deleting and
 * resubmitting while a request runs.
 */
package com.zenbefen.android.factory;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.images.Bimp;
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

public class ModHelpStyle3CreateCommentActivity extends BaseSimpleActivity {

    public static final String TAG = "ModHelpStyle3CreateCommentActivity";
    public static final int PIC_TYPE = 0;
    public static final int VIDEO_TYPE = 1;
    public static final int MENU_SUBMIT = 1;
    /**
     * Chooses what the grid shows and what a delete removes: PIC_TYPE uses Bimp.drr, VIDEO_TYPE
     * uses videoList. It is saved and restored across instance state.
     */
    public int currentVideoType = 0;
    /**
     * Path of the chosen video, sent as the "video[]" file part when not empty. A new video result
     * replaces it, and deleting the thumbnail resets it to "".
     */
    private String videoUrl = "";
    /**
     * Set in sendData and cleared by handler codes 0, 1 and 3. While it is true, picking media,
     * deleting attachments, choosing the video tab and submitting are refused with a toast.
     */
    protected boolean isUploading = false;
    /**
     * Thumbnails of picked videos, one grid cell each in VIDEO_TYPE.
     */
    private ArrayList<Bitmap> videoList = new ArrayList<Bitmap>();


    private int button_color;
    private String content;
    private int picWidth;
    private GridViewAdapter gridViewAdapter;
    private UploadActionUtil uploadUtil;
    /**
     * Last progress value shown in the action bar. handler accepts a new value only if it is
     * exactly 5 above this one.
     */
    private int currentCount = 0;
    /**
     * Read from the launch bundle and sent as "cid" with the answer.
     */
    private String id = "";
    /**
     * Height last measured for the area hidden below the visible window frame, taken as the
     * keyboard height. It stays 0 until the keyboard has been seen once.
     */
    private int rootInvisibleHeight = 0;

    //界面
    private LinearLayout help3_create_comment_ll, help3_create_comment_select_pic_ll, help3_create_comment_select_video_ll;
    private EditText help3_create_comment_content_et;
    private ImageView help3_create_comment_down_iv, help3_create_comment_camera_iv, help3_create_comment_video_iv;
    private GridView gridview;
    private RelativeLayout help3_create_comment_bottom_rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help3_create_comment_layout);

        initActionBarProgressBar();

        // The id has to be read before anything can be submitted. The view setup after it fills
        // every field that the listeners and the adapter dereference.
        getDataFromBundle();
        assignViews();
        initViews();
        setListener();

        // The delay lets the EditText take focus from initViews before the keyboard is asked for.
        Util.getHandler(mContext).postDelayed(new Runnable() {//延迟弹出软键盘
            @Override
            public void run() {
                showSoftInput();
            }
        }, 50);

        // Registered last, so the layout listener only runs once the views exist.
        initViewHeight();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(Util.getString(R.string.help_huida));

        // Builds the submit button: the icon centred in a 60dp-wide container with vertical
        // margins. It is registered as MENU_SUBMIT, so a tap reaches onMenuClick.
        ImageView img = new ImageView(mContext);
        ThemeUtil.setImageResource(mContext, img, R.drawable.help3_ask_question);
        LinearLayout layout = new LinearLayout(mContext);
        layout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SizeUtils.dp2px(60), LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, SizeUtils.dp2px(9), SizeUtils.dp2px(5), SizeUtils.dp2px(9));
        layout.setLayoutParams(layoutParams);
        layout.addView(img);

        actionBar.addMenu(MENU_SUBMIT, layout, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A positive height means the bottom panel was already sized from the keyboard. Returning
        // from a picker then refreshes which prompt or grid is visible.
        if (rootInvisibleHeight > 0) {
            showSelectLayout();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the tab saved under the same key in onSaveInstanceState.
        currentVideoType = savedInstanceState.getInt("currentVideoType");
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putInt("currentVideoType", currentVideoType);
    }

    @Override
    public void onMenuClick(int menuId, View view) {
        switch (menuId) {
            // Menu id BACK leaves the screen. The chosen pictures are cleared so they do not carry
            // over.
            case HogeActionBar.BACK:
                goBack();
                clearCurrentPics();
                break;
            case MENU_SUBMIT:
                // Submit validates and starts the upload, then the keyboard is hidden so the
                // progress and toasts are visible.
                onSubmitAction();
                Util.hideSoftInput(help3_create_comment_content_et);
                break;
        }
    }

    private void getDataFromBundle() {
        // Defaults to "" when the bundle has no "id", and that empty value is then sent as "cid".
        id = bundle.getString("id", "");
    }

    private void assignViews() {
        help3_create_comment_ll = (LinearLayout) findViewById(R.id.help3_create_comment_ll);
        help3_create_comment_content_et = (EditText) findViewById(R.id.help3_create_comment_content_et);
        help3_create_comment_down_iv = (ImageView) findViewById(R.id.help3_create_comment_down_iv);
        help3_create_comment_camera_iv = (ImageView) findViewById(R.id.help3_create_comment_camera_iv);
        help3_create_comment_video_iv = (ImageView) findViewById(R.id.help3_create_comment_video_iv);
        help3_create_comment_bottom_rl = (RelativeLayout) findViewById(R.id.help3_create_comment_bottom_rl);
        gridview = (GridView) findViewById(R.id.gridview);
        help3_create_comment_select_pic_ll = (LinearLayout) findViewById(R.id.help3_create_comment_select_pic_ll);
        help3_create_comment_select_video_ll = (LinearLayout) findViewById(R.id.help3_create_comment_select_video_ll);
    }


    private void initViews() {
        help3_create_comment_content_et.setFocusable(true);
        help3_create_comment_content_et.setFocusableInTouchMode(true);
        help3_create_comment_content_et.requestFocus();

        // Cell side for the attachment grid: Variable.WIDTH minus 50dp, divided by four with
        // integer division. For example, with 1080 and a dip2px(50) of 150, that gives (1080 -
        // 150) / 4 = 232.
        picWidth = (Variable.WIDTH - Util.dip2px(50)) / 4;
        uploadUtil = new UploadActionUtil(mContext);
        gridViewAdapter = new GridViewAdapter();
        gridview.setAdapter(gridViewAdapter);

        // Reads the module's button colour attribute, falling back to the given hex colour when
        // the module data lacks it.
        button_color = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#e67861");
    }

    private void initViewHeight() {
        // Runs on every layout pass. It compares the root view height with the bottom of the
        // visible window frame to find how much is covered.
        help3_create_comment_ll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                help3_create_comment_ll.getWindowVisibleDisplayFrame(r);
                int innerHeight = help3_create_comment_ll.getRootView().getHeight();
                // For example, a 1920 root height with r.bottom at 1100 leaves 820 hidden. That is
                // above 150, so it counts as the keyboard being open; smaller gaps are ignored,
                // and the last stored height is kept.
                int invisibleHeight = innerHeight - r.bottom;
                if (invisibleHeight > 150) {//软键盘展示状态
                    rootInvisibleHeight = invisibleHeight;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) help3_create_comment_bottom_rl.getLayoutParams();
                    if (layoutParams == null) {
                        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    }
                    // The bottom panel takes the keyboard's height, so after the keyboard is
                    // hidden the attachment picker fills the same area and the text field does not
                    // jump.
                    layoutParams.height = invisibleHeight;
                    help3_create_comment_bottom_rl.setLayoutParams(layoutParams);

                    showSelectLayout();
                }
            }
        });
    }

    private void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(help3_create_comment_content_et, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void setListener() {
        // The down arrow only hides the keyboard, which shows the bottom attachment panel in its
        // place.
        help3_create_comment_down_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.hideSoftInput(help3_create_comment_content_et);
            }
        });
        help3_create_comment_camera_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.hideSoftInput(help3_create_comment_content_et);
                // Switching tabs redraws only when the type actually changes. The picture tab
                // stays reachable during an upload, but the video tab below does not.
                if (currentVideoType != PIC_TYPE) {
                    currentVideoType = PIC_TYPE;
                    showSelectLayout();
                }
            }
        });
        help3_create_comment_video_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.hideSoftInput(help3_create_comment_content_et);
                if (isUploading) {
                    showToast(Util.getString(R.string.help_uploading), 0);
                    return;
                }
                if (currentVideoType != VIDEO_TYPE) {
                    currentVideoType = VIDEO_TYPE;
                    showSelectLayout();
                }
            }
        });
        help3_create_comment_select_pic_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadImg();
            }
        });
        help3_create_comment_select_video_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadVideo();
            }
        });

    }

    // 加载视频
    private void loadVideo() {
        // Refused during an upload, because the request has already taken videoUrl.
        if (isUploading) {
            showToast(Util.getString(R.string.help_uploading), 0);
            return;
        }
        // The camera permission is requested with request code 9. Only after it is granted does
        // UploadActionUtil build the capture or pick intent; the result comes back through
        // onActivityResult with the action id it chose. A denial does nothing.
        requestPermission(9, new String[]{Manifest.permission.CAMERA}, new PermissionUtil.IPermissionCallBack() {
            @Override
            public void permissionsGranted() {
                uploadUtil.onUploadVideoAction(new UploadActionUtil.OnUploadActionListener() {
                    @Override
                    public void onUploadAction(String cameraFile, Intent videoIntent, int actionId, Boolean isCameraFile) {
                        ModHelpStyle3CreateCommentActivity.this.startActivityForResult(videoIntent, actionId);
                    }
                });
            }

            @Override
            public void permissionsDenied() {
            }
        });
    }

    // 加载图片
    private void loadImg() {
        if (isUploading) {
            showToast(Util.getString(R.string.help_uploading), 0);
            return;
        }
        // Same permission flow as loadVideo, but for pictures. The false flag passed to
        // onUploadImageAction is forwarded unchanged.
        requestPermission(9, new String[]{Manifest.permission.CAMERA}, new PermissionUtil.IPermissionCallBack() {
            @Override
            public void permissionsGranted() {
                uploadUtil.onUploadImageAction(new UploadActionUtil.OnUploadActionListener() {
                    @Override
                    public void onUploadAction(String cameraFile, Intent photoIntent, int actionId, Boolean isCameraFile) {
                        ModHelpStyle3CreateCommentActivity.this.startActivityForResult(photoIntent, actionId);
                    }
                }, false);
            }

            @Override
            public void permissionsDenied() {
            }
        });
    }

    private void onSubmitAction() {
        if (isUploading) {
            showToast(Util.getString(R.string.help_uploading), 0);
            return;
        }
        // An empty text is rejected even when attachments exist. The network check comes only
        // after the text passes.
        content = help3_create_comment_content_et.getText().toString();
        if (Util.isEmpty(content)) {
            showToast(Util.getString(R.string.help_write_sth), 0);
        } else {
            if (!Util.isConnected()) {//判断网络情况
                showToast(Util.getString(R.string.no_connection), 100);
                return;
            }
            sendData();
        }
    }

    private void sendData() {
        // The flag is set before the request starts, so every guard blocks new input until a
        // handler result clears it. currentCount restarts so the progress steps begin again from
        // 0.
        isUploading = true;
        currentCount = 0;
        // 文件与文本参数放在同一个请求参数表中
        HashMap params = new HashMap();
        if (!TextUtils.isEmpty(videoUrl)) {
            params.put("video[]", new File(videoUrl));
        }
        for (int i = 0; i < Bimp.drr.size(); i++) {
            String filePath = Bimp.drr.get(i);
            if (!TextUtils.isEmpty(filePath)) {
                // The key uses the list index, and empty paths are skipped. So a list such as
                // ["a", "", "c"] sends photos[0] and photos[2] with no photos[1].
                params.put("photos[" + i + "]", new File(filePath));
            }
        }
        // The text is read again here and trimmed, so leading and trailing spaces are not sent.
        String content = help3_create_comment_content_et.getText().toString().trim();
        params.put("content", content);
        params.put("cid", id);
        String request_url =  ConfigureUtils.getUrl(api_data, "seekhelp_comment_create");

        mDataRequestUtil.postWithProgress(request_url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                // A reply counts as a failure only when it mentions both "ErrorCode" and
                // "ErrorText". Any other reply, including an empty one, is posted as success code
                // 0.
                if (!Util.isEmpty(result) && result.contains("ErrorCode") && result.contains("ErrorText")) {//请求异常
                    try {
                        JSONObject json = new JSONObject(result);
                        String ErrorText = JsonUtil.parseJsonBykey(json, "ErrorText");
                        // When ErrorText is empty, ErrorCode becomes the message shown by handler
                        // case 3. A reply that cannot be parsed falls back to the generic failure
                        // code 1.
                        if (TextUtils.isEmpty(ErrorText)) {
                            ErrorText = JsonUtil.parseJsonBykey(json, "ErrorCode");
                        }
                        Message m = new Message();
                        m.obj = ErrorText;
                        m.what = 3;
                        handler.sendMessage(m);
                    } catch (JSONException e) {
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                handler.sendEmptyMessage(1);
            }
        }, new HGLNet.ProgressResponseListener() {
            @Override
            public void progressResponse(int p) {
                // Progress values are sent to handler so the action bar is updated on the thread
                // that owns handler.
                Message m = new Message();
                m.what = 2;
                m.arg1 = p;
                handler.sendMessage(m);
            }
        }, params);
    }

    //删除
    private void confirmDelete(final int position) {
        // Shows a confirm dialog, and only the OK callback deletes; cancel leaves everything as it
        // is. The list touched is chosen by currentVideoType at the moment OK is tapped.
        MMAlert.showAlert(mContext, null, Util.getString(R.string.help_whether_delete_enclosure), Util.getString(R.string.help_delete_enclosure), null, null, new MMAlert.OnDialogClick() {
            @Override
            public void onOkListener(String s) {
                switch (currentVideoType) {
                    case PIC_TYPE:
                        Bimp.drr.remove(position);
                        showSelectLayout();
                        break;
                    case VIDEO_TYPE:
                        // Removing the video thumbnail also clears videoUrl, so the next submit
                        // sends no video part.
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

    private void showSelectLayout() {
        // In each tab the picker prompt and the grid are mutually exclusive: the grid shows when
        // its list has items, otherwise the prompt does. The other tab's prompt is hidden.
        switch (currentVideoType) {
            case PIC_TYPE:
                if (Bimp.drr.size() > 0) {
                    help3_create_comment_select_pic_ll.setVisibility(View.GONE);
                    gridview.setVisibility(View.VISIBLE);
                } else {
                    help3_create_comment_select_pic_ll.setVisibility(View.VISIBLE);
                    gridview.setVisibility(View.GONE);
                }
                help3_create_comment_select_video_ll.setVisibility(View.GONE);
                break;
            case VIDEO_TYPE:
                help3_create_comment_select_pic_ll.setVisibility(View.GONE);
                if (videoList.size() > 0) {
                    help3_create_comment_select_video_ll.setVisibility(View.GONE);
                    gridview.setVisibility(View.VISIBLE);
                } else {
                    help3_create_comment_select_video_ll.setVisibility(View.VISIBLE);
                    gridview.setVisibility(View.GONE);
                }
                break;
        }
        // Called after every change to the lists or the tab, so the grid count and cells follow
        // currentVideoType.
        gridViewAdapter.update();
    }


    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, so the static picture list is reset and the keyboard is
        // hidden while the views still exist.
        clearCurrentPics();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back clears the pictures and leaves through goBackFI_SR. Because true is
                // returned for every key code, no key event reaches the superclass handler.
                clearCurrentPics();
                goBackFI_SR();
                break;
        }
        return true;
    }

    /**
     * Created as a field on the activity, so messages are handled on the main thread. Code 0 is
     * success, 1 is failure, 2 is progress with arg1, and 3 is a server error whose text is in
     * obj.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    currentCount = 0;
                    showToast(R.string.help_upload_success, 102);
                    actionBar.hideProgress();
                    clearCurrentPics();
                    isUploading = false;
                    // Posts "answer_success" under this screen's sign so listeners elsewhere can
                    // react, then the activity finishes.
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
                    // Starting from 0, a value of 5 is shown, 7 is ignored and 10 is shown. A
                    // value that skips a step of exactly 5 is never shown, and neither is anything
                    // after it.
                    if (msg.arg1 == currentCount + 5) {
                        currentCount = msg.arg1;
                        actionBar.setProgress(currentCount);
                    }
                    break;
                case 3:
                    currentCount = 0;
                    if (msg.obj != null) {
                        showToast((String) msg.obj, 100);
                    }
                    actionBar.hideProgress(false);
                    isUploading = false;
                    break;
            }
        }
    };

    /**
     * Delegates the shared picture state to Bimp.clearContainer and also hides the keyboard. It is
     * called on back, on destroy and after a successful upload.
     */
    public void clearCurrentPics() {
        Bimp.clearContainer();
        Util.hideSoftInput(help3_create_comment_content_et);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled picks leave the attachments unchanged.
        // UploadActionUtil decodes the result and calls back with the saved path and bitmap.
        if (-1 == resultCode) {
            uploadUtil.onUploadResult(requestCode, resultCode, data, new UploadActionUtil.OnSaveResultListener() {
                @Override
                public void onSaveVideoResult(String videoPath, Bitmap videoBitmap, Boolean isCompress) {
                    // A new video replaces videoUrl, while its thumbnail is appended to videoList
                    // only when one was produced. The tab then switches to video.
                    videoUrl = videoPath;
                    if (videoBitmap != null) {
                        videoList.add(videoBitmap);
                    }
                    currentVideoType = VIDEO_TYPE;
                    showSelectLayout();
                }

                @Override
                public void onSaveImageResult(String videoPath, Bitmap videoBitmap, Boolean isCompress) {
                    // Only results with isCompress false are added to Bimp.drr and switch the tab
                    // to pictures.
                    if (!isCompress) {
                        Bimp.drr.add(videoPath);
                        currentVideoType = PIC_TYPE;
                        showSelectLayout();
                    }
                }

                @Override
                public void onSaveRecordResult(String videoPath, Bitmap videoBitmap) {
                }
            });
        }
    }

    /**
     * Feeds the grid from Bimp.drr or videoList, depending on currentVideoType. In picture mode it
     * adds one "add" cell after the pictures until max_image is reached.
     */
    private class GridViewAdapter extends BaseAdapter {
        private int max_image = Bimp.MAX_IMAGE;

        public void update() {
            // notifyDataSetChanged is posted to the handler rather than called directly, so it
            // runs after the current message.
            Util.getHandler(mContext).post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            int count = 0;
            switch (currentVideoType) {
                case PIC_TYPE:
                    // Picture mode shows the pictures plus one add cell. With 3 pictures and a
                    // larger max_image that is 4 cells; once size + 1 exceeds max_image, the count
                    // drops to the picture count and the add cell disappears.
                    count = Bimp.drr.size() == 0 ? Bimp.drr.size() + 1 : Bimp.drr.size() + 1;
                    if (count > max_image) {
                        count = Bimp.drr.size();
                    }
                    break;
                case VIDEO_TYPE:
                    count = videoList.size();
                    break;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are inflated once, and their child views are cached in a ViewHolder tag.
            // Recycled rows reuse them, so every state is set again below.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.help3_edit_pic_list_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.help3_public_question_pic_iv = (ImageView) convertView.findViewById(R.id.help3_public_question_pic_iv);
                viewHolder.help3_public_question_pic_del_iv = (ImageView) convertView.findViewById(R.id.help3_public_question_pic_del_iv);
                viewHolder.help3_public_question_play_iv = (ImageView) convertView.findViewById(R.id.help3_public_question_play_iv);
                viewHolder.help3_public_question_pic_rl = (RelativeLayout) convertView.findViewById(R.id.help3_public_question_pic_rl);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Each cell and its image are resized to picWidth on every bind, so recycled rows also
            // stay square.
            if (viewHolder.help3_public_question_pic_iv.getLayoutParams() != null) {
                viewHolder.help3_public_question_pic_iv.getLayoutParams().width = picWidth;
                viewHolder.help3_public_question_pic_iv.getLayoutParams().height = picWidth;
            }
            if (viewHolder.help3_public_question_pic_rl.getLayoutParams() != null) {
                viewHolder.help3_public_question_pic_rl.getLayoutParams().width = picWidth;
                viewHolder.help3_public_question_pic_rl.getLayoutParams().height = picWidth;
            }

            switch (currentVideoType) {
                case PIC_TYPE:
                    viewHolder.help3_public_question_play_iv.setVisibility(View.GONE);
                    final int imageSize = Bimp.drr.size();
                    // Positions inside the list show a picture with its delete badge. The one
                    // position past the end is the add cell, which uses the add icon and has no
                    // badge.
                    if (Bimp.drr != null && position < imageSize) {
                        String imgPath = Bimp.drr.get(position);
                        Util.setVisibility(viewHolder.help3_public_question_pic_del_iv, View.VISIBLE);
                        ImageLoaderUtil.loadingImg(mContext, new File(imgPath), viewHolder.help3_public_question_pic_iv, ImageLoaderUtil.loading_50);
                    } else {
                        Util.setVisibility(viewHolder.help3_public_question_pic_del_iv, View.GONE);
                        ThemeUtil.setImageResource(viewHolder.help3_public_question_pic_iv, R.drawable.help3_add_img);
                    }
                    viewHolder.help3_public_question_pic_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // imageSize is captured at bind time, so only the add cell reacts. It
                            // opens the picker only while the list is still below max_image.
                            if (position >= imageSize && Bimp.drr.size() < max_image) {
                                loadImg();
                            }
                        }
                    });
                    break;
                case VIDEO_TYPE:
                    viewHolder.help3_public_question_play_iv.setVisibility(View.VISIBLE);
                    // Video cells show the play overlay over the stored thumbnail at the same
                    // position.
                    viewHolder.help3_public_question_pic_iv.setImageBitmap(videoList.get(position));
                    break;
            }

            // Every bound row gets a delete listener, but it is reachable only where the badge is
            // visible. It is refused during an upload.
            viewHolder.help3_public_question_pic_del_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isUploading) {
                        showToast(Util.getString(R.string.help_uploading), 0);
                        return;
                    }
                    confirmDelete(position);
                }
            });
            return convertView;
        }

        /**
         * Caches the four child views of one grid row so getView does not call findViewById on
         * every bind.
         */
        public class ViewHolder {
            private ImageView help3_public_question_pic_iv;
            private ImageView help3_public_question_pic_del_iv;
            private ImageView help3_public_question_play_iv;
            private RelativeLayout help3_public_question_pic_rl;
        }

    }


}
