package com.evralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;

import com.evralix.api.GduPlayView3;
import com.evralix.api.listener.OnGetH264CallBack;
import com.evralix.api.listener.OnPreviewListener;
import com.evralix.api.listener.OnRecordListener;
import com.evralix.api.listener.OnTakePictureListener;
import com.evralix.common.ConnStateEnum;
import com.evralix.common.GlobalVariable;
import com.evralix.math.Rectangle;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class GduPlayView3Test {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Counts H.264 units delivered through onGetH264.
     */
    private final AtomicInteger units = new AtomicInteger();
    private GduPlayView3 view;

    @Before
    public void setUp() throws Exception {
        StandIns.drone();
        // GlobalVariable is static and outlives each test, so the previewing flag is reset before
        // the view is built.
        GlobalVariable.isPreviewing = false;
        // the host's decoder, with input buffers that hold a 720p frame
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16,
                (in, out) -> out.put(in)));
        view = new GduPlayView3(RuntimeEnvironment.getApplication());
        // The surface texture is set and reported available at 1280x720 before init is called.
        view.setSurfaceTexture(new SurfaceTexture(0));
        view.onSurfaceTextureAvailable(view.getSurfaceTexture(), 1280, 720);
        view.init(new OnPreviewListener() {
            @Override
            public void onStartPreviewSucceed() {
                events.add("started");
            }

            @Override
            public void onStartPreviewFailed(int errorCode) {
                events.add("start failed " + errorCode);
            }

            @Override
            public void onStopPreviewSucceed() {
                events.add("stopped");
            }

            @Override
            public void onStopPreviewFailed(int errorCode) {
                events.add("stop failed " + errorCode);
            }
        });
        view.setOnGetH264Cb(new OnGetH264CallBack() {
            @Override
            public void onGetH264(byte[] h264, int size) {
                units.incrementAndGet();
            }

            @Override
            public void onGetSpsPps(byte[] sps, byte[] pps) {
                // Byte 4 follows a four-byte start code, and its low five bits are the NAL unit
                // type: 7 for SPS, 8 for PPS.
                events.add("sps " + (sps[4] & 0x1f) + " pps " + (pps[4] & 0x1f));
            }
        });
        // Pictures and videos land in the temporary folder, which the rule deletes after each
        // test.
        view.setPicPath(folder.getRoot().getPath());
        view.setVideoFolderPath(folder.getRoot().getPath());
    }

    @After
    public void tearDown() {
        view.onDestroy();
        // The 200 ms pause lets the destroyed view wind down before the next test builds a new
        // one.
        StandIns.idle(200);
    }

    private void startPreview() {
        // Preview needs a connected link; previewWhileNotConnectedFails shows that it fails
        // otherwise.
        StandIns.await(() -> GlobalVariable.connStateEnum == ConnStateEnum.Conn_Sucess, 5000);
        view.startPreview();
        // More than 10 units means the stream is flowing, not merely started.
        StandIns.await(() -> events.contains("started") && units.get() > 10, 10000);
    }

    @Test
    public void previewStreamsAndStops() {
        startPreview();
        assertTrue(events.contains("sps 7 pps 8"));
        StandIns.await(() -> GlobalVariable.isPreviewing, 5000);
        view.stopPreview();
        StandIns.await(() -> events.contains("stopped"), 5000);
    }

    @Test
    public void previewWhileNotConnectedFails() {
        // Forcing the global state to not connected makes startPreview fail with code 21 before it
        // returns, so the first event is checked with no wait.
        GlobalVariable.connStateEnum = ConnStateEnum.Conn_None;
        view.startPreview();
        assertEquals("start failed 21", events.get(0));
    }

    @Test
    public void takePictureSavesACopy() {
        startPreview();
        view.setOnTakePictureListener(new OnTakePictureListener() {
            @Override
            public void onTakePictureSucceed(String fileName) {
                events.add("picture " + fileName);
            }

            @Override
            public void onTakePictureFailed(int errorCode) {
                events.add("picture failed " + errorCode);
            }

            @Override
            public String getPictureName() {
                // Returning null leaves the file name to the view; only its .jpg ending is
                // checked.
                return null;
            }
        });
        view.takePicture();
        StandIns.await(() -> events.stream().anyMatch(e -> e.startsWith("picture ")), 5000);
        // substring(8) drops the eight characters of "picture ".
        String name = events.stream().filter(e -> e.startsWith("picture ")).findFirst().get().substring(8);
        assertTrue(name, name.endsWith(".jpg"));
        // The file may be written after the callback, so its size is polled.
        StandIns.await(() -> new File(folder.getRoot(), name).length() > 0, 5000);
    }

    @Test
    public void recordingWritesAnMp4() {
        startPreview();
        view.setOnRecordListener(new OnRecordListener() {
            @Override
            public void onRecordStart(String fileName) {
                events.add("record start " + fileName);
            }

            @Override
            public void onRecording(short time) {
                events.add("recording");
            }

            @Override
            public void onRecordEnd(String fileName) {
                events.add("record end " + fileName);
            }

            @Override
            public void onRecordError(int errorCode) {
                events.add("record error " + errorCode);
            }
        });
        view.takeVideo();
        StandIns.await(() -> events.contains("recording"), 5000);
        view.stopVideo();
        StandIns.await(() -> events.stream().anyMatch(e -> e.startsWith("record end ")), 5000);
        // substring(11) drops the eleven characters of "record end ".
        String name = events.stream().filter(e -> e.startsWith("record end ")).findFirst().get().substring(11);
        assertTrue(name.endsWith(".mp4"));
        // The start event must name the same file as the end event.
        assertTrue(events.contains("record start " + name));
        // The saved MP4 must exceed 1000 bytes.
        assertTrue(new File(folder.getRoot(), name).length() > 1000);

        // a local recording is finished by stopVideo and no longer written
        File local = new File(folder.getRoot(), "local.mp4");
        view.takeLocalVideo(folder.getRoot().getPath(), local.getName());
        StandIns.await(() -> local.length() > 1000, 5000);
        view.stopVideo();
        // The length read just after stopVideo must still hold a second later.
        long length = local.length();
        StandIns.idle(1000);
        assertEquals(length, local.length());
    }

    @Test
    public void localPictureAndFramedPicture() {
        File local = new File(folder.getRoot(), "local/a.jpg");
        File framed = new File(folder.getRoot(), "framed.jpg");
        // The local subfolder does not exist in the fresh temporary folder and no preview is
        // running, yet both pictures must end up non-empty.
        view.takeLocalPicture(local.getPath());
        view.savePic(framed.getPath(), new Rectangle(100, 100, 300, 200));
        StandIns.await(() -> local.length() > 0 && framed.length() > 0, 5000);
    }
}
