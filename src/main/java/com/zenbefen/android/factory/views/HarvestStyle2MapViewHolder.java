/*
 * Binds one district card in a grid: initView looks up the child views and makes the photo a
 * square of the given size, and setData fills in the name, photo, live hint, recent publish count
 * and the subscribed or unsubscribed state. setData also stores the subscribe URL that the button
 * handlers read when clicked, so initView, then setData, then setListener is the order the code
 * needs. The subscribe and unsubscribe buttons build the same item URL, call ModHarvestMapApiUtil,
 * swap the button for a progress bar while the request runs, set is_focus on success, and report
 * the result to the function listener.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.ModHarvestMapBean;
import com.zenbefen.android.factory.listener.HarvestStyle2MapFunctionListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ModHarvestMapApiUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.util.ResourceUtils;

public class HarvestStyle2MapViewHolder extends RVBaseViewHolder {
    private Context mContext;
    private int main_color;
    /**
     * Loaded once in the constructor and filled by String.format in setData.
     */
    private String mRecentPubFormatter;
    private HarvestStyle2MapFunctionListener mItemFunctionListener;
    public ImageView discrictPhotoImg;
    public TextView discrictSimpleName;
    public TextView subscribeActionBtn;
    public TextView liveHintTxt;
    public TextView recentDayPublishText;
    public RelativeLayout haveSubscribeLayout;
    public TextView haveSubscribeText;
    public ProgressBar disSubsProgressbar;
    public ProgressBar progressBar;
    /**
     * Written by each setData call and read only when a button is clicked, so clicks use the URL
     * from the latest bind.
     */
    private String subscribeUrl;

    public HarvestStyle2MapViewHolder(View itemView, Context context, int main_color, HarvestStyle2MapFunctionListener functionListener) {
        super(itemView);
        mContext = context;
        this.main_color = main_color;
        mItemFunctionListener = functionListener;

        mRecentPubFormatter = ResourceUtils.getString(R.string.harvest_2_map_recent_pub);
    }

    /**
     * Must run before setData and setListener, which use these fields; size sets both the photo's
     * width and height.
     */
    public void initView(int size) {
        discrictPhotoImg = (ImageView) itemView.findViewById(R.id.discrict_photo_img);
        discrictSimpleName = (TextView) itemView.findViewById(R.id.discrict_simple_name);
        subscribeActionBtn = (TextView) itemView.findViewById(R.id.subscribe_action_btn);
        liveHintTxt = (TextView) itemView.findViewById(R.id.live_hint_txt);
        recentDayPublishText = (TextView) itemView.findViewById(R.id.recent_day_publish_text);
        haveSubscribeLayout = (RelativeLayout) itemView.findViewById(R.id.have_subscribe_layout);
        haveSubscribeText = (TextView) itemView.findViewById(R.id.have_subscribe_text);
        disSubsProgressbar = (ProgressBar) itemView.findViewById(R.id.dis_subs_loading_pros);
        progressBar = (ProgressBar) itemView.findViewById(R.id.subscribe_loading_pros);

        ViewGroup.LayoutParams layoutParams = discrictPhotoImg.getLayoutParams();
        layoutParams.height = size;
        layoutParams.width = size;
    }

    public void setData(ModHarvestMapBean bean, boolean isSubscribed, String subscribeUrl) {
        this.subscribeUrl = subscribeUrl;

        discrictSimpleName.setText(bean.getShort_name());
        // A missing picture or empty pic_src loads the default drawable, so a recycled view does
        // not keep the previous photo.
        if (bean.getIndexpic() != null && !Util.isEmpty(bean.getIndexpic().getPic_src())) {
            ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic().getPic_src(), discrictPhotoImg, R.drawable.default_logo_loading_400);
        } else {
            ImageLoaderUtil.loadingImg(mContext, R.drawable.default_logo_loading_400, discrictPhotoImg, R.drawable.default_logo_loading_400);
        }

        // Only has_live equal to 1 shows the live hint; any other value hides it.
        if (bean.getHas_live() == 1) {
            ResourceUtils.setVisibility(liveHintTxt, View.VISIBLE);
            liveHintTxt.setText(ResourceUtils.getString(R.string.harvest_2_map_living));
        } else {
            ResourceUtils.setVisibility(liveHintTxt, View.GONE);
        }

        // Counts above 10 are capped in the text: 12 shows "10+", while 10 shows "10".
        if (bean.getNum() > 10) {
            recentDayPublishText.setText(String.format(mRecentPubFormatter, "10+"));
        } else {
            recentDayPublishText.setText(String.format(mRecentPubFormatter, String.valueOf(bean.getNum())));
        }
        // Subscribed cards hide the subscribe button and show the subscribed text in main_color,
        // also hiding the unsubscribe progress bar left by an earlier bind.
        if (isSubscribed) {
            ResourceUtils.setVisibility(subscribeActionBtn, View.GONE);
            ResourceUtils.setVisibility(haveSubscribeLayout, View.VISIBLE);
            ResourceUtils.setVisibility(disSubsProgressbar, View.GONE);
            haveSubscribeText.setTextColor(main_color);
            ResourceUtils.setVisibility(haveSubscribeText, View.VISIBLE);
        } else {
            subscribeActionBtn.setBackgroundDrawable(ShapeUtil.getDrawable(Util.toDip(45), main_color));
            ResourceUtils.setVisibility(subscribeActionBtn, View.VISIBLE);
            ResourceUtils.setVisibility(haveSubscribeLayout, View.GONE);
        }
    }

    public void setListener(final int position, final ModHarvestMapBean item) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemFunctionListener != null) {
                    mItemFunctionListener.onDetailClick(position, item);
                }
            }
        });

        subscribeActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String itemUrl;
                // Adds a slash only when needed: "a/sub/" or "a/sub" with id 7 both give
                // "a/sub/7"; an empty subscribeUrl gives "/7".
                if (!TextUtils.isEmpty(subscribeUrl) && subscribeUrl.endsWith("/")) {
                    itemUrl = subscribeUrl + item.getId();
                } else {
                    itemUrl = subscribeUrl + "/" + item.getId();
                }
                // The joined URL goes through ConfigureUtils.getUrl before the request is sent.
                String requestStr = ConfigureUtils.getUrl(itemUrl);
                ModHarvestMapApiUtil.doSubscribeAction(mContext, requestStr, new ModHarvestMapApiUtil.MapSubscribeListener() {
                    @Override
                    public void startSubscribe() {
                        // While the request runs, the button is INVISIBLE rather than GONE, so the
                        // progress bar takes its place without moving the layout.
                        ResourceUtils.setVisibility(progressBar, View.VISIBLE);
                        ResourceUtils.setVisibility(subscribeActionBtn, View.INVISIBLE);
                    }

                    @Override
                    public void success() {
                        ResourceUtils.setVisibility(progressBar, View.INVISIBLE);
                        ResourceUtils.setVisibility(subscribeActionBtn, View.VISIBLE);
                        // The bean is marked subscribed locally; the listener call is posted to
                        // the button's message queue, so it runs after this callback returns.
                        item.setIs_focus(1);
                        subscribeActionBtn.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mItemFunctionListener != null) {
                                    mItemFunctionListener.onSubscribeFinish(position, item);
                                }
                            }
                        });
                    }

                    @Override
                    public void error() {
                        // On error the button comes back and is_focus stays as it was.
                        ResourceUtils.setVisibility(progressBar, View.INVISIBLE);
                        ResourceUtils.setVisibility(subscribeActionBtn, View.VISIBLE);
                    }
                });
            }
        });

        // Unsubscribe builds the item URL the same way and mirrors the subscribe flow, with its
        // own progress bar and is_focus set to 0 on success.
        haveSubscribeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String itemUrl;
                if (!TextUtils.isEmpty(subscribeUrl) && subscribeUrl.endsWith("/")) {
                    itemUrl = subscribeUrl + item.getId();
                } else {
                    itemUrl = subscribeUrl + "/" + item.getId();
                }
                String removeRequestStr = ConfigureUtils.getUrl(itemUrl);
                ModHarvestMapApiUtil.doRemoveSubscribeAction(mContext, removeRequestStr, new ModHarvestMapApiUtil.MapSubscribeListener() {
                    @Override
                    public void startSubscribe() {
                        ResourceUtils.setVisibility(disSubsProgressbar, View.VISIBLE);
                        ResourceUtils.setVisibility(haveSubscribeText, View.INVISIBLE);
                    }

                    @Override
                    public void success() {
                        ResourceUtils.setVisibility(disSubsProgressbar, View.INVISIBLE);
                        ResourceUtils.setVisibility(haveSubscribeText, View.VISIBLE);
                        item.setIs_focus(0);
                        haveSubscribeText.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mItemFunctionListener != null) {
                                    mItemFunctionListener.onUnSubscribeFinish(position, item);
                                }
                            }
                        });
                    }

                    @Override
                    public void error() {
                        ResourceUtils.setVisibility(disSubsProgressbar, View.INVISIBLE);
                        ResourceUtils.setVisibility(haveSubscribeText, View.VISIBLE);
                    }
                });
            }
        });
    }
}
