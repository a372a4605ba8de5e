/*
 * Contract for checking, fetching, caching and clearing firmware update records. Version-check
 * results come back through the nested OnFirmwareUpgradeListener, which inside this interface
 * hides the top-level interface of the same name.
 */
package com.evralix.api.upgrade;

import com.evralix.drone.FirmwareUpdateBean;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public interface IFirmwareUpgrade {

    int NET_ERROR = -100;
    int CONTEXT_ERROR = -101;

    //检测固件新版本
    void checkFirmwaresVersion(OnFirmwareUpgradeListener listener);

    /**
     * The lookup can fail with checked I/O or JSON errors, which callers must handle.
     */
    FirmwareUpdateBean getFirmwareByType(int type, int Carrier_model) throws IOException, JSONException;

    FirmwareUpdateBean getCurrentFirmwareByType(int type);

    Map<Integer, FirmwareUpdateBean> getCurrentAllFirmware();

    //清除SD卡中多余的固件
    void clearSDCardFirmwareFiles();

    //清除新版本信息的缓存
    void clearNewVersionCache();

    //移除固件
    void removeFirmware(int type);

    /**
     * 固件升级回调接口
     */
    interface OnFirmwareUpgradeListener {
        //检测获取固件成功
        void onFirmwareGetSucceed(List<FirmwareUpdateBean> data);

        //检测获取固件失败
        void onFirmwareGetFailed(int code);
    }
}
