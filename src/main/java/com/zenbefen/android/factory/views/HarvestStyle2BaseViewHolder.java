/*
 * Binds one content item of a list: title, comment count, source name, publish date, an index
 * picture and, when enabled, a header block for the publishing account with name, brief, follower
 * count, avatar and an ask button. setSign must be called before setData and setListener, because
 * both read headerEnable to decide whether the header is shown and wired. setData calls the
 * setImageSize hook first, so subclasses set imgWidth and imgHeight before the picture's layout
 * params are written. setListener sends clicks through Go2Util: the item opens its content, the
 * header opens a detail page keyed by sign, and the ask button reads the map stored by
 * setModuleData.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.ModHarvestDataBean;
import com.zenbefen.android.factory.bean.ModHarvestIndexPicBean;
import com.zenbefen.android.factory.ui.theme.util.MapUtils;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ThirdStatisticsUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.SizeUtils;

import java.util.HashMap;
import java.util.Map;

public class HarvestStyle2BaseViewHolder extends RVBaseViewHolder {
    protected Context mContext;
    /**
     * Stays -1 until setCurPos is called.
     */
    protected int indexCurPlay = -1;
    protected String sign;
    protected Map<String, String> moduleData;
    protected int imgWidth;
    protected int imgHeight;
    /**
     * Set only through setSign; it controls both the header's visibility in setData and whether
     * setListener attaches header and ask-button clicks.
     */
    private boolean headerEnable;
    private int mainColor;
    protected int position;

    public HarvestStyle2BaseViewHolder(Context mContext, View itemView) {
        super(itemView);
        this.mContext = mContext;
    }

    public void setSign(String sign, int mainColor, boolean headerEnable) {
        this.sign = sign;
        this.mainColor = mainColor;
        this.headerEnable = headerEnable;
    }

    public void setCurPos(int indexCurPlay, int position) {
        this.indexCurPlay = indexCurPlay;
        this.position = position;
    }

    /**
     * The base setImageSize does nothing, so without a subclass override imgWidth and imgHeight
     * stay 0 when they are written into the picture's layout params below.
     */
    public void setData(final ModHarvestDataBean bean) {
        //图片尺寸设定
        setImageSize();

        setTextView(R.id.item_title, bean.getTitle());

        // Only the exact string "0" hides the count and its icon; any other value, including null
        // or empty, shows both.
        if (TextUtils.equals("0", bean.getComment_num())) {
            setVisibiity(R.id.item_bottom_comment_num, false);
            setVisibiity(R.id.item_bottom_comment_icon, false);
        } else {
            setVisibiity(R.id.item_bottom_comment_num, true);
            setVisibiity(R.id.item_bottom_comment_icon, true);
            setTextView(R.id.item_bottom_comment_num, bean.getComment_num());
        }
        setTextView(R.id.item_bottom_name, bean.getSub_name());
        setTextView(R.id.item_bottom_time, DataConvertUtil.getRefrshTime(bean.getPub_time(), "MM-dd"));

        // The null check lets layouts without an item_indexpic view reuse this holder.
        if (retrieveView(R.id.item_indexpic) != null) {
            //设置图片宽高
            retrieveView(R.id.item_indexpic).getLayoutParams().width = imgWidth;
            retrieveView(R.id.item_indexpic).getLayoutParams().height = imgHeight;
            loadIndexPic(bean.getIndexpic(), (ImageView) retrieveView(R.id.item_indexpic), imgWidth, imgHeight);
        }

        // The header needs both the flag and head data; otherwise lay_top is hidden, so a recycled
        // view does not keep the previous item's header.
        if (headerEnable && bean.getHead_data() != null) {
            setVisibiity(R.id.lay_top, true);

            setTextView(R.id.item_subs_name, bean.getHead_data().getName());
            setTextView(R.id.item_subs_brief, bean.getHead_data().getBrief());

            // A null or empty follower count is shown as "0".
            String currentNum = TextUtils.isEmpty(bean.getHead_data().getCurrent_num()) ? "0" : bean.getHead_data().getCurrent_num();
            setTextView(R.id.item_subs_attentions, mContext.getString(R.string.harvest2_attention_num2, currentNum));

            ((TextView) retrieveView(R.id.item_subs_asks)).setTextColor(mainColor);
            // Text color and background drawable both use mainColor, so the ask button follows the
            // theme color passed to setSign.
            retrieveView(R.id.item_subs_asks).setBackgroundDrawable(ShapeUtil.getDrawable(SizeUtils.dp2px(20), 0, 1, mainColor));

            loadIndexPic(bean.getHead_data().getIndexpicBean(), (ImageView) retrieveView(R.id.item_avatar), SizeUtils.dp2px(40), SizeUtils.dp2px(40));
        } else {
            setVisibiity(R.id.lay_top, false);
        }
    }


    public void setModuleData(Map<String, String> moduleData) {
        this.moduleData = moduleData;
    }

    /**
     * Hook for subclasses to set imgWidth and imgHeight; setData calls it before sizing the
     * picture.
     */
    protected void setImageSize() {

    }

    /**
     * The URL is host, dir, filepath and filename joined with no separators added; a null picture
     * bean shows the loading_50 placeholder without a load.
     */
    protected void loadIndexPic(ModHarvestIndexPicBean indexPicBean, ImageView imageView, int width, int height) {
        if (indexPicBean != null) {
            ImageLoaderUtil.loadingImg(mContext, indexPicBean.getHost() + indexPicBean.getDir() + indexPicBean.getFilepath() + indexPicBean.getFilename(),
                    imageView, ImageLoaderUtil.loading_50, width, height);
        } else {
            imageView.setImageResource(ImageLoaderUtil.loading_50);
        }
    }

    /**
     * Reads headerEnable, so setSign must come first; the ask button also needs setModuleData to
     * have been called, or its click does nothing.
     */
    public void setListener(final ModHarvestDataBean bean) {
        //Item点击事件
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //统计事件
                ThirdStatisticsUtil.onNormalAction(mContext, bean.getTitle(), bean.getColumn_name(), "", "", "订阅号内容点击");

                Map<String, String> map = new HashMap<>();
                map.put("Statitics_Action_Name", "订阅号");
                map.put("column_id", "1");
                // For modules "news", "tuji" and "vod" the item's own id is sent; for any other
                // module, content_fromid is sent, e.g. a module "live" item passes its
                // content_fromid as "id".
                if (TextUtils.equals("news", bean.getModule_id())
                        || TextUtils.equals("tuji", bean.getModule_id())
                        || TextUtils.equals("vod", bean.getModule_id())) {
                    map.put("id", bean.getId());
                } else {
                    map.put("id", bean.getContent_fromid());
                }
                // The link is built from the module id plus the map above; the item's outlink is
                // passed alongside it.
                Go2Util.goTo(mContext, Go2Util.join(bean.getModule_id(), "", map), bean.getOutlink(), "", null);
            }
        });

        //公众号详细页
        if (headerEnable && bean.getHead_data() != null) {
            retrieveView(R.id.lay_top).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到公众号详情页
                    Bundle bundle = new Bundle();
                    bundle.putString("id", bean.getHead_data().getId());
                    // The detail page is addressed by sign with the "ModHarvestStyle2Detail" name,
                    // and the account id travels in the bundle.
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ModHarvestStyle2Detail", null), null, null, bundle);
                }
            });

            retrieveView(R.id.item_subs_asks).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no module data set, the ask click is ignored.
                    if (MapUtils.isEmpty(moduleData)) {
                        return;
                    }
                    String askInnerLink = ConfigureUtils.getMultiValue(moduleData, "attrs/askInnerLink", "");
                    // serverType defaults to "1000", which opens the account's seekhelp quiz link;
                    // "1001" opens askInnerLink with the account id and name in a bundle; any
                    // other value does nothing.
                    String serverType = ConfigureUtils.getMultiValue(moduleData, "attrs/serverType", "1000");//问答服务器

                    if (TextUtils.equals(serverType, "1000")) {
                        Go2Util.goTo(mContext, "", bean.getHead_data().getSeekhelp_quiz_link(), null, null);
                    } else if (TextUtils.equals(serverType, "1001")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("harvestId", bean.getHead_data().getId());
                        bundle.putString("ExpertStr", bean.getHead_data().getName());
                        Go2Util.goTo(mContext, "", askInnerLink, null, bundle);
                    }
                }
            });
        }
    }

    public void setAudioPlayListener(View.OnClickListener onClickListener) {
    }
}
