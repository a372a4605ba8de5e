/*
 * A lazily created singleton that carries a public flag for whether preview is running.
 */
package com.evralix.api;

public class GduDroneApi {
    private static GduDroneApi sInstance;

    /** 预览是否已开启 */
    public boolean isGduPreViewReady;

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized GduDroneApi getInstance() {
        if (sInstance == null) {
            sInstance = new GduDroneApi();
        }
        return sInstance;
    }
}
