/*
 * Gimbal or payload model constants with no fields or methods; any code that uses ordinal() or
 * values() depends on this declaration order.
 */
package com.evralix.drone;

public enum GimbalType {
    ByrdT_4k,
    ByrdT_4kc,
    ByrdT_10X_Zoom,
    ByrdT_10X_C_Zoom,
    ByrdT_30X_Zoom,
    ByrdT_35X_Zoom,
    ByrdT_None_Zoom,
    ByrdT_GTIR800,
    ByrdT_TMS,
    ByrdT_Loudspeaker,
    ByrdT_Searchlight,
    ByrdT_Gas_Detector,
    ByrT_8k,
    ByrT_IR_1K,
    GIMBAL_8KC,
    GIMBAL_FOUR_LIGHT,
    Small_Double_Light,
    FIVE_LENS_PTZ,
    MP130_LOUDSPEAKER
}
