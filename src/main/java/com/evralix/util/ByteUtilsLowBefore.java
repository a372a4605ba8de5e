/*
 * Little-endian conversions between byte arrays and short or int values; each byte is masked so
 * sign bits do not spread, and offsets are not range-checked.
 */
package com.evralix.util;

/**
 * 低位在前（小端）的字节转换
 */
public class ByteUtilsLowBefore {

    public static short byte2short(byte[] datas, int off) {
        // e.g. bytes 0x34 0x12 give 0x1234.
        return (short) ((datas[off] & 0xff) | ((datas[off + 1] & 0xff) << 8));
    }

    public static int byte2Int(byte[] datas, int off) {
        return (datas[off] & 0xff) | ((datas[off + 1] & 0xff) << 8)
                | ((datas[off + 2] & 0xff) << 16) | ((datas[off + 3] & 0xff) << 24);
    }

    public static int getUshort(short data) {
        // Recovers the unsigned value, e.g. (short) 0xFFFF, which reads as -1, gives 65535.
        return data & 0xffff;
    }

    public static byte[] short2byte(short data) {
        return new byte[]{(byte) data, (byte) (data >> 8)};
    }

    public static byte[] int2byte(int data) {
        return new byte[]{(byte) data, (byte) (data >> 8), (byte) (data >> 16), (byte) (data >> 24)};
    }
}
