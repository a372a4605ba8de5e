/*
 * Decodes the payloads of incoming GduFrame3 frames (gimbal and camera status, flight-controller
 * status, battery, radio link, RTK, GNSS, radar and other component reports) into static fields of
 * GlobalVariable, GlobalVariableTest and the status objects they hold. Each public method handles
 * one kind of frame: it reads fixed byte offsets from frameContent, combines multi-byte fields
 * with ByteUtilsLowBefore and unpacks packed flags with ByteUtils.getBits, often through private
 * helpers. Results reach the rest of the program only through those shared globals.
 * getPodCommonInfo must resolve the gimbal type before the camera parsers that read it, and in
 * getFCInfo1 the back-state and land-state helpers run after getFlyState and may overwrite
 * droneFlyState. Some methods check the payload length and return early; others read their offsets
 * without a check and throw an index exception on a payload that is too short.
 */
package com.evralix.gdusocket;

import com.evralix.common.GlobalVariable;
import com.evralix.config.GlobalConfig;
import com.evralix.drone.BatteryInfoZ4C;
import com.evralix.drone.BinocularInfo;
import com.evralix.drone.ControlHand;
import com.evralix.drone.FourthGStatus;
import com.evralix.drone.GimbalType;
import com.evralix.drone.PlanType;
import com.evralix.drone.RTK_Model;
import com.evralix.drone.RadarInfo;
import com.evralix.drone.TMSGimbalState;
import com.evralix.gdusocketmodel.GlobalVariableTest;
import com.evralix.socketmodel.GduFrame3;
import com.evralix.util.ByteUtils;
import com.evralix.util.ByteUtilsLowBefore;
import com.evralix.util.DataUtil;
import com.evralix.util.GimbalUtil;
import com.evralix.util.logs.RonLog2File;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GetDroneInfoHelper3 {

    /**
     * Visible-light camera status: bytes 0–3 go through the shared camera decoder, then the used
     * SD size at offset 4 decides whether the storage-full flag is raised.
     */
    public void getVisibleCameraStatus(GduFrame3 gduFrame) {
        GlobalVariable.sCameraIsStart = true;
        getCameraCommonStatus(gduFrame);
        byte[] datas = gduFrame.frameContent;

        short SdCardUsedSize = ByteUtilsLowBefore.byte2short(datas, 4);
        GlobalVariable.SDCardUsedSizeVisible = SdCardUsedSize;
        // Free space is (total × 10 − used × 10), narrowed to short. The three listed gimbal types
        // take their total from Sd2CardSum, all others from SdCardSum; e.g. Sd2CardSum 300 and
        // used 100 give 3000 − 1000 = 2000.
        short SdCardUnusedSize;
        //多光双光
        if (GlobalVariable.gimbalType == GimbalType.ByrdT_TMS || GlobalVariable.gimbalType == GimbalType.ByrT_IR_1K || GlobalVariable.gimbalType == GimbalType.Small_Double_Light) {
            SdCardUnusedSize = (short) (GlobalVariable.Sd2CardSum * 10 - SdCardUsedSize * 10);
        } else {
            SdCardUnusedSize = (short) (GlobalVariable.SdCardSum * 10 - SdCardUsedSize * 10);
        }

        // The flag is raised only when free space lies in [0, 2058): the example value 2000 sets
        // it, while a negative result (used larger than total) clears it.
        if (SdCardUnusedSize < 2058 && SdCardUnusedSize >= 0) {
            GlobalVariable.isShowMemeryIsFull = true;
        } else {
            GlobalVariable.isShowMemeryIsFull = false;
        }
    }

    /**
     * Infrared camera status, reached only from getPodCommonInfo for message 0x04. It shares bytes
     * 0–3 with the visible camera, then reads SD usage and the temperature-measurement block into
     * the shared TMSGimbalState.
     */
    private void getInfraredCameraStatus(GduFrame3 gduFrame) {
        getCameraCommonStatus(gduFrame);
        // The infrared state object is created on first use and then updated in place, so readers
        // keep one shared instance across frames.
        if (GlobalVariable.sInfraredCameraStatus == null) {
            GlobalVariable.sInfraredCameraStatus = new TMSGimbalState();
        }
        byte[] datas = gduFrame.frameContent;


        // Free space always uses SdCardSum here, whatever the gimbal type, unlike the
        // visible-camera path.
        short SdCardUsedSize = ByteUtilsLowBefore.byte2short(datas, 4);
        //剩余容量（SD卡总大小-已使用容量
        short SdCardUnusedSize = (short) (GlobalVariable.SdCardSum * 10 - SdCardUsedSize * 10);
        // Only these five gimbal types can raise the IR storage-full flag, with the same [0, 2058)
        // rule as the visible camera; every other type forces it false. GlobalVariable.gimbalType
        // was already updated for this frame by getPodCommonInfo.
        GlobalVariable.SDCardUsedSizeIr = SdCardUsedSize;
        //4light TMS云台
        if (GlobalVariable.gimbalType == GimbalType.GIMBAL_FOUR_LIGHT || GlobalVariable.gimbalType == GimbalType.ByrdT_TMS || GlobalVariable.gimbalType == GimbalType.ByrdT_GTIR800
                || GlobalVariable.gimbalType == GimbalType.ByrT_IR_1K
                || GlobalVariable.gimbalType == GimbalType.Small_Double_Light) {
            if (SdCardUnusedSize < 2058 && SdCardUnusedSize >= 0) {
                GlobalVariable.isShowIRMemoryIsFull = true;
            } else {
                GlobalVariable.isShowIRMemoryIsFull = false;
            }
        } else {
            GlobalVariable.isShowIRMemoryIsFull = false;
        }

        //联合检测 温度结果
        GlobalVariable.sInfraredCameraStatus.setHighestTemp(ByteUtilsLowBefore.byte2short(datas, 6));
        // Temperatures are consecutive two-byte fields starting at offset 6 (the highest, set just
        // above) and ending at offset 14; they are stored raw, with no scaling applied.
        GlobalVariable.sInfraredCameraStatus.setLowestTemp(ByteUtilsLowBefore.byte2short(datas, 8));
        GlobalVariable.sInfraredCameraStatus.setCenterTemp(ByteUtilsLowBefore.byte2short(datas, 10));
        GlobalVariable.sInfraredCameraStatus.setCursorPointTemp(ByteUtilsLowBefore.byte2short(datas, 12));
        GlobalVariable.sInfraredCameraStatus.setAreaAvgTemp(ByteUtilsLowBefore.byte2short(datas, 14));

        // Offsets 16–27 hold X/Y pairs for the highest, lowest and centre temperature points, and
        // offsets 28–35 hold the pairs for the cursor and the averaged area.
        GlobalVariable.sInfraredCameraStatus.setHighestTempPoint_X(ByteUtilsLowBefore.byte2short(datas, 16));
        GlobalVariable.sInfraredCameraStatus.setHighestTempPoint_Y(ByteUtilsLowBefore.byte2short(datas, 18));
        GlobalVariable.sInfraredCameraStatus.setLowestTempPoint_X(ByteUtilsLowBefore.byte2short(datas, 20));
        GlobalVariable.sInfraredCameraStatus.setLowestTempPoint_Y(ByteUtilsLowBefore.byte2short(datas, 22));
        GlobalVariable.sInfraredCameraStatus.setCenterTempPoint_X(ByteUtilsLowBefore.byte2short(datas, 24));
        GlobalVariable.sInfraredCameraStatus.setCenterTempPoint_Y(ByteUtilsLowBefore.byte2short(datas, 26));

        GlobalVariable.sInfraredCameraStatus.setCursorPoint_X(ByteUtilsLowBefore.byte2short(datas, 28));
        GlobalVariable.sInfraredCameraStatus.setCursorPoint_Y(ByteUtilsLowBefore.byte2short(datas, 30));
        GlobalVariable.sInfraredCameraStatus.setAreaAvg_X(ByteUtilsLowBefore.byte2short(datas, 32));
        GlobalVariable.sInfraredCameraStatus.setAreaAvg_Y(ByteUtilsLowBefore.byte2short(datas, 34));
    }

    /**
     * Decodes the first four payload bytes shared by the visible and infrared status frames: byte
     * 0 camera mode, byte 1 zoom, bytes 2–3 focus.
     */
    private void getCameraCommonStatus(GduFrame3 gduFrame) {

        byte[] datas = gduFrame.frameContent;

        int index = 0;

        //相机模式
        byte cameraModel = datas[index++];
        // Mode 0 means photo; any other value counts as not photo.
        GlobalVariable.isPhoto = cameraModel == 0 ? true : false;

        //当前Zoom
        short cameraRate = datas[index++];
        // The zoom byte is unsigned, so negative Java bytes are lifted by 256 before scaling by
        // 0.2; e.g. raw 0x96 reads as −106, becomes 150 and gives zoom 30.0.
        if (cameraRate < 0) {
            cameraRate += 256;
        }
        GlobalVariable.sCurrentCameraZoom = cameraRate * 0.2f;

        //焦距
        short focus = ByteUtilsLowBefore.byte2short(datas, index);
        // The index is advanced past the focus field, but the callers do not use it; they read
        // from fixed offset 4 onward.
        index += 2;
        GlobalVariable.sCurrentCameraFocus = focus;
    }

    /**
     * Entry point for gimbal/pod frames: it first records which pod sent the frame, then
     * dispatches on the message ID to the matching decoder. Unknown message IDs only update the
     * pod identity.
     */
    public void getPodCommonInfo(GduFrame3 gduFrame) {

        //获得云台类型,判断云台的个数
        getGimbalTypeByCompId(gduFrame);

        // The gimbal type has to be set before this switch, because the camera-status decoders
        // choose their SD-card totals and full-flag rules from GlobalVariable.gimbalType.
        switch (gduFrame.frameMsgID) {
            case 0x01:
                //云台状态响应
                if (gduFrame.frameSrcComID == 0x1d) {
                    // A status response from component 0x1d is decoded as speaker data; every
                    // other source goes to the gimbal-info decoder.
                    getLoaderSpeakerInfo(gduFrame);
                } else {
                    getGimbalInfo(gduFrame);
                }
                break;
            case 0x06:
            // Message IDs 0x06 and 0x02 carry the same attitude layout and share one decoder.
            case 0x02:
                //云台姿态回传
                getGimbalPosture(gduFrame);
                break;
            case 0x03:
                //可见光相机状态
                getCameraSysStatus(gduFrame);
                break;
            case 0x04:
                //红外相机状态
                getInfraredCameraStatus(gduFrame);
                break;
            case 0x05:
                // 可见光状态回传
                getVisibleCameraStatus(gduFrame);
                break;
            default:
                break;
        }
    }

    /**
     * Speaker status: bytes 0–3 are always read. The playback state and cycle mode in bytes 4–5
     * are read only when the payload has at least six bytes, so older short payloads leave those
     * globals unchanged.
     */
    private void getLoaderSpeakerInfo(GduFrame3 gduFrame) {
        if (gduFrame != null) {
            byte[] datas = gduFrame.frameContent;
            //喊话器
            GlobalVariable.sTTSAngle = datas[0];
            GlobalVariable.sTTSVolume = datas[1];
            GlobalVariable.sTTSPlayState = datas[2];
            GlobalVariable.sTTSCycleMode = datas[3];
            //航灯和外放
            if (datas.length > 5) {
                GlobalVariable.megaphoneAudioPlayState = datas[4];
                GlobalVariable.megaphoneAudioCycleMode = datas[5];
            }
        }
    }

    /**
     * Camera system status: byte 0 is the light state, and byte 1 packs the coding format in its
     * low four bits and the resolution in its high four bits.
     */
    private void getCameraSysStatus(GduFrame3 gduFrame) {
        byte[] datas = gduFrame.frameContent;
        if (datas != null) {
            //灯的状态
            GlobalVariable.sCameraLightType = datas[0];
        }
        GlobalVariable.sCameraIsStart = true;
        //低4位 编码格式，高4位 分辨率
        byte formatAndResolution = datas[1];
        //编码格式
        GlobalVariable.sCodingFormat = (byte) ByteUtils.getBits(formatAndResolution, 0, 4);
        // Only the resolution code 3 maps to sResolutionRate 1; every other code, including 0,
        // maps to 0.
        byte resolution = (byte) ByteUtils.getBits(formatAndResolution, 4, 4);
        //分辨率率
        if (resolution == 3) {
            GlobalVariable.sResolutionRate = 1;
        } else {
            GlobalVariable.sResolutionRate = 0;
        }
    }

    /**
     * Gimbal yaw, roll and pitch are three consecutive two-byte fields at offsets 0, 2 and 4,
     * stored without scaling.
     */
    private void getGimbalPosture(GduFrame3 gduFrame) {
        byte[] datas = gduFrame.frameContent;
        //航向
        short yaw = ByteUtilsLowBefore.byte2short(datas, 0);
        GlobalVariable.HolderYAW = yaw;
        //横滚
        short roll = ByteUtilsLowBefore.byte2short(datas, 2);
        GlobalVariable.HolderRoll = roll;
        //俯仰
        short pitch = ByteUtilsLowBefore.byte2short(datas, 4);
        GlobalVariable.HolderPitch = pitch;
    }

    /**
     * Reads payload bytes 1 and 2 only; byte 0 is not used by this decoder.
     */
    private void getGimbalInfo(GduFrame3 gduFrame3) {
        GlobalVariable.HolderSmallRoll = gduFrame3.frameContent[1];
        //调焦调倍速度
        GlobalVariable.thumbWheelSpeed = gduFrame3.frameContent[2];
    }

    /**
     * 判断是否是辅助吊舱，并根据组件ID确定云台类型
     */
    public void getGimbalTypeByCompId(GduFrame3 gduFrame3) {
        // ByrdT_4kc is the fallback, so a component ID that is not listed in the switch below is
        // reported as that type.
        GimbalType gimbalType = GimbalType.ByrdT_4kc;
        // Frames from an assistant pod only record its component ID and return, so they never
        // change podCompId, ExitHolder or the main gimbalType.
        if (GimbalUtil.isAssistantPod(gduFrame3.frameSrcComID)) {
            GlobalVariable.sAssistantPodCompId = gduFrame3.frameSrcComID;
            return;
        }

        //验证gduFrame3.frameSrcComID是否是通用吊舱
        if ((gduFrame3.frameSrcComID & 0xFF) >= 0xF0) return;

        // Reaching this point marks a main pod as present; IDs 0xF0 and above (compared unsigned)
        // were already rejected just above.
        GlobalVariable.podCompId = gduFrame3.frameSrcComID;
        GlobalVariable.ExitHolder = true;
        switch (gduFrame3.frameSrcComID) {
            case 20:
                gimbalType = GimbalType.ByrT_8k;
                break;
            case 8:
                gimbalType = GimbalType.ByrdT_Loudspeaker;
                break;
            case 15:
                gimbalType = GimbalType.ByrdT_4kc;
                break;
            case 3:
                gimbalType = GimbalType.ByrdT_10X_C_Zoom;
                break;
            case 4:
                gimbalType = GimbalType.ByrdT_30X_Zoom;
                break;
            case 5:
                gimbalType = GimbalType.ByrdT_GTIR800;
                break;
            case 6:
                gimbalType = GimbalType.ByrdT_TMS;
                break;
            case 23:
                gimbalType = GimbalType.ByrdT_10X_Zoom;
                break;
            case 9:
                gimbalType = GimbalType.ByrdT_Searchlight;
                break;
            case 31:
                gimbalType = GimbalType.GIMBAL_FOUR_LIGHT;
                break;

            case 35:
                gimbalType = GimbalType.FIVE_LENS_PTZ;
                break;
            case 12:
                gimbalType = GimbalType.ByrdT_35X_Zoom;
                break;
            case 28:
                gimbalType = GimbalType.Small_Double_Light;
                break;
            case 30:
                gimbalType = GimbalType.GIMBAL_8KC;
                break;
            case 26:
                gimbalType = GimbalType.ByrT_IR_1K;
                break;
            case 29:
                gimbalType = GimbalType.MP130_LOUDSPEAKER;
                break;
        }
        // A line is written to the log file only when the type changes, so repeated frames from
        // the same pod do not flood the log.
        if (GlobalVariable.gimbalType != gimbalType && gimbalType != GimbalType.ByrdT_None_Zoom) {
            RonLog2File.getSingle().saveData("云台类型 " + gimbalType);
        }
        GlobalVariable.gimbalType = gimbalType;
    }

    /**
     * 飞控日志大小 和 数量
     */
    public void getACLogInfo(GduFrame3 gduFrame) {
        // Flight-controller log summary: total capacity and file count as two-byte fields at
        // offsets 0 and 2.
        if (gduFrame == null) return;
        byte[] contents = gduFrame.frameContent;
        GlobalVariable.sSysLogTotalCapacity = ByteUtilsLowBefore.byte2short(contents, 0);
        GlobalVariable.sSysLogTotalNum = ByteUtilsLowBefore.byte2short(contents, 2);

    }

    /**
     * AC端信息（AC电子围栏相关信息）
     */
    public void getACCompInfo(GduFrame3 gduFrame) {
        if (gduFrame == null) return;
        byte[] contents = gduFrame.frameContent;
        //机型
        PlanType planType = PlanType.Z4C;
        // Byte 0 selects the aircraft model: 0x03 gives Z4C, 0x04 gives MGP12, and any other value
        // falls back to Z4C.
        switch (contents[0]) {
            case 0x03:
                planType = PlanType.Z4C;
                break;
            case 0x04:
                planType = PlanType.MGP12;
                break;
        }

        if (GlobalVariable.planType != planType) {
        }
        GlobalVariable.planType = planType;
        if (GlobalVariable.sBattery1InfoZ4C == null) {

        }

        // The remaining fields are read at fixed offsets 7, 10, 20, 21 and 23; the payload must
        // reach offset 23 or the read throws.
        GlobalVariable.sBackCountdown = contents[7];
        //PPS/SPS 标志位
        byte ppsSpsFlags = contents[10];
        // Only the high four bits of byte 10 are kept as the PPS/SPS flags.
        GlobalVariable.heartPpsSps = (byte) ByteUtils.getBits(ppsSpsFlags, 4, 4);

        GlobalVariableTest.BinocularErr = contents[20];// 双目标志
        //drone_801机体温度
        GlobalVariable.sDrone801Temperature = contents[21];
        //CPU占用率
        GlobalVariable.sCpuOccupancyRate = contents[23];
    }

    /**
     * Total flight duration in seconds over which simulatePower spreads its drain.
     */
    private int allTime = 2700;  //飞行总时长多少秒
    /**
     * Percentage points that simulatePower removes over allTime seconds.
     */
    private int flyPower = 95;

    //模拟功率信息
    private int simulatePower() {
        //已经飞行的时间
        int leftPower = 0;
        int flyTime = GlobalVariableTest.FlyTimeOnSky;
        //由allTime 计算出来的功率比率
        float average = (float) (flyPower * 1.0 / allTime);
        // Linear drain: e.g. with 95 / 2700 ≈ 0.0352 per second and FlyTimeOnSky 1350, the result
        // is 100 − 47.5 = 52.5, truncated to 52. The result goes below zero once flight time
        // passes about 2842 s.
        leftPower = (int) (100 - flyTime * average);
        return leftPower;
    }

    /**
     * Duration in seconds for the remote-controller simulation; it is longer than allTime, so the
     * controller drains more slowly.
     */
    private int allTime1 = 3600;  //飞行总时长多少秒
    private int flyPower1 = 95;

    /**
     * 模拟遥控器功率
     *
     * @return
     */
    private int simulateRCPower() {
        //已经飞行的时间
        int leftPower = 0;
        int flyTime = GlobalVariableTest.FlyTimeOnSky;
        //由allTime 计算出来的功率比率
        float average = (float) (flyPower1 * 1.0 / allTime1);
        // Same linear formula with 95 / 3600 per second; e.g. 1800 s of flight gives 100 − 47.5,
        // truncated to 52.
        leftPower = (int) (100 - flyTime * average);
        return leftPower;
    }

    /**
     * 获取遥控器信息
     *
     * @param gduFrame
     */
    public void getRCInfo(GduFrame3 gduFrame) {
        byte[] datas = gduFrame.frameContent;
        // A payload of at least two bytes is required even though only byte 0 is read; its top bit
        // is masked off, so 0xE4 yields 0x64 = 100.
        if (datas != null && datas.length >= 2) {
            //主遥控器电量
            GlobalVariable.power_rc = (datas[0] & 0x7F);
        }
    }

    private SimpleDateFormat simpleDateFormat;

    /**
     * Ground-side baseband report: thirteen consecutive single bytes (link, image, mode, four
     * ground and four sky signal levels, two SNR values). There is no length check beyond null, so
     * a payload shorter than 13 bytes throws.
     */
    public void getBasebandInfo(GduFrame3 gduFrame3) {
        if (gduFrame3 == null) return;
        if (gduFrame3.frameContent == null) return;
        byte[] datas = gduFrame3.frameContent;
        int i = 0;
        GlobalVariable.arlink_linkStatus = datas[i++];
        GlobalVariable.arlink_imgStatus = datas[i++];
        GlobalVariable.arlink_grdLinkModel = datas[i++];
        GlobalVariable.arlink_grdSignalQuality = datas[i++];
        GlobalVariable.arlink_grdSignalQuality2 = datas[i++];
        GlobalVariable.arlink_grdSignalQuality3 = datas[i++];
        GlobalVariable.arlink_grdSignalQuality4 = datas[i++];
        GlobalVariable.arlink_skySignalQuality = datas[i++];
        GlobalVariable.arlink_skySignalQuality2 = datas[i++];
        GlobalVariable.arlink_skySignalQuality3 = datas[i++];
        GlobalVariable.arlink_skySignalQuality4 = datas[i++];

        GlobalVariable.arlink_grdSNR = datas[i++];
        GlobalVariable.arlink_skySNR = datas[i++];

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("连接状态 " + GlobalVariable.arlink_linkStatus
                + "接收图像 " + GlobalVariable.arlink_imgStatus
                + "地面信号1 " + GlobalVariable.arlink_grdSignalQuality
                + "地面信号2 " + GlobalVariable.arlink_skySignalQuality
                + "天空信号1 " + GlobalVariable.arlink_skySignalQuality
                + "天空信号2 " + GlobalVariable.arlink_skySignalQuality2
                + "地面端SNR " + GlobalVariable.arlink_grdSNR
                + "天空端SNR " + GlobalVariable.arlink_skySNR);

    }

    /**
     * Sky-side baseband report: it writes the same link globals as getBasebandInfo, but with a
     * packed layout, so the signal fields start one byte earlier and twelve bytes precede the
     * optional MAC block.
     */
    public void getSkyBasebandInfo(GduFrame3 gduFrame3) {
        //无线图传(天空端)
        if (gduFrame3 == null) return;
        if (gduFrame3.frameContent == null) return;
        byte[] datas = gduFrame3.frameContent;
        int i = 0;
        // Byte 0 packs the link bit (bit 0), image bit (bit 1) and bitstream-switch bit (bit 2);
        // e.g. 0x06 gives link 0, image 1, switching 1. Byte 1 splits into the ground mode (low
        // nibble) and the sky mode (high nibble).
        byte link = datas[i++];
        //连接状态
        GlobalVariable.arlink_linkStatus = (link & 0x01);
        //图传状态(0没有图传)
        GlobalVariable.arlink_imgStatus = (link & 0x02) >> 1;
        //码流切换中标志
        GlobalVariable.arlink_bitstream_switch = (link & 0x04) >> 2;
        //模式
        byte model = datas[i++];
        //地面端
        GlobalVariable.arlink_grdLinkModel = ByteUtils.getBits(model, 0, 4);
        //天空端
        GlobalVariable.arlink_skyLinkModel = ByteUtils.getBits(model, 4, 4);
        //地面端信号1
        GlobalVariable.arlink_grdSignalQuality = datas[i++];
        GlobalVariable.arlink_grdSignalQuality2 = datas[i++];
        GlobalVariable.arlink_grdSignalQuality3 = datas[i++];
        GlobalVariable.arlink_grdSignalQuality4 = datas[i++];
        //天空端
        GlobalVariable.arlink_skySignalQuality = datas[i++];
        GlobalVariable.arlink_skySignalQuality2 = datas[i++];
        GlobalVariable.arlink_skySignalQuality3 = datas[i++];
        GlobalVariable.arlink_skySignalQuality4 = datas[i++];

        GlobalVariable.arlink_grdSNR = datas[i++];
        GlobalVariable.arlink_skySNR = datas[i++];

        //MAC ADDRESS
        if (datas.length > 40) {
            // Only payloads of at least 41 bytes carry this block; offsets 37–40 (four bytes) are
            // turned into a hex string.
            byte[] macRawByte = Arrays.copyOfRange(datas, 37, 41);
            GlobalVariable.mac_address = ByteUtils.BytesToHexString(macRawByte, macRawByte.length);
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("连接状态 " + GlobalVariable.arlink_linkStatus
                + "地端收发 " + GlobalVariable.arlink_grdLinkModel
                + "天端收发 " + GlobalVariable.arlink_skyLinkModel
                + "接收图像 " + GlobalVariable.arlink_imgStatus
                + "地面信号1 " + GlobalVariable.arlink_grdSignalQuality
                + "地面信号2 " + GlobalVariable.arlink_skySignalQuality
                + "天空信号1 " + GlobalVariable.arlink_skySignalQuality
                + "天空信号2 " + GlobalVariable.arlink_skySignalQuality2
                + "地面端SNR " + GlobalVariable.arlink_grdSNR
                + "天空端SNR " + GlobalVariable.arlink_skySNR);

    }

    /**
     * 获取电池信息
     */
    public void getBatteryInfo(GduFrame3 gduFrame) {

        // The parser returns null for payloads under 35 bytes, and the method then leaves both
        // battery slots untouched.
        byte[] datas = gduFrame.frameContent;
        BatteryInfoZ4C tempInfo = parseZ4CBatteryInfo(datas);
        if (tempInfo == null) {
            return;
        } else {

            // Battery id 0 always fills slot 1. A non-zero id fills slot 1 and also updates
            // power_drone on MGP12, and fills slot 2 on any other model. So on MGP12 a frame with
            // id 0 does not update power_drone.
            if (tempInfo.getId() == 0) {
                GlobalVariable.sBattery1InfoZ4C = tempInfo;

            } else if (GlobalVariable.planType == PlanType.MGP12) {
                GlobalVariable.sBattery1InfoZ4C = tempInfo;
                GlobalVariable.power_drone = tempInfo.getPower();
            } else {
                GlobalVariable.sBattery2InfoZ4C = tempInfo;

            }
        }
    }

    /**
     * 解析Z4C电池信息
     *
     * @param data
     * @return
     */
    private BatteryInfoZ4C parseZ4CBatteryInfo(byte[] data) {

        // 35 bytes is exactly the layout: 1+1+2+4+2+1+2 = 13, six cells × 2 = 25, then 2+1+2+2+2 =
        // 34, and errorNum occupies the final index 34.
        if (data.length < 35) return null;
        int i = 0;
        BatteryInfoZ4C batteryInfoZ4C = new BatteryInfoZ4C();
        batteryInfoZ4C.setId(data[i++]);
        batteryInfoZ4C.setStatus(data[i++]);
        batteryInfoZ4C.setTotalVoltage(ByteUtilsLowBefore.byte2short(data, i));
        i += 2;
        batteryInfoZ4C.setCurrentElectricity(ByteUtilsLowBefore.byte2Int(data, i));
        i += 4;
        batteryInfoZ4C.setTemp(ByteUtilsLowBefore.byte2short(data, i));
        i += 2;
        batteryInfoZ4C.setPower(data[i++]);

        //剩余容量 *
        batteryInfoZ4C.setBattery_capacity_left(ByteUtilsLowBefore.byte2short(data, i));
        i += 2;

        // Starts at 0x7FFF, the largest short, so the first cell reading always replaces it; e.g.
        // cells 3700, 3650, 3690, … leave 3650 as the minimum.
        int minBatCellEle = 0x7FFF;
        List<Integer> batteryCellList = new ArrayList<>();
        for (int k = 0; k < 6; k++) {
            int minCellEle = ByteUtilsLowBefore.byte2short(data, i);
            i += 2;

            if (minBatCellEle > minCellEle) {
                minBatCellEle = minCellEle;
            }
            batteryCellList.add(minCellEle);
        }
        batteryInfoZ4C.setBatteryCellList(batteryCellList);
        //最低电芯电压
        batteryInfoZ4C.setMinBattery(minBatCellEle);

        //最大压差
        batteryInfoZ4C.setBattery_max_dropout_voltage(ByteUtilsLowBefore.byte2short(data, i));
        i += 2;

        //电池限位锁状态
        batteryInfoZ4C.setBattery_lock_status(data[i++]);
        //预设容量
        batteryInfoZ4C.setBattery_capacity_set(ByteUtilsLowBefore.byte2short(data, i));
        i += 2;
        //循环次数
        batteryInfoZ4C.setInflationNumber(ByteUtilsLowBefore.byte2short(data, i));
        i += 2;
        //电池某个字段 元数据校验状态
        batteryInfoZ4C.setVerifyStatus(ByteUtilsLowBefore.byte2short(data, i));
        i += 2;

        batteryInfoZ4C.setErrorNum(data[i]);

        // Timestamp in whole seconds since the epoch, taken when the frame is parsed.
        batteryInfoZ4C.setLastUpdateTime(System.currentTimeMillis() / 1000);//获赋值当前时间
        return batteryInfoZ4C;
    }


    public void parse4GInfo(GduFrame3 gduFrame) {

    }


    /**
     * Flight-controller status 2: RC shield flag, vibration, smart-return countdown, wind
     * direction, landing/return reserve power and sensor health.
     */
    public void getFCInfo2(GduFrame3 gduFrame) {
        byte[] datas = gduFrame.frameContent;

        // Any non-zero value in byte 1 counts as the shield being open.
        if (datas[1] == 0) {
            GlobalVariable.isRCShieldOpen = false;
        } else {
            GlobalVariable.isRCShieldOpen = true;
        }

        // Byte 27 packs the shock state in its high nibble and the shaking state in its low
        // nibble.
        byte shock = datas[27];
        //震动状态
        GlobalVariable.Shock = (byte) ByteUtils.getBits(shock, 4, 4);
        //晃动状态
        GlobalVariable.Shaking = (byte) ByteUtils.getBits(shock, 0, 4);


        // Offsets up to 54 (here and in the wind helper) are read without a length check, so a
        // payload shorter than 55 bytes throws out of this method before the later helpers run.
        GlobalVariable.sSmartBackCountdown = datas[53];


        //风向
        getFCInfo2WindDirection(datas);
        //降落剩余电量百分比
        //飞机降落返航后剩余电池最小值决定预留电量百分比
        getFlightGoHomeAndLandPower(datas);
        // Runs last because it is the only step that tolerates payloads ending anywhere between
        // offsets 60 and 71.
        getSensorStatus(datas);

    }

    /**
     * Each two-byte sensor field is read only when the payload covers it; e.g. a 64-byte payload
     * updates both accelerometer values and then returns at the gyro check, which needs 66 bytes.
     */
    private void getSensorStatus(byte[] datas) {
        if (datas.length < (60 + 1)) return;
        try {
            if (datas.length < (61 + 1)) return;
            // Raw values are read as unsigned and divided by 1000; e.g. raw 0xFFFF gives 65535 and
            // then 65.535.
            GlobalVariable.imu1Accelerometer = (float) ByteUtilsLowBefore.getUshort(ByteUtilsLowBefore.byte2short(datas, 60)) / 1000;

            if (datas.length < (63 + 1)) return;
            GlobalVariable.imu2Accelerometer = (float) ByteUtilsLowBefore.getUshort(ByteUtilsLowBefore.byte2short(datas, 62)) / 1000;

            if (datas.length < (65 + 1)) return;
            GlobalVariable.imu1Gyro = (float) ByteUtilsLowBefore.getUshort(ByteUtilsLowBefore.byte2short(datas, 64)) / 1000;

            if (datas.length < (67 + 1)) return;
            GlobalVariable.imu2Gyro = (float) ByteUtilsLowBefore.getUshort(ByteUtilsLowBefore.byte2short(datas, 66)) / 1000;

            if (datas.length < (69 + 1)) return;
            // Compass disturbance is kept as the unsigned raw value, with no scaling.
            GlobalVariable.compass1Disturbance = ByteUtilsLowBefore.getUshort(ByteUtilsLowBefore.byte2short(datas, 68));

            if (datas.length < (71 + 1)) return;
            GlobalVariable.compass2Disturbance = ByteUtilsLowBefore.getUshort(ByteUtilsLowBefore.byte2short(datas, 70));

        } catch (Exception e) {
        }
    }

    /**
     * 飞控状态信息2: 降落剩余电量百分比
     * 返航剩余电量百分比
     *
     * @param datas
     */
    private void getFlightGoHomeAndLandPower(byte[] datas) {
        // Both values are read as unsigned 0–255. An exception is swallowed, so a 57-byte payload
        // updates landPower and then stops before goHomePower.
        try {
            GlobalVariable.landPower = datas[56] & 0xFF;

            GlobalVariable.goHomePower = datas[57] & 0xFF;
        } catch (Exception e) {
        }
    }

    private void getFCInfo2WindDirection(byte[] datas) {

        // Single directions use codes 1, 2, 4 and 8, and each diagonal is the sum of its two
        // parts; e.g. 3 = 1 (N) + 2 (W) gives NW. Codes not listed, such as 0 or 5, leave the
        // previous string in place.
        int wind = datas[54] & 0xFF;
        switch (wind) {
            case 1:
                GlobalVariable.sWindDirection = "N";
                break;
            case 2:
                GlobalVariable.sWindDirection = "W";
                break;
            case 3:
                GlobalVariable.sWindDirection = "NW";
                break;
            case 4:
                GlobalVariable.sWindDirection = "S";
                break;
            case 6:
                GlobalVariable.sWindDirection = "SW";
                break;
            case 8:
                GlobalVariable.sWindDirection = "E";
                break;
            case 9:
                GlobalVariable.sWindDirection = "NE";
                break;
            case 12:
                GlobalVariable.sWindDirection = "SE";
                break;
        }
    }

    /**
     * 获取飞机端公共信息
     */
    public void getFCInfo1(GduFrame3 gduFrame) {
        // Flight-controller status 1. The index walks the first fields, while helpers and later
        // fields use absolute offsets up to 96. The payload must reach at least offset 93 for the
        // unchecked reads; the wind and barycenter helpers check their own lengths.
        byte[] contents = gduFrame.frameContent;
        int i = 0;
        //飞行状态 位域解析
        getFlyState(contents[0]);
        // Byte 1 is skipped; the mode byte sits at offset 2.
        i += 2;
        //模式状态 0-遥控器控制、1-遥控器数传控制（网络通信控制）
        getFlyMode(contents[2]);
        i++;

        // Bytes 3–6 pack the timestamp as bit fields: year bits 0–5, month 6–9, day 10–14, hour
        // 15–19, minute 20–25, second 26–31.
        int date = ByteUtilsLowBefore.byte2Int(contents, i);
        i += 4;
        //年
        GlobalVariableTest.year = (byte) ByteUtils.getBits(date, 0, 6);
        //月
        GlobalVariableTest.month = (byte) ByteUtils.getBits(date, 6, 4);
        //日
        GlobalVariableTest.day = (byte) ByteUtils.getBits(date, 10, 5);
        //时
        GlobalVariableTest.hour = (byte) ByteUtils.getBits(date, 15, 5);
        //分
        GlobalVariableTest.minute = (byte) ByteUtils.getBits(date, 20, 6);
        //秒
        GlobalVariableTest.second = (byte) ByteUtils.getBits(date, 26, 6);
        //空中累计时长
        GlobalVariableTest.FlyTimeOnSky = ByteUtilsLowBefore.byte2short(contents, i);
        // The air-time field occupies four bytes (7–10); byte2short reads its first two, then the
        // index skips all four.
        i += 4;
        //飞机开机累积时长
        long AllFlyTime = ByteUtilsLowBefore.byte2Int(contents, i);
        // The power-on time is unsigned 32-bit, so negative ints are lifted by 2^32; e.g.
        // 0xFFFFFFFF reads as −1 and becomes 4294967295.
        if (AllFlyTime < 0) {
            AllFlyTime = AllFlyTime + 0x100000000L;
        }
        GlobalVariableTest.AllFlyTime = AllFlyTime;
        i += 4;

        // Version bytes 15–17 and satellite data at 19–24 are read by absolute offset, which is
        // why the index is reset to 25 below.
        getFCVersion(contents);
        getSatelliteInfo(contents);
        i = 25;
        //距离禁飞区
        GlobalVariableTest.NearestDistanceOfNoFly = ByteUtilsLowBefore.byte2short(contents, i);
        i += 2;
        //返航状态
        getBackState(contents[i++]);
        //返航高度
        GlobalVariable.backHeight = ByteUtilsLowBefore.byte2short(contents, i);
        // The return-home coordinates below are signed 32-bit values divided by 10^7 and stored as
        // float; e.g. raw 1139876543 gives about 113.98765.
        i += 2;
        //返航点经度
        GlobalVariableTest.backHomeLon = ByteUtilsLowBefore.byte2Int(contents, i) / 10000000.0f;
        i += 4;
        //返航点纬度
        GlobalVariableTest.backHomeLan = ByteUtilsLowBefore.byte2Int(contents, i) / 10000000.0f;
        i += 4;
        //降落状态  3代表降落中
        getLandState(contents[i++]);

        //距离限制cm
        GlobalVariable.limitDiatsnce = ByteUtilsLowBefore.byte2short(contents, i);
        i += 2;
        //高度限制 m
        GlobalVariable.limitHeight = ByteUtilsLowBefore.byte2short(contents, i);
        // The three attitude angles that follow are divided by 100 and truncated toward zero; e.g.
        // raw 4567 gives 45 and raw −4567 gives −45.
        i += 2;
        //飞行姿态角
        GlobalVariable.planeAngle = (short) ((int) (ByteUtilsLowBefore.byte2short(contents, i) / 100.0));
        i += 2;
        GlobalVariable.rollAngle = (short) ((int) (ByteUtilsLowBefore.byte2short(contents, i) / 100.0));
        i += 2;
        GlobalVariable.pitchAngle = (short) ((int) (ByteUtilsLowBefore.byte2short(contents, i) / 100.0));
        i += 2;

        //水平速度
        getHorizontalSpeed(contents);
        // Offsets 49–52 hold the two horizontal speeds, which getHorizontalSpeed reads itself.
        i += 4;

        // Offsets 53–56 are skipped without being read.
        i += 4;

        GlobalVariable.xekf_VelD = ByteUtilsLowBefore.byte2short(contents, i);
        // The aircraft position at offsets 59–66 uses the same 10^7 scaling as the home point, but
        // is kept as double.
        i += 2;

        //经度
        GlobalVariable.GPS_Lon = (double) ByteUtilsLowBefore.byte2Int(contents, i) / 10000000;
        i += 4;

        //纬度
        GlobalVariable.GPS_Lat = (double) ByteUtilsLowBefore.byte2Int(contents, i) / 10000000;
        i += 4;

        //飞行距离
        GlobalVariable.flyDistance = ByteUtilsLowBefore.byte2Int(contents, i);
        i += 4;

        //高度信息
        getHeightInfo(contents);
        i += 4;
        i += 4;
        // The index is no longer used after this point; offsets 71–86 belong to getHeightInfo, and
        // the flag bytes below are read at fixed offsets 89–93.
        i += 4;

        //RC连接状态
        GlobalVariable.sRCConnectStatus = (byte) ByteUtils.getBits(contents[89], 0, 2);
        //电池电量异常
        GlobalVariable.sBatteryElectricityException = (byte) ByteUtils.getBits(contents[89], 2, 1);
        //电池电压压差大
        GlobalVariable.sBatteryVoltageDifferenceLarge = (byte) ByteUtils.getBits(contents[89], 3, 1);
        //电池异常码
        GlobalVariable.batteryAbnormalCode = (byte) ByteUtils.getBits(contents[89], 4, 3);
        //电池温度异常标志
        GlobalVariable.sBatteryTemperatureAbnormalLabel = (byte) ByteUtils.getBits(contents[89], 7, 1);
        //IMU异常
        GlobalVariable.imuAbnormal = (byte) ByteUtils.getBits(contents[90], 0, 2);
        //IMU未校准
        GlobalVariable.sIMUNotCalibration = (byte) ByteUtils.getBits(contents[90], 4, 1);
        //IMU重启标志
        GlobalVariable.sIMURestartLabel = (byte) ByteUtils.getBits(contents[90], 5, 1);
        //磁罗盘异常
        short abnormalBits = ByteUtilsLowBefore.byte2short(contents, 91);
        // Bytes 91–92 form one two-byte field: compass fault in bits 0–1, compass uncalibrated in
        // bit 2, barometer fault in bits 5–6, positioning fault in bits 10–11.
        GlobalVariable.magneticAbnormal = (byte) ByteUtils.getBits(abnormalBits, 0, 2);
        //磁罗盘未校准
        GlobalVariable.sMagneticNotCalibration = (byte) ByteUtils.getBits(abnormalBits, 2, 1);
        //气压计异常
        GlobalVariable.glassAbnormal = (byte) ByteUtils.getBits(abnormalBits, 5, 2);
        //位置异常
        GlobalVariable.eyesAbnormal = (byte) ByteUtils.getBits(abnormalBits, 10, 2);
        //GPS异常
        byte gps = contents[93];
        // Only bits 4–5 of byte 93 are used as the GPS fault code.
        GlobalVariable.gpsAbnormal = (byte) ByteUtils.getBits(gps, 4, 2);
        //飞行有效经纬度
        if (GlobalVariable.GPS_Lon != 0 && GlobalVariable.GPS_Lat != 0) {
            // The last valid position is updated only when both coordinates are non-zero, so a
            // frame reporting 0/0 keeps the previous fix.
            GlobalVariable.GPS_Lon_valid = GlobalVariable.GPS_Lon;
            GlobalVariable.GPS_Lat_valid = GlobalVariable.GPS_Lat;
        }

        //风速
        getWindState(contents);


        //重心类型、航向类型、电量状态
        getBarycenterAndPowerInfo(gduFrame.droneId, contents);
    }

    /**
     * Reads byte 96 only when the payload has at least 97 bytes; otherwise the four globals keep
     * their earlier values.
     */
    private void getBarycenterAndPowerInfo(int droneId, byte[] data) {
        if (data.length >= 96 + 1) {
            byte barycenterAndPower = data[96];
            //重心类型
            GlobalVariable.sBarycenterType = (byte) ByteUtils.getBits(barycenterAndPower, 0, 4);
            //航向方向
            GlobalVariable.sCourseType = (byte) ByteUtils.getBits(barycenterAndPower, 4, 2);
            // Bits 6 and 7 of byte 96 are single flags for full power and insufficient power.
            GlobalVariable.droneFullPower = ByteUtils.getBits(barycenterAndPower, 6, 1) == 1;
            GlobalVariable.isPowerInsufficient = ByteUtils.getBits(barycenterAndPower, 7, 1) == 1;
        }
    }

    private void getWindState(byte[] datas) {
        // The wind speed at offset 95 is read only when the payload reaches 96 bytes, as an
        // unsigned value 0–255.
        if (datas.length >= 96) {
            int wind = datas[95] & 0xFF;
            //风速
            GlobalVariable.sWindSpeed = wind;
        }
    }

    /**
     * 获取卫星信息
     *
     * @param datas
     */
    private void getSatelliteInfo(byte[] datas) {
        // The 32-bit field at offsets 19–22 packs four 5-bit satellite counts and signal levels
        // (bits 0–19), with the RTK antenna state in bits 30–31.
        int satelliteAll = ByteUtilsLowBefore.byte2Int(datas, 19);
        GlobalVariable.satellite_drone = (byte) ByteUtils.getBits(satelliteAll, 0, 5);
        GlobalVariable.satellite_signal = (byte) ByteUtils.getBits(satelliteAll, 5, 5);

        // getCoprocessorInfo also writes Satellite_rtk2, so the value that remains comes from
        // whichever frame was decoded last.
        GlobalVariable.Satellite_rtk2 = (byte) ByteUtils.getBits(satelliteAll, 10, 5);
        GlobalVariable.satellite2_signal = (byte) ByteUtils.getBits(satelliteAll, 15, 5);

        byte rtk_antenna = (byte) ByteUtils.getBits(satelliteAll, 30, 2);
        short rtk_status = ByteUtilsLowBefore.byte2short(datas, 23);

        // The RTK status at offsets 23–24 becomes a new RTK_Model, which then gets the antenna
        // bits before it replaces the global.
        RTK_Model rtk_model = RTK_Model.parseRTKStatus(rtk_status);
        rtk_model.setRtkAntenna(rtk_antenna);
        GlobalVariable.rtk_model = rtk_model;

    }

    /**
     * The forward speed at offset 49 is stored in xekf_VelY and the left speed at offset 51 in
     * xekf_VelX.
     */
    private void getHorizontalSpeed(byte[] datas) {
        short forwardSpeed = ByteUtilsLowBefore.byte2short(datas, 49);
        short leftSpeed = ByteUtilsLowBefore.byte2short(datas, 51);

        GlobalVariable.xekf_VelX = leftSpeed;
        GlobalVariable.xekf_VelY = forwardSpeed;
    }

    /**
     * Uses only bit 7 of the back-state byte: set gives home_status 2, clear gives 0.
     */
    private void getHomeState(byte st) {
        int home_status = ByteUtils.getBits(st, 7, 1);
        if (home_status == 1) {
            GlobalVariableTest.home_status = 2;
        } else {
            GlobalVariableTest.home_status = 0;
        }
    }

    private void getFCVersion(byte[] datas) {
        byte bigVal = datas[15];
        byte middleVal = datas[16];
        byte smallVal = datas[17];
        // Each byte is printed as a signed decimal, so bytes 1, 2, 3 give "1.2.3".
        GlobalVariable.flyVersionStr = bigVal + "." + middleVal + "." + smallVal;
    }

    /**
     * Codes 1–3 force droneFlyState to 3. Code 0 and all unlisted codes leave the value set
     * earlier by getFlyState.
     */
    private void getLandState(byte st) {
        switch (st) {
            case 0:
                break;
            case 1:
            case 2:
            case 3:
                GlobalVariable.droneFlyState = 3;
                break;
        }
    }

    /**
     * The low three bits give the return state: 0 clears backState only, 1–4 set both return-state
     * globals to 2, and 5–7 change nothing.
     */
    private void getBackState(byte st) {
        byte backst = (byte) ByteUtils.getBits(st, 0, 3);
        switch (backst) {
            case 0:
                GlobalVariable.backState = 0;
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                GlobalVariable.backState = 2;
                GlobalVariableTest.backHomeState = 2;
                break;
        }

        // Bits 3–5 give the detail state, and 5 overrides the result above; e.g. st = 0x29 sets
        // backState 2 from its low bits, then detail 5 resets it to 0 and sets droneFlyState 3.
        // Bit 7 is read last by getHomeState.
        byte detail = (byte) ByteUtils.getBits(st, 3, 3);
        GlobalVariable.backDetailState = detail;
        if (detail == 5) {
            GlobalVariable.backState = 0;
            GlobalVariableTest.backHomeState = 0;
            GlobalVariable.droneFlyState = 3;
        }
        //返航状态解析后再判断归位点状态
        getHomeState(st);
    }

    /**
     * 飞行状态 0:待机； 1:飞行中；3：降落中 ；4:紧急停机
     *
     * @param state
     */
    private void getFlyState(byte state) {
        // Starts at 1, so codes not listed in the switch (0 or 12 and above) report in flight and
        // leave planeHadLock unchanged.
        byte realState = 1;
        // Only the low seven bits carry the state; bit 7 is the simulation flag read at the end of
        // this method.
        byte st = (byte) ByteUtils.getBits(state, 0, 7);
        switch (st) {
            case 1:
            case 2://1和2一样，动作未执行完成的时候使用
                realState = 1;
                GlobalVariable.planeHadLock = true;
                break;
            case 3:
                realState = 1;
                GlobalVariable.planeHadLock = false;
                break;
            case 4:
                realState = 4;
                GlobalVariable.planeHadLock = false;
                break;
            case 5:
            case 6:
            case 9:
            case 10:
            case 11:
                realState = 0;
                GlobalVariable.planeHadLock = false;
                break;
            case 7:
                realState = 3;
                GlobalVariable.backState = 0;
                GlobalVariableTest.backHomeState = 0;
                GlobalVariable.planeHadLock = false;
                break;
            case 8:
                realState = 0;
                GlobalVariable.backState = 2;
                GlobalVariableTest.backHomeState = 2;
                GlobalVariable.planeHadLock = false;
                break;
            default:
                break;
        }
        GlobalVariable.droneFlyState = realState;
        // altitude_drone still holds the previous frame's value here, because getFCInfo1 calls
        // getHeightInfo later, so the copied altitude lags by one frame.
        if (GlobalVariable.droneFlyState == 1) {
            GlobalVariable.altitude_drone_land = GlobalVariable.altitude_drone;
        }

        // e.g. state 0x87 gives code 7 (landing, state 3) with simulation on.
        byte fly = (byte) ByteUtils.getBits(state, 7, 1);
        if (fly == 1) {
            GlobalVariable.flyControlSimulation = true;
        } else {
            GlobalVariable.flyControlSimulation = false;
        }
    }

    /**
     * Codes 1–5 set flyMode; only 2 and 3 also set DroneFlyMode. Any other code leaves both
     * unchanged.
     */
    private void getFlyMode(byte byt) {
        switch (byt) {
            case 1:
                //RC端控制
                GlobalVariable.flyMode = 0;
                break;
            case 2:
                //网络通信端，遥控器摇杆控制
                GlobalVariable.flyMode = 1;
                GlobalVariable.DroneFlyMode = 1;
                break;
            case 3:
                //网络通信端，网络通信控制
                GlobalVariable.flyMode = 1;
                GlobalVariable.DroneFlyMode = 0;
                break;
            case 4:
                //SDK脚本控制
                GlobalVariable.flyMode = 4;
                break;
            case 5:
                //脚本选择保存
                GlobalVariable.flyMode = 5;
                break;
        }
    }

    /**
     * 辅助板信息（辅助板状态响应）
     */
    public void getCoprocessorInfo(GduFrame3 gduFrame) {
        // Coprocessor status. The length guard only requires one byte, but bytes 1 and 2 are read
        // without a check, so the payload needs at least three; bytes 3–6 are optional.
        if (gduFrame == null) return;
        if (gduFrame.frameContent == null) return;
        if (gduFrame.frameContent.length < 1) return;
        int i = 0;
        byte readDataTemp1 = gduFrame.frameContent[i++];
        int batteryIsReady = ByteUtils.getBits(readDataTemp1, 0, 1);
        batteryIsReady = ByteUtils.getBits(readDataTemp1, 1, 1);
        batteryIsReady = ByteUtils.getBits(readDataTemp1, 2, 1);
        // batteryIsReady ends up holding bit 2 of byte 0, and the battery counts as inserted when
        // that bit is 0.
        GlobalVariable.batteryIsInsert = (batteryIsReady == 0);
        GlobalVariable.rtkIsLoading = ByteUtils.getBits(readDataTemp1, 3, 1);
        GlobalVariable.extraDevInfo = gduFrame.frameContent[i++];
        GlobalVariable.rtkType = gduFrame.frameContent[i++];
        if (gduFrame.frameContent.length > 3) {
            // This overwrites the same Satellite_rtk2 global that getSatelliteInfo fills from the
            // flight-controller frame.
            GlobalVariable.Satellite_rtk2 = gduFrame.frameContent[3];

        }

        if (gduFrame.frameContent.length > 4) {
            GlobalVariable.rtk2_status = RTK_Model.parseRTK2Status(gduFrame.frameContent[4]);

        }
        if (gduFrame.frameContent.length > 5) {
            // The angle byte is unsigned and doubled; e.g. 0xB4 = 180 gives 360.
            GlobalVariable.rtkAngle = ((gduFrame.frameContent[5]) & 0xff) * 2;
        }

        if (gduFrame.frameContent.length > 6) {
            // Bits 0 and 1 of byte 6 are the mode flags for the two RTK receivers.
            GlobalVariable.rtk1_mode_state = ByteUtils.getBits(gduFrame.frameContent[6], 0, 1);
            GlobalVariable.rtk2_mode_state = ByteUtils.getBits(gduFrame.frameContent[6], 1, 1);

        }
    }

    /**
     * 双目工作状态
     *
     * @param gduFrame3
     */
    public void getBinocularInfo(GduFrame3 gduFrame3) {
        // Needs six bytes: a state and a calibration byte for the forward, back and downward
        // sensors. A shorter payload leaves sBinocularInfo unchanged.
        byte[] data = gduFrame3.frameContent;
        if (data.length >= 6) {
            int i = 0;
            BinocularInfo binocularInfo = new BinocularInfo();
            binocularInfo.forwardBinocular = data[i++];
            binocularInfo.forwardBinocularCalibrationParam = data[i++];

            BinocularInfo.backBinocular = data[i++];
            binocularInfo.backBinocularCalibrationParam = data[i++];

            binocularInfo.downMono = data[i++];
            binocularInfo.downMonoCalibration = data[i++];

            // The global is replaced only after the new object is filled, so readers never see a
            // partly decoded entry.
            GlobalVariable.sBinocularInfo = binocularInfo;
        }
    }

    /**
     * 雷达工作状态
     *
     * @param gduFrame3
     */
    public void getRadarInfo(GduFrame3 gduFrame3) {
        // Needs seven bytes for the sensor states. Byte 7 (obstacle switch) and byte 9 (back
        // obstacle state) are optional, and byte 8 is not read.
        byte[] data = gduFrame3.frameContent;
        if (data.length >= 7) {
            int i = 0;
            RadarInfo radarInfo = new RadarInfo();
            radarInfo.forwardRadar = data[i++];
            radarInfo.leftRadar = data[i++];
            radarInfo.rightRadar = data[i++];

            radarInfo.backTOF = data[i++];
            radarInfo.upTOF = data[i++];
            radarInfo.downLocateHeightRadar = data[i++];
            radarInfo.downTOF = data[i++];

            GlobalVariable.sRadarInfo = radarInfo;
            if (data.length >= 8) {
                // A zero byte means obstacle avoidance is on; any non-zero value turns it off.
                boolean obstacleIsOpenUpdate = data[i++] == 0;
                GlobalVariable.obstacleIsOpen = obstacleIsOpenUpdate;
            }
            if (data.length > 9) {
                GlobalVariable.backObstacleState = data[9];
            }
        }
    }

    /**
     * RTK信息
     *
     * @param gduFrame
     */
    public void getRTKInfo(GduFrame3 gduFrame) {
        // The guard only requires three bytes, but the fixed reads run through offset 19, so a
        // payload under 20 bytes throws partway through and leaves the earlier fields updated.
        if (gduFrame == null) return;
        if (gduFrame.frameContent == null) return;
        if (gduFrame.frameContent.length <= 2) return;
        byte[] data = gduFrame.frameContent;
        int i = 0;
        GlobalVariable.sRTKType = data[i++];
        //RTK状态
        byte rtkStatus = data[i++];
        // One status byte is copied into the phone, base-station and aircraft RTK status globals
        // alike.
        GlobalVariable.sPhoneRTKStatus = rtkStatus;
        GlobalVariable.sBSRTKStatus = rtkStatus;
        // The station longitude and latitude that follow are divided by 10^7, and the altitude by
        // 100.
        GlobalVariable.sDroneRTKStatus = rtkStatus;
        //基站经度
        GlobalVariable.sStationLng = ByteUtilsLowBefore.byte2Int(data, i) / 10000000.0;
        i += 4;
        //基站纬度
        GlobalVariable.sStationLat = ByteUtilsLowBefore.byte2Int(data, i) / 10000000.0;
        i += 4;
        //基站高度
        GlobalVariable.sStationAlt = ByteUtilsLowBefore.byte2Int(data, i) / 100.0;
        i += 4;

        //与 基站卫星数BS
        GlobalVariable.sStationGPSNum = data[i++];
        // The SBAS and QZSS counts are read only to advance the index and are not stored.
        byte sbas = data[i++];
        GlobalVariable.sStationGlonassNum = data[i++];
        GlobalVariable.sStationGalileoNum = data[i++];
        byte qzss = data[i++];
        GlobalVariable.sStationBDNum = data[i++];
        // The RTCM counter at offset 22 is read only when the payload is longer than 22 bytes.
        if (data.length > 22) {
            GlobalVariable.rtcm_num = ByteUtilsLowBefore.byte2Int(data, 22);
        }

    }

    /**
     * 4G状态信息
     *
     * @param gduFrame
     */
    public void get5GStatusInfo(GduFrame3 gduFrame) {

        byte[] data = gduFrame.frameContent;
        if (data == null) return;

        // The status object is created on first use and then updated in place.
        if (GlobalVariable.sFourthGStatus == null) {
            GlobalVariable.sFourthGStatus = new FourthGStatus();
        }

        //网络连接状态
        GlobalVariable.sFourthGStatus._4g_net_status = data[0];

        //信号质量
        GlobalVariable.sFourthGStatus._4g_signal_quality = data[1];

        //连接类型
        GlobalVariable.sFourthGStatus.airlink_type = data[2];

        // Bytes 3–4 (MQTT state, network type) need five bytes and byte 5 (push-stream state)
        // needs six; shorter payloads keep the earlier values.
        if (data.length >= 5) {
            //mqtt连接状态
            GlobalVariable.sFourthGStatus.mqtt_connect_status = data[3];
            //当前网络类型
            GlobalVariable.sFourthGStatus.currentType = data[4];
        }
        if (data.length >= 6) {
            //当前推流状态
            GlobalVariable.sFourthGStatus.currentPushStream = data[5];
        }
    }

    /**
     * 遥控器手柄信息
     *
     * @param gduFrame
     */
    public void getRCControlHandInfo(GduFrame3 gduFrame) {
        if (gduFrame == null) return;
        if (gduFrame.frameContent == null) return;
        if (gduFrame.frameContent.length < 3) return;

        // Only byte 2 is used. The index is a byte, which is enough for this offset.
        byte i = 2;
        byte controlHandV = gduFrame.frameContent[i++];
        ControlHand controlHand = ControlHand.HAND_AMERICA;
        // Values other than 1 and 2 fall back to HAND_AMERICA.
        switch (controlHandV) {
            case 0:
                controlHand = ControlHand.HAND_AMERICA;
                break;
            case 1:
                controlHand = ControlHand.HAND_JAPAN;
                break;
            case 2:
                controlHand = ControlHand.HAND_CHINA;
                break;
        }

        GlobalVariable.controlHand = controlHand;
    }

    public void getFCGNSS(GduFrame3 gduFrame) {
        if (gduFrame == null) return;
        if (gduFrame.frameContent == null) return;
        // Needs 31 bytes, because the per-antenna counts end at offset 30.
        if (gduFrame.frameContent.length < 31) return;
        byte[] data = gduFrame.frameContent;
        int i = 0;
        //航向角
        GlobalVariable.headingAngle = ByteUtilsLowBefore.byte2short(data, i);
        i += 2;
        //航向状态
        GlobalVariable.headingState = data[i++];
        //GPS 状态
        GlobalVariable.gpsState = data[i++];
        //解算的主天线有效卫星数(飞控)
        GlobalVariable.resolving_main_satellite_drone = data[i++];
        //解算的辅助天线有效卫星数(飞控)
        GlobalVariable.resolving_assist_satellite_drone = data[i++];

        // Offsets 6–20 are skipped, and the antenna satellite counts start at 21.
        i = 21;
        //主天线所有有效卫星数量
        GlobalVariable.main_antenna_all_satellite = data[i++];
        //主天线北斗有效卫星数
        GlobalVariable.main_antenna_bd_satellite = data[i++];
        //主天线GPS有效卫星数量
        GlobalVariable.main_antenna_gps_satellite = data[i++];
        //主天线俄罗斯有效卫星数
        GlobalVariable.main_antenna_glonass_satellite = data[i++];
        //主天线欧盟有效卫星数
        GlobalVariable.main_antenna_galileo_satellite = data[i++];
        //辅助天线所有有效卫星数量
        GlobalVariable.assist_antenna_all_satellite = data[i++];
        //辅助天线北斗有效卫星数
        GlobalVariable.assist_antenna_bd_satellite = data[i++];
        //辅助天线GPS有效卫星数量
        GlobalVariable.assist_antenna_gps_satellite = data[i++];
        //辅助天线俄罗斯有效卫星数
        GlobalVariable.assist_antenna_glonass_satellite = data[i++];
        //辅助天线欧盟有效卫星数
        GlobalVariable.assist_antenna_galileo_satellite = data[i++];
        //GPS数量
        GlobalVariable.gpsNum = data[2];
        //北斗
        GlobalVariable.bdsNum = data[3];
        //俄罗斯
        GlobalVariable.glonaNum = data[4];
        //欧盟
        GlobalVariable.galileoNum = data[5];

        // Bytes 2–5 are stored a second time as the per-constellation counts, and byte 4 also
        // feeds main_satellite_num, so each of these globals mirrors a field decoded above.
        GlobalVariable.main_satellite_num =  data[4];

    }


    /**
     * 辅助吊舱：获取吊舱编码⾼光信息
     */
    public void getOnboardCameraStatusInfo(GduFrame3 gduFrame) {
        if (gduFrame == null) return;
        if (gduFrame.frameContent == null) return;
        // Both bytes are required; a shorter payload leaves the previous camera type and coding
        // format unchanged.
        if (gduFrame.frameContent.length < 2) return;

        GlobalVariable.sOnboardCameraType = gduFrame.frameContent[0];
        GlobalVariable.sOnboardCameraCodingFormatType = gduFrame.frameContent[1];

    }


    /**
     * 获取起飞降落保护机制设置的状态
     *
     * @param gduFrame
     */
    public void getLandingProtectInfo(GduFrame3 gduFrame) {
        if (gduFrame == null) return;
        if (gduFrame.frameContent == null) return;

        // The null checks do not cover an empty array, so the payload must hold at least one byte.
        byte state = gduFrame.frameContent[0];
        //起飞降落保护机制状态
        GlobalVariable.sLandingProtectState = state;
    }

    private void getFlyControlSimulation(byte fc) {
        // getBit turns the byte into an array of bit values, and index 2 decides the flag.
        // getFlyState also writes flyControlSimulation, from bit 7 of the fly-state byte.
        byte[] data = ByteUtils.getBit(fc);
        if (data[2] == 1) {
            GlobalVariable.flyControlSimulation = true;
        } else {
            GlobalVariable.flyControlSimulation = false;
        }
    }

    /*解析高度信息*/
    private void getHeightInfo(byte[] datas) {

        // Fixed offsets inside the flight-controller status 1 payload: relative height at 71,
        // offsets 75–78 skipped, ellipsoid height at 79, altitude at 83–86.
        int i = 71;
        //飞机相对水平高度 单位厘米
        GlobalVariable.height_drone = (ByteUtilsLowBefore.byte2Int(datas, i));
        i += 4;
        i += 4;
        //椭球面高度 cm
        GlobalVariable.ellipsoid_height = (ByteUtilsLowBefore.byte2Int(datas, i));
        i += 4;

        //海拔高度
        GlobalVariable.altitude_drone = (ByteUtilsLowBefore.byte2Int(datas, i));

    }

    private short appendByte(byte hight, byte low) {
        // Big-endian join of two bytes; masking stops sign extension, so 0x12 and 0x80 give 0x1280
        // instead of a value with the upper bits set.
        return (short) (((hight & 0xff) << 8) | (low & 0xff));
    }

    /**
     * Builds a space-separated hex dump of the bytes with DataUtil.byte2Hex, then returns when
     * GlobalConfig.DEBUG is false.
     */
    private void printData(byte[] datas) {
        StringBuilder stringBuilder = new StringBuilder();
        for (byte data : datas) {
            stringBuilder.append(DataUtil.byte2Hex(data) + " ");
        }
        if (!GlobalConfig.DEBUG) return;
    }
}
