/*
 * Robolectric tests of the script-rendered pages: ModWeexStyle1Activity and
 * ModWeexStyle18Activity, started with a bundle under the extra "extra", and ModWeexStyle5Fragment
 * hosted in FragmentContainerActivity. Each test builds a page through setup, gathers the text of
 * every TextView without an id in its window, and checks the rendered strings. A "{{id}}" left in
 * the text means no id was filled in, and a missing script is expected to surface as an "error"
 * toast.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.base.FragmentContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModWeexTest {

    /**
     * Wraps one string in a Bundle placed under the single extra "extra", the form in which these
     * pages receive their parameters.
     */
    private static Intent intent(Class<?> cls, String key, String value) {
        Bundle extra = new Bundle();
        extra.putString(key, value);
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("extra", extra);
    }

    /**
     * Depth-first walk that records only TextViews without an id, in view order, so texts from
     * layout views that carry ids are left out.
     */
    private static List<String> texts(View v, List<String> into) {
        if (v instanceof TextView && v.getId() == View.NO_ID) into.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), into);
        }
        return into;
    }

    private static List<String> shown(Activity activity) {
        return texts(activity.getWindow().getDecorView(), new ArrayList<>());
    }

    @Test
    public void pagesRenderTheirBundledScriptsWithTheirParameters() {
        Activity style1 = Robolectric.buildActivity(ModWeexStyle1Activity.class,
                intent(ModWeexStyle1Activity.class, "jsNameUrl", "local://weexJs/ModWeexStyle18.js?id=7&from=home")).setup().get();
        assertTrue(shown(style1).contains("活动编号 7"));

        ModWeexStyle18Activity style18 = Robolectric.buildActivity(ModWeexStyle18Activity.class,
                intent(ModWeexStyle18Activity.class, "mxu_params", "type=3&id=12")).setup().get();
        assertTrue(shown(style18).contains("活动编号 12"));
        // A back key press on the style 18 page finishes the activity.
        style18.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(style18.isFinishing());

        Intent container = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra(FragmentContainerActivity.FRAGMENT, ModWeexStyle5Fragment.class.getName());
        assertTrue(shown(Robolectric.buildActivity(FragmentContainerActivity.class, container).setup().get()).contains("城市服务"));
    }

    @Test
    public void aPageWithoutContentIsReportedAndAPageWithoutIdKeepsItsPlaceholder() {
        // A script name that matches no bundled file yields the error toast instead of a page.
        Robolectric.buildActivity(ModWeexStyle1Activity.class,
                intent(ModWeexStyle1Activity.class, "jsNameUrl", "weexJs/none.js")).setup();
        assertEquals("error", ShadowToast.getTextOfLatestToast());

        ModWeexStyle18Activity style18 = Robolectric.buildActivity(ModWeexStyle18Activity.class,
                intent(ModWeexStyle18Activity.class, "mxu_params", "type=3&id=")).setup().get();
        assertTrue(shown(style18).contains("活动编号 {{id}}"));
    }

    @Test
    public void aStyle18PageStartedWithoutExtrasKeepsItsPlaceholder() {
        ModWeexStyle18Activity style18 = Robolectric.buildActivity(ModWeexStyle18Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModWeexStyle18Activity.class)).setup().get();
        assertTrue(shown(style18).contains("活动编号 {{id}}"));
    }

    @Test
    public void aStyle1PageWhoseExtrasNameNoScriptIsReported() {
        // Extras holding only an id and no jsNameUrl also end in the error toast.
        Robolectric.buildActivity(ModWeexStyle1Activity.class,
                intent(ModWeexStyle1Activity.class, "id", "7")).setup();
        assertEquals("error", ShadowToast.getTextOfLatestToast());
    }
}
