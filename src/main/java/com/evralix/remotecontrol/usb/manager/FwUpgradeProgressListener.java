/*
 * Receives progress, success and failure-with-reason events of a firmware upgrade.
 */
package com.evralix.remotecontrol.usb.manager;

/**
 * USB 固件升级进度
 */
public interface FwUpgradeProgressListener {
    void onProgress(int progress);

    void onSuccess();

    void onFailed(String reason);
}
