/*
 * Mutable holder of infrared camera settings and status values, kept as public fields with no
 * methods or checks, so callers read and write each field directly.
 */
package com.evralix.camera;

/**
 * 红外相机参数
 */
public class IRSettingParam {

    /**
     * An int field that was never set reads as Java's default 0, which can't be told apart from a
     * real setting of 0.
     */
    public int photoVideoMode;
    public int irFrameRate;
    public int lightingAlgorithm;
    public int autoShutter;
    public int photosFreezeShutter;
    public int digitalZoom;
    public int imageMirror;
    public int pseudoColor;
    public int imageMode;
    public int mainTempShutter;
    public int TempOverlay;
    public int timePositionOverlay;
    public int tempPointType;
    public int TempArea;
    public int hotspotTrack;
    public int pointerShutter;
    public int sharpeningParameters;
    public int TempMode;
    public int enhanceMode;
    public int photoMode;
    public int photoStorageMode;
    public int videoStorageMode;
    public int denoiseLevel;
    public int denoiseSwitch;
    public int enhanceDetailLevel;
    public int enhanceDetailSwitch;
    public int irRemainTFAllByte;
    public int isInsertTF;
    public int outputStreamValue;
    public int contrast;

    /**
     * Byte fields are signed, so a raw value above 127 reads back negative unless masked with
     * 0xff.
     */
    public byte photoInterval;
    public byte numContinuousPhoto;
    public byte brightness;
    /**
     * Nothing here keeps the separate low and high byte fields in step with the combined fields
     * such as irARMVersionByte, irTFAllByte or irRemainTFAllByte; each field is set on its own.
     */
    public byte irARMVersionLowByte;
    public byte irARMVersionHighByte;
    public byte irVersionLowByte;
    public byte irVersionHighByte;
    public byte irVersionDay;
    public byte irVersionMonth;
    public byte irTFLowByte;
    public byte irTFHighByte;
    public byte irRemainTFLowByte;
    public byte irRemainTFHighByte;
    public byte vlPhotoResolution;
    public byte vlVideoResolution;
    public byte vlWB;
    public byte vlEV;
    public byte vlISO;
    public byte vlTFHighByte;
    public byte vlTFLowByte;
    public byte vlVersionHighByte;
    public byte vlVersionLowByte;

    /**
     * Shorts are signed too, so a combined 16-bit value above 32767 reads back negative unless
     * masked with 0xffff.
     */
    public short irARMVersionByte;
    public short irSoftVersionByte;
    public short irVersionYear;
    public short irTFAllByte;
}
