/*
 * Pages a caller-supplied list of fragments and lets setList swap in a new list. getItemPosition
 * and destroyItem both test membership in the current list, so fragments kept across a swap stay
 * in place and only dropped ones are removed.
 */
package com.zenbefen.android.factory.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class ModHelpStyle3ViewPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragmentList;

    public ModHelpStyle3ViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        fragmentList = list;
    }

    @Override
    public Fragment getItem(int position) {
        // An empty or missing list yields null; getCount reports 0 in that case, so no position is
        // valid.
        if (fragmentList == null || fragmentList.size() == 0)
            return null;
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only fragments no longer in the current list are removed, so setList can replace them.
        if (fragmentList == null || !fragmentList.contains(object))
            super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop a fragment that setList removed; fragments still in
        // the list report POSITION_UNCHANGED.
        if (fragmentList == null || !fragmentList.contains(object))
            return POSITION_NONE;
        return POSITION_UNCHANGED;
    }

    public void setList(List<Fragment> list) {
        fragmentList = list;
        notifyDataSetChanged();
    }
}
