/*
 * Moves firmware files and starts updates. downloadVersionFly fetches a file over HTTP to local
 * storage, and upload POSTs a local file to a device URL. startUpdateVersion tells the drone to
 * begin updating, and startUplod subscribes to the progress replies. Every public transfer method
 * starts its own thread. Results go to a DownloadListener, a FwUpgradeProgressListener or the
 * shared OnFirmwareUploadListener, and log lines go to RonLog and the optional
 * OnLogCallBackListener. uploadSaga_Cmd sends the start command only after the upload gets a 200
 * response.
 */
package com.evralix.api.upgrade;

import android.content.Context;

import com.evralix.api.Util.ConnectUtil;
import com.evralix.gdusocket.GduCommunication3;
import com.evralix.gdusocket.SocketCallBack3;
import com.evralix.remotecontrol.usb.manager.FwUpgradeProgressListener;
import com.evralix.socketmodel.GduFrame3;
import com.evralix.util.logs.RonLog;
import com.yolanda.nohttp.download.DownloadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/**
 * 固件下载、上传到设备（uav.cgi）及通知飞机开始升级
 */
public class FlyVersionUpdateBiz {
    /** USB 转发端口上的上传地址 */
    private static final String UPLOAD_USB = "http://127.0.0.1:7068/uav.cgi?fileName=";
    /**
     * Passed as the "what" id in every DownloadListener call.
     */
    private static final int DOWNLOAD_WHAT = 0;
    private static final int BUFFER_SIZE = 8192;
    /**
     * Used as the connect timeout for downloads, uploads and the remote-control reachability
     * check, in milliseconds; no read timeout is set.
     */
    private static final int TIMEOUT = 5000;

    private final GduCommunication3 mGduCommunication;
    private OnLogCallBackListener mOnLogCallBack;
    private OnFirmwareUploadListener mOnFirmwareUploadListener;
    /**
     * Set by downLoadPause on the caller's thread and read by the download thread, so it is
     * volatile.
     */
    private volatile boolean isDownloadPause;

    public FlyVersionUpdateBiz(Context context, GduCommunication3 gduCommunication) {
        mGduCommunication = gduCommunication;
    }

    public void setOnLogCallBack(OnLogCallBackListener onLogCallBack) {
        mOnLogCallBack = onLogCallBack;
    }

    public void setOnFirmwareUploadListener(OnFirmwareUploadListener listener) {
        mOnFirmwareUploadListener = listener;
    }

    /**
     * Callers pass 1 for failures, 0 for a 200 upload, and the raw reply code in
     * startUpdateVersion.
     */
    private void log(String msg, int flag) {
        RonLog.LogD(msg);
        if (mOnLogCallBack != null) {
            mOnLogCallBack.onCbMsg(msg, flag);
        }
    }

    /**
     * 在新线程中把 url 下载到 dir/name
     */
    public void downloadVersionFly(final String dir, final String name, final String url, final DownloadListener listener) {
        // Cleared before the thread starts so an earlier pause does not cancel this download.
        isDownloadPause = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(dir, name);
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT);
                    // A non-200 response becomes an IOException, so it reaches onDownloadError
                    // like any network failure.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                    // This is -1 when the server sends no length; in that case the allCount > 0
                    // check below suppresses progress.
                    long allCount = connection.getContentLengthLong();
                    listener.onStart(DOWNLOAD_WHAT, false, 0, allCount);
                    new File(dir).mkdirs();
                    long loaded = 0;
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[BUFFER_SIZE];
                        int length;
                        while ((length = in.read(buffer)) != -1) {
                            // The flag is checked once per chunk. A pause calls onCancel, leaves
                            // the partial file on disk and skips onFinish.
                            if (isDownloadPause) {
                                listener.onCancel(DOWNLOAD_WHAT);
                                return;
                            }
                            out.write(buffer, 0, length);
                            loaded += length;
                            if (allCount > 0) {
                                // For example, 4096 bytes loaded out of 8192 reports 50.
                                listener.onProgress(DOWNLOAD_WHAT, (int) (loaded * 100 / allCount), allCount);
                            }
                        }
                    }
                    listener.onFinish(DOWNLOAD_WHAT, file.getPath());
                } catch (IOException | RuntimeException e) {
                    log("download " + e.getMessage(), 1);
                    listener.onDownloadError(DOWNLOAD_WHAT, e);
                }
            }
        }).start();
    }

    public void downLoadPause() {
        isDownloadPause = true;
    }

    /**
     * 上传固件到设备
     */
    public void uploadSaga(final String url, final String path, final byte type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no firmware listener passed, upload reports progress to
                // OnFirmwareUploadListener and then reports the overall result there.
                reportUpload(upload(url, path, null));
            }
        }).start();
    }

    /**
     * 上传后发命令让设备开始烧写
     */
    public void uploadSaga_Cmd(final String url, final String path, final byte type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = upload(url, path, null);
                reportUpload(success);
                // The device is told to start only after the upload succeeded; type is passed on
                // as the isFly byte.
                if (success) {
                    startUpdateVersion(type);
                }
            }
        }).start();
    }

    private void reportUpload(boolean success) {
        if (mOnFirmwareUploadListener == null) {
            return;
        }
        if (success) {
            mOnFirmwareUploadListener.uploadSuccess();
        } else {
            mOnFirmwareUploadListener.uploadFaile();
        }
    }

    /**
     * 监听飞机回传的升级进度
     */
    public void startUplod() {
        // Registers a repeating callback for CMD_UPDATE_PROGRESS. The first content byte is read
        // unsigned, so 0x64 reports 100.
        mGduCommunication.addCycleACKCB(GduCommunication3.CMD_UPDATE_PROGRESS, new SocketCallBack3() {
            @Override
            public void callBack(byte code, GduFrame3 bean) {
                if (code == 0 && bean != null && bean.frameContent.length > 0 && mOnFirmwareUploadListener != null) {
                    mOnFirmwareUploadListener.progress(bean.frameContent[0] & 0xff);
                }
            }
        });
    }

    /**
     * 通知飞机开始升级
     */
    public void startUpdateVersion(byte isFly) {
        mGduCommunication.startUpdate(isFly, new SocketCallBack3() {
            @Override
            public void callBack(byte code, GduFrame3 bean) {
                // The reply code doubles as the log flag, so 0 marks success.
                log("start update " + code, code);
                if (mOnFirmwareUploadListener == null) {
                    return;
                }
                if (code == 0) {
                    mOnFirmwareUploadListener.sendCommonfSuccess();
                } else {
                    mOnFirmwareUploadListener.sendCommondFaile();
                }
            }
        });
    }

    /**
     * 通过 USB 转发端口上传固件
     */
    public void startFwUpgrade(final String path, final FwUpgradeProgressListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The target is the local forwarding URL with the file name appended; for example,
                // /sdcard/fw.bin gives ...uav.cgi?fileName=fw.bin. The listener is called without
                // a null check.
                if (upload(UPLOAD_USB + new File(path).getName(), path, listener)) {
                    listener.onSuccess();
                } else {
                    listener.onFailed(path);
                }
            }
        }).start();
    }

    /**
     * 先检查遥控器（上传地址可连）与飞机连接，再以 POST 上传文件；进度报给 fwListener，为 null 时报给上传监听
     */
    private boolean upload(String url, String path, FwUpgradeProgressListener fwListener) {
        File file = new File(path);
        // A missing path, or a path that is a directory, fails before any contact with the device.
        if (!file.isFile()) {
            log("file not found " + path, 1);
            return false;
        }
        HttpURLConnection connection = null;
        try {
            URL target = new URL(url);
            // A plain TCP connect to the URL's host and port serves as the remote-control check;
            // if it fails, nothing is POSTed.
            boolean rcConnected = checkConnRC(target);
            if (mOnLogCallBack != null) {
                mOnLogCallBack.onCheckConnRC(rcConnected);
                // Drone connection state is only reported to the log callback; it does not decide
                // whether the upload proceeds.
                mOnLogCallBack.onCheckConnDrone(ConnectUtil.isConnect());
            }
            if (!rcConnected) {
                return false;
            }
            long total = file.length();
            connection = (HttpURLConnection) target.openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            // Fixed-length streaming sends the file size as Content-Length and streams the body
            // instead of buffering it all in memory.
            connection.setFixedLengthStreamingMode(total);
            long sent = 0;
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                    sent += length;
                    // The zero-length guard avoids division by zero; for example, 8192 of 16384
                    // bytes sent gives 50.
                    int percent = total == 0 ? 100 : (int) (sent * 100 / total);
                    if (fwListener != null) {
                        fwListener.onProgress(percent);
                    } else if (mOnFirmwareUploadListener != null) {
                        mOnFirmwareUploadListener.sendProgress((int) total, sent);
                        mOnFirmwareUploadListener.progress(percent);
                    }
                }
            }
            // The response code is read only after the whole body is sent, and only 200 counts as
            // success.
            int code = connection.getResponseCode();
            log("upload " + url + " " + code, code == HttpURLConnection.HTTP_OK ? 0 : 1);
            return code == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            log("upload " + e.getMessage(), 1);
            return false;
        } finally {
            // Disconnects on every path once a connection was opened, including failures and early
            // returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Returns true when a TCP connection to the URL's host and port opens within TIMEOUT;
     * try-with-resources closes the probe socket.
     */
    private boolean checkConnRC(URL target) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(target.getHost(), target.getPort()), TIMEOUT);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
