/*
 * Draws group headers over a video list, including one that sticks to the top of the list. Each
 * item view carries a VideoEditGroupBean as its view tag. A non-empty getTag marks the first item
 * of a group, and getTitle is the text drawn. getItemOffsets reserves a 40dp gap above each
 * group's first item, and onDrawOver paints a header into each gap plus one at the top for the
 * first visible item.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.VideoEditGroupBean;
import com.zenbefen.android.factory.util.Util;

public class VideoEditListDecoration extends RecyclerView.ItemDecoration {
    private Context context;
    /**
     * Header height, 40dp in pixels. It is used both for the reserved gap and for the drawn bar.
     */
    private int height;
    private final Paint backgroundPaint;
    private final Paint textPaint;
    private final Paint circle;
    private int circle_left;
    private int textLeft;
    /**
     * Scratch value, overwritten on each getItemOffsets call.
     */
    private VideoEditGroupBean groupBean;

    public VideoEditListDecoration(Context context) {
        this.context = context;
        height = Util.dip2px(40);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(context.getResources().getColor(R.color.divider_bg));

        circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        circle.setColor(context.getResources().getColor(R.color.list_item_left_circle));
        circle_left = Util.dip2px(10);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(context.getResources().getColor(R.color.newshelper_list_time_color));
        textPaint.setTextSize(Util.px2sp(context,7));
        textLeft = Util.dip2px(15);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        groupBean = (VideoEditGroupBean) view.getTag();
        // Items with no bean, or with an empty group tag, get no gap.
        outRect.set(0, (groupBean == null || TextUtils.isEmpty(groupBean.getTag())) ? 0 : height, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        int childCount = parent.getChildCount();
        if (childCount <= 0) {
            return;
        }

        int left = parent.getLeft();
        int right = parent.getRight();

        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            int top = view.getTop();
            VideoEditGroupBean tag = (VideoEditGroupBean) view.getTag();
            if (tag == null) {
                return;
            }
            String groupTag = tag.getTag();
            String titleTag = tag.getTitle();

            // The first visible child always gets a header at the top of the list, showing its own
            // group title.
            if (i == 0) {
                VideoEditGroupBean temp = null;
                View v = parent.getChildAt(1);
                if (v != null) {
                    temp = (VideoEditGroupBean) v.getTag();
                }
                String temTag = temp == null ? "" : temp.getTag();
                int bottom = view.getBottom();
                // The header stays pinned from 0 to height unless the next child starts a new
                // group and the first child's bottom is within height. In that case the header
                // rides on that bottom, so the incoming header pushes it up. For example, with a
                // height of 120px and a bottom at 90, it is drawn from -30 to 90.
                if (bottom > height || TextUtils.isEmpty(temTag)) {
                    drawDivider(c, left, 0, right, height, titleTag);
                } else {
                    drawDivider(c, left, view.getBottom() - height, right, view.getBottom(), titleTag);
                }
            } else if (!TextUtils.isEmpty(groupTag)) {
                // Every other group start draws its header in the gap reserved above it by
                // getItemOffsets.
                drawDivider(c, left, top - height, right, top, titleTag);
            }
        }
    }

    public void drawDivider(Canvas c, int left, int top, int right, int bottom, String tag) {
        c.drawRect(left, top, right, bottom, backgroundPaint);
        // The circle is centered vertically in the bar, 12dp right of left, with a 4dp radius. The
        // text starts 29dp from the canvas's left edge, with its baseline 25dp below the bar's
        // top.
        c.drawCircle(left + circle_left + Util.dip2px(2), top + height / 2, Util.dip2px(4), circle);
        // 计算文字的位置。
        c.drawText(tag, circle_left + 0 + Util.dip2px(4) + textLeft, top + Util.dip2px(25), textPaint);
    }


}
