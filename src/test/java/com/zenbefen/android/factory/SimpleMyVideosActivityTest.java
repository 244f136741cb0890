/*
 * Checks the list of videos the editor has made: their order by file time, the duration labels,
 * saving to the gallery, and deleting down to the empty state. made writes empty files into the
 * editor's output folder with a chosen modification time and registers each length with the
 * metadata shadow. confirm accepts the latest dialog, then calls SimpleRecordTest.run(60).
 * RecyclerViewItems.click also lays the list out, so it is called again after a deletion before
 * the rows are read.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.utils.HogeVideoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SimpleMyVideosActivityTest {

    /** A video the editor made, of that length, at that time. */
    static File made(String name, int ms, long time) throws Exception {
        File saved = new File(HogeVideoUtil.getEditFileFolder(), name);
        // The output folder may not exist yet, so it is created before the file.
        saved.getParentFile().mkdirs();
        saved.createNewFile();
        // This time decides the list order, with the newer file first.
        saved.setLastModified(time);
        ShadowMediaMetadataRetriever.addMetadata(saved.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        return saved;
    }

    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SimpleRecordTest.run(60);
    }

    @Test
    public void listsTheMadeVideosNewestFirstSavesToTheGalleryAndDeletes() throws Exception {
        DeviceHost.install();
        // 65000 ms shows as "01:05" and 5000 ms as "00:05"; the later time puts V_2 in row 0.
        File older = made("V_1.mp4", 65000, 1700000000000L);
        File newer = made("V_2.mp4", 5000, 1710000000000L);
        SimpleMyVideosActivity a = Robolectric.buildActivity(SimpleMyVideosActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.myvideos_rv);
        RecyclerViewItems.click(list, 0);
        View first = list.getChildAt(0);
        assertEquals("00:05", ((TextView) first.findViewById(R.id.myvideo_item_duration)).getText().toString());
        assertEquals("01:05", ((TextView) list.getChildAt(1).findViewById(R.id.myvideo_item_duration)).getText().toString());

        first.findViewById(R.id.myvideo_save_ll).performClick();
        assertEquals("视频已保存到相册", ShadowToast.getTextOfLatestToast());
        // Saving must insert the file's path into the media store, where it is read back as the
        // first video row.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            assertEquals(newer.getAbsolutePath(), c.getString(0));
        }

        first.findViewById(R.id.myvideo_delete_ll).performClick();
        confirm();
        assertFalse(newer.exists());
        assertEquals("视频删除成功", ShadowToast.getTextOfLatestToast());
        // After the first delete one video is left, so the empty label stays hidden; deleting the
        // last one shows it.
        assertEquals(View.GONE, a.findViewById(R.id.myvideos_empty_tv).getVisibility());
        RecyclerViewItems.click(list, 0);
        list.getChildAt(0).findViewById(R.id.myvideo_delete_ll).performClick();
        confirm();
        assertFalse(older.exists());
        assertEquals(View.VISIBLE, a.findViewById(R.id.myvideos_empty_tv).getVisibility());
    }
}
