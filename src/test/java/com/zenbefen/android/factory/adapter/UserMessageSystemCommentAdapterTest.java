/*
 * Binds UserMessageSystemCommentAdapter rows and follows a picture click into ImageViewerActivity.
 * One view holder is first bound to a comment with two pictures and a one-picture reply, then to a
 * plain comment. The second bind must therefore clear the picture grid and the reply block left
 * over from the first. pics() builds picture beans with local paths, and text() reads a TextView
 * from a holder.
 */
package com.zenbefen.android.factory.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.ImageViewerActivity;
import com.zenbefen.android.factory.bean.IndexPicBean;
import com.zenbefen.android.factory.bean.MessageCommentBean;
import com.zenbefen.android.factory.bean.MessageReplyBean;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.SizeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UserMessageSystemCommentAdapterTest {

    private static ArrayList<IndexPicBean> pics(int count) {
        ArrayList<IndexPicBean> pics = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            IndexPicBean pic = new IndexPicBean();
            // Paths only, named p0.jpg, p1.jpg and so on; none of the assertions load them.
            pic.setUrl("/tmp/p" + i + ".jpg");
            pics.add(pic);
        }
        return pics;
    }

    private static String text(RVBaseViewHolder holder, int id) {
        return ((TextView) holder.retrieveView(id)).getText().toString();
    }

    @Test
    public void showsACommentWithItsPicturesOpeningInTheViewerAndTheReplyItAnswers() {
        MessageCommentBean comment = new MessageCommentBean();
        comment.setUser_name("wang");
        comment.setContent("Nice photos");
        // Seconds since the epoch as a string; the time view must equal DataConvertUtil's
        // formatting of the same number.
        comment.setCreate_time("1767225600");
        comment.setPics(pics(2));
        MessageReplyBean reply = new MessageReplyBean();
        reply.setUser_name("li");
        reply.setContent("Thanks");
        reply.setPics(pics(1));
        comment.setReplyBean(reply);
        MessageCommentBean plain = new MessageCommentBean();
        plain.setContent("No pictures");
        ArrayList<MessageCommentBean> items = new ArrayList<>();
        items.add(comment);
        items.add(plain);
        UserMessageSystemCommentAdapter adapter = new UserMessageSystemCommentAdapter(RuntimeEnvironment.getApplication(), "usermessage");
        adapter.appendData(items);
        RVBaseViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0, true);

        adapter.onBindViewHolder(holder, 0, true);
        assertEquals("wang", text(holder, R.id.comment_username));
        assertEquals(DataConvertUtil.timestampToString(1767225600, "yyyy-MM-dd HH:mm:ss"), text(holder, R.id.comment_time));
        GridView grid = (GridView) holder.retrieveView(R.id.pic_gridview);
        assertEquals(2, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        // Comment pictures get a height from the screen width minus 64dp and 5dp, halved. At a
        // 1080 px width and density 3, that is (1080 - 192 - 15) / 2 = 436 px by integer division.
        assertEquals((Variable.WIDTH - SizeUtils.dp2px(64) - SizeUtils.dp2px(5)) / 2, cell.findViewById(R.id.index_img).getLayoutParams().height);
        assertEquals(View.VISIBLE, holder.retrieveView(R.id.reply_layout).getVisibility());
        assertEquals("Thanks", text(holder, R.id.reply_comment_content));
        GridView replyGrid = (GridView) holder.retrieveView(R.id.reply_pic_gridview);
        View replyCell = replyGrid.getAdapter().getView(0, null, replyGrid);
        // Reply pictures subtract 100dp instead: (1080 - 300) / 2 = 390 px at the same width and
        // density.
        assertEquals((Variable.WIDTH - SizeUtils.dp2px(100)) / 2, replyCell.findViewById(R.id.index_img).getLayoutParams().height);

        // Clicking the second picture starts the viewer on that picture.
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        ImageViewerActivity pictures = Robolectric.buildActivity(ImageViewerActivity.class, viewer).setup().get();
        // The pager is found by position in the viewer's layout, as the second child of the
        // content view's first child, so a layout change moves it.
        ViewPager pager = (ViewPager) ((ViewGroup) ((ViewGroup) pictures.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The title is the current position plus one over the count: position 1 gives "2/2", and
        // paging to 0 updates it to "1/2".
        assertEquals("2/2", ((TextView) pictures.findViewById(R.id.actionbar_title)).getText().toString());
        pager.setCurrentItem(0);
        assertEquals("1/2", ((TextView) pictures.findViewById(R.id.actionbar_title)).getText().toString());

        // Rebinding the same holder to a comment with no pictures and no reply hides both.
        adapter.onBindViewHolder(holder, 1, true);
        assertEquals("No pictures", text(holder, R.id.comment_content));
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.GONE, holder.retrieveView(R.id.reply_layout).getVisibility());
    }
}
