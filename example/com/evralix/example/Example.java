/*
 * Drives the SDK from start to finish under Robolectric. It waits for the drone link, starts a
 * video preview on a GduPlayView3 and takes one picture, uploads a small JSON file through
 * UploadFileTool, then sets RTK type 1 and connects network RTK to a local caster process. Each
 * asynchronous step reports by writing a line into the shared result field from its listener.
 * After starting each action, the test calls waitForResult, which clears that field, polls until a
 * listener fills it, and prints it. The steps run strictly one after another.
 */
package com.evralix.example;

import android.graphics.SurfaceTexture;

import com.evralix.StandIns;
import com.evralix.api.GduPlayView3;
import com.evralix.api.GduRtkManager;
import com.evralix.api.listener.OnPreviewListener;
import com.evralix.api.listener.OnTakePictureListener;
import com.evralix.common.ConnStateEnum;
import com.evralix.common.GlobalVariable;
import com.evralix.drone.RTKNetConnectStatus;
import com.evralix.gdusocket.GduSocketManager;
import com.evralix.sdk.filetransfer.ErrorStatus;
import com.evralix.sdk.filetransfer.UploadFileTool;
import com.evralix.sdk.filetransfer.UploadListener;
import com.evralix.stub.StandInDrone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.nio.file.Files;

/**
 * The host app's part, under Robolectric: connect to the stand-in drone, preview and take a
 * picture, upload a file, set the RTK type and connect network RTK to the caster stand-in. Each line
 * printed is what the SDK reported.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Written by listener callbacks on SDK threads and polled by waitForResult on the test thread;
     * volatile so the polling thread sees each write.
     */
    private volatile String result;

    @Test
    public void run() throws Exception {
        StandIns.drone();
        // Nothing below works until the socket layer reports Conn_Sucess, so the test polls that
        // global for up to 5000 ms.
        StandIns.await(() -> GlobalVariable.connStateEnum == ConnStateEnum.Conn_Sucess, 5000);
        print("drone link: " + GlobalVariable.connStateEnum + ", fly state " + GlobalVariable.droneFlyState);

        // Registers an H.264 decoder with Robolectric's ShadowMediaCodec whose codec function
        // copies each input buffer straight to output, so the preview path can decode without a
        // real codec; 1 << 16 gives 65536-byte input and output buffers.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16,
                (in, out) -> out.put(in)));
        GduPlayView3 view = new GduPlayView3(RuntimeEnvironment.getApplication());
        // The view needs a surface before init, so one is attached and the availability callback
        // is invoked by hand at 1280x720.
        view.setSurfaceTexture(new SurfaceTexture(0));
        view.onSurfaceTextureAvailable(view.getSurfaceTexture(), 1280, 720);
        // Only the start callbacks set result, because the test never waits on a stop; stopping
        // happens through onDestroy later.
        view.init(new OnPreviewListener() {
            @Override
            public void onStartPreviewSucceed() {
                result = "preview: started";
            }

            @Override
            public void onStartPreviewFailed(int errorCode) {
                result = "preview: failed " + errorCode;
            }

            @Override
            public void onStopPreviewSucceed() {
            }

            @Override
            public void onStopPreviewFailed(int errorCode) {
            }
        });
        view.startPreview();
        waitForResult();

        view.setPicPath(new File("target/example/pictures").getAbsolutePath());
        view.setOnTakePictureListener(new OnTakePictureListener() {
            @Override
            public void onTakePictureSucceed(String fileName) {
                result = "picture: " + fileName;
            }

            @Override
            public void onTakePictureFailed(int errorCode) {
                result = "picture: failed " + errorCode;
            }

            @Override
            public String getPictureName() {
                // Per the OnTakePictureListener contract, null asks for the name the camera
                // returns.
                return null;
            }
        });
        view.takePicture();
        waitForResult();
        // The view is released once the picture result is in; the rest of the flow does not use
        // it.
        view.onDestroy();

        File file = new File("target/example/route.json");
        // The target/example directory may not exist yet, so it is created before the file is
        // written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "{\"route\":[[22.54,113.93],[22.55,113.94]]}".getBytes());
        // Uploads over the same communication channel the drone link uses; the arguments are the
        // local path, the file name, the remote path /media/route.json and the literal "Assets".
        new UploadFileTool(GduSocketManager.getInstance().getCommunication(), new UploadListener() {
            @Override
            public void uploadProgress(float number) {
            }

            @Override
            public void success() {
                result = "upload: " + file.getName() + " succeeded";
            }

            @Override
            public void error(ErrorStatus errorStatus) {
                result = "upload: " + errorStatus;
            }
        }).startUpload(file.getPath(), file.getName(), "/media/" + file.getName(), "Assets");
        waitForResult();

        int port = StandIns.freePort();
        // The caster process is started on a free port with the account and password that initRTK
        // passes below, and it is given a log file for the GGA sentences it receives.
        Process caster = StandIns.caster(port, "rover", "secret", new File("target/example/gga.log"));
        // Called again to get the drone object whose rtcmBytes counter is read after the RTK
        // connection.
        StandInDrone drone = StandIns.drone();
        // The finally block destroys the caster process even when a step throws.
        try {
            GduRtkManager rtk = GduRtkManager.getInstance();
            // Only onCommunicate and onConnectFailed set result, so the wait after connectRTK ends
            // on the first RTCM traffic or on a failure, whichever comes first.
            rtk.setOnRtkListener(new GduRtkManager.OnRtkListener() {
                @Override
                public void onServerConnected() {
                }

                @Override
                public void onReconnect() {
                }

                @Override
                public void onCommunicate() {
                    result = "network RTK: RTCM from the caster";
                }

                @Override
                public void onDisConnect() {
                }

                @Override
                public void onConnectFailed(RTKNetConnectStatus status) {
                    result = "network RTK: " + status;
                }
            });
            rtk.setRTKType((byte) 1, isSuccess -> result = "RTK type 1 set: " + isSuccess);
            waitForResult();
            // A successful setRTKType callback alone does not show the global state; the test also
            // waits up to 5000 ms for GlobalVariable.sRTKType to read 1.
            StandIns.await(() -> GlobalVariable.sRTKType == 1, 5000);
            print("the drone reports RTK type " + GlobalVariable.sRTKType);
            // Host, port as a string, account, password and mount point, in that order.
            rtk.initRTK("127.0.0.1", String.valueOf(port), "rover", "secret", "RTCM32_GGB");
            rtk.connectRTK();
            waitForResult();
            // Gives the connection 1500 ms to forward more RTCM to the drone before the byte
            // counter is read.
            StandIns.idle(1500);
            print("network RTK: " + rtk.getConnectStatus() + ", the drone got " + drone.rtcmBytes.get() + " RTCM bytes");
            rtk.closeRTK();
        } finally {
            caster.destroy();
        }
    }

    /**
     * Clears result, polls for up to 30000 ms until a listener sets it, then prints whatever
     * arrived.
     */
    private void waitForResult() {
        result = null;
        StandIns.await(() -> result != null, 30000);
        print(result);
    }

    private static void print(String line) {
        // The ">> " prefix marks the lines reported by the SDK in the test output.
        System.out.println(">> " + line);
    }
}
