/*
 * Maps a stream index byte to fixed H.264 parameter sets and a frame size. All three methods share
 * the same index rule, so the size always matches the SPS chosen.
 */
package com.evralix.gdudecoder;

import java.util.ArrayList;
import java.util.List;

/**
 * 各码流编号对应的参数集（带起始码）与画面尺寸。均为 H.264，第三个元素（VPS）为 null
 */
public class SpsPpsUtils {
    private static final byte[] SPS_720P = {0, 0, 0, 1, 0x67, 0x42, (byte) 0xc0, 0x1f, (byte) 0xda, 0x01, 0x40,
            0x16, (byte) 0xec, 0x04, 0x40, 0, 0, 0x03, 0, 0x40, 0, 0, 0x0f, 0x23, (byte) 0xc6, 0x0c, (byte) 0xa8};
    private static final byte[] SPS_1080P = {0, 0, 0, 1, 0x67, 0x42, (byte) 0xc0, 0x28, (byte) 0xda, 0x01,
            (byte) 0xe0, 0x08, (byte) 0x9f, (byte) 0x97, 0x01, 0x10, 0, 0, 0x03, 0, 0x10, 0, 0, 0x03, 0x03,
            (byte) 0xc8, (byte) 0xf1, (byte) 0x83, 0x2a};
    private static final byte[] SPS_4K = {0, 0, 0, 1, 0x67, 0x42, (byte) 0xc0, 0x33, (byte) 0xda, 0x00,
            (byte) 0xf0, 0x01, 0x0f, (byte) 0xb0, 0x11, 0, 0, 0x03, 0, 0x01, 0, 0, 0x03, 0, 0x3c, (byte) 0x8f,
            0x18, 0x32, (byte) 0xa0};
    /**
     * One PPS serves all three resolutions.
     */
    private static final byte[] PPS = {0, 0, 0, 1, 0x68, (byte) 0xce, 0x0f, (byte) 0xc8};

    /**
     * 101 为 1080P，103 为 4K，其余为 720P
     */
    public List<byte[]> getSpsAndPPS(byte index) {
        List<byte[]> list = new ArrayList<>();
        // The returned list is [SPS, PPS, null], which fits the VPS slot of
        // GduMultipleDecoder.initSurfaceView. The arrays are shared static instances, so callers
        // must not modify them.
        list.add(index == 101 ? SPS_1080P : index == 103 ? SPS_4K : SPS_720P);
        list.add(PPS);
        list.add(null);
        return list;
    }

    public int getVideoW(byte index) {
        // Example: index 101 gives a width of 1920 and 103 gives 3840; any other byte, including
        // 102 or a negative value, gives 1280.
        return index == 101 ? 1920 : index == 103 ? 3840 : 1280;
    }

    public int getVideoH(byte index) {
        return index == 101 ? 1080 : index == 103 ? 2160 : 720;
    }
}
