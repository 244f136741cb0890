/*
 * Sends GET, form POST and multipart upload requests on a shared thread pool and posts the outcome
 * to the main thread. Each request's Future is recorded under the instance's context, so cancel
 * can stop every request made for that context and suppress its callbacks. fetch and upload
 * produce the text, and read checks the status and decodes the body.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * HTTP requests over HttpURLConnection on a background thread; the answer, or the error, is delivered on the
 * main thread. A status other than 2xx, or no connection, is an error.
 */
public class DataRequestUtil {
    /**
     * A cached pool creates threads as requests arrive and reuses idle ones, so requests never
     * wait in a queue.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    /**
     * Applied separately to connecting and to reading, so a stalled response fails after 15 s
     * without data.
     */
    private static final int TIMEOUT = 15000;
    /**
     * Used to deliver callbacks and progress on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The requests made through an instance, by the context it was got for. */
    private static final Map<Object, List<Future<?>>> RUNNING = new WeakHashMap<>();
    private Object tag;

    /**
     * Each call makes a new instance, but instances made for the same context share one RUNNING
     * list.
     */
    public static DataRequestUtil getInstance(Context context) {
        DataRequestUtil util = new DataRequestUtil();
        util.tag = context;
        return util;
    }

    public void request(String url, HGLNet.SuccessResponseListener success, HGLNet.ErrorResponseListener error) {
        // A null body makes fetch send a GET.
        execute(url, () -> fetch(url, null), success, error);
    }

    public void post(String url, HGLNet.SuccessResponseListener success, HGLNet.ErrorResponseListener error,
                     Map<String, ?> params) {
        // Builds a URL-encoded form body and skips null values. For example, {a="x y", b=null}
        // gives "a=x%20y". Empty params still send a POST with an empty body.
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (e.getValue() == null) continue;
                if (body.length() > 0) body.append('&');
                body.append(Uri.encode(e.getKey())).append('=').append(Uri.encode(String.valueOf(e.getValue())));
            }
        }
        execute(url, () -> fetch(url, body.toString()), success, error);
    }

    /**
     * Posts the params as multipart/form-data: a File value as a file part, any other as a text part (a null value is
     * left out); progress hears the percent of the bytes sent.
     */
    public void postWithProgress(String url, HGLNet.SuccessResponseListener success, HGLNet.ErrorResponseListener error,
                                 HGLNet.ProgressResponseListener progress, Map<String, ?> params) {
        execute(url, () -> upload(url, params, progress), success, error);
    }

    private void execute(String url, Callable<String> call, HGLNet.SuccessResponseListener success,
                         HGLNet.ErrorResponseListener error) {
        // The one-element array lets the task's callbacks look up their own Future, which exists
        // only after submit returns.
        Future<?>[] self = new Future<?>[1];
        self[0] = POOL.submit(() -> {
            try {
                String response = call.call();
                mainHandler.post(() -> {
                    // A request cancelled before it finished gets neither callback.
                    if (success != null && !self[0].isCancelled()) success.successResponse(response);
                });
            } catch (Exception e) {
                LogUtil.e(url + ": " + e);
                mainHandler.post(() -> {
                    // String.valueOf passes "null" when the exception carries no message.
                    if (error != null && !self[0].isCancelled()) error.errorResponse(String.valueOf(e.getMessage()));
                });
            }
        });
        synchronized (RUNNING) {
            List<Future<?>> running = RUNNING.computeIfAbsent(tag, k -> new ArrayList<>());
            // Drops finished requests so the list for a long-lived context does not grow without
            // bound.
            running.removeIf(Future::isDone);
            running.add(self[0]);
        }
    }

    private static String fetch(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            return read(conn);
        } finally {
            conn.disconnect();
        }
    }

    private static String read(HttpURLConnection conn) throws Exception {
        int code = conn.getResponseCode();
        // Any status outside 200–299 becomes an error such as "HTTP 404". A malformed response,
        // reported as -1, also fails the check.
        if (code / 100 != 2) {
            throw new Exception("HTTP " + code);
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            // Reads the whole body and decodes it as UTF-8, whatever charset the server declares.
            in.transferTo(buf);
            return buf.toString(StandardCharsets.UTF_8.name());
        }
    }

    private String upload(String url, Map<String, ?> params, HGLNet.ProgressResponseListener progress) throws Exception {
        // A per-request boundary taken from the nanosecond clock.
        String boundary = "----" + System.nanoTime();
        List<Object> parts = new ArrayList<>();
        long total = 0;
        for (Map.Entry<String, ?> e : params.entrySet()) {
            if (e.getValue() == null) continue;
            boolean file = e.getValue() instanceof File;
            // Each part is a boundary line, a Content-Disposition header (plus filename and
            // octet-stream type for a File), a blank line, the data and CRLF.
            String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\""
                    + (file ? "; filename=\"" + ((File) e.getValue()).getName() + "\"\r\nContent-Type: application/octet-stream" : "")
                    + "\r\n\r\n";
            parts.add(head.getBytes(StandardCharsets.UTF_8));
            parts.add(file ? e.getValue() : String.valueOf(e.getValue()).getBytes(StandardCharsets.UTF_8));
            parts.add("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The closing boundary ends the body, so total is never 0 and the percent division below
        // is defined.
        parts.add(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        // The exact byte count is computed before sending, because fixed-length streaming needs it
        // up front; file sizes come from File.length.
        for (Object part : parts) {
            total += part instanceof File ? ((File) part).length() : ((byte[]) part).length;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Fixed-length streaming sends bytes as they are written instead of buffering the
            // whole body in memory first.
            conn.setFixedLengthStreamingMode(total);
            long sent = 0;
            int percent = 0;
            byte[] buf = new byte[8192];
            try (OutputStream out = conn.getOutputStream()) {
                for (Object part : parts) {
                    try (InputStream in = part instanceof File ? new FileInputStream((File) part) : new ByteArrayInputStream((byte[]) part)) {
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                            sent += n;
                            // Posts every whole percent once, in order. For example, with total
                            // 1000 a write that moves sent from 0 to 250 posts 1 to 25 one by one.
                            for (int p = (int) (sent * 100 / total); percent < p; ) {
                                int reached = ++percent;
                                mainHandler.post(() -> {
                                    if (progress != null) progress.progressResponse(reached);
                                });
                            }
                        }
                    }
                }
            }
            // The response is read only after the output stream has closed and the body is
            // complete.
            return read(conn);
        } finally {
            conn.disconnect();
        }
    }

    /** Stops the requests made for that context (given as getInstance's); their answers are not delivered. */
    public void cancel(Object tag) {
        // Uses the parameter, not the instance's own tag. Removing the entry first means later
        // cancels of the same context find nothing.
        List<Future<?>> running;
        synchronized (RUNNING) {
            running = RUNNING.remove(tag);
        }
        if (running != null) {
            for (Future<?> f : running) {
                // Cancelling with interrupt stops a running task's thread where it can be
                // interrupted, and the isCancelled checks drop its callbacks.
                f.cancel(true);
            }
        }
    }
}
