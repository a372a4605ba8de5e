/*
 * Robolectric tests that send camera and gimbal commands through Gimbal subclasses on the drone
 * link. One Results object serves as both setting and control listener, so successes and failures
 * from every call add up in two shared counters, and the tests await the expected totals. Camera
 * arguments read back are kept for comparison with the values set.
 */
package com.evralix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.evralix.api.GduControlManager;
import com.evralix.api.GduSettingManager;
import com.evralix.api._enum.EvValue;
import com.evralix.api._enum.ISO_Value;
import com.evralix.api._enum.PhotoDpi;
import com.evralix.api._enum.VideoDpi;
import com.evralix.api._enum.WB_Value;
import com.evralix.api.gimbal.Gimbal;
import com.evralix.api.gimbal.GimbalHP;
import com.evralix.api.gimbal.Loudspeaker;
import com.evralix.api.gimbal.Searchlight;
import com.evralix.camera.VLSettingParam;
import com.evralix.gdusocket.GduCommunication3;
import com.evralix.gdusocket.GduSocketManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GimbalTest {

    /**
     * Counts successes and failures across both listener kinds and keeps the last camera arguments
     * reported.
     */
    static class Results implements GduSettingManager.OnSettingListener, GduControlManager.OnControlListener {
        final AtomicInteger succeeded = new AtomicInteger();
        final AtomicInteger failed = new AtomicInteger();
        final AtomicReference<VLSettingParam> args = new AtomicReference<>();

        @Override
        public void onSetSucceed(int value) {
            succeeded.incrementAndGet();
        }

        @Override
        public void onSetFailed() {
            failed.incrementAndGet();
        }

        @Override
        public void onGetCameraArgs(VLSettingParam param) {
            args.set(param);
        }

        @Override
        public void onControlSucceed() {
            succeeded.incrementAndGet();
        }

        @Override
        public void onControlFailed() {
            failed.incrementAndGet();
        }
    }

    private static GduCommunication3 link() throws Exception {
        StandIns.drone();
        return GduSocketManager.getInstance().getCommunication();
    }

    @Test
    public void baseCommandsReachTheCamera() throws Exception {
        Results results = new Results();
        // Each of the two gimbals answers the three calls that take a listener; adjustGimal and
        // stopGimal take none.
        for (Gimbal gimbal : new Gimbal[]{new Loudspeaker(link()), new Searchlight(link())}) {
            gimbal.setEV(EvValue.EV_1, results);
            gimbal.setISO(ISO_Value.ISO_400, results);
            gimbal.setGimbalPitchAngle((byte) -30, results);
            gimbal.adjustGimal((short) 10, (short) 0);
            gimbal.stopGimal();
        }
        Gimbal camera = new Loudspeaker(link());
        camera.setEV(EvValue.EV_N1, results);
        camera.setISO(ISO_Value.ISO_1600, results);
        camera.setPhotoDpi(PhotoDpi.DPI_1920x1080, results);
        camera.setVideoDpi(VideoDpi.DPI_2560x1440, results);
        camera.setWB(WB_Value.WB_FLUORESCENT, results);
        // 2 gimbals × 3 calls + 5 camera settings = 11 successes.
        StandIns.await(() -> results.succeeded.get() == 11, 5000);
        // The arguments are read only after all settings have succeeded, so they reflect those
        // settings.
        camera.getCameraArgs(results);
        StandIns.await(() -> results.args.get() != null, 5000);
        assertEquals(0, results.failed.get());
        VLSettingParam args = results.args.get();
        assertEquals(PhotoDpi.DPI_1920x1080.getValue(), args.vlPhotoResolution);
        assertEquals(VideoDpi.DPI_2560x1440.getValue(), args.vlVideoResolution);
        assertEquals(WB_Value.WB_FLUORESCENT.getValue(), args.vlWB);
        // The later EV_N1 and ISO_1600 replace the earlier EV_1 and ISO_400.
        assertEquals(EvValue.EV_N1.getValue(), args.vlEV);
        assertEquals(ISO_Value.ISO_1600.getValue(), args.vlISO);
    }

    @Test
    public void gimbalHPPhotoCommands() throws Exception {
        Results results = new Results();
        GimbalHP gimbal = new GimbalHP(link());
        gimbal.setTakePicturePeriodTime(2.5f, results);
        StandIns.await(() -> results.succeeded.get() == 1, 5000);
        // The 2.5 s period reaches the drone as 25, the period times ten.
        assertArrayEquals(new byte[]{4, 25}, StandIns.drone().photoCommand);
        gimbal.takePicture((byte) 1, (byte) 1, (byte) 1, results);
        gimbal.stopPicture(results);
        gimbal.setEV(EvValue.EV_1, results);
        // Together, the three calls after the period add two more successes, reaching 3; the 300
        // ms idle then shows that no late callback raises the count.
        StandIns.await(() -> results.succeeded.get() == 3, 5000);
        StandIns.idle(300);
        assertEquals(3, results.succeeded.get());
    }

    @Test
    public void commandsWithNoDroneFail() throws Exception {
        Results results = new Results();
        Gimbal gimbal = new Searchlight(StandIns.deadLink());
        gimbal.setEV(EvValue.EV_1, results);
        gimbal.getCameraArgs(results);
        gimbal.setGimbalYawAngle((short) 90, results);
        // With no drone, each of the three calls ends in a failure and none succeeds.
        StandIns.await(() -> results.failed.get() == 3, 10000);
        assertEquals(0, results.succeeded.get());
    }
}
