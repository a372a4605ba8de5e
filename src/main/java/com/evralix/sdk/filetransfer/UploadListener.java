/*
 * Receives upload progress percentages, then the outcome: success or an ErrorStatus.
 */
package com.evralix.sdk.filetransfer;

public interface UploadListener {

    void uploadProgress(float number);

    void success();

    void error(ErrorStatus errorStatus);

}
