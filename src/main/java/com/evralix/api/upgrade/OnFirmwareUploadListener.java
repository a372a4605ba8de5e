/*
 * Callbacks for upload results, command send results and two forms of progress: counted and
 * fractional.
 */
package com.evralix.api.upgrade;

public interface OnFirmwareUploadListener {
    //上传失败
    void uploadFaile();

    //上传成功
    void uploadSuccess();

    //发送指令失败
    void sendCommondFaile();

    //发送指令成功
    void sendCommonfSuccess();

    //上传进度
    void sendProgress(int totalNum, long progress);

    //进度
    void progress(float progress);
}
