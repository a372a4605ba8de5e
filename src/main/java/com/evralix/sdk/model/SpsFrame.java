/*
 * Reads the size-related fields of an H.264 sequence parameter set. getSpsFrame strips
 * emulation-prevention bytes, then parse walks the fields in syntax order with a
 * most-significant-bit-first cursor, reading exp-Golomb values through ue and se and discarding
 * fields it does not keep. Reading past the data throws an index exception, which getSpsFrame
 * turns into null, so a truncated SPS yields no frame rather than partial values.
 */
package com.evralix.sdk.model;

import java.io.ByteArrayOutputStream;

/**
 * H.264 SPS 中与画面尺寸有关的字段
 */
public class SpsFrame {
    public int profileIdc;
    /**
     * Stays 1 for profiles whose SPS has no chroma format field.
     */
    public int chromaFormatIdc = 1;
    public int picWidthInMbsMinus1;
    public int picHeightInMapUnitsMinus1;
    public int frameMbsOnlyFlag;
    public int frameCropLeftOffset;
    public int frameCropRightOffset;
    public int frameCropTopOffset;
    public int frameCropBottomOffset;

    private byte[] mData;
    /**
     * Bit index into mData; index 0 is the top bit of byte 0.
     */
    private int mBit;

    /**
     * @param sps 去掉起始码的 SPS，首字节为 NAL 头
     * @return 不是 SPS 或数据不全时为 null
     */
    public SpsFrame getSpsFrame(byte[] sps) {
        // Fills a new instance; the fields of the receiving object are not touched.
        if (sps == null || sps.length < 4 || (sps[0] & 0x1f) != 7) {
            return null;
        }
        SpsFrame frame = new SpsFrame();
        frame.mData = unescape(sps);
        // Starts at bit 8, past the one-byte NAL header.
        frame.mBit = 8;
        try {
            frame.parse();
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        }
        return frame;
    }

    private void parse() {
        profileIdc = bits(8);
        // Skips the 16 bits of constraint flags and level, then the parameter set id.
        bits(16);
        ue();
        // Only these profiles carry chroma format, bit depths and scaling matrices.
        if (profileIdc == 100 || profileIdc == 110 || profileIdc == 122 || profileIdc == 244 || profileIdc == 44
                || profileIdc == 83 || profileIdc == 86 || profileIdc == 118 || profileIdc == 128) {
            chromaFormatIdc = ue();
            if (chromaFormatIdc == 3) {
                bits(1);
            }
            // Luma and chroma bit depths, then the one-bit transform-bypass flag.
            ue();
            ue();
            bits(1);
            // When matrices are present, 8 list flags follow (12 for format 3); the first 6 lists
            // hold 16 entries, the rest 64.
            if (bits(1) == 1) {
                for (int i = 0; i < (chromaFormatIdc != 3 ? 8 : 12); i++) {
                    if (bits(1) == 1) {
                        skipScalingList(i < 6 ? 16 : 64);
                    }
                }
            }
        }
        ue();
        // Order type 0 adds one value; type 1 adds a flag, two signed offsets and a counted list;
        // any other type adds nothing.
        int picOrderCntType = ue();
        if (picOrderCntType == 0) {
            ue();
        } else if (picOrderCntType == 1) {
            bits(1);
            se();
            se();
            int num = ue();
            for (int i = 0; i < num; i++) {
                se();
            }
        }
        ue();
        bits(1);
        picWidthInMbsMinus1 = ue();
        picHeightInMapUnitsMinus1 = ue();
        frameMbsOnlyFlag = bits(1);
        // Flag 0 adds one more bit before the bit that gates the crop offsets; without cropping
        // the offsets stay 0.
        if (frameMbsOnlyFlag == 0) {
            bits(1);
        }
        bits(1);
        if (bits(1) == 1) {
            frameCropLeftOffset = ue();
            frameCropRightOffset = ue();
            frameCropTopOffset = ue();
            frameCropBottomOffset = ue();
        }
    }

    /**
     * Consumes a scaling list's deltas without storing them; once next is 0, no further deltas are
     * read for that list.
     */
    private void skipScalingList(int size) {
        int last = 8, next = 8;
        for (int j = 0; j < size; j++) {
            if (next != 0) {
                // Adding 256 keeps the sum non-negative before the modulo, e.g. last 8 and delta
                // -10 give 254.
                next = (last + se() + 256) % 256;
            }
            last = next == 0 ? last : next;
        }
    }

    /**
     * Reads n bits, top bit first, and advances the cursor; e.g. byte 0xA0 at bit 0 with n 3 gives
     * 101 = 5.
     */
    private int bits(int n) {
        int value = 0;
        for (int i = 0; i < n; i++) {
            value = (value << 1) | ((mData[mBit >> 3] >> (7 - (mBit & 7))) & 1);
            mBit++;
        }
        return value;
    }

    /**
     * Counts leading zeros, then reads that many bits; e.g. 00101 has 2 zeros then 01, giving 3 +
     * 1 = 4.
     */
    private int ue() {
        int zeros = 0;
        while (bits(1) == 0) {
            zeros++;
        }
        return (1 << zeros) - 1 + bits(zeros);
    }

    /**
     * Maps codes 1, 2, 3, 4 to 1, -1, 2, -2; 0 stays 0.
     */
    private int se() {
        int k = ue();
        return (k & 1) == 1 ? (k + 1) / 2 : -(k / 2);
    }

    /**
     * 去掉防竞争字节 00 00 03
     */
    private static byte[] unescape(byte[] data) {
        // e.g. 00 00 03 01 becomes 00 00 01; the zero count resets after a dropped byte, so 00 00
        // 03 03 keeps its second 03.
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        int zeros = 0;
        for (byte b : data) {
            if (zeros >= 2 && b == 3) {
                zeros = 0;
                continue;
            }
            zeros = b == 0 ? zeros + 1 : 0;
            out.write(b);
        }
        return out.toByteArray();
    }
}
