/*
 * Static helpers for bit extraction and hex formatting.
 */
package com.evralix.util;

/**
 * 位操作工具类
 */
public class ByteUtils {

    /**
     * 取 data 从 offset 位开始的 count 位
     */
    public static int getBits(int data, int offset, int count) {
        // e.g. data 0b110100, offset 2, count 3 give 0b101 = 5; count 32 yields mask 0, so count
        // must stay under 32.
        return (data >> offset) & ((1 << count) - 1);
    }

    /**
     * 拆成8位，[k] 为第k位
     */
    public static byte[] getBit(byte data) {
        byte[] bits = new byte[8];
        for (int i = 0; i < 8; i++) {
            bits[i] = (byte) ((data >> i) & 0x01);
        }
        return bits;
    }

    /**
     * Two uppercase digits per byte with no separator; stops at len or at the array end, whichever
     * comes first.
     */
    public static String BytesToHexString(byte[] datas, int len) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len && i < datas.length; i++) {
            builder.append(String.format("%02X", datas[i]));
        }
        return builder.toString();
    }
}
