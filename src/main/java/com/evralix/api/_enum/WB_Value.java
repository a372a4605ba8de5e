/*
 * Maps auto and four white balance presets to camera protocol bytes 0 to 4 in order.
 */
package com.evralix.api._enum;

/**
 * 白平衡，value 为相机协议字节
 */
public enum WB_Value {
    WB_AUTO(0),
    WB_SUNNY(1),
    WB_CLOUDY(2),
    WB_INCANDESCENT(3),
    WB_FLUORESCENT(4);

    private final byte value;

    WB_Value(int value) {
        this.value = (byte) value;
    }

    public byte getValue() {
        return value;
    }
}
