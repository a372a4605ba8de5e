package com.evralix.util;

/**
 * CRC-16/X.25 (多项式 0x1021 反射, 初值 0xFFFF, 结果取反)
 */
public class CRCX25 {

    /**
     * @param datas  数据
     * @param offset 起始位置
     * @param length 参与计算的长度
     */
    public static int crc_calculate(byte[] datas, int offset, int length) {
        int crc = 0xFFFF;
        for (int i = offset; i < offset + length; i++) {
            crc ^= datas[i] & 0xff;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8408 : crc >>> 1;
            }
        }
        return ~crc & 0xFFFF;
    }
}
