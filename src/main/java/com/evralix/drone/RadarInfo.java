/*
 * Public byte fields, one per radar or TOF sensor state, each zero by default.
 */
package com.evralix.drone;

/**
 * 雷达状态
 */
public class RadarInfo {
    public byte forwardRadar;
    public byte leftRadar;
    public byte rightRadar;
    public byte backTOF;
    public byte upTOF;
    public byte downLocateHeightRadar;
    public byte downTOF;
}
