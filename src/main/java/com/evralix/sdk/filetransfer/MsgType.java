/*
 * Message kinds of the file-transfer exchange, from connect to disconnect.
 */
package com.evralix.sdk.filetransfer;

public enum MsgType {
    CONNECT,
    UPLOADJSON,
    UPLOADFILE,
    UPLOADCOMPLETE,
    DISCONNECT
}
