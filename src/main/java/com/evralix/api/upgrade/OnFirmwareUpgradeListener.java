/*
 * Callbacks for a two-stage upgrade: downloading the package and then writing it to the device,
 * with one failure callback carrying an error code for either stage.
 */
package com.evralix.api.upgrade;

public interface OnFirmwareUpgradeListener {

    //安装包下载开始
    void onDownloadStart(float fileLength);

    //安装包下载进度
    void onDownloading(int progress, float loaded);

    //安装包下载完成
    void onDownloaded();

    //升级包写入开始
    void onUploadStart();

    //升级包写入进度
    void onUploading(int progress, float loaded);

    //升级包写入完成
    void onUploaded();

    /**
     * 安装包下载和升级包写入失败
     *
     * @param errorCode
     */
    void onUpgradeFailed(int errorCode);

}
