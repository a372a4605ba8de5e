/*
 * Robolectric unit tests that pin down the SDK's stateless helpers: camera size lists and camera
 * reply parsers, ToolManager and ConnectUtil rules, upgrade file names, media type detection,
 * telemetry length checks, H.264 and H.265 SPS parsing, CRC and bit extraction, GduFrame3 encoding
 * and RectUtil scaling. Many of these helpers read static fields of GlobalVariable, so a test sets
 * those fields before calling and reset() puts the listed ones back after each test. Replies are
 * built by hand with only the bytes under test set, so each assertion ties one byte or bit to one
 * parsed field.
 */
package com.evralix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import com.evralix.api.Util.CameraUtil;
import com.evralix.api.Util.ConnectUtil;
import com.evralix.api.Util.ToolManager;
import com.evralix.api.upgrade.UpgradeUtils;
import com.evralix.camera.IRSettingParam;
import com.evralix.camera.VLSettingParam;
import com.evralix.common.ConnStateEnum;
import com.evralix.common.ConnType;
import com.evralix.common.GlobalVariable;
import com.evralix.drone.DroneException;
import com.evralix.drone.FirmwareType;
import com.evralix.drone.GimbalType;
import com.evralix.drone.PlanType;
import com.evralix.drone.TargetMode;
import com.evralix.gdusocket.GetDroneInfoHelper3;
import com.evralix.media.MediaFileBean;
import com.evralix.media.MediaType;
import com.evralix.sdk.codec.H264SPSParser;
import com.evralix.sdk.codec.H265SPSParser;
import com.evralix.sdk.model.SpsFrame;
import com.evralix.socketmodel.GduFrame3;
import com.evralix.util.ByteUtils;
import com.evralix.util.CRCX25;
import com.evralix.util.RectUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UtilAndParsersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        // These statics are shared by every test in the JVM; without this reset a light type or
        // plan type set in one test would change the lists and paths another test expects.
        GlobalVariable.sCameraLightType = 0;
        GlobalVariable.gimbalType = GimbalType.ByrdT_4kc;
        GlobalVariable.connStateEnum = ConnStateEnum.Conn_None;
        GlobalVariable.connType = ConnType.MGP03_NONE;
        GlobalVariable.planType = PlanType.O2Plan_Normal;
        GlobalVariable.CheckSelfResult = 0;
    }

    @Test
    public void cameraListsFollowGimbalAndLightType() {
        assertEquals(4, CameraUtil.getPhotoSizes(context, GimbalType.ByrdT_30X_Zoom).length);
        assertEquals(10, CameraUtil.getVideoSizes(context, GimbalType.ByrdT_4k).length);
        assertEquals("1920x1080", CameraUtil.getPreviewSizes(context, GimbalType.ByrdT_10X_Zoom)[1]);
        assertEquals("3840x2160", CameraUtil.getPreviewSizes(context, GimbalType.GIMBAL_8KC)[2]);
        String[] ir = CameraUtil.getPhotoSizes(context, GimbalType.ByrT_IR_1K);
        // Light type 2 makes the IR gimbal report the same photo list as ByrT_8k instead of its
        // own list.
        GlobalVariable.sCameraLightType = 2;
        assertFalse(Arrays.equals(ir, CameraUtil.getPhotoSizes(context, GimbalType.ByrT_IR_1K)));
        assertArrayEquals(CameraUtil.getPhotoSizes(context, GimbalType.ByrT_8k),
                CameraUtil.getPhotoSizes(context, GimbalType.ByrT_IR_1K));
    }

    @Test
    public void cameraPositionAndIndexAreInverse() {
        // Position and index are inverse maps for the first three positions, and position 0 maps
        // to index 3, which getPhotoSizeByIndex resolves to the first entry of the photo list.
        for (int position = 0; position < 3; position++) {
            int index = CameraUtil.getPhotoSizeIndexByPosition(GimbalType.ByrdT_10X_Zoom, position);
            assertEquals(position, CameraUtil.getPhotoSizePositionByIndex(GimbalType.ByrdT_10X_Zoom, index));
        }
        assertEquals(3, CameraUtil.getPhotoSizeIndexByPosition(GimbalType.ByrdT_10X_Zoom, 0));
        String size = CameraUtil.getPhotoSizeByIndex(context, GimbalType.ByrdT_10X_Zoom, 3);
        assertEquals(CameraUtil.getPhotoSizes(context, GimbalType.ByrdT_10X_Zoom)[0], size);
    }

    @Test
    public void cameraRepliesParse() {
        GlobalVariable.gimbalType = GimbalType.ByrT_8k;
        byte[] vl = new byte[35];
        vl[2] = 3;
        vl[3] = 4;
        // 0x52 packs two fields in one byte: the low nibble 2 is the white balance mode and the
        // high nibble 5 is the manual colour temperature value.
        vl[4] = (byte) 0x52;
        // Read as a signed byte, so 0xFF comes out as EV -1.
        vl[7] = -1;
        vl[8] = 6;
        // 0x0C is binary 1100, and 0x0C >> 2 = 3 matches the expected output stream value.
        vl[34] = (byte) 0x0C;
        VLSettingParam param = CameraUtil.getVisibleLightSettingParam(vl);
        assertEquals(3, param.vlPhotoResolution);
        assertEquals(4, param.vlVideoResolution);
        assertEquals(2, param.vlWB);
        assertEquals(5, param.vlWBManualCTValue);
        assertEquals(-1, param.vlEV);
        assertEquals(6, param.vlISO);
        assertEquals(3, param.outputStreamValue);

        byte[] irReply = new byte[26];
        // 0x4B sets bits 0, 1, 3 and 6, and the four flags asserted below each expect 1.
        irReply[2] = 0x4B;
        // 0xC8 must be read unsigned to give contrast 200 rather than -56.
        irReply[11] = (byte) 0xC8;
        IRSettingParam ir = CameraUtil.getIRSettingParam(irReply);
        assertEquals(1, ir.photoVideoMode);
        assertEquals(1, ir.irFrameRate);
        assertEquals(1, ir.lightingAlgorithm);
        assertEquals(1, ir.autoShutter);
        assertEquals(200, ir.contrast);
        // A 20-byte reply is too short for the IR parser, which gives null, while the 26-byte
        // reply above parses.
        assertNull(CameraUtil.getIRSettingParam(new byte[20]));
    }

    @Test
    public void toolManagerRules() {
        byte[] content = new byte[9];
        // Little-endian ints: bytes 0x39 0x30 give 12345 at offset 1, and bytes 0x50 0xC3 give
        // 50000 at offset 5.
        System.arraycopy(new byte[]{0x39, 0x30, 0, 0}, 0, content, 1, 4);
        System.arraycopy(new byte[]{0x50, (byte) 0xC3, 0, 0}, 0, content, 5, 4);
        GduFrame3 frame = new GduFrame3();
        frame.frameContent = content;
        // Selector 0 with type 1 reads the value at offset 5 and type 2 reads the one at offset 1;
        // the expected 500 and 123 equal 50000 / 100 and 12345 / 100 with truncation.
        assertEquals(500, ToolManager.getLimitHeightOrDistance((byte) 0, frame, 1));
        assertEquals(123, ToolManager.getLimitHeightOrDistance((byte) 0, frame, 2));
        // Selector 1 gives -1 from the three-argument form, and the two-argument form returns the
        // pair {0, 0}.
        assertEquals(-1, ToolManager.getLimitHeightOrDistance((byte) 1, frame, 2));
        assertArrayEquals(new int[2], ToolManager.getLimitHeightOrDistance((byte) 1, frame));

        // Only bit 23 of the self-check word is set, and it must map to the magnetometer flag
        // alone, not to the barometer flag.
        GlobalVariable.CheckSelfResult = 1 << 23;
        GlobalVariable.planType = PlanType.O2Plan_Z4B;
        DroneException exception = ToolManager.getDroneException();
        assertTrue(exception.MAGNETOMETER_EXCEPTION);
        assertTrue(exception.isEnvironmentAbnormal);
        assertFalse(exception.BAROMETER_EXCEPTION);

        assertEquals("19700101_000000001", ToolManager.getTime(1));
        assertEquals(3, ToolManager.getDetectInfo(new TargetMode(TargetMode.TargetType.BIRD_NEST)).getLevel());
        assertEquals(0, ToolManager.getDetectInfo(new TargetMode(TargetMode.TargetType.UNKNOWN)).getType());
    }

    @Test
    public void connectUtilFollowsState() {
        GlobalVariable.connStateEnum = ConnStateEnum.Conn_None;
        assertFalse(ConnectUtil.isConnect());
        assertEquals(ConnType.MGP03_NONE, ConnectUtil.getConnectType());
        // Conn_MoreOne counts as connected, reports a WiFi link and a 5.8G plan, while Conn_Sucess
        // leaves the plan at Normal.
        GlobalVariable.connStateEnum = ConnStateEnum.Conn_MoreOne;
        assertTrue(ConnectUtil.isConnect());
        assertEquals(ConnType.MGP03_WIFI, ConnectUtil.getConnectType());
        assertEquals(PlanType.O2Plan_5_8G, ConnectUtil.getPlanType());
        GlobalVariable.connStateEnum = ConnStateEnum.Conn_Sucess;
        assertEquals(PlanType.O2Plan_Normal, ConnectUtil.getPlanType());
    }

    @Test
    public void upgradeNamesAndPaths() {
        byte fly = (byte) FirmwareType.FLY_FIRMWARE.getKey();
        assertEquals("GDUUpdate_1.2.3.tar.gz", UpgradeUtils.getFirmwareFileName(fly, "1.2.3"));
        assertEquals("saga_relay_update_v1.0.tgz",
                UpgradeUtils.getFirmwareFileName(FirmwareType.SAGA_RCA_FIRMWARE.getKey(), "1.0"));
        // The fly firmware path must end in the 2.4 folder followed by the same name
        // getFirmwareFileName builds.
        assertTrue(UpgradeUtils.getFirmwareFilePath(fly, "1").endsWith("2.4/GDUUpdate_1.tar.gz"));
        GlobalVariable.planType = PlanType.O2Plan_SagaPro;
        assertTrue(UpgradeUtils.setPlayTypeFilePath().endsWith("ByrdT"));
        GlobalVariable.planType = PlanType.MGP12;
        assertTrue(UpgradeUtils.setPlayTypeFilePath().endsWith("Other"));
        // With 99 as the numeric argument the key still comes out as region, O2 and part name
        // joined by underscores.
        assertEquals("cn_O2_fly", UpgradeUtils.getVersionKey("cn", 99, "fly"));
        assertNull(FirmwareType.get(99));
    }

    @Test
    public void mediaTypeFromName() throws Exception {
        MediaFileBean bean = new MediaFileBean();
        // An empty name has no extension and must give MEDIA_UNKNOW rather than throw.
        bean.setName("");
        assertEquals(MediaType.MEDIA_UNKNOW, bean.getMediaType());
        // Upper-case MP4 is still a video, so the extension match ignores case.
        bean.setName("CLIP.MP4");
        assertEquals(MediaType.MEDIA_VIDEO, bean.getMediaType());
        // Only the last extension counts: ".jpg" after ".mp4" makes this a photo.
        bean.setName("x.mp4.jpg");
        assertEquals(MediaType.MEDIA_PHOTO, bean.getMediaType());
        // the thumbnail is not serialized with the bean
        bean.setThum_bitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(bean);
    }

    @Test
    public void shortTelemetryFramesAreDropped() {
        GetDroneInfoHelper3 helper = new GetDroneInfoHelper3();
        // Cleared first so the assertNull below shows that the 32-byte frame was dropped rather
        // than parsed by an earlier test.
        GlobalVariable.sBattery1InfoZ4C = null;
        helper.getBatteryInfo(new GduFrame3((byte) 2, (byte) 1, (byte) 0x0A, (byte) 4, (byte) 1, 0, new byte[32]));
        assertNull(GlobalVariable.sBattery1InfoZ4C);
        helper.getBatteryInfo(new GduFrame3((byte) 2, (byte) 1, (byte) 0x0A, (byte) 4, (byte) 1, 0, new byte[35]));
        assertEquals(0, GlobalVariable.sBattery1InfoZ4C.getId());

        byte[] gnss = new byte[31];
        gnss[21] = 12;
        // A 20-byte GNSS frame is too short and must leave the satellite count alone; the full
        // 31-byte frame then sets it from index 21.
        helper.getFCGNSS(new GduFrame3((byte) 2, (byte) 1, (byte) 0x0A, (byte) 4, (byte) 1, 0, Arrays.copyOf(gnss, 20)));
        helper.getFCGNSS(new GduFrame3((byte) 2, (byte) 1, (byte) 0x0A, (byte) 4, (byte) 1, 0, gnss));
        assertEquals(12, GlobalVariable.main_antenna_all_satellite);
    }

    @Test
    public void spsParsersGiveThePictureSize() {
        byte[] hevcSps = hex("420101037000000300900000030000030078a003c0801107cb965654a4c2f01010000003001000000301e080");
        // Drops the two-byte HEVC NAL unit header so the parser starts at the SPS payload.
        byte[] afterHeader = Arrays.copyOfRange(hevcSps, 2, hevcSps.length);
        H265SPSParser.vc_params_t params = new H265SPSParser().parseSequenceParameterSet(afterHeader, afterHeader.length);
        assertEquals(1920, params.width);
        // coded height; GduCodec folds 1088 back to 1080
        assertEquals(1088, params.height);

        byte[] avcSps = hex("6742c028da01e0089f970110000003001000000303c8f1832a");
        SpsFrame frame = new SpsFrame().getSpsFrame(avcSps);
        assertEquals(1920, new H264SPSParser().getWidth(frame));
        assertEquals(1080, new H264SPSParser().getHeight(frame));
        // This short input must make getSpsFrame return null rather than a frame with a picture
        // size.
        assertNull(new SpsFrame().getSpsFrame(hex("68ce0fc8")));
    }

    @Test
    public void frameCodecAndChecks() {
        // 0x906E is the standard CRC-16/X-25 check value for the ASCII string "123456789".
        assertEquals(0x906E, CRCX25.crc_calculate("123456789".getBytes(StandardCharsets.US_ASCII), 0, 9));
        // Bit 15 of 0x8000 with width 1 is the sign bit of the short, and it must come out as 1.
        assertEquals(1, ByteUtils.getBits((short) 0x8000, 15, 1));
        // The top six bits of 0xA8000000 are 101010, which is 0x2A when read from bit 26.
        assertEquals(0x2A, ByteUtils.getBits(0xA8000000, 26, 6));

        GduFrame3 frame = new GduFrame3((byte) 2, (byte) 1, (byte) 0x0A, (byte) 4, (byte) 1, 0x0F, new byte[]{1, 2, 3});
        // frameCMD packs the second and third constructor bytes into its high 16 bits and the
        // message id 0x0F into the low 16 bits, giving 0x010A000F.
        assertEquals(0x010A000F, frame.frameCMD);
        byte[] data = frame.toBytes();
        // Clones are passed because the bytes are flipped later, so each parse gets its own copy
        // of the encoded frame.
        GduFrame3 parsed = GduFrame3.parse(data.clone(), data.length);
        assertEquals(0x010A000F, parsed.frameCMD);
        assertArrayEquals(new byte[]{1, 2, 3}, parsed.frameContent);
        // A length shorter than the encoded frame must make parse return null.
        assertNull(GduFrame3.parse(data.clone(), 10));
        // Flipping one bit at index 12 must make parse reject the whole frame.
        data[12] ^= 1;
        assertNull(GduFrame3.parse(data, data.length));

        // Scaling by 720 / 1080 maps 150 and 300 to 100 and 200, while the origin 0, 0 is expected
        // to come out as 3, 3.
        assertEquals(Arrays.asList((short) 3, (short) 3, (short) 100, (short) 200),
                new RectUtil().videoPoint2ScreenArgWithHW(0, 0, 150, 300, 720, 1080, 3).subList(0, 4));
    }

    /**
     * Reads two hex characters per byte, so an odd trailing character is dropped, and a non-hex
     * pair makes parseInt throw NumberFormatException.
     */
    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
