/*
 * Sits on a GduCESocket3 and handles both directions. Outgoing commands are built as GduFrame3
 * from this app's system and component ids to one drone component. Incoming frames are routed by
 * flag and command. Status frames (flag 2) with a known command go to a GetDroneInfoHelper3 owned
 * by this instance; pod frames with the video message go to the OnVideoListener, and other pod
 * frames go to the helper's common pod parser. Non-status frames from the flight controller go to
 * the file-transfer ack listener. Listeners are plain fields, so setting one again replaces the
 * earlier one.
 */
package com.evralix.gdusocket;

import com.evralix.common.GlobalVariable;
import com.evralix.gdusocket.ce.GduCESocket3;
import com.evralix.gdusocketmodel.GduFrame;
import com.evralix.sdk.filetransfer.FileTransAckListener;
import com.evralix.socketmodel.GduFrame3;
import com.evralix.util.ByteUtilsLowBefore;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * 给飞机发命令，并把飞机的状态帧分发给 GetDroneInfoHelper3
 */
public class GduCommunication3 {
    // 系统与组件
    public static final byte SYS_APP = 0x04;
    public static final byte COMP_APP = 0x01;
    public static final byte SYS_DRONE = 0x01;
    public static final byte COMP_RTK = 0x0A;
    public static final byte COMP_FC = 0x11;
    public static final byte COMP_RC = 0x12;
    public static final byte COMP_AIRLINK = 0x18;
    /** 未收到吊舱状态前的默认吊舱 */
    public static final byte COMP_POD = 20;

    // 飞控：文件传输
    public static final int MSG_FTP_CONNECT = 0x00;
    public static final int MSG_FTP_DISCONNECT = 0x01;
    public static final int MSG_FTP_UPLOAD_JSON = 0x07;
    public static final int MSG_FTP_UPLOAD_FILE = 0x08;
    public static final int MSG_FTP_COMPLETE = 0x09;
    // 飞控：命令
    public static final int MSG_START_UPDATE = 0x50;
    // 吊舱：命令
    public static final int MSG_TAKE_PHOTO = 0x20;
    public static final int MSG_PREVIEW = 0x21;
    public static final int MSG_CAMERA_SET = 0x22;
    public static final int MSG_CAMERA_ARGS = 0x23;
    public static final int MSG_GIMBAL_MOVE = 0x24;
    public static final int MSG_GIMBAL_ANGLE = 0x25;
    public static final int MSG_RECORD = 0x26;
    /** 吊舱视频流（H.264 Annex-B 分片） */
    public static final int MSG_VIDEO = 0x27;
    // RTK：命令
    public static final int MSG_RTK_TYPE = 0x40;
    public static final int MSG_RTK_482_STATE = 0x41;
    public static final int MSG_RTK_SWITCH = 0x42;
    public static final int MSG_RTCM = 0x43;
    // 图传：命令
    public static final int MSG_IMG_SET = 0x30;

    // 状态帧（frameCMD）
    public static final int CMD_FC_INFO1 = 0x01110001;
    /**
     * These ids are matched only against the frameCMD of frames whose frameFlag is 2; any other
     * value falls through to the default branch of dispatchStatus.
     */
    public static final int CMD_FC_INFO2 = 0x01110002;
    public static final int CMD_FC_GNSS = 0x01110003;
    public static final int CMD_BATTERY = 0x01110004;
    public static final int CMD_AC_LOG = 0x01110005;
    public static final int CMD_AC_COMP = 0x01110006;
    public static final int CMD_COPROCESSOR = 0x01110007;
    public static final int CMD_BINOCULAR = 0x01110008;
    public static final int CMD_RADAR = 0x01110009;
    public static final int CMD_RTK_INFO = 0x0111000A;
    public static final int CMD_LANDING_PROTECT = 0x0111000B;
    public static final int CMD_ONBOARD_CAMERA = 0x0111000C;
    /** 固件升级进度，内容[0]为百分比 */
    public static final int CMD_UPDATE_PROGRESS = 0x01110051;
    public static final int CMD_RC_INFO = 0x01120001;
    public static final int CMD_RC_HAND = 0x01120002;
    public static final int CMD_BASEBAND = 0x01180001;
    public static final int CMD_SKY_BASEBAND = 0x01180002;
    public static final int CMD_4G = 0x01180010;
    public static final int CMD_GGA = 0x010A000F;

    /**
     * Created here, private, and without a getter in this class; it receives every parsed status
     * frame.
     */
    private final GduCESocket3 mSocket;
    private final GetDroneInfoHelper3 mDroneInfoHelper = new GetDroneInfoHelper3();
    private FileTransAckListener mFileTransAckListener;
    private OnVideoListener mOnVideoListener;

    public GduCommunication3(GduCESocket3 socket) {
        mSocket = socket;
        mSocket.setOnFrameListener(new GduCESocket3.OnFrameListener() {
            @Override
            public void onFrame(GduFrame3 frame) {
                // frameFlag 2 marks a status frame. Other frames reach the file-transfer listener
                // only if they come from COMP_FC and a listener is set; all remaining frames are
                // dropped.
                if (frame.frameFlag == 2) {
                    dispatchStatus(frame);
                } else if (frame.frameSrcComID == COMP_FC && mFileTransAckListener != null) {
                    mFileTransAckListener.callback(frame);
                }
            }
        });
    }

    private void dispatchStatus(GduFrame3 frame) {
        switch (frame.frameCMD) {
            case CMD_FC_INFO1: mDroneInfoHelper.getFCInfo1(frame); break;
            case CMD_FC_INFO2: mDroneInfoHelper.getFCInfo2(frame); break;
            case CMD_FC_GNSS: mDroneInfoHelper.getFCGNSS(frame); break;
            case CMD_BATTERY: mDroneInfoHelper.getBatteryInfo(frame); break;
            case CMD_AC_LOG: mDroneInfoHelper.getACLogInfo(frame); break;
            case CMD_AC_COMP: mDroneInfoHelper.getACCompInfo(frame); break;
            case CMD_COPROCESSOR: mDroneInfoHelper.getCoprocessorInfo(frame); break;
            case CMD_BINOCULAR: mDroneInfoHelper.getBinocularInfo(frame); break;
            case CMD_RADAR: mDroneInfoHelper.getRadarInfo(frame); break;
            case CMD_RTK_INFO: mDroneInfoHelper.getRTKInfo(frame); break;
            case CMD_LANDING_PROTECT: mDroneInfoHelper.getLandingProtectInfo(frame); break;
            case CMD_ONBOARD_CAMERA: mDroneInfoHelper.getOnboardCameraStatusInfo(frame); break;
            case CMD_RC_INFO: mDroneInfoHelper.getRCInfo(frame); break;
            case CMD_RC_HAND: mDroneInfoHelper.getRCControlHandInfo(frame); break;
            case CMD_BASEBAND: mDroneInfoHelper.getBasebandInfo(frame); break;
            case CMD_SKY_BASEBAND: mDroneInfoHelper.getSkyBasebandInfo(frame); break;
            // A 4G frame feeds two parsers in turn with the same frame: parse4GInfo first, then
            // get5GStatusInfo.
            case CMD_4G:
                mDroneInfoHelper.parse4GInfo(frame);
                mDroneInfoHelper.get5GStatusInfo(frame);
                break;
            default:
                // Unmatched commands are kept only when they come from SYS_DRONE and not from the
                // FC, RC, airlink or RTK components, so only pod frames continue; for example, a
                // frame from component 20 with message 0x27 is treated as video.
                byte comp = frame.frameSrcComID;
                if (frame.frameSrcSysID != SYS_DRONE || comp == COMP_FC || comp == COMP_RC
                        || comp == COMP_AIRLINK || comp == COMP_RTK) {
                    break;
                }
                // Video chunks are passed on as the frame's own content array, unparsed; with no
                // listener set they are dropped.
                if (frame.frameMsgID == MSG_VIDEO) {
                    if (mOnVideoListener != null) {
                        mOnVideoListener.onVideo(frame.frameContent);
                    }
                } else {
                    mDroneInfoHelper.getPodCommonInfo(frame);
                }
                break;
        }
    }

    private void send(byte dstCom, int msgID, byte[] content, SocketCallBack3 cb) {
        // Every command uses flag 1 and the source SYS_APP and COMP_APP, addressed to SYS_DRONE;
        // only the destination component, message id and content vary.
        mSocket.sendMsg(new GduFrame3((byte) 1, SYS_APP, COMP_APP, SYS_DRONE, dstCom, msgID, content), cb);
    }

    private byte podComp() {
        // Until GlobalVariable.podCompId is set to a nonzero value, pod commands go to COMP_POD
        // (20).
        return GlobalVariable.podCompId == 0 ? COMP_POD : GlobalVariable.podCompId;
    }

    public void setFileTransAckListener(FileTransAckListener listener) {
        mFileTransAckListener = listener;
    }

    public void setOnVideoListener(OnVideoListener listener) {
        mOnVideoListener = listener;
    }

    public void addCycleACKCB(int key, SocketCallBack3 cb) {
        mSocket.addCycleACKCB(key, cb);
    }

    public void removeCycleACKCB(int key) {
        mSocket.removeCycleACKCB(key);
    }

    /**
     * 拍照：mode 0x01 单拍，0x02 延时（value 为秒），0x04 定时（value 为间隔），0xff 停止
     */
    public void takePhoto(byte mode, byte value, SocketCallBack3 cb) {
        // Example: a delayed photo after 5 seconds is takePhoto(0x02, 5, cb), which sends the
        // content {0x02, 0x05} to the pod.
        send(podComp(), MSG_TAKE_PHOTO, new byte[]{mode, value}, cb);
    }

    /**
     * 录像：start 为 true 开始，false 结束
     */
    public void recordVideo(boolean start, SocketCallBack3 cb) {
        send(podComp(), MSG_RECORD, new byte[]{(byte) (start ? 1 : 0)}, cb);
    }

    /**
     * @param pause true 停止推流，false 开始推流
     */
    public void beginOrPausePreCamera(boolean pause, SocketCallBack3 cb) {
        // The flag is inverted: pause true sends 0, and false sends 1.
        send(podComp(), MSG_PREVIEW, new byte[]{(byte) (pause ? 0 : 1)}, cb);
    }

    /**
     * 相机参数设置，argType 见 Gimbal
     */
    public void setCameraArg(byte argType, byte value, SocketCallBack3 cb) {
        send(podComp(), MSG_CAMERA_SET, new byte[]{argType, value}, cb);
    }

    /**
     * 应答内容：[0]应答码，[1]类型，[2..]可见光参数
     */
    public void getCameraArgs(SocketCallBack3 cb) {
        // The request content is a single zero byte.
        send(podComp(), MSG_CAMERA_ARGS, new byte[]{0}, cb);
    }

    /**
     * 云台速度控制，全为0即停止
     */
    public void moveGimbal(short pitch, short yaw, SocketCallBack3 cb) {
        byte[] content = new byte[4];
        // The content is 4 bytes: pitch in bytes 0 to 1 and yaw in bytes 2 to 3, each in the order
        // short2byte returns them.
        System.arraycopy(ByteUtilsLowBefore.short2byte(pitch), 0, content, 0, 2);
        System.arraycopy(ByteUtilsLowBefore.short2byte(yaw), 0, content, 2, 2);
        send(podComp(), MSG_GIMBAL_MOVE, content, cb);
    }

    /**
     * @param axis 0 俯仰，1 航向
     */
    public void setGimbalAngle(byte axis, short angle, SocketCallBack3 cb) {
        byte[] a = ByteUtilsLowBefore.short2byte(angle);
        // The content is 3 bytes: the axis, then the two bytes short2byte gives for the angle.
        send(podComp(), MSG_GIMBAL_ANGLE, new byte[]{axis, a[0], a[1]}, cb);
    }

    public void setRtkType(byte open, byte type, String ip, short port, String mount, String account, String pwd,
                           SocketCallBack3 cb) {
        // A 4-byte header holds open, type and the two port bytes; it is followed by ip, mount,
        // account and password, joined with newlines and encoded as UTF-8. For example,
        // single-letter strings give 7 text bytes and an 11-byte content.
        String text = ip + "\n" + mount + "\n" + account + "\n" + pwd;
        byte[] strings = text.getBytes(StandardCharsets.UTF_8);
        byte[] content = new byte[4 + strings.length];
        content[0] = open;
        content[1] = type;
        System.arraycopy(ByteUtilsLowBefore.short2byte(port), 0, content, 2, 2);
        System.arraycopy(strings, 0, content, 4, strings.length);
        send(COMP_RTK, MSG_RTK_TYPE, content, cb);
    }

    public void change482RtkStates(byte state, SocketCallBack3 cb) {
        send(COMP_RTK, MSG_RTK_482_STATE, new byte[]{state}, cb);
    }

    public void switchRTK(boolean open, SocketCallBack3 cb) {
        send(COMP_RTK, MSG_RTK_SWITCH, new byte[]{(byte) (open ? 1 : 0)}, cb);
    }

    /**
     * 超过一帧的数据分多帧发送，cb 对应最后一帧
     */
    public void sendRTCM2Drone(byte[] rtcm, SocketCallBack3 cb) {
        // Sends chunks of at most MAX_CONTENT bytes. For example, a length of 2*MAX_CONTENT+1
        // gives three frames, and only the last carries cb. Earlier chunks are sent with a null
        // callback. An empty array sends nothing, so cb is never called.
        for (int i = 0; i < rtcm.length; i += GduFrame3.MAX_CONTENT) {
            int end = Math.min(rtcm.length, i + GduFrame3.MAX_CONTENT);
            send(COMP_RTK, MSG_RTCM, Arrays.copyOfRange(rtcm, i, end), end == rtcm.length ? cb : null);
        }
    }

    /**
     * These file-transfer senders take the callback first and the data second, unlike the other
     * senders. All of them go to COMP_FC, whose non-status frames also reach the
     * FileTransAckListener.
     */
    public void requestConnectFtp(SocketCallBack3 cb, byte[] data) {
        send(COMP_FC, MSG_FTP_CONNECT, data, cb);
    }

    public void requestFTPUpload(SocketCallBack3 cb, byte[] data) {
        send(COMP_FC, MSG_FTP_UPLOAD_JSON, data, cb);
    }

    public void uploadFTP(SocketCallBack3 cb, byte[] data) {
        send(COMP_FC, MSG_FTP_UPLOAD_FILE, data, cb);
    }

    public void uploadFTPComplete(SocketCallBack3 cb, byte[] data) {
        send(COMP_FC, MSG_FTP_COMPLETE, data, cb);
    }

    public void disconnectFTP(SocketCallBack3 cb, byte[] data) {
        send(COMP_FC, MSG_FTP_DISCONNECT, data, cb);
    }

    /**
     * 开始烧写固件，type 为 FirmwareType 的值
     */
    public void startUpdate(byte type, SocketCallBack3 cb) {
        // The type is sent as a single byte; the FirmwareType keys 0 to 10 fit.
        send(COMP_FC, MSG_START_UPDATE, new byte[]{type}, cb);
    }

    /**
     * 图传设置，旧版回调
     */
    public void setImgSet(byte type, byte value, final SocketCallBack cb) {
        // Adapts the newer callback to the older SocketCallBack by copying only frameContent into
        // a new GduFrame. A null reply gives a frame with null content, and cb must not be null.
        send(COMP_AIRLINK, MSG_IMG_SET, new byte[]{type, value}, new SocketCallBack3() {
            @Override
            public void callBack(byte code, GduFrame3 bean) {
                GduFrame frame = new GduFrame();
                frame.frameContent = bean == null ? null : bean.frameContent;
                cb.callBack(code, frame);
            }
        });
    }

    /**
     * 吊舱视频流数据
     */
    public interface OnVideoListener {
        /**
         * Receives each MSG_VIDEO chunk as it arrives; a chunk is part of the stream, not a whole
         * frame.
         */
        void onVideo(byte[] data);
    }
}
