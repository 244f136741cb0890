/*
 * Shows one help question in detail: a header with the asker, title, text, first picture or video
 * cover and an up/down vote bar, above a paged list of answers, with actions to report, answer,
 * vote and adopt an answer. onCreate reads the question id, builds the list and header views, then
 * getHeadDetail fetches the question; on success it fills the header and asks for the first answer
 * page, and on failure it still asks for that page. Pull-down refresh goes through onLoadMore,
 * which fetches the header again and reloads answers from offset 0, while pull-up asks for the
 * next page by offset. The optional pinned reply in replyHeaderBeans is put in front of every
 * refreshed page. The vote counts and the once-per-screen vote flags live in fields that a
 * successful vote updates in place.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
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

import com.zenbefen.android.factory.adapter.ModHelpStyle2DetailAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.HelpListDetailBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modhelpstyle2.R;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HelpUtil;
import com.zenbefen.android.factory.util.ThirdStatisticsUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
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
 * Implements RecyclerDataLoadListener so the RecyclerViewLayout calls onLoadMore for both
 * pull-down refresh and pull-up paging.
 */
public class ModHelpStyle2DetailActivity extends BaseSimpleActivity implements RecyclerDataLoadListener {
    private RecyclerViewLayout help2_detail_rv;
    private CircleImageView help2_detail_header_user_photo_civ;
    private TextView help2_detail_header_name_tv;
    private TextView help2_detail_header_time_tv;
    private TextView help2_detail_header_attention_tv;
    private TextView help2_detail_header_message_tv;
    private TextView help2_detail_header_title_tv;
    private TextView help2_detail_header_content_tv;
    private ImageView help2_detail_header_pic_iv;
    private TextView help2_detail_header_pic_num_tv;
    private TextView help2_detail_header_thumbs_up_tv;
    private TextView help2_detail_header_thumbs_down_tv;
    private ImageView help2_detail_footer_like;
    private TextView help2_detail_footer_tv;
    private LinearLayout help2_detail_footer_layout;
    private RelativeLayout help2_detail_header_pic_rl;
    private RelativeLayout help2_detail_header_video_rl;
    private ImageView help2_detail_header_video_iv;
    private RelativeLayout help2_detail_footer_rl;
    private ProgressBar help2_detail_header_pbr;
    private ModHelpStyle2DetailAdapter helpDetailAdapter;
    /**
     * Last page of answers parsed from a comment response; it is replaced on every response and,
     * on refresh, rebuilt as pinned reply followed by answers.
     */
    private ArrayList<HelpListDetailBean> helpListDetailBeans = new ArrayList<>();
    /**
     * Starts as an empty bean so the statistics and reply helpers have an object before the detail
     * request returns; getHeadDetail replaces it with the parsed question.
     */
    private HelpListDetailBean helpListDetailHeaderBean = new HelpListDetailBean();
    /**
     * Holds at most one bean, the reply built by appendHeadReply. It is cleared at the start of
     * getHeadDetail and shown first in the list after each refresh.
     */
    private ArrayList<HelpListDetailBean> replyHeaderBeans = new ArrayList<>();
    /**
     * Scratch list used only during a refresh merge, to keep the fetched answers while
     * helpListDetailBeans is refilled with the pinned reply first.
     */
    private ArrayList<HelpListDetailBean> copyReplyHeaderBeans = new ArrayList<>();
    /**
     * Question id from the launching bundle; it goes into the detail, comment, vote, adopt and
     * report requests.
     */
    private String id_2;
    private int picWidth, picHeight;
    /**
     * Colour read from the module config and used to tint the account name inside the asker line.
     */
    private int button_color;
    /**
     * Vote flags for this screen only: set after the server accepts a vote, never cleared, and not
     * loaded from the server, so they start false each time the activity opens.
     */
    private boolean isThumbsUp = false;
    private boolean isThumbsDown = false;
    /**
     * Vote counts from the detail response, raised by one locally after each accepted vote so the
     * labels and bar update without another detail request.
     */
    private int stampNum = 0;
    private int topNum = 0;
    /**
     * Page size sent as count; a page with fewer items than this turns pull-up loading off.
     */
    public static final int DETAULT_COUNT = 10;
    public static final int MENU_REPORT = 0;
    public static final String THUMBS_UP_TYPE = "1";
    public static final String THUMBS_DOWN_TYPE = "2";
    /**
     * Prefix for statistics events, built from the tab and column actions passed in the bundle.
     */
    private String statiticsPreAction;
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView creates the list and adapter that initHeaderView attaches
        // the header to and that getHeadDetail and setListener use. initData fills picWidth and
        // button_color, which setDataToView reads when the detail response is handled.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help2_detail_layout);
        getDataFromBundle();
        initView();
        initHeaderView();
        getHeadDetail();
        initData();
        setListener();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(Util.getString(R.string.answer_detail));
        ImageView report_iv = new ImageView(mContext);
        report_iv.setImageResource(R.drawable.help2_report);
        report_iv.setPadding(0, SizeUtils.dp2px(12), SizeUtils.dp2px(12), SizeUtils.dp2px(12));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(SizeUtils.dp2px(45), SizeUtils.dp2px(45));
        report_iv.setLayoutParams(lp);
        actionBar.addMenu(MENU_REPORT, report_iv, false);
    }

    @Override
    public void onMenuClick(int menuId, View v) {
        super.onMenuClick(menuId, v);
        // The report menu opens the report page with the question id in its bundle.
        switch (menuId) {
            case MENU_REPORT:
                Bundle bundle = new Bundle();
                bundle.putString("id", id_2);
                Go2Util.goTo(mContext, Go2Util.join(sign, "CompReportStyle1", null), "", "", bundle);
                break;
        }
    }

    private void getDataFromBundle() {
        // A missing id becomes the empty string, so every request built from it still gets an
        // "id=" parameter.
        id_2 = bundle.getString("id", "");
        // Bundle.getString returns null for a missing key, and string concatenation turns that
        // into "null", so a missing value gives a prefix such as "null_null".
        statiticsPreAction = bundle.getString("Statitics_TAB_Action") + "_" + bundle.getString("Statitics_Column_Action");
    }

    private void initView() {
        help2_detail_rv = (RecyclerViewLayout) findViewById(R.id.help2_detail_rv);
        help2_detail_footer_rl = (RelativeLayout) findViewById(R.id.help2_detail_footer_rl);
        help2_detail_footer_layout = (LinearLayout) findViewById(R.id.help2_detail_footer_layout);
        help2_detail_footer_tv = (TextView) findViewById(R.id.help2_detail_footer_tv);
        help2_detail_footer_like = (ImageView) findViewById(R.id.help2_detail_footer_like);
        // The adapter gets module_data so it can read the same module settings as this screen.
        helpDetailAdapter = new ModHelpStyle2DetailAdapter(mContext, module_data);
        help2_detail_rv.setBackgroundColor(Color.WHITE);
        help2_detail_rv.setEmpty_tip(ResourceUtils.getString(R.string.no_data));
        help2_detail_rv.setListLoadCall(this);
        help2_detail_rv.setAdapter(helpDetailAdapter);
        // Pull-up stays off until a comment response returns a full page of DETAULT_COUNT items.
        help2_detail_rv.setPullLoadEnable(false);
        help2_detail_rv.setItemAnimator(new DefaultItemAnimator());
        // The loading state stays until showData(true) runs at the end of a comment response or
        // its error callback.
        help2_detail_rv.showLoading();
    }

    private void initData() {
        help2_detail_footer_tv.setText(R.string.help_comment_footer_hint);
        help2_detail_footer_like.setImageResource(R.drawable.help2_detail_comment);
        /****** 配置图片参数 *******/
        picWidth = Variable.WIDTH - Util.dip2px(20);
        picHeight = (int) (picWidth * 0.5);
        // An empty default is passed when the config has no button colour; the int that results is
        // used unchanged as the span colour.
        button_color = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "");
    }

    private void initHeaderView() {
        // The header is inflated with no parent and given to the list as its header row, so it
        // scrolls with the answers. help2_detail_rv must already exist, which is why initView runs
        // first.
        View headerView = mLayoutInflater.inflate(R.layout.help2_detial_header, null);
        help2_detail_header_user_photo_civ = (CircleImageView) headerView.findViewById(R.id.help2_detail_header_user_photo_civ);
        help2_detail_header_name_tv = (TextView) headerView.findViewById(R.id.help2_detail_header_name_tv);
        help2_detail_header_time_tv = (TextView) headerView.findViewById(R.id.help2_detail_header_time_tv);
        help2_detail_header_attention_tv = (TextView) headerView.findViewById(R.id.help2_detail_header_attention_tv);
        help2_detail_header_message_tv = (TextView) headerView.findViewById(R.id.help2_detail_header_message_tv);
        help2_detail_header_title_tv = (TextView) headerView.findViewById(R.id.help2_detail_header_title_tv);
        help2_detail_header_content_tv = (TextView) headerView.findViewById(R.id.help2_detail_header_content_tv);
        help2_detail_header_pic_rl = (RelativeLayout) headerView.findViewById(R.id.help2_detail_header_pic_rl);
        help2_detail_header_pic_iv = (ImageView) headerView.findViewById(R.id.help2_detail_header_pic_iv);
        help2_detail_header_pic_num_tv = (TextView) headerView.findViewById(R.id.help2_detail_header_pic_num_tv);

        help2_detail_header_video_rl = (RelativeLayout) headerView.findViewById(R.id.help2_detail_header_video_rl);
        help2_detail_header_video_iv = (ImageView) headerView.findViewById(R.id.help2_detail_header_video_iv);

        help2_detail_header_thumbs_up_tv = (TextView) headerView.findViewById(R.id.help2_detail_header_thumbs_up_tv);
        help2_detail_header_pbr = (ProgressBar) headerView.findViewById(R.id.help2_detail_header_pbr);
        help2_detail_header_thumbs_down_tv = (TextView) headerView.findViewById(R.id.help2_detail_header_thumbs_down_tv);
        help2_detail_rv.setHeaderView(headerView);
    }

    /**
     * Builds the statistics and share bean handed to the answer screen. It returns null only when
     * helpListDetailHeaderBean is null; otherwise the bean carries the question title, the module
     * id "help" and the statistics prefix.
     */
    private CloudStatisticsShareBean getCloudStatiticsBean() {
        CloudStatisticsShareBean shareBean = null;
        if (helpListDetailHeaderBean != null) {
            shareBean = new CloudStatisticsShareBean();
            shareBean.setTitle(helpListDetailHeaderBean.getTitle());
            shareBean.setModule_id("help");
            shareBean.setStatiticsPreAction(statiticsPreAction);
        }
        return shareBean;
    }

    private void setListener() {
        /** 右下回答区域 **/
        help2_detail_footer_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty user token means nobody is logged in, so each action here sends the
                // user to log in instead of going on.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    // The login callback does nothing, so after logging in the user has to tap
                    // again to answer or vote.
                    LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context mContext) {
                        }
                    });
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id_2);
                    // The answer screen gets the question id plus the statistics bean, which may
                    // be null.
                    bundle.putSerializable("CloudStatisticsbean", getCloudStatiticsBean());
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ModHelpStyle2CreateComment", null), "", "", bundle);
                }
            }
        });

        /** 顶部点赞 **/
        help2_detail_header_thumbs_up_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context mContext) {
                        }
                    });
                } else if (isThumbsUp) {
                    // A second tap after an accepted up-vote only shows a toast; nothing stops the
                    // user from casting a down-vote as well.
                    showToast(Util.getString(R.string.help_thumbs_up));
                } else {
                    // The vote is sent to the server, and the counts change only in thumbsSuccess,
                    // after a valid response.
                    thumbs(THUMBS_UP_TYPE);
                }
            }
        });

        /** 顶部踩 **/
        help2_detail_header_thumbs_down_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context mContext) {
                        }
                    });
                } else if (isThumbsDown) {
                    showToast(Util.getString(R.string.help_thumbs_down));
                } else {
                    thumbs(THUMBS_DOWN_TYPE);
                }
            }
        });

        /** 采纳回复**/
        helpDetailAdapter.setAdoptListener(new ModHelpStyle2DetailAdapter.AdoptListener() {
            @Override
            public void setOnAdoptListener(HelpListDetailBean helpListDetailBean) {
                // The adapter calls back with the answer the user chose; whether it offers
                // adoption depends on setAdopt in getHeadDetail.
                adopt(helpListDetailBean);
            }
        });

    }

    /**
     * 采纳回复
     *
     * @param helpListDetailBean
     */
    private void adopt(final HelpListDetailBean helpListDetailBean) {
        // Sends the question id and the chosen comment id as query parameters on the configured
        // select-answer URL.
        String url = ConfigureUtils.getUrl(api_data, "seekhelp_select_answer") + "&seekhelp_id=" + id_2 + "&comment_id=" + helpListDetailBean.getId();
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    if (ValidateHelper.isValidData(mActivity, response)) {
                        // After an adoption the whole detail is fetched again; its success path
                        // reloads the answer list too, so the adopted state comes from the server.
                        getHeadDetail();
                        showToast(Util.getString(R.string.help_adopt_success));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Only a network error shows the failure toast; a response that fails isValidData
                // shows nothing from this code.
                showToast(Util.getString(R.string.help_adopt_fail));
            }
        });
    }

    /**
     * 点赞
     *
     * @param type 1 点赞，2 踩
     */
    private void thumbs(final String type) {
        // Unlike the GET requests here, the vote is a POST with type ("1" up, "2" down) and the
        // question id in the form map.
        String url = ConfigureUtils.getUrl(api_data, "seekhelp_top_stamp");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("seekhelp_id", id_2);
        mDataRequestUtil.post(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    if (ValidateHelper.isValidData(mActivity, response)) {
                        // Only a response that passes isValidData counts as a vote; the type given
                        // to thumbs is passed on unchanged.
                        thumbsSuccess(type);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // A network error shows the toast for the type that was sent.
                thumbsFail(type);
            }
        }, map);
    }

    private void thumbsSuccess(String type) {
        switch (type) {
            case THUMBS_UP_TYPE:
                // The flag and count change only here, after the server has accepted the vote.
                isThumbsUp = true;
                topNum++;
                try {
                    // The bar shows the down-vote share. For example, with 3 down and 1 up after
                    // this vote, 3 / 4 * 100 = 75, so progress becomes 75. The increment just
                    // above makes the total at least 1.
                    float percent = (float) stampNum / (stampNum + topNum) * 100;
                    if (stampNum == 0 && topNum == 0) {
                        help2_detail_header_pbr.setProgress(50);
                    } else {
                        help2_detail_header_pbr.setProgress((int) percent);
                    }
                    help2_detail_header_pbr.setProgress((int) percent);
                } catch (Exception e) {
                    e.printStackTrace();
                    help2_detail_header_pbr.setProgress(50);
                }
                // The label shows the local count, which is not read back from the server.
                help2_detail_header_thumbs_up_tv.setText(topNum + "");
                showToast(Util.getString(R.string.help_thumbs_up_success));
                // A statistics event is sent for up-votes only; the down-vote case below sends
                // none.
                ThirdStatisticsUtil.onNormalAction(mContext, helpListDetailHeaderBean.getTitle(), statiticsPreAction, "", "问答", "点赞");
                break;
            case THUMBS_DOWN_TYPE:
                // Same as the up case, but it raises stampNum and sets the down label and toast.
                isThumbsDown = true;
                stampNum++;
                try {
                    float percent = (float) stampNum / (stampNum + topNum) * 100;
                    if (stampNum == 0 && topNum == 0) {
                        help2_detail_header_pbr.setProgress(50);
                    } else {
                        help2_detail_header_pbr.setProgress((int) percent);
                    }
                    help2_detail_header_pbr.setProgress((int) percent);
                } catch (Exception e) {
                    e.printStackTrace();
                    help2_detail_header_pbr.setProgress(50);
                }
                help2_detail_header_thumbs_down_tv.setText(stampNum + "");
                showToast(Util.getString(R.string.help_thumbs_down_success));

                break;
        }
    }

    /**
     * Picks the failure toast that matches the vote type; any other type shows nothing.
     */
    private void thumbsFail(String type) {
        switch (type) {
            case THUMBS_UP_TYPE:
                showToast(Util.getString(R.string.help_thumbs_up_fail));
                break;
            case THUMBS_DOWN_TYPE:
                showToast(Util.getString(R.string.help_thumbs_down_fail));
                break;
        }
    }

    private void getHeadDetail() {
        // The pinned reply is dropped before the request, so if the request fails the next list
        // holds no pinned reply.
        replyHeaderBeans.clear();
        String url = ConfigureUtils.getUrl(api_data, "seekhelp_detail") + "&id=" + id_2;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        try {
                            if (ValidateHelper.isValidData(mActivity, response)) {
                                // Only the first parsed bean is used as the question; an empty
                                // result throws, and the catch below swallows it, so neither the
                                // header nor the answers load.
                                helpListDetailHeaderBean = (HelpListDetailBean) HelpUtil.getDetail(response).get(0);
                                // Adoption buttons are turned on in the adapter only when the
                                // logged-in user id equals the question's member id.
                                if (Variable.SETTING_USER_ID.equals(helpListDetailHeaderBean.getMemberId())) {
                                    helpDetailAdapter.setAdopt(true);
                                } else {
                                    helpDetailAdapter.setAdopt(false);
                                }
                                /*** 添加 回复*/
                                HelpListDetailBean bean_1 = appendHeadReply();
                                // The reply bean exists only when the question is marked as
                                // replied, so the list starts with at most one pinned item.
                                if (bean_1 != null) {
                                    replyHeaderBeans.add(bean_1);
                                }
                                ThirdStatisticsUtil.onNormalAction(mContext, helpListDetailHeaderBean.getTitle(), statiticsPreAction, "", "问答", "浏览");
                                setDataToView(helpListDetailHeaderBean);
                                // totalData is true here so that onLoadMore loads answers from
                                // offset 0 without calling getHeadDetail again.
                                onLoadMore(help2_detail_rv, true, true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        // The answer list still loads when the header request fails, so the
                        // loading state can end.
                        onLoadMore(help2_detail_rv, true, true);
                        // A toast is shown when offline, or when the error text is empty while
                        // online; other errors show nothing.
                        if (!Util.isConnected()) {
                            CustomToast.showToast(mContext, R.string.error_connection, 100);
                        } else if (TextUtils.isEmpty(error)) {
                            CustomToast.showToast(mContext, R.string.error_connection, 100);
                        }
                    }
                }
        );
    }

    private void setDataToView(final HelpListDetailBean helpListDetailBean) {
        // Video handling depends on is_audio: "1" hides the video area, an empty value hides it
        // too, and any other value shows the cover only when an m3u8 address exists. Otherwise the
        // area keeps the visibility it already had.
        String isAudio = helpListDetailBean.getIs_audio();
        final ArrayList<ImageData> picImageData = helpListDetailBean.getPicImageData();
        final ArrayList<String> imgUrls = helpListDetailBean.getPic();
        ArrayList<ImageData> videoImageData = helpListDetailBean.getVideoImageData();

        if (!Util.isEmpty(isAudio)) {
            if ("1".equals(isAudio)) {
                help2_detail_header_video_rl.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(helpListDetailBean.getM3u8())) {
                    help2_detail_header_video_rl.setVisibility(View.VISIBLE);
                    if (videoImageData != null && videoImageData.size() > 0 && videoImageData.get(0) != null) {
                        int pic_width = videoImageData.get(0).getWidth();
                        int pic_height = videoImageData.get(0).getHeight();
                        int height;
                        if (pic_width > 0 && pic_height > 0) {
                            // The cover keeps the image's aspect ratio at picWidth. For example,
                            // an 800x600 cover at width 1020 gives 1020 * 600 / 800 = 765px in
                            // integer arithmetic. If either size is missing or zero, half the
                            // width (510px) is used.
                            height = (picWidth * pic_height) / pic_width;
                        } else {
                            height = (int) (picWidth * 0.5);
                        }
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(picWidth, height);
                        help2_detail_header_video_iv.setLayoutParams(params);
                        ImageLoaderUtil.loadingImg(
                                mContext,
                                help2_detail_header_video_iv,
                                ImageLoaderUtil.setImageLoadMap(videoImageData.get(0).getUrl(), ImageLoaderUtil.loading_400, picWidth, height, pic_width, pic_height),
                                null);
                    }
                    // Tapping the video area opens the player with the m3u8 address, even when
                    // there is no cover image.
                    help2_detail_header_video_rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", helpListDetailBean.getM3u8());
                            Go2Util.goTo(mContext, Go2Util.join(sign, "VideoPlayer", null), "", "", bundle);
                        }
                    });
                }
            }
        } else {
            help2_detail_header_video_rl.setVisibility(View.GONE);
        }


        /** 点赞 踩 */
        try {
            // The counts are parsed through ConvertUtils and shown before the bar is computed.
            stampNum = ConvertUtils.toInt(helpListDetailBean.getStampNum());
            topNum = ConvertUtils.toInt(helpListDetailBean.getTopNum());
            help2_detail_header_thumbs_up_tv.setText(topNum + "");
            help2_detail_header_thumbs_down_tv.setText(stampNum + "");
            // With both counts zero the float division gives NaN instead of throwing, so the
            // branch below sets the bar to the neutral 50.
            float percent = (float) stampNum / (stampNum + topNum) * 100;
            if (stampNum == 0 && topNum == 0) {
                help2_detail_header_pbr.setProgress(50);
            } else {
                help2_detail_header_pbr.setProgress((int) percent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            help2_detail_header_pbr.setProgress(50);
        }


        /** 内容图片 **/
        if (picImageData != null && picImageData.size() > 0) {
            // Only the first picture is shown, sized by the same aspect-ratio rule as the video
            // cover.
            help2_detail_header_pic_rl.setVisibility(View.VISIBLE);
            if (picImageData.get(0) != null) {
                int pic_width = picImageData.get(0).getWidth();
                int pic_height = picImageData.get(0).getHeight();
                int height;
                if (pic_width > 0 && pic_height > 0) {
                    height = (picWidth * pic_height) / pic_width;
                } else {
                    height = (int) (picWidth * 0.5);
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(picWidth, height);
                help2_detail_header_pic_iv.setLayoutParams(params);
                ImageLoaderUtil.loadingImg(
                        mContext,
                        help2_detail_header_pic_iv,
                        ImageLoaderUtil.setImageLoadMap(picImageData.get(0).getUrl(), ImageLoaderUtil.loading_400, picWidth, height, pic_width, pic_height),
                        null);
            }
            // The badge shows how many pictures the question has, counted from picImageData.
            help2_detail_header_pic_num_tv.setText(picImageData.size() + "");
            help2_detail_header_pic_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer gets the URL list from getPic, starting at index 0; this list is
                    // separate from picImageData, which sizes and counts the pictures.
                    String[] pics = new String[imgUrls.size()];
                    imgUrls.toArray(pics);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("urls", pics);
                    bundle.putInt("position", 0);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), "", "", bundle);
                }
            });
        } else {
            help2_detail_header_pic_rl.setVisibility(View.GONE);
        }


        // The follow and comment counts are set as given, without any check for empty.
        help2_detail_header_attention_tv.setText(helpListDetailBean.getJoint_num());
        help2_detail_header_message_tv.setText(helpListDetailBean.getComment_num());

        // When there is an account name, the line reads member name plus "towards" text, then
        // account name, then "ask" text. Without an account name it shows only the member name.
        if (!Util.isEmpty(helpListDetailBean.getAccount_name())) {
            String name_1 = "";
            if (!Util.isEmpty(helpListDetailBean.getMember_name())) {
                name_1 = helpListDetailBean.getMember_name() + Util.getString(R.string.help_towards);
            }
            String name_2 = helpListDetailBean.getAccount_name();
            String name_3 = Util.getString(R.string.help_ask);
            String name = name_1 + name_2 + name_3;
            SpannableString spannableString = new SpannableString(name);
            // Only the account-name part is coloured. For example, if name_1 has 5 characters and
            // name_2 has 4, the span covers indices 5 to 9.
            spannableString.setSpan(new ForegroundColorSpan(button_color), name_1.length(), name_1.length() + name_2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            help2_detail_header_name_tv.setText(spannableString);
        } else {
            help2_detail_header_name_tv.setText(helpListDetailBean.getMember_name());
        }


        if (!TextUtils.isEmpty(helpListDetailBean.getCreate_time())) {
            // create_time is taken as seconds and gets "000" appended to become milliseconds, so
            // "1234" parses to 1234000. A value that is not a number makes parseLong throw into
            // the catch in getHeadDetail.
            help2_detail_header_time_tv.setText(HelpUtil.getRefrshTime(Long.parseLong(helpListDetailBean.getCreate_time() + "000")));
        }

        // Empty title or content leaves whatever text the view had before.
        if (!Util.isEmpty(helpListDetailBean.getTitle())) {
            help2_detail_header_title_tv.setText(helpListDetailBean.getTitle());

        }
        if (!Util.isEmpty(helpListDetailBean.getContent())) {
            help2_detail_header_content_tv.setText(helpListDetailBean.getContent());
        }


        // The avatar is loaded at 34dp with a default placeholder and no fade animation.
        ImageLoaderUtil.loadingImgWithOutAnim(mContext, helpListDetailBean.getMember_avatar(),
                help2_detail_header_user_photo_civ, R.drawable.help2_user_info_avatar, SizeUtils.dp2px(34), SizeUtils.dp2px(34));

        // The answer footer is visible only when is_proficient is "1", so only those users can
        // open the answer screen from here.
        if ("1".equals(helpListDetailBean.getIsProficient())) {
            help2_detail_footer_rl.setVisibility(View.VISIBLE);
        } else {
            help2_detail_footer_rl.setVisibility(View.GONE);
        }

    }

    @Override
    public void onLoadMore(RecyclerListener recyclerLayout, boolean isRefresh) {
        // isFirst only decides whether a refresh fetches the header again: the first call passes
        // true so the header is not requested twice, and later pulls pass false so getHeadDetail runs.
        onLoadMore(recyclerLayout, isRefresh, isFirst);
    }

    /**
     * totalData false with isRefresh true means a user pull-down, which also fetches the header
     * again. Load-more ignores totalData.
     */
    public void onLoadMore(final RecyclerListener recyclerLayout, final boolean isRefresh, boolean totalData) {
        // The paging offset counts only answers, not the pinned reply. For example, 11 adapter
        // items with 1 pinned reply give offset 10. A refresh always starts at 0.
        int offset = 0;
        if (!isRefresh && replyHeaderBeans != null) {
            offset = helpDetailAdapter.getAdapterItemCount() - replyHeaderBeans.size();
        }
        if (!totalData && isRefresh) {
            getHeadDetail();
        }
        // From here on, the two-argument onLoadMore passes false, so later pull-downs fetch the
        // header again.
        isFirst = false;
        // Asks for DETAULT_COUNT comments at status 1 for this question, starting at offset.
        String url = ConfigureUtils.getUrl(api_data, "seekhelp_comment") + "&offset=" + offset + "&count=" + DETAULT_COUNT + "&status=1&cid=" + id_2;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        try {
                            if (ValidateHelper.isValidData(mActivity, response, false)) {
                                helpListDetailBeans = HelpUtil.getDetail(response);
                                // Pull-up stays on only when a full page came back, e.g. 10 of 10;
                                // 7 items turn it off.
                                recyclerLayout.setPullLoadEnable(helpListDetailBeans.size() >= DETAULT_COUNT);
                                // An empty page on load-more only shows "no more data"; on refresh
                                // the list is reset to just the pinned reply, if any.
                                if (helpListDetailBeans != null && helpListDetailBeans.size() == 0) {
                                    if (!isRefresh) {
                                        CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                                    } else {
                                        helpDetailAdapter.clearData();
                                        helpDetailAdapter.appendData(replyHeaderBeans);
                                    }
                                } else {
                                    // On refresh the list is rebuilt as pinned reply first, then
                                    // the fetched answers, e.g. 1 + 10 = 11 items. The copy list
                                    // is needed because helpListDetailBeans is refilled with the
                                    // reply first and the answers added after it.
                                    if (isRefresh) {
                                        helpDetailAdapter.clearData();
                                        copyReplyHeaderBeans.clear();
                                        copyReplyHeaderBeans.addAll(helpListDetailBeans);
                                        helpListDetailBeans.clear();
                                        helpListDetailBeans.addAll(replyHeaderBeans);
                                        helpListDetailBeans.addAll(copyReplyHeaderBeans);
                                    }
                                    // On load-more the page is added after the existing items,
                                    // which is what the offset above counts on.
                                    helpDetailAdapter.appendData(helpListDetailBeans);
                                }
                            } else {
                                // An invalid refresh response shows the failure state but still
                                // lists the pinned reply; an invalid load-more only turns paging
                                // off.
                                if (isRefresh) {
                                    recyclerLayout.showFailure();
                                    helpDetailAdapter.clearData();
                                    helpDetailAdapter.appendData(replyHeaderBeans);
                                } else {
                                    recyclerLayout.setPullLoadEnable(false);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs on every success callback, even after an exception, so the
                            // loading indicator always ends.
                            recyclerLayout.showData(true);
                        }
                    }
                }, new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        // Network errors end the loading state, but the toast is shown only when
                        // offline.
                        recyclerLayout.showData(true);
                        if (!Util.isConnected()) {
                            CustomToast.showToast(mContext, R.string.error_connection, 100);
                        }
                    }
                }
        );
    }

    /**
     * Turns the reply fields stored on the question into a bean shaped like an answer, so the
     * adapter can draw the pinned reply as an ordinary row. It returns null unless is_reply is
     * "1".
     */
    private HelpListDetailBean appendHeadReply() {
        HelpListDetailBean bean = null;
        if ("1".equals(helpListDetailHeaderBean.getIs_reply())) {
            bean = new HelpListDetailBean();
            bean.setMember_name(helpListDetailHeaderBean.getReplyUserName());
            bean.setCreate_time(helpListDetailHeaderBean.getReplyTime());
            bean.setMember_avatar(helpListDetailHeaderBean.getReplyAvatar());
            bean.setPic(helpListDetailHeaderBean.getReplyPic());
            bean.setVideo_pic(helpListDetailHeaderBean.getReplyVideoPic());
            bean.setM3u8(helpListDetailHeaderBean.getReplyM3u8());
            bean.setIs_audio(helpListDetailHeaderBean.getReplyIsAudio());
            bean.setContent(helpListDetailHeaderBean.getReply());
            // is_reply is copied so the adapter can tell this row is the pinned reply.
            bean.setIs_reply(helpListDetailHeaderBean.getIs_reply());
        }
        return bean;
    }
}
