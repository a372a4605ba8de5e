package com.evralix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evralix.common.ConnStateEnum;
import com.evralix.common.GlobalVariable;
import com.evralix.gdusocket.GduCommunication3;
import com.evralix.gdusocket.GduSocketManager;
import com.evralix.sdk.filetransfer.ErrorStatus;
import com.evralix.sdk.filetransfer.UploadFileTool;
import com.evralix.sdk.filetransfer.UploadListener;
import com.evralix.socketmodel.GduFrame3;
import com.evralix.stub.StandInDrone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DroneLinkTest {

    /**
     * Keeps every callback it gets; the copy-on-write list and volatile fields let the test
     * thread, polling in StandIns.await, see values set from the thread that delivers the
     * callbacks.
     */
    static class Recorder implements UploadListener {
        final List<Float> progress = new CopyOnWriteArrayList<>();
        volatile boolean succeeded;
        volatile ErrorStatus error;

        @Override
        public void uploadProgress(float number) {
            progress.add(number);
        }

        @Override
        public void success() {
            succeeded = true;
        }

        @Override
        public void error(ErrorStatus errorStatus) {
            error = errorStatus;
        }
    }

    @Test
    public void uploadsFilesToTheDrone() throws Exception {
        StandInDrone drone = StandIns.drone();
        Recorder recorder = new Recorder();
        // Two file sizes run in turn through the same recorder and drone.
        for (int size : new int[]{1000, 192}) {
            // a tool whose worker has not yet ended starts nothing, so each file gets its own
            UploadFileTool tool = new UploadFileTool(GduSocketManager.getInstance().getCommunication(), recorder);
            byte[] bytes = new byte[size];
            // Seeding with the size makes each file's content repeatable between runs.
            new Random(size).nextBytes(bytes);
            File file = File.createTempFile("upload", ".bin");
            Files.write(file.toPath(), bytes);
            // The recorder is shared across both sizes, so success and progress are reset;
            // otherwise the second await would pass at once on the first file's success.
            recorder.succeeded = false;
            recorder.progress.clear();
            tool.startUpload(file.getPath(), file.getName(), "/media/" + file.getName(), "Assets");
            StandIns.await(() -> recorder.succeeded || recorder.error != null, 30000);
            assertNull(recorder.error);
            // The last progress report must be exactly 100.
            assertEquals(100f, recorder.progress.get(recorder.progress.size() - 1), 0f);
            assertArrayEquals(bytes, Files.readAllBytes(new File(drone.getStoreDir(), file.getName()).toPath()));
        }
    }

    @Test
    public void stoppedUploadEndsWithAnError() throws Exception {
        StandIns.drone();
        Recorder recorder = new Recorder();
        UploadFileTool tool = new UploadFileTool(GduSocketManager.getInstance().getCommunication(), recorder);
        File file = File.createTempFile("upload", ".bin");
        // 192 * 20 = 3840 bytes of zeros.
        Files.write(file.toPath(), new byte[192 * 20]);
        tool.startUpload(file.getPath(), file.getName(), "/media/" + file.getName(), "Assets");
        // Stopping right after the start must end the upload with UploadFileError.
        tool.stopUpload();
        StandIns.await(() -> recorder.error != null, 5000);
        assertEquals(ErrorStatus.UploadFileError, recorder.error);

        recorder.error = null;
        // The same tool is started again after the stop, and the progress await shows that it runs
        // a second time.
        tool.startUpload(file.getPath(), file.getName(), "/media/" + file.getName(), "Assets");
        StandIns.await(() -> !recorder.progress.isEmpty(), 10000);
        tool.stopUpload();
        StandIns.await(() -> recorder.error != null, 5000);
        // Waiting 1.5 s gives any late success or other error time to arrive before the asserts.
        StandIns.idle(1500);
        // no completion step follows the stop
        assertEquals(ErrorStatus.UploadFileError, recorder.error);
        assertFalse(recorder.succeeded);
    }

    @Test
    public void uploadOfAMissingFileFails() throws Exception {
        StandIns.drone();
        Recorder recorder = new Recorder();
        new UploadFileTool(GduSocketManager.getInstance().getCommunication(), recorder)
                .startUpload("/no/such/file", "file", "/media/file", "Assets");
        StandIns.await(() -> recorder.error != null, 5000);
        // The drone is up, so the failure comes from the missing local path and is reported as
        // FileNotFind.
        assertEquals(ErrorStatus.FileNotFind, recorder.error);
    }

    @Test
    public void uploadWithNoDroneFailsToConnect() throws Exception {
        Recorder recorder = new Recorder();
        File file = File.createTempFile("upload", ".bin");
        // With a link that has no drone behind it, the upload fails at connecting with
        // InitConnError, even though the local file exists.
        new UploadFileTool(StandIns.deadLink(), recorder).startUpload(file.getPath(), "f", "/media/f", "Assets");
        StandIns.await(() -> recorder.error != null, 10000);
        assertEquals(ErrorStatus.InitConnError, recorder.error);
    }

    @Test
    public void telemetryFillsGlobalsAndCycleCallbacks() throws Exception {
        StandIns.drone();
        GduCommunication3 communication = GduSocketManager.getInstance().getCommunication();
        AtomicReference<GduFrame3> gga = new AtomicReference<>();
        // The callback keeps the latest GGA cycle frame.
        communication.addCycleACKCB(GduCommunication3.CMD_GGA, (code, frame) -> gga.set(frame));
        // droneFlyState reaching 1 shows that the telemetry was parsed into the globals.
        StandIns.await(() -> gga.get() != null && GlobalVariable.droneFlyState == 1, 5000);
        assertEquals(ConnStateEnum.Conn_Sucess, GlobalVariable.connStateEnum);
        assertEquals(StandInDrone.LATITUDE, GlobalVariable.GPS_Lat, 1e-6);
        assertEquals(8, GlobalVariable.sFourthGStatus._4g_net_status);
        // The frame's content is text and holds a GGA sentence.
        assertTrue(new String(gga.get().frameContent).contains("$GPGGA"));

        communication.removeCycleACKCB(GduCommunication3.CMD_GGA);
        gga.set(null);
        StandIns.idle(1500);
        // After removal the cleared reference stays null through 1.5 s, so no more GGA callbacks
        // arrive.
        assertNull(gga.get());
    }

    @Test
    public void longRtcmReachesTheDroneWhole() throws Exception {
        StandInDrone drone = StandIns.drone();
        long before = drone.rtcmBytes.get();
        // A 1029-byte block goes out in one call with a null callback.
        GduSocketManager.getInstance().getCommunication().sendRTCM2Drone(new byte[1029], null);
        // The drone's counter must grow by exactly 1029, so no byte is lost or counted twice.
        StandIns.await(() -> drone.rtcmBytes.get() == before + 1029, 5000);
    }

    @Test
    public void unansweredCommandTimesOutWithCodeOne() throws Exception {
        AtomicReference<Byte> code = new AtomicReference<>();
        // Starting with a non-null frame lets assertNull prove that the callback was handed null,
        // not merely that it never ran.
        AtomicReference<GduFrame3> reply = new AtomicReference<>(new GduFrame3());
        StandIns.deadLink().takePhoto((byte) 1, (byte) 0, (c, frame) -> {
            reply.set(frame);
            code.set(c);
        });
        StandIns.await(() -> code.get() != null, 10000);
        // With nobody answering, the callback gets code 1 once the wait runs out.
        assertEquals(1, (byte) code.get());
        assertNull(reply.get());
    }
}
