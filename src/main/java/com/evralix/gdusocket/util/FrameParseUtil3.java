/*
 * Routes incoming frames to waiting callbacks. ACK frames are matched through dealACKFrame against
 * the pending entries in CacheCommUtils3 by serial. parse3 treats a frame as a status frame when
 * frameFlag is 2 or when it comes from the drone's flight-controller component. It then calls the
 * callback registered for the frame's command in the int-keyed map with code 0. Registering a key
 * that is already present replaces the earlier callback.
 */
package com.evralix.gdusocket.util;

import com.evralix.gdusocket.GduCommunication3;
import com.evralix.gdusocket.SocketCallBack3;
import com.evralix.socketmodel.GduFrame3;
import com.evralix.util.logs.RonLog;

import java.util.HashMap;
import java.util.Map;

public class FrameParseUtil3
{

    private Map<Byte,SocketCallBack3> mCycleACKMap = new HashMap<>();

	private Map<Integer,SocketCallBack3> mCycleACKMap_2 = new HashMap<>();

    public void addCycleACK(byte key, SocketCallBack3 cb)
    {
        if (!mCycleACKMap.containsKey(key))
            mCycleACKMap.put(key, cb);
        else
        {
            removeCycleACK(key);
            mCycleACKMap.put(key, cb);
        }
    }


	public void addCycleACK(int key, SocketCallBack3 cb)
	{
		if (!mCycleACKMap_2.containsKey(key))
			mCycleACKMap_2.put(key, cb);
		else
		{
			removeCycleACK2(key);
			mCycleACKMap_2.put(key, cb);
		}
	}

	public void removeCycleACK(byte key)
    {
        // A key of 0xff clears every registration instead of removing one.
        if (key == (byte) 0xff)
            mCycleACKMap.clear();
        else
            mCycleACKMap.remove(key);
    }

	public void removeCycleACK2(int key)
	{
		// (byte) 0xff widens to -1, so passing -1 clears the whole map, while 255 removes only
		// that key.
		if (key == (byte) 0xff)
			mCycleACKMap_2.clear();
		else
			mCycleACKMap_2.remove(key);
	}

	public void removeCycleACK3(int key)
	{
		if (key == (byte) 0xff)
			mCycleACKMap_2.clear();
		else
			mCycleACKMap_2.remove(key);
	}


    private boolean isStatusFrame(GduFrame3 frame)
    {
        if (frame.frameFlag == 2)
        {
            return true;
        }
		// Frames from the drone's flight-controller component count as status frames even when
		// frameFlag is not 2.
		if (frame.frameSrcSysID == GduCommunication3.SYS_DRONE && frame.frameSrcComID == GduCommunication3.COMP_FC)
		{
			RonLog.LogD("test isStatusFrame AAA  SysID " + frame.frameSrcSysID +" ComID "+ frame.frameSrcComID+ " MsgID "+frame.frameMsgID);
			return true;
		}
		RonLog.LogD("test isStatusFrame BBB  SysID " + frame.frameSrcSysID +" ComID "+ frame.frameSrcComID+ " MsgID "+frame.frameMsgID);

        return false;
    }


    /**
     * getCache removes the entry before the callback runs, so a repeated ACK or the sweep cannot
     * fire it again. With empty content, or when the sweep took the entry first, there is no
     * callback. The first content byte is the ACK code.
     */
    public void dealACKFrame(GduFrame3 frame, CacheCommUtils3 mcuCache)
    {
        if (mcuCache.cacheIsExit(frame.frameSerial))
        {
            CacheCommUtils3.CacheBean cache = mcuCache.getCache(frame.frameSerial);
            if(frame != null && cache != null && frame.frameContent.length > 0 )
            {
                byte ack = frame.frameContent[0];
                cache.getCb().callBack(ack, frame);
            }
        }
    }


	public void parse3(GduFrame3 frame, CacheCommUtils3 mcuCache)
	{
		if (isStatusFrame(frame))
		{
			parseCycleAck3(frame);
		}
	}

	public void parseCycleAck3(GduFrame3 frame)
	{
		SocketCallBack3 call2 = mCycleACKMap_2.get(frame.frameCMD);
		// A command with no registered callback is ignored.
		if (call2 == null)
		{
			return;
		}
		call2.callBack((byte) 0, frame);

	}

}
