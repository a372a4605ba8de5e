/*
 * Static, non-volatile fields that any code can read and write as shared debug state. Numbers
 * start at zero and decoderStatus at null until something sets them; the date and time parts are
 * held as separate bytes.
 */
package com.evralix.gdusocketmodel;

/**
 * 调试用状态
 */
public class GlobalVariableTest {
    public static boolean isInitDecoder;
    public static boolean isRestartStream;
    public static int receiverDataLength;
    public static String decoderStatus;
    public static long AllFlyTime;
    public static float backHomeLon;
    public static float backHomeLan;
    public static byte BinocularErr;
    public static byte year;
    public static byte month;
    public static byte day;
    public static byte hour;
    public static byte minute;
    public static byte second;
    public static byte home_status;
    public static byte backHomeState;
    public static short FlyTimeOnSky;
    public static short NearestDistanceOfNoFly;
}
