/*
 * Fetches a url into dirPath/fileName through one shared OkHttp client, asynchronously. download
 * builds the request and enqueues it. The callback streams the body to the file in 8 KB chunks and
 * reports whole-percent progress only when it changes. It then reports success, or removes the
 * file and reports failure. A url that cannot be parsed fails at once, on the caller's thread,
 * before anything is queued.
 */
package com.welverel.chatkit.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a url into a file with OkHttp. The listener is called on OkHttp's worker thread:
 * onProgress (0..100, when the length is known), then onSuccess with the file, or onFail (the
 * partial file is deleted).
 */
public final class DownloadManager {

    /**
     * One client serves all downloads, so they share its connection pool and dispatcher threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private DownloadManager() {
    }

    public static void download(String url, String dirPath, String fileName, OnDownloadListener listener) {
        Request request;
        try {
            // OkHttp's builder throws IllegalArgumentException for a url it cannot parse, such as
            // one without an http or https scheme.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            listener.onFail();
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail();
            }

            @Override
            public void onResponse(Call call, Response response) {
                File dir = new File(dirPath);
                File file = new File(dir, fileName);
                try (ResponseBody body = response.body()) {
                    // A non-2xx status or a missing body goes through the same catch as a broken
                    // stream, so it also deletes the file and calls onFail.
                    if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code());
                    if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
                    // contentLength is -1 when the server sends no length; progress then stays -1
                    // and onProgress is never called.
                    long total = body.contentLength();
                    long done = 0;
                    int lastProgress = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            // Multiplying before dividing keeps whole percents: 4096 of 8192 bytes
                            // gives 4096*100/8192 = 50. The long arithmetic keeps done*100 from
                            // overflowing for large files.
                            int progress = total > 0 ? (int) (done * 100 / total) : -1;
                            // Repeats are skipped, so each percent is reported at most once rather
                            // than once per 8 KB chunk.
                            if (progress >= 0 && progress != lastProgress) {
                                lastProgress = progress;
                                listener.onProgress(progress);
                            }
                        }
                    }
                } catch (IOException e) {
                    // delete only returns false when the file was never created, and the listener
                    // never gets a partial file.
                    file.delete();
                    listener.onFail();
                    return;
                }
                // Called after the streams and the body are closed, so the file is complete on
                // disk.
                listener.onSuccess(file);
            }
        });
    }

    public interface OnDownloadListener {
        void onSuccess(File file);

        void onProgress(int progress);

        void onFail();
    }
}
