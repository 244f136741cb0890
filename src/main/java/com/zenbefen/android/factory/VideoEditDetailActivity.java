/*
 * Shows one video entry for team editing. onCreate reads the serialized VideoEditBean_v4 and the
 * IsUpdate flag from the bundle, picks the id/rid pair, and requests the detail from the server.
 * getContentInfo parses the returned JSON into a fresh bean. setNetData then fills in the title,
 * state, edit time, cover image and the parallel column id/name lists. Column changes arrive as an
 * ACTION_SETTING_VIDEOS event and are sent back with an update request. The edit menu hands the
 * bean and column lists to VideoEditCreate, and delete goes through menu_delete, whose
 * onDeleteState callback posts a refresh event and closes the page.
 */
package com.zenbefen.android.factory;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.base.activity.BaseFindModuleDetailActivity;
import com.zenbefen.android.factory.bean.SelectTagBean;
import com.zenbefen.android.factory.bean.VideoEditBean_v4;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.constants.VideoEditConstants;
import com.zenbefen.android.factory.listeners.DialogOnClickListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.TeamEditNetWorkManager;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.DialogUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoEditDetailActivity extends BaseFindModuleDetailActivity<VideoEditBean_v4> {
    /*创建专栏*/
    public static final int column = 2;

    private RelativeLayout content_rl;//内容区
    private TextView detail_title;//标题
    private TextView detail_state_tip;//状态描述
    private TextView detail_state;//状态
    private TextView detail_last_time;//上次编辑时间
    private RelativeLayout detail_video_rl;//视频显示
    private ImageView detail_video_iv;//视频图片
    private ImageView column_iv;//是否创建专栏
    /**
     * Set true in onCreate only when mIsDraft is true. It makes the back button ask save-or-delete
     * before closing.
     */
    boolean mIsCreate;//是否是创建状态
    /**
     * Defaults to true, so when no bean arrives in the extras the page starts in create (draft)
     * mode.
     */
    boolean mIsDraft = true ;//是否是草稿
    private boolean mIsUpdate = false;//是否是编辑传来的标志

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_detail);
        // The formatted current time is shown as the last edit time in draft mode. If a detail
        // response arrives later, setNetData replaces it with the server's update_time.
        currentTime = System.currentTimeMillis();
        currentTimeToformmater = DataConvertUtil.timestampToString(currentTime, "yyyy-MM-dd HH:mm");
        //接收详情传过来的bean
        moduleBean = (VideoEditBean_v4) bundle.getSerializable("extra");
        mIsUpdate = bundle.getBoolean("IsUpdate");
        Log.i("TAG", "传过来的CBEAN" + moduleBean);
        initBaseViews();
        initView();
        if (moduleBean != null) {
            /** id 待审核 id 编辑时使用rid  加载内容需要id*/
            if (mIsUpdate) {
                id = moduleBean.getId();
                rid = moduleBean.getRid();
            } else {
                rid = moduleBean.getId();
                id = moduleBean.getContent_fromid();
            }
            /** 是否草稿状态 */
            mIsDraft = moduleBean.isDraft();
            indexpic_arr = indexpcToString(moduleBean.getIndexpic_arr());
            /** 进入详情页获取内容接口 */
            getContent();
        }
        /** 以下是根据不同状态将视图设置对应状态  加载内容 */
        if (!mIsDraft) {//非草稿状态
            mIsCreate = false;
        } else {//草稿状态
            mIsCreate = true;
            // With no bean from the extras, an empty one is created so that later readers of
            // moduleBean, such as the edit menu, still have a bean to pass.
            if (moduleBean == null) {
                moduleBean = new VideoEditBean_v4();
            }
            detail_last_time.setText(currentTimeToformmater);
            // Draft pages hide the state tip and state label. setNetData makes them visible again
            // once detail data is filled in.
            Util.setVisibility(detail_state_tip, View.GONE);
            Util.setVisibility(detail_state, View.GONE);
        }
        setViewOnLickListeners();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getString(R.string.video_detail_title));

        ImageView v = new ImageView(mContext);
        // 50dp square icon with 15dp horizontal padding. It is added to the action bar already
        // hidden (GONE).
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(Util.dip2px(50), Util.dip2px(50));
        v.setPadding(Util.dip2px(15), Util.dip2px(0), Util.dip2px(15), Util.dip2px(0));
        v.setLayoutParams(params);
        ThemeUtil.setImageResource(v, R.drawable.video_create_column);
        v.setVisibility(View.GONE);
        actionBar.addMenu(column, v, false);
    }

    /**
     * 设置事件监听
     */
    protected void setViewOnLickListeners() {
        /** 视频部分 */
        detail_video_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });

    }

    public void initView() {
        content_rl = (RelativeLayout) findViewById(R.id.content_rl);
        // Attaches the base class's floatMenu inside the content area, which initBaseViews has
        // prepared before this call.
        content_rl.addView(floatMenu);
        detail_title = (TextView) findViewById(R.id.detail_title);
        detail_state_tip = (TextView) findViewById(R.id.detail_state_tip);//状态描述
        detail_state = (TextView) findViewById(R.id.detail_state);//状态描述
        detail_last_time = (TextView) findViewById(R.id.detail_last_time);//上次编辑时间
        detail_video_rl = (RelativeLayout) findViewById(R.id.detail_video_rl);//视频
        detail_video_iv = (ImageView) findViewById(R.id.detail_video_iv);//视频预览图片
        column_iv = (ImageView) findViewById(R.id.column_iv);//是否添加到专栏
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) detail_video_iv.getLayoutParams();
        // The preview spans the full width at a 4:3 ratio; for example, width 1080 gives height
        // 810. play passes the same width and height numbers to the player.
        layoutParams.width = Variable.WIDTH;
        layoutParams.height = Variable.WIDTH * 3 / 4;
        detail_video_iv.setLayoutParams(layoutParams);
        column_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** 跳至创建专栏页面  视频Tpye*/
                doVideoDetailSetting("video");
            }
        });
    }

    /**
     * 从服务器获取内容详情
     */
    private void getContent() {
        // The URL is the "detail" entry of api_data, then "/" + id + "?rid=" + rid, run through
        // ConfigureUtils.getUrl. For example, id 12 and rid 34 end in "/12?rid=34".
        String url = ConfigureUtils.getUrl(ConfigureUtils.getMultiValue(api_data, "detail", "") + "/" + id + "?rid=" + rid);
        LogUtil.e("getContent : "+url);
        teamEditNetWorkManager.getContentDetail(url);
    }

    /**
     * 网络请求回调后填充数据
     */
    private void setNetData() {
        // getContentInfo calls this only after a non-null parse, so moduleBean is set here.
        Log.i("TAG", "CBEAN" + moduleBean.toString());
        detail_title.setText(((VideoEditBean_v4) moduleBean).getTitle());
        Util.setVisibility(detail_state_tip, View.VISIBLE);//状态描述
        Util.setVisibility(detail_state, View.VISIBLE);//状态描述
        // update_time is in seconds, and appending "000" turns it into milliseconds; for example,
        // "1500000000" becomes 1500000000000. An empty value gives "000", which is epoch 0. A null
        // or non-digit value makes parseLong throw.
        detail_last_time.setText(DataConvertUtil.timestampToString(Long.parseLong(moduleBean.getUpdate_time()+"000"), "yyyy-MM-dd HH:mm"));//上次编辑时间
        ImageLoaderUtil.loadingImg(mContext, moduleBean.getIndex_pic(), detail_video_iv, R.drawable.default_logo_50);//视频图片
        Util.setVisibility(detail_video_rl, View.VISIBLE);//视频

        showContentView(false, content_rl);
        /** 获取SetingVideoList专栏ids 和 names */
        if (((VideoEditBean_v4) moduleBean).getTag_info() != null
                && ((VideoEditBean_v4) moduleBean).getTag_info().size() > 0) {
            // Tag ids and names are appended to the two lists in the same order, so index i of
            // each list refers to one column. They are then joined with listTOString into
            // columnIds and columnNames.
            for (int i = 0; i < ((VideoEditBean_v4) moduleBean).getTag_info().size(); i++) {
                columnsIdList.add(((VideoEditBean_v4) moduleBean).getTag_info().get(i).getTag_id());
                columnsNameList.add(((VideoEditBean_v4) moduleBean).getTag_info().get(i).getTag_name());
            }
            columnIds = listTOString(columnsIdList);
            columnNames = listTOString(columnsNameList);
        }
        // columnContent and workcallStatus keep the server values so the later update request can
        // reuse them.
        columnContent = moduleBean.getComment();
        workcallStatus = moduleBean.getWorkcall_status();

        /** 视频状态 */
        TeamEditNetWorkManager.setState(mContext, detail_state_tip, detail_state, moduleBean.getStatus(),"");
    }

    @Override
    public void onMenuClick(int menuId, View v) {
        switch (menuId) {
            // Menu id BACK is handled as back. In create mode a dialog asks first. Otherwise the
            // page just closes.
            case HogeActionBar.BACK:
                if (mIsCreate) {
                    /** 判断是返回保存还是删除
                     * 0 - 保存并更新首页草稿列表
                     * 1 - 直接关闭
                     */
                    String[] items = new String[]{getString(R.string.video_detail_deft_save), getString(R.string.video_detail_deft_delete)};
                    DialogUtil.showMoreDialog(mContext, items, new DialogOnClickListener() {
                        @Override
                        public void onDialogClick(int position) {
                            switch (position) {
                                case 0:
                                    //更新草稿列表
                                    EventUtil.getInstance().postSticky(VideoEditConstants.sign, Constants.RefreshData, "");
                                    finish();
                                    break;
                                case 1:
                                    finish();
                                    break;
                            }
                        }
                    });
                } else {
                    finish();
                }
                break;
            case column:
                /** 跳至创建专栏页面  视频Tpye*/
                doVideoDetailSetting("video");
                break;
            default:
                super.onMenuClick(menuId, v);
                break;
        }
    }

    /**
     * 视频播放
     */
    private void play() {
        //优先播放本地路径，否则播放网络地址
        if (moduleBean != null && !TextUtils.isEmpty(moduleBean.getLocalPath()) && moduleBean.getLocalPath().contains("/")) {
            try {
                // The preview's on-screen position, the width and the 4:3 height go to
                // VideoFullPlay as strings, together with the cover picture and the chosen url.
                int[] location = new int[2];
                detail_video_iv.getLocationOnScreen(location);
                int left = location[0];
                int top = location[1];
                Bundle bundle = new Bundle();
                bundle.putString("left", String.valueOf(left));
                bundle.putString("top", String.valueOf(top));
                bundle.putString("width", String.valueOf(Variable.WIDTH));
                bundle.putString("height", String.valueOf(Variable.WIDTH * 3 / 4));
                bundle.putString("isvideo", "true");
                bundle.putString("pic_url", moduleBean.getIndex_pic());
                bundle.putString("url", moduleBean.getLocalPath());
                Go2Util.startDetailActivity(mContext, "", "VideoFullPlay", null, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (moduleBean != null && !TextUtils.isEmpty(moduleBean.getUrl())) {
            try {
                int[] location = new int[2];
                detail_video_iv.getLocationOnScreen(location);
                int left = location[0];
                int top = location[1];
                Bundle bundle = new Bundle();
                bundle.putString("left", String.valueOf(left));
                bundle.putString("top", String.valueOf(top));
                bundle.putString("width", String.valueOf(Variable.WIDTH));
                bundle.putString("height", String.valueOf(Variable.WIDTH * 3 / 4));
                bundle.putString("isvideo", "true");
                bundle.putString("pic_url", moduleBean.getIndex_pic());
                bundle.putString("url", moduleBean.getUrl());
                Go2Util.startDetailActivity(mContext, "", "VideoFullPlay", null, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(int id) {
        // The base class handles the click first, then this switch acts on the edit and delete
        // ids.
        super.onClick(id);
        switch (id) {
            case R.id.menu_edit:
                /** 编辑 跳转VideoEditCreate */
                Bundle bundle = new Bundle();
                bundle.putBoolean("video_details_is", true);
                // The bean and both column lists go to VideoEditCreate, so it opens with the
                // current values. This page then finishes.
                bundle.putSerializable(Constants.DATA, moduleBean);
                bundle.putStringArrayList("video_column_id", columnsIdList);
                bundle.putStringArrayList("video_column_name", columnsNameList);
                Go2Util.goTo(mContext, Go2Util.join(sign, "VideoEditCreate", null), "", "", bundle);
                /** 关闭当前Activity */
                finish();
                break;
            case R.id.menu_delete:
                delete();
                break;
        }
    }

    /**
     * 执行删除
     */
    private void delete() {
        // The delete URL is the "delete" entry of api_data. The result comes back through
        // onDeleteState.
        String url = ConfigureUtils.getUrl(api_data, "delete");
        menu_delete(moduleBean, "livmedia", "vod", url);
    }

    @Override
    public void onEventMainThread(EventBean eventbus) {//id不变，专栏更新了
        super.onEventMainThread(eventbus);
        // Only ACTION_SETTING_VIDEOS events are handled, and their object is cast to Bundle. The
        // column lists and the abstract are replaced whatever they contain, but the server update
        // is sent only when the new id list is non-empty.
        if (eventbus != null && TextUtils.equals(eventbus.action, "ACTION_SETTING_VIDEOS")) {
            Bundle bundle = (Bundle) eventbus.object;
            /** update列表到后台 */
            columnsIdList = bundle.getStringArrayList("SETTING_COLUMN_IDS");
            columnsNameList = bundle.getStringArrayList("SETTING_COLUMN_NAMES");
            columnContent = bundle.getString("SETTING_ABSTRACT");
            if (columnsIdList != null && columnsIdList.size() > 0) {
                columnIds = listTOString(columnsIdList);
                columnNames = listTOString(columnsNameList);

                /** 编辑视频专栏理由责任人等 */
                upDateTitleAndAbstract(moduleBean.getId(), moduleBean.getComment(), columnIds, columnNames, moduleBean.getWorkcall_status());
            }
        }

    }

    /** 编辑视频专栏理由责任人等 */
    private void upDateTitleAndAbstract(String id, String comment, String column_id, String column_name, String workcall_status) {
        // An empty title shown on the page stops the update with a toast, and no request is sent.
        if (TextUtils.isEmpty((detail_title).getText().toString())) {
            showToast(getString(R.string.video_enter_title));
            return;
        }
        // Built from the "update" entry + "/" + id + "?" through getUrl, followed by column_id as
        // given and by column_name and comment encoded with Uri.encode. The title goes separately
        // in the map.
        String UPDATE_TITLE_ADDSTRACT = ConfigureUtils.getUrl(ConfigureUtils.getMultiValue(api_data, "update", "") + "/" + id + "?") + "&column_id=" + column_id + "&column_name=" + Uri.encode(column_name) + "&comment=" + Uri.encode(columnContent);
        HashMap<String, Object> mCommentMap = new HashMap<String, Object>();
        mCommentMap.put("title", detail_title.getText().toString());
        teamEditNetWorkManager.onUpDateTitleAndAbstract(UPDATE_TITLE_ADDSTRACT, mCommentMap);
    }

    @Override
    public void onDeleteState(String state) {
        super.onDeleteState(state);
        /** 删除成功后更新首页视频管理数据列表
         *  通过EventBus */
        /** 更新草稿列表 */
        EventUtil.getInstance().postSticky(VideoEditConstants.sign, Constants.RefreshData, "");
        finish();
    }

    @Override
    public void getContentInfo(String json) {
        super.getContentInfo(json);
        LogUtil.e("gentContent : "+json);
        // An empty response is ignored. setNetData runs only when parsing yields a bean.
        if (!Util.isEmpty(json)) {
            moduleBean = parseVideoDetailBean(json);
            if (moduleBean != null) {
                setNetData();
            }
        }
    }

    /**
     * 解析详情数据
     */
    private VideoEditBean_v4 parseVideoDetailBean(String json) {
        // Returns null when "data" is empty or missing, or when the outer JSON is malformed. Once
        // "data" is read, a bean is returned even if tag_info is missing or bad.
        VideoEditBean_v4 videoDetailBean = null;
        try {
            JSONObject obj = new JSONObject(json);
            if(Util.isEmpty(JsonUtil.parseJsonBykey(obj, "data"))){
                return videoDetailBean;
            }
            JSONObject dbjs = obj.getJSONObject("data");
            if (dbjs == null) {
                return videoDetailBean;
            }
            videoDetailBean = new VideoEditBean_v4();
            videoDetailBean.setId(JsonUtil.parseJsonBykey(dbjs, "id"));
            videoDetailBean.setRid(JsonUtil.parseJsonBykey(dbjs, "rid"));
            videoDetailBean.setTitle(JsonUtil.parseJsonBykey(dbjs, "title"));
            videoDetailBean.setBitrate(JsonUtil.parseJsonBykey(dbjs, "bitrate"));
            videoDetailBean.setComment(JsonUtil.parseJsonBykey(dbjs, "comment"));
            videoDetailBean.setDuration(JsonUtil.parseJsonBykey(dbjs, "duration"));
            videoDetailBean.setCreate_time(JsonUtil.parseJsonBykey(dbjs, "create_time"));
            videoDetailBean.setUpdate_time(JsonUtil.parseJsonBykey(dbjs, "update_time"));
            videoDetailBean.setOutlink(JsonUtil.parseJsonBykey(dbjs, "outlink"));
            videoDetailBean.setColumn_id(JsonUtil.parseJsonBykey(dbjs, "column_id"));
            videoDetailBean.setColumn_name(JsonUtil.parseJsonBykey(dbjs, "column_name"));
            videoDetailBean.setUrl(JsonUtil.parseJsonBykey(dbjs, "url"));
            videoDetailBean.setMain_column_id(JsonUtil.parseJsonBykey(dbjs, "main_column_id"));
            videoDetailBean.setStatus(JsonUtil.parseJsonBykey(dbjs, "status"));
            videoDetailBean.setLocalPath(JsonUtil.parseJsonBykey(dbjs, "id"));
            videoDetailBean.setIndex_pic(JsonUtil.parseJsonBykey(dbjs, "index_pic"));
            // tag_info is read as a string and parsed again as a JSONArray. If it is empty, the
            // bean is returned without tags. If that array is malformed, the error is swallowed
            // and setTag_info is skipped, while every field set above is kept.
            String str = JsonUtil.parseJsonBykey(dbjs, "tag_info");
            if (Util.isEmpty(str)) {
                return videoDetailBean;
            }
            ArrayList<SelectTagBean> uploadVideoBeanArrayList = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(str);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    // Each array element must be an object with tag_id and tag_name, which become
                    // one SelectTagBean.
                    SelectTagBean Tag_info = new SelectTagBean();
                    JSONObject js = jsonArray.getJSONObject(i);
                    Tag_info.setTag_id(JsonUtil.parseJsonBykey(js, "tag_id"));
                    Tag_info.setTag_name(JsonUtil.parseJsonBykey(js, "tag_name"));
                    uploadVideoBeanArrayList.add(Tag_info);
                }
                videoDetailBean.setTag_info(uploadVideoBeanArrayList);
            } catch (JSONException e) {
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return videoDetailBean;
    }


}
