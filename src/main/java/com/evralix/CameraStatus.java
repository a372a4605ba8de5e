/*
 * Three camera states: ready to take a picture, ready to record, and recording.
 */
package com.evralix;

public enum CameraStatus {
    PREPARE_TAKE_PICTURE,
    PREPARE_VIDEO,
    IS_VIDEOING
}
