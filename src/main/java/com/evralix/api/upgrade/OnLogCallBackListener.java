/*
 * Receives log messages with a flag, and connection checks for RC and drone.
 */
package com.evralix.api.upgrade;

public interface OnLogCallBackListener {

    void onCbMsg(String msg, int flag);

    void onCheckConnRC(boolean flag);

    void onCheckConnDrone(boolean flag);


}
