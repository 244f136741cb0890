/*
 * A question-composing screen with a title, a body that can hold one highlighted @-mention of a
 * chosen expert, the current location, and either picture or video attachments shown in a grid.
 * onCreate reads the expert passed in the extras, binds and configures the views, inserts any
 * preset mention, wires the listeners and starts a location lookup. Typing "@" opens a search
 * screen for a result, and onActivityResult inserts the chosen name. Submitting posts the text to
 * one URL and then uploads the files to a second URL under the returned post id. The network
 * callbacks report to a Handler through message codes 0x0 to 0x3, and the picture paths live in
 * the static Bimp.drr list, which is cleared whenever the screen is left.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HelpUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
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
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.file.FileHelper;
import com.zenbefen.android.util.rom.PermissionUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ModHelpStyle3EditActivity extends BaseSimpleActivity{
    private static final String TAG="ModHelpStyle3EditActivity";
    private LinearLayout help3_public_question_ll;
    private RelativeLayout help3_public_question_bottom_rl;
    private HelpSelectEditText help3_public_question_content_et;
    private HelpSelectEditText help3_public_question_title_et;
    private LinearLayout help3_public_question_location_ll;
    private ImageView help3_public_question_location_iv;
    private ProgressBar help3_public_question_location_loading_pbr;
    private TextView help3_public_question_location_tv;
    private ImageView help3_public_question_down_iv;
    private ImageView help3_public_question_camera_iv;
    private ImageView help3_public_question_video_iv;
    private ImageView help3_public_question_at_iv;

    private LinearLayout help3_public_question_select_pic_ll;
    private LinearLayout help3_public_question_select_video_ll;
    private GridView gridview;

    /**
     * Menu id passed to actionBar.addMenu for the publish button and matched in onMenuClick.
     */
    public static final int MENU_SUBMIT = 1;
    /**
     * Colour of the @-mention highlight, read in initViews from the module config with "#e67861"
     * as the fallback.
     */
    private int button_color;
    private GridViewAdapter gridViewAdapter;
    private String title;
    private String content;
    /**
     * Request code for the expert search screen; onActivityResult uses it to tell a search result
     * apart from picker results.
     */
    public static final int SEARCH_REQUEST = 1000;

    /**
     * Edge length in pixels of each square grid cell, a quarter of the screen width less 50dp. At
     * WIDTH 1080 and 3x density this is (1080 - 150) / 4 = 232.
     */
    private int picWidth;

    /**
     * The grid shows one attachment kind at a time, either pictures or video thumbnails, chosen by
     * currentVideoType; the instance-state methods save and restore it under "currentVideoType".
     */
    public static final int PIC_TYPE = 0;
    public static final int VIDEO_TYPE = 1;
    public int currentVideoType = 0;

    /**
     * Both are empty until a location lookup succeeds. They become "0.0" when a lookup succeeds
     * but the global coordinates are empty.
     */
    private String latitude = "", longitude = "";

    /**
     * Only one video path is kept; sendFile uploads it as "videofiles[0]", and a later pick
     * replaces it.
     */
    private String videoUrl = "";

    /**
     * Set when sending starts and cleared by every terminal Handler message; while it is set,
     * picking, deleting, switching kinds and resubmitting are refused with a toast.
     */
    protected boolean isUploading = false;
    private UploadActionUtil uploadUtil;

    /**
     * Thumbnails of the picked videos, which the grid shows in VIDEO_TYPE mode. videoCoverList
     * holds the saved JPEG path of each thumbnail, at the same index whenever saving succeeded.
     */
    private ArrayList<Bitmap> videoList = new ArrayList<Bitmap>();
    private ArrayList<String> videoCoverList = new ArrayList<String>();

    /**
     * Last upload percentage shown on the action bar; reset to 0 by each send and each terminal
     * message.
     */
    private int currentCount = 0;
    private String sortId = "", id = "", name = "";
    /**
     * True while the body has no expert mention, so typing "@" opens the search screen; false once
     * an expert is inserted.
     */
    private boolean isAt = true;
    /**
     * Body text as of the last afterTextChanged; comparing it with the new text detects a deletion
     * or a newly typed "@".
     */
    private String oldStr = "";
    /**
     * Keyboard height measured by initViewHeight; 0 until a keyboard over 150 px has been seen.
     */
    private int rootInvisibleHeight = 0;
    /**
     * Character position where the chosen expert's name is inserted; it is recorded just after the
     * "@" was typed.
     */
    private int currentCursor = 0;
    private String tel;
    private String harvestId;
    /**
     * initViews must run before initAt because initAt reads button_color for the highlight. initAt
     * also sets oldStr before setListener attaches the text watcher, so the preset mention is not
     * treated as a new "@". The keyboard request is posted 50 ms later instead of being called
     * directly, so it runs after onCreate has returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help3_edit_layout);
        initActionBarProgressBar();

        getDataFromBundle();
        assignViews();
        initViews();
        initAt();
        setListener();
        onGetLocation();

        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput();
            }
        },50);

        initViewHeight();
    }

    /**
     * Replaces the default left button with a "cancel" text mapped to the BACK id, so onMenuClick
     * handles it like back, and adds a "publish" text as MENU_SUBMIT. Both texts take the module's
     * navBarTitleColor, falling back to the global config value and then to white.
     */
    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(Util.getString(R.string.help_asking_question));

        actionBar.removeAllLeftView();

        TextView tvCancel = Util.getNewTextView(mContext);
        ThemeUtil.setTextFont(mContext, tvCancel);
        tvCancel.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Util.dip2px(60), ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        tvCancel.setLayoutParams(params);
        tvCancel.setSingleLine();
        tvCancel.setGravity(Gravity.CENTER);
        tvCancel.setTextSize(16);
        tvCancel.setTextColor(ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleColor",
                ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/navBarTitleColor", "#ffffff")));
        tvCancel.setText(R.string.help_cancel);
        actionBar.addLeftView(HogeActionBar.BACK, tvCancel, false);

        TextView tvSubmit = Util.getNewTextView(mContext);
        ThemeUtil.setTextFont(mContext, tvSubmit);
        tvSubmit.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams submitParams = new RelativeLayout.LayoutParams(Util.dip2px(60), ViewGroup.LayoutParams.MATCH_PARENT);
        submitParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tvSubmit.setLayoutParams(params);
        tvSubmit.setSingleLine();
        tvSubmit.setGravity(Gravity.CENTER);
        tvSubmit.setTextSize(16);
        tvSubmit.setTextColor(ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleColor",
                ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/navBarTitleColor", "#ffffff")));
        tvSubmit.setText(R.string.help_public);
        actionBar.addMenu(MENU_SUBMIT, tvSubmit, false);
    }

    /**
     * When a keyboard height has already been measured, such as when returning from a picker, the
     * attachment panel is refreshed to match currentVideoType.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(rootInvisibleHeight>0) {
            showSelectLayout();
        }
    }

    /**
     * Reads the key written by onSaveInstanceState so the grid returns in the same attachment
     * kind.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentVideoType = savedInstanceState.getInt("currentVideoType");
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putInt("currentVideoType", currentVideoType);
    }

    /**
     * Cancel leaves the screen and clears the static picture list. Publish starts the submission
     * and then hides the keyboard on both fields.
     */
    @Override
    public void onMenuClick(int menuId, View v) {
        switch (menuId) {
            case HogeActionBar.BACK:
                goBack();
                clearCurrentPics();
                break;
            case MENU_SUBMIT:
                onSubmitAction();
                Util.hideSoftInput(help3_public_question_content_et);
                Util.hideSoftInput(help3_public_question_title_et);
                break;
        }
    }

    /**
     * Copies each extra only when it is non-empty, so missing keys keep their defaults: "" for
     * sortId, id and name, and null for harvestId. A non-empty ExpertStr makes initAt pre-insert a
     * mention.
     */
    private void getDataFromBundle() {
        if (!TextUtils.isEmpty(bundle.getString("SortId"))) {
            sortId = bundle.getString("SortId");
        }
        if (!TextUtils.isEmpty(bundle.getString("Id"))) {
            id = bundle.getString("Id");
        }
        if (!TextUtils.isEmpty(bundle.getString("ExpertStr"))) {
            name = bundle.getString("ExpertStr");
        }
        if (!TextUtils.isEmpty(bundle.getString("harvestId"))) {
            harvestId = bundle.getString("harvestId");
        }
    }

    private void assignViews() {
        help3_public_question_ll = (LinearLayout) findViewById(R.id.help3_public_question_ll);
        help3_public_question_content_et = (HelpSelectEditText) findViewById(R.id.help3_public_question_content_et);
        help3_public_question_title_et = (HelpSelectEditText) findViewById(R.id.help3_public_question_title_et);
        help3_public_question_location_ll = (LinearLayout) findViewById(R.id.help3_public_question_location_ll);
        help3_public_question_location_iv = (ImageView) findViewById(R.id.help3_public_question_location_iv);
        help3_public_question_location_loading_pbr = (ProgressBar) findViewById(R.id.help3_public_question_location_loading_pbr);
        help3_public_question_location_tv = (TextView) findViewById(R.id.help3_public_question_location_tv);
        help3_public_question_down_iv = (ImageView) findViewById(R.id.help3_public_question_down_iv);
        help3_public_question_at_iv = (ImageView) findViewById(R.id.help3_public_question_at_iv);
        help3_public_question_camera_iv = (ImageView) findViewById(R.id.help3_public_question_camera_iv);
        help3_public_question_video_iv = (ImageView) findViewById(R.id.help3_public_question_video_iv);

        help3_public_question_bottom_rl = (RelativeLayout) findViewById(R.id.help3_public_question_bottom_rl);

        gridview = (GridView) findViewById(R.id.gridview);
        help3_public_question_select_pic_ll = (LinearLayout) findViewById(R.id.help3_public_question_select_pic_ll);
        help3_public_question_select_video_ll = (LinearLayout) findViewById(R.id.help3_public_question_select_video_ll);
    }

    /**
     * The content field takes focus here so the delayed keyboard request opens on it. The adapter
     * is created before any attachment exists, and getCount then returns the single "add" cell.
     */
    private void initViews() {
        help3_public_question_content_et.setFocusable(true);
        help3_public_question_content_et.setFocusableInTouchMode(true);
        help3_public_question_content_et.requestFocus();


        picWidth = (Variable.WIDTH - Util.dip2px(50)) / 4;
        uploadUtil = new UploadActionUtil(mContext);

        gridViewAdapter = new GridViewAdapter();
        gridview.setAdapter(gridViewAdapter);
        button_color = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#e67861");
    }

    private void initAt() {
        try {
            if (Util.isEmpty(name)) {
                isAt = true;
                return;
            } else {
                isAt = false;
            }
            name = "@" + name + " ";
            help3_public_question_content_et.getEditableText().insert(currentCursor, name);
            content = help3_public_question_content_et.getText().toString();

            int start = currentCursor;
            int end = currentCursor - 1 + name.length();
            if (start < 0) start = 0;
            if (start > content.length() - 1)
                start = content.length() - 1;
            if (end < 0) end = 0;
            if (end > content.length())
                end = content.length();
            SpannableString style = new SpannableString(content);
            style.setSpan(new ForegroundColorSpan(button_color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            help3_public_question_content_et.setText(style);
            help3_public_question_content_et.setSelection(currentCursor + name.length());
            help3_public_question_content_et.requestFocus();
            oldStr = content;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After every layout pass, the height of the root view not covered by the visible frame is
     * taken as the keyboard height. For example, a root of 1920 with a visible bottom of 1100
     * gives 820. Only values over 150 px are accepted, so small insets such as a navigation bar
     * leave the last height in place. The bottom panel is resized to that height so that the
     * attachment panel fills the same space when the keyboard hides. The listener is never
     * removed.
     */
    private void initViewHeight() {
        help3_public_question_ll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                help3_public_question_ll.getWindowVisibleDisplayFrame(r);
                int rootInvisibleHeight = help3_public_question_ll.getRootView().getHeight() - r.bottom;
                if (rootInvisibleHeight > 150) {
                    ModHelpStyle3EditActivity.this.rootInvisibleHeight = rootInvisibleHeight;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) help3_public_question_bottom_rl.getLayoutParams();
                    if(params==null) {
                        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    params.height = rootInvisibleHeight;
                    help3_public_question_bottom_rl.setLayoutParams(params);

                    showSelectLayout();
                }
            }
        });
    }

    /**
     * Asks the input method to show the keyboard for the content field and then toggles it with
     * SHOW_FORCED.
     */
    private void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(help3_public_question_content_et, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(0,InputMethodManager.SHOW_FORCED);
    }

    /**
     * Wires every control; the watcher and selection listener together maintain the single
     * @-mention.
     */
    private void setListener() {
        help3_public_question_location_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGetLocation();
            }
        });

        // Hiding the keyboard reveals the attachment panel that initViewHeight sized to the
        // keyboard's height.
        help3_public_question_down_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideSoftInput(help3_public_question_content_et);
                Util.hideSoftInput(help3_public_question_title_et);
            }
        });

        // When no expert is chosen, an "@" is inserted at the cursor; the text watcher then sees
        // the extra "@" and opens the search screen. When an expert is already present, only the
        // help_at toast is shown.
        help3_public_question_at_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    help3_public_question_content_et.requestFocus();
                    if(isAt){
                        currentCursor=help3_public_question_content_et.getSelectionStart();
                        help3_public_question_content_et.getEditableText().insert(currentCursor, "@");
                    }else{
                        showToast(Util.getString(R.string.help_at),0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Switches the panel to pictures, doing nothing when pictures are already shown. The video
        // lists are kept, so switching back shows them again.
        help3_public_question_camera_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideSoftInput(help3_public_question_content_et);
                Util.hideSoftInput(help3_public_question_title_et);
                if(isUploading){
                    showToast(Util.getString(R.string.help_uploading),0);
                    return;
                }
                if(currentVideoType==PIC_TYPE) return;
                currentVideoType = PIC_TYPE;
                showSelectLayout();
            }
        });

        // Same as the camera button, but switches the panel to video thumbnails.
        help3_public_question_video_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideSoftInput(help3_public_question_content_et);
                Util.hideSoftInput(help3_public_question_title_et);
                if(isUploading){
                    showToast(Util.getString(R.string.help_uploading),0);
                    return;
                }
                if(currentVideoType==VIDEO_TYPE) return;
                currentVideoType = VIDEO_TYPE;
                showSelectLayout();
            }
        });

        help3_public_question_select_pic_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadImg();
            }
        });

        help3_public_question_select_video_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVideo();
            }
        });

        help3_public_question_content_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Keeps the mention consistent after each edit.
            @Override
            public void afterTextChanged(Editable es) {
                try {
                    int start;
                    int end;
                    String str = es.toString();
                    // Shorter text means a deletion. If the cursor now lies inside the old
                    // mention, the whole mention is removed and the expert is cleared. For
                    // example, with oldStr "@Li hello" and name "@Li " at 0 to 4, a backspace on
                    // the space leaves the cursor at 3, and the text becomes "hello" with the
                    // cursor at 0. oldStr is set before setText, so the nested callback sees equal
                    // lengths and the same "@" count and does nothing.
                    if (str.length() < oldStr.length()) {
                        if (Util.isEmpty(name)) {
                            isAt = true;
                            oldStr = str;
                            return;
                        }
                        start = oldStr.indexOf(name);
                        if (start != -1) {
                            end = start + name.length();
                            if (start < 0) start = 0;
                            if (end < 0) end = 0;
                            if (end > oldStr.length()) end = oldStr.length();
                            int cur = help3_public_question_content_et.getSelectionStart();
                            // Deleting inside the selected expert's name removes the whole mention
                            if (cur >= start && cur < end) {
                                String s = oldStr.substring(0, start) + oldStr.substring(end, oldStr.length());
                                name = "";
                                sortId = "";
                                id = "";
                                isAt = true;
                                oldStr = s;
                                help3_public_question_content_et.setText(s);
                                help3_public_question_content_et.setSelection(start);
                            }
                        }
                    } else {
                        // Splitting with limit -1 keeps trailing empty pieces, so the piece count
                        // is the number of "@" plus one: "ab" gives 1 and "ab@" gives 2. A higher
                        // count than before means an "@" was added, and the cursor just after it
                        // is stored for the inserted name.
                        if(isAt) {
                            String[] tag = str.split("\\@", -1);
                            String[] oldTag = oldStr.split("\\@", -1);
                            if (tag.length > oldTag.length) {
                                currentCursor = help3_public_question_content_et.getSelectionStart();
                                Go2Util.startDetailActivityForResult(mContext, sign, "ModHelpStyle3Search", null, null, SEARCH_REQUEST);
                                Util.hideSoftInput(help3_public_question_content_et);
                                Util.hideSoftInput(help3_public_question_title_et);
                            }
                        }
                    }
                    oldStr = str;
                    // Once no "@" remains, a new mention is allowed again.
                    if (!es.toString().contains("@")) {
                        isAt = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // When the selection end falls strictly inside the mention, it is moved to the mention's
        // end. For "@Li " at 0 to 4, tapping at 2 puts the cursor at 4. The move is posted so that
        // it runs after the current selection change completes. Exceptions are swallowed so a
        // cursor move never crashes the screen.
        help3_public_question_content_et.setEditTextSelectChange(new HelpSelectEditText.EditTextSelectChange() {
            @Override
            public void change(int selStart, final int selEnd) {
                try {
                    String str = help3_public_question_content_et.getText().toString();
                    int start = str.indexOf(name);
                    if (start != -1) {
                        int end = start + name.length();
                        if (start < 0) start = 0;
                        if (end < 0) end = 0;
                        if (end > str.length()) end = str.length();
                        // Keep the cursor from landing inside the expert's name
                        if (selEnd > start && selEnd < end) {
                            final int finalEnd = end;
                            Util.getHandler(mContext).post(new Runnable() {
                                @Override
                                public void run() {
                                    help3_public_question_content_et.setSelection(finalEnd);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Without a connection, only a toast is shown. Otherwise a spinner replaces the location text
     * until the lookup reports back. On failure, the global city name is shown. On success, the
     * coordinates and address are read from the global Variable fields, not from the bdLocation
     * argument. The address and the "on" icon appear only when that address is non-empty.
     */
    private void onGetLocation() {
        if (!Util.isConnected()) {
            showToast(Util.getString(R.string.no_connection), 0);
            return;
        }

        if (View.GONE == help3_public_question_location_loading_pbr.getVisibility()) {
            help3_public_question_location_loading_pbr.setVisibility(View.VISIBLE);
        }

        if (help3_public_question_location_tv.getVisibility() == View.VISIBLE) {
            help3_public_question_location_tv.setVisibility(View.GONE);
        }

        LocationUtil.getLocation(mContext, new CurrentLocationListener() {
            @Override
            public void onReceiveLocationFail() {
                help3_public_question_location_loading_pbr.setVisibility(View.GONE);
                help3_public_question_location_tv.setVisibility(View.VISIBLE);
                help3_public_question_location_tv.setText(Variable.CITY_NAME);
            }

            @Override
            public void onReceiveLocationSuccess(BDLocation bdLocation) {
                help3_public_question_location_loading_pbr.setVisibility(View.GONE);
                help3_public_question_location_tv.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(Variable.LAT) && !TextUtils.isEmpty(Variable.LNG)) {
                    longitude = Variable.LNG;
                    latitude = Variable.LAT;

                    if (!TextUtils.isEmpty(Variable.LOCATION_ADDRESS)) {
                        help3_public_question_location_tv.setText(Variable.LOCATION_ADDRESS);
                        ThemeUtil.setImageResource(mContext, help3_public_question_location_iv, R.drawable.share_icon_location_on_2x);
                    }
                } else {
                    latitude = "0.0";
                    longitude = "0.0";
                }

            }
        });
    }

    /**
     * Refused while uploading. Once camera and audio permission is granted under request code
     * 0x12, UploadActionUtil supplies the intent and request code, and the result comes back
     * through the picker branch of onActivityResult. A denial does nothing.
     */
    private void loadVideo() {
        if (isUploading) {
            showToast(Util.getString(R.string.help_uploading), 0);
            return;
        }

        requestPermission(0x12, PermissionUtil.getCameraAudioPermission(), new PermissionUtil.IPermissionCallBack() {
            @Override
            public void permissionsGranted() {
                uploadUtil.onUploadVideoAction(new UploadActionUtil.OnUploadActionListener() {
                    @Override
                    public void onUploadAction(String nowPhotoName, Intent intent, int requestCode, Boolean needCrop) {
                        startActivityForResult(intent, requestCode);
                    }
                });
            }

            @Override
            public void permissionsDenied() {

            }
        });
    }

    /**
     * The picture counterpart of loadVideo, using camera permission under request code 0x0. The
     * false argument is passed through to onUploadImageAction unchanged.
     */
    private void loadImg() {
        if (isUploading) {
            showToast(Util.getString(R.string.help_uploading), 0);
            return;
        }

        requestPermission(0x0, PermissionUtil.getCameraPermission(), new PermissionUtil.IPermissionCallBack() {
            @Override
            public void permissionsGranted() {
                uploadUtil.onUploadImageAction(new UploadActionUtil.OnUploadActionListener() {

                    @Override
                    public void onUploadAction(String nowPhotoName, Intent intent, int requestCode, Boolean needCrop) {
                        startActivityForResult(intent, requestCode);
                    }
                }, false);
            }

            @Override
            public void permissionsDenied() {

            }
        });
    }

    /**
     * Empty or null input is rejected before the format check in CheckUtil.checkPHONE.
     */
    private boolean isMobileNO(String mobileNums) {
        if (TextUtils.isEmpty(mobileNums))
            return false;

        return CheckUtil.checkPHONE(mobileNums);
    }

    /**
     * Asks for a contact number. A valid number is stored under "mobile" and starts sending. An
     * invalid one only shows a toast and keeps the dialog's input for another try. The field is
     * pre-filled from the logged-in user's mobile if set, otherwise from the previously stored
     * one.
     */
    private void showDialog() {
        MMAlert.showInputDialog(mContext, Util.getString(R.string.help_leave_contact), 0, new MMAlert.OnDialogClick() {
            @Override
            public void onOkListener(String s) {
                tel = s;
                if (isMobileNO(tel)) {
                    mSharedPreferenceService.put("mobile", tel);
                    sendData();
                    isUploading = true;
                } else {
                    showToast(R.string.help_correct, 100);
                }
            }

            @Override
            public void onCancelListener(EditText editText) {
            }

            @Override
            public void onClickPreListener(EditText editText) {
                String preMobile = mSharedPreferenceService.get("mobile", "");
                if (!TextUtils.isEmpty(Variable.SETTING_USER_MOBILE)) {
                    editText.setText(Variable.SETTING_USER_MOBILE);
                    editText.setSelection(Variable.SETTING_USER_MOBILE.length());
                } else if (!TextUtils.isEmpty(preMobile)) {
                    editText.setText(preMobile);
                    editText.setSelection(preMobile.length());
                }
            }
        });
    }

    /**
     * Checks, in order, that no upload is running, that the title and body are non-empty, and that
     * a connection exists. Each failure shows its own toast and leaves isUploading false, and only
     * when all checks pass is sendData called.
     */
    private void onSubmitAction() {
        if(isUploading){
            showToast(Util.getString(R.string.help_uploading), 0);
            return;
        }
        title = help3_public_question_title_et.getText().toString();
        content = help3_public_question_content_et.getText().toString();
        if (Util.isEmpty(title)) {
            showToast(Util.getString(R.string.help_no_title), 0);
            isUploading = false;
            return;
        }

        if (Util.isEmpty(content)) {
            showToast(Util.getString(R.string.help_write_sth), 0);
            isUploading = false;
            return;
        }

        if (!Util.isConnected()) {
            showToast(Util.getString(R.string.no_connection), 100);
            isUploading = false;
            return;
        }
        sendData();
    }

    /**
     * isUploading is set first, so each early return below must clear it again. An expert id or a
     * harvest id is required, and the missing one is sent as "0"; for example, id "12" and no
     * harvestId give forum_id "12" and fuse_id "0". The text is posted to seekhelp_create. An
     * invalid response or a network error posts message 0x1, and a valid one passes the parsed
     * post id on to sendFile.
     */
    private void sendData() {
        isUploading = true;
        currentCount = 0;

        if(TextUtils.isEmpty(id)&&TextUtils.isEmpty(harvestId)){
            showToast("请选择专家",0);
            isUploading = false;
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("title", help3_public_question_title_et.getText().toString());
        params.put("content", help3_public_question_content_et.getText().toString());
        params.put("forum_id",TextUtils.isEmpty(id)?"0":id);
        params.put("fuse_id",TextUtils.isEmpty(harvestId)?"0":harvestId);
        params.put("gps_longitude", longitude);
        params.put("gps_latitude", latitude);
        params.put("address", Variable.LOCATION_ADDRESS);

        String url = ConfigureUtils.getUrl(api_data, "seekhelp_create");
        mDataRequestUtil.post(url, new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String result) {
                        if (!ValidateHelper.isHogeValidData(mContext, result, false)) {
                            handler.sendEmptyMessage(0X1);
                        } else {
                            String post_id = HelpUtil.parsePostId(result);
                            sendFile(post_id);
                        }
                    }
                },
                new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String errorInfo) {
                        handler.sendEmptyMessage(0X1);
                    }
                }, params);
    }

    /**
     * The second phase attaches the files to the post created by sendData. The map holds at most
     * one video and one cover, at index 0. Photos are keyed by their index in Bimp.drr, so empty
     * paths leave gaps: [a, "", c] gives photos[0] and photos[2]. The request is sent even when no
     * file was chosen, and the post id defaults to "0".
     */
    private void sendFile(String post_id) {
        HashMap<String, Object> fileUpLoadParams = new HashMap<>();
        if (!TextUtils.isEmpty(videoUrl)) {
            fileUpLoadParams.put("videofiles[0]", new File(videoUrl));
        }

        if (!ListUtils.isEmpty(videoCoverList)) {
            fileUpLoadParams.put("videoimages[0]", new File(videoCoverList.get(0)));
        }

        for (int i = 0; i < Bimp.drr.size(); i++) {
            String path = Bimp.drr.get(i);
            if (!TextUtils.isEmpty(path))
                fileUpLoadParams.put("photos[" + i + "]", new File(path));
        }

        String uploadUrl = ConfigureUtils.getUrl(api_data, "seekhelp_update_file");
        uploadUrl += "&post_id=" + (TextUtils.isEmpty(post_id) ? "0" : post_id);


        mDataRequestUtil.postWithProgress(uploadUrl, new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String result) {
                        // A response containing both ErrorCode and ErrorText is read as a server
                        // error. The ErrorText value is preferred, with ErrorCode as the fallback,
                        // and is sent with code 0x3. Unparsable JSON becomes a plain failure
                        // (0x1), and any other response counts as success (0x0).
                        if (!Util.isEmpty(result) && result.contains("ErrorCode") && result.contains("ErrorText")) {
                            try {
                                JSONObject object = new JSONObject(result);
                                String errorCode = JsonUtil.parseJsonBykey(object, "ErrorText");
                                String errorText = TextUtils.isEmpty(errorCode) ? JsonUtil.parseJsonBykey(object, "ErrorCode") : errorCode;

                                Message msg = new Message();
                                msg.obj = errorText;
                                msg.what = 0x3;
                                handler.sendMessage(msg);
                            } catch (JSONException e) {
                                handler.sendEmptyMessage(0X1);
                            }
                        } else {
                            handler.sendEmptyMessage(0X0);
                        }
                    }
                }, new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String errorInfo) {
                        handler.sendEmptyMessage(0X1);
                    }
                }, new HGLNet.ProgressResponseListener() {
                    // Progress goes through the Handler as message 0x2 with the percentage in
                    // arg1, so the action bar is updated on the main thread.
                    @Override
                    public void progressResponse(int progress) {
                        Message message = new Message();
                        message.what = 0x2;
                        message.arg1 = progress;
                        handler.sendMessage(message);
                    }
                },
                fileUpLoadParams);
    }

    /**
     * After confirmation, the item at position is removed from the list of the kind currently
     * shown. Removing a video also clears videoUrl, because only one video path is kept. The cover
     * is removed only if one exists at that index, since saving a cover can fail and leave
     * videoCoverList shorter than videoList.
     */
    private void confirmDelete(final int position) {
        MMAlert.showAlert(mContext, null, Util.getString(R.string.help_whether_delete_enclosure),
                Util.getString(R.string.help_delete_enclosure),
                null,
                null, new MMAlert.OnDialogClick() {
                    @Override
                    public void onOkListener(String s) {
                        if (currentVideoType == PIC_TYPE) {
                            Bimp.drr.remove(position);
                            showSelectLayout();
                        } else if (currentVideoType == VIDEO_TYPE) {
                            videoUrl = "";
                            videoList.remove(position);
                            if (position < videoCoverList.size()) {
                                videoCoverList.remove(position);
                            }
                            showSelectLayout();
                        }
                    }

                    @Override
                    public void onCancelListener(EditText editText) {
                    }

                    @Override
                    public void onClickPreListener(EditText editText) {
                    }

                }, true);
    }

    /**
     * For the current kind, the grid is shown when there are items and the pick prompt is shown
     * when there are none; the other kind's prompt is always hidden. The adapter is refreshed in
     * every case, since getCount depends on currentVideoType.
     */
    private void showSelectLayout() {
        if (currentVideoType == PIC_TYPE) {
            if (Bimp.drr.size() > 0) {
                help3_public_question_select_pic_ll.setVisibility(View.GONE);
                gridview.setVisibility(View.VISIBLE);
            } else {
                help3_public_question_select_pic_ll.setVisibility(View.VISIBLE);
                gridview.setVisibility(View.GONE);
            }
            help3_public_question_select_video_ll.setVisibility(View.GONE);
        } else if (currentVideoType == VIDEO_TYPE) {
            help3_public_question_select_pic_ll.setVisibility(View.GONE);
            if (videoList.size() > 0) {
                help3_public_question_select_video_ll.setVisibility(View.GONE);
                gridview.setVisibility(View.VISIBLE);
            } else {
                help3_public_question_select_video_ll.setVisibility(View.VISIBLE);
                gridview.setVisibility(View.GONE);
            }
        }
        gridViewAdapter.update();
    }

    /**
     * Created during the activity's construction with the default constructor, so it uses the main
     * thread's looper, and the network callbacks reach the views through it. Codes: 0x0 is
     * success, 0x1 is a generic failure, 0x2 is progress, and 0x3 is a server error whose text is
     * in obj. Each terminal code resets currentCount and isUploading and hides the progress bar.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // On success, the static picture list is cleared and the "answer_success" event is
                // posted under this module's sign before the screen closes.
                case 0X0:
                    currentCount = 0;
                    showToast(R.string.help_upload_success, 102);
                    actionBar.hideProgress();
                    clearCurrentPics();
                    isUploading = false;
                    EventUtil.getInstance().post(sign,"answer_success","success");
                    finish();
                    break;
                case 0X1:
                    currentCount = 0;
                    showToast(R.string.help_upload_fail, 101);
                    actionBar.hideProgress(false);
                    isUploading = false;
                    break;
                case 0X2:
                    // A value is applied only when it is exactly 5 above the last one shown. With
                    // currentCount 10, progress 15 is shown, while 14 or 20 leaves the bar at 10.
                    if (msg.arg1 == currentCount + 5) {
                        currentCount = msg.arg1;
                        actionBar.setProgress(currentCount);
                    }
                    break;
                case 0X3:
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
     * The picture list is static, so it is emptied here to stop the next editor from starting with
     * these paths.
     */
    @Override
    protected void onDestroy() {
        clearCurrentPics();
        super.onDestroy();
    }

    /**
     * Back clears the pictures and leaves the screen. The method returns true for every key, so
     * all key presses that reach the activity are reported as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clearCurrentPics();
            goBackFI_SR();
        }
        return true;
    }

    /**
     * Empties the shared picture container and hides the keyboard for both fields; it is called on
     * each exit path.
     */
    public void clearCurrentPics() {
        Bimp.clearContainer();
        Util.hideSoftInput(help3_public_question_content_et);
        Util.hideSoftInput(help3_public_question_title_et);
    }

    /**
     * Only RESULT_OK results are handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            // The "@" was typed before the search screen opened, so currentCursor sits just after
            // it. Only "name " is inserted, and the span starts one character earlier to include
            // the "@". For example, "hi @" with currentCursor 4 becomes "hi @Li "; name is now
            // "@Li ", the span is 3 to 6 ("@Li"), and the cursor goes to 7.
            if (requestCode == SEARCH_REQUEST) {
                try {
                    sortId = data.getStringExtra("SortId") == null ? "" : data.getStringExtra("SortId").toString();
                    id = data.getStringExtra("Id") == null ? "" : data.getStringExtra("Id").toString();
                    name = data.getStringExtra("ExpertStr") + " ";
                    if (Util.isEmpty(name)) {
                        isAt = true;
                        return;
                    } else {
                        isAt = false;
                    }
                    help3_public_question_content_et.getEditableText().insert(currentCursor, name);
                    name = "@" + name;
                    content = help3_public_question_content_et.getText().toString();

                    int start = currentCursor - 1;
                    int end = currentCursor - 2 + name.length();
                    if (start < 0) start = 0;
                    if (start > content.length() - 1)
                        start = content.length() - 1;
                    if (end < 0) end = 0;
                    if (end > content.length())
                        end = content.length();
                    SpannableString style = new SpannableString(content);
                    style.setSpan(new ForegroundColorSpan(button_color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    help3_public_question_content_et.setText(style);
                    help3_public_question_content_et.setSelection(currentCursor - 1 + name.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Picker results are handled here. A picture is added only when no crop is
                // pending, and the grid switches to pictures. A video replaces videoUrl, and its
                // thumbnail is shown and saved as a timestamped JPEG under FILE_PATH for upload as
                // the cover. If saving fails, the error is logged and no cover is recorded.
                // Recording results are ignored.
                uploadUtil.onUploadResult(requestCode, resultCode, data, new UploadActionUtil.OnSaveResultListener() {
                    @Override
                    public void onSaveImageResult(String photoName, Bitmap bmp, Boolean needCrop) {
                        if (!needCrop) {
                            Bimp.drr.add(photoName);
                            currentVideoType = PIC_TYPE;
                            showSelectLayout();
                        }
                    }

                    @Override
                    public void onSaveVideoResult(String videoPath, Bitmap preBitmap, Boolean needCrop) {
                        videoUrl = videoPath;
                        if (preBitmap != null) {
                            videoList.add(preBitmap);

                            String fileName = System.currentTimeMillis() + ".jpg";
                            try {
                                FileHelper.savBitmap(preBitmap, fileName, Variable.FILE_PATH);
                                videoCoverList.add(Variable.FILE_PATH + fileName);
                            } catch (IOException e) {
                                LogUtil.w(TAG,"exception occurred when saveBitmap");
                            }
                        }
                        currentVideoType = VIDEO_TYPE;
                        showSelectLayout();
                    }

                    @Override
                    public void onSaveRecordResult(String recordPath, Bitmap preBitmap) {

                    }
                });
            }
        }
    }


    /**
     * Feeds the attachment grid from Bimp.drr or videoList, depending on currentVideoType.
     */
    private class GridViewAdapter extends BaseAdapter {
        private int max_image = Bimp.MAX_IMAGE;

        /**
         * Posts notifyDataSetChanged to the handler from Util.getHandler instead of calling it
         * directly.
         */
        public void update() {
            Util.getHandler(mContext).post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * In picture mode there is one extra "add" cell unless that would exceed max_image. With a
         * maximum of 9, 0 pictures give 1 cell, 3 give 4, and 9 give 9 with no add cell. Video
         * mode shows only thumbnails, with no add cell.
         */
        public int getCount() {
            int count;
            switch (currentVideoType) {
                case PIC_TYPE:
                    if (Bimp.drr.size() == 0) {
                        count = 1;
                    } else {
                        count = Bimp.drr.size() + 1;
                    }
                    if (count > max_image) {
                        count = Bimp.drr.size();
                    }
                    break;
                case VIDEO_TYPE:
                    count = videoList.size();
                    break;
                default:
                    count = 0;
                    break;
            }
            return count;
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * Cells are reused through a ViewHolder and resized to square picWidth cells on every
         * bind. In picture mode, positions below the picture count show the image and its delete
         * button; the position after them is the "add" cell. imageSize is captured at bind time,
         * so a click on a picture cell does nothing, while a click on the add cell opens the
         * picker if fewer than max_image pictures exist.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.help3_edit_pic_list_item, parent, false);
                holder = new ViewHolder();
                holder.help3_public_question_pic_iv = (ImageView) convertView.findViewById(R.id.help3_public_question_pic_iv);
                holder.help3_public_question_pic_del_iv = (ImageView) convertView.findViewById(R.id.help3_public_question_pic_del_iv);
                holder.help3_public_question_play_iv = (ImageView) convertView.findViewById(R.id.help3_public_question_play_iv);
                holder.help3_public_question_pic_rl = (RelativeLayout) convertView.findViewById(R.id.help3_public_question_pic_rl);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (holder.help3_public_question_pic_iv.getLayoutParams() != null) {
                holder.help3_public_question_pic_iv.getLayoutParams().width = picWidth;
                holder.help3_public_question_pic_iv.getLayoutParams().height = picWidth;
            }

            if (holder.help3_public_question_pic_rl.getLayoutParams() != null) {
                holder.help3_public_question_pic_rl.getLayoutParams().width = picWidth;
                holder.help3_public_question_pic_rl.getLayoutParams().height = picWidth;
            }

            switch (currentVideoType) {
                case PIC_TYPE:
                    holder.help3_public_question_play_iv.setVisibility(View.GONE);

                    final int imageSize = Bimp.drr.size();
                    if (Bimp.drr != null && position < imageSize) {
                        final String path = Bimp.drr.get(position);
                        Util.setVisibility(holder.help3_public_question_pic_del_iv, View.VISIBLE);
                        ImageLoaderUtil.loadingImg(mContext, new File(path), holder.help3_public_question_pic_iv, ImageLoaderUtil.loading_50);
                    } else {
                        Util.setVisibility(holder.help3_public_question_pic_del_iv, View.GONE);
                        ThemeUtil.setImageResource(holder.help3_public_question_pic_iv, R.drawable.help3_add_img);
                    }

                    holder.help3_public_question_pic_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (position < imageSize) {
                                return;
                            }

                            if (Bimp.drr.size() < max_image) {
                                loadImg();
                            }
                        }
                    });
                    break;
                case VIDEO_TYPE:
                    holder.help3_public_question_play_iv.setVisibility(View.VISIBLE);

                    holder.help3_public_question_pic_iv.setImageBitmap(videoList.get(position));
                    break;
                default:
                    break;
            }

            // Set on every cell, including the add cell, where the button is hidden. It is refused
            // while an upload runs.
            holder.help3_public_question_pic_del_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isUploading){
                        showToast(Util.getString(R.string.help_uploading),0);
                        return;
                    }
                    confirmDelete(position);
                }
            });

            return convertView;
        }

        /**
         * Caches the cell's child views so that reused rows skip findViewById.
         */
        public class ViewHolder {
            private ImageView help3_public_question_pic_del_iv;
            private ImageView help3_public_question_pic_iv;
            private RelativeLayout help3_public_question_pic_rl;
            private ImageView help3_public_question_play_iv;
        }
    }
}
