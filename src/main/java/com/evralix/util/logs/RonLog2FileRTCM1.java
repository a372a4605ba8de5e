/*
 * Lazily builds one shared logger writing to log_rtcm1.txt; the synchronized getSingle hands every
 * caller that same instance.
 */
package com.evralix.util.logs;

public class RonLog2FileRTCM1 extends RonLog2File {
    private static RonLog2FileRTCM1 sSingle;

    private RonLog2FileRTCM1() {
        super("log_rtcm1.txt");
    }

    public static synchronized RonLog2FileRTCM1 getSingle() {
        if (sSingle == null) {
            sSingle = new RonLog2FileRTCM1();
        }
        return sSingle;
    }
}
