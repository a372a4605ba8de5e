/*
 * Runs the UDP exchange with the drone. sendMsg stamps each outgoing GduFrame3 with a one-byte
 * serial and, when a callback is given, parks it in CacheCommUtils3 under that serial for reply
 * matching and resends. start must run before any send, because it resolves the address, binds the
 * local port and starts both the cache worker and the receive thread. The receive thread parses
 * each datagram and routes it: status frames (flag 2) to FrameParseUtil3's periodic callbacks and
 * then the listener, frames with a pending serial to reply handling, and the rest to the listener.
 */
package com.evralix.gdusocket.ce;

import com.evralix.common.ConnStateEnum;
import com.evralix.common.GlobalVariable;
import com.evralix.gdusocket.SocketCallBack3;
import com.evralix.gdusocket.util.CacheCommUtils3;
import com.evralix.gdusocket.util.FrameParseUtil3;
import com.evralix.gdusocket.util.GduBaseUdp3;
import com.evralix.socketmodel.GduFrame3;
import com.evralix.util.logs.RonLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * 与飞机的 UDP 连接：带回调的命令按序号缓存等应答，状态帧交给周期回调
 */
public class GduCESocket3 extends GduBaseUdp3 {
    private final String mIp;
    private final int mPort;
    private final int mLocalPort;
    private DatagramSocket mSocket;
    private InetAddress mAddress;
    private final CacheCommUtils3 mCache = new CacheCommUtils3(this);
    private final FrameParseUtil3 mFrameParseUtil = new FrameParseUtil3();
    /**
     * Incremented on each send under the sendMsg lock; it wraps from 127 to -128, so only 256
     * serials can be told apart.
     */
    private byte mSerial;
    private Thread mReceiveThread;
    private OnFrameListener mOnFrameListener;

    public GduCESocket3(String ip, int port, int localPort) {
        mIp = ip;
        mPort = port;
        mLocalPort = localPort;
    }

    public void setOnFrameListener(OnFrameListener listener) {
        mOnFrameListener = listener;
    }

    public void start() throws IOException {
        mAddress = InetAddress.getByName(mIp);
        mSocket = new DatagramSocket(new InetSocketAddress(mLocalPort));
        mCache.startWork();
        mReceiveThread = new Thread(mReceiveRunnable);
        mReceiveThread.start();
    }

    /**
     * cb 为 null 时不缓存，也不重发
     */
    public synchronized void sendMsg(GduFrame3 frame, SocketCallBack3 cb) {
        frame.frameSerial = mSerial++;
        if (cb != null) {
            frame.isNeedTimeoutRetry = true;
            mCache.putCache(frame.frameSerial, frame.frameCMD, (byte) 0, cb, frame);
        }
        send(frame);
    }

    /**
     * Invoked for resends; writes the frame as already built, with its original serial, and does
     * not cache it again.
     */
    @Override
    public void addRetryMsg(GduFrame3 frame) {
        send(frame);
    }

    public void addCycleACKCB(int key, SocketCallBack3 cb) {
        mFrameParseUtil.addCycleACK(key, cb);
    }

    public void removeCycleACKCB(int key) {
        mFrameParseUtil.removeCycleACK3(key);
    }

    /**
     * I/O and runtime errors are logged and swallowed, so callers get no failure signal from here.
     */
    private void send(GduFrame3 frame) {
        byte[] data = frame.toBytes();
        try {
            mSocket.send(new DatagramPacket(data, data.length, mAddress, mPort));
        } catch (IOException | RuntimeException e) {
            RonLog.LogE("send " + e.getMessage());
        }
    }

    private final Runnable mReceiveRunnable = new Runnable() {
        @Override
        public void run() {
            // One buffer is reused for every datagram; parse copies the content out. Anything
            // longer than 2048 bytes arrives truncated and fails the length check.
            byte[] buffer = new byte[2048];
            while (!mSocket.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    mSocket.receive(packet);
                } catch (IOException e) {
                    // A receive error ends this thread; nothing here restarts it.
                    break;
                }
                GduFrame3 frame = GduFrame3.parse(buffer, packet.getLength());
                if (frame == null) {
                    continue;
                }
                // Any frame that passes the sync, length and CRC checks marks the link connected.
                GlobalVariable.connStateEnum = ConnStateEnum.Conn_Sucess;
                // Status frames are routed before the cache lookup, even if their serial matches a
                // pending command.
                if (frame.frameFlag == 2) {
                    mFrameParseUtil.parse3(frame, mCache);
                    if (mOnFrameListener != null) {
                        mOnFrameListener.onFrame(frame);
                    }
                } else if (mCache.cacheIsExit(frame.frameSerial)) {
                    // Reached only for serials still pending; unmatched replies fall through to
                    // the listener.
                    mFrameParseUtil.dealACKFrame(frame, mCache);
                } else if (mOnFrameListener != null) {
                    mOnFrameListener.onFrame(frame);
                }
            }
        }
    };

    /**
     * 状态帧和未缓存的应答
     */
    public interface OnFrameListener {
        void onFrame(GduFrame3 frame);
    }
}
