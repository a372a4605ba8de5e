/*
 * Maps five exposure compensation steps, from minus two to plus two, to protocol bytes 0 to 4.
 */
package com.evralix.api._enum;

/**
 * 曝光补偿，value 为相机协议字节
 */
public enum EvValue {
    EV_N2(0),
    EV_N1(1),
    EV_0(2),
    EV_1(3),
    EV_2(4);

    private final byte value;

    EvValue(int value) {
        this.value = (byte) value;
    }

    public byte getValue() {
        return value;
    }
}
