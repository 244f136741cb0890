/*
 * Shows one help-request post: a header with the asker, the question, its media and up/down vote
 * counts, followed by a paged list of replies. onCreate builds the views and calls getHeadDetail
 * to fetch the post. Both the success and the error handler of that request call the
 * three-argument onLoadMore, which fetches replies by offset and feeds the adapter. An optional
 * head reply bean is kept at the top of that list. Voting, adopting a reply and writing a reply
 * each check for a user token first and open the login flow when it is empty. Vote counts live in
 * topNum and stampNum and drive the header progress bar.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.ModHelpStyle3DetailAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.HelpListDetailBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HelpUtil;
import com.zenbefen.android.factory.util.ThirdStatisticsUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the list's RecyclerDataLoadListener, so pull refresh and pull-up paging on
 * help3_detail_rv arrive in the two-argument onLoadMore.
 */
public class ModHelpStyle3DetailActivity extends BaseSimpleActivity implements RecyclerDataLoadListener {

    /**
     * Menu id given to actionBar.addMenu and matched in onMenuClick to open the report page.
     */
    public static final int MENU_REPORT = 0;
    /**
     * Sent as the "type" field of the vote request and matched in thumbsSuccess and thumbsFail;
     * "1" marks an up vote and "0" a down vote.
     */
    public static final String THUMBS_UP_TYPE = "1";
    public static final String THUMBS_DOWN_TYPE = "0";

    private RecyclerViewLayout help3_detail_rv;
    private RelativeLayout help3_detail_footer_rl;
    private LinearLayout help3_detail_footer_layout;
    private TextView help3_detail_footer_tv;//写回复
    private ImageView help3_detail_footer_like;
    /**
     * Created in initView with module_data. setListener registers the adopt callback on it, and
     * getHeadDetail decides whether its adopt action is enabled.
     */
    private ModHelpStyle3DetailAdapter helpDetailAdapter;
    /**
     * Replaced by each parsed reply page. On a head load it is refilled with the head reply bean
     * followed by the page, and only then appended to the adapter.
     */
    private ArrayList<HelpListDetailBean> helpListDetailBeans = new ArrayList<>();
    /**
     * Starts as an empty bean, so getCloudStatiticsBean and the statistics calls have an object
     * before the detail arrives. getHeadDetail replaces it with the parsed detail.
     */
    private HelpListDetailBean helpListDetailHeaderBean = new HelpListDetailBean();//头部的问题
    /**
     * Holds zero or one bean, because getHeadDetail clears it and then adds only what
     * appendHeadReply returns. Its size is subtracted from the adapter count when the paging
     * offset is computed.
     */
    private ArrayList<HelpListDetailBean> replyHeaderBeans = new ArrayList<>();//后面回复列表顶部需要占位
    /**
     * Scratch list used only while merging a head load, so helpListDetailBeans can be cleared and
     * refilled without losing the fetched page.
     */
    private ArrayList<HelpListDetailBean> copyReplyHeaderBeans = new ArrayList<>();//拷贝回复列表

    /**
     * Display width for header images, set in initData and read by setDataToView; picHeight is
     * half of it.
     */
    private int picWidth;
    private int picHeight;


    private CircleImageView help3_detail_header_user_photo_civ;
    private TextView help3_detail_header_name_tv;//姓名
    private TextView help3_detail_header_time_tv;//时间
    private TextView help3_detail_header_attention_tv;//关注度
    private TextView help3_detail_header_message_tv;//留言数
    private TextView help3_detail_header_title_tv;//标题
    private TextView help3_detail_header_content_tv;//内容
    private RelativeLayout help3_detail_header_pic_rl;//图片
    private ImageView help3_detail_header_pic_iv;
    private TextView help3_detail_header_pic_num_tv;
    private RelativeLayout help3_detail_header_video_rl;//视频
    private ImageView help3_detail_header_video_iv;
    private TextView help3_detail_header_thumbs_up_tv;//赞数
    private ProgressBar help3_detail_header_pbr;
    private TextView help3_detail_header_thumbs_down_tv;//踩数

    /**
     * Read from the bundle with "" as the default. It is sent in every request and passed to every
     * page opened from here.
     */
    private String id;//帖子id

    /**
     * Resolved from module_data in initData and used as the span colour for the account name in
     * the header name line.
     */
    private int button_color;
    /**
     * Set only after a successful up vote and never cleared, so later taps in this activity only
     * show a toast. Nothing restores it from the server, so a new activity starts at false.
     */
    private boolean isThumbsUp = false;
    private boolean isThumbsDown = false;
    /**
     * Seeded from the post detail in setDataToView and raised by one after each successful vote.
     * Counts shown after a vote are therefore computed locally and not fetched again.
     */
    private int stampNum = 0;//踩
    private int topNum = 0;//赞
    /**
     * Joined as tab action + "_" + column action. A missing bundle key appears as the text null in
     * the joined value, because string concatenation turns a null into that word.
     */
    private String statiticsPreAction;//统计

    /**
     * True until the first reply request starts. The two-argument onLoadMore passes it on as the
     * isRefresh argument.
     */
    private boolean isFirst = true;

    /**
     * Page size sent as count. A page with fewer beans than this turns pull-up loading off.
     */
    public static final int DETAULT_COUNT = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help3_detail_layout);
        // Must run before getHeadDetail, which builds its URL from id.
        getDataFromBundle();
        // initView creates help3_detail_rv, and initHeaderView attaches its header to it, so this
        // order must hold.
        initView();
        initHeaderView();//header动态添加view的时候要先实例化，放在该方法 前面，不然会空指针
        getHeadDetail();//初始化的时候首先请求头部数据，头部数据请求回来之后再加载其他数据
        // Sets picWidth and button_color, which setDataToView reads when the detail response is
        // handled.
        initData();
        // Runs last because it registers listeners on the header views and on the adapter created
        // above.
        setListener();

    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(Util.getString(R.string.answer_detail));
        ImageView imageView = new ImageView(mContext);
        ThemeUtil.setImageResource(imageView, R.drawable.help3_report);
        // Leaves 12dp of padding on the top, right and bottom and none on the left, inside a 45dp
        // square.
        imageView.setPadding(0, SizeUtils.dp2px(12), SizeUtils.dp2px(12), SizeUtils.dp2px(12));
        imageView.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.dp2px(45), SizeUtils.dp2px(45)));
        actionBar.addMenu(MENU_REPORT, imageView, false);
    }

    @Override
    public void onMenuClick(int menuId, View view) {
        super.onMenuClick(menuId, view);
        switch (menuId) {
            case MENU_REPORT:
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                // Opens the report page with the post id; no login check is made here.
                Go2Util.goTo(mContext, Go2Util.join(sign, "CompReportStyle1", null), "", "", bundle);
                break;
        }

    }

    private void getDataFromBundle() {
        id = bundle.getString("id", "");
        statiticsPreAction = bundle.getString("Statitics_TAB_Action") + "_" + bundle.getString("Statitics_Column_Action");
    }

    private void initView() {
        help3_detail_rv = (RecyclerViewLayout) findViewById(R.id.help3_detail_rv);
        help3_detail_footer_rl = (RelativeLayout) findViewById(R.id.help3_detail_footer_rl);
        help3_detail_footer_layout = (LinearLayout) findViewById(R.id.help3_detail_footer_layout);
        help3_detail_footer_tv = (TextView) findViewById(R.id.help3_detail_footer_tv);
        help3_detail_footer_like = (ImageView) findViewById(R.id.help3_detail_footer_like);

        // The adapter gets module_data so it can read its own configuration from it.
        helpDetailAdapter = new ModHelpStyle3DetailAdapter(mContext, module_data);
        help3_detail_rv.setBackgroundColor(Color.WHITE);
        help3_detail_rv.setEmpty_tip(ResourceUtils.getString(R.string.no_data));
        help3_detail_rv.setListLoadCall(this);
        help3_detail_rv.setAdapter(helpDetailAdapter);
        // Paging stays off until a reply page returns a full DETAULT_COUNT beans.
        help3_detail_rv.setPullLoadEnable(false);
        help3_detail_rv.setItemAnimator(new DefaultItemAnimator());
        // The list shows its loading state until onLoadMore calls showData or showFailure.
        help3_detail_rv.showLoading();
    }

    private void initData() {
        help3_detail_footer_tv.setText(R.string.help_comment_footer_hint);
        ThemeUtil.setImageResource(help3_detail_footer_like, R.drawable.help3_detail_comment);
        // Example: if Variable.WIDTH is 720 and 20dp converts to 40px, images are 680 wide and
        // picHeight is 340.
        picWidth = Variable.WIDTH - Util.dip2px(20);
        picHeight = (int) (picWidth * 0.5);
        button_color = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "");
    }

    private void initHeaderView() {
        // Inflated with no parent; it is handed to help3_detail_rv below instead of being attached
        // here.
        View headerView = mLayoutInflater.inflate(R.layout.help3_detial_header, null);
        help3_detail_header_user_photo_civ = (CircleImageView) headerView.findViewById(R.id.help3_detail_header_user_photo_civ);
        help3_detail_header_name_tv = (TextView) headerView.findViewById(R.id.help3_detail_header_name_tv);
        help3_detail_header_time_tv = (TextView) headerView.findViewById(R.id.help3_detail_header_time_tv);
        help3_detail_header_attention_tv = (TextView) headerView.findViewById(R.id.help3_detail_header_attention_tv);
        help3_detail_header_message_tv = (TextView) headerView.findViewById(R.id.help3_detail_header_message_tv);
        help3_detail_header_title_tv = (TextView) headerView.findViewById(R.id.help3_detail_header_title_tv);
        help3_detail_header_content_tv = (TextView) headerView.findViewById(R.id.help3_detail_header_content_tv);
        help3_detail_header_pic_rl = (RelativeLayout) headerView.findViewById(R.id.help3_detail_header_pic_rl);
        help3_detail_header_pic_iv = (ImageView) headerView.findViewById(R.id.help3_detail_header_pic_iv);
        help3_detail_header_pic_num_tv = (TextView) headerView.findViewById(R.id.help3_detail_header_pic_num_tv);
        help3_detail_header_video_rl = (RelativeLayout) headerView.findViewById(R.id.help3_detail_header_video_rl);
        help3_detail_header_video_iv = (ImageView) headerView.findViewById(R.id.help3_detail_header_video_iv);
        help3_detail_header_thumbs_up_tv = (TextView) headerView.findViewById(R.id.help3_detail_header_thumbs_up_tv);
        help3_detail_header_pbr = (ProgressBar) headerView.findViewById(R.id.help3_detail_header_pbr);
        help3_detail_header_thumbs_down_tv = (TextView) headerView.findViewById(R.id.help3_detail_header_thumbs_down_tv);


        help3_detail_rv.setHeaderView(headerView);
    }


    /**
     * 云统计实体类
     **/
    private CloudStatisticsShareBean getCloudStatiticsBean() {
        // Returns null only when the header bean is null. The module id is fixed to "help", and
        // the title comes from whichever detail was last parsed.
        CloudStatisticsShareBean cloudBean = null;
        if (helpListDetailHeaderBean != null) {
            cloudBean = new CloudStatisticsShareBean();
            cloudBean.setTitle(helpListDetailHeaderBean.getTitle());
            cloudBean.setModule_id("help");
            cloudBean.setStatiticsPreAction(statiticsPreAction);
        }
        return cloudBean;
    }

    private void setListener() {
        /**写回复**/
        help3_detail_footer_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty token means the user is not logged in. The login listener does nothing
                // on success, so the user has to tap again after logging in.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context context) {
                        }
                    });
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    // The statistics bean is passed to the reply page along with the post id.
                    bundle.putSerializable("CloudStatisticsbean", getCloudStatiticsBean());
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ModHelpStyle3CreateComment", null), "", "", bundle);
                }
            }
        });
        /**顶**/
        help3_detail_header_thumbs_up_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context context) {
                        }
                    });
                } else {
                    // The repeat-vote check is local: it only looks at isThumbsUp for this
                    // activity.
                    if (isThumbsUp) {
                        showToast(Util.getString(R.string.help_thumbs_up));
                    } else {
                        thumbs(THUMBS_UP_TYPE);
                    }
                }
            }
        });
        /**踩**/
        help3_detail_header_thumbs_down_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context context) {
                        }
                    });
                } else {
                    if (isThumbsDown) {
                        showToast(Util.getString(R.string.help_thumbs_down));
                    } else {
                        thumbs(THUMBS_DOWN_TYPE);
                    }
                }
            }
        });
        /**采纳点击******/
        helpDetailAdapter.setAdoptListener(new ModHelpStyle3DetailAdapter.AdoptListener() {
            @Override
            public void setOnAdoptListener(final HelpListDetailBean bean) {
                // Each adopt tap from a reply row in the adapter goes straight to the request,
                // with no confirmation step.
                adopt(bean);
            }
        });
    }

    /**
     * 回复采纳方法
     **/
    private void adopt(final HelpListDetailBean bean) {
        // The post id and the reply id go into the query. On success getHeadDetail reloads the
        // header and, through it, the replies, so the adopted state shown comes from the server.
        String url = ConfigureUtils.getUrl(api_data, "seekhelp_select_answer") + "&seekhelp_id=" + id + "&comment_id=" + bean.getId();
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String Result) {
                try {
                    if (!ValidateHelper.isValidData(mActivity, Result))
                        return;
                    getHeadDetail();//刷新数据
                    showToast(Util.getString(R.string.help_adopt_success));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String Result) {
                showToast(Util.getString(R.string.help_adopt_fail));
            }
        });
    }

    /**
     * 顶踩方法
     **/
    private void thumbs(final String type) {
        // The vote is posted as a form map holding the post id and the type constant.
        String url = ConfigureUtils.getUrl(api_data, "seekhelp_top_stamp");
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("type", type);
        mDataRequestUtil.post(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String Result) {
                try {
                    if (!ValidateHelper.isValidData(mActivity, Result))
                        return;
                    // Runs only after the result passes validation. An invalid result returns
                    // without a toast, while a network error goes to thumbsFail.
                    thumbsSuccess(type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String Result) {
                thumbsFail(type);
            }
        }, map);
    }

    /**
     * 顶踩：成功
     **/
    private void thumbsSuccess(String type) {
        switch (type) {
            case THUMBS_UP_TYPE://赞
                isThumbsUp = true;
                topNum = topNum + 1;
                try {
                    // The bar shows the down-vote share in percent. With topNum 3 and stampNum 1,
                    // 1/4*100 gives 25. Because topNum has just been raised, the divisor is at
                    // least 1 here.
                    float ratio = ((float) stampNum / (topNum + stampNum)) * 100;
                    if (stampNum == 0 && topNum == 0) {//防止在没有点赞或采纳的时候出现0变多的现象
                        help3_detail_header_pbr.setProgress(50);
                    } else {
                        help3_detail_header_pbr.setProgress((int) ratio);
                    }
                    help3_detail_header_pbr.setProgress((int) ratio);
                } catch (Exception e) {
                    e.printStackTrace();
                    help3_detail_header_pbr.setProgress(50);
                }
                help3_detail_header_thumbs_up_tv.setText(topNum + "");//赞数的显示
                showToast(Util.getString(R.string.help_thumbs_up_success));
                // Only up votes are reported to the third-party statistics.
                ThirdStatisticsUtil.onNormalAction(mContext,helpListDetailHeaderBean.getTitle(),statiticsPreAction,"","问答","点赞");
                break;
            case THUMBS_DOWN_TYPE://踩
                isThumbsDown = true;
                stampNum = stampNum + 1;
                try {
                    // Example: with topNum 1 and stampNum raised to 3, 3/4*100 gives 75.
                    float ratio = ((float) stampNum / (topNum + stampNum)) * 100;
                    if (stampNum == 0 && topNum == 0) {//防止在没有点赞或采纳的时候出现0变多的现象
                        help3_detail_header_pbr.setProgress(50);
                    } else {
                        help3_detail_header_pbr.setProgress((int) ratio);
                    }
                    help3_detail_header_pbr.setProgress((int) ratio);
                } catch (Exception e) {
                    e.printStackTrace();
                    help3_detail_header_pbr.setProgress(50);
                }
                help3_detail_header_thumbs_down_tv.setText(stampNum + "");//踩数的显示
                showToast(Util.getString(R.string.help_thumbs_down_success));
                break;
        }
    }

    /**
     * 顶踩：失败
     **/
    private void thumbsFail(String type) {
        // Only a network error reaches this method; validation failures are handled in thumbs.
        switch (type) {
            case THUMBS_UP_TYPE://赞
                showToast(Util.getString(R.string.help_thumbs_up_fail));
                break;
            case THUMBS_DOWN_TYPE://踩
                showToast(Util.getString(R.string.help_thumbs_down_fail));
                break;
        }

    }

    /**
     * 获取头部详情
     **/
    private void getHeadDetail() {
        // Cleared before the request so a reload never keeps an old head reply.
        replyHeaderBeans.clear();//清空集合初始化撒
        String url = ConfigureUtils.getUrl(api_data, "seekhelp_detail") + "&post_id=" + id;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String Result) {
                try {
                    if (!ValidateHelper.isValidData(mActivity, Result))
                        return;
                    helpListDetailHeaderBean = HelpUtil.parseDetailContent(Result);
                    // Adopting is enabled only when the logged-in user id equals the post author's
                    // member id.
                    if(Variable.SETTING_USER_ID.equals(helpListDetailHeaderBean.getMemberId())){//允许采纳
                        helpDetailAdapter.setAdopt(true);
                    }else {
                        helpDetailAdapter.setAdopt(false);

                    }
                    // The head reply, when present, becomes the first list row on the next head
                    // load in onLoadMore.
                    HelpListDetailBean headReply = appendHeadReply();//头回复
                    if (headReply != null) {
                        replyHeaderBeans.add(headReply);
                    }

                    /**统计点击问答1次**/
                   ThirdStatisticsUtil.onNormalAction(mContext,helpListDetailHeaderBean.getTitle(),statiticsPreAction,"","问答","浏览");

                    setDataToView(helpListDetailHeaderBean);
                    // With byHead and isRefresh both true, the first reply page loads without
                    // requesting the head again. The error path below does the same, so replies
                    // still load when the header request fails.
                    onLoadMore(help3_detail_rv,true,true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String Result) {
                onLoadMore(help3_detail_rv,true,true);
                if (!Util.isConnected()) {
                    CustomToast.showToast(mContext, R.string.error_connection, 100);
                    return;
                }
                // A toast appears only when the device is offline or the result is empty; other
                // errors are silent.
                if(TextUtils.isEmpty(Result)){
                    CustomToast.showToast(mContext, R.string.error_connection, 100);
                }
            }
        });
    }

    private void setDataToView(final HelpListDetailBean helpListDetailBean) {
        String isAudio = helpListDetailBean.getIs_audio();
        final ArrayList<ImageData> imageDatas = helpListDetailBean.getPicImageData();//只有一张
        final ArrayList<String> imgUrls = helpListDetailBean.getPic();
        ArrayList<ImageData> videoImageDatas = helpListDetailBean.getVideoImageData();//视频图片
        /**语音和视频**/
        if (!Util.isEmpty(isAudio) && "1".equals(isAudio)) {//语音
            // Audio posts hide the video area, and no audio player is set up.
            help3_detail_header_video_rl.setVisibility(View.GONE);//语音不对接
        } else {//视频
            if (!TextUtils.isEmpty(helpListDetailBean.getM3u8())) {//如果视频连接不为空的话
                help3_detail_header_video_rl.setVisibility(View.VISIBLE);
                // When a video URL exists but no thumbnail data does, the area is shown and
                // tappable with no image loaded.
                if (videoImageDatas != null && videoImageDatas.size() > 0 && videoImageDatas.get(0) != null) {
                    int width = videoImageDatas.get(0).getWidth();
                    int height = videoImageDatas.get(0).getHeight();
                    int newHeight;
                    if (width > 0 && height > 0) {
                        // The height keeps the source aspect ratio. A 1000x500 thumbnail at
                        // picWidth 680 gives 680*500/1000 = 340.
                        newHeight = picWidth * height / width;
                    } else {
                        newHeight = (int) (picWidth * 0.5);//容错处理，如果接口没有返回宽高，则用宽乘0.5，达到一个默认的图
                    }
                    RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(picWidth, newHeight);
                    help3_detail_header_video_iv.setLayoutParams(para);

                    ImageLoaderUtil.loadingImg(mContext, help3_detail_header_video_iv, ImageLoaderUtil.setImageLoadMap(videoImageDatas.get(0).getUrl(), ImageLoaderUtil.loading_400, picWidth, newHeight, width, height), null);
                }
                help3_detail_header_video_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", helpListDetailBean.getM3u8());
                        Go2Util.goTo(mContext, Go2Util.join(sign, "VideoPlayer", null), "", "", bundle);
                    }
                });
            }
        }

        /**点赞百分比**/
        try {
            stampNum = ConvertUtils.toInt(helpListDetailBean.getStampNum());//踩
            topNum = ConvertUtils.toInt(helpListDetailBean.getTopNum());//赞
            help3_detail_header_thumbs_up_tv.setText(topNum + "");
            help3_detail_header_thumbs_down_tv.setText(stampNum + "");
            // When both counts are 0, 0f/0 gives NaN instead of throwing, so the explicit check
            // sets the midpoint 50. Any thrown error also falls back to 50.
            float ratio = ((float) stampNum / (topNum + stampNum)) * 100;
            if (stampNum == 0 && topNum == 0) {//防止在没有点赞或采纳的时候出现0变多的现象
                help3_detail_header_pbr.setProgress(50);
            } else {
                help3_detail_header_pbr.setProgress((int) ratio);
            }
        } catch (Exception e) {
            e.printStackTrace();
            help3_detail_header_pbr.setProgress(50);
        }

        /**图集**/
        if (imageDatas != null && imageDatas.size() > 0) {
            help3_detail_header_pic_rl.setVisibility(View.VISIBLE);
            if (imageDatas.get(0) != null) {
                int width = imageDatas.get(0).getWidth();
                int height = imageDatas.get(0).getHeight();
                int newHeight;
                if (width > 0 && height > 0) {
                    newHeight = picWidth * height / width;
                } else {
                    newHeight = (int) (picWidth * 0.5);//容错处理，如果接口没有返回宽高，则用宽乘0.5，达到一个默认的图
                }
                RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(picWidth, newHeight);
                help3_detail_header_pic_iv.setLayoutParams(para);

                // Loads with the image's own width and height as the target size, while the video
                // thumbnail uses picWidth and newHeight.
                ImageLoaderUtil.loadingImg(mContext, help3_detail_header_pic_iv, ImageLoaderUtil.setImageLoadMap(imageDatas.get(0).getUrl(), ImageLoaderUtil.loading_400, width, height, width, height), null);
            }
            // The badge shows the number of image entries, but only the first one is drawn. A tap
            // opens the viewer at index 0 with the separate URL list from getPic.
            help3_detail_header_pic_num_tv.setText(imageDatas.size() + "");
            help3_detail_header_pic_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] mUrls = new String[imgUrls.size()];
                    imgUrls.toArray(mUrls);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("urls", mUrls);
                    bundle.putInt("position", 0);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), "", "", bundle);
                }
            });
        } else {
            help3_detail_header_pic_rl.setVisibility(View.GONE);
        }

        /**关注、留言数、名字、时间、头像、标题、内容**/
        help3_detail_header_attention_tv.setText(helpListDetailBean.getJoint_num());//关注数
        help3_detail_header_message_tv.setText(helpListDetailBean.getComment_num());//留言数


        if (!Util.isEmpty(helpListDetailBean.getAccount_name())) {
            String name = "";
            if (!Util.isEmpty(helpListDetailBean.getMember_name())) {
                name = helpListDetailBean.getMember_name() + Util.getString(R.string.help_towards);
            }
            // The text becomes member_name + help_towards + account_name + help_ask, or just
            // account_name + help_ask when member_name is empty.
            name += helpListDetailBean.getAccount_name() + Util.getString(R.string.help_ask);

            SpannableString spannableString = new SpannableString(name);
            // The span covers exactly the account name. It starts at the length minus (account +
            // ask) and ends at the length minus ask. Example: total length 10, account length 2,
            // ask length 2 gives a span from 6 to 8.
            spannableString.setSpan(new ForegroundColorSpan(button_color), name.length() - (helpListDetailBean.getAccount_name() + Util.getString(R.string.help_ask)).length(), name.length() - Util.getString(R.string.help_ask).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            help3_detail_header_name_tv.setText(spannableString);
        } else {
            help3_detail_header_name_tv.setText(helpListDetailBean.getMember_name());
        }


        if (!TextUtils.isEmpty(helpListDetailBean.getCreate_time())) {
            // Appending "000" turns seconds into milliseconds, so "12" becomes 12000. A
            // non-numeric value throws NumberFormatException. getHeadDetail's handler catches it,
            // which also skips the reply load there.
            help3_detail_header_time_tv.setText(HelpUtil.getRefrshTime(Long.parseLong(helpListDetailBean.getCreate_time() + "000")));
        }


        if (!Util.isEmpty(helpListDetailBean.getTitle())) {
            help3_detail_header_title_tv.setText(helpListDetailBean.getTitle());
        }

        if (!Util.isEmpty(helpListDetailBean.getContent()))
            help3_detail_header_content_tv.setText(helpListDetailBean.getContent());

        // The avatar is drawn at 34dp with a placeholder drawable.
        ImageLoaderUtil.loadingImgWithOutAnim(mContext, helpListDetailBean.getMember_avatar(), help3_detail_header_user_photo_civ, R.drawable.help3_user_info_avatar, SizeUtils.dp2px(34), SizeUtils.dp2px(34));

        // The reply footer is shown only when isProficient is "1".
        if("1".equals(helpListDetailBean.getIsProficient())){//是否允许回复
            help3_detail_footer_rl.setVisibility(View.VISIBLE);
        }else{
            help3_detail_footer_rl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore(RecyclerListener recyclerLayout, boolean isRefresh) {
        // A refresh takes the head path. isFirst is true only until the first comment request, so
        // every later pull refresh first re-requests the head detail.
        onLoadMore(recyclerLayout, isRefresh, isFirst);

    }
    /**
     * byHead means "load the first page and rebuild the list". isRefresh means "the head detail is
     * already being handled". Example: a pull refresh after the first load passes true and false,
     * so the head is requested again here as well.
     */
    public void onLoadMore(final RecyclerListener recyclerLayout, boolean byHead, boolean isRefresh) {
        int offset = 0;
        if (!byHead && replyHeaderBeans != null) {
            // Example: the adapter reports 11 items and one head reply bean is held, so the offset
            // is 10.
            offset = helpDetailAdapter.getAdapterItemCount() - replyHeaderBeans.size();
        }
        if (byHead && !isRefresh) {
            // When this head request succeeds, it calls back here with true and true, which sends
            // another first-page request.
            getHeadDetail();
        }
        isFirst = false;
        String url = ConfigureUtils.getUrl(api_data, "seekhelp_comment") + "&post_fid=" + id + "&offset=" + offset + "&count=" + DETAULT_COUNT;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String Result) {
                try {
                    // When validation fails, a head load still shows the head reply row, while a
                    // paging load turns pull-up off.
                    if (!ValidateHelper.isValidData(mActivity, Result, false)) {
                        if (byHead) {
                            recyclerLayout.showFailure();
                            helpDetailAdapter.clearData();
                            helpDetailAdapter.appendData(replyHeaderBeans);
                        } else {
                            recyclerLayout.setPullLoadEnable(false);
                        }

                        return;
                    }
                    helpListDetailBeans = HelpUtil.parseHelpList(Result);

                    // Pull-up stays on only while full pages arrive: 10 beans keeps it on, 7 turns
                    // it off.
                    recyclerLayout.setPullLoadEnable(helpListDetailBeans.size() >= DETAULT_COUNT);//设置是否可上拉
                    if (helpListDetailBeans == null || helpListDetailBeans.size() == 0) {//这个列表数据为空的时候，依然还要显示header栏
                        if(!byHead){
                            CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                        } else {
                            helpDetailAdapter.clearData();
                            helpDetailAdapter.appendData(replyHeaderBeans);
                        }
                        return;
                    }

                    // The fetched page is parked in copyReplyHeaderBeans so the head reply bean
                    // can be placed first. One head reply plus 10 replies gives 11 rows.
                    if(byHead){//如果是刷新列表，则我需要把头部的占位集合给加上去
                        helpDetailAdapter.clearData();
                        copyReplyHeaderBeans.clear();
                        copyReplyHeaderBeans.addAll(helpListDetailBeans);
                        helpListDetailBeans.clear();
                        helpListDetailBeans.addAll(replyHeaderBeans);//塞入占位布局
                        helpListDetailBeans.addAll(copyReplyHeaderBeans);//塞入新数据
                    }
                    // For a paging load the beans are appended after the existing rows with
                    // nothing cleared.
                    helpDetailAdapter.appendData(helpListDetailBeans);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block runs on every exit from the try, including the early
                    // returns, so showData(true) is called each time the success handler ends.
                    recyclerLayout.showData(true);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String Result) {
                // A head refresh shows the failure state; only a lost connection gives a toast.
                if (byHead) {
                    // A failed head load shows the failure state; a failed paging load leaves the
                    // list as it is.
                    recyclerLayout.showFailure();
                }
                if (!Util.isConnected()) {
                    CustomToast.showToast(mContext, R.string.error_connection, 100);
                    return;
                }
            }
        });

    }

    /**
     * 头部回复展示~~~~~~~~~~
     **/
    private HelpListDetailBean appendHeadReply() {
        // Returns null unless is_reply is "1". Otherwise it copies the reply fields of the header
        // bean into a bean of the same type as the replies, so the adapter can draw it as the
        // first row.
        HelpListDetailBean tmpEntity = null;
        if ("1".equals(helpListDetailHeaderBean.getIs_reply())) {//头部回复是否展示
            tmpEntity = new HelpListDetailBean();
            tmpEntity.setMember_name(helpListDetailHeaderBean.getReplyUserName());//回复人
            tmpEntity.setCreate_time(helpListDetailHeaderBean.getReplyTime());//回复时间
            tmpEntity.setMember_avatar(helpListDetailHeaderBean.getReplyAvatar());//头像
            tmpEntity.setPic(helpListDetailHeaderBean.getReplyPic());//图集
            tmpEntity.setVideo_pic(helpListDetailHeaderBean.getReplyVideoPic());//视频头
            tmpEntity.setM3u8(helpListDetailHeaderBean.getReplyM3u8());//视频
            tmpEntity.setIs_audio(helpListDetailHeaderBean.getReplyIsAudio());//语音
            tmpEntity.setContent(helpListDetailHeaderBean.getReply());//回复内容
            tmpEntity.setIs_reply(helpListDetailHeaderBean.getIs_reply());//是否回复
        }
        return tmpEntity;
    }
}
