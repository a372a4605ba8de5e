/*
 * Static helpers that map firmware types to display names, download file names and storage paths,
 * and that format version logs for display. Every per-plane folder sits under one base directory,
 * and setPlayTypeFilePath picks one of them from the global plane type. getFirmwareFilePath and
 * the presenter's download therefore agree on a location only while that type is unchanged. Two
 * public static fields hold the firmware currently being upgraded, for other code to read and
 * write; nothing here synchronizes them.
 */
package com.evralix.api.upgrade;

import android.content.Context;
import android.text.TextUtils;

import com.evralix.common.GlobalVariable;
import com.evralix.config.GduConfig;
import com.evralix.drone.FirmwareType;
import com.evralix.drone.FirmwareUpdateBean;
import com.evralix.drone.PlanType;
import com.evralix.util.FileUtils;

import java.io.File;
import java.util.List;

public class UpgradeUtils {

    /**
     * Root of all upgrade folders; clearFirmwareInfo deletes this whole tree.
     */
    public static final String UpgradePackagePath_Base = GduConfig.BaseDirectory + File.separator + GduConfig.UpgradePackage;
    private static final String UpgradePackagePath_2Dot4 = UpgradePackagePath_Base + File.separator + GduConfig.Upgrade_2Dot4;
    /**
     * Public, unlike its sibling folders, so other code can reach the 5Dot8 folder directly.
     */
    public static final String UpgradePackagePath_5Dot8 = UpgradePackagePath_Base + File.separator + GduConfig.Upgrade_5Dot8;
    private static final String UpgradePackagePath_O2Plus = UpgradePackagePath_Base + File.separator + GduConfig.Upgrade_O2Plus;
    private static final String UpgradePackagePath_O2X = UpgradePackagePath_Base + File.separator + GduConfig.Upgrade_O2X;
    private static final String UpgradePackagePath_ByrdT = UpgradePackagePath_Base + File.separator + GduConfig.Upgrade_ByrdT;
    /**
     * Fallback folder for any plane type that setPlayTypeFilePath does not list.
     */
    private static final String UpgradePackagePath_Other = UpgradePackagePath_Base + File.separator + GduConfig.Upgrade_OTher;

    public static FirmwareUpdateBean sCurrentUpgradeFirmware;
    /**
     * Holds -1 until an upgrade type is assigned.
     */
    public static int sCurrentUpgradeFirmwareType = -1;

    /**
     * 获取当前固件的升级内容
     *
     * @param firmwareUpdateBean
     * @return
     */
    public static String getUpgradeContent(FirmwareUpdateBean firmwareUpdateBean) {
        String content = firmwareUpdateBean.getVersion_log();
        // split drops trailing empty pieces, so a log ending in <br> gets no empty numbered line.
        // Example: a<br>b becomes 1、a, a newline, 2、b and a newline.
        String[] contents = content.split("<br>");
        String result = "";
        if (contents != null && contents.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < contents.length; i++) {
                builder.append(i + 1).append("、").append(contents[i]).append("\n");
            }
            result = builder.toString();
        } else {
            result = content;
        }
        return result;
    }

    /***
     *日志升级截取
     * @param ver_log
     * @return
     */
    public static String spliteVersionLog(String ver_log) {
        // Null or empty input returns an empty string rather than throwing.
        if (TextUtils.isEmpty(ver_log)) {
            return "";
        } else {
            // Keeps only the text before the first <br>. If that part is one character or empty,
            // as when the log starts with <br>, the whole log is returned instead. Example:
            // ab<br>cd returns ab, while a<br>cd returns the full string.
            String zh = ver_log.split("<br>")[0];
            if (zh.length() > 1) {
                return zh;
            }
            return ver_log;
        }
    }

    /**
     * 获取需要升级的固件名称
     *
     * @param firmwareUpdateBean
     * @return
     */
    public static String getUpgradeContent(List<FirmwareUpdateBean> firmwareUpdateBean) {
        StringBuilder upgradeContentBuilder = new StringBuilder();
        // Joins each item's FirmwareType value with 、 between items but not after the last.
        // Example: two items give A、B; an empty list gives an empty string.
        for (int i = 0, length = firmwareUpdateBean.size(); i < length; i++) {
            int type = firmwareUpdateBean.get(i).getType();
            FirmwareType firmwareType = FirmwareType.get(type);
            upgradeContentBuilder.append(firmwareType.getValue());
            if (i != length - 1) {
                upgradeContentBuilder.append("、");
            }
        }
        return upgradeContentBuilder.toString();
    }

    //根据类型获取固件名称
    public static String getFirmwareName(Context context, int type, String suffix) {
        // A null context returns null; otherwise a string is always returned.
        if (context == null)
            return null;
        String firmwareName = "";
        // Types without a case, such as the 4KC gimbal or the compute stick, leave the prefix
        // empty, so the result is just the suffix.
        switch (FirmwareType.get(type)) {
            case FLY_FIRMWARE:
                firmwareName += "飞控";
                break;
            case GIMBAL_4K_FIRMWARE:
                firmwareName += "4K云台";
                break;
            case GIMBAL_10X_FIRMWARE:
                firmwareName += "10倍云台";
                break;
            case GIMBAL_30X_FIRMWARE:
                firmwareName += "30倍云台";
                break;
            case GIMBAL_GTIR800_FIRMWARE:
                firmwareName += "GTIR800红外云台";
                break;
            case AP12_FIRMWARE:
                firmwareName += "图传中继";
                break;
            case SAGA_RCA_FIRMWARE:
                firmwareName += "GR111";
                break;
            case BATTER_FIRMWARE:
                firmwareName += "智能电池";
                break;
            case OTA_FIRMWARE:
                firmwareName += "系统";
                break;
        }
        // String concatenation turns a null suffix into the text null.
        firmwareName += suffix;
        return firmwareName;
    }

    /**
     * 根据类型获取固件下载文件路径
     *
     * @param firmwareType 固件类型
     * @param newVersion   固件新版本
     * @return
     */
    public static String getFirmwareFilePath(int firmwareType, String newVersion) {
        String name = getFirmwareFileName(firmwareType, newVersion);
        // Example: flight-controller version 1.2 gives the current plane folder, a slash, then
        // GDUUpdate_1.2.tar.gz. A type with no file name leaves the path ending in a bare slash.
        return setPlayTypeFilePath() + "/" + name;
    }

    /**
     * 根据类型获取固件文件名称名称
     *
     * @param firmwareType 固件类型
     * @param newVersion   固件新版本
     * @return
     */
    public static String getFirmwareFileName(int firmwareType, String newVersion) {
        String name = "";
        // All gimbal types share GDUSMB.bin and the battery uses battery.hex, so in one plane
        // folder a new download of any gimbal type takes the same name. Versioned types embed
        // newVersion, and unlisted types return an empty string.
        switch (FirmwareType.get(firmwareType)) {
            case FLY_FIRMWARE:
                name = "GDUUpdate_" + newVersion + ".tar.gz";
                break;
            case GIMBAL_4K_FIRMWARE:
                name = "GDUSMB.bin";
                break;
            case GIMBAL_10X_FIRMWARE:
                name = "GDUSMB.bin";
                break;
            case GIMBAL_30X_FIRMWARE:
                name = "GDUSMB.bin";
                break;
            case GIMBAL_GTIR800_FIRMWARE:  //红外
                name = "GDUSMB.bin";
                break;
            case BATTER_FIRMWARE:
                name = "battery.hex";
                break;
            case OTA_FIRMWARE:
                name = newVersion + ".des3";
                break;
            case AP12_FIRMWARE:
                name = "Video_C201d_" + newVersion + ".bin";
                break;
            case GIMBAL_4KC_FIRMWARE:
                name = "GDUSMB.bin";
                break;
            case SAGA_RCA_FIRMWARE:
                name = "saga_relay_update_v" + newVersion + ".tgz";
                break;
            case COMPUTE_STICK_FIRMWARE:
                name = "RK1808_" + newVersion + ".tar.gz";
                break;
        }
        return name;
    }

    /***
     * 设备类型
     */
    public static String setPlayTypeFilePath() {
        String path;
        // Reads global state, so the result follows GlobalVariable.planType. ByrdT and SagaPro
        // share one folder, and unlisted types use the Other folder.
        switch (GlobalVariable.planType) {
            case O2Plan_Normal:
                path = UpgradePackagePath_2Dot4;
                break;

            case O2Plan_Plus:
                path = UpgradePackagePath_O2Plus;
                break;

            case O2Plan_Gek:
                path = UpgradePackagePath_O2X;
                break;

            case O2Plan_5_8G:
                path = UpgradePackagePath_5Dot8;
                break;

            case O2Plan_ByrdT:
            case O2Plan_SagaPro:
                path = UpgradePackagePath_ByrdT;
                break;

            default:
                path = UpgradePackagePath_Other;
                break;

        }
        return path;
    }

    /**
     * 根据固件类型获取对应的key值
     *
     * @param fromType  区域类型(国内、国外)
     * @param planeType 设备类型
     * @return
     */
    public static String getVersionKey(String fromType, int planeType, String firmwareType) {
        // Example: fromType X, a plane type whose PlanType value is P, and firmwareType F give
        // X_P_F.
        return fromType + "_" + PlanType.get(planeType).getValue() + "_" + firmwareType;
    }

    /**
     * 清除所有逗留在目录中的固件信息
     */
    public static void clearFirmwareInfo() {
        // Deleting the base removes every per-plane folder at once, since each lies beneath it.
        FileUtils.deleteDirectory(UpgradePackagePath_Base);
    }

    /**
     * 根据文件路径删除文件
     *
     * @param path
     */
    public static void deleteFirmwreByPath(String path) {
        // Removes a single file, such as one at a path built by getFirmwareFilePath.
        FileUtils.deleteFile(path);
    }


}
