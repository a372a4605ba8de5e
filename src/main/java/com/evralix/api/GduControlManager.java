/*
 * Holds only the success-or-failure listener used by control commands.
 */
package com.evralix.api;

public class GduControlManager {

    public interface OnControlListener {
        void onControlSucceed();

        void onControlFailed();
    }
}
