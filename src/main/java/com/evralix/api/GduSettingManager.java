/*
 * Defines the callback for camera setting commands: success with a value, failure, or parsed
 * camera arguments.
 */
package com.evralix.api;

import com.evralix.camera.VLSettingParam;

public class GduSettingManager {

    public interface OnSettingListener {
        void onSetSucceed(int value);

        void onSetFailed();

        /**
         * getCameraArgs 的结果
         */
        void onGetCameraArgs(VLSettingParam param);
    }
}
