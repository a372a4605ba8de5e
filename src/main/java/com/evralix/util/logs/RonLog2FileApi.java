/*
 * Singleton file logger writing log_api.txt through the base class, created on the first getSingle
 * call; its static field hides the base one.
 */
package com.evralix.util.logs;

public class RonLog2FileApi extends RonLog2File {
    private static RonLog2FileApi sSingle;

    private RonLog2FileApi() {
        super("log_api.txt");
    }

    public static synchronized RonLog2FileApi getSingle() {
        if (sSingle == null) {
            sSingle = new RonLog2FileApi();
        }
        return sSingle;
    }
}
