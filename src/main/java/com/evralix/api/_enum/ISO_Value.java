/*
 * Maps auto and ISO 100 through 1600 to camera protocol bytes 0 to 5 in order.
 */
package com.evralix.api._enum;

/**
 * ISO，value 为相机协议字节
 */
public enum ISO_Value {
    ISO_AUTO(0),
    ISO_100(1),
    ISO_200(2),
    ISO_400(3),
    ISO_800(4),
    ISO_1600(5);

    private final byte value;

    ISO_Value(int value) {
        this.value = (byte) value;
    }

    public byte getValue() {
        return value;
    }
}
