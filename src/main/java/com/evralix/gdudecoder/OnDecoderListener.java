/*
 * Callbacks for each assembled access unit and for each new SPS and PPS pair.
 */
package com.evralix.gdudecoder;

public interface OnDecoderListener {
    /**
     * 每个访问单元（Annex-B）
     */
    void onH264Got(byte[] h264, int size);

    void onSpsPpsGot(byte[] sps, byte[] pps);
}
