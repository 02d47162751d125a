package com.talritor.hypophysis.utils;

/**
 * Told of a download's progress and end, on the main thread.
 */
public abstract class DownLoadObserver {

    public abstract void onProgress(DownloadManager.DownloadInfo info);

    public abstract void onSuccess(DownloadManager.DownloadInfo info);

    public abstract void onFailure(String e);
}
