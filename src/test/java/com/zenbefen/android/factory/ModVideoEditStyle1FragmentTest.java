/*
 * Robolectric tests of the team video screens against the API server held in api: the uploaded and
 * uploading tabs of ModVideoEditStyle1Fragment, the chunked upload run by SingleFileUploadService,
 * and the column picker and team settings activities. openTeamVideos must run before a test reads
 * uploaded or uploading, because it fills both fields from the opened fragment's child pages. An
 * upload begins with a posted sticky event, after which runServices drives every service the app
 * started. Progress then advances by idling the main looper and calling Launch.settle. Results are
 * checked on screen through texts, in the server's stored items and in the local SingleUploadTask
 * table.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.Launch;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.base.FragmentContainerActivity;
import com.zenbefen.android.factory.bean.SingleUploadTask;
import com.zenbefen.android.factory.bean.VideoEditBean_v4;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.constants.VideoEditConstants;
import com.zenbefen.android.factory.fileupload.SingleFileUploadService;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ModVideoEditStyle1FragmentTest extends TeamVideoTestBase {
    /**
     * Root views of the first two child pages of the opened fragment, used as the uploaded and
     * uploading tabs; both stay null until openTeamVideos runs.
     */
    private View uploaded, uploading;

    /**
     * Opens the container activity on ModVideoEditStyle1Fragment, then reaches through the first
     * fragment in its manager to that fragment's child pages. Page 0 is taken as the uploaded tab
     * and page 1 as the uploading tab, so the tests depend on that order of the child fragments.
     */
    private void openTeamVideos() throws Exception {
        FragmentContainerActivity a = open(FragmentContainerActivity.class,
                new Intent().putExtra("fragment", ModVideoEditStyle1Fragment.class.getName()));
        List<Fragment> pages = a.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments();
        uploaded = pages.get(0).getView();
        uploading = pages.get(1).getView();
    }

    /** What the started services do on a device: they run their commands, with the intent copied as between processes. */
    private static void runServices() {
        // Drains the queue of started service intents one at a time until getNextStartedService
        // returns null, so a service started while an earlier one runs is handled in the same
        // call.
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Parcel parcel = Parcel.obtain();
            started.writeToParcel(parcel, 0);
            // Rewinds the parcel so createFromParcel reads from the start of what writeToParcel
            // wrote; without this the read would begin past the written data.
            parcel.setDataPosition(0);
            // Every drained intent goes to a new SingleFileUploadService, whatever component it
            // named, and each is started with start id 1.
            Robolectric.buildService(SingleFileUploadService.class, Intent.CREATOR.createFromParcel(parcel)).create().startCommand(0, 1);
        }
    }

    /**
     * Builds the request that the upload screen would send: a VideoEditBean_v4 for the given file
     * with a title, a comment and column id 701, posted as a sticky event under SIGN with
     * UPLOAD_START_SERVICES.
     */
    private static void startUpload(File file) {
        VideoEditBean_v4 video = new VideoEditBean_v4();
        video.setLocalPath(file.getPath());
        video.setTitle("River cleanup");
        video.setComment("Volunteers at the bank");
        video.setColumn_id("701");
        Bundle bundle = new Bundle();
        bundle.putSerializable(Constants.DATA, video);
        EventUtil.getInstance().postSticky(SIGN, VideoEditConstants.UPLOAD_START_SERVICES, bundle);
    }

    @Test
    public void uploadedTabListsTheTeamsVideosNewestFirstAndSearchesByTitle() throws Exception {
        // Durations are in seconds. The 95.4 of stored item 1 is expected as 01:35, so the
        // fraction is dropped (95 s = 1 min 35 s), and the 42 of item 0 shows as 00:42.
        api.items("videoedit").get(0).put("duration", "42");
        api.items("videoedit").get(1).put("duration", "95.4");
        openTeamVideos();
        // Stored item 1 is shown first, and the search below finds stored item 0, so the screen
        // does not keep the stored order.
        assertEquals("Harvest festival opening", texts(uploaded, R.id.title).get(0));
        assertEquals("Waiting for review", texts(uploaded, R.id.item_state).get(0));
        assertEquals("01:35", texts(uploaded, R.id.tv_video_time).get(0));

        EditText search = uploaded.findViewById(R.id.common_search_edt);
        search.setText("Flood");
        // The search runs on the IME search action. Launch.settle lets the request and the list
        // update finish before the rows are read.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Launch.settle();
        assertEquals(List.of("Flood barrier drill"), texts(uploaded, R.id.title));
        assertEquals(List.of("00:42"), texts(uploaded, R.id.tv_video_time));
        // Both words occur in "Flood barrier drill" but not next to each other, and nothing is
        // found, so the query is matched as one phrase rather than as separate words.
        search.setText("Flood drill");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Launch.settle();
        assertEquals(List.of(), texts(uploaded, R.id.title));

        // Clearing the box restores the full list with no search action, so an empty query reloads
        // by itself.
        search.setText("");
        Launch.settle();
        assertEquals("Harvest festival opening", texts(uploaded, R.id.title).get(0));
    }

    @Test
    public void uploadingTabUploadsThePickedFileInPartsShowingProgressThenListsIt() throws Exception {
        // Prepared before the upload; the created item is later expected to carry latitude 31.2.
        location();
        // At 2 MiB + 1000 bytes the file splits into three parts of up to 1 MiB, which matches the
        // received count of 3 checked below.
        File file = video(2 * 1024 * 1024 + 1000);
        openTeamVideos();
        startUpload(file);
        Launch.settle();
        // The services are drained only after settling, so the start request raised by handling
        // the event is already queued.
        runServices();
        Set<String> shown = new LinkedHashSet<>();
        // Runs up to 400 rounds of 10 ms of main-looper time plus 5 ms of real sleep, and stops
        // once a third videoedit item exists. Each round records the status texts on screen so
        // short-lived progress labels are caught. The sleep gives the upload work outside the main
        // looper time to advance.
        for (int i = 0; i < 400 && api.items("videoedit").size() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            shown.addAll(texts(uploading, R.id.video_edit_uploading_item_status));
            Thread.sleep(5);
        }
        Launch.settle();
        // At least one status must read "Uploading" with 1 to 99 percent, proving an intermediate
        // progress was shown; the collected set is the failure message.
        assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.matches("Uploading [1-9][0-9]?%")));

        // Index 2 is the item created by this upload, after the two seeded ones; column 701 is
        // expected to resolve to the name News.
        JSONObject made = api.items("videoedit").get(2);
        assertEquals("River cleanup", made.getString("title"));
        assertEquals("News", made.getString("column_name"));
        assertEquals("31.2", made.getString("latitude"));
        assertEquals("1", made.getString("user_id"));
        // The stored url is a local path whose bytes must equal the picked file, so the parts were
        // joined in order and none was lost.
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(Paths.get(made.getString("url"))));
        // A received count of 3 equals the number of parts, so every chunk reached the server.
        assertEquals("3", api.items("videoedit_upload").get(0).getString("received"));
        // After completion the task has left both the uploading list and the local task table, and
        // the new video heads the uploaded tab.
        assertTrue(texts(uploading, R.id.video_edit_uploading_item_title).isEmpty());
        assertTrue(Util.getFinalDb().findAll(SingleUploadTask.class).isEmpty());
        assertEquals("River cleanup", texts(uploaded, R.id.title).get(0));
    }

    @Test
    public void anUploadLeftFromBeforeIsPausedAndRetryResumesWhereTheServerStopped() throws Exception {
        File file = video(2 * 1024 * 1024 + 1000);
        // The first 1 MiB of the 2 MiB + 1000 byte file becomes part 0, which the server will
        // already hold before the screen opens.
        byte[] first = java.util.Arrays.copyOf(Files.readAllBytes(file.toPath()), 1024 * 1024);
        File part = File.createTempFile("part", ".mp4");
        Files.write(part.toPath(), first);
        // A saved task with three chunks and status 1, shown by the uploading tab as Paused. The
        // two urls and the JSON parameters are what the resumed upload uses to send the parts and
        // then the video info.
        SingleUploadTask task = new SingleUploadTask();
        task.setTaskid("t1");
        task.setLocalPath(file.getPath());
        task.setChunks(3);
        task.setUploadStatu(1);
        task.setUploadUrl(ConfigureUtils.getUrl("videoedit/breakpoint_upload"));
        task.setUpdataUrl(ConfigureUtils.getUrl("videoedit/breakpoint_upload_video_info"));
        task.setUpdataParam("{\"title\":\"Dam at dusk\",\"tag_id\":\"703\"}");
        Util.getFinalDb().save(task);
        api.seed("{\"videoedit_upload\":[{\"taskid\":\"t1\",\"chunks\":\"3\",\"received\":\"0\",\"filename\":\"" + file.getName() + "\"}]}");
        // Sends part 0 straight to the server with empty callbacks. The server now holds one part
        // while the seeded record said zero, so the retry is expected to continue from what the
        // server reports.
        com.zenbefen.android.factory.util.DataRequestUtil.getInstance(RuntimeEnvironment.getApplication()).postWithProgress(
                ConfigureUtils.getUrl("videoedit/breakpoint_upload"), r -> { }, e -> { }, p -> { },
                java.util.Map.of("taskid", "t1", "index", "0", "file", part));
        Launch.settle();

        openTeamVideos();
        assertEquals(List.of("Paused"), texts(uploading, R.id.video_edit_uploading_item_status));
        // The tap sets the status to Waiting at once, before any service has run.
        uploading.findViewById(R.id.video_edit_upload_action).performClick();
        assertEquals(List.of("Waiting"), texts(uploading, R.id.video_edit_uploading_item_status));
        runServices();
        // Settles up to 100 times until a third videoedit item appears. The bound keeps a stalled
        // upload from hanging the test, and the failure then shows at get(2).
        for (int i = 0; i < 100 && api.items("videoedit").size() < 3; i++) Launch.settle();

        JSONObject made = api.items("videoedit").get(2);
        // The title comes from the task's stored parameters. The joined bytes must equal the whole
        // file, so part 0 from the server and the rest sent from the device fit together.
        assertEquals("Dam at dusk", made.getString("title"));
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(Paths.get(made.getString("url"))));
    }

    @Test
    public void anUploadTheServerCannotTakeShowsFailedWithRetry() throws Exception {
        File file = video(1000);
        openTeamVideos();
        // With the server stopped before the upload starts, every request of the upload fails.
        api.stop();
        startUpload(file);
        Launch.settle();
        runServices();
        Launch.settle();
        assertEquals(List.of("Failed"), texts(uploading, R.id.video_edit_uploading_item_status));
        assertTrue(uploading.findViewById(R.id.video_edit_upload_action).isShown());
        // Status 3 is the value stored for this failure, which the row shows as Failed with the
        // retry action visible.
        assertEquals(3, Util.getFinalDb().findAll(SingleUploadTask.class).get(0).getUploadStatu());
    }

    @Test
    public void aRetryTappedJustAfterTheListRefreshedIsIgnoredNotACrash() throws Exception {
        // A saved task with status 2 and one chunk gives the uploading tab a single row with a
        // retry action.
        SingleUploadTask task = new SingleUploadTask();
        task.setTaskid("t2");
        task.setLocalPath(video(1000).getPath());
        task.setChunks(1);
        task.setUploadStatu(2);
        Util.getFinalDb().save(task);
        openTeamVideos();
        // The retry view is taken before the refresh, so the tap below lands on a row that the
        // refresh is replacing.
        View retry = uploading.findViewById(R.id.video_edit_upload_action);
        ((RecyclerViewLayout) uploading.findViewById(R.id.list_recycler).getParent().getParent()).startRefresh();
        retry.performClick();
        Launch.settle();
        // The tap is dropped without a crash, and after settling the row still shows Paused.
        assertEquals(List.of("Paused"), texts(uploading, R.id.video_edit_uploading_item_status));
    }

    @Test
    public void theColumnListEndsItsLoadingOnAFailureAndShowsTheCachedColumnsOnceOffline() throws Exception {
        VideoSelectColumnActivity select = open(VideoSelectColumnActivity.class, new Intent());
        RecyclerView rows = select.findViewById(R.id.list_recycler);
        // The picker first loads three columns from the server.
        assertEquals(3, rows.getAdapter().getItemCount());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network and the tags route throwing, a refresh must keep the three rows
        // it already had rather than empty the list.
        shadowOf(cm).setActiveNetworkInfo(null);
        api.route("videoedit/tags", (server, params) -> {
            throw new Exception("unavailable");
        });
        ((RecyclerViewLayout) rows.getParent().getParent()).startRefresh();
        Launch.settle();
        assertEquals(3, rows.getAdapter().getItemCount());

        // The network is back but the route still throws, so a freshly opened picker must not
        // leave its refresh header showing after the failure.
        shadowOf(cm).setActiveNetworkInfo(online);
        VideoSelectColumnActivity failed = open(VideoSelectColumnActivity.class, new Intent());
        assertFalse(failed.findViewById(R.id.list_refresh_header).isShown());
    }

    @Test
    public void pickedColumnsHandBackTheirNamesInTheOrderOfTheirIds() throws Exception {
        ChosenColumns listener = new ChosenColumns();
        // The ids are passed as 703 then 701, but the names come back as Culture then News, which
        // is id order: 701 (News) before 703 (Culture).
        VideoSelectColumnActivity select = open(VideoSelectColumnActivity.class,
                new Intent().putStringArrayListExtra(Constants.selectColumnIds, new ArrayList<>(List.of("703", "701"))));
        // The listener is registered only around the Done tap, so it collects only that event and
        // does not outlive the test.
        EventUtil.getInstance().register(listener);
        clickMenu(select, R.id.actionbar_title, "Done");
        EventUtil.getInstance().unregister(listener);
        assertEquals(List.of("Culture", "News"), listener.names);
    }

    /** The names the column list hands back. */
    public static class ChosenColumns {
        /**
         * Names from every choose-column event, in the order they arrive.
         */
        final List<String> names = new ArrayList<>();

        @Subscribe
        public void onEvent(EventBean event) {
            // Events with other actions are ignored; the bundle in event.object carries the names
            // under selectColumnNames.
            if (Constants.action_choose_column.equals(event.action)) names.addAll(((Bundle) event.object).getStringArrayList(Constants.selectColumnNames));
        }
    }

    @Test
    public void aSecondRemoveTappedBeforeTheColumnListIsLaidOutAgainIsIgnored() throws Exception {
        // Columns 701 News and 702 Sports are passed in together with their names.
        VideoTeamSettingActivity settings = open(VideoTeamSettingActivity.class, new Intent().putExtra(Constants.Type, "video")
                .putStringArrayListExtra(Constants.selectColumnIds, new ArrayList<>(List.of("701", "702")))
                .putStringArrayListExtra(Constants.selectColumnNames, new ArrayList<>(List.of("News", "Sports"))));
        RecyclerView columns = settings.findViewById(R.id.column_list);
        // Taken from the current layout before any removal; once the first row is removed, this
        // row is stale until the list is laid out again.
        View second = columns.getChildAt(1).findViewById(R.id.column_delete);
        columns.getChildAt(0).findViewById(R.id.column_delete).performClick();
        second.performClick();
        Launch.settle();
        // Only the first removal counts: News is gone and Sports stays, so the stale second tap
        // did nothing.
        assertEquals(List.of("Sports"), texts(columns, R.id.column_name_tv));
    }
}
