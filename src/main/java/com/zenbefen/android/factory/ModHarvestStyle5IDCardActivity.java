/*
 * Shows a share card for the site whose id arrives in the launch bundle: a QR code image, a
 * description and a name, fetched once in onCreate. The action bar is made transparent and gets a
 * menu icon under SHARE_MENU. Both that icon and the share button call goShareAction, which does
 * nothing until the detail response has filled mIDCardShareBean. onCreate reads the id and finds
 * the views before getDetail, so the request carries the id and setDataToView has views to fill.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.IDCardShareBean;
import com.zenbefen.android.factory.constants.ModHarvestApi;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ModHarvestJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;

import org.json.JSONObject;

public class ModHarvestStyle5IDCardActivity extends BaseSimpleActivity {
    /**
     * Menu id of the share icon added in initActionBar and matched in onMenuClick.
     */
    public static final int SHARE_MENU = 100;
    private ImageView iv_qrcode;
    private TextView tv_desc;
    private TextView tv_label;
    private TextView btn_share;
    private String id;
    private IDCardShareBean mIDCardShareBean;

    @Override
    protected void left2Right() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.harvest5_id_card_layout, false);
        getDataFromBundle();
        initView();
        initBaseViews();
        setListener();
        getDetail();
    }

    @Override
    protected void initActionBar() {
        // Any exception in this setup is printed, and the remaining steps, such as adding the
        // share icon, are skipped.
        try {
            super.initActionBar();
            actionBar.setBackgroundColor(ResourceUtils.getColor(R.color.transparent));
            actionBar.setDividerColor(ResourceUtils.getColor(R.color.transparent));
            actionBar.setClickable(true);
            ImageView btn = new ImageView(mContext);
            btn.setPadding(SizeUtils.dp2px(10f), SizeUtils.dp2px(15F), SizeUtils.dp2px(15f), SizeUtils.dp2px(15f));
            ThemeUtil.setImageResource(btn, R.drawable.default_list_more);

            btn.setLayoutParams(
                    new LinearLayout.LayoutParams(SizeUtils.dp2px(45),
                            SizeUtils.dp2px(34)));

            actionBar.addMenu(SHARE_MENU, btn, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMenuClick(int id, View view) {
        super.onMenuClick(id, view);
        if (id == SHARE_MENU) {
            goShareAction();
        }
    }

    private void goShareAction() {
        if (mIDCardShareBean == null)
            return;
        // Builds the share arguments from the loaded bean. The brief gets Variable.briefPrefix in
        // front, and the name gets Variable.titlePostfix after it.
        Bundle bundle = new Bundle();
        bundle.putString("content", Variable.briefPrefix + mIDCardShareBean.getBrief());
        bundle.putString("content_url", mIDCardShareBean.getContent_url());  //网页地址
        bundle.putString("title", mIDCardShareBean.getName() + Variable.titlePostfix);
        // Asks for the image URL sized for 640 by 480, each converted with Util.toDip.
        bundle.putString("pic_url", Util.getImageUrlByWidthHeight(mIDCardShareBean.getIndexpic(), Util.toDip(640f), Util.toDip(480f)));
        bundle.putString("id", mIDCardShareBean.getSite_id());
        bundle.putBoolean("showCopyLink", true);
        Go2Util.goShareActivity(mContext, sign, bundle, null);
    }

    private void getDataFromBundle() {
        // A missing id becomes an empty string, so the request then carries an empty site_id.
        id = bundle.getString("id", "");
    }

    private void initView() {
        iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_label = (TextView) findViewById(R.id.tv_label);
        btn_share = (TextView) findViewById(R.id.btn_share);
    }

    private void setListener() {
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goShareAction();
            }
        });
    }


    private void getDetail() {
        String url = ModHarvestApi.getDetailShareCard(api_data) + "&site_id=" + id;

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // optJSONObject returns null when "data" is absent or not an object; that null
                    // is passed to getIDCardShare.
                    JSONObject object2 = object.optJSONObject("data");
                    mIDCardShareBean = ModHarvestJsonUtil.getIDCardShare(object2);

                    // Called right after parsing, so the views fill as soon as the bean is set;
                    // setDataToView returns at once if the bean is null.
                    setDataToView();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
            }
        });
    }

    private void setDataToView() {
        if (mIDCardShareBean == null)
            return;

        ImageLoaderUtil.loadingImg(mContext, mIDCardShareBean.getQrcode(), iv_qrcode);
        Util.setTextView(tv_desc, mIDCardShareBean.getBrief());
        Util.setTextView(tv_label, mIDCardShareBean.getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
