/*
 * Binds SpotBean items from the base adapter's items list into cards whose image is half the
 * screen wide, with a height derived from that width. Width and height are computed once in the
 * constructor from Variable.WIDTH, which BaseApplication fills at start. Each bind sets the
 * image's height before loading the picture at that size. A click builds a map of the id and
 * column name and passes it with the module sign to Go2Util.
 */
package com.zenbefen.android.factory.adapter;

import android.text.TextUtils;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.MXUTimeFormatUtil;
import com.zenbefen.android.factory.util.SpotUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * The recorded lives of a column, two a row: picture, title, start. A tap opens the live as the lives
 * going on do (style "2" the play screen, else the detail).
 */
public class Spot8RecordAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    private final String sign;
    private final int width;
    private final int height;

    public Spot8RecordAdapter(Context context, String sign) {
        super(context);
        this.sign = sign;
        width = Variable.WIDTH / 2;
        // For example, a 1080-pixel-wide screen gives width 540 and height (int) 302.4 = 302.
        height = (int) (width * 0.56);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return new RVBaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.spot8_record_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        // Every entry in items must be a SpotBean, or this cast throws.
        final SpotBean bean = (SpotBean) items.get(position);
        ImageView img = (ImageView) holder.retrieveView(R.id.spot8_record_item_img);
        // The height is reset on every bind because recycled views keep whatever was set before.
        img.getLayoutParams().height = height;
        SpotUtil.loadImage(mContext, bean.getIndexPic(), img, width, height, 0);
        holder.setTextView(R.id.spot8_record_item_title, bean.getTitle());
        holder.setTextView(R.id.spot8_record_item_time, MXUTimeFormatUtil.getChangeChengSpotTime(bean.getStart_time()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("id", bean.getId());
                map.put("column_name", bean.getHarvest_name());
                // TextUtils.equals accepts a null style without throwing, and such a bean goes to
                // the detail screen.
                Go2Util.startDetailActivity(mContext, sign,
                        TextUtils.equals(bean.getStyle(), "2") ? "ModSpotStyle8LivePlay" : "ModSpotStyle8LiveDetail", map, null);
            }
        });
    }
}
