/*
 * Tests ModHelpStyle2DynamicHotFragment in its hot and dynamic modes against a local server. setUp
 * seeds two tags linking to the search page, 21 pushed questions and one unpushed one, then builds
 * a host activity. show() adds the fragment with sign "help2" and returns its list view. The hot
 * test pages through the list and follows tag and row clicks. The dynamic test checks that an
 * answer event makes the list reload from the server.
 */
package com.zenbefen.android.factory.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.zenbefen.android.app.qpd.Launch;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.ModHelpStyle2DetailActivity;
import com.zenbefen.android.factory.ModHelpStyle2SearchActivity;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.library.EventUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ModHelpStyle2DynamicHotFragmentTest {
    private ApiServer api;
    /**
     * Plain host activity, rebuilt in every setUp after the data is seeded.
     */
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        api = Launch.start(null);
        StringBuilder seed = new StringBuilder("{\"seekhelp_tag\":[{\"id\":\"1\",\"name\":\"Find an expert\",\"url\":\"hoge://ModHelpStyle2Search?sign=help2\"},"
                + "{\"id\":\"2\",\"name\":\"Roads\",\"url\":\"hoge://ModHelpStyle2Search?sign=help2\"}],\"seekhelp\":[");
        // Each entry ends in a comma; the unpushed entry appended after the loop closes the array,
        // so the JSON stays valid.
        for (int i = 1; i <= 21; i++) {
            seed.append("{\"id\":\"").append(i).append("\",\"title\":\"Question ").append(i).append("\",\"is_push\":\"1\"},");
        }
        api.seed(seed.append("{\"id\":\"30\",\"title\":\"Not pushed\",\"is_push\":\"0\"}]}").toString());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private RecyclerViewLayout show(ModHelpStyle2DynamicHotFragment fragment) throws Exception {
        Bundle arguments = new Bundle();
        arguments.putString("sign", "help2");
        fragment.setArguments(arguments);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Launch.settle();
        // The list is taken as the second child of the fragment's root view, so it depends on the
        // layout's child order.
        return (RecyclerViewLayout) ((ViewGroup) fragment.getView()).getChildAt(1);
    }

    @Test
    public void hotListPagesShowsTagsAndOpensADetail() throws Exception {
        ModHelpStyle2DynamicHotFragment fragment = new ModHelpStyle2DynamicHotFragment(ModHelpStyle2DynamicHotFragment.HOT_FRAGMENT);
        RecyclerViewLayout list = show(fragment);
        ViewGroup tags = fragment.getView().findViewById(R.id.help2_tag_fl);
        assertEquals(2, tags.getChildCount());
        assertEquals(20, list.getAdapter().getAdapterItemCount());
        fragment.onLoadMore(list, false);
        Launch.settle();
        // The second page adds the one remaining pushed question, 21 in all; the unpushed id 30
        // never appears in the hot list.
        assertEquals(21, list.getAdapter().getAdapterItemCount());
        fragment.onLoadMore(list, false);
        Launch.settle();
        // A third load finds nothing and shows the no-more-data toast.
        assertEquals("No more data", ShadowToast.getTextOfLatestToast());

        tags.getChildAt(0).performClick();
        assertEquals(ModHelpStyle2SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The recycler view's child at index 2 opens the detail of question 2, whose id travels as
        // the "id" extra.
        View row = list.getRecyclerview().getChildAt(2);
        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModHelpStyle2DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("id"));
    }

    @Test
    public void dynamicListHasEveryQuestionAndReloadsAfterAnAnswer() throws Exception {
        // The default constructor gives the dynamic list, which also shows 20 rows first although
        // 22 questions are seeded.
        RecyclerViewLayout list = show(new ModHelpStyle2DynamicHotFragment());
        assertEquals(20, list.getAdapter().getAdapterItemCount());
        // After the data is replaced, posting answer_success for "help2" makes the fragment
        // reload, and the list then holds only the single new question.
        api.items("seekhelp").clear();
        api.seed("{\"seekhelp\":[{\"id\":\"40\",\"title\":\"Lost keys\",\"is_push\":\"0\"}]}");
        EventUtil.getInstance().post("help2", "answer_success", "success");
        Launch.settle();
        assertEquals(1, list.getAdapter().getAdapterItemCount());
    }
}
