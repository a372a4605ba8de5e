/*
 * Declaration order matches the protocol values 0, 1, 2, so reordering the constants changes their
 * ordinals.
 */
package com.evralix.drone;

/**
 * 遥控器手型，协议值 0, 1, 2
 */
public enum ControlHand {
    HAND_AMERICA,
    HAND_JAPAN,
    HAND_CHINA
}
