/*
 * Process-wide static settings: a storage base directory that ends in a slash, labels for upgrade
 * packages, and the drone's address and two ports.
 */
package com.evralix.config;

import android.os.Environment;

public class GduConfig {
    /** 以 "/" 结尾 */
    public static String BaseDirectory = Environment.getExternalStorageDirectory() + "/gdu/";
    /**
     * None of these statics are final, so any code can reassign them, and every later reader sees
     * the new value.
     */
    public static String UpgradePackage = "UpgradePackage";
    public static String Upgrade_2Dot4 = "2.4";
    public static String Upgrade_5Dot8 = "5.8";
    public static String Upgrade_O2Plus = "O2Plus";
    public static String Upgrade_O2X = "O2X";
    public static String Upgrade_ByrdT = "ByrdT";
    public static String Upgrade_OTher = "Other";

    /** 飞机地址与端口 */
    public static String DroneIp = "127.0.0.1";
    public static int DronePort = 7088;
    /** 本地接收端口，飞机向此端口发状态帧 */
    public static int LocalPort = 7089;
}
