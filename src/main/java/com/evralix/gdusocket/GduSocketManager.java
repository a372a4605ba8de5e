/*
 * Lazily builds one process-wide UDP link to the drone from GduConfig's address and ports and
 * wraps it in a GduCommunication3. getInstance creates it under a class lock on first call; a
 * failed start is only logged, and no later call retries it.
 */
package com.evralix.gdusocket;

import com.evralix.config.GduConfig;
import com.evralix.gdusocket.ce.GduCESocket3;
import com.evralix.util.logs.RonLog;

import java.io.IOException;

/**
 * 创建并启动与飞机的连接，地址取自 GduConfig
 */
public class GduSocketManager {
    private static GduSocketManager sInstance;
    private GduCommunication3 mCommunication;

    private GduSocketManager() {
        GduCESocket3 socket = new GduCESocket3(GduConfig.DroneIp, GduConfig.DronePort, GduConfig.LocalPort);
        try {
            socket.start();
            // Built only after start succeeds, so a start failure leaves this null for the life of
            // the singleton.
            mCommunication = new GduCommunication3(socket);
        } catch (IOException e) {
            RonLog.LogE("socket start " + e.getMessage());
        }
    }

    public static synchronized GduSocketManager getInstance() {
        if (sInstance == null) {
            sInstance = new GduSocketManager();
        }
        return sInstance;
    }

    /**
     * 连接未能建立时为 null
     */
    public GduCommunication3 getCommunication() {
        return mCommunication;
    }
}
