/*
 * Lays out a three-column media grid grouped by date and draws sticky date header bars over it.
 * getItemOffsets reserves title-height space above items that start a row of a date group, and
 * insets a group's last item on the right by the empty column widths left in its row. onDrawOver
 * paints a grey bar with the date for group-starting and top-of-screen row-start items, and
 * drawTitleArea keeps that bar pinned near the top until the group's last row slides it up. Both
 * read the shared media list, where getDeltaPosition shifts an item's column index.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.media.MediaInfo;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.SizeUtils;

import java.util.List;

public class DateItemDecoration extends RecyclerView.ItemDecoration {
    private Context mContext;
    private Paint mPaint;
    private LayoutInflater mInflater;
    /**
     * Width of one grid column, a third of Variable.WIDTH; right insets are whole multiples of it.
     */
    private int width;
    private List<MediaInfo> mMediaInfoList;
    private Rect mBounds;
    private int mTitleHeight = SizeUtils.dp2px(45);

    public DateItemDecoration(Context context, List list) {
        mContext = context;
        mMediaInfoList = list;
        mPaint = new Paint();
        mBounds = new Rect();
        mPaint.setTextSize(20);
        mPaint.setAntiAlias(true);
        mInflater = LayoutInflater.from(context);
        width = Variable.WIDTH / 3;
    }



    //该方法的作用是在view drawn时调用，以采用不同的方式充满不同尺寸的view
    // ，
    // 可能是一排，也可能是从左到右或 由右到左的三排充满
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The layout position can be NO_POSITION (-1), which the check below filters out before
        // the list is indexed.
        int curPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        //状态判断
        if (curPosition > -1) {
            //判断是否在图片集合范围内
            if (curPosition < mMediaInfoList.size()) {
                // Comparing with the next item needs curPosition + 1 in range; the list's final
                // item has no successor and takes the last branch instead.
                if (curPosition + 1 < mMediaInfoList.size()) {
                    //若是下一个条目不属于同同一天范围内，即不为同一个时间，则进一步判断当前条目所含的标题行应插入的尺寸
                    if (!TextUtils.equals(mMediaInfoList.get(curPosition).getDate(), mMediaInfoList.get(curPosition + 1).getDate())) {
                        //该条目右侧剩余的列数（第一列则num为2 以此类推）
                        int num = 2 - (curPosition + mMediaInfoList.get(curPosition).getDeltaPosition()) % 
                                3;
                        //若为新的一行，则在顶部插入标题行
                        if (isNewLine(curPosition, mMediaInfoList)) {
                            // A group's last item is inset by num column widths on its right; e.g.
                            // position 4 with deltaPosition 0 is in column (4 + 0) % 3 = 1, so num
                            // = 1 and one column width is reserved. The top inset adds the title
                            // strip when that item also starts a row.
                            outRect.set(0, mTitleHeight, num * width, 0);

                        } else {//不插入标题行，同时为了填充该行，则往右插入num * width尺寸
                            outRect.set(0, 0, num * width, 0);
                        }
                    } else {
                        //若当前条目与下一条目日期相同，但为新的一行，则在顶部插入标题行
                        if (isNewLine(curPosition, mMediaInfoList)) {
                            outRect.set(0, mTitleHeight, 0, 0);
                        } else {
                            //不满足上面条件，则什么也不做
                            outRect.set(0, 0, 0, 0);
                        }
                    }
                } else {//若为数据最后一个
                    //若为新的一行，则在顶部插入标题行
                    if (isNewLine(curPosition, mMediaInfoList)) {
                        outRect.set(0, mTitleHeight, 0, 0);
                    } else {
                        //不满足上面条件，则什么也不做
                        outRect.set(0, 0, 0, 0);
                    }
                }
            }
        }
    }

    /**
     * 判断当前position是否为换行
     *
     * @param curPosition
     * @param mediaInfos
     * @return
     */
    private boolean isNewLine(int curPosition, List<MediaInfo> mediaInfos) {
        //是不是在第一个
        if (curPosition == 0) {
            return true;
        }
        //是不是在第1,2列
        if (curPosition == 1 || curPosition == 2) {
            return true;
        }
        // Checks each adjacent pair from curPosition - 3 up to curPosition, so a date change
        // anywhere among the previous three items counts as a row start; e.g. at position 7, a
        // change between items 5 and 6 returns true.
        int start = curPosition > 2 ? curPosition - 3 : 0;
        for (int i = start; i < curPosition; i++) {
            if (!TextUtils.equals(mediaInfos.get(i).getDate(), mediaInfos.get(i + 1).getDate())) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);


    }

    //绘制标题背景和文字  onDrawOver是包含目标view在内的绘制 ，onDraw只是绘制特定父view的子view。
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        //获取RecyclerView左边的padding，并用于绘制区域的左侧坐标
        final int left = parent.getPaddingLeft();
        //获取RecyclerView右边的padding，并通过相减得到绘制区域的右侧坐标
        final int right = parent.getWidth() - parent.getPaddingRight();
//        getChildCount()表示当前屏幕能显示的RecyclerView的Item的个数，不同设备可能不一样
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
//            获取当前Item的布局参数
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
//            先获取当前的position，不同的子View获得的值也不同
            final int curPosition = params.getViewLayoutPosition();
            if (curPosition != RecyclerView.NO_POSITION) {
                //第一个条目直接绘制标题
                if (curPosition == 0) {
                    drawTitleArea(c, left, right, child, params, curPosition);
                    continue;
                }
                //若前一个条目与该条目日期不同，则可绘制标题背景，因为已获取了当前child，若是列滑动则不在绘制区域不会调用绘制
                if (!TextUtils.equals(mMediaInfoList.get(curPosition).getDate(),
                        mMediaInfoList.get(curPosition - 1).getDate())) {
                    drawTitleArea(c, left, right, child, params, curPosition);
                } else {
                    //若是到达可展现顶部 && 当前条目位于行首
                    if (child.getTop() <= 0 && ((mMediaInfoList.get(curPosition).getDeltaPosition() + curPosition) % 3) 
                            == 0) {
                        drawTitleArea(c, left, right, child, params, curPosition);
                    }
                }
            }
        }
    }

    private void drawTitleArea(Canvas c, int left, int right, View child, RecyclerView.LayoutParams params, int position) {
        // The paint is shared by the bar and the text, so the fill colour has to be set again here
        // after the text colour from the previous call.
        mPaint.setColor(0xFFF7F7F7);
//        title表示是每个分组的标签的顶部的坐标
        final int title = Math.max(mTitleHeight, child.getTop());
//        bottom是每个分组条目的底部坐标
        int bottom = child.getBottom();
//        同一日期的最后一行条目向上滑出时，标题跟随条目的底部移动；其余情况标题停在title处
        if (position + 1 < mMediaInfoList.size() && !TextUtils.equals(mMediaInfoList.get(position).getDate(), mMediaInfoList.get(position + 1).getDate())) {//非最后一个条目
            // For the group's last item, the bar's bottom follows the child's bottom once it rises
            // above title; e.g. with mTitleHeight 135, top -50 and bottom 100, title is 135 and
            // bottom becomes 100, so the bar slides up. The next two branches do the same for the
            // second- and third-to-last items of the group.
            if (bottom >= title) {
                bottom = title;
            }
        } else if (position + 2 < mMediaInfoList.size() && TextUtils.equals(mMediaInfoList.get(position).getDate(), mMediaInfoList.get(position + 1).getDate()) && !TextUtils.equals(mMediaInfoList.get(position).getDate(),
                mMediaInfoList.get(position + 2).getDate())) {//非最后倒数第二个条目
            if (bottom >= title) {
                bottom = title;
            }
        } else if (position + 3 < mMediaInfoList.size() && TextUtils.equals(mMediaInfoList.get(position).getDate(), mMediaInfoList.get(position + 1).getDate()) &&
                TextUtils.equals(mMediaInfoList.get(position).getDate(), mMediaInfoList.get(position + 2).getDate())
                && !TextUtils.equals(mMediaInfoList.get(position).getDate(), mMediaInfoList.get(position + 3).getDate())) {//非最后倒数第三个条目
            if (bottom >= title) {
                bottom = title;
            }
        } else {
            // Every other item keeps the bar at title, which is right above the child, or pinned
            // to the top strip once the child's top has scrolled under it.
            bottom = title;
        }
//        titlehight是标题的高度，topmargin是每个分组条目的对父布局的顶部距离，在这里表示padding坐标
        c.drawRect(left, bottom - params.topMargin - mTitleHeight, right, bottom -
                params.topMargin, mPaint);
        mPaint.setColor(0xFF666666);
        mPaint.setTextSize(SizeUtils.sp2px(13));

        Paint.FontMetricsInt fontMetricsInt = mPaint.getFontMetricsInt();
        //TextView 文字是居中显示的，则其 Baseline(基线) = mTitleHeight / 2 - （fontMetrics.descent +
// fontMetrics.ascent） / 2 。
//换个角度讲，绘产文字的 y 值应是 bottom - (mTitleHeight - （fontMetrics.descent + fontMetrics.ascent)) / 2 ，
        int baseLine = (bottom - mTitleHeight + bottom - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        String date = mMediaInfoList.get(position).getDate();
        mPaint.getTextBounds(date, 0, date.length(), mBounds);
        // The text starts 15dp from the canvas's left edge, without the RecyclerView's left
        // padding.
        c.drawText(date, SizeUtils.dp2px(15), baseLine, mPaint);
    }

}
