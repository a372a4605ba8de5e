/*
 * Maps four photo sizes, largest first, to camera protocol bytes 0 to 3 in order.
 */
package com.evralix.api._enum;

/**
 * 照片尺寸，value 为相机协议字节
 */
public enum PhotoDpi {
    DPI_4000x3000(0),
    DPI_3840x2160(1),
    DPI_2592x1944(2),
    DPI_1920x1080(3);

    private final byte value;

    PhotoDpi(int value) {
        this.value = (byte) value;
    }

    public byte getValue() {
        return value;
    }
}
