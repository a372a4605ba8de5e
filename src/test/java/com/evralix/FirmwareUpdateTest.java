package com.evralix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.evralix.api.upgrade.FlyVersionUpdatePresenter;
import com.evralix.api.upgrade.OnFirmwareUploadListener;
import com.evralix.api.upgrade.UpgradeUtils;
import com.evralix.drone.FirmwareType;
import com.evralix.gdusocket.GduSocketManager;
import com.evralix.remotecontrol.usb.manager.FwUpgradeProgressListener;
import com.sun.net.httpserver.HttpServer;
import com.yolanda.nohttp.download.DownloadListener;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
    /**
     * Key of the fly firmware, narrowed to the byte that the presenter methods take.
     */
    private static final byte FLY = (byte) FirmwareType.FLY_FIRMWARE.getKey();
    /**
     * 100000 bytes, filled with seeded random data once in startServer so every test sees the same
     * content.
     */
    private static final byte[] FIRMWARE = new byte[100000];
    private static HttpServer sServer;
    private static String sBase;

    /**
     * Copy-on-write so callbacks on other threads can add entries while the test thread polls and
     * reads.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private FlyVersionUpdatePresenter presenter;

    /** A local download source: /fw serves the firmware, /slow sends it one chunk every 100 ms. */
    @BeforeClass
    public static void startServer() throws Exception {
        new Random(7).nextBytes(FIRMWARE);
        // Port 0 lets the system pick a free port; the chosen port is read back into sBase below.
        sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        sServer.createContext("/fw", exchange -> {
            // The declared length is the full firmware size, which the download listener reports
            // as allCount in its start event.
            exchange.sendResponseHeaders(200, FIRMWARE.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(FIRMWARE);
            }
        });
        sServer.createContext("/slow", exchange -> {
            exchange.sendResponseHeaders(200, FIRMWARE.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // 100 writes of 1000 bytes with 100 ms between them, so the whole body takes about
                // 10 s, long enough to pause mid-transfer.
                for (int i = 0; i < FIRMWARE.length; i += 1000) {
                    out.write(FIRMWARE, i, 1000);
                    out.flush();
                    Thread.sleep(100);
                }
            } catch (Exception e) {
                // the client went away
            }
        });
        sServer.start();
        sBase = "http://127.0.0.1:" + sServer.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        // Stops at once, with no grace period for open exchanges.
        sServer.stop(0);
    }

    @Before
    public void setUp() throws Exception {
        // The drone must be running before the presenter is built on the shared communication.
        StandIns.drone();
        presenter = new FlyVersionUpdatePresenter(RuntimeEnvironment.getApplication(),
                GduSocketManager.getInstance().getCommunication());
        presenter.setOnUploadListener(new OnFirmwareUploadListener() {
            @Override
            public void uploadFaile() {
                events.add("upload failed");
            }

            @Override
            public void uploadSuccess() {
                events.add("uploaded");
            }

            @Override
            public void sendCommondFaile() {
                events.add("command failed");
            }

            @Override
            public void sendCommonfSuccess() {
                events.add("command sent");
            }

            @Override
            public void sendProgress(int totalNum, long progress) {
            }

            @Override
            public void progress(float progress) {
                events.add("progress " + progress);
            }
        });
    }

    /**
     * Records start with the total size, finish with the saved path, and errors and cancels;
     * per-chunk progress is ignored.
     */
    private final DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onStart(int what, boolean isResume, long rangeSize, long allCount) {
            events.add("start " + allCount);
        }

        @Override
        public void onProgress(int what, int progress, long fileCount) {
        }

        @Override
        public void onFinish(int what, String filePath) {
            events.add("finish " + filePath);
        }

        @Override
        public void onDownloadError(int what, Exception exception) {
            events.add("error");
        }

        @Override
        public void onCancel(int what) {
            events.add("cancel");
        }
    };

    @Test
    public void downloadsFirmwareIntoThePlanDirectory() throws Exception {
        presenter.startDownload(FLY, "1.2.3", sBase + "/fw", downloadListener);
        StandIns.await(() -> events.stream().anyMatch(e -> e.startsWith("finish")), 10000);
        // The saved name is built from the version, here GDUUpdate_1.2.3.tar.gz, inside the
        // directory that UpgradeUtils.setPlayTypeFilePath returns.
        File file = new File(UpgradeUtils.setPlayTypeFilePath(), "GDUUpdate_1.2.3.tar.gz");
        assertTrue(events.contains("finish " + file.getPath()));
        assertArrayEquals(FIRMWARE, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void downloadErrorsAndPause() {
        // /missing has no context on the server, which answers 404, so the download must report an
        // error.
        presenter.startDownload(FLY, "0.0.1", sBase + "/missing", downloadListener);
        StandIns.await(() -> events.contains("error"), 10000);
        presenter.startDownload(FLY, "0.0.2", sBase + "/slow", downloadListener);
        // Waiting for a start event with the full length means the slow transfer is under way
        // before pauseDownlaod is called, and the pause must end it with a cancel.
        StandIns.await(() -> events.contains("start " + FIRMWARE.length), 10000);
        presenter.pauseDownlaod();
        StandIns.await(() -> events.contains("cancel"), 10000);
    }

    @Test
    public void uploadsThroughThePresenter() throws Exception {
        File firmware = File.createTempFile("firmware", ".bin");
        Files.write(firmware.toPath(), FIRMWARE);
        // Fly firmware version 2.0.0 is expected on the drone as GDUUpdate_2.0.0.tar.gz.
        File stored = new File(StandIns.drone().getStoreDir(), "GDUUpdate_2.0.0.tar.gz");
        presenter.uploadVersion(firmware.getPath(), "2.0.0", FLY);
        StandIns.await(() -> events.contains("uploaded"), 10000);
        assertArrayEquals(FIRMWARE, Files.readAllBytes(stored.toPath()));

        // The same file sent as 4K gimbal firmware must be stored as GDUSMB.bin and followed by a
        // sent command.
        presenter.uploadVersion(firmware.getPath(), "2.0.0", (byte) FirmwareType.GIMBAL_4K_FIRMWARE.getKey());
        StandIns.await(() -> events.contains("command sent"), 10000);
        assertTrue(new File(StandIns.drone().getStoreDir(), "GDUSMB.bin").isFile());

        // Clearing keeps the first upload's "uploaded" event from satisfying the next await.
        events.clear();
        // Compute stick firmware version 1.0 is stored as RK1808_1.0.tar.gz; deleting any earlier
        // copy first means isFile proves that this upload wrote it.
        File stick = new File(StandIns.drone().getStoreDir(), "RK1808_1.0.tar.gz");
        stick.delete();
        presenter.uploadVersion(firmware.getPath(), "1.0", (byte) FirmwareType.COMPUTE_STICK_FIRMWARE.getKey());
        StandIns.await(() -> events.contains("uploaded"), 10000);
        assertTrue(stick.isFile());

        events.clear();
        // After notifyConn, startUpdate must report the command as sent and progress up to 100.0,
        // the float's string form.
        presenter.notifyConn();
        presenter.startUpdate(FLY);
        StandIns.await(() -> events.contains("command sent") && events.contains("progress 100.0"), 10000);

        List<String> usb = new CopyOnWriteArrayList<>();
        // The USB upgrade path reports through its own listener, so its events go to a separate
        // list.
        presenter.startFwUpgrade(firmware.getPath(), new FwUpgradeProgressListener() {
            @Override
            public void onProgress(int progress) {
                usb.add("progress " + progress);
            }

            @Override
            public void onSuccess() {
                usb.add("success");
            }

            @Override
            public void onFailed(String reason) {
                usb.add("failed");
            }
        });
        StandIns.await(() -> usb.contains("success"), 10000);
        // Integer progress reads "progress 100", and the file lands on the drone under its own
        // temporary name.
        assertTrue(usb.contains("progress 100"));
        assertTrue(new File(StandIns.drone().getStoreDir(), firmware.getName()).isFile());
    }

    @Test
    public void uploadOfAMissingFileFails() {
        // A path with no file behind it must end in the upload failed callback.
        presenter.uploadVersion("/no/such/firmware", "2.0.0", FLY);
        StandIns.await(() -> events.contains("upload failed"), 10000);
    }
}
