/*
 * Sends debug and error messages to the Android log under one fixed tag.
 */
package com.evralix.util.logs;

import android.util.Log;

public class RonLog {
    private static final String TAG = "RonLog";

    public static void LogD(String msg) {
        Log.d(TAG, msg);
    }

    public static void LogE(String msg) {
        Log.e(TAG, msg);
    }
}
