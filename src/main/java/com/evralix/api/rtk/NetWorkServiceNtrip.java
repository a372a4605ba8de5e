/*
 * An NTRIP client that connects to a caster over a plain socket. It sends an HTTP/1.0 GET for the
 * mount point with Basic credentials and streams the reply body to the listener in chunks. Call
 * initParameter before getDifferentialData, which closes any previous connection and starts a new
 * reader thread. addGGAData writes position sentences on a single writer thread to the current
 * socket. The volatile mSocket marks the current connection, so failures on a socket that close()
 * or a newer connection has replaced are not reported.
 */
package com.evralix.api.rtk;

import android.util.Base64;

import com.evralix.util.logs.RonLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * NTRIP 客户端：连接差分服务器，收到的 RTCM 数据交给监听
 */
public class NetWorkServiceNtrip {
    /** 连接或读取失败 */
    public static final int ERROR_IO = -1;
    /**
     * Connect timeout in milliseconds; no read timeout is set, so the reader blocks until data
     * arrives, the stream ends, or the socket is closed.
     */
    private static final int CONNECT_TIMEOUT = 5000;

    private String mIp;
    private String mPort;
    private String mAccount;
    private String mPassword;
    private String mMountPoint;
    private OnNtripListener mOnNtripListener;
    /**
     * Read without a lock by the reader thread in fail and by addGGAData callers, so it is
     * volatile.
     */
    private volatile Socket mSocket;
    private Thread mThread;
    /**
     * A single thread keeps GGA writes in call order and keeps socket I/O off the caller's thread.
     */
    private final ExecutorService mWriter = Executors.newSingleThreadExecutor();

    public void initParameter(String ip, String port, String id, String pwd, String mount) {
        mIp = ip;
        mPort = port;
        mAccount = id;
        mPassword = pwd;
        mMountPoint = mount;
    }

    public void setOnNtripListener(OnNtripListener listener) {
        mOnNtripListener = listener;
    }

    /**
     * 在新线程中连接并读取差分数据
     */
    public synchronized void getDifferentialData() {
        // Closing first ensures only one reader runs. The new socket is stored before the thread
        // starts so that fail treats it as current.
        close();
        final Socket socket = new Socket();
        mSocket = socket;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                receive(socket);
            }
        });
        mThread.start();
    }

    private void receive(Socket socket) {
        try {
            // A non-numeric port throws NumberFormatException, which the catch below reports as
            // ERROR_IO like any I/O error.
            socket.connect(new InetSocketAddress(mIp, Integer.parseInt(mPort)), CONNECT_TIMEOUT);
            // NO_WRAP keeps the encoded credentials free of line breaks, which would otherwise
            // split the header.
            String auth = Base64.encodeToString((mAccount + ":" + mPassword).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            String request = "GET /" + mMountPoint + " HTTP/1.0\r\n"
                    + "User-Agent: NTRIP EvralixSDK/1.0\r\n"
                    + "Authorization: Basic " + auth + "\r\n\r\n";
            socket.getOutputStream().write(request.getBytes(StandardCharsets.UTF_8));
            InputStream in = socket.getInputStream();
            String status = readLine(in);
            // A line such as "HTTP/1.0 401 Unauthorized" yields parts[1] = "401" and reports 401.
            // A non-numeric second token, or an empty line when the stream ends at once, reports
            // -1.
            if (!status.contains(" 200")) {
                String[] parts = status.split(" ");
                int code = parts.length > 1 && parts[1].matches("\\d+") ? Integer.parseInt(parts[1]) : ERROR_IO;
                fail(socket, code);
                return;
            }
            if (mOnNtripListener != null) {
                mOnNtripListener.onServerConnected();
            }
            // The same 4096-byte array is reused for every read, so a listener that keeps the data
            // must copy the first length bytes before returning.
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                if (mOnNtripListener != null) {
                    mOnNtripListener.onRTCMGot(buffer, length);
                }
            }
            // A normal end of stream is also reported as ERROR_IO, since the caster closing the
            // connection ends the correction data.
            fail(socket, ERROR_IO);
        } catch (IOException | NumberFormatException e) {
            RonLog.LogE("ntrip " + e.getMessage());
            fail(socket, ERROR_IO);
        }
    }

    /**
     * 主动关闭的连接不再回调
     */
    private void fail(Socket socket, int code) {
        // Identity comparison: after close() or a newer getDifferentialData, mSocket no longer
        // points to this socket, so the listener is not called.
        if (socket == mSocket && mOnNtripListener != null) {
            mOnNtripListener.onConnectFailed(code);
        }
        closeQuietly(socket);
    }

    /**
     * Reads one byte at a time without a buffer, so no body bytes after the status line are taken
     * from the stream. Each byte becomes one char, and carriage returns are dropped.
     */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder builder = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                builder.append((char) c);
            }
        }
        return builder.toString();
    }

    /**
     * 连接中时把 GGA 语句发给服务器
     */
    public void addGGAData(final byte[] gga) {
        // Captures the current socket once. With no connection the sentence is dropped; otherwise
        // it goes to the captured socket if that socket is still open when the task runs.
        final Socket socket = mSocket;
        if (socket == null) {
            return;
        }
        mWriter.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (socket.isConnected() && !socket.isClosed()) {
                        OutputStream out = socket.getOutputStream();
                        out.write(gga);
                        out.flush();
                    }
                } catch (IOException e) {
                    RonLog.LogE("gga " + e.getMessage());
                }
            }
        });
    }

    /**
     * mSocket is cleared before the socket is closed so the reader's fail call sees a different
     * socket and stays silent. Closing the socket is what unblocks the reader's read, because
     * interrupt alone does not stop blocking socket I/O.
     */
    public synchronized void close() {
        Socket socket = mSocket;
        mSocket = null;
        if (socket != null) {
            closeQuietly(socket);
        }
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            RonLog.LogE("close " + e.getMessage());
        }
    }

    /**
     * Called on the reader thread; a failure reason of -1 is ERROR_IO.
     */
    public interface OnNtripListener {
        void onRTCMGot(byte[] datas, int length);

        void onServerConnected();

        /**
         * @param reason 401 为账号或密码错误
         */
        void onConnectFailed(int reason);
    }
}
