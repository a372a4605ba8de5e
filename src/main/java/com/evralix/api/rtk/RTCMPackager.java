/*
 * When packing is on, splits a byte stream into whole RTCM 3 frames and keeps any incomplete tail
 * in mBuffer between calls. When packing is off, passes each chunk through unchanged. The methods
 * that add data are synchronized so concurrent callers cannot mix their bytes in the tail.
 */
package com.evralix.api.rtk;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * 把差分数据流切成完整的 RTCM 3 电文（0xD3、10 位长度、内容、CRC-24Q）；CRC 错误的电文丢弃。
 * 不解析时原样转交。
 */
public class RTCMPackager {
    private static final int HEAD_LENGTH = 3;
    private static final int CRC_LENGTH = 3;

    private boolean isPack;
    private final ByteArrayOutputStream mBuffer = new ByteArrayOutputStream();
    private OnRTCMPackListener mOnRTCMPackListener;

    /**
     * Changing mode discards any buffered partial frame, so bytes from the old mode are not joined
     * to new ones.
     */
    public void isPack(boolean pack) {
        isPack = pack;
        mBuffer.reset();
    }

    public void setOnRTCMPackListener(OnRTCMPackListener listener) {
        mOnRTCMPackListener = listener;
    }

    public synchronized void addRawDatas(byte[] datas) {
        if (!isPack) {
            pack(datas);
            return;
        }
        mBuffer.write(datas, 0, datas.length);
        byte[] buffer = mBuffer.toByteArray();
        int start = 0;
        while (start < buffer.length) {
            // Bytes before a 0xD3 preamble cannot start a frame and are skipped.
            if (buffer[start] != (byte) 0xD3) {
                start++;
                continue;
            }
            if (buffer.length - start < HEAD_LENGTH) {
                break;
            }
            // The length is the low 2 bits of byte 1 followed by byte 2; for example, D3 00 13
            // gives 19 payload bytes, so total = 3 + 19 + 3 = 25.
            int length = ((buffer[start + 1] & 0x03) << 8) | (buffer[start + 2] & 0xff);
            int total = HEAD_LENGTH + length + CRC_LENGTH;
            // An incomplete frame stops the scan; the bytes from start onward are kept for the
            // next call.
            if (buffer.length - start < total) {
                break;
            }
            // The CRC is the last three bytes, big-endian, and it covers the header and payload.
            int crc = ((buffer[start + total - 3] & 0xff) << 16) | ((buffer[start + total - 2] & 0xff) << 8)
                    | (buffer[start + total - 1] & 0xff);
            if (crc == crc24q(buffer, start, HEAD_LENGTH + length)) {
                pack(Arrays.copyOfRange(buffer, start, start + total));
                start += total;
            } else {
                // On a mismatch, the scan moves on by one byte instead of a whole frame, because
                // this 0xD3 may have been payload data and a real frame could start inside it.
                start++;
            }
        }
        // Bytes before start are either delivered frames or discarded noise; only the unconsumed
        // tail is kept.
        mBuffer.reset();
        mBuffer.write(buffer, start, buffer.length - start);
    }

    private void pack(byte[] datas) {
        if (mOnRTCMPackListener != null) {
            mOnRTCMPackListener.onRTCMPack(datas);
        }
    }

    /**
     * Bitwise CRC-24Q over the given range, processed MSB first with polynomial 0x1864CFB and an
     * initial value of 0. The result is masked to 24 bits.
     */
    static int crc24q(byte[] datas, int offset, int length) {
        int crc = 0;
        for (int i = offset; i < offset + length; i++) {
            crc ^= (datas[i] & 0xff) << 16;
            for (int j = 0; j < 8; j++) {
                crc <<= 1;
                // After the shift, bit 24 is the overflow bit; XORing in the full polynomial,
                // including its x^24 term, clears it.
                if ((crc & 0x1000000) != 0) {
                    crc ^= 0x1864CFB;
                }
            }
        }
        return crc & 0xFFFFFF;
    }

    public interface OnRTCMPackListener {
        void onRTCMPack(byte[] datas);
    }
}
