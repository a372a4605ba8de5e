/*
 * Stand-in drone for tests, the example and manual runs. It is not a drone: it speaks the SDK's UDP
 * frame protocol on 127.0.0.1, ACKs every command with code 0, answers the file-transfer steps and
 * stores the file, streams stubs/clip.h264 while preview is on, counts the RTCM bytes it gets,
 * keeps the RTK type and caster settings, the camera settings and the last photo command it is
 * sent, sends FC status (fly state 1), RTK info, GGA and 4G frames once a second, reports update
 * progress after the update command, and stores firmware posted to uav.cgi over HTTP. Run on its
 * own: mvn -q test-compile exec:java -Dexec.classpathScope=test
 * -Dexec.mainClass=com.evralix.stub.StandInDrone
 */
package com.evralix.stub;

import com.evralix.gdusocket.GduCommunication3;
import com.evralix.socketmodel.GduFrame3;
import com.evralix.util.ByteUtilsLowBefore;
import com.evralix.util.MD5Util;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

public class StandInDrone {
    public static final double LATITUDE = 22.5431;
    public static final double LONGITUDE = 113.9365;
    /** Reply offset for each camera setting type that Gimbal sends (1 photo, 2 video, 4 EV, 5 ISO, 6 WB) */
    private static final int[] CAMERA_ARG_OFFSETS = {0, 2, 3, 0, 7, 8, 4};

    private final DatagramSocket mSocket;
    private final HttpServer mHttpServer;
    private final File mStoreDir;
    private final byte[] mClip;
    private volatile SocketAddress mApp;
    private volatile boolean isStreaming;
    private byte mSerial;
    /** RTCM bytes received */
    public final AtomicLong rtcmBytes = new AtomicLong();
    /** RTK type and caster settings from the last RTK type command */
    public volatile byte rtkType;
    public volatile int rtkPort;
    public volatile String rtkAddress, rtkMountPoint, rtkAccount;
    /** Mode and value of the last take-photo command */
    public volatile byte[] photoCommand;
    /** Camera settings, at the offsets of the camera-args reply */
    private final byte[] mCameraArgs = new byte[35];
    private File mUploadFile;
    private int mSessionId;

    public StandInDrone(int port, int appPort, int httpPort, File storeDir) throws IOException {
        mStoreDir = storeDir;
        storeDir.mkdirs();
        mClip = Files.readAllBytes(new File(System.getProperty("stubs.dir", "stubs"), "clip.h264").toPath());
        mApp = new InetSocketAddress(InetAddress.getLoopbackAddress(), appPort);
        mSocket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        mHttpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        mHttpServer.createContext("/uav.cgi", exchange -> {
            String name = exchange.getRequestURI().getQuery().replaceFirst("^fileName=", "");
            try (InputStream in = exchange.getRequestBody()) {
                Files.write(new File(mStoreDir, name.isEmpty() ? "upload.bin" : name).toPath(), in.readAllBytes());
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
    }

    public File getStoreDir() {
        return mStoreDir;
    }

    public StandInDrone start() {
        mHttpServer.start();
        thread(this::receive);
        thread(this::telemetry);
        thread(this::stream);
        return this;
    }

    private static void thread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        thread.start();
    }

    private synchronized void send(GduFrame3 frame) {
        byte[] data = frame.toBytes();
        try {
            mSocket.send(new DatagramPacket(data, data.length, mApp));
        } catch (IOException e) {
            System.err.println("stand-in drone: " + e.getMessage());
        }
    }

    private void status(byte comp, int msgID, byte[] content) {
        GduFrame3 frame = new GduFrame3((byte) 2, GduCommunication3.SYS_DRONE, comp, GduCommunication3.SYS_APP,
                GduCommunication3.COMP_APP, msgID, content);
        frame.frameSerial = mSerial++;
        send(frame);
    }

    private void reply(GduFrame3 command, byte[] content) {
        GduFrame3 frame = new GduFrame3((byte) 0, GduCommunication3.SYS_DRONE, command.frameDstComID,
                command.frameSrcSysID, command.frameSrcComID, command.frameMsgID, content);
        frame.frameSerial = command.frameSerial;
        send(frame);
    }

    private void receive() {
        byte[] buffer = new byte[2048];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                mSocket.receive(packet);
                GduFrame3 frame = GduFrame3.parse(buffer, packet.getLength());
                if (frame != null) {
                    mApp = packet.getSocketAddress();
                    handle(frame);
                }
            } catch (Exception e) {
                System.err.println("stand-in drone: " + e);
            }
        }
    }

    private void handle(GduFrame3 frame) throws Exception {
        if (frame.frameDstComID == GduCommunication3.COMP_FC && frame.frameMsgID < 0x10) {
            reply(frame, fileTransfer(frame).toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        switch (frame.frameMsgID) {
            case GduCommunication3.MSG_PREVIEW:
                isStreaming = frame.frameContent[0] == 1;
                break;
            case GduCommunication3.MSG_RTCM:
                rtcmBytes.addAndGet(frame.frameContent.length);
                break;
            case GduCommunication3.MSG_START_UPDATE:
                reply(frame, new byte[]{0});
                for (int percent = 50; percent <= 100; percent += 50) {
                    status(GduCommunication3.COMP_FC, GduCommunication3.CMD_UPDATE_PROGRESS & 0xffff,
                            new byte[]{(byte) percent});
                }
                return;
            case GduCommunication3.MSG_RTK_TYPE:
                byte[] rtk = frame.frameContent;
                String[] settings = new String(rtk, 4, rtk.length - 4, StandardCharsets.UTF_8).split("\n", -1);
                rtkAddress = settings[0];
                rtkMountPoint = settings[1];
                rtkAccount = settings[2];
                rtkPort = ByteUtilsLowBefore.getUshort(ByteUtilsLowBefore.byte2short(rtk, 2));
                rtkType = rtk[1];
                break;
            case GduCommunication3.MSG_TAKE_PHOTO:
                photoCommand = frame.frameContent;
                break;
            case GduCommunication3.MSG_CAMERA_SET:
                int offset = CAMERA_ARG_OFFSETS[frame.frameContent[0]];
                if (offset > 0) {
                    mCameraArgs[offset] = frame.frameContent[1];
                }
                break;
            case GduCommunication3.MSG_CAMERA_ARGS:
                reply(frame, mCameraArgs.clone());
                return;
            default:
                break;
        }
        reply(frame, new byte[]{0});
    }

    /**
     * The steps UploadFileTool sends: connect, upload JSON, packets, completion with MD5, disconnect.
     */
    private JSONObject fileTransfer(GduFrame3 frame) throws Exception {
        byte[] content = frame.frameContent;
        switch (frame.frameMsgID) {
            case GduCommunication3.MSG_FTP_CONNECT:
                return new JSONObject().put("ack", 0).put("id", ++mSessionId);
            case GduCommunication3.MSG_FTP_UPLOAD_JSON:
                JSONObject request = new JSONObject(new String(content, StandardCharsets.UTF_8));
                mUploadFile = new File(mStoreDir, new File(request.getString("path")).getName());
                mUploadFile.delete();
                return new JSONObject().put("ack", 0).put("fid", request.getInt("fid"));
            case GduCommunication3.MSG_FTP_UPLOAD_FILE:
                int length = ByteUtilsLowBefore.getUshort(ByteUtilsLowBefore.byte2short(content, 2));
                int index = ByteUtilsLowBefore.byte2Int(content, 4);
                try (RandomAccessFile file = new RandomAccessFile(mUploadFile, "rw")) {
                    file.seek((long) index * 192);
                    file.write(content, 8, length);
                }
                return new JSONObject().put("num", index + 1);
            case GduCommunication3.MSG_FTP_COMPLETE:
                String md5 = new JSONObject(new String(content, StandardCharsets.UTF_8)).getString("res");
                return new JSONObject().put("ack", md5.equals(MD5Util.getFileMD5(mUploadFile)) ? 0 : 1);
            default:
                return new JSONObject().put("ack", 0);
        }
    }

    private void telemetry() {
        while (true) {
            byte[] fc = new byte[97];
            fc[0] = 1; // flying
            System.arraycopy(ByteUtilsLowBefore.int2byte((int) (LONGITUDE * 1e7)), 0, fc, 59, 4);
            System.arraycopy(ByteUtilsLowBefore.int2byte((int) (LATITUDE * 1e7)), 0, fc, 63, 4);
            status(GduCommunication3.COMP_FC, GduCommunication3.CMD_FC_INFO1 & 0xffff, fc);
            byte[] rtkInfo = new byte[20]; // type, status, station longitude, latitude, altitude, satellites
            rtkInfo[0] = rtkType;
            System.arraycopy(fc, 59, rtkInfo, 2, 8);
            status(GduCommunication3.COMP_FC, GduCommunication3.CMD_RTK_INFO & 0xffff, rtkInfo);
            String gga = "$GPGGA,101010.00,2232.58600,N,11356.19000,E,4,20,0.8,30.00,M,0.0,M,1.0,0000*7C\r\n";
            byte[] ggaText = gga.getBytes(StandardCharsets.US_ASCII);
            byte[] ggaContent = new byte[ggaText.length + 2];
            System.arraycopy(ggaText, 0, ggaContent, 2, ggaText.length);
            status(GduCommunication3.COMP_RTK, GduCommunication3.CMD_GGA & 0xffff, ggaContent);
            status(GduCommunication3.COMP_AIRLINK, GduCommunication3.CMD_4G & 0xffff, new byte[]{8, 80, 1, 1, 1, 0});
            pause(1000);
        }
    }

    private void stream() {
        while (true) {
            if (!isStreaming) {
                pause(50);
                continue;
            }
            for (int i = 0; i < mClip.length && isStreaming; i += GduFrame3.MAX_CONTENT) {
                status(GduCommunication3.COMP_POD, GduCommunication3.MSG_VIDEO,
                        Arrays.copyOfRange(mClip, i, Math.min(mClip.length, i + GduFrame3.MAX_CONTENT)));
                pause(1);
            }
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) throws Exception {
        new StandInDrone(7088, 7089, 7068, new File("target/standin-drone")).start();
        System.out.println("stand-in drone on udp 127.0.0.1:7088, http 127.0.0.1:7068");
        Thread.currentThread().join();
    }
}
