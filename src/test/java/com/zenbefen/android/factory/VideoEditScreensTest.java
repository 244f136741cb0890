/*
 * Exercises the team video screens on the server seeded by TeamVideoTestBase: creating an entry
 * with its checks, drafts, taking an export from the editor, updating and deleting from the detail
 * screen, editing with a location, the brief screen, column settings and the column picker, plus
 * two editor edge cases. Screens are chained by taking the intent one screen started and opening
 * it through next, so it is torn down with the rest. Column choices reach a screen as an EventUtil
 * post on the SIGN channel with a bundle built by columns. save taps actionbar_menu and settles,
 * so the server can be checked right after.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.Launch;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.activity.VideoDubActivity;
import com.zenbefen.android.factory.activity.VideoSimpleEditActivity;
import com.zenbefen.android.factory.bean.VideoEditBean_v4;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.utils.HogeVideoUtil;
import com.zenbefen.android.library.EventUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoEditScreensTest extends TeamVideoTestBase {

    /**
     * On every screen here actionbar_menu is the save or confirm action; settling lets its request
     * finish before assertions read the server.
     */
    private static void save(Activity activity) throws Exception {
        activity.findViewById(R.id.actionbar_menu).performClick();
        Launch.settle();
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Only the first two varargs are used, as a one-element id list and a one-element name list;
     * extra arguments are ignored and fewer than two throw ArrayIndexOutOfBoundsException.
     */
    private static Bundle columns(String brief, String... idsAndNames) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("SETTING_COLUMN_IDS", new ArrayList<>(Arrays.asList(idsAndNames[0])));
        bundle.putStringArrayList("SETTING_COLUMN_NAMES", new ArrayList<>(Arrays.asList(idsAndNames[1])));
        bundle.putString("SETTING_ABSTRACT", brief);
        return bundle;
    }

    /** The next screen the activity started, started. */
    private static <T extends Activity> T next(Activity activity, Class<T> cls) throws Exception {
        // Builds the new screen from the exact intent the given activity started, so its extras
        // arrive unchanged, and registers it for teardown through open.
        return open(Robolectric.buildActivity(cls, shadowOf(activity).getNextStartedActivity()));
    }

    private static VideoEditDetailActivity detail() throws Exception {
        // Only the id and content_fromid of seeded entry 712 are passed under "extra"; the title
        // and state shown come from the server.
        VideoEditBean_v4 listed = new VideoEditBean_v4();
        listed.setId("712");
        listed.setContent_fromid("712");
        Intent intent = new Intent();
        intent.putExtra("extra", listed);
        return open(VideoEditDetailActivity.class, intent);
    }

    @Test
    public void createRefusesEmptyFieldsThenPostsTitleBriefColumnAndPickedVideo() throws Exception {
        // 3000 random bytes with a 12000 ms duration, so the uploaded file's length can be
        // checked.
        File file = video(3000);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        VideoEditCreateActivity create = open(VideoEditCreateActivity.class, new Intent());
        // Each save with a missing field is refused with its own toast, in order: title, then
        // video, then column.
        save(create);
        assertEquals("Enter a title", toast());
        type(create, R.id.detail_title, "Bridge opening");
        save(create);
        assertEquals("Choose a video", toast());

        create.findViewById(R.id.video_create_add).performClick();
        // Item 1 of the add dialog starts a picker; feeding its intent back with the file's Uri
        // makes the video area visible.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(create.findViewById(R.id.detail_video_rl).isShown());
        save(create);
        assertEquals("Choose at least one column", toast());

        // Posting the column bundle on SIGN stands in for returning from the settings screen;
        // after it the save goes through.
        EventUtil.getInstance().post(SIGN, "ACTION_SETTING_VIDEOS", columns("Crowds on the bridge", "701", "News"));
        save(create);
        // Index 2 because the two seeded entries occupy 0 and 1, so the new row is the third.
        JSONObject made = api.items("videoedit").get(2);
        assertEquals("Bridge opening", made.getString("title"));
        assertEquals("Crowds on the bridge", made.getString("comment"));
        assertEquals("News", made.getString("column_name"));
        assertEquals("1", made.getString("user_id"));
        // A length of 3000 shows the whole picked file reached the server, and the progress text
        // reads "100%".
        assertEquals(3000, new File(made.getString("url")).length());
        assertEquals("100%", ((TextView) create.findViewById(R.id.progress_first)).getText().toString());
        assertTrue(create.isFinishing());
    }

    @Test
    public void leavingCreateKeepsADraftThatTheNextCreateRestores() throws Exception {
        VideoEditCreateActivity create = open(VideoEditCreateActivity.class, new Intent());
        type(create, R.id.detail_title, "Half done");
        create.onBackPressed();
        // Item 0 of the leave dialog saves a draft; the draft table starts empty, so the next
        // create screen restores this title.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Draft saved", toast());
        assertTrue(create.isFinishing());
        VideoEditCreateActivity again = open(VideoEditCreateActivity.class, new Intent());
        assertEquals("Half done", ((EditText) again.findViewById(R.id.detail_title)).getText().toString());
    }

    @Test
    public void theEditorsExportReplacesThePickGoesToTheAlbumAndIsUploaded() throws Exception {
        File file = video(2000);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        VideoEditCreateActivity create = open(VideoEditCreateActivity.class, new Intent());
        type(create, R.id.detail_title, "Bridge opening");
        create.findViewById(R.id.video_create_add).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Opens the editor on the picked clip, starts an export from its dialog, waits until the
        // tip shows "100%", then confirms with export_btn.
        create.findViewById(R.id.video_create_edit).performClick();
        SimpleEditActivity editor = SimpleEditActivityTest.open(shadowOf(create).getNextStartedActivity());
        SimpleEditActivityTest.click(editor, R.id.top_right_next);
        ShadowDialog.getLatestDialog().findViewById(R.id.export_selector_ratio_start).performClick();
        SimpleEditActivityTest.await(() -> "100%".equals(SimpleEditActivityTest.exportText(R.id.edit_export_tip)));
        ShadowDialog.getLatestDialog().findViewById(R.id.export_btn).performClick();
        Launch.settle();
        // Takes the first file in the edit folder as the export, which relies on it being the only
        // file there; a file of the same name must also be in the public Movies folder.
        File exported = new File(HogeVideoUtil.getEditFileFolder()).listFiles()[0];
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), exported.getName()).exists());
        EventUtil.getInstance().post(SIGN, "ACTION_SETTING_VIDEOS", columns("", "701", "News"));
        save(create);
        // The stored "file" ends with the exported name, so the export replaced the picked video
        // in the upload.
        assertTrue(api.items("videoedit").get(2).getString("file").endsWith(exported.getName()));
    }

    @Test
    public void detailShowsTheEntryStoresItsNewColumnsAndDeletesIt() throws Exception {
        VideoEditDetailActivity detail = detail();
        assertEquals("Harvest festival opening", ((TextView) detail.findViewById(R.id.detail_title)).getText().toString());
        // Entry 712 is seeded with status "1", which the screen shows as "Waiting for review".
        assertEquals("Waiting for review", ((TextView) detail.findViewById(R.id.detail_state)).getText().toString());

        // On the detail screen the column event alone updates the server entry: comment and column
        // name change, the title stays.
        EventUtil.getInstance().post(SIGN, "ACTION_SETTING_VIDEOS", columns("Lanterns at dusk", "701", "News"));
        Launch.settle();
        JSONObject entry = api.find("videoedit", "id", "712");
        assertEquals("Harvest festival opening", entry.getString("title"));
        assertEquals("Lanterns at dusk", entry.getString("comment"));
        assertEquals("News", entry.getString("column_name"));

        detail.findViewById(R.id.menu_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Launch.settle();
        assertEquals(null, api.find("videoedit", "id", "712"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void editFromDetailNeedsALocationThenStoresTheNewTitle() throws Exception {
        VideoEditDetailActivity detail = detail();
        detail.findViewById(R.id.menu_edit).performClick();
        VideoEditCreateActivity edit = next(detail, VideoEditCreateActivity.class);
        assertEquals("Edit video", ((TextView) edit.findViewById(R.id.actionbar_title)).getText().toString());
        type(edit, R.id.detail_title, "Festival, day one");
        save(edit);
        // With no cached location the save is refused and the server title is unchanged; after
        // location() the same save stores the new title and the cached province.
        assertEquals("Your location is not available", toast());
        assertEquals("Harvest festival opening", api.find("videoedit", "id", "712").getString("title"));

        location();
        save(edit);
        JSONObject entry = api.find("videoedit", "id", "712");
        assertEquals("Festival, day one", entry.getString("title"));
        assertEquals("East", entry.getString("province"));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void briefIsHandedBack() throws Exception {
        VideoEditAddBriefActivity brief = open(VideoEditAddBriefActivity.class, new Intent());
        type(brief, R.id.detail_brief, "Short and clear");
        save(brief);
        // The brief is returned as the "brief" extra with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(brief).getResultCode());
        assertEquals("Short and clear", shadowOf(brief).getResultIntent().getStringExtra("brief"));
    }

    @Test
    public void settingsRefuseNoColumnThenTakePickedColumnsToTheCreateScreen() throws Exception {
        VideoEditCreateActivity create = open(VideoEditCreateActivity.class, new Intent());
        create.findViewById(R.id.video_create_column).performClick();
        VideoTeamSettingActivity settings = next(create, VideoTeamSettingActivity.class);
        save(settings);
        assertEquals("Choose at least one column", toast());

        settings.findViewById(R.id.select_column).performClick();
        VideoSelectColumnActivity select = next(settings, VideoSelectColumnActivity.class);
        RecyclerView rows = select.findViewById(R.id.list_recycler);
        // Three rows, one per seeded tag, in seed order: News, Sports, Culture.
        assertEquals(3, rows.getAdapter().getItemCount());
        // Row 0 is picked and then unpicked, leaving Culture and Sports, listed in the order they
        // were picked rather than list order.
        RecyclerViewItems.click(rows, 0);
        RecyclerViewItems.click(rows, 2);
        RecyclerViewItems.click(rows, 0);
        RecyclerViewItems.click(rows, 1);
        clickMenu(select, R.id.actionbar_title, "Done");
        Launch.settle();
        assertEquals(Arrays.asList("Culture", "Sports"), texts(settings.findViewById(R.id.column_list), R.id.column_name_tv));

        type(settings, R.id.setting_abstract_et, "Two columns");
        save(settings);
        // Saving the settings hands ids, names and brief to the create screen as comma-joined
        // strings.
        assertEquals("703,702", create.columnIds);
        assertEquals("Culture,Sports", create.columnNames);
        assertEquals("Two columns", create.columnContent);

        create.findViewById(R.id.video_create_column).performClick();
        VideoTeamSettingActivity again = next(create, VideoTeamSettingActivity.class);
        RecyclerView shown = again.findViewById(R.id.column_list);
        // Each delete moves the next column to position 0, so deleting child 0 twice empties the
        // list.
        for (int i = 0; i < 2; i++) {
            shown.getChildAt(0).findViewById(R.id.column_delete).performClick();
            Launch.settle();
        }
        // Clearing the toast first ensures the asserted toast comes from this save, which is
        // refused while the brief text is kept.
        ShadowToast.reset();
        save(again);
        assertEquals("Choose at least one column", toast());
        assertFalse(again.isFinishing());
        assertEquals("Two columns", ((EditText) again.findViewById(R.id.setting_abstract_et)).getText().toString());
    }

    @Test
    public void leavingTheQuickVideoEditDuringItsExportEndsItAndLetsTheUserGoBack() throws Exception {
        Bundle extra = new Bundle();
        // A 20000 ms clip limited to 3000 to 8000 ms, exported at 640x360.
        extra.putString("VIDEO_PATH", SimpleEditActivityTest.clip("leave.mp4", 20000));
        extra.putInt("DURATION", 20000);
        extra.putInt("DURATION_MIN", 3000);
        extra.putInt("DURATION_MAX", 8000);
        extra.putInt("EXPORT_W", 640);
        extra.putInt("EXPORT_H", 360);
        ActivityController<VideoSimpleEditActivity> controller = Robolectric.buildActivity(VideoSimpleEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoSimpleEditActivity.class).putExtra("extra", extra)).setup();
        VideoSimpleEditActivity v = controller.get();
        // Gives the surface view a surface so the editor can prepare, then waits for the loading
        // indicator to go.
        CameraTest.surface((SurfaceView) v.findViewById(R.id.surfaceview));
        SimpleEditActivityTest.await(() -> v.findViewById(R.id.loading_progress).getVisibility() == View.GONE);
        // Starts the export, then pauses the activity mid-export; no clip may be left in the clip
        // folder, a missing folder counting as empty, and back still finishes the screen.
        v.findViewById(R.id.top_right_tv).performClick();
        controller.pause();
        Launch.settle();
        File[] kept = new File(HogeVideoUtil.getClipVideoFolder()).listFiles();
        assertEquals(0, kept == null ? 0 : kept.length);
        v.onBackPressed();
        assertTrue(v.isFinishing());
    }

    @Test
    public void aDubWhoseFileCantBeOpenedIsDroppedAndLettingGoThenDoesNothing() throws Exception {
        // Opens a 10 s clip in the editor and opens its dub screen from advanced option 2.
        SimpleEditActivity a = SimpleEditActivityTest.open(SimpleEditActivityTest.withUrl(SimpleEditActivityTest.clip("dubfail.mp4", 10000)));
        VideoDubActivity d = EffectScreensTest.openDub(a, EffectScreensTest.advanced(a, 2));
        File folder = new File(HogeVideoUtil.getEditResFolder("AudioRecord"));
        // A plain file now sits where the AudioRecord folder was; the createNewFile check ensures
        // the swap happened.
        folder.delete();
        assertTrue(folder.createNewFile());
        View button = d.findViewById(R.id.bottom_center_iv);
        // Holds the record button while the looper runs 4 s and waits for the failure toast, waits
        // 1.5 s of real time, then releases it.
        SimpleEditActivityTest.touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        SimpleEditActivityTest.await(() -> "配音失败".equals(toast()));
        Thread.sleep(1500);
        SimpleEditActivityTest.touch(button, MotionEvent.ACTION_UP, 10, 10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, d.findViewById(R.id.bottom_left_iv).getVisibility());
        EffectScreensTest.click(d, R.id.top_right_iv);
        // Confirming returns an empty DUB_LIST, so the failed dub was dropped and the release
        // added nothing.
        assertEquals(0, shadowOf(d).getResultIntent().getBundleExtra("extra").getParcelableArrayList("DUB_LIST").size());
    }
}
