/*
 * Failure kinds reported by the file-transfer steps, plus file-not-found.
 */
package com.evralix.sdk.filetransfer;

public enum ErrorStatus {
    JsonCreatError,
    InitConnError,
    UploadFileError,
    SendCompleteERROR,
    DisCONNERROR,
    FileNotFind
}
