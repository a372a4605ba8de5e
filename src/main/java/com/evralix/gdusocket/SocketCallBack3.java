/*
 * Callback delivering a result code with the GduFrame3 reply.
 */
package com.evralix.gdusocket;

import com.evralix.socketmodel.GduFrame3;

/**
 * code 0 为成功；超时为 (1, null)
 */
public interface SocketCallBack3 {
    void callBack(byte code, GduFrame3 bean);
}
