/*
 * Classifies a component ID by its high nibble.
 */
package com.evralix.util;

public class GimbalUtil {

    /**
     * 辅助吊舱组件ID：0xE0-0xEF
     */
    public static boolean isAssistantPod(byte compId) {
        return (compId & 0xF0) == 0xE0;
    }
}
