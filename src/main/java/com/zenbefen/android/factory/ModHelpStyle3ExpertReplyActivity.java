/*
 * Keeps the parent's screen but supplies two pages, waiting first and replied second, to match the
 * order of the tab labels. Having two pages also makes the tab row visible.
 */
package com.zenbefen.android.factory;

import androidx.fragment.app.Fragment;

import com.zenbefen.android.factory.fragment.ModHelpStyle3AlreadyReplyFragment;
import com.zenbefen.android.factory.fragment.ModHelpStyle3WaitReplyFragment;

import java.util.Arrays;
import java.util.List;

/** Style 3's expert page: the account's questions waiting for its reply and those it replied to, in two tabs. */
public class ModHelpStyle3ExpertReplyActivity extends ModHelpStyle2ExpertReplyActivity {

    @Override
    protected List<Fragment> getPages() {
        return Arrays.asList(new ModHelpStyle3WaitReplyFragment(), new ModHelpStyle3AlreadyReplyFragment());
    }
}
