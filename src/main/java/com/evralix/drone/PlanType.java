/*
 * Aircraft types keyed by a model byte, each with a display name; get resolves a key to its
 * constant.
 */
package com.evralix.drone;

/**
 * 飞机类型，key 为 AC 端机型字节
 */
public enum PlanType {
    O2Plan_Normal(0, "O2"),
    O2Plan_5_8G(1, "O2_5.8G"),
    O2Plan_Plus(2, "O2Plus"),
    Z4C(3, "Z4C"),
    MGP12(4, "MGP12"),
    O2Plan_Gek(5, "O2X"),
    O2Plan_ByrdT(6, "ByrdT"),
    O2Plan_SagaPro(7, "SagaPro"),
    O2Plan_Z4B(8, "Z4B");

    private final int key;
    private final String value;

    PlanType(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * 未知类型返回 O2Plan_Normal
     */
    public static PlanType get(int key) {
        // Unlike FirmwareType.get, an unknown key falls back to O2Plan_Normal instead of null. For
        // example, get(9) returns O2Plan_Normal, so an unknown model is reported the same as key
        // 0.
        for (PlanType type : values()) {
            if (type.key == key) {
                return type;
            }
        }
        return O2Plan_Normal;
    }
}
