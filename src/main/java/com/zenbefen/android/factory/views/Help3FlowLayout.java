/*
 * Places children left to right and wraps them into lines, keeping at most max_lines lines.
 * onMeasure measures each child, groups children into Line objects in mLines and sums the line
 * heights. onLayout then positions the children line by line from that list, so it relies on the
 * lines built by the latest measure. A child that fits in no kept line is measured but never laid
 * out.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class Help3FlowLayout extends ViewGroup {

	/**
	 * Rebuilt on every measure. getmLines hands out this same list.
	 */
	private List<Line> mLines = new ArrayList<Line>();		//行列表
	private int mMaxWidth;									//最大宽度
	private Line mCurrentLine;								//当前行
	/**
	 * With 2, children left over after the second line fills up are not placed.
	 */
	private int max_lines = 2;

	public List<Line> getmLines() {
		return mLines;
	}

	/** 每个Item 横向间隔 */
	private float horizontal_space = SizeUtils.dp2px(8);
	/** 每个Item 竖直间隔 */
	private float vertical_space = SizeUtils.dp2px(10);

	public Help3FlowLayout(Context context) {
		this(context, null);
	}

	public Help3FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure can run several times per layout, so the lines from an earlier pass are dropped
		// first.
		mLines.clear();
		mCurrentLine = null;
		
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Lines may use the width inside the horizontal padding.
		mMaxWidth = width - getPaddingLeft() - getPaddingRight();
		//遍历孩子
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			// Children are measured with the parent's specs so their sizes are known before they
			// are fitted into a line.
			measureChild(child, widthMeasureSpec, heightMeasureSpec);

			if(mCurrentLine == null){
				//如果当前行为null，直接创建新的行
				if(mLines.size() < max_lines) {
					mCurrentLine = new Line(mMaxWidth, horizontal_space);
					mCurrentLine.addView(child);
					mLines.add(mCurrentLine);
				}
			}else{
				//有当前行，判断当前行是否能添加下该控件
				if(mCurrentLine.canAddView(child)){
					mCurrentLine.addView(child);
				}else{
					//不能添加该空间,创建新的行
					if(mLines.size() < max_lines) {
						mCurrentLine = new Line(mMaxWidth, horizontal_space);
						mCurrentLine.addView(child);
						mLines.add(mCurrentLine);
					}
				}
			}
		}
		//得到行列表，进行设置宽高，计算自己的宽高
		int selfWidth = width;
		int selfHeight = getPaddingTop() + getPaddingBottom();
		for (int i = 0; i < mLines.size(); i++) {
			selfHeight += mLines.get(i).height;
		}
		//竖直间隔
		selfHeight += vertical_space * (mLines.size()-1);

		setMeasuredDimension(selfWidth, selfHeight);

	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int currentLeft = getPaddingLeft();
		int currentTop = getPaddingTop();
		for (int i = 0; i < mLines.size(); i++) {
			Line line = mLines.get(i);
			// Line.layout takes top first, then left.
			line.layout(currentTop, currentLeft);
			currentTop += line.height;
			// The vertical gap is added only between lines, matching the (lines - 1) gaps counted
			// in onMeasure.
			if (i != mLines.size() - 1) {
				currentTop += vertical_space;
			}
		}
	}
	
	/**
	 * One row of children, tracking the width used so far and the tallest child's height.
	 */
	public class Line {
		/** 当前行  已经添加的view控件*/
		private List<View> views = new ArrayList<View>();
		/** 当前行 + 控件的最大宽度 */
		private int maxWidth;
		/** 当前行 + 空间的横向间隔 */
		private float space;
		/** 当前行 已占用的宽度 */
		private int usedWidth;
		/** 当前行 + 行高 */
		private int height;
		
		public Line(int maxWidth, float space) {
			this.maxWidth = maxWidth;
			this.space = space;
		}
		
		/**
		 * 往该行中添加一个view
		 * @param child
		 */
		public void addView(View child){
			//添加到孩子中，重新计算已经使用的宽度和行高
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			// A first child wider than the line is clamped to maxWidth. After that, canAddView
			// rejects any child with positive width.
			if(views.size() == 0){
				//说明之前没有孩子
				if(childWidth > maxWidth){
					//截取最大宽度
					usedWidth = maxWidth;
					height = childHeight;
				}else{
					usedWidth = childWidth;
					height = childHeight;
				}
			}else{
				// space is a float, so the compound assignment truncates the sum back to int.
				usedWidth += childWidth + space;
				//行高判断
				height = childHeight > height?childHeight:height;
			}
			//将孩子进行添加
			views.add(child);
		}

		/**
		 * 判断该Line是否可以添加空间
		 * @param child		将要添加的控件
		 * @return
		 */
		public boolean canAddView(View child){
			//判断是否有孩子
			if(views.size() == 0){
				//什么都不用做 return true
				return true;
			}else{
				//根据剩余空间进行判断是否摆放得下
				boolean canAdd = true;
				int childWidth = child.getMeasuredWidth();
				//剩余空间
				float left = maxWidth - usedWidth - space;
				if(childWidth > left){
					//剩余宽度不够 return false
					canAdd = false;
				}
				return canAdd;
			}
		}

		/**
		 * 将该行的所有空间进行布局
		 * @param top
		 * @param left
		 */
		public void layout(int top, int left) {
			for (View child : views) {
				int width = child.getMeasuredWidth();
				int height = child.getMeasuredHeight();
				// Each child is re-measured exactly at its current size, and then placed
				// top-aligned in the line. Shorter children are not centered against taller ones.
				child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
				width = child.getMeasuredWidth();
				child.layout(left, top, left+width, top+height);
				left += width + space;
			}
		}
	}
}
