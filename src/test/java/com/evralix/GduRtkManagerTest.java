package com.evralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evralix.api.GduRtkManager;
import com.evralix.api.rtk.RTCMPackager;
import com.evralix.api.rtk.UtilNtrip;
import com.evralix.common.GlobalVariable;
import com.evralix.drone.RTKNetConnectStatus;
import com.evralix.stub.StandInDrone;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class GduRtkManagerTest {
    /**
     * The account the caster is started with; tests pass a different password to get a refusal.
     */
    private static final String USER = "rover";
    private static final String PASSWORD = "secret";
    private static int sPort;
    /**
     * Where the caster writes what it receives; the GGA check reads it back.
     */
    private static File sGgaLog;
    private static Process sCaster;

    private final List<String> events = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startCaster() throws Exception {
        sPort = StandIns.freePort();
        sGgaLog = File.createTempFile("gga", ".log");
        sCaster = StandIns.caster(sPort, USER, PASSWORD, sGgaLog);
    }

    @AfterClass
    public static void stopCaster() {
        sCaster.destroy();
    }

    @After
    public void close() {
        GduRtkManager.getInstance().closeRTK();
    }

    private GduRtkManager manager(String password, String mount) throws Exception {
        // Defaults the RTK type to 1.
        return manager(password, mount, (byte) 1);
    }

    /** Sets the RTK type on the drone and waits until the drone reports it. */
    private GduRtkManager manager(String password, String mount, byte rtkType) throws Exception {
        StandIns.drone();
        // droneFlyState reaching 1 shows that telemetry from the drone is arriving.
        StandIns.await(() -> GlobalVariable.droneFlyState == 1, 5000);
        GduRtkManager manager = GduRtkManager.getInstance();
        manager.setOnRtkListener(new GduRtkManager.OnRtkListener() {
            @Override
            public void onServerConnected() {
                events.add("server connected");
            }

            @Override
            public void onReconnect() {
                events.add("reconnect");
            }

            @Override
            public void onCommunicate() {
                events.add("communicate");
            }

            @Override
            public void onDisConnect() {
                events.add("disconnect");
            }

            @Override
            public void onConnectFailed(RTKNetConnectStatus status) {
                events.add("failed " + status);
            }
        });
        List<Boolean> results = new CopyOnWriteArrayList<>();
        manager.setRTKType(rtkType, results::add);
        // Both the callback result and the global type must arrive before the type is relied on,
        // and the first result has to be true.
        StandIns.await(() -> !results.isEmpty() && GlobalVariable.sRTKType == rtkType, 2000);
        assertTrue(results.get(0));
        // Clearing here leaves events holding only what initRTK and connectRTK cause, so
        // events.get(0) is the first connection event.
        events.clear();
        manager.initRTK("127.0.0.1", String.valueOf(sPort), USER, password, mount);
        return manager;
    }

    @Test
    public void rtcmFromTheCasterReachesTheDroneAndGgaGoesBack() throws Exception {
        GduRtkManager manager = manager(PASSWORD, "RTCM32_GGB");
        StandInDrone drone = StandIns.drone();
        long before = drone.rtcmBytes.get();
        manager.connectRTK();
        // Waits for both the communicate event and RTCM bytes counted at the drone.
        StandIns.await(() -> events.contains("communicate") && drone.rtcmBytes.get() > before, 10000);
        assertEquals("server connected", events.get(0));
        assertEquals(RTKNetConnectStatus.SERVER_COMMUNICATE, manager.getConnectStatus());
        // The caster's log must come to hold a GGA sentence sent back over the connection.
        StandIns.await(() -> new String(read(sGgaLog)).contains("$GPGGA"), 10000);

        manager.closeRTK();
        // closeRTK reports the disconnect before it returns, since both are checked with no wait.
        assertTrue(events.contains("disconnect"));
        assertEquals(RTKNetConnectStatus.DISCONNECT, manager.getConnectStatus());
    }

    @Test
    public void wrongPasswordIsUnauthorized() throws Exception {
        // from type 0, connectRTK sets type 1 and takes the phone path
        manager("wrong", "RTCM32_GGB", (byte) 0).connectRTK();
        // The first event must be the unauthorized failure, not a connection.
        StandIns.await(() -> !events.isEmpty(), 10000);
        assertEquals("failed " + RTKNetConnectStatus.SERVER_UNAUTHORIZED, events.get(0));
    }

    @Test
    public void emptyMountPointFails() throws Exception {
        manager(PASSWORD, "").connectRTK();
        // An empty mount point fails inside connectRTK itself, so the event is checked with no
        // wait.
        assertEquals("failed " + RTKNetConnectStatus.CONNECT_FAILED, events.get(0));
    }

    @Test
    public void droneRtkGetsTheCasterSettings() throws Exception {
        GduRtkManager manager = manager(PASSWORD, "RTCM32_GGB", (byte) 3);
        StandInDrone drone = StandIns.drone();
        manager.connectRTK();
        // With type 3 the caster settings are sent to the drone, which records each one.
        StandIns.await(() -> "RTCM32_GGB".equals(drone.rtkMountPoint) && events.contains("communicate"), 5000);
        assertEquals("127.0.0.1", drone.rtkAddress);
        assertEquals(sPort, drone.rtkPort);
        assertEquals(USER, drone.rtkAccount);
        assertEquals(3, drone.rtkType);
    }

    @Test
    public void packagerSplitsWholeMessagesAndDropsBadOnes() {
        // Frames of 25, 46 and 16 bytes (payload plus 6); flipping a bit at index 5 breaks the bad
        // frame's CRC.
        byte[] first = message(1005, 19);
        byte[] second = message(1033, 40);
        byte[] bad = message(1077, 10);
        bad[5] ^= 1;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // A leading 0x55 byte is not a frame start and must be skipped.
        stream.write(0x55);
        stream.writeBytes(first);
        stream.writeBytes(bad);
        stream.writeBytes(second);
        byte[] all = stream.toByteArray();

        List<byte[]> packed = new CopyOnWriteArrayList<>();
        RTCMPackager packager = new RTCMPackager();
        packager.setOnRTCMPackListener(packed::add);
        packager.isPack(true);
        // all is 1 + 25 + 16 + 46 = 88 bytes, and the cuts split it mid-frame: the chunk 23..29
        // ends the first frame (bytes 1 to 25) and begins the bad one, and the bad frame's last
        // byte, at 41, arrives with the second frame.
        int[] cuts = {0, 2, 7, 23, 30, 41, all.length};
        for (int i = 1; i < cuts.length; i++) {
            packager.addRawDatas(Arrays.copyOfRange(all, cuts[i - 1], cuts[i]));
        }
        // Only the two good frames come out, in order, and the bad one is dropped.
        assertEquals(2, packed.size());
        assertTrue(Arrays.equals(first, packed.get(0)));
        assertTrue(Arrays.equals(second, packed.get(1)));

        packed.clear();
        // With packing off, input goes out as given, even with a failing CRC.
        packager.isPack(false);
        packager.addRawDatas(bad);
        assertTrue(Arrays.equals(bad, packed.get(0)));
    }

    @Test
    public void ggaSentenceCarriesTheDronePositionAndChecksum() throws Exception {
        StandIns.drone();
        // Waits until the global latitude equals the drone's exactly, so the sentence is built
        // from that position.
        StandIns.await(() -> GlobalVariable.GPS_Lat == StandInDrone.LATITUDE, 5000);
        String gga = UtilNtrip.getGGA();
        // Pins the position fields, a time in the form hhmmss.00, two hex checksum digits and a
        // CRLF ending.
        assertTrue(gga, gga.matches("\\$GPGGA,\\d{6}\\.00,2232\\.58600,N,11356\\.19000,E,.*\\*[0-9A-F]{2}\r\n"));
        int checksum = 0;
        // The NMEA checksum is the XOR of every character between '$' and '*'.
        for (char c : gga.substring(1, gga.indexOf('*')).toCharArray()) {
            checksum ^= c;
        }
        assertEquals(checksum, Integer.parseInt(gga.substring(gga.indexOf('*') + 1, gga.indexOf('*') + 3), 16));
    }

    /** An RTCM 3 frame with the given type and payload length, CRC-24Q computed here. */
    private static byte[] message(int type, int length) {
        // Three header bytes, the payload and three CRC bytes. Byte 0 is the 0xD3 preamble and
        // bytes 1 and 2 hold the length; the 12-bit type fills byte 3 and the top nibble of byte
        // 4, so 1005 gives 0x3E and 0xD0.
        byte[] frame = new byte[length + 6];
        frame[0] = (byte) 0xD3;
        frame[1] = (byte) (length >> 8);
        frame[2] = (byte) length;
        frame[3] = (byte) (type >> 4);
        frame[4] = (byte) (type << 4);
        int crc = 0;
        // The CRC runs over header and payload, length + 3 bytes, most significant bit first.
        for (int i = 0; i < length + 3; i++) {
            crc ^= (frame[i] & 0xff) << 16;
            for (int j = 0; j < 8; j++) {
                // When bit 23 is set, the shift moves it into bit 24 and the 0x1000000 part of the
                // polynomial clears it, so crc stays within 24 bits.
                crc = (crc & 0x800000) != 0 ? (crc << 1) ^ 0x1864CFB : crc << 1;
            }
        }
        // The CRC is written high byte first.
        frame[length + 3] = (byte) (crc >> 16);
        frame[length + 4] = (byte) (crc >> 8);
        frame[length + 5] = (byte) crc;
        return frame;
    }

    /**
     * Any read failure yields an empty array, so the polling condition stays false instead of
     * throwing.
     */
    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
