/*
 * Builds equal-width title views from the tag list and keeps their colours in step with the pager.
 * Taps go to the pager, and the pager's page-selected callback recolours the titles, so the
 * highlight follows both swipes and taps. setTagsList must be called before showColunmBar, because
 * showColunmBar builds the titles from the stored list.
 */
package com.zenbefen.android.factory.views.tab;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.bean.TabData;

import java.util.ArrayList;

/**
 * A bar of column titles over a pager: a tap on a title shows its page, the shown page's title takes
 * the selected colour. Tab i takes the id "tab_i" where the app declares one.
 */
public class CompColumnBarBase extends LinearLayout {
    private final ViewPager viewPager;
    private final int selectedColor;
    private ArrayList<TabData> tags = new ArrayList<>();

    public CompColumnBarBase(Context context, ViewPager viewPager, int selectedColor) {
        super(context);
        this.viewPager = viewPager;
        this.selectedColor = selectedColor;
        setBackgroundColor(Color.WHITE);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    public CompColumnBarBase setTagsList(ArrayList<TabData> tags) {
        // Keeps the caller's list itself; any changes to it show only at the next showColunmBar.
        this.tags = tags;
        return this;
    }

    /** Shows a title for each tag. */
    public void showColunmBar() {
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            TextView title = new TextView(getContext());
            int id = getResources().getIdentifier("tab_" + i, "id", getContext().getPackageName());
            // getIdentifier returns 0 when no tab_i id is declared, and the title then keeps no
            // id.
            if (id != 0) {
                title.setId(id);
            }
            title.setText(tags.get(i).getTitle());
            title.setGravity(Gravity.CENTER);
            // This copies i because the lambda may only capture an effectively final variable.
            final int index = i;
            title.setOnClickListener(v -> viewPager.setCurrentItem(index));
            addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // The page-selected callback fires only on a change, so the page already shown is
        // highlighted here.
        select(viewPager.getCurrentItem());
        setVisibility(VISIBLE);
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? selectedColor : 0xff666666);
        }
    }
}
