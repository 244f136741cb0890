/*
 * Adds nothing to ModHelpStyle3ViewPagerAdapter; the fragment manager and the caller's fragment
 * list go straight to its constructor.
 */
package com.zenbefen.android.factory.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/** The pages of the help module's "my answers" screen: the help pager over the caller's fragment list. */
public class ModHelpStyle2ViewPagerAdapter extends ModHelpStyle3ViewPagerAdapter {

    public ModHelpStyle2ViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm, list);
    }
}
