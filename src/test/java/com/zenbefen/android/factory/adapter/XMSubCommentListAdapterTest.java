/*
 * Tests XMSubCommentListAdapter with a local ApiServer seeded with four sub-comments, three under
 * fid 9 and one under fid 8. The adapter starts with one reply and a total of 3. Tapping the more
 * link fetches the rest from the server, after which the count reaches the total and the link is
 * hidden. Rows show the nickname, a colon and the content, with the name part coloured.
 */
package com.zenbefen.android.factory.adapter;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.Launch;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.CommentBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import backend.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class XMSubCommentListAdapterTest {
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = Launch.start(null);
        api.seed("{\"sub_comment\":[{\"id\":\"1\",\"fid\":\"9\",\"nick_name\":\"wang\",\"content\":\"first\"},{\"id\":\"2\",\"fid\":\"9\",\"nick_name\":\"\",\"content\":\"second\"},"
                + "{\"id\":\"3\",\"fid\":\"9\",\"nick_name\":\"li\",\"content\":\"third\"},{\"id\":\"4\",\"fid\":\"8\",\"content\":\"other\"}]}");
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void showsRepliesWithTheNameGreyedAndLoadsMoreUntilTheTotal() throws Exception {
        ArrayList<CommentBean> replies = new ArrayList<>();
        CommentBean first = new CommentBean();
        first.setNickName("wang");
        first.setContent("first");
        replies.add(first);
        // "9" matches the fid of the three seeded replies, and 3 is the count the list reaches
        // after loading.
        XMSubCommentListAdapter adapter = new XMSubCommentListAdapter(RuntimeEnvironment.getApplication(), replies, "9", 3);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        XMSubCommentListAdapter.SubCommentViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        Spanned text = (Spanned) holder.tvContent.getText();
        assertEquals("wang:first", text.toString());
        // The colour span covers "wang:", five characters including the colon.
        assertEquals(5, text.getSpanEnd(text.getSpans(0, text.length(), ForegroundColorSpan.class)[0]));
        assertEquals(View.VISIBLE, holder.tvMore.getVisibility());

        holder.tvMore.performClick();
        Launch.settle();
        // Three rows after loading; the fid 8 comment is not among them.
        assertEquals(3, adapter.getItemCount());
        adapter.onBindViewHolder(holder, 1);
        assertEquals("second", holder.tvContent.getText().toString());
        // An empty nickname drops both the name and the colon, leaving no coloured span.
        assertEquals(0, ((Spanned) holder.tvContent.getText()).getSpans(0, 6, ForegroundColorSpan.class).length);
        assertEquals(View.GONE, holder.tvMore.getVisibility());
        adapter.onBindViewHolder(holder, 2);
        assertEquals("li:third", holder.tvContent.getText().toString());
        assertEquals(View.GONE, holder.tvMore.getVisibility());
    }
}
