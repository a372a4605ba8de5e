/*
 * Turns parsed SpsFrame fields into the displayed picture size in pixels, subtracting the crop
 * offsets multiplied by the crop unit.
 */
package com.evralix.sdk.codec;

import com.evralix.sdk.model.SpsFrame;

/**
 * 由 SPS 计算画面宽高（已去掉裁剪部分）
 */
public class H264SPSParser {

    /**
     * Crop unit is 1 for chroma format 0 or 3, otherwise 2; e.g. picWidthInMbsMinus1 119 with no
     * crop gives 120*16 = 1920.
     */
    public int getWidth(SpsFrame frame) {
        int cropUnitX = frame.chromaFormatIdc == 3 ? 1 : 2;
        if (frame.chromaFormatIdc == 0) {
            cropUnitX = 1;
        }
        return (frame.picWidthInMbsMinus1 + 1) * 16
                - (frame.frameCropLeftOffset + frame.frameCropRightOffset) * cropUnitX;
    }

    /**
     * e.g. frame flag 1, 68 map units, format 1, bottom crop 4: cropUnitY 2, so 68*16 - 4*2 =
     * 1080.
     */
    public int getHeight(SpsFrame frame) {
        int mbsOnly = frame.frameMbsOnlyFlag;
        int cropUnitY = (frame.chromaFormatIdc == 1 ? 2 : 1) * (2 - mbsOnly);
        return (2 - mbsOnly) * (frame.picHeightInMapUnitsMinus1 + 1) * 16
                - (frame.frameCropTopOffset + frame.frameCropBottomOffset) * cropUnitY;
    }
}
