/*
 * Builds an expert's page. A header shows the avatar and name from the extras, and a ViewPager
 * holds the fragments from getPages, each given the activity's extras as arguments. Two tab labels
 * switch pages and are coloured by a page listener, and the tab row is hidden when there is only
 * one page. Subclasses change the pages by overriding getPages.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.ModHelpStyle2ViewPagerAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.fragment.ModHelpStyle2AlreadyReplyFragment;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.Collections;
import java.util.List;

/**
 * An expert account's questions under its avatar ("url") and name ("ExpertStr"); the lists take the account
 * ("seekhelp_account_id") from their arguments. Style 2 lists those it replied to; with more than one list,
 * the tabs switch between them.
 */
public class ModHelpStyle2ExpertReplyActivity extends BaseSimpleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help2_my_answer_layout);
        findViewById(R.id.help2_my_answer_expert_header_rl).setVisibility(View.VISIBLE);
        ImageLoaderUtil.loadingImg(mContext, bundle.getString("url"), (ImageView) findViewById(R.id.help2_my_answer_expert_user_civ), R.drawable.help2_user_info_avatar);
        ((TextView) findViewById(R.id.help2_my_answer_expert_name_tv)).setText(bundle.getString("ExpertStr"));
        List<Fragment> pages = getPages();
        for (Fragment page : pages) {
            // Every page gets the same extras as its arguments, so each can read the account from
            // them.
            page.setArguments(bundle);
        }
        final ViewPager pager = findViewById(R.id.help2_my_answer_vp);
        pager.setAdapter(new ModHelpStyle2ViewPagerAdapter(getSupportFragmentManager(), pages));
        // There are always two labels: waiting for a reply first, already replied second. With a
        // single page the row is hidden, so the second label can't be tapped.
        final TextView[] tabs = {findViewById(R.id.help2_my_answer_wait_answer_tv), findViewById(R.id.help2_my_answer_already_answer_tv)};
        ((View) tabs[0].getParent()).setVisibility(pages.size() > 1 ? View.VISIBLE : View.GONE);
        // The selected tab takes the module's button colour, or the given default when none is
        // configured.
        final int color = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ef4c3d");
        ViewPager.SimpleOnPageChangeListener select = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabs.length; i++) {
                    // Index i matches page i; tabs that aren't selected get the fixed dark colour.
                    tabs[i].setTextColor(i == position ? color : ConfigureUtils.parseColor("#1A1A1A"));
                }
            }
        };
        for (int i = 0; i < tabs.length; i++) {
            final int position = i;
            // position is copied to a final local so each lambda keeps its own index.
            tabs[i].setOnClickListener(v -> pager.setCurrentItem(position));
        }
        pager.addOnPageChangeListener(select);
        // Called directly because the listener added above is not told about the start page; this
        // colours tab 0 at once.
        select.onPageSelected(0);
    }

    /** The account's lists, in tab order. */
    protected List<Fragment> getPages() {
        return Collections.singletonList(new ModHelpStyle2AlreadyReplyFragment());
    }
}
