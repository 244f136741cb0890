/*
 * Builds one ImageView per given address, hands them to a ViewPager through MyPagerAdapter and
 * makes the pager the whole screen. A page listener keeps the bar's title at the 1-based index
 * over the total; for example, position 2 of 5 shows 3/5.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.adapter.MyPagerAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * The pictures "urls" (file paths or addresses), one a page to swipe through, opened at "position"; the bar
 * shows which one of how many.
 */
public class ImageViewerActivity extends BaseSimpleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] urls = bundle.getStringArray("urls");
        ArrayList<View> pages = new ArrayList<>();
        for (String url : urls) {
            ImageView image = new ImageView(mContext);
            ImageLoaderUtil.loadingImg(mContext, url, image, ImageLoaderUtil.loading_400);
            pages.add(image);
        }
        ViewPager pager = new ViewPager(mContext);
        pager.setAdapter(new MyPagerAdapter(pages));
        // The listener is also called directly below, because setCurrentItem reports no selection
        // when the start position equals the current one, as with position 0. Without that call
        // the title would stay unset.
        ViewPager.SimpleOnPageChangeListener title = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                actionBar.setTitle((position + 1) + "/" + urls.length);
            }
        };
        pager.addOnPageChangeListener(title);
        title.onPageSelected(bundle.getInt("position"));
        pager.setCurrentItem(bundle.getInt("position"));
        setContentView(pager);
    }
}
