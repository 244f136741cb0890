/*
 * Runs one upload per start command. onStartCommand marks the task uploading, caches and announces
 * it, then asks updataUrl where to begin. next() handles each reply: it cuts the named part with
 * part(), posts it, and calls itself with the server's answer until the index reaches the chunk
 * count. fail() and keep() rewrite the cached row, so the cache holds the task's latest status.
 */
package com.zenbefen.android.factory.fileupload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.SingleUploadTask;
import com.zenbefen.android.factory.db.FinalDb;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Uploads a file in parts of CHUNK bytes, resuming where the server's copy ends: it sends the task's fields
 * (updataParam) with the task id to updataUrl, which answers the index of the next part the server needs,
 * then posts the parts from there to uploadUrl, each answered with the next index; after the last part the
 * server makes the entry. The task is kept in the cache while it is not done (status 1 uploading, 3 failed)
 * and every step is broadcast (ACTION) to SingleFileUploadServiceReceiver.
 */
public class SingleFileUploadService extends Service {
    public static final String ACTION = "com.zenbefen.android.factory.single_upload.broadcast";
    public static final String TASK = "task";
    public static final String TYPE = "type";
    public static final String MESSAGE = "message";
    public static final String START = "start";
    public static final String PROGRESS = "progress";
    public static final String SUCCESS = "success";
    public static final String ERROR = "error";
    public static final int CHUNK = 1024 * 1024;

    /** Starts (or resumes) the task; a new task gets its id and creation time here. */
    public static void startUpload(Context context, SingleUploadTask task) {
        // An empty taskid marks a new task. nanoTime gives it an id that also names its part
        // files, while a resumed task keeps its old id.
        if (TextUtils.isEmpty(task.getTaskid())) {
            task.setTaskid(String.valueOf(System.nanoTime()));
            task.setCreate_time(System.currentTimeMillis());
        }
        context.startService(new Intent(context, SingleFileUploadService.class).putExtra(TASK, task));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The task arrives as a copy carried by the intent, so the status and progress set here
        // reach listeners only through send().
        final SingleUploadTask task = (SingleUploadTask) intent.getSerializableExtra(TASK);
        task.setUploadStatu(1);
        keep(task);
        send(task, START, null);
        Map<String, Object> params = new HashMap<>();
        try {
            JSONObject fields = new JSONObject(task.getUpdataParam());
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, fields.optString(key));
            }
        } catch (Exception ignored) {
        }
        // These are put after the updataParam fields, so they override any keys of the same name
        // there.
        params.put("taskid", task.getTaskid());
        params.put("chunks", task.getChunks());
        params.put("filename", new File(task.getLocalPath()).getName());
        DataRequestUtil.getInstance(this).post(task.getUpdataUrl(), json -> next(task, json),
                error -> fail(task, error), params);
        // With START_NOT_STICKY a killed service is not restarted, and the task stays cached with
        // status 1.
        return START_NOT_STICKY;
    }

    /** The server's answer names the next part it needs; past the last one the upload is done. */
    private void next(final SingleUploadTask task, String json) {
        final int index;
        try {
            JSONObject answer = new JSONObject(json);
            // Any error_code other than "0", including a missing one, fails the task with
            // error_message, or ErrorText if that is absent.
            if (!"0".equals(answer.optString("error_code"))) {
                fail(task, answer.optString("error_message", answer.optString("ErrorText")));
                return;
            }
            index = answer.getInt("index");
        } catch (Exception e) {
            // An unparsable reply or a missing index fails the task with the raw reply as the
            // message.
            fail(task, String.valueOf(json));
            return;
        }
        // E.g. with 3 chunks, index 3 means parts 0 to 2 are on the server, so the cached row is
        // removed and progress is set to 100.
        if (index >= task.getChunks()) {
            Util.getFinalDb().deleteByWhere(SingleUploadTask.class, "taskid=?", new String[]{task.getTaskid()});
            task.setProgress(100);
            send(task, SUCCESS, null);
            return;
        }
        File part;
        try {
            part = part(task, index);
        } catch (Exception e) {
            fail(task, String.valueOf(e.getMessage()));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("taskid", task.getTaskid());
        params.put("index", index);
        params.put("file", part);
        DataRequestUtil.getInstance(this).postWithProgress(task.getUploadUrl(), json2 -> {
            // Each part file is deleted on its reply or error, so at most one part file of a task
            // sits in the cache dir at a time.
            part.delete();
            next(task, json2);
        }, error -> {
            part.delete();
            fail(task, error);
        }, percent -> {
            // Overall percent: with 4 chunks, part 2 at 50% gives (200 + 50) / 4 = 62. A broadcast
            // goes out only when this whole number changes.
            int progress = (index * 100 + percent) / task.getChunks();
            if (progress != task.getProgress()) {
                task.setProgress(progress);
                send(task, PROGRESS, null);
            }
        }, params);
    }

    /** The index-th part of the file, copied to a file of its own. */
    private File part(SingleUploadTask task, int index) throws Exception {
        File part = new File(getCacheDir(), task.getTaskid() + "_" + index);
        try (RandomAccessFile in = new RandomAccessFile(task.getLocalPath(), "r");
             FileOutputStream out = new FileOutputStream(part)) {
            // The last part is shorter: in a 2.5 MiB file, part 2 starts at 2 MiB and holds the
            // remaining 524288 bytes.
            byte[] buf = new byte[(int) Math.min(CHUNK, in.length() - (long) index * CHUNK)];
            in.seek((long) index * CHUNK);
            in.readFully(buf);
            out.write(buf);
        }
        return part;
    }

    private void fail(SingleUploadTask task, String message) {
        // Status 3 is cached before the broadcast, so a listener that reads the cache sees the
        // failure.
        task.setUploadStatu(3);
        keep(task);
        send(task, ERROR, message);
    }

    /** The task's row in the cache, written anew. */
    private void keep(SingleUploadTask task) {
        FinalDb fdb = Util.getFinalDb();
        // Deleting first keeps a single row per taskid, since save() always inserts.
        fdb.deleteByWhere(SingleUploadTask.class, "taskid=?", new String[]{task.getTaskid()});
        fdb.save(task);
    }

    private void send(SingleUploadTask task, String type, String message) {
        sendBroadcast(new Intent(ACTION).putExtra(TASK, task).putExtra(TYPE, type).putExtra(MESSAGE, message));
    }
}
