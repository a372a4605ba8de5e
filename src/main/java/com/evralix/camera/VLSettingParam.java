/*
 * Mutable holder of visible-light camera settings and status as public fields, with no methods, so
 * every value is read and written directly by callers.
 */
package com.evralix.camera;

/**
 * 可见光相机参数
 */
public class VLSettingParam {

    /**
     * Byte fields are signed; read an unsigned protocol value with & 0xff, or values above 127
     * come out negative.
     */
    public byte vlPhotoResolution;
    public byte vlVideoResolution;
    public byte vlWBRedEnhanceValue;
    public byte vlWBBlueEnhanceValue;
    public byte vlEV;
    public byte vlISO;
    public byte vlElectronicShutter;
    public byte vlVariofocusMicroAdjust;
    public byte hasTFCard;
    public byte vlVersionLowByte;
    public byte vlVersionHighByte;
    public byte vlPreVideoResolution;
    public byte photoFunction;
    public byte photoDelayTime;
    public byte photoNumber;
    public byte photoReserved;
    public byte meteringModel;
    public byte vlVideoStream;

    /**
     * Both card-size shorts are signed, so totals above 32767 read negative unless masked with
     * 0xffff.
     */
    public short vlTFAllByte;
    public short vlRemainTFAllByte;

    /**
     * An unset int stays 0, the same as a real zero setting.
     */
    public int vlWB;
    public int vlWBManualCTValue;
    public int vlVideoCompressType;
    public int vlDayNightMode;
    public int vlImageStyleState;
    public int vlFogThroughMode;
    public int vlAntiShake;
    public int vlBadPointCorrection;
    public int vlDigitalZoom;
    public int vlVisibleBackLightCompensationSwitch;
    public int vlVisibleBackLightIntensity;
    public int vlVisibleHLCSwitch;
    public int vlHLCIntensity;
    public int vlVisibleLightWidthDynamicSwitch;
    public int vlVisibleLightWidthDynamic;
    public int vlPhotoStorageFormat;
    public int vlVideoStorageFormat;
    public int vlAELock;
    public int enhanceDetailSwitch;
    public int enhanceDetailLevel;
    public int vlOSDWaterMark;
    public int vlOSDActionWaterMark;
    public int vlAntiFlicker;
    public int outputStreamValue;
}
