/*
 * Write-only holder of thermal readings: five temperatures and the x and y positions they belong
 * to, set through one-line setters. No getters are defined in this class.
 */
package com.evralix.drone;

/**
 * 红外测温状态
 */
public class TMSGimbalState {
    /**
     * Values are stored as raw signed shorts with no scaling or unit conversion here, so sub-zero
     * readings stay negative.
     */
    private short highestTemp, lowestTemp, centerTemp, cursorPointTemp, areaAvgTemp;
    private short highestTempPoint_X, highestTempPoint_Y, lowestTempPoint_X, lowestTempPoint_Y;
    private short centerTempPoint_X, centerTempPoint_Y, cursorPoint_X, cursorPoint_Y, areaAvg_X, areaAvg_Y;

    /**
     * The setters do no range or consistency checks, so a highest temperature below the lowest is
     * stored as given.
     */
    public void setHighestTemp(short v) { highestTemp = v; }
    public void setLowestTemp(short v) { lowestTemp = v; }
    public void setCenterTemp(short v) { centerTemp = v; }
    public void setCursorPointTemp(short v) { cursorPointTemp = v; }
    public void setAreaAvgTemp(short v) { areaAvgTemp = v; }
    public void setHighestTempPoint_X(short v) { highestTempPoint_X = v; }
    public void setHighestTempPoint_Y(short v) { highestTempPoint_Y = v; }
    public void setLowestTempPoint_X(short v) { lowestTempPoint_X = v; }
    public void setLowestTempPoint_Y(short v) { lowestTempPoint_Y = v; }
    public void setCenterTempPoint_X(short v) { centerTempPoint_X = v; }
    public void setCenterTempPoint_Y(short v) { centerTempPoint_Y = v; }
    public void setCursorPoint_X(short v) { cursorPoint_X = v; }
    public void setCursorPoint_Y(short v) { cursorPoint_Y = v; }
    public void setAreaAvg_X(short v) { areaAvg_X = v; }
    public void setAreaAvg_Y(short v) { areaAvg_Y = v; }
}
