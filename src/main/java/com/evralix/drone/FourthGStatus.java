/*
 * Public 4G module status fields; all start at zero and are not checked.
 */
package com.evralix.drone;

/**
 * 4G 模块状态
 */
public class FourthGStatus {
    public byte _4g_net_status;
    public short _4g_signal_quality;
    public byte airlink_type;
    public byte mqtt_connect_status;
    public byte currentType;
    public byte currentPushStream;
}
