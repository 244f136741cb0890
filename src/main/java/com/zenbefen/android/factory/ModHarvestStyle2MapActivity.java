/*
 * Hosts ModHarvestStyle2MapFragment: sets the container layout and action bar title, then places a
 * new fragment carrying this activity's bundle into the container.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.util.ResourceUtils;

public class ModHarvestStyle2MapActivity extends BaseSimpleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.harvest2_map_activity_container);
        actionBar.setTitle(ResourceUtils.getString(R.string.harvest_2_map_title));
        goChild();
    }

    @Override
    protected void left2Right() {

    }

   private void goChild() {
       Fragment fragment = new ModHarvestStyle2MapFragment();
       fragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.havest2_map_container, fragment);
        // Allowing state loss lets the commit go ahead even after state has been saved.
        ft.commitAllowingStateLoss();
    }

}
