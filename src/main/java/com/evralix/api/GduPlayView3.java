/*
 * Shows the drone camera's H.264 stream on a TextureView and wraps the preview, photo and
 * recording commands around it. init() must run before startPreview(). It builds the Handler,
 * hooks two relay listeners into the MultiMediaUtil singleton and creates a GduMultipleDecoder on
 * the shared socket communication object. Socket and MultiMediaUtil callbacks only store fields
 * and post a message code. handleMessage then calls the caller's listeners, saves a 1280x720 frame
 * grab, or starts and stops decoder recording. Decoder callbacks watch GlobalVariable.heartPpsSps
 * and post DPI_CHANGED when it changes, so the decoder is rebuilt with matching SPS/PPS. The host
 * screen must forward onResume, onPause and onDestroy.
 */
package com.evralix.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Toast;

import com.evralix.CameraStatus;
import com.evralix.api.listener.OnGetH264CallBack;
import com.evralix.api.listener.OnPreviewListener;
import com.evralix.api.listener.OnRecordListener;
import com.evralix.api.listener.OnTakePictureListener;
import com.evralix.common.ConnStateEnum;
import com.evralix.common.GlobalVariable;
import com.evralix.config.GduConfig;
import com.evralix.drone.GimbalType;
import com.evralix.drone.PlanType;
import com.evralix.gdudecoder.GduMultipleDecoder;
import com.evralix.gdudecoder.OnDecoderListener;
import com.evralix.gdudecoder.SpsPpsUtils;
import com.evralix.gdusocket.GduCommunication3;
import com.evralix.gdusocket.GduSocketManager;
import com.evralix.gdusocket.SocketCallBack3;
import com.evralix.math.Rectangle;
import com.evralix.socketmodel.GduFrame3;
import com.evralix.util.RectUtil;
import com.evralix.util.logs.RonLog;
import com.evralix.util.logs.RonLog2FileApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as its own SurfaceTextureListener in the constructor, so isTextureAvailable
 * follows the life of the display surface.
 */
public final class GduPlayView3 extends TextureView implements TextureView.SurfaceTextureListener {

    // 上下文
    private Context mContext;
    // 消息发送器
    private Handler mHandler;

    /**
     * Stays null until init(). takeLocalVideo, the local branch of stopVideo and
     * reSetDecoderConfig use it without a null check, so init() must have run before they are
     * called.
     */
    private GduMultipleDecoder mGduDecoder; // 解码器
    // 回调监听
    private OnPreviewListener mOnPreviewListener;
    /**
     * Same singleton as MultiMediaUtil.getInstance(). takePicture, takeVideo, stopPicture and the
     * remote branch of stopVideo call it unchecked, so they also need init() first.
     */
    private MultiMediaUtil mMultiMediaUtil;

    private GduCommunication3 mGduCommunication;

    private RectUtil mRectUtil; // 转换工具类

    /**
     * Message codes for mHandler, written in hex: RECORDING is 0x10 (16) and DPI_CHANGED is 0x21
     * (33). Every value is distinct, so a switch can tell them apart.
     */
    private final int BEGIN_PRE_CAMERA_SUCCEED = 0x01; //开启相机推流成功
    private final int BEGIN_PRE_CAMERA_FAILED = 0x02; //相机推流开启失败
    private final int PPS_SPS_GOT_SUCCEED = 0x03; //pps sps 获取成功
    private final int PPS_SPS_GOT_FAILED = 0x04; //pps sps 获取失败
    private final int STOP_PRE_CAMERA_SUCCEED = 0x05; //关闭相机推流成功
    private final int STOP_PRE_CAMERA_FAILED = 0x06; //相机推流关闭失败
    private final int TAKE_PICTURE_SUCCEED = 0x07; //拍照成功
    private final int TAKE_PICTURE_FAILED = 0x08; //拍照失败
    private final int RECORD_START = 0x09; //录像开始
    private final int RECORDING = 0x10; //录像中
    private final int RECORD_END = 0x11; //录像结束
    private final int RECORD_FAILED = 0x12; //录像异常
    private final int DPI_CHANGED = 0x21; //分辨率改变

    //记录sps pps
    private int mLastPpsSpsIndex = -1;
    //是否正在解码
    private boolean isDecoding;
    //是否已获取到了index
    private boolean isIndexGot;
    //是否正在暂停
    private boolean isOnPause;
    // 是否请求开启预览
    private boolean isRequestStart;
    // 视频显示区域是否准备好
    private boolean isTextureAvailable;
    // 预览停止
    private boolean isStopStream;
    // 是否保存一份图片/视频拷贝到传入位置
    private boolean isSaveCopy;

    private String mPicPath; //图片本地保存路径
    private String mPicName; //图片名称
    private String mVideoPath; //视频本地保存路径
    private String mVideoName; //视频名称

    private OnGetH264CallBack onGetH264CallBack;
    private OnTakePictureListener mOnTakePictureListener;
    private OnRecordListener mOnRecordListener;
    private OnTakePictureListener mOnMultiTakePictureListener;
    private OnRecordListener mOnMultiRecordListener;


    /**
     * Written by the relay listener just before RECORDING is posted. The handler reads the field,
     * not the message, so queued RECORDING messages all report the newest time.
     */
    private short mVideotime; //录像时间

    public GduPlayView3(Context context) {
        this(context, null);
    }

    public GduPlayView3(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so every instance gets the listener registration
     * and the default folders.
     */
    public GduPlayView3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // 默认保存
        isSaveCopy = true;
        this.setSurfaceTextureListener(this);

        // 默认本地保存路径
        mVideoPath = GduConfig.BaseDirectory + "SDKVIDEO";
        mPicPath = GduConfig.BaseDirectory + "SDKPHOTO";
    }

    /**
     * 初始化，需要在预览开启前调用此方法
     */
    public void init(OnPreviewListener onPreviewListener) {
        // initHandler runs first because the relay listeners from initMultiMedia and the socket
        // callbacks all post to mHandler.
        initHandler();
        initMultiMedia();
        mGduCommunication = GduSocketManager.getInstance().getCommunication();
        mGduDecoder = new GduMultipleDecoder(mGduCommunication);

        // When this branch is taken, error 533 is reported and mOnPreviewListener stays unset.
        if (mGduDecoder == null) {
            if (onPreviewListener != null) {
                onPreviewListener.onStartPreviewFailed(533);
            }
            return;
        } else {
            // The decoder listener passes raw H.264 and SPS/PPS to onGetH264CallBack and watches
            // for stream configuration changes.
            mGduDecoder.setOnDecoderListener(onDecoderListener);
            this.mOnPreviewListener = onPreviewListener;
        }

    }

    /**
     * 设置图片保存路径
     */
    public void setPicPath(String picPath) {
        // Used as a folder: the TAKE_PICTURE_SUCCEED branch appends File.separator, the picture
        // name and ".jpg".
        this.mPicPath = picPath;
    }

    /**
     * 设置录像的文件夹路径
     */
    public void setVideoFolderPath(String videoPath) {
        // Used as a folder: RECORD_START passes it to the decoder together with mVideoName plus
        // ".mp4".
        this.mVideoPath = videoPath;
    }

    /**
     * 设置监听
     */
    public void setOnRecordListener(OnRecordListener onRecordListener) {
        // Events reach this listener only through the relay listener and handleMessage, or
        // directly from takeLocalVideo and stopVideo.
        mOnRecordListener = onRecordListener;
    }

    /**
     * 移除录像监听
     */
    public void removeRecordListener(OnRecordListener onRecordListener) {
        // 取消之前的实例
        if (mMultiMediaUtil != null && mOnMultiRecordListener != null) {
            // Detaches the relay listener made in initMultiMedia from MultiMediaUtil, so record
            // events stop reaching mOnRecordListener through the Handler. setOnRecordListener
            // alone does not attach it again.
            mMultiMediaUtil.removeRecordListener(mOnMultiRecordListener);
        }
    }

    /**
     * 设置监听
     */
    public void setOnTakePictureListener(OnTakePictureListener onTakePictureListener) {
        mOnTakePictureListener = onTakePictureListener;
    }

    /**
     * 移除拍照监听
     */
    public void removeTakePictureListener(OnTakePictureListener onTakePictureListener) {
        // 取消之前的实例
        if (mMultiMediaUtil != null && mOnMultiTakePictureListener != null) {
            // Detaches the photo relay listener from MultiMediaUtil. Later photo results no longer
            // reach mOnTakePictureListener, until init() registers a new relay.
            mMultiMediaUtil.removeTakePictureListener(mOnMultiTakePictureListener);
        }
    }

    /**
     * 初始化多媒体工具类
     */
    private void initMultiMedia() {
        // 创建拍照监听对象
        mMultiMediaUtil = MultiMediaUtil.getInstance();
        // Relay listener, called on whatever thread MultiMediaUtil uses. It resets the camera
        // status, stores the file name and posts a code; the caller's listener runs later in
        // handleMessage.
        mOnMultiTakePictureListener = new OnTakePictureListener() {
            @Override
            public void onTakePictureSucceed(String fileName) {
                GlobalVariable.sCameraStatus = CameraStatus.PREPARE_TAKE_PICTURE;
                Message message = new Message();
                message.what = TAKE_PICTURE_SUCCEED;
                // mPicName is written before the message is sent, so the handler sees the new name
                // when it runs.
                mPicName = fileName;
                mHandler.sendMessage(message);
            }

            @Override
            public void onTakePictureFailed(int errorCode) {
                GlobalVariable.sCameraStatus = CameraStatus.PREPARE_TAKE_PICTURE;
                Message message = new Message();
                message.what = TAKE_PICTURE_FAILED;
                message.arg1 = errorCode;
                mHandler.sendMessage(message);
            }

            @Override
            public String getPictureName() {
                // Returns no name; the handler picks the name itself from the caller's listener or
                // from mPicName.
                return null;
            }
        };
        mMultiMediaUtil.setOnTakePictureListener(mOnMultiTakePictureListener);
        // 创建录像监听对象
        mOnMultiRecordListener = new OnRecordListener() {

            @Override
            public void onRecordStart(String fileName) {
                GlobalVariable.sCameraStatus = CameraStatus.IS_VIDEOING;
                // Stored before RECORD_START is posted. The handler appends ".mp4" to it for
                // decoder recording and for the listener, and RECORD_END reuses it.
                mVideoName = fileName;
                Message message = new Message();
                message.what = RECORD_START;
                mHandler.sendMessage(message);
            }

            @Override
            public void onRecording(short time) {
                Message message = new Message();
                message.what = RECORDING;
                mVideotime = time;
                mHandler.sendMessage(message);
            }

            @Override
            public void onRecordEnd(String fileName) {
                GlobalVariable.sCameraStatus = CameraStatus.PREPARE_VIDEO;
                Message message = new Message();
                message.what = RECORD_END;
                mHandler.sendMessage(message);
            }

            @Override
            public void onRecordError(int errorCode) {
                GlobalVariable.sCameraStatus = CameraStatus.PREPARE_VIDEO;
                Message message = new Message();
                message.what = RECORD_FAILED;
                message.arg1 = errorCode;
                mHandler.sendMessage(message);
            }
        };
        mMultiMediaUtil.setOnRecordListener(mOnMultiRecordListener);
    }

    public void setOnGetH264Cb(OnGetH264CallBack onGetH264CallBack) {
        this.onGetH264CallBack = onGetH264CallBack;
    }

    // 解码回调
    private int index = 0;
    /**
     * Called by the decoder for each H.264 unit. The frame goes to onGetH264CallBack before the
     * configuration check.
     */
    private OnDecoderListener onDecoderListener = new OnDecoderListener() {

        @Override
        public void onH264Got(byte[] h264, int size) {

            if (onGetH264CallBack != null) {
                onGetH264CallBack.onGetH264(h264, size);
            }

            // Example: last value 2, heartPpsSps now 103. mLastPpsSpsIndex becomes 103 and
            // DPI_CHANGED is posted once; later frames with 103 post nothing. With mHandler null
            // the index is left as it was, so the change is caught again on a later frame.
            byte index = GlobalVariable.heartPpsSps;
            if (mLastPpsSpsIndex == -1) {
                mLastPpsSpsIndex = index;
            }
            //pps sps发生变化
            if (mLastPpsSpsIndex != index) {
                if (mHandler != null) {
                    mLastPpsSpsIndex = index;
                    mHandler.obtainMessage(DPI_CHANGED).sendToTarget();
                }
            }

        }

        @Override
        public void onSpsPpsGot(byte[] sps, byte[] pps) {
            if (onGetH264CallBack != null) {
                onGetH264CallBack.onGetSpsPps(sps, pps);
            }
        }
    };

    private boolean isTakeLocalVideo; // 是否进行本地录像

    /**
     * 初始化消息处理
     */
    private void initHandler() {
        // The no-argument Handler binds to the Looper of the thread that calls init(). Every
        // caller listener, frame grab and decoder recording call from the message codes runs on
        // that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case BEGIN_PRE_CAMERA_SUCCEED:
                        // If the drone accepted the stream but the surface is gone, the caller
                        // gets -100 instead of success. With no listener set, nothing is reported.
                        if (!isTextureAvailable && mOnPreviewListener != null) {
                            mOnPreviewListener.onStartPreviewFailed(-100);
                            return;
                        }
                        if (mOnPreviewListener != null) {
                            mOnPreviewListener.onStartPreviewSucceed();
                        }
                        break;
                    case BEGIN_PRE_CAMERA_FAILED:
                        // Clears the flag that initSurfaceView2 set; onDestroy reads it to decide
                        // whether to send a stop command.
                        GduDroneApi.getInstance().isGduPreViewReady = false;
                        if (mOnPreviewListener != null) {
                            mOnPreviewListener.onStartPreviewFailed(17);
                        }
                        break;

                    case PPS_SPS_GOT_FAILED:
                        GduDroneApi.getInstance().isGduPreViewReady = false;
                        if (mOnPreviewListener != null) {
                            mOnPreviewListener.onStartPreviewFailed(16);
                        }
                        break;
                    case STOP_PRE_CAMERA_SUCCEED:
                        GduDroneApi.getInstance().isGduPreViewReady = false;
                        if (mOnPreviewListener != null) {
                            mOnPreviewListener.onStopPreviewSucceed();
                        }
                        break;
                    case STOP_PRE_CAMERA_FAILED:
                        if (mOnPreviewListener != null) {
                            mOnPreviewListener.onStopPreviewFailed(18);
                        }
                        break;
                    case TAKE_PICTURE_SUCCEED:
                        // Name choice: the caller's getPictureName wins unless it returns null or
                        // empty. Example: it returns "" and mPicName is "abc", so the file is
                        // mPicPath/abc.jpg and the listener gets "abc.jpg".
                        String time = mPicName;
                        if (mOnTakePictureListener != null) {
                            time = mOnTakePictureListener.getPictureName();
                        }
                        if (TextUtils.isEmpty(time)) {
                            time = mPicName;
                        }
                        // 拍照成功 保存
                        if (isSaveCopy) {
                            // 保存
                            Bitmap bitmap = getBitmap(1280, 720);
                            String picPath = mPicPath + File.separator + time + ".jpg";
                            // The write runs on a background thread, so the listener below can be
                            // told of success before the file exists.
                            saveBitmap(bitmap, picPath);
                        }
                        if (mOnTakePictureListener != null) {
                            mOnTakePictureListener.onTakePictureSucceed(time + ".jpg");
                        }
                        break;
                    case TAKE_PICTURE_FAILED:
                        if (mOnTakePictureListener != null) {
                            mOnTakePictureListener.onTakePictureFailed(msg.arg1);
                        }
                        break;
                    case RECORD_START:
                        // Decoder recording starts only when isSaveCopy is true; the listener gets
                        // the name either way.
                        if (mGduDecoder != null) {
                            // 如果需要保存则开始录制
                            if (isSaveCopy) {
                                mGduDecoder.startVideo(mVideoPath, mVideoName + ".mp4");
                            }
                        }
                        if (mOnRecordListener != null) {
                            mOnRecordListener.onRecordStart(mVideoName + ".mp4");
                        }
                        break;
                    case RECORDING:
                        // 录制中继续回调返回
                        if (mOnRecordListener != null) {
                            mOnRecordListener.onRecording(mVideotime);
                        }
                        break;
                    case RECORD_END:
                        // 结束录制
                        if (mGduDecoder != null) {
                            // Called even when isSaveCopy was false and no decoder recording was
                            // started.
                            mGduDecoder.stopVideo();
                        }
                        if (mOnRecordListener != null) {
                            mOnRecordListener.onRecordEnd(mVideoName + ".mp4");
                        }
                        break;
                    case RECORD_FAILED:
                        if (mOnRecordListener != null) {
                            mOnRecordListener.onRecordError(msg.arg1);
                        }
                        break;
                    case DPI_CHANGED:
                        // The int field is narrowed back to the byte value read from heartPpsSps.
                        reSetDecoderConfig((byte) mLastPpsSpsIndex);

                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * 开始预览
     */
    public void startPreview() {

        // onResume reads this flag; it stays true after stopPreview.
        isRequestStart = true;
        GlobalVariable.stopPreViewByUser = false;

        // The connection is checked here and again in initSurfaceView2. When it is down,
        // ERROR_NO_CONNECTION is reported and no command is sent.
        if (GlobalVariable.connStateEnum == ConnStateEnum.Conn_Sucess) {
            // The decoder is configured and started before preview() asks the drone to push the
            // stream. The drone's reply arrives later as BEGIN_PRE_CAMERA_SUCCEED or
            // BEGIN_PRE_CAMERA_FAILED.
            initSurfaceView2();
            preview();
        } else {
            if (mOnPreviewListener != null) {
                mOnPreviewListener.onStartPreviewFailed(MultiMediaUtil.ERROR_NO_CONNECTION);
            }
        }
    }

    /**
     * 初始化 surfaceview
     */
    private synchronized void initSurfaceView2() {

        if (!isConneced()) {
            RonLog.LogE("initSurfaceView2 err==> no connect");
            return;
        }

        RonLog2FileApi.getSingle().saveData("initSurfaceView2:");
        RonLog.LogD("initSurfaceView2:");

        //拿到index
        byte index = GlobalVariable.ppsspsIndex;
        // The value read from ppsspsIndex is replaced: 103 for an MGP12 plane with a ByrT_8k
        // gimbal, and 2 for any other pairing.
        if(GlobalVariable.planType == PlanType.MGP12 && GlobalVariable.gimbalType == GimbalType.ByrT_8k){
            index = 103;
        }else{
            index = 2;
        }
        if (index < 0) {
            return;
        }

        // Set before the surface check, and cleared by BEGIN_PRE_CAMERA_FAILED,
        // PPS_SPS_GOT_FAILED, STOP_PRE_CAMERA_SUCCEED and onDestroy.
        GduDroneApi.getInstance().isGduPreViewReady = true;
        SpsPpsUtils utils = new SpsPpsUtils();
        List<byte[]> list_s_p_sp = utils.getSpsAndPPS(index);
        // Null until onSurfaceTextureAvailable. The method then returns without a decoder, and a
        // later onResume after a pause tries again.
        SurfaceTexture surface = getSurfaceTexture();
        if (surface == null) {
            return;
        }
        Surface surface2 = new Surface(surface);

        if (surface2 != null && mGduDecoder != null) {
            // A two-entry table uses the SPS/PPS overload. Any other size passes the first three
            // entries to the overload that takes three arrays.
            if (list_s_p_sp.size() == 2) {
                mGduDecoder.initSurfaceView(utils.getVideoW(index), utils.getVideoH(index), list_s_p_sp.get(0), list_s_p_sp.get(1), surface2);
            } else {
                mGduDecoder.initSurfaceView(utils.getVideoW(index), utils.getVideoH(index), list_s_p_sp.get(0), list_s_p_sp.get(1), list_s_p_sp.get(2), surface2);
            }
            // init() comes before begin(); both follow initSurfaceView so the decoder already has
            // its size, parameter sets and output Surface.
            mGduDecoder.init();
            mGduDecoder.begin();
        }
    }

    /**
     * -1 means no index was ever recorded. Index 1 becomes 101 when protocalVersion is positive,
     * and the result is stored in ppsspsIndex. The table for the final index must hold at least
     * three entries because get(2) is read. mLastPpsSpsIndex keeps the unmapped 1, so later frames
     * with 1 do not trigger again.
     */
    public void reSetDecoderConfig(byte index) {
        if (index == -1) {
            return;
        }
        if (index == 1 && GlobalVariable.protocalVersion > 0) {
            index = 101;
        }
        GlobalVariable.ppsspsIndex = index;
        RonLog.LogE("重新配置解码器:" + index);
        SpsPpsUtils utils = new SpsPpsUtils();
        List<byte[]> list_s_p_sp = utils.getSpsAndPPS(index);
        mGduDecoder.changeDecoderConfig(utils.getVideoW(index), utils.getVideoH(index), list_s_p_sp.get(0), list_s_p_sp.get(1), list_s_p_sp.get(2));
    }

    // 初始化surfaceview
    @Deprecated
    private void initSurfaceView() {
        // Deprecated path. It reports -100 without a surface, and reports success at once after
        // stopPreview because isStopStream is set. Otherwise it only calls initSurfaceView, with
        // no init() or begin().
        if (!isTextureAvailable && mOnPreviewListener != null) {
            // 不可用 不能显示视频
            mOnPreviewListener.onStartPreviewFailed(-100);
            return;
        } else {
            // 暂停后再开始时直接回调成功 不重新初始化解码器
            if (isStopStream) {
                isStopStream = false;
                if (mOnPreviewListener != null) {
                    mOnPreviewListener.onStartPreviewSucceed();
                }
                return;
            }
            // 如果第一次开始预览 则进行解码器初始化
            //拿到index
            byte index = GlobalVariable.ppsspsIndex;
            GduDroneApi.getInstance().isGduPreViewReady = true;
            SpsPpsUtils utils = new SpsPpsUtils();
            List<byte[]> list_s_p_sp = utils.getSpsAndPPS(index);
            Surface surface = new Surface(getSurfaceTexture());
            mGduDecoder.initSurfaceView(utils.getVideoW(index), utils.getVideoH(index), list_s_p_sp.get(0), list_s_p_sp.get(1), surface);
            if (mOnPreviewListener != null) {
                mOnPreviewListener.onStartPreviewSucceed();
            }
        }
    }

    /**
     * True only for ConnStateEnum.Conn_Sucess; every other state counts as disconnected.
     */
    public boolean isConneced() {
        if (GlobalVariable.connStateEnum == ConnStateEnum.Conn_Sucess) {
            return true;
        }
        return false;
    }


    /**
     * 弹框
     */
    private void toast(final String toast) {
        // Posting through mHandler lets this be called from any thread; the Toast is shown on the
        // Handler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 云台控制

    public void openGimbal() {

    }

    public void closeGimbal() {

    }

    public void openGimbalFPV() {

    }

    public void closeGimbalFPV() {

    }

    /**
     * 预览 发送指令给底层 告诉底层开始推流 收到回调后在回调中判断
     */
    private void preview() {
        // false asks the drone to start pushing. The message defaults to failure and becomes
        // success only for cmdCode 0 with a non-null frame; isOpenVideoStream is set before
        // posting.
        mGduCommunication.beginOrPausePreCamera(false, new SocketCallBack3() {
            @Override
            public void callBack(byte cmdCode, GduFrame3 bean) {
                Message message = new Message();
                message.what = BEGIN_PRE_CAMERA_FAILED;
                if (cmdCode == 0 && bean != null) {
                    // 请求成功
                    GlobalVariable.isOpenVideoStream = true;
                    message.what = BEGIN_PRE_CAMERA_SUCCEED;
                }

                mHandler.sendMessage(message);

            }
        });

    }

    /**
     * 停止预览 发送指令给底层 告诉底层停止推流 收到回调后在回调中判断
     */
    public void stopPreview() {
        // Both flags change at once, before the drone replies; a failed stop still leaves them
        // set.
        isStopStream = true;
        GlobalVariable.stopPreViewByUser = true;
        // true asks the drone to pause the stream. The reply becomes STOP_PRE_CAMERA_SUCCEED only
        // for cmdCode 0 with a non-null frame.
        mGduCommunication.beginOrPausePreCamera(true, new SocketCallBack3() {
            @Override
            public void callBack(byte cmdCode, GduFrame3 bean) {
                Message message = new Message();
                message.what = STOP_PRE_CAMERA_FAILED;
                if (cmdCode == 0 && bean != null) {
                    GlobalVariable.isOpenVideoStream = false;
                    message.what = STOP_PRE_CAMERA_SUCCEED;
                }
                mHandler.sendMessage(message);

            }
        });
    }

    /**
     * 外部activity周期方法
     */
    public void onResume() {
        // The decoder resumes even when no preview was ever requested. The rebuild below needs
        // both startPreview and an earlier onPause.
        setVisibility(View.VISIBLE);

        if (mGduDecoder != null) {
            mGduDecoder.onResume();
        }

        if (!isRequestStart) { // 没有请求开启预览
            return;
        }

        // isOnPause is cleared even when the link is down, so a later onResume without another
        // onPause does not retry.
        if (isOnPause) { // 从后台返回后重新初始化画面
            if (GlobalVariable.connStateEnum == ConnStateEnum.Conn_Sucess) {
                // 延迟0.5秒重新初始化
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initSurfaceView2();
                    }
                }, 500);

            }
            isOnPause = false;
        }
        GlobalVariable.stopPreViewByUser = false;
    }

    public void onPause() {
        // isIndexGot is cleared here. The decoder pause and stopPreViewByUser mirror what onResume
        // undoes.
        isOnPause = true;
        isIndexGot = false;
        // 进后台相当于暂停
        if (mGduDecoder != null) {
            mGduDecoder.onPause();
        }
        GlobalVariable.stopPreViewByUser = true;

    }

    /**
     * 获取视频丢包数
     */
    public int getLostData() {
        // Returns -1 before init(); otherwise the value comes from the decoder's getLostPacent.
        if (mGduDecoder != null) {
            return mGduDecoder.getLostPacent();
        }
        // -1为异常
        return -1;
    }

    /**
     * 销毁 关闭相关连接
     */
    public void onDestroy() {
        // The stop command is sent only when preview was marked ready. Its reply is handled later
        // by mHandler, after the flags below are already cleared.
        if (GduDroneApi.getInstance().isGduPreViewReady) {
            stopPreview();
        }
        GlobalVariable.isOpenVideoStream = false;
        GduDroneApi.getInstance().isGduPreViewReady = false;
        if (mMultiMediaUtil != null) {
            if (mOnMultiTakePictureListener != null) {
                mMultiMediaUtil.removeTakePictureListener(mOnMultiTakePictureListener);
            }
            if (mOnMultiRecordListener != null) {
                mMultiMediaUtil.removeRecordListener(mOnMultiRecordListener);
            }
        }

    }

    /**
     * 开始录像 该方法已废弃
     *
     * @param filePath 文件存储路径
     */
    @Deprecated
    public void beginRecord(String filePath, String filename) {
        // Records straight to the given folder and name, with no listener calls and no
        // isTakeLocalVideo change.
        if (mGduDecoder != null) {
            mGduDecoder.startVideo(filePath, filename);
        }
    }

    /**
     * 结束录制 该方法废弃
     */
    @Deprecated
    public void stopRecord() {
        if (mGduDecoder != null) {
            mGduDecoder.stopVideo();
        }
    }

    /**
     * 保存图片
     */
    public void savePic(String picPath) {
        // 根据像素获取图片
        Bitmap bitmap = getBitmap(1280, 720);
        saveBitmap(bitmap, picPath);
    }

    /**
     * 保存带边框的图片
     */
    public void savePic(String picPath, Rectangle rectangle) {
        // 根据像素获取图片
        Bitmap bitmap = getBitmap(1280, 720);

        List<Rectangle> rectangles = new ArrayList<>();
        // 这是 需要传入的框

        rectangles.add(rectangle);

        // The frame is outlined before saving, so the saved JPEG holds the green box.
        setBitmapBorder(bitmap, rectangles);

        // 存入
        saveBitmap(bitmap, picPath);

    }

    /**
     * 是否在拍摄或录制时保存一份文件到setPicPath()或setVideoFolderPath()传入的位置
     */
    public void isSaveCopy(boolean save) {
        // Takes effect at the next TAKE_PICTURE_SUCCEED or RECORD_START handled.
        isSaveCopy = save;
    }

    /**
     * 拍摄一张照片
     */
    public void takePicture() {
        // The result comes back through the photo relay listener as TAKE_PICTURE_SUCCEED or
        // TAKE_PICTURE_FAILED.
        mMultiMediaUtil.takePicture();
    }

    /**
     * 拍摄照片
     */
    public void takePicture(int mode_status, int interval_mode) {
        mMultiMediaUtil.takePicture(mode_status, interval_mode);
    }

    /**
     * 停止拍摄
     */
    public void stopPicture() {
        mMultiMediaUtil.stopTakePicture();
    }

    /**
     * 指定时间拍摄一张照片
     *
     * @param time 延迟时间
     */
    public void takePicture(int time) {
        mMultiMediaUtil.takePicture(time);
    }

    /**
     * 本地截取当前画面保存为照片
     *
     * @param pictureAddr 自定义地址
     */
    public void takeLocalPicture(String pictureAddr) {
        // The name is the text after the last "/". For "/sdcard/a/b.jpg" lastIndex is 10, giving
        // "b.jpg"; with no slash it is 0 and the whole string is used. The listener is told before
        // the background write finishes.
        Bitmap bitmap = getBitmap(1280, 720);
        saveBitmap(bitmap, pictureAddr);
        int lastIndex = pictureAddr.lastIndexOf("/") + 1;
        String fileName = pictureAddr.substring(lastIndex);
        if (mOnTakePictureListener != null) {
            mOnTakePictureListener.onTakePictureSucceed(fileName);
        }

    }

    /**
     * 本地录制视频
     *
     * @param videoPath 自定义地址
     * @param videoName 视频文件名
     */
    public void takeLocalVideo(String videoPath, String videoName) {
        // Bypasses MultiMediaUtil. The listener gets videoName unchanged with no ".mp4" added, and
        // isTakeLocalVideo sends the next stopVideo down the local branch.
        mGduDecoder.startVideo(videoPath, videoName);
        mVideoName = videoName;
        if (mOnRecordListener != null) {
            mOnRecordListener.onRecordStart(videoName);
        }

        // 本地录制
        isTakeLocalVideo = true;
    }

    /**
     * 录制视频
     */
    public void takeVideo() {
        mMultiMediaUtil.takeVideo();
    }

    /**
     * 完成录制
     */
    public void stopVideo() {
        // In the local branch the decoder's recording is finished, the listener is notified and the
        // flag cleared. MultiMediaUtil is not called.
        if (isTakeLocalVideo) {
            // 本地录制直接结束
            mGduDecoder.stopVideo();
            // Reports the name given to takeLocalVideo, as stored in mVideoName.
            if (mOnRecordListener != null) {
                mOnRecordListener.onRecordEnd(mVideoName);
            }
            isTakeLocalVideo = false;
        } else {
            // Remote stop: the relay's onRecordEnd later posts RECORD_END, which stops decoder
            // recording and reports mVideoName plus ".mp4".
            mMultiMediaUtil.stopVideo();
        }
    }

    /**
     * 保存图片 和对应画框
     *
     * @param bitmap 图片
     * @param path   路径
     */
    private void saveBitmap(final Bitmap bitmap, final String path, Rectangle rectangle) {
        // A null frame from getBitmap ends here, and no file or error is produced.
        if (bitmap == null) { // 存过程中异常
            return;
        }
        // 不可在UI线程运行 io操作
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    File filePic = new File(path);
                    // Missing parent folders are created first; an existing file is overwritten by
                    // the stream below.
                    if (!filePic.exists()) {
                        filePic.getParentFile().mkdirs();
                        filePic.createNewFile();
                    }
                    // try-with-resources closes the stream after the JPEG at quality 100 is
                    // written and flushed.
                    try (FileOutputStream fos = new FileOutputStream(filePic)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 保存图片
     *
     * @param bitmap 图片
     * @param path   路径
     */
    private void saveBitmap(final Bitmap bitmap, final String path) {
        saveBitmap(bitmap, path, null);
    }

    /**
     * 画框
     *
     * @param bitmap    画板
     * @param rectangle 矩形数组
     */
    private Bitmap setBitmapBorder(Bitmap bitmap, List<Rectangle> rectangle) {
        // Created on first use, because nothing else sets mRectUtil.
        if (mRectUtil == null) {
            // 防止未初始化
            mRectUtil = new RectUtil();
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);// 设置空心
        paint.setStrokeWidth(6.0f);
        for (Rectangle rect : rectangle) {

            // Each rectangle is converted by videoPoint2ScreenArgWithHW. The four values are used
            // as left, top, right, bottom for drawRect.
            List<Short> list = mRectUtil.videoPoint2ScreenArgWithHW((int) rect.x, (int) rect.y, (int) rect.width, (int) rect.height,
                    720, 1080, 3);
            canvas.drawRect(list.get(0), list.get(1), list.get(2), list.get(3), paint);
        }
        return bitmap;
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        RonLog.LogE("test onSurfaceTextureAvailable ");
        RonLog2FileApi.getSingle().saveData("test onSurfaceTextureAvailable");
        // Only records availability. The decoder is built later by startPreview or onResume, not
        // here.
        isTextureAvailable = true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        RonLog.LogE("test onSurfaceTextureSizeChanged:" + width);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        RonLog.LogE("test onSurfaceTextureDestroyed ");
        RonLog2FileApi.getSingle().saveData("test onSurfaceTextureDestroyed");
        // BEGIN_PRE_CAMERA_SUCCEED reads this flag, so a stream start reply after this point
        // reports -100.
        isTextureAvailable = false;
        if (mGduDecoder != null) {
            mGduDecoder.stopDecoder();
        }
        // Returning true lets TextureView release the SurfaceTexture, which it drops either way.
        // The decoder is stopped first because its output Surface is built on this texture.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

}
