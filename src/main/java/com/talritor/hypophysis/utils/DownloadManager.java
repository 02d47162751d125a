/*
 * Runs each download as an OkHttp call on OkHttp's own threads, streams the body into a "download"
 * folder under the app's external files folder, and posts progress, success or failure to the
 * observer through a main-looper Handler. mCalls maps each url to its running call: download adds
 * the entry, and finish or cancel remove it, so a second download of the same url is ignored while
 * the first is in the map. These three methods are synchronized because the map is used both from
 * the caller's thread and from OkHttp's callback threads.
 */
package com.talritor.hypophysis.utils;

import android.os.Handler;
import android.os.Looper;

import com.talritor.hypophysis.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file into the app's download folder, telling its observer the progress; one download
 * per address at a time.
 */
public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    private final OkHttpClient mClient = new OkHttpClient();
    private final Map<String, Call> mCalls = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public synchronized void download(final String url, final DownLoadObserver observer) {
        // A request for a url that is already running returns here, and its observer is never
        // called.
        if (mCalls.containsKey(url)) {
            return;
        }
        Call call = mClient.newCall(new Request.Builder().url(url).build());
        mCalls.put(url, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(url);
                mMainHandler.post(() -> observer.onFailure(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                DownloadInfo info = new DownloadInfo();
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    File dir = new File(AppContext.getAppContext().getExternalFilesDir(null), "download");
                    dir.mkdirs();
                    // The file name is everything after the last slash of the url, so a url ending
                    // in "/b.apk" is written to download/b.apk, replacing any earlier file of that
                    // name.
                    File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
                    // OkHttp reports -1 here when the response gives no length, so observers can
                    // see a total of -1.
                    info.total = r.body().contentLength();
                    info.filePath = file.getAbsolutePath();
                    try (InputStream in = r.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            info.progress += n;
                            // Each progress post gets its own copy because this thread keeps
                            // adding to info while the main thread runs earlier posts. With full
                            // 8192-byte reads, a 20000-byte file posts progress of 8192, 16384 and
                            // 20000.
                            final DownloadInfo snapshot = info.copy();
                            mMainHandler.post(() -> observer.onProgress(snapshot));
                        }
                    }
                    // The url leaves the map before success is posted, so the observer may start
                    // the same url again from onSuccess.
                    finish(url);
                    mMainHandler.post(() -> observer.onSuccess(info));
                } catch (IOException e) {
                    finish(url);
                    // A cancel makes the running read throw; this check keeps that from reaching
                    // the observer as a failure.
                    if (!call.isCanceled()) {
                        mMainHandler.post(() -> observer.onFailure(e.getMessage()));
                    }
                }
            }
        });
    }

    public synchronized void cancel(String url) {
        Call call = mCalls.remove(url);
        if (call != null) {
            call.cancel();
        }
    }

    private synchronized void finish(String url) {
        mCalls.remove(url);
    }

    /**
     * A download's bytes so far, its size and where it is written.
     */
    public static class DownloadInfo {
        private long progress;
        private long total;
        private String filePath;

        public long getProgress() {
            return progress;
        }

        public long getTotal() {
            return total;
        }

        public String getFilePath() {
            return filePath;
        }

        private DownloadInfo copy() {
            DownloadInfo info = new DownloadInfo();
            info.progress = progress;
            info.total = total;
            info.filePath = filePath;
            return info;
        }
    }
}
