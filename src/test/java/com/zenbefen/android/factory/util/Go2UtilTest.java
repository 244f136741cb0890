/*
 * Exercises Go2Util's routing. join builds a link from a sign, a page and params, and goTo
 * resolves its page name to an activity. startDetailActivity hosts a fragment class in
 * FragmentContainerActivity. An unknown name only toasts. A link with a sign but no page opens the
 * module's main fragment. The caller's bundle and the link's params end up as extras, and for some
 * screens also in the activity's bundle.
 */
package com.zenbefen.android.factory.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.CompReportStyle1Activity;
import com.zenbefen.android.factory.ModWeexStyle18Activity;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.base.FragmentContainerActivity;
import com.zenbefen.android.factory.fragment.ModHelpStyle2DynamicHotFragment;
import com.zenbefen.android.factory.fragment.ModHelpStyle3DynamicHotFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class Go2UtilTest {

    /**
     * A minimal fragment whose text shows sign and the id argument. That proves both reached the
     * fragment through the container.
     */
    public static class SampleFragment extends BaseSimpleFragment {
        @Override
        protected View getContentView(LayoutInflater inflater) {
            TextView text = new TextView(mContext);
            text.setText(sign + " " + getArguments().getString("id"));
            return text;
        }
    }

    @Test
    public void namesResolveToActivitiesFragmentsOrAreReported() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("id", "42");
        // Sign report, page CompReportStyle1 and the content_title param are joined into a link.
        // The intent then carries sign, the link's param and the caller bundle's id.
        Go2Util.goTo(from, Go2Util.join("report", "CompReportStyle1", Collections.singletonMap("content_title", "T")), "", "", bundle);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(CompReportStyle1Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("report", intent.getStringExtra("sign"));
        assertEquals("42", intent.getStringExtra("id"));
        assertEquals("T", intent.getStringExtra("content_title"));

        // A fragment class name routes to FragmentContainerActivity rather than to an activity of
        // its own.
        Go2Util.startDetailActivity(from, "mod", SampleFragment.class.getName(), null, bundle);
        intent = shadowOf(from).getNextStartedActivity();
        assertEquals(FragmentContainerActivity.class.getName(), intent.getComponent().getClassName());
        FragmentContainerActivity container = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        SampleFragment fragment = (SampleFragment) container.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The fragment's content is child 1 of its root, and it reads "mod 42": the sign and the
        // bundle's id.
        assertEquals("mod 42", ((TextView) ((android.view.ViewGroup) fragment.getView()).getChildAt(1)).getText().toString());

        // An unknown page starts nothing and toasts the missing page's name.
        Go2Util.goTo(from, Go2Util.join("mod", "NoSuchPage", null), "", "", null);
        assertNull(shadowOf(from).getNextStartedActivity());
        assertEquals("Page not found: NoSuchPage", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theValuesAlsoGoInTheExtraBundleWhereSomeScreensReadThem() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The mxu_params value is split into pairs, so id 12 from it shows up in the page's
        // getBundle().
        Go2Util.goTo(from, Go2Util.join("", "ModWeexStyle18", Collections.singletonMap("mxu_params", "type=3&id=12")), "", "", null);
        ModWeexStyle18Activity page = Robolectric.buildActivity(ModWeexStyle18Activity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        assertEquals("12", page.getBundle().getString("id"));

        Bundle own = new Bundle();
        // A serializable value in the caller's bundle reaches the intent extras unchanged.
        own.putSerializable("extra", "listed item");
        Go2Util.startDetailActivity(from, "mod", "CompReportStyle1", null, own);
        assertEquals("listed item", shadowOf(from).getNextStartedActivity().getSerializableExtra("extra"));
    }

    @Test
    public void aLinkWithoutAPageOpensTheModulesMainFragment() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // With no page given, sign help2 maps to ModHelpStyle2DynamicHotFragment and sign help3 to
        // the help3 one. Both are passed in the FRAGMENT extra.
        Go2Util.goTo(from, "hoge://?sign=help2", "", "", null);
        assertEquals(ModHelpStyle2DynamicHotFragment.class.getName(), shadowOf(from).getNextStartedActivity().getStringExtra(FragmentContainerActivity.FRAGMENT));
        Go2Util.goTo(from, "hoge://?sign=help3", "", "", null);
        assertEquals(ModHelpStyle3DynamicHotFragment.class.getName(), shadowOf(from).getNextStartedActivity().getStringExtra(FragmentContainerActivity.FRAGMENT));
    }
}
