/*
 * Singleton file logger writing log_gga.txt through the base class, created on the first getSingle
 * call; its static field hides the base one.
 */
package com.evralix.util.logs;

public class RonLog2FileGGA extends RonLog2File {
    private static RonLog2FileGGA sSingle;

    private RonLog2FileGGA() {
        super("log_gga.txt");
    }

    public static synchronized RonLog2FileGGA getSingle() {
        if (sSingle == null) {
            sSingle = new RonLog2FileGGA();
        }
        return sSingle;
    }
}
