/*
 * Two preview sizes: P_720 stores byte 0 and P_1080 stores byte 1.
 */
package com.evralix.drone;

/**
 * 预览分辨率，value 为相机协议字节
 */
public enum PreviewResolution {
    P_720(0),
    P_1080(1);

    private final byte value;

    PreviewResolution(int value) {
        this.value = (byte) value;
    }

    public byte getValue() {
        return value;
    }
}
