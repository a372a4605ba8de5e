/*
 * Maps four recording resolutions, largest first, to camera protocol bytes 0 to 3 in order.
 */
package com.evralix.api._enum;

/**
 * 录像分辨率，value 为相机协议字节
 */
public enum VideoDpi {
    DPI_3840x2160(0),
    DPI_2560x1440(1),
    DPI_1920x1080(2),
    DPI_1280x720(3);

    private final byte value;

    VideoDpi(int value) {
        this.value = (byte) value;
    }

    public byte getValue() {
        return value;
    }
}
