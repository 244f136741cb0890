/*
 * Hosts PhotoEdit1Fragment full-screen. onCreate builds the fragment with the activity's bundle as
 * its arguments, and gotoChild puts it in place of android.R.id.content. toHome simply finishes
 * the activity.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.factory.actionbar.HogeActionBarActivity;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.interfaces.HomeEvent;

public class PhotoEditProActivity extends HogeActionBarActivity implements HomeEvent {

    private BaseSimpleFragment mFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDetailFragment();

    }

    private void getDetailFragment() {
        mFragment = new PhotoEdit1Fragment();
        mFragment.setArguments(bundle);
        gotoChild(null);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
    }

    @Override
    public void toHome() {
        finish();
    }

    @Override
    public void gotoChild(Bundle b) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(android.R.id.content, mFragment);
        // Allows state loss, so the swap still commits if the activity's state has already been
        // saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean isMenuOpen() {
        return false;
    }

    @Override
    public void rightClick() {

    }

}
