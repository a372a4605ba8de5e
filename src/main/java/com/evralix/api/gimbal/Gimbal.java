/*
 * Wraps a GduCommunication3 with typed gimbal and camera commands. Each camera setter turns its
 * enum into a protocol byte and sends it with an argument type byte through setCameraArg.
 * settingCallBack maps the reply to onSetSucceed(0) or onSetFailed. Angle commands pick an axis
 * byte and report through OnControlListener, while speed commands send pitch and yaw with no reply
 * handling. getCameraArgs turns the reply frame's content into a VLSettingParam.
 */
package com.evralix.api.gimbal;

import com.evralix.api.GduControlManager;
import com.evralix.api.GduSettingManager;
import com.evralix.api.Util.CameraUtil;
import com.evralix.api._enum.EvValue;
import com.evralix.api._enum.ISO_Value;
import com.evralix.api._enum.PhotoDpi;
import com.evralix.api._enum.VideoDpi;
import com.evralix.api._enum.WB_Value;
import com.evralix.drone.PreviewResolution;
import com.evralix.gdusocket.GduCommunication3;
import com.evralix.gdusocket.SocketCallBack3;
import com.evralix.socketmodel.GduFrame3;

/**
 * 云台与相机命令
 */
public class Gimbal {
    // 相机参数类型
    private static final byte ARG_PHOTO_DPI = 1;
    /**
     * Each setter pairs one of these argument types with its enum's byte; for example,
     * setISO(ISO_400) sends type 5 with value 3.
     */
    private static final byte ARG_VIDEO_DPI = 2;
    private static final byte ARG_PREVIEW_DPI = 3;
    private static final byte ARG_EV = 4;
    private static final byte ARG_ISO = 5;
    private static final byte ARG_WB = 6;

    /**
     * Every command goes through this channel, which is set once in the constructor.
     */
    protected GduCommunication3 mGduCommunication;

    public Gimbal(GduCommunication3 gduCommunication) {
        mGduCommunication = gduCommunication;
    }

    public void setPhotoDpi(PhotoDpi photoDpi, GduSettingManager.OnSettingListener onSettingListener) {
        setCameraArg(ARG_PHOTO_DPI, photoDpi.getValue(), onSettingListener);
    }

    public void setVideoDpi(VideoDpi videoDpi, GduSettingManager.OnSettingListener onSettingListener) {
        setCameraArg(ARG_VIDEO_DPI, videoDpi.getValue(), onSettingListener);
    }

    public void setPreViewDpi(PreviewResolution preViewDpi, GduSettingManager.OnSettingListener listener) {
        setCameraArg(ARG_PREVIEW_DPI, preViewDpi.getValue(), listener);
    }

    public void setEV(EvValue evValue, GduSettingManager.OnSettingListener onSettingListener) {
        setCameraArg(ARG_EV, evValue.getValue(), onSettingListener);
    }

    public void setISO(ISO_Value isoValue, GduSettingManager.OnSettingListener onSettingListener) {
        setCameraArg(ARG_ISO, isoValue.getValue(), onSettingListener);
    }

    public void setWB(WB_Value wb_value, GduSettingManager.OnSettingListener onSettingListener) {
        setCameraArg(ARG_WB, wb_value.getValue(), onSettingListener);
    }

    /**
     * The listener must be non-null, because the reply callback calls it without a check.
     */
    private void setCameraArg(byte argType, byte value, GduSettingManager.OnSettingListener onSettingListener) {
        mGduCommunication.setCameraArg(argType, value, settingCallBack(onSettingListener));
    }

    /**
     * 应答码为 0 时 onSetSucceed(0)，否则 onSetFailed
     */
    protected SocketCallBack3 settingCallBack(final GduSettingManager.OnSettingListener onSettingListener) {
        return new SocketCallBack3() {
            @Override
            public void callBack(byte code, GduFrame3 content) {
                if (code == 0) {
                    // Always passes 0 rather than the value that was set.
                    onSettingListener.onSetSucceed(0);
                } else {
                    onSettingListener.onSetFailed();
                }
            }
        };
    }

    /**
     * 云台速度控制
     */
    public void adjustGimal(short gimal_pitch, short gimal_yaw) {
        // Sends the two shorts unchanged and passes a null callback, so any reply is not handled
        // here.
        mGduCommunication.moveGimbal(gimal_pitch, gimal_yaw, null);
    }

    public void stopGimal() {
        // Zero pitch and yaw speeds are sent to halt movement.
        mGduCommunication.moveGimbal((short) 0, (short) 0, null);
    }

    public void getCameraArgs(final GduSettingManager.OnSettingListener onSettingListener) {
        mGduCommunication.getCameraArgs(new SocketCallBack3() {
            @Override
            public void callBack(byte code, GduFrame3 content) {
                // Both a zero code and a frame are required; a zero code with a null frame also
                // reports onSetFailed.
                if (code == 0 && content != null) {
                    onSettingListener.onGetCameraArgs(CameraUtil.getVisibleLightSettingParam(content.frameContent));
                } else {
                    onSettingListener.onSetFailed();
                }
            }
        });
    }

    public void setGimbalPitchAngle(byte pitchAngle, GduControlManager.OnControlListener onControlListener) {
        // Axis 0 is used for pitch; the byte angle is widened to a short for the shared command.
        setGimbalAngle((byte) 0, pitchAngle, onControlListener);
    }

    public void setGimbalYawAngle(short rollAngle, GduControlManager.OnControlListener onControlListener) {
        // Axis 1 is used here, and the short angle is sent unchanged.
        setGimbalAngle((byte) 1, rollAngle, onControlListener);
    }

    /**
     * As with the setters, a zero reply code means success and any other code means failure; the
     * listener must be non-null.
     */
    private void setGimbalAngle(byte axis, short angle, final GduControlManager.OnControlListener onControlListener) {
        mGduCommunication.setGimbalAngle(axis, angle, new SocketCallBack3() {
            @Override
            public void callBack(byte code, GduFrame3 content) {
                if (code == 0) {
                    onControlListener.onControlSucceed();
                } else {
                    onControlListener.onControlFailed();
                }
            }
        });
    }
}
