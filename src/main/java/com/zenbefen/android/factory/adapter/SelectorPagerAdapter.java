/*
 * Pairs two parallel lists for a ViewPager, with fragments giving the pages and tabs giving the
 * titles at the same index. The page count comes from fragments alone, so tabs needs at least as
 * many entries or getPageTitle throws IndexOutOfBoundsException.
 */
package com.zenbefen.android.factory.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;
import java.util.List;

/** The selector's pages: page i is fragment i, titled by tab i. */
public class SelectorPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<CustomTabEntity> tabs;
    private final List<Fragment> fragments;

    public SelectorPagerAdapter(FragmentManager fm, ArrayList<CustomTabEntity> tabs, List<Fragment> fragments) {
        super(fm);
        this.tabs = tabs;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTabTitle();
    }
}
