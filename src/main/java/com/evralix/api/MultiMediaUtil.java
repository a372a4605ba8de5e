/*
 * A singleton that sends photo and recording commands over the current GduCommunication3 and
 * passes each reply to every registered listener. All photo variants go through takePhoto with a
 * mode byte and a value byte. Recording goes through record. A successful start launches a Timer
 * that reports elapsed seconds until a successful stop cancels it and reports the name saved at
 * start. When no communication exists, every listener gets error 21 immediately and nothing is
 * sent.
 */
package com.evralix.api;

import com.evralix.api.Util.ToolManager;
import com.evralix.api.listener.OnRecordListener;
import com.evralix.api.listener.OnTakePictureListener;
import com.evralix.gdusocket.GduCommunication3;
import com.evralix.gdusocket.GduSocketManager;
import com.evralix.gdusocket.SocketCallBack3;
import com.evralix.socketmodel.GduFrame3;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 拍照与录像命令，结果通知所有已设置的监听
 */
public class MultiMediaUtil {
    /** 未连接 */
    public static final int ERROR_NO_CONNECTION = 21;

    private static MultiMediaUtil sInstance;

    /**
     * Copy-on-write lists let socket and timer threads iterate while other threads add or remove
     * listeners.
     */
    private final List<OnTakePictureListener> mTakePictureListeners = new CopyOnWriteArrayList<>();
    private final List<OnRecordListener> mRecordListeners = new CopyOnWriteArrayList<>();
    /**
     * These three fields are shared by the record reply callback and the timer thread; mVideoName
     * and mRecordTime are reset on each successful start.
     */
    private Timer mRecordTimer;
    private String mVideoName;
    private short mRecordTime;

    public static synchronized MultiMediaUtil getInstance() {
        if (sInstance == null) {
            sInstance = new MultiMediaUtil();
        }
        return sInstance;
    }

    /**
     * The setters append rather than replace, so a listener added twice is called twice and must
     * be removed twice.
     */
    public void setOnTakePictureListener(OnTakePictureListener listener) {
        mTakePictureListeners.add(listener);
    }

    public void removeTakePictureListener(OnTakePictureListener listener) {
        mTakePictureListeners.remove(listener);
    }

    public void setOnRecordListener(OnRecordListener listener) {
        mRecordListeners.add(listener);
    }

    public void removeRecordListener(OnRecordListener listener) {
        mRecordListeners.remove(listener);
    }

    public void takePicture() {
        // Mode 0x01 with value 0 is the single-shot command.
        takePhoto((byte) 0x01, (byte) 0);
    }

    /**
     * @param delay 延时秒数
     */
    public void takePicture(int delay) {
        // Mode 0x02 carries the delay; the int is narrowed to a byte, so only its low 8 bits are
        // sent.
        takePhoto((byte) 0x02, (byte) delay);
    }

    public void takePicture(int mode, int interval) {
        takePhoto((byte) mode, (byte) interval);
    }

    public void stopTakePicture() {
        // Mode 0xff with value 0 is sent as the stop command.
        takePhoto((byte) 0xff, (byte) 0);
    }

    private void takePhoto(byte mode, byte value) {
        GduCommunication3 communication = GduSocketManager.getInstance().getCommunication();
        if (communication == null) {
            for (OnTakePictureListener listener : mTakePictureListeners) {
                listener.onTakePictureFailed(ERROR_NO_CONNECTION);
            }
            return;
        }
        // The name comes from the time the command is sent, not the time the reply arrives, and
        // every listener receives the same name.
        final String name = ToolManager.getTime(System.currentTimeMillis());
        communication.takePhoto(mode, value, new SocketCallBack3() {
            @Override
            public void callBack(byte code, GduFrame3 bean) {
                for (OnTakePictureListener listener : mTakePictureListeners) {
                    // A zero reply code means success; any other code is passed on as the error,
                    // widened from byte to int.
                    if (code == 0) {
                        listener.onTakePictureSucceed(name);
                    } else {
                        listener.onTakePictureFailed(code);
                    }
                }
            }
        });
    }

    public void takeVideo() {
        record(true);
    }

    public void stopVideo() {
        record(false);
    }

    private void record(final boolean start) {
        GduCommunication3 communication = GduSocketManager.getInstance().getCommunication();
        if (communication == null) {
            for (OnRecordListener listener : mRecordListeners) {
                listener.onRecordError(ERROR_NO_CONNECTION);
            }
            return;
        }
        communication.recordVideo(start, new SocketCallBack3() {
            @Override
            public void callBack(byte code, GduFrame3 bean) {
                // A nonzero code goes to every listener as an error. A success either starts the
                // timer or, for a stop, cancels it and reports the end.
                if (code != 0) {
                    for (OnRecordListener listener : mRecordListeners) {
                        listener.onRecordError(code);
                    }
                } else if (start) {
                    startRecordTimer();
                } else {
                    stopRecordTimer();
                    for (OnRecordListener listener : mRecordListeners) {
                        // mVideoName holds the name set by the last successful start in this
                        // instance, or null if there was none.
                        listener.onRecordEnd(mVideoName);
                    }
                }
            }
        });
    }

    /**
     * Synchronized with stopRecordTimer so that a start and a stop arriving on different threads
     * do not interleave their changes to mRecordTimer.
     */
    private synchronized void startRecordTimer() {
        mVideoName = ToolManager.getTime(System.currentTimeMillis());
        mRecordTime = 0;
        for (OnRecordListener listener : mRecordListeners) {
            listener.onRecordStart(mVideoName);
        }
        mRecordTimer = new Timer();
        // The first tick comes after 1000 ms and then one tick every 1000 ms, so after three
        // seconds listeners have seen onRecording(1), (2) and (3).
        mRecordTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mRecordTime++;
                for (OnRecordListener listener : mRecordListeners) {
                    listener.onRecording(mRecordTime);
                }
            }
        }, 1000, 1000);
    }

    /**
     * Does nothing when no timer is running; otherwise it cancels future ticks and drops the
     * reference.
     */
    private synchronized void stopRecordTimer() {
        if (mRecordTimer != null) {
            mRecordTimer.cancel();
            mRecordTimer = null;
        }
    }
}
