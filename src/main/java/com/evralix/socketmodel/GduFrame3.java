/*
 * Encodes and decodes one protocol frame. toBytes lays out the 12-byte header and content, then
 * appends a little-endian CRC over everything after the two sync bytes; parse checks sync bytes,
 * exact length and CRC before copying the fields back out. frameCMD packs source system, source
 * component and msgID into one int key, set by the full constructor and by parse; the constructor
 * leaves droneId, frameSerial and isNeedTimeoutRetry unset.
 */
package com.evralix.socketmodel;

import com.evralix.util.ByteUtilsLowBefore;
import com.evralix.util.CRCX25;

/**
 * 协议帧：0xFE 0x55、标志、飞机ID、源系统、源组件、目的系统、目的组件、msgID（两字节，低位在前）、
 * 序号、内容长度、内容、CRC-16/X.25（从第2字节起，低位在前）
 */
public class GduFrame3 {
    /**
     * Sync bytes through the length byte; a whole frame is this plus the content plus 2 CRC bytes.
     */
    public static final int HEAD_LENGTH = 12;
    /** 长度字段只有一个字节 */
    public static final int MAX_CONTENT = 255;

    /** 1 命令，0 应答，2 状态 */
    public byte frameFlag;
    public byte droneId;
    public byte frameSrcSysID;
    public byte frameSrcComID;
    public byte frameDstSysID;
    public byte frameDstComID;
    public short frameMsgID;
    public byte frameSerial;
    public byte[] frameContent;
    /** 源系统 << 24 | 源组件 << 16 | msgID */
    public int frameCMD;
    public boolean isNeedTimeoutRetry;

    public GduFrame3() {
    }

    public GduFrame3(byte flag, byte srcSys, byte srcCom, byte dstSys, byte dstCom, int msgID, byte[] content) {
        frameFlag = flag;
        frameSrcSysID = srcSys;
        frameSrcComID = srcCom;
        frameDstSysID = dstSys;
        frameDstComID = dstCom;
        frameMsgID = (short) msgID;
        frameContent = content;
        frameCMD = getCMD(srcSys, srcCom, msgID);
    }

    /**
     * e.g. sys 0x01, com 0x02, msg 0x1234 give 0x01021234; the masks stop negative values from
     * sign-extending into the higher fields.
     */
    public static int getCMD(byte sysID, byte comID, int msgID) {
        return (sysID & 0xff) << 24 | (comID & 0xff) << 16 | (msgID & 0xffff);
    }

    public byte[] toBytes() {
        // frameContent must be non-null and at most MAX_CONTENT bytes, since only the low 8 bits
        // of its length go into data[11].
        byte[] data = new byte[HEAD_LENGTH + frameContent.length + 2];
        data[0] = (byte) 0xFE;
        data[1] = (byte) 0x55;
        data[2] = frameFlag;
        data[3] = droneId;
        data[4] = frameSrcSysID;
        data[5] = frameSrcComID;
        data[6] = frameDstSysID;
        data[7] = frameDstComID;
        data[8] = (byte) frameMsgID;
        data[9] = (byte) (frameMsgID >> 8);
        data[10] = frameSerial;
        data[11] = (byte) frameContent.length;
        System.arraycopy(frameContent, 0, data, HEAD_LENGTH, frameContent.length);
        // The CRC is computed while the two trailing bytes are still zero and covers them; parse
        // zeroes them the same way before checking.
        byte[] crc = ByteUtilsLowBefore.short2byte((short) CRCX25.crc_calculate(data, 2, data.length - 2));
        data[data.length - 2] = crc[0];
        data[data.length - 1] = crc[1];
        return data;
    }

    /**
     * 校验时把 data 的两个CRC字节清零
     *
     * @return 帧头、长度或CRC不对时为 null
     */
    public static GduFrame3 parse(byte[] data, int length) {
        if (length < HEAD_LENGTH + 2 || data[0] != (byte) 0xFE || data[1] != (byte) 0x55) {
            return null;
        }
        // e.g. length byte 5 requires exactly 12 + 5 + 2 = 19 bytes; extra trailing bytes are
        // rejected.
        int contentLength = data[11] & 0xff;
        if (length != HEAD_LENGTH + contentLength + 2) {
            return null;
        }
        // The stored CRC must be read before the zeroing below so the recomputed value matches
        // what toBytes produced.
        int crc = ByteUtilsLowBefore.getUshort(ByteUtilsLowBefore.byte2short(data, length - 2));
        data[length - 2] = 0;
        data[length - 1] = 0;
        if (crc != CRCX25.crc_calculate(data, 2, length - 2)) {
            return null;
        }
        GduFrame3 frame = new GduFrame3();
        frame.frameFlag = data[2];
        frame.droneId = data[3];
        frame.frameSrcSysID = data[4];
        frame.frameSrcComID = data[5];
        frame.frameDstSysID = data[6];
        frame.frameDstComID = data[7];
        // Read little-endian; the short may be negative, but getCMD masks it to 16 bits.
        frame.frameMsgID = ByteUtilsLowBefore.byte2short(data, 8);
        frame.frameSerial = data[10];
        frame.frameContent = new byte[contentLength];
        System.arraycopy(data, HEAD_LENGTH, frame.frameContent, 0, contentLength);
        frame.frameCMD = getCMD(frame.frameSrcSysID, frame.frameSrcComID, frame.frameMsgID);
        return frame;
    }
}
