/*
 * Lists the user's edited videos newest first; each row shows a day header, title, thumbnail,
 * duration and status text. appendData re-sorts the whole item list by create_time after every
 * append. onBindViewHolder relies on that order when it hides the day header for a row dated the
 * same day as the row above it. Both image views are sized to a 16:9 box derived from the screen
 * width. A tap opens the "VideoEditDetail" page with the bean, unless the video is a draft that is
 * still uploading.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.VideoEditBean_v4;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.TeamEditNetWorkManager;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.DataConvertUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class VideoEditAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    private String sign;
    /**
     * For example, if the screen is 1080px and Util.toDip(28) returns 84, the width is 996 and the
     * height below is 996 * 9 / 16 = 560 after integer division.
     */
    private int video_w =Variable.WIDTH- Util.toDip(28);
    private int video_h = video_w*9/16;

    public VideoEditAdapter(Context mContext, String sign) {
        super(mContext);
        this.sign = sign;
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    /**
     * The sort covers all of this.items, so earlier and newly appended videos end up in one order.
     */
    @Override
    public void appendData(ArrayList items) {
        super.appendData(items);
        // Sorts newest first by create_time parsed as "yyyy-MM-dd HH:mm". Items with an empty
        // create_time sort after all dated items.
        Collections.sort(this.items, new Comparator<VideoEditBean_v4>() {

            @Override
            public int compare(VideoEditBean_v4 lhs,
                               VideoEditBean_v4 rhs) {
                String create1 = lhs.getCreate_time();
                String create2 = rhs.getCreate_time();
                if (!TextUtils.isEmpty(create1) && !TextUtils.isEmpty(create2)) {
                    long t1 = DataConvertUtil.stringToTimestamp(create1, "yyyy-MM-dd HH:mm");
                    long t2 = DataConvertUtil.stringToTimestamp(create2, "yyyy-MM-dd HH:mm");
                    if (t1 > t2) {
                        return -1;
                    } else if (t1 == t2) {
                        return 0;
                    } else if (t1 < t2) {
                        return 1;
                    }
                }
                // Reached when both times are empty or exactly one is. Two empty times compare as
                // equal.
                if (TextUtils.isEmpty(create1) != TextUtils.isEmpty(create2)) {
                    return TextUtils.isEmpty(create1) ? 1 : -1;
                }
                return 0;
            }
        });
    }


    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int i, boolean isItem) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_item, parent, false);
        return new RVBaseViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, final int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        final VideoEditBean_v4 bean = (VideoEditBean_v4) items.get(position);

        //日期
        String showDate = "";
        String time_top = "";
        int week_day = 0;
        // publish_time is parsed as a long timestamp. When it is empty, the date stays blank and
        // weekday 0 goes to praseWeekdayName.
        if (!TextUtils.isEmpty(bean.getPublish_time())) {
            showDate = DataConvertUtil.timestampToString(Long.parseLong(bean.getPublish_time()), "yyyy.MM.dd");
            week_day = TeamEditNetWorkManager.weekday(bean.getPublish_time());
        }
        // Two spaces separate the formatted date from the weekday name.
        time_top = showDate + "  " + TeamEditNetWorkManager.praseWeekdayName(week_day);
        holder.setTextView(R.id.item_top_tv, time_top);

        // The header is set visible first because the holder may be recycled from a row where it
        // was hidden. It is hidden only when the previous item's create_time date, reformatted to
        // dots, equals this row's publish date; the first row always shows it.
        if (position != 0) {
            VideoEditBean_v4 temp = (VideoEditBean_v4) items.get(position - 1);
            String val = "";
            if (!TextUtils.isEmpty(temp.getCreate_time())) {
                // Takes the part before the first space, so "yyyy-MM-dd HH:mm" becomes
                // "yyyy-MM-dd" and then "yyyy.MM.dd".
                val = temp.getCreate_time().split(" ")[0].replaceAll("-", ".");
            }
            holder.setVisibility(R.id.item_top_ll, View.VISIBLE);
            if (!TextUtils.isEmpty(val) && TextUtils.equals(showDate, val)) {
                holder.setVisibility(R.id.item_top_ll, View.GONE);
            }
        } else {
            holder.setVisibility(R.id.item_top_ll, View.VISIBLE);
        }

        //标题
        String title = "";
        if (!TextUtils.isEmpty(bean.getTitle())) {
            title = bean.getTitle();
        }
        holder.setTextView(R.id.title, title);

        // Both image views, video_list_video_iv and video_video_iv, get the same video_w by
        // video_h size on every bind.
        ImageView video_iv = (ImageView) holder.retrieveView(R.id.video_list_video_iv);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) video_iv.getLayoutParams();
        lp.width = video_w;
        lp.height = video_h;
        video_iv.setLayoutParams(lp);

        ImageView videoView = (ImageView) holder.retrieveView(R.id.video_video_iv);
        RelativeLayout.LayoutParams lp_video = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        lp_video.width = video_w;
        lp_video.height = video_h;
        videoView.setLayoutParams(lp_video);

        //视频想上传的原因说明
        TextView tvReason = (TextView) holder.retrieveView(R.id.item_state_tip);
        TextView tvState = (TextView) holder.retrieveView(R.id.item_state);

        //草稿
        TextView draft = (TextView) holder.retrieveView(R.id.draft_text);
        //视频时间
        TextView video_time = (TextView) holder.retrieveView(R.id.tv_video_time);
        // The duration is seconds as text, and a fractional value is truncated, so "90.5" becomes
        // 90000 ms and shows "01:30". A blank or non-positive duration shows the transcoding text
        // instead.
        if (!TextUtils.isEmpty(bean.getDuration()) && Double.parseDouble(bean.getDuration()) > 0) {
            video_time.setText(DataConvertUtil.timestampToString(new Double(Double.parseDouble(bean.getDuration())).longValue() * 1000, "mm:ss"));
        } else {
            video_time.setText("转码中");
        }

        // On every bind the draft label is hidden and the reason and state labels are shown,
        // before setState fills them from the status.
        Util.setVisibility(draft, View.GONE);
        String url = bean.getIndexpic();
        ImageLoaderUtil.loadingImg(mContext, url, video_iv, R.drawable.default_logo_50, 0, 0);

        Util.setVisibility(tvReason, View.VISIBLE);
        Util.setVisibility(tvState, View.VISIBLE);

        TeamEditNetWorkManager.setState(mContext, tvReason, tvState, bean.getStatus(), "");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on a draft that is still uploading are ignored. Every other row opens the
                // detail page with the bean under "extra".
                if (bean.isDraft() && bean.isUploading()) {
                    return;
                }
                Bundle b = new Bundle();
                b.putSerializable("extra", bean);
                Go2Util.startDetailActivity(mContext, sign, "VideoEditDetail", null, b);
            }
        });
    }
}
