/*
 * Callback for reply frames on the file transfer channel; UploadFileTool receives device
 * acknowledgements through it.
 */
package com.evralix.sdk.filetransfer;

import com.evralix.socketmodel.GduFrame3;

public interface FileTransAckListener {
	void callback(GduFrame3 data);
}
