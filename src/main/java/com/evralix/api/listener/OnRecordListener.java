/*
 * Reports recording start and end with the file name, elapsed seconds, and error codes.
 */
package com.evralix.api.listener;

public interface OnRecordListener {
    void onRecordStart(String fileName);

    /**
     * @param time 已录制秒数
     */
    void onRecording(short time);

    void onRecordEnd(String fileName);

    void onRecordError(int errorCode);
}
