/*
 * Thin wrappers over the byte helpers, plus int-to-bits and lowercase hex formatting.
 */
package com.evralix.util;

public class DataUtil {

    public static int byte2IntLowBefore(byte[] datas, int off) {
        return ByteUtilsLowBefore.byte2Int(datas, off);
    }

    /**
     * [k] 为第k位
     */
    public static byte[] int2Bit(int data) {
        // Index 0 holds the least significant bit; e.g. 5 gives 1, 0, 1, then zeros.
        byte[] bits = new byte[32];
        for (int i = 0; i < 32; i++) {
            bits[i] = (byte) ((data >> i) & 0x01);
        }
        return bits;
    }

    public static byte[] getBit(byte data) {
        return ByteUtils.getBit(data);
    }

    public static String byte2Hex(byte data) {
        // Always two lowercase digits, e.g. (byte) -1 gives ff.
        return String.format("%02x", data & 0xff);
    }
}
