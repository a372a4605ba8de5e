/*
 * Singleton file logger writing log_rtcm.txt through the base class, created on the first
 * getSingle call; its static field hides the base one.
 */
package com.evralix.util.logs;

public class RonLog2FileRTCM extends RonLog2File {
    private static RonLog2FileRTCM sSingle;

    private RonLog2FileRTCM() {
        super("log_rtcm.txt");
    }

    public static synchronized RonLog2FileRTCM getSingle() {
        if (sSingle == null) {
            sSingle = new RonLog2FileRTCM();
        }
        return sSingle;
    }
}
