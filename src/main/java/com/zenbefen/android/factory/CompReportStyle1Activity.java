/*
 * Shows a report form with a grid of reasons, an optional text field and a submit button. The
 * is_from_youliao extra picks the mode: in that mode nine reasons are built locally and the report
 * goes through HogeNewsFeedUtil with no login check; otherwise reasons come from the report API,
 * and submitting posts to it once the user is logged in. Tapping a reason stores its id in
 * reason_id, which both submit paths need; while it is empty they return without any message.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.ReportReasonAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.ReportReason;
import com.zenbefen.android.factory.constants.CompReportApi;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.ColorUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ReportParseUtil;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.newsfeed.HogeNewsFeedUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.ShapeUtil;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CompReportStyle1Activity extends BaseSimpleActivity {
    private NoScrollGridView report_reason_nsg;
    private EditText report_content_et;
    private Button report_btn;

    /**
     * Content id and title from the launching bundle, defaulting to empty; createReason sends
     * both.
     */
    private String id;
    private String content_title;
    private String reason_id;
    private String report_content;

    /**
     * Source list for the adapter; item clicks index into it, which lines up because showData
     * hands this same list to the adapter in the same order.
     */
    private ArrayList<ReportReason> reportReasons;
    private ReportReasonAdapter reportReasonAdapter;

    private boolean isFromYouliao;

    private int buttonColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_layout);
        getParams_2();
        initView();
        setListener();
        getReportReasonList();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResourceUtils.getString(R.string.report));
    }

    private void getParams_2() {
        // Must run before getReportReasonList, whose branch depends on isFromYouliao.
        id = bundle.getString("id", "");
        content_title = bundle.getString("content_title", "");
        isFromYouliao = bundle.getBoolean("is_from_youliao", false);
    }

    private void initView() {
        report_reason_nsg = findViewById(R.id.report_reason_nsg);
        report_content_et = findViewById(R.id.report_content_et);
        report_btn = findViewById(R.id.report_btn);

        // Button color from this module's config, defaulting to #f7402f.
        buttonColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#f7402f");

        report_btn.setBackgroundDrawable(ShapeUtil.getDrawable(SizeUtils.dp2px(4), buttonColor));
        report_content_et.setBackgroundDrawable(ShapeUtil.getDrawable(SizeUtils.dp2px(4), ColorUtil.getColor("#ffffff"), SizeUtils.dp2px(1), ColorUtil.getColor("#c8c7cc")));

        reportReasonAdapter = new ReportReasonAdapter(mContext);
        report_reason_nsg.setAdapter(reportReasonAdapter);

        reportReasonAdapter.setOnItemClickListener(new ReportReasonAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position) {
                // Ignores taps before any reasons exist.
                if (reportReasons != null && reportReasons.size() > 0) {
                    ReportReason reportReason = reportReasons.get(position);
                    reason_id = reportReason.getId();
                }
            }
        });
    }

    private void setListener() {
        report_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // News-feed reports skip the login check; otherwise a missing user token sends the
                // user to login, and the report is submitted from the success callback.
                if (isFromYouliao) {
                    reportYouliao();
                } else if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context context) {
                            createReason();
                        }
                    });
                } else {
                    createReason();
                }
            }
        });
    }

    private void getReportReasonList() {
        // Fixed list with ids 1 to 9, each paired with the matching string resource and shown at
        // once, without a request.
        if (isFromYouliao) {
            reportReasons = new ArrayList<>();
            ReportReason r1 = new ReportReason();
            r1.setId("1");
            r1.setReason(ResourceUtils.getString(R.string.report_reason_1));
            reportReasons.add(r1);

            ReportReason r2 = new ReportReason();
            r2.setId("2");
            r2.setReason(ResourceUtils.getString(R.string.report_reason_2));
            reportReasons.add(r2);

            ReportReason r3 = new ReportReason();
            r3.setId("3");
            r3.setReason(ResourceUtils.getString(R.string.report_reason_3));
            reportReasons.add(r3);

            ReportReason r4 = new ReportReason();
            r4.setId("4");
            r4.setReason(ResourceUtils.getString(R.string.report_reason_4));
            reportReasons.add(r4);

            ReportReason r5 = new ReportReason();
            r5.setId("5");
            r5.setReason(ResourceUtils.getString(R.string.report_reason_5));
            reportReasons.add(r5);

            ReportReason r6 = new ReportReason();
            r6.setId("6");
            r6.setReason(ResourceUtils.getString(R.string.report_reason_6));
            reportReasons.add(r6);

            ReportReason r7 = new ReportReason();
            r7.setId("7");
            r7.setReason(ResourceUtils.getString(R.string.report_reason_7));
            reportReasons.add(r7);

            ReportReason r8 = new ReportReason();
            r8.setId("8");
            r8.setReason(ResourceUtils.getString(R.string.report_reason_8));
            reportReasons.add(r8);

            ReportReason r9 = new ReportReason();
            r9.setId("9");
            r9.setReason(ResourceUtils.getString(R.string.report_reason_9));
            reportReasons.add(r9);

            showData();
        } else {
            String api = CompReportApi.getReportReason(ConfigureUtils.api_map);
            mDataRequestUtil.request(api, new HGLNet.SuccessResponseListener() {
                @Override
                public void successResponse(String jsonData) {
                    // Invalid response data leaves the list and grid as they were.
                    if (!ValidateHelper.isHogeValidData(mContext, jsonData, false)) {
                        return;
                    }
                    reportReasons = ReportParseUtil.getReportReasonList(jsonData);
                    showData();
                }
            }, new HGLNet.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {

                }
            });
        }
    }

    private void showData() {
        // The adapter is replaced only when there are reasons; a null or empty list leaves any
        // reasons already shown in place.
        if (reportReasons != null && reportReasons.size() > 0) {
            reportReasonAdapter.clearData();
            reportReasonAdapter.appendData(reportReasons);
        }
    }

    private void reportYouliao() {
        // Submits the entered text, which may be empty, then shows success and finishes right
        // after calling reportNews, without checking any result.
        if (TextUtils.isEmpty(reason_id)) {
            return;
        }

        report_content = report_content_et.getText().toString();
        HogeNewsFeedUtil.reportNews(id, reason_id ,report_content);
        showToast(ResourceUtils.getString(R.string.report_success));
        finish();
    }

    private void createReason() {
        if (TextUtils.isEmpty(reason_id)) {
            return;
        }

        report_content = report_content_et.getText().toString();
        Map<String, String> params = new HashMap<>();
        // Both unique-id parameters carry this screen's sign.
        params.put("app_uniqueid", sign);
        params.put("mod_uniqueid", sign);
        params.put("content_id", id);
        params.put("content_title", content_title);
        params.put("reason_id", reason_id);
        params.put("report_content", report_content);

        // The parameters go to CompReportApi, which builds the request string from the API config.
        String api = CompReportApi.getReportCreate(ConfigureUtils.api_map, params);
        mDataRequestUtil.request(api, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String jsonData) {
                // The body must hold valid data before the report counts as successful.
                if (!ValidateHelper.isHogeValidData(mContext, jsonData, false)) {
                    showToast(ResourceUtils.getString(R.string.report_fail));
                    return;
                }
                showToast(ResourceUtils.getString(R.string.report_success));
                finish();
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // A network error only shows the failure toast; the screen stays open so the user
                // can submit again.
                showToast(ResourceUtils.getString(R.string.report_fail));
            }
        });
    }
}
