/*
 * Legacy callback delivering a result code with a GduFrame reply.
 */
package com.evralix.gdusocket;

import com.evralix.gdusocketmodel.GduFrame;

/**
 * 旧版回调，code 0 为成功
 */
public interface SocketCallBack {
    void callBack(byte code, GduFrame bean);
}
