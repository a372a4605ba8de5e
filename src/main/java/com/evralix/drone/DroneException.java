/*
 * Self-check result as public boolean flags, one per subsystem or warning, all false when
 * constructed. Nothing here combines them, so callers must test each flag they care about.
 */
package com.evralix.drone;

/**
 * 飞机自检异常
 */
public class DroneException {
    public boolean MAGNETOMETER_EXCEPTION;
    public boolean isEnvironmentAbnormal;
    public boolean BAROMETER_EXCEPTION;
    public boolean OPTICAL_EXCEPTION;
    public boolean ULTRASONIC_EXCEPTION;
    public boolean IMU_EXCEPTION;
    public boolean GPS_EXCEPTION;
    public boolean VISION_SYS_EXCEPTION;
    public boolean GIMBAL_SYS_EXCEPTION;
    public boolean SMART_BATTERY_SYS_EXCEPTION;
    public boolean FORBIDEN_ZONE_EXCEPTION;
    public boolean isHighTemperatureWarning;
    public boolean HadNearWarnZone;
    public boolean SINGLE_CORE_ALARM;
}
