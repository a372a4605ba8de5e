/*
 * Receives H.264 data with its valid length, plus the SPS and PPS parameter sets.
 */
package com.evralix.api.listener;

public interface OnGetH264CallBack {
    void onGetH264(byte[] h264, int size);

    void onGetSpsPps(byte[] sps, byte[] pps);
}
