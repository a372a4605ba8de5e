/*
 * Drives a firmware update on the drone side by delegating to a FlyVersionUpdateBiz built over the
 * same GduCommunication3 channel. startDownload fetches the package into the folder chosen by
 * UpgradeUtils.setPlayTypeFilePath, under the file name UpgradeUtils.getFirmwareFileName gives.
 * uploadVersion sends a socket command and, inside its callback, hands the file to the Biz with an
 * upload URL picked per firmware type. notifyConn, startUpdate and startFwUpgrade pass straight
 * through to the Biz. Listeners for logs and upload results are registered on the Biz, not held
 * here.
 */
package com.evralix.api.upgrade;

import android.content.Context;

import com.evralix.drone.FirmwareType;
import com.evralix.gdusocket.GduCommunication3;
import com.evralix.gdusocket.SocketCallBack;
import com.evralix.gdusocketmodel.GduFrame;
import com.evralix.remotecontrol.usb.manager.FwUpgradeProgressListener;
import com.yolanda.nohttp.download.DownloadListener;

public class FlyVersionUpdatePresenter {
    /**
     * Owns all network, upload and flashing work; every public method here forwards to it.
     */
    private final FlyVersionUpdateBiz flyVersionUpdateBiz;
    /**
     * Same channel object the Biz was built with, used here only to send the command that comes
     * before each upload.
     */
    private GduCommunication3 mGduCommunication;
    /**usb上传前缀*/

    private final String uploadUrl = "http://127.0.0.1/uav.cgi?fileName=";
    /**
     * Prefix with an explicit port; plusUpload builds the flight-controller upload URL from this
     * field plus the versioned archive name.
     */
    private final String uploadUsb = "http://127.0.0.1:7068/uav.cgi?fileName=";
    /**gimbal上传地址*/
    private final String uploadUrlGimbal = "http://127.0.0.1/uav.cgi?fileName=GDUSMB.bin";
    /**
     * Fixed target for every gimbal upload, including the 4KC type; the file name is part of the
     * URL, so no version is needed.
     */
    private final String uploadUrlGimbalUsb = "http://127.0.0.1:7068/uav.cgi?fileName=GDUSMB.bin";
    /**电池上传地址*/
    private final String uploadUrlBatter = "http://127.0.0.1/uav.cgi?fileName=battery.hex";
    /**
     * plusUpload also uses this for SAGA_RCA_FIRMWARE uploads, not only for battery ones.
     */
    private final String uploadUrlBatterUsb = "http://127.0.0.1:7068/uav.cgi?fileName=battery.hex";
    /**saga ota固件升级*/
    private final String uploadUrlOTA = "http://127.0.0.1/uav.cgi?fileName=";
    /**
     * Port-qualified prefix for OTA and AP12 uploads; a file name is appended to it.
     */
    private final String uploadUrlOTAUsb = "http://127.0.0.1:7068/uav.cgi?fileName=";
    /**compute stick*/
    private final String uploadUrlComputeStick = "http://127.0.0.1/uav.cgi?fileName=";
    /**
     * Port-qualified prefix for compute stick uploads, completed with the name from
     * UpgradeUtils.getFirmwareFileName, which is RK1808_ plus the version plus .tar.gz.
     */
    private final String uploadUrlComputeStickUsb = "http://127.0.0.1:7068/uav.cgi?fileName=";
    /**
     * File name computed by the most recent startDownload call.
     */
    private String name;

    public FlyVersionUpdatePresenter(Context context, GduCommunication3 gduCommunication) {
        // Building the Biz with the caller's channel means the command sent in plusUpload and the
        // Biz's own traffic use one connection.
        this.flyVersionUpdateBiz = new FlyVersionUpdateBiz(context, gduCommunication);
        this.mGduCommunication=gduCommunication;


    }

    /**
     * 开始下载文件
     *
     * @param firmwareType 固件类型
     * @param newVersion   固件新版本
     * @param url          下载链接
     */
    public void startDownload(byte firmwareType, String newVersion, String url, DownloadListener downloadListener) {
        // Example: a flight-controller type with version 1.2 gives GDUUpdate_1.2.tar.gz, the same
        // name plusUpload later rebuilds from the version.
        name = UpgradeUtils.getFirmwareFileName(firmwareType, newVersion);
        // The target folder depends on GlobalVariable.planType at call time, so
        // getFirmwareFilePath returns the same path only while the plane type is unchanged.
        flyVersionUpdateBiz.downloadVersionFly(UpgradeUtils.setPlayTypeFilePath(), name, url,downloadListener);
    }

    /***
     * 暂停下载
     */
    public void pauseDownlaod() {
        flyVersionUpdateBiz.downLoadPause();
    }

    public void setOnLogCallBack(OnLogCallBackListener onLogCallBack) {
        if (flyVersionUpdateBiz != null) {
            flyVersionUpdateBiz.setOnLogCallBack(onLogCallBack);
        }
    }

    /**
     * Routes each firmware type to plusUpload. Gimbal and battery types pass a fixed file name as
     * the third argument, while the other types pass the version through. Types not listed match
     * no case, and nothing is uploaded.
     */
    public void uploadVersion(final String path, final String newVersion, final byte firmwareType) {
        switch (FirmwareType.get(firmwareType)) {
            case FLY_FIRMWARE:
                plusUpload(firmwareType, path, newVersion);
                break;

            case GIMBAL_4K_FIRMWARE:
                plusUpload(firmwareType, path, "GDUSMB.bin");
                break;
            case GIMBAL_4KC_FIRMWARE:
                plusUpload(firmwareType, path, "GDUSMB.bin");
                break;
            case GIMBAL_10X_FIRMWARE:
                plusUpload(firmwareType, path, "GDUSMB.bin");
                break;
            case GIMBAL_30X_FIRMWARE:
                plusUpload(firmwareType, path, "GDUSMB.bin");
                break;
            case GIMBAL_GTIR800_FIRMWARE:
                plusUpload(firmwareType, path, "GDUSMB.bin");
                break;
            case BATTER_FIRMWARE:
                plusUpload(firmwareType, path, "battery.hex");
                break;
            //遥控器上传模式
            case SAGA_RCA_FIRMWARE:
                plusUpload(firmwareType, path, newVersion);
                break;

            case OTA_FIRMWARE:   //ota
                plusUpload(firmwareType, path, newVersion);
                break;
            case AP12_FIRMWARE: //图传
                plusUpload(firmwareType, path, newVersion);
                break;
            case COMPUTE_STICK_FIRMWARE:
                plusUpload(firmwareType, path, newVersion);
                break;
        }
    }


    /**
     * 上传固件文件
     *
     * @param firmwareType 固件类型
     * @param path         固件保存路径
     * @param newVersion   固件新版本
     */
    private void plusUpload(final byte firmwareType, final String path, final String newVersion) {

        // The upload starts only from this callback, so it runs after the socket command answers.
        // Neither the result byte nor the frame is checked, so the upload is attempted whatever
        // the reply.
        mGduCommunication.setImgSet((byte) 1, (byte) 6, new SocketCallBack() {
            @Override
            public void callBack(byte result, GduFrame bean) {

                switch (FirmwareType.get(firmwareType)) {
                    case FLY_FIRMWARE:
                        // Example: version 1.2 yields the port-qualified prefix followed by
                        // GDUUpdate_1.2.tar.gz, which matches the name startDownload saved.
                        flyVersionUpdateBiz.uploadSaga(uploadUsb + "GDUUpdate_" + newVersion + ".tar.gz", path, firmwareType);
                        break;
                    case GIMBAL_4K_FIRMWARE:
                        // The gimbal and battery branches call uploadSaga_Cmd with a fixed URL, so
                        // newVersion is not used here.
                        flyVersionUpdateBiz.uploadSaga_Cmd(uploadUrlGimbalUsb, path, firmwareType);
                        break;
                    case GIMBAL_10X_FIRMWARE:
                        flyVersionUpdateBiz.uploadSaga_Cmd(uploadUrlGimbalUsb, path, firmwareType);
                        break;
                    case GIMBAL_30X_FIRMWARE:
                        flyVersionUpdateBiz.uploadSaga_Cmd(uploadUrlGimbalUsb, path, firmwareType);
                        break;
                    case GIMBAL_GTIR800_FIRMWARE:
                        flyVersionUpdateBiz.uploadSaga_Cmd(uploadUrlGimbalUsb, path, firmwareType);
                        break;
                    case GIMBAL_4KC_FIRMWARE:
                        flyVersionUpdateBiz.uploadSaga_Cmd(uploadUrlGimbalUsb, path, firmwareType);
                        break;
                    case BATTER_FIRMWARE:
                        flyVersionUpdateBiz.uploadSaga_Cmd(uploadUrlBatterUsb, path, firmwareType);
                        break;
                    //遥控器上传模式
                    case SAGA_RCA_FIRMWARE:
                        flyVersionUpdateBiz.uploadSaga_Cmd(uploadUrlBatterUsb, path, firmwareType);
                        break;
                    case OTA_FIRMWARE:   //ota
                        // The version plus .des3 matches the OTA name from
                        // UpgradeUtils.getFirmwareFileName.
                        flyVersionUpdateBiz.uploadSaga(uploadUrlOTAUsb + newVersion + ".des3", path, firmwareType);
                        break;
                    case AP12_FIRMWARE: //图传
                        flyVersionUpdateBiz.uploadSaga(uploadUrlOTAUsb + "battery.hex", path, firmwareType);
                        break;
                    case COMPUTE_STICK_FIRMWARE: //compute stick
                        flyVersionUpdateBiz.uploadSaga(uploadUrlComputeStickUsb + UpgradeUtils.getFirmwareFileName(firmwareType, newVersion), path, firmwareType);
                        break;
                }
            }
        });
    }

    /**
     * 回调--通知上传开始接口，监听上传进度
     */
    public void notifyConn() {
        // Per its doc, this tells the Biz the upload has begun so that it starts tracking upload
        // progress.
        flyVersionUpdateBiz.startUplod();
    }

    /**
     * 上传完成后，通知开始更新/烧写固件
     *
     * @param isFly
     */
    public void startUpdate(byte isFly) {
        // isFly is passed through unchanged; its meaning is decided by the Biz.
        flyVersionUpdateBiz.startUpdateVersion(isFly);
    }

    /**
     * 开始USB固件升级
     *
     * @param filePath
     * @param fwUpgradeProgressListener
     */
    public void startFwUpgrade(String filePath, FwUpgradeProgressListener fwUpgradeProgressListener) {
        // Separate USB path: it takes a local file path and reports through its own progress
        // listener instead of the upload listener.
        flyVersionUpdateBiz.startFwUpgrade(filePath, fwUpgradeProgressListener);
    }

    /*设置上传监听器*/
    public void setOnUploadListener(OnFirmwareUploadListener onUploadListener) {
        // Registered on the Biz; upload and command success, failure and progress are reported
        // through this listener.
        flyVersionUpdateBiz.setOnFirmwareUploadListener(onUploadListener);
    }
}
