/*
 * Screen for composing a help question: a title, a body that may hold one highlighted @-mention of
 * an expert, the device location, and either photos or video thumbnails. onCreate reads the expert
 * from the bundle, binds views, inserts any mention before the text watcher is attached, starts a
 * location lookup and measures the keyboard so the attachment panel can take its place. Attachment
 * pickers return through onActivityResult into the static Bimp.drr path list or into
 * videoList/videoUrl, and showSelectLayout redraws the panel for the current currentVideoType.
 * Submitting builds a multipart map and query URL, posts it, and the network callbacks reach the
 * UI only through handler messages. isUploading blocks new picks, deletes and submits while a post
 * is running.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.modhelpstyle2.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.UploadActionUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.HelpSelectEditText;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.baidumap.bean.CurrentLocationListener;
import com.zenbefen.android.library.baidumap.util.LocationUtil;
import com.zenbefen.android.util.CheckUtil;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.rom.PermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 求助提问
 */
public class ModHelpStyle2EditActivity extends BaseSimpleActivity {

    /**
     * Request code for the expert search screen opened when an '@' is typed; onActivityResult
     * handles this code itself and hands any other code to uploadUtil.
     */
    public static final int SEARCH_REQUEST = 1000;
    /**
     * PIC_TYPE and VIDEO_TYPE are the two values of currentVideoType, which picks the panel shown,
     * what the grid lists and which list a delete removes from; a restored state without the key
     * reads back 0, i.e. PIC_TYPE.
     */
    public static final int PIC_TYPE = 0;
    public static final int VIDEO_TYPE = 1;
    public int currentVideoType = PIC_TYPE;
    private LinearLayout help2_public_question_ll;
    private ImageView help2_public_question_location_iv;
    private ImageView help2_public_question_down_iv;
    private ImageView help2_public_question_at_iv;
    private ImageView help2_public_question_camera_iv;
    private ImageView help2_public_question_video_iv;
    private HelpSelectEditText help2_public_question_content_et;
    private HelpSelectEditText help2_public_question_title_et;
    private TextView help2_public_question_location_tv;
    private RelativeLayout help2_public_question_bottom_rl;
    private LinearLayout help2_public_question_select_pic_ll;
    private LinearLayout help2_public_question_select_video_ll;
    private ProgressBar help2_public_question_location_loading_pbr;
    private LinearLayout help2_public_question_location_ll;
    /**
     * Both coordinates stay empty until a location lookup succeeds, and then go into the submit
     * URL as they are; a success with no global LAT/LNG sets both to "0.0".
     */
    private String latitude = "";
    private String longitude = "";
    /**
     * File path of the picked video; only this one path is sent as "video[]", and deleting a video
     * cell resets it to empty.
     */
    private String videoUrl = "";
    /**
     * Set for the length of a post; the picker, delete, tab and submit handlers check it and only
     * show a toast while it is true.
     */
    protected boolean isUploading = false;
    private UploadActionUtil uploadUtil;
    /**
     * Side length in pixels of each square grid cell, set once in initViews.
     */
    private int picWidth;
    /**
     * Thumbnails of picked videos; the grid draws these in VIDEO_TYPE, one cell each.
     */
    private ArrayList<Bitmap> videoList = new ArrayList<>();
    private String title;
    private String content;
    private String tel;
    /**
     * Last upload progress shown in the action bar; reset to 0 at the start and end of every post.
     */
    private int currentCount = 0;
    private GridViewAdapter gridViewAdapter;
    private GridView gridview;
    private String sortId = "";
    private String id = "";
    private String name = "";
    /**
     * True while the body holds no expert mention, so a newly typed '@' opens the search screen;
     * false once a mention is inserted, and then the @ button only shows a toast.
     */
    private boolean isAt = true;
    /**
     * Body text as of the last watcher pass (or mention insert); comparing lengths and '@' counts
     * against it tells a deletion from a new '@'.
     */
    private String oldStr = "";
    /**
     * Keyboard height last measured by the layout listener; 0 means it was never measured.
     */
    private int rootInvisibleHeight = 0;
    /**
     * Index where the next mention is inserted; it is taken from the selection when '@' is typed,
     * so the expert name lands right after that '@'.
     */
    private int currentCursor = 0;
    private int button_color;
    public static final int MENU_SUBMIT = 0x01;
    /**
     * Handler created with the activity, so all network results are applied on its thread; what 0
     * is success, 1 failure, 2 progress in arg1, 3 a server error text in obj.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Success: reset progress, clear the shared photo list, post "answer_success"
                // under this activity's sign, then close the screen.
                case 0:
                    currentCount = 0;
                    showToast(R.string.help_upload_success,102);
                    actionBar.hideProgress();
                    clearCurrentPics();
                    isUploading = false;
                    EventUtil.getInstance().post(sign, "answer_success", "success");
                    finish();
                    break;
                case 1:
                    currentCount = 0;
                    showToast(R.string.help_upload_fail,101);
                    actionBar.hideProgress(false);
                    isUploading = false;
                    break;
                case 2:
                    // Progress is only taken in steps of exactly 5; with currentCount 10 a value
                    // of 15 is shown, but 17 is ignored, and since currentCount stays 10 a later
                    // 20 is ignored too.
                    if (msg.arg1 == (currentCount + 5)){
                        currentCount = msg.arg1;
                        actionBar.setProgress(currentCount);
                    }
                    break;
                case 3:
                    currentCount = 0;
                    // A null error text skips the toast, but the upload state is still reset.
                    if (msg.obj != null){
                        showToast((String)msg.obj,100);
                    }
                    actionBar.hideProgress(false);
                    isUploading = false;
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must exist before assignViews, getDataFromBundle must set name
        // before initAt, initViews must set button_color before initAt colours the mention, and
        // setListener comes after initAt so inserting the mention does not run the text watcher
        // and reopen the search.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help2_edit_layout);
        initActionBarProgressBar();
        getDataFromBundle();
        assignViews();
        initViews();
        initAt();
        setListener();
        onGetLocation();
        // The keyboard request waits 50 ms.
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput();
            }
        }, 50);
        // Registered last so the first layout pass can already measure the keyboard and size the
        // bottom panel.
        initViewHeight();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(Util.getString(R.string.help_asking_question));
        // The default back view is replaced by a text "cancel" view that still uses the BACK id,
        // so onMenuClick sees its clicks as BACK.
        actionBar.removeAllLeftView();
        TextView cancel_tv = Util.getNewTextView(mContext);
        ThemeUtil.setTextFont(mContext, cancel_tv);
        cancel_tv.setEllipsize(TextUtils.TruncateAt.END);
        // Fixed 60 dp wide, full bar height, centred in its slot.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Util.dip2px(60.0f),
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        cancel_tv.setLayoutParams(lp);
        cancel_tv.setSingleLine();
        cancel_tv.setGravity(Gravity.CENTER);
        cancel_tv.setTextSize(16);
        cancel_tv.setTextColor(ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleColor",
                ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/navBarTitleColor", "#ffffff")));
        cancel_tv.setText(R.string.help_cancel);
        // Both this view and the publish view take their text colour from the module's
        // navBarTitleColor, falling back to the app-wide value and then to white.
        actionBar.addLeftView(HogeActionBar.BACK, cancel_tv, false);

        TextView public_tv = Util.getNewTextView(mContext);
        ThemeUtil.setTextFont(mContext, public_tv);
        public_tv.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(Util.dip2px(60.0f),
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
        public_tv.setLayoutParams(lp);
        public_tv.setSingleLine();
        public_tv.setGravity(Gravity.CENTER);
        public_tv.setTextSize(16);
        public_tv.setTextColor(ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleColor",
                ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/navBarTitleColor", "#ffffff")));
        public_tv.setText(R.string.help_public);
        // Registered as MENU_SUBMIT, so a tap on it ends up in onSubmitAction through onMenuClick.
        actionBar.addMenu(MENU_SUBMIT, public_tv, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from a picker or another screen can change the shared photo list, so the panel
        // is redrawn once the keyboard height is known.
        if (rootInvisibleHeight > 0){
            showSelectLayout();
        }
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only the attachment type is restored; pictures live in the static Bimp.drr list and are
        // not put into the bundle.
        currentVideoType = savedInstanceState.getInt("currentVideoType");
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putInt("currentVideoType",currentVideoType);
    }

    @Override
    public void onMenuClick(int mid,View v) {
        switch (mid){
            // BACK is the id of the left "cancel" view added in initActionBar.
            case HogeActionBar.BACK:
                // Leaving with cancel also clears the shared photo list so the next compose screen
                // starts empty.
                goBack();
                clearCurrentPics();
                break;
            case MENU_SUBMIT:
                // Keyboards are hidden after the submit check, whether or not validation passed.
                onSubmitAction();
                Util.hideSoftInput(help2_public_question_content_et);
                Util.hideSoftInput(help2_public_question_title_et);
                break;
        }
    }

    /**
     * get data from last activity
     */
    private void getDataFromBundle() {
        // Each key is read only when non-empty, so a missing value leaves the field's "" default.
        if (!TextUtils.isEmpty(bundle.getString("SortId"))) {
            sortId = bundle.getString("SortId");
        }
        if (!TextUtils.isEmpty(bundle.getString("Id"))) {
            id = bundle.getString("Id");
        }
        if (!TextUtils.isEmpty(bundle.getString("ExpertStr"))) {
            name = bundle.getString("ExpertStr");
        }
    }

    /**
     * assign views
     */
    private void assignViews() {
        help2_public_question_ll = (LinearLayout) findViewById(R.id.help2_public_question_ll);
        help2_public_question_content_et = (HelpSelectEditText) findViewById(R.id.help2_public_question_content_et);
        help2_public_question_title_et = (HelpSelectEditText) findViewById(R.id.help2_public_question_title_et);
        help2_public_question_location_ll = (LinearLayout) findViewById(R.id.help2_public_question_location_ll);
        help2_public_question_location_iv = (ImageView) findViewById(R.id.help2_public_question_location_iv);
        help2_public_question_location_loading_pbr = (ProgressBar) findViewById(R.id.help2_public_question_location_loading_pbr);
        help2_public_question_location_tv = (TextView) findViewById(R.id.help2_public_question_location_tv);
        help2_public_question_down_iv = (ImageView) findViewById(R.id.help2_public_question_down_iv);
        help2_public_question_at_iv = (ImageView) findViewById(R.id.help2_public_question_at_iv);
        help2_public_question_camera_iv = (ImageView) findViewById(R.id.help2_public_question_camera_iv);
        help2_public_question_video_iv = (ImageView) findViewById(R.id.help2_public_question_video_iv);
        help2_public_question_bottom_rl = (RelativeLayout) findViewById(R.id.help2_public_question_bottom_rl);
        gridview = (GridView) findViewById(R.id.gridview);
        help2_public_question_select_pic_ll = (LinearLayout) findViewById(R.id.help2_public_question_select_pic_ll);
        help2_public_question_select_video_ll = (LinearLayout) findViewById(R.id.help2_public_question_select_video_ll);
    }

    /**
     * init something
     */
    private void initViews() {
        help2_public_question_content_et.setFocusable(true);
        help2_public_question_content_et.setFocusableInTouchMode(true);
        help2_public_question_content_et.requestFocus();
        // Screen width less 50 dp, split into four cells; on a 1080 px screen where 50 dp is 150
        // px, each cell is (1080 - 150) / 4 = 232 px.
        picWidth = (Variable.WIDTH - Util.dip2px(50)) / 4;
        uploadUtil = new UploadActionUtil(mContext);
        gridViewAdapter = new GridViewAdapter();
        gridview.setAdapter(gridViewAdapter);
        // Colour of the mention highlight; "#e67861" when the module sets no button colour.
        button_color = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#e67861");
    }

    private void initAt(){
        try {
            if (Util.isEmpty(name)) {
                isAt = true;
            }else{
                isAt = false;
                // The name field now holds the whole mention text, so later indexOf calls can find
                // it; for "Li" it becomes "@Li " of length 4, giving a span from 0 to 0 - 1 + 4 =
                // 3 that colours "@Li" but not the trailing space.
                name = "@" + name + " ";
                help2_public_question_content_et.getEditableText().insert(currentCursor, name);
                content = help2_public_question_content_et.getText().toString();
                int startCursor = currentCursor;
                int endCursor = currentCursor - 1 + name.length();

                // The clamps keep the span indices inside the text so setSpan cannot throw on an
                // out-of-range index.
                if (startCursor < 0) {
                    startCursor = 0;
                }
                if (startCursor > content.length() - 1) {
                    startCursor = content.length() - 1;
                }
                if (endCursor < 0) {
                    endCursor = 0;
                }
                if (endCursor > content.length()) {
                    endCursor = content.length();
                }

                SpannableString spannableString = new SpannableString(content);
                spannableString.setSpan(new ForegroundColorSpan(button_color), startCursor, endCursor, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                help2_public_question_content_et.setText(spannableString);
                // Cursor goes to just after the trailing space of the mention.
                help2_public_question_content_et.setSelection(currentCursor + name.length());
                help2_public_question_content_et.requestFocus();
                // The watcher's baseline includes the mention, so the first real edit is compared
                // against it.
                oldStr = content;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Keyboard height is inferred on every global layout pass, and the bottom panel is resized to
     * that height so the attachment panel fills the keyboard's place when it closes.
     */
    private void initViewHeight(){
        help2_public_question_ll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                help2_public_question_ll.getWindowVisibleDisplayFrame(rect);
                int screenHeight = help2_public_question_ll.getRootView().getHeight();
                // Root height minus the visible frame bottom; with a 1920 px root and a 1100 px
                // visible bottom the gap is 820 px, so the panel becomes 820 px tall; gaps of 150
                // px or less are not treated as a keyboard.
                int invisibleHeight = screenHeight - rect.bottom;
                if (invisibleHeight > 150) {
                    rootInvisibleHeight = invisibleHeight;
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) help2_public_question_bottom_rl.getLayoutParams();
                    // A view with no params gets match-parent width and wrap-content height before
                    // its height is overwritten.
                    if (lp == null){
                        lp = new LinearLayout.LayoutParams(-1,-2);
                    }
                    lp.height = invisibleHeight;
                    help2_public_question_bottom_rl.setLayoutParams(lp);
                    showSelectLayout();
                }
            }
        });
    }
    /**
     * 显示键盘
     */
    private void showSoftInput() {
        // Shows the keyboard forcibly for the body field and then calls toggleSoftInput with
        // HIDE_NOT_ALWAYS.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(help2_public_question_content_et, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 监听事件
     */
    private void setListener() {
        // Tapping the location row runs the lookup again, e.g. after a failure.
        help2_public_question_location_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGetLocation();
            }
        });

        help2_public_question_down_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideSoftInput(help2_public_question_content_et);
                Util.hideSoftInput(help2_public_question_title_et);
            }
        });

        // With no mention yet, the button types an '@' at the cursor; the watcher then counts one
        // more '@' and opens the expert search, just as if the user typed it.
        help2_public_question_at_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    help2_public_question_content_et.requestFocus();
                    if (isAt) {
                        currentCursor = help2_public_question_content_et.getSelectionStart();
                        help2_public_question_content_et.getEditableText().insert(currentCursor, "@");
                    }else {
                        showToast(Util.getString(R.string.help_at), 0);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        help2_public_question_camera_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideSoftInput(help2_public_question_content_et);
                Util.hideSoftInput(help2_public_question_title_et);
                // Switching tabs is blocked during an upload and does nothing when that tab is
                // already active, so the panel is only redrawn on a real change.
                if (isUploading) {
                    showToast(Util.getString(R.string.help_uploading),0);
                } else {
                    if (currentVideoType == PIC_TYPE) {
                        return;
                    }
                    currentVideoType = PIC_TYPE;
                    showSelectLayout();
                }
            }
        });

        help2_public_question_video_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideSoftInput(help2_public_question_content_et);
                Util.hideSoftInput(help2_public_question_title_et);
                if (isUploading) {
                    showToast(Util.getString(R.string.help_uploading),0);
                } else {
                    if (currentVideoType == VIDEO_TYPE) {
                        return;
                    }
                    currentVideoType = VIDEO_TYPE;
                    showSelectLayout();
                }
            }
        });

        // The empty-state "select" rows open the picture or video picker for the current tab.
        help2_public_question_select_pic_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadImg();
            }
        });

        help2_public_question_select_video_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVideo();
            }
        });

        help2_public_question_content_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String currentStr = s.toString();
                    // A shorter text means something was deleted; with no mention in play, only
                    // the flag and the baseline are reset.
                    if (currentStr.length() < oldStr.length()) {
                        if (Util.isEmpty(name)) {
                            isAt = true;
                            oldStr = currentStr;
                            return;
                        }

                        // If the cursor after a deletion sits inside the old mention, the whole
                        // mention goes and the expert ids are cleared; e.g. old "@Li hi" with
                        // mention "@Li " (0 to 4), backspacing the space leaves the cursor at 3,
                        // so the text becomes "hi" with the cursor at 0.
                        int startIndex = oldStr.indexOf(name);
                        if (startIndex != -1) {
                            int endIndex = startIndex + name.length();
                            if (endIndex < 0) {
                                endIndex = 0;
                            }
                            if (endIndex > oldStr.length()) {
                                endIndex = oldStr.length();
                            }

                            int cursor = help2_public_question_content_et.getSelectionStart();
                            if (cursor >= startIndex && cursor < endIndex) {
                                currentStr = oldStr.substring(0, startIndex) + oldStr.substring(endIndex, oldStr.length());
                                name = "";
                                sortId = "";
                                id = "";
                                isAt = true;
                                // The baseline is updated before setText, so the watcher call that
                                // setText sets off sees equal lengths and does not open the
                                // search.
                                oldStr = currentStr;
                                help2_public_question_content_et.setText(currentStr);
                                help2_public_question_content_et.setSelection(startIndex);
                            }
                        }
                    } else {
                        if (isAt){
                            // Limit -1 keeps trailing empty pieces, so the piece count is the '@'
                            // count plus one; "hi @" gives 2 pieces against 1 for "hi ", which
                            // opens the search, while a plain split would drop the trailing empty
                            // piece and miss it.
                            String[] currentArray = currentStr.split("\\@", -1);
                            String[] oldArray = oldStr.split("\\@", -1);
                            if (currentArray.length > oldArray.length) {
                                // The position just after the new '@' is saved; onActivityResult
                                // inserts the chosen name there.
                                currentCursor = help2_public_question_content_et.getSelectionStart();
                                Go2Util.startDetailActivityForResult(mContext, sign, "ModHelpStyle2Search",
                                        null, null, SEARCH_REQUEST);
                                Util.hideSoftInput(help2_public_question_content_et);
                                Util.hideSoftInput(help2_public_question_title_et);
                            }
                        }
                    }
                    oldStr = currentStr;

                    // Once every '@' is gone, mentioning is enabled again, whatever branch ran
                    // above.
                    if (!s.toString().contains("@")) {
                        isAt = true;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // A cursor placed inside the mention is pushed to its end, so the mention is only edited
        // as a whole; a cursor right before the '@' is allowed because the check is strict.
        help2_public_question_content_et.setEditTextSelectChange(new HelpSelectEditText.EditTextSelectChange() {
            @Override
            public void change(int lastPos, int curPos) {
                try {
                    String currentStr = help2_public_question_content_et.getText().toString();

                    // With an empty name indexOf returns 0 and endIndex is 0, so the range check
                    // never matches and the cursor is left alone.
                    int startIndex = currentStr.indexOf(name);
                    if (startIndex != -1) {
                        int endIndex = startIndex + name.length();
                        if (endIndex < 0) {
                            endIndex = 0;
                        }
                        if (endIndex > currentStr.length()) {
                            endIndex = currentStr.length();
                        }

                        // keep the cursor out of the inserted @name
                        if (curPos > startIndex && curPos < endIndex) {
                            final int finalEndIndex = endIndex;
                            // The move is posted so it runs after the current selection change has
                            // finished.
                            Util.getHandler(mContext).post(new Runnable() {
                                @Override
                                public void run() {
                                    help2_public_question_content_et.setSelection(finalEndIndex);
                                }
                            });
                        }
                    }
                }catch (Exception e){

                }
            }
        });
    }

    /**
     * 获取位置信息
     */
    private void onGetLocation() {
        // Offline, only a toast is shown and the spinner never starts; otherwise the spinner
        // replaces the location text until a callback arrives.
        if (!Util.isConnected()) {
            showToast(Util.getString(R.string.no_connection),0);
        } else {
            if (View.GONE == help2_public_question_location_loading_pbr.getVisibility()) {
                help2_public_question_location_loading_pbr.setVisibility(View.VISIBLE);
            }
            if (help2_public_question_location_tv.getVisibility() == View.VISIBLE) {
                help2_public_question_location_tv.setVisibility(View.GONE);
            }
            LocationUtil.getLocation(BaseApplication.getInstance(), new CurrentLocationListener() {
                @Override
                public void onReceiveLocationFail() {
                    help2_public_question_location_loading_pbr.setVisibility(View.GONE);
                    help2_public_question_location_tv.setVisibility(View.VISIBLE);
                    // On failure the label falls back to the city name, and latitude and longitude
                    // keep their earlier values.
                    help2_public_question_location_tv.setText(Variable.CITY_NAME);
                }

                @Override
                public void onReceiveLocationSuccess(BDLocation location) {
                    help2_public_question_location_loading_pbr.setVisibility(View.GONE);
                    help2_public_question_location_tv.setVisibility(View.VISIBLE);
                    // Coordinates come from the global LAT/LNG, not from the location object
                    // passed in; the address label and active icon change only when a non-empty
                    // address is present, else the label keeps its old text.
                    if (TextUtils.isEmpty(Variable.LAT) || TextUtils.isEmpty(Variable.LNG)) {
                        latitude = "0.0";
                        longitude = "0.0";
                    } else {
                        longitude = Variable.LNG;
                        latitude = Variable.LAT;
                        if (!TextUtils.isEmpty(Variable.LOCATION_ADDRESS)) {
                            help2_public_question_location_tv.setText(Variable.LOCATION_ADDRESS);
                            ThemeUtil.setImageResource(mContext,help2_public_question_location_iv, R.drawable.share_icon_location_on_2x);
                        }
                    }
                }
            });
        }
    }

    /**
     * 加载视频
     */
    private void loadVideo() {
        if (isUploading) {
            showToast(Util.getString(R.string.help_uploading),0);
        } else {
            // Camera and audio permissions are requested with code 18; once granted,
            // UploadActionUtil supplies the intent and request code, and the result comes back
            // through onActivityResult; a denial does nothing.
            requestPermission(18, PermissionUtil.getCameraAudioPermission(), new PermissionUtil.IPermissionCallBack() {
                @Override
                public void permissionsGranted() {
                    uploadUtil.onUploadVideoAction(new UploadActionUtil.OnUploadActionListener() {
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
     * 加载图片
     */
    private void loadImg() {
        if (isUploading) {
            showToast(Util.getString(R.string.help_uploading),0);
        } else {
            // Same flow for pictures, with camera permission only and request code 0x00.
            requestPermission(0x00, PermissionUtil.getCameraPermission(), new PermissionUtil.IPermissionCallBack() {
                @Override
                public void permissionsGranted() {
                    uploadUtil.onUploadImageAction(new UploadActionUtil.OnUploadActionListener() {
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


    /**
     * judge whether the phone is right;  手机号码的验证
     */
    private boolean isMobileNO(String mobiles) {
        // An empty or null number is rejected before CheckUtil sees it.
        if (TextUtils.isEmpty(mobiles))
            return false;
        else {
            return CheckUtil.checkPHONE(mobiles);
        }
    }

    /**
     * 弹出框
     */
    private void showDialog() {
        // The OK button sends only when the number passes isMobileNO, storing it under "mobile"
        // first; an invalid number just shows a toast and sends nothing.
        MMAlert.showInputDialog(mContext, Util.getString(R.string.help_leave_contact),0, new MMAlert.OnDialogClick() {
            @Override
            public void onOkListener(String content) {
                tel = content;
                if (isMobileNO(tel)) {
                    mSharedPreferenceService.put("mobile", tel);
                    sendData();
                    isUploading = true;
                } else {
                    showToast(R.string.help_correct,100);
                }
            }

            @Override
            public void onClickPreListener(EditText et) {
                // The field is prefilled from the logged-in user's mobile first, then from the
                // stored "mobile" value, else left empty.
                String mobile = mSharedPreferenceService.get("mobile", "");
                if (!TextUtils.isEmpty(Variable.SETTING_USER_MOBILE)) {
                    et.setText(Variable.SETTING_USER_MOBILE);
                    et.setSelection(Variable.SETTING_USER_MOBILE.length());
                } else if (!TextUtils.isEmpty(mobile)) {
                    et.setText(mobile);
                    et.setSelection(mobile.length());
                }
            }

            @Override
            public void onCancelListener(EditText et) {

            }
        });
    }

    /**
     * 上传数据
     */
    private void onSubmitAction() {
        // Title is checked before content, so with both empty only the missing-title toast shows;
        // tel is not asked for here and is sent empty unless set earlier.
        if (isUploading) {
            showToast(Util.getString(R.string.help_uploading),0);
        } else {
            title = help2_public_question_title_et.getText().toString();
            content = help2_public_question_content_et.getText().toString();
            if (Util.isEmpty(title)) {
                showToast(Util.getString(R.string.help_no_title),0);
                return;
            }

            if (Util.isEmpty(content)) {
                showToast(Util.getString(R.string.help_write_sth),0);
                return;
            }


            if (!Util.isConnected()){
                showToast(Util.getString(R.string.no_connection),100);
            }else {
                sendData();
            }
        }
    }

    /**
     * Builds the multipart body and query string and posts them; the three callbacks only send
     * handler messages, which keeps UI changes on the handler's thread.
     */
    private void sendData(){
        isUploading = true;
        currentCount = 0;
        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(videoUrl)) {
            map.put("video[]", new File(videoUrl));
        }
        // Photo keys use the list index, so empty paths leave gaps; for paths ["a", "", "c"] the
        // keys are photos[0] and photos[2].
        for (int i = 0; i < Bimp.drr.size(); i++) {
            String photoPath = Bimp.drr.get(i);
            if (!TextUtils.isEmpty(photoPath)) {
                map.put("photos[" + i + "]", new File(photoPath));
            }
        }
        map.put("title", help2_public_question_title_et.getText().toString());
        map.put("content", help2_public_question_content_et.getText().toString());
        String sort_id = "";
        // Missing category or expert ids are sent as "0", a missing phone as an empty value.
        if (TextUtils.isEmpty(sortId)) {
            sort_id = "0";
        } else {
            sort_id = sortId;
        }
        String account_id = "";
        if (TextUtils.isEmpty(id)) {
            account_id = "0";
        } else {
            account_id = id;
        }
        String s = "";
        if (TextUtils.isEmpty(tel)) {
            s = "";
        } else {
            s = tel;
        }
        String url = ConfigureUtils.getUrl(api_data, "seekhelp_create") + "&access_token="
                + Variable.SETTING_USER_TOKEN
                + "&sort_id=" + sort_id + "&account_id=" + account_id +
                "&tel=" + s + "&baidu_latitude=" + latitude + "&baidu_longitude=" + longitude;
        mDataRequestUtil.postWithProgress(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(final String response) {
                // A body that contains both "ErrorCode" and "ErrorText" counts as an error,
                // showing ErrorText or else ErrorCode; if that body is not JSON it becomes a plain
                // failure; any other body, including an empty one, counts as success.
                if (!Util.isEmpty(response) && response.contains("ErrorCode") && response.contains("ErrorText")){
                    try {
                        JSONObject obj = new JSONObject(response);
                        String error = JsonUtil.parseJsonBykey(obj, "ErrorText");
                        if (TextUtils.isEmpty(error)){
                            error = JsonUtil.parseJsonBykey(obj, "ErrorCode");
                        }
                        Message msg = new Message();
                        msg.obj = error;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } catch (JSONException e) {
                        handler.sendEmptyMessage(1);
                    }
                }else{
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
            public void progressResponse(int progress) {
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = progress;
                handler.sendMessage(msg);
            }
        }, map);
    }

    /**
     * 是否删除文件
     */
    private void confirmDelete(final int position) {
        // Confirming deletes the attachment at the tapped grid position from the list of the
        // current type; a video delete also clears videoUrl.
        MMAlert.showAlert(mContext, null, Util.getString(R.string.help_whether_delete_enclosure),
                Util.getString(R.string.help_delete_enclosure), null, null, new MMAlert.OnDialogClick() {
                    @Override
                    public void onOkListener(String content) {
                        switch (currentVideoType) {
                            case PIC_TYPE:
                                Bimp.drr.remove(position);
                                showSelectLayout();
                                break;
                            case VIDEO_TYPE:
                                videoUrl = "";
                                videoList.remove(position);
                                showSelectLayout();
                                break;
                        }
                    }

                    @Override
                    public void onClickPreListener(EditText et) {

                    }

                    @Override
                    public void onCancelListener(EditText et) {

                    }
                }, true);
    }

    /**
     * In each mode the empty-state picker is shown only when its list is empty; otherwise the grid
     * is shown, and the other mode's picker is always hidden in picture mode.
     */
    private void showSelectLayout() {
        switch (currentVideoType) {
            case PIC_TYPE:
                if (Bimp.drr.size() > 0) {
                    help2_public_question_select_pic_ll.setVisibility(View.GONE);
                    gridview.setVisibility(View.VISIBLE);
                } else {
                    help2_public_question_select_pic_ll.setVisibility(View.VISIBLE);
                    gridview.setVisibility(View.GONE);
                }
                help2_public_question_select_video_ll.setVisibility(View.GONE);
                break;
            case VIDEO_TYPE:
                help2_public_question_select_pic_ll.setVisibility(View.GONE);
                if (videoList.size() > 0) {
                    help2_public_question_select_video_ll.setVisibility(View.GONE);
                    gridview.setVisibility(View.VISIBLE);
                } else {
                    help2_public_question_select_video_ll.setVisibility(View.VISIBLE);
                    gridview.setVisibility(View.GONE);
                }
                break;
        }
        // The grid is refreshed even when hidden, so the next switch to it shows current data.
        gridViewAdapter.update();
    }

    @Override
    protected void onDestroy() {
        // Bimp.drr is static and outlives this activity, so the shared container is cleared here
        // as well as on cancel, the back key and success.
        clearCurrentPics();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears pictures and leaves; the method returns true for every key, so no key event
        // reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clearCurrentPics();
            goBackFI_SR();
        }
        return true;
    }

    /**
     * 清除选中的图片并收起键盘
     */
    public void clearCurrentPics() {
        Bimp.clearContainer();
        Util.hideSoftInput(help2_public_question_content_et);
        Util.hideSoftInput(help2_public_question_title_et);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (RESULT_OK == resultCode) {
            if (requestCode == SEARCH_REQUEST){
                try {
                    // Missing ids become empty strings, so sendData later sends them as "0".
                    sortId = data.getStringExtra("SortId") == null ? "" : data.getStringExtra("SortId");
                    id = data.getStringExtra("Id") == null ? "" : data.getStringExtra("Id");
                    name = data.getStringExtra("ExpertStr") + " ";

                    if (Util.isEmpty(name)){
                        isAt = true;
                    }else{
                        // isAt is cleared before the insert, so the watcher run that the insert
                        // sets off skips the '@' count and does not reopen the search.
                        isAt = false;
                        help2_public_question_content_et.getEditableText().insert(currentCursor, name);
                        // The name is inserted without '@' after the '@' already typed, then
                        // prefixed so it matches the full mention text; with "Hi @", cursor 4 and
                        // "Li", the text becomes "Hi @Li ", the span runs 3 to 4 - 2 + 4 = 6 over
                        // "@Li", and the cursor goes to 4 - 1 + 4 = 7.
                        name = "@" + name;
                        content = help2_public_question_content_et.getText().toString();
                        int startCursor = currentCursor -1;
                        int endCursor = currentCursor - 2 + name.length();

                        if (startCursor < 0) {
                            startCursor = 0;
                        }
                        if (startCursor > content.length() - 1) {
                            startCursor = content.length() - 1;
                        }
                        if (endCursor < 0) {
                            endCursor = 0;
                        }
                        if (endCursor > content.length()) {
                            endCursor = content.length();
                        }

                        SpannableString spannableString = new SpannableString(content);
                        spannableString.setSpan(new ForegroundColorSpan(button_color), startCursor, endCursor, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        help2_public_question_content_et.setText(spannableString);
                        help2_public_question_content_et.setSelection(currentCursor - 1 + name.length());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                // Every other request code is a picker result; UploadActionUtil decodes it and
                // calls back with a video or image.
                uploadUtil.onUploadResult(requestCode, resultCode, data, new UploadActionUtil.OnSaveResultListener() {
                    @Override
                    public void onSaveVideoResult(String filepath, Bitmap bitmap, Boolean isCamera) {
                        // A new video path replaces any earlier one, while its thumbnail, when
                        // present, is appended to the list the grid shows.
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
                        // Only images whose callback flag isFromSelect is false are appended, and
                        // the panel switches to picture mode to show them.
                        if (!isFromSelect) {
                            Bimp.drr.add(filepath);
                            currentVideoType = PIC_TYPE;
                            showSelectLayout();
                        }
                    }
                });
            }
        }
    }

    /**
     * Grid of attachments for the current type; cells read Bimp.drr or videoList directly, so
     * callers must run showSelectLayout after changing either list.
     */
    private class GridViewAdapter extends BaseAdapter {

        private int max_image = Bimp.MAX_IMAGE;

        /**
         * notifyDataSetChanged is posted rather than called directly, so the refresh runs after
         * the current message.
         */
        public void update() {
            Util.getHandler(mContext).post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }

        public class ViewHolder {
            private ImageView help2_public_question_pic_iv;
            private ImageView help2_public_question_pic_del_iv;
            private ImageView help2_public_question_play_iv;
            private RelativeLayout help2_public_question_pic_rl;
        }

        @Override
        public int getCount() {
            // Picture mode adds one "add" tile after the photos unless that would pass max_image;
            // e.g. with a maximum of 9, three photos give 4 cells and nine photos give 9 cells
            // with no add tile; an empty list gives 1. Video mode has no add tile.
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
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            // Recycled cells keep their ViewHolder in the tag, so lookups happen only on first
            // inflation.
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
            // Both the image and its container are forced to square picWidth cells when they have
            // layout params.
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
                    final int imageSize = Bimp.drr.size();
                    // Positions below the photo count show that photo with a delete icon; the
                    // extra last position shows the add image with no delete icon.
                    if (Bimp.drr != null && position < imageSize) {
                        String imgUrl = Bimp.drr.get(position);
                        Util.setVisibility(holder.help2_public_question_pic_del_iv, View.VISIBLE);
                        ImageLoaderUtil.loadingImg(mContext, new File(imgUrl), holder.help2_public_question_pic_iv,
                                ImageLoaderUtil.loading_50);
                    } else {
                        Util.setVisibility(holder.help2_public_question_pic_del_iv, View.GONE);
                        holder.help2_public_question_pic_iv.setImageResource(R.drawable.help2_add_img);
                    }

                    holder.help2_public_question_pic_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // imageSize is captured when the cell is bound, so only the add tile
                            // opens the picker, and only while the list is below max_image.
                            if (position >= imageSize) {
                                if (Bimp.drr.size() < max_image) {
                                    loadImg();
                                }
                            }
                        }
                    });
                    break;
                case VIDEO_TYPE:
                    holder.help2_public_question_play_iv.setVisibility(View.VISIBLE);
                    // Video cells show the stored thumbnail with a play overlay; they get no tap
                    // handler for the image.
                    holder.help2_public_question_pic_iv.setImageBitmap(videoList.get(position));
                    break;
            }
            // Every cell gets a delete handler, but on the add tile the icon is hidden; during an
            // upload it only shows a toast.
            holder.help2_public_question_pic_del_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isUploading) {
                        showToast(Util.getString(R.string.help_uploading),0);
                    } else {
                        confirmDelete(position);
                    }
                }
            });
            return convertView;
        }
    }
}
