/*
 * Stand-in for NoHttp's DownloadListener (com.yolanda.nohttp), which no registry here serves.
 * It holds only the callbacks that FlyVersionUpdateBiz calls.
 */
package com.yolanda.nohttp.download;

public interface DownloadListener {

    void onStart(int what, boolean isResume, long rangeSize, long allCount);

    void onProgress(int what, int progress, long fileCount);

    void onFinish(int what, String filePath);

    void onDownloadError(int what, Exception exception);

    void onCancel(int what);
}
