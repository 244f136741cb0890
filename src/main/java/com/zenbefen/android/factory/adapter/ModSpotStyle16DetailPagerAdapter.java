/*
 * Serves a caller-supplied list of BaseFragment pages to a ViewPager, giving zero pages for a null
 * list and a null fragment when the list is empty. setList swaps in a new list and calls
 * notifyDataSetChanged so the pager recounts.
 */
package com.zenbefen.android.factory.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zenbefen.android.factory.base.BaseFragment;

import java.util.List;

public class ModSpotStyle16DetailPagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragmentList;// 这个用来装所有Tab

    public ModSpotStyle16DetailPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (fragmentList == null || fragmentList.size() == 0) {
            return null;
        }
        fragment = fragmentList.get(position);
        return fragment;
    }

    @Override
    public int getCount() {
        if (fragmentList == null) {
            return 0;
        }
        return fragmentList.size();
    }

    public void setList(List<BaseFragment> fragmentList) {
        this.fragmentList = fragmentList;
        notifyDataSetChanged();
    }


    /**
     * The body is empty, so FragmentPagerAdapter's own destroyItem, which detaches the fragment,
     * is not called and pages scrolled out of range stay attached.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }



}
