/*
 * Hides the inherited bar and makes a FrameLayout with id fragment_container the whole content. On
 * first creation it instantiates the class named by the extra through the FragmentFactory and puts
 * it there, with the full extras as its arguments.
 */
package com.zenbefen.android.factory.base;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.zenbefen.android.app.qpd.R;

/**
 * Hosts a module's fragment (extra "fragment": its class) that no screen of its own hosts; the fragment gets
 * this screen's extras as its arguments and shows its own bar.
 */
public class FragmentContainerActivity extends BaseSimpleActivity {
    public static final String FRAGMENT = "fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setVisibility(View.GONE);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.fragment_container);
        setContentView(content);
        // After recreation the FragmentManager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), bundle.getString(FRAGMENT));
            // Handing over the whole bundle gives the fragment the same sign this screen read.
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }
    }
}
