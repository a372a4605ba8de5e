/*
 * Reports success, or failure with an error code, for starting and stopping preview.
 */
package com.evralix.api.listener;

public interface OnPreviewListener {
    void onStartPreviewSucceed();

    void onStartPreviewFailed(int errorCode);

    void onStopPreviewSucceed();

    void onStopPreviewFailed(int errorCode);
}
