/*
 * Serves fragments from a replaceable list to a ViewPager that saves page state. getItemPosition
 * always answers POSITION_NONE, so after setList the pager drops every page and asks getItem
 * again; that is what lets a swapped list show up.
 */
package com.zenbefen.android.factory.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zenbefen.android.factory.base.BaseSimpleFragment;

import java.util.List;

/** The team video screen's pages, one fragment a tab; setList swaps the pages. */
public class ModVideoEditPagerAdapter extends FragmentStatePagerAdapter {
    private List<BaseSimpleFragment> fragmentList;

    public ModVideoEditPagerAdapter(FragmentManager fm, List<BaseSimpleFragment> list) {
        super(fm);
        fragmentList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives no pages instead of failing.
        return fragmentList == null ? 0 : fragmentList.size();
    }

    public void setList(List<BaseSimpleFragment> list) {
        fragmentList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
