/*
 * Renders the help3 dynamic/hot fragment against a seeded server. It checks which questions each
 * mode lists, and that tag and row clicks start the search and detail activities. It also measures
 * Help3FlowLayout directly to pin down how it wraps chips. setUp builds one activity that both
 * show and the flow test reuse. show sets type only when one is given, so null exercises the
 * fragment's default mode.
 */
package com.zenbefen.android.factory.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenbefen.android.app.qpd.Launch;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.ModHelpStyle3DetailActivity;
import com.zenbefen.android.factory.ModHelpStyle3SearchActivity;
import com.zenbefen.android.factory.views.Help3FlowLayout;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ModHelpStyle3DynamicHotFragmentTest {
    private ApiServer api;
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        api = Launch.start(null);
        // One tag whose url targets the search page. Question 1 is top-level (post_fid 0), hot,
        // and has a reply. Question 2 is top-level and not hot. Question 3 is hot but is a
        // follow-up of question 1 (post_fid 1).
        api.seed("{\"seekhelp3_tag\":[{\"id\":\"1\",\"name\":\"Find an expert\",\"url\":\"hoge://ModHelpStyle3Search?sign=help3\"}],"
                + "\"seekhelp\":[{\"id\":\"1\",\"title\":\"Bus 12?\",\"post_fid\":\"0\",\"is_hot\":\"1\",\"reply\":\"Every hour\"},"
                + "{\"id\":\"2\",\"title\":\"Park at night?\",\"post_fid\":\"0\",\"is_hot\":\"0\"},"
                + "{\"id\":\"3\",\"title\":\"A follow-up\",\"post_fid\":\"1\",\"is_hot\":\"1\"}]}");
        // This one activity hosts every fragment a test shows and records the activities it
        // starts.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private ModHelpStyle3DynamicHotFragment show(Integer type) throws Exception {
        Bundle arguments = new Bundle();
        arguments.putString("sign", "help3");
        // An Integer is used so that null can leave the type key out of the arguments altogether.
        if (type != null) arguments.putInt("type", type);
        ModHelpStyle3DynamicHotFragment fragment = new ModHelpStyle3DynamicHotFragment();
        fragment.setArguments(arguments);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Launch.settle();
        return fragment;
    }

    private static RecyclerViewLayout list(ModHelpStyle3DynamicHotFragment fragment) {
        // The list is the second child of the fragment's root view.
        return (RecyclerViewLayout) ((ViewGroup) fragment.getView()).getChildAt(1);
    }

    @Test
    public void hotListShowsItsTagsAndQuestionsAndARowOpensTheDetail() throws Exception {
        ModHelpStyle3DynamicHotFragment fragment = show(ModHelpStyle3DynamicHotFragment.HOT_FRAGMENT);
        ViewGroup tags = fragment.getView().findViewById(R.id.help3_tag_fl);
        assertEquals(1, tags.getChildCount());
        RecyclerViewLayout list = list(fragment);
        // Only question 1 is both hot and top-level: question 2 fails is_hot and question 3 fails
        // post_fid. So the count is 1.
        assertEquals(1, list.getAdapter().getAdapterItemCount());
        // In hot mode the question row is recycler child 1, while in the default mode below it is
        // child 0.
        View row = list.getRecyclerview().getChildAt(1);
        assertEquals("Bus 12?", ((TextView) row.findViewById(R.id.help3_dynamic_hot_title_tv)).getText().toString());
        // The content line shows the question's reply text.
        assertEquals("Every hour", ((TextView) row.findViewById(R.id.help3_dynamic_hot_content_tv)).getText().toString());

        // The tag click starts the search activity at once, so no settle is needed before reading
        // it.
        tags.getChildAt(0).performClick();
        assertEquals(ModHelpStyle3SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModHelpStyle3DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail activity gets the question id as a string extra named id.
        assertEquals("1", detail.getStringExtra("id"));
    }

    @Test
    public void dynamicListHasEveryQuestionFromItsFirstRowAndNoTags() throws Exception {
        ModHelpStyle3DynamicHotFragment fragment = show(null);
        // The default mode has no tag view, so the lookup returns null.
        assertEquals(null, fragment.getView().findViewById(R.id.help3_tag_fl));
        RecyclerViewLayout list = list(fragment);
        // Without the hot filter, both top-level questions (1 and 2) are listed, and the follow-up
        // is still left out.
        assertEquals(2, list.getAdapter().getAdapterItemCount());
        View first = list.getRecyclerview().getChildAt(0);
        assertEquals("Bus 12?", ((TextView) first.findViewById(R.id.help3_dynamic_hot_title_tv)).getText().toString());
    }

    @Test
    public void flowLayoutKeepsTwoRowsAndPlacesNoChildThatFitsInNone() {
        Help3FlowLayout flow = new Help3FlowLayout(activity);
        View[] chips = new View[6];
        for (int i = 0; i < chips.length; i++) {
            chips[i] = new View(activity);
            flow.addView(chips[i], new ViewGroup.LayoutParams(i == 5 ? 40 : 450, 50));
        }
        // The width is exact at 1000 and the height is unspecified, so the measured height is the
        // layout's own total for its rows.
        flow.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Layout must run before child tops and widths are set for the asserts.
        flow.layout(0, 0, 1000, flow.getMeasuredHeight());
        assertEquals(2, flow.getmLines().size());
        assertEquals(chips[0].getTop(), chips[1].getTop());
        assertEquals(chips[2].getTop(), chips[3].getTop());
        // The height ends at the second row's bottom, so no third row was added for chip 4.
        assertEquals(chips[2].getBottom(), flow.getMeasuredHeight());
        assertEquals(0, chips[4].getWidth());
        assertEquals(chips[2].getTop(), chips[5].getTop());
        assertEquals(40, chips[5].getWidth());
    }
}
