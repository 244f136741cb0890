/*
 * Serves the pages of a fragment list to a ViewPager and keeps the saved state of pages swiped
 * away. setList swaps the list. Because every page reports POSITION_NONE, the pager then drops its
 * current fragments and asks getItem again.
 */
package com.zenbefen.android.factory.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zenbefen.android.factory.ModSpotStyle8SortFragment;

import java.util.List;

/** The live module's column pages; setList puts in new pages. */
public class Spot8SortPagerAdapter extends FragmentStatePagerAdapter {
    private List<ModSpotStyle8SortFragment> fragmentList;

    public Spot8SortPagerAdapter(FragmentManager fm, List<ModSpotStyle8SortFragment> fragmentList) {
        // With this behaviour the fragments receive setUserVisibleHint calls as the current page
        // changes.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragmentList = fragmentList;
    }

    public void setList(List<ModSpotStyle8SortFragment> fragmentList) {
        this.fragmentList = fragmentList;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as no pages, so the pager asks getItem for no position.
        return fragmentList == null ? 0 : fragmentList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
