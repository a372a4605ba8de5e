/*
 * Public byte fields for vision sensor states. backBinocular is static, so it is shared by every
 * instance rather than held per object.
 */
package com.evralix.drone;

/**
 * 视觉状态
 */
public class BinocularInfo {
    public byte forwardBinocular;
    public byte forwardBinocularCalibrationParam;
    public static byte backBinocular;
    public byte backBinocularCalibrationParam;
    public byte downMono;
    public byte downMonoCalibration;
}
