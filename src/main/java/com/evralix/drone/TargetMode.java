/*
 * Wraps one target type chosen at construction and never changed afterwards. Nothing defaults to
 * UNKNOWN, and a null type is stored as given.
 */
package com.evralix.drone;

/**
 * 识别目标
 */
public class TargetMode {

    public enum TargetType {
        UNKNOWN,
        HIVE,
        INSULATOR_SELF_EXPLOSION,
        PHASE_SEQUENCE_CARD_FADING,
        SHOCKPROOF_HAMMER_DAMAGED,
        BIRD_NEST
    }

    private final TargetType targetType;

    public TargetMode(TargetType targetType) {
        this.targetType = targetType;
    }

    public TargetType getTargetType() {
        return targetType;
    }
}
