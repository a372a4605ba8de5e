/*
 * Firmware kinds, each pairing a numeric key with a display label; get maps a key back to its
 * constant.
 */
package com.evralix.drone;

/**
 * 固件类型
 */
public enum FirmwareType {
    FLY_FIRMWARE(0, "飞控"),
    GIMBAL_4K_FIRMWARE(1, "4K云台"),
    GIMBAL_4KC_FIRMWARE(2, "4KC云台"),
    GIMBAL_10X_FIRMWARE(3, "10倍云台"),
    GIMBAL_30X_FIRMWARE(4, "30倍云台"),
    GIMBAL_GTIR800_FIRMWARE(5, "GTIR800红外云台"),
    BATTER_FIRMWARE(6, "智能电池"),
    SAGA_RCA_FIRMWARE(7, "GR111"),
    OTA_FIRMWARE(8, "系统"),
    AP12_FIRMWARE(9, "图传中继"),
    COMPUTE_STICK_FIRMWARE(10, "计算棒");

    private final int key;
    private final String value;

    FirmwareType(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * 未知类型返回 null
     */
    public static FirmwareType get(int key) {
        // Linear scan over values(). Keys 0 to 10 are unique, so the first match is the only one.
        // For example, get(6) returns BATTER_FIRMWARE, while get(11) returns null, so callers must
        // null-check the result.
        for (FirmwareType type : values()) {
            if (type.key == key) {
                return type;
            }
        }
        return null;
    }
}
