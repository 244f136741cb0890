/*
 * Lists the edited .mp4 files found in the editor's export folder in a RecyclerView. onCreate
 * reads the folder once with loadVideos, hands the beans to SimpleVideosAdapter, and shows the
 * empty text when there are none. The adapter gets mMainHandler so that it can report, by sending
 * ALL_DELETED, that its last video has been removed; the handler then shows the same empty text.
 * The folder is not scanned again while the screen is open.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.SimpleVideosAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.SimpleVideoInfoBean;
import com.zenbefen.android.factory.modvideoeditpro.R;
import com.zenbefen.android.factory.utils.HogeVideoUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * My videos: the videos the editor has made (its export folder), newest first, each with its date and length,
 * to save to the gallery or delete (SimpleVideosAdapter). With none, or once the last is deleted, it says so.
 */
public class SimpleMyVideosActivity extends BaseSimpleActivity {
    /**
     * Message code that the adapter sends through mMainHandler when nothing is left to show.
     */
    private static final int ALL_DELETED = 12;
    private TextView emptyView;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SimpleMyVideosActivity.class);
        // NEW_TASK lets a caller start this from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Bound to the main looper, so the empty view is touched on the UI thread whichever thread
     * sends the message.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ALL_DELETED) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBackgroundColor(getResources().getColor(R.color.hoge_color_button_bg));
        actionBar.setTitle(getString(R.string.my_videos_title));
        actionBar.setTitleColor(Color.WHITE);
        actionBar.setDividerVisible(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_myvideos);
        emptyView = findViewById(R.id.myvideos_empty_tv);
        RecyclerView list = findViewById(R.id.myvideos_rv);
        list.setLayoutManager(new LinearLayoutManager(this));
        SimpleVideosAdapter adapter = new SimpleVideosAdapter(this, mMainHandler);
        list.setAdapter(adapter);
        ArrayList<SimpleVideoInfoBean> videos = loadVideos();
        adapter.addAll(videos);
        emptyView.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private ArrayList<SimpleVideoInfoBean> loadVideos() {
        ArrayList<SimpleVideoInfoBean> videos = new ArrayList<>();
        // listFiles gives null when the folder is missing or unreadable; that ends as an empty
        // list and the empty text.
        File[] files = new File(HogeVideoUtil.getEditFileFolder()).listFiles();
        if (files == null) {
            return videos;
        }
        // Latest modification time first: a file changed at 10:05 sorts ahead of one from 09:30.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        for (File file : files) {
            // Subfolders and files of other types are skipped. The check is a case-sensitive match
            // on the name's ending only, so a name ending in .MP4 is left out.
            if (file.isFile() && file.getName().endsWith(".mp4")) {
                SimpleVideoInfoBean bean = new SimpleVideoInfoBean();
                bean.setFilePath(file.getAbsolutePath());
                bean.setCreate_date(format.format(new Date(file.lastModified())));
                // Each file's length is read through HogeVideoUtil, one call per video, before the
                // list is shown.
                bean.setDuration(HogeVideoUtil.getVideoTime(file.getAbsolutePath()));
                videos.add(bean);
            }
        }
        return videos;
    }
}
