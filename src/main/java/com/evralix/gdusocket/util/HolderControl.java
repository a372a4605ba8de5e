/*
 * Thread that stores roll, pitch and orientation bytes given through update. startThread sets the
 * run flag and starts the thread, which works only once per instance. stopThread resets pitch and
 * orientation to 0x80, clears the flag and interrupts. run only delegates to Thread.run.
 */
package com.evralix.gdusocket.util;

import com.evralix.gdusocket.ce.GduCESocket3;

/**
 * 云台控制线程
 */
public class HolderControl extends Thread
{
    private byte rollValue;
    private byte pitchValue;
    private byte orientation;
    GduCESocket3 gduSocket;
    private boolean isRun;

    public HolderControl(GduCESocket3 gduSocket)
    {
        this.gduSocket = gduSocket;
    }

    public void startThread()
    {
        isRun = true;
        start();
    }

    public void stopThread()
    {
        pitchValue = (byte) 0x80;
        orientation = (byte) 0x80;
        isRun = false;
        interrupt();
    }

    public void update(byte x, byte y, byte orientation)
    {
        this.rollValue = x;
        pitchValue = y;
        this.orientation = orientation;
    }


    @Override
    public void run()
    {
        super.run();
    }




}
