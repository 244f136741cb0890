/*
 * Binds a list of live items to rows: each SpotBean becomes one inflated row with a cover image
 * sized to the screen width, a title with a leading icon, a name, a comment count and a formatted
 * start time. Rows are recycled through the ViewHolder stored in each row's tag. Tapping a row
 * opens a play or detail screen chosen by the item's style and saves a browse history entry built
 * from the same route. clearData and appendData change the list passed to the constructor in place
 * and then refresh the rows.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.util.BrowseHistoryDBUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpotUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.SpotImageSpan;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Spot8LivingAdapter extends BaseAdapter {
    private Context mContext;
    private String mSign;
    private LayoutInflater mInflater;
    private ArrayList<SpotBean> livingList;
    /**
     * Cover size is fixed once: width is Variable.WIDTH and height is 56% of it, truncated to an
     * int. For example, 1080 gives 604.
     */
    private final int width;
    private final int height;
    /**
     * Reassigned at the start of every getView call, so it only refers to the row being bound in
     * the current call.
     */
    private ViewHolder holder;

    public Spot8LivingAdapter(Context context, String mSign, ArrayList<SpotBean> mlivingList) {
        this.mContext = context;
        this.mSign = mSign;
        this.mInflater = LayoutInflater.from(context);
        this.livingList = mlivingList;
        width = Variable.WIDTH;
        height = (int) (width * 0.56);

    }

    /**
     * Clears the same list object the caller passed in, so the caller's list becomes empty too.
     */
    public void clearData() {
        if (livingList == null) {
            return;
        }
        livingList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the list given at construction; a null argument is ignored.
     */
    public void appendData(ArrayList<SpotBean> list) {
        if (list == null) {
            return;
        }
        livingList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return livingList == null ? 0 : livingList.size();
    }

    /**
     * Rows read livingList directly in getView, so no item or id is exposed through getItem or
     * getItemId.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are looked up and the image is resized only when a row is first inflated, because
        // every row shares the same image size.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.spot8_living_item_layout, parent, false);
            holder = new ViewHolder();
            holder.mSpot8_living_item_title = (TextView) convertView.findViewById(R.id.spot8_living_item_title);
            holder.mSpot8_living_item_img = (RoundedImageView) convertView.findViewById(R.id.spot8_living_item_img);
            holder.mSpot8_living_item_name = (TextView) convertView.findViewById(R.id.spot8_living_item_name);
            holder.mSpot8_living_item_commments_sign = (ImageView) convertView.findViewById(R.id.spot8_living_item_commments_sign);
            holder.mSpot8_living_item_commments = (TextView) convertView.findViewById(R.id.spot8_living_item_commments);
            holder.mSpot8_living_item_time = (TextView) convertView.findViewById(R.id.spot8_living_item_time);
            ViewGroup.LayoutParams params = holder.mSpot8_living_item_img.getLayoutParams();
            if (params != null) {
                params.width = width;
                params.height = height;
                holder.mSpot8_living_item_img.setLayoutParams(params);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SpotBean spotBean = livingList.get(position);
        if (!Util.isEmpty(spotBean.getTitle())) {
            Util.setVisibility(holder.mSpot8_living_item_title,View.VISIBLE);
            // The four leading spaces reserve room for the icon: the span replaces characters 0 to
            // 2 with a 24x14 dip drawable, and the remaining two spaces separate it from the
            // title.
            SpannableString spannableString = new SpannableString("    " + spotBean.getTitle());
            Drawable drawable = ThemeUtil.getDrawable(R.drawable.spot8_icon_title_live_drawable);
            drawable.setBounds(0, 0, Util.toDip(24), Util.toDip(14));
            spannableString.setSpan(new SpotImageSpan(drawable), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.mSpot8_living_item_title.setText(spannableString);
        } else {
            // Recycled rows may still show an earlier title, so an empty title must hide the view
            // explicitly.
            Util.setVisibility(holder.mSpot8_living_item_title,View.GONE);
        }

        SpotUtil.loadImage(mContext, spotBean.getIndexPic(), holder.mSpot8_living_item_img, width,
                height, 0);
        if (!Util.isEmpty(spotBean.getHarvest_name())) {
            holder.mSpot8_living_item_name.setText(spotBean.getHarvest_name());
        } else {
            // Reset to an empty string so a recycled row never keeps an earlier item's name.
            holder.mSpot8_living_item_name.setText("");
        }

        String count = spotBean.getCommentCount(); //评论数目
        // A missing count and a count of exactly "0" both hide the comment icon and its number
        // together.
        if (!Util.isEmpty(count) && !TextUtils.equals(count, "0")) {
            Util.setVisibility(holder.mSpot8_living_item_commments_sign,View.VISIBLE);
            Util.setVisibility(holder.mSpot8_living_item_commments,View.VISIBLE);
            holder.mSpot8_living_item_commments.setText(count);

        } else {
            Util.setVisibility(holder.mSpot8_living_item_commments_sign,View.GONE);
            Util.setVisibility(holder.mSpot8_living_item_commments,View.GONE);
        }

        // getStartText returns "" for an empty value, or the formatted time, or the raw string if
        // formatting fails.
        String startTime =getStartText(spotBean.getStart_time());
        if (!Util.isEmpty(startTime)) {
            holder.mSpot8_living_item_time.setText(startTime);
        } else {
            holder.mSpot8_living_item_time.setText("");
        }

        // The listener is set on every bind so that it captures the spotBean currently shown in
        // this recycled row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> cloumnData_map = new HashMap<>();
                cloumnData_map.put("id", spotBean.getId());
                cloumnData_map.put("column_name", spotBean.getHarvest_name());
                String uuid = "";
                // Style "2" routes to the live play screen and any other style routes to the
                // detail screen. The uuid is joined from the same sign, route and map, so the
                // history entry matches the screen that was opened.
                if (TextUtils.equals(spotBean.getStyle(), "2")) {
                    uuid = Go2Util.join(mSign, "ModSpotStyle8LivePlay", cloumnData_map);
                    Go2Util.startDetailActivity(mContext,mSign, "ModSpotStyle8LivePlay", cloumnData_map,null);
                } else {
                    uuid = Go2Util.join(mSign, "ModSpotStyle8LiveDetail", cloumnData_map);
                    Go2Util.startDetailActivity(mContext,mSign, "ModSpotStyle8LiveDetail", cloumnData_map,null);
                }
                // The item id fills the first three id arguments, and the uuid ties the entry to
                // the route chosen above.
                BrowseHistoryDBUtil.save(Util.getFinalDb(), spotBean.getId(),
                        spotBean.getId(), spotBean.getId(), spotBean.getIndexPic().getUrl(),
                        uuid, spotBean.getModule_id(),
                        spotBean.getTitle(), spotBean.getEnd_time(), spotBean.getContent_url());
            }
        });


        return convertView;
    }

    /**
     * Converts a start timestamp to "yyyy-MM-dd HH:mm:ss". A 10-digit value is treated as seconds
     * and padded to milliseconds, so "1700000000" becomes "1700000000000"; other lengths are
     * passed through as they are. If conversion throws, the possibly padded raw string is returned
     * instead.
     */
    private String getStartText(String start_time){
        if(Util.isEmpty(start_time)){
            return "";
        }
        try {
            if(start_time.length() == 10){
                start_time = start_time +"000";
            }
            start_time = DataConvertUtil.timestampToString(ConvertUtils.toLong(start_time),"yyyy-MM-dd HH:mm:ss");
        }catch (Exception e){

        }
        return start_time;
    }

    class ViewHolder {
        TextView mSpot8_living_item_title;
        RoundedImageView mSpot8_living_item_img;
        TextView mSpot8_living_item_name;
        ImageView mSpot8_living_item_commments_sign;
        TextView mSpot8_living_item_commments;
        TextView mSpot8_living_item_time;
    }
}
