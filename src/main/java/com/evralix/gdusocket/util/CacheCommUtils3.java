/*
 * Tracks sent frames that await an acknowledgement, keyed by their one-byte serial, and sweeps
 * them on a background thread every 500 ms. putCache stamps each entry with the current time in
 * seconds, and getCache takes an entry out when its ACK arrives. The sweep drops entries older
 * than 5 seconds and reports code 1 to their callback; for younger entries it hands the frame to
 * the socket's addRetryMsg about once a second. startWork must run before any sweeping happens,
 * and finishCache stops the thread and empties the cache.
 */
package com.evralix.gdusocket.util;

import android.util.Log;

import com.evralix.gdusocket.SocketCallBack3;
import com.evralix.socketmodel.GduFrame3;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheCommUtils3
{
	/**
	 * Only 256 serials fit; putting an existing serial replaces the older entry, whose callback
	 * then never fires.
	 */
	private ConcurrentHashMap<Byte, CacheBean> hashmap;
	private boolean activeIsRun = false;
	private Thread removeCacheThread;
	private GduBaseUdp3 socket;

	public CacheCommUtils3(GduBaseUdp3 socket)
	{
		hashmap = new ConcurrentHashMap<>();
		this.socket = socket;
		activeIsRun = true;
	}

	public void startWork()
	{
		activeIsRun = true;
		removeCacheThread = new Thread(removeCachRun);
		removeCacheThread.start();
	}

	public void finishCache()
	{
		activeIsRun = false;
		if (removeCacheThread != null)
		{
			try
			{
				removeCacheThread.interrupt();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		removeCacheThread = null;
		removeAllCach();
	}

	public void putCache(byte serial, int markFirst, byte markSecond, SocketCallBack3 cb, GduFrame3 frame)
	{
		// Epoch milliseconds divided to whole seconds and narrowed to int; the expiry and retry
		// checks compare these values.
		int time = (int) (new Date().getTime() / 1000);
		CacheBean cache = new CacheBean(markFirst, markSecond, time, cb, frame);
		hashmap.put(serial, cache);
	}

	public CacheBean getCache(byte key)
	{
		if (hashmap.containsKey(key))
		{
			// The sweep thread can remove the key between the check and this call, in which case
			// null comes back.
			return hashmap.remove(key);
		}
		return null;
	}

	public boolean cacheIsExit(byte key)
	{
		return hashmap.containsKey(key);
	}

	public void removeAllCach()
	{
		hashmap.clear();
	}

	private Runnable removeCachRun = new Runnable()
	{
		public void run()
		{
			while (activeIsRun)
			{
				Iterator it = hashmap.entrySet().iterator();
				while (it.hasNext())
				{
					Map.Entry entry = (Map.Entry) it.next();
					Object key = entry.getKey();
					CacheBean value = hashmap.get(key);
					int time = (int) (new Date().getTime() / 1000);

					// Example: an entry put at t=100 is kept at t=105 (5 is not > 5) and expires
					// at t=106.
					if ((value != null) && (time - value.getHappenTime() > 5))
					{
						hashmap.remove(key);
						if (value.cb != null)
						{
							// Code 1 with a null frame tells the caller the request timed out.
							value.cb.callBack((byte) 1, null);
						}
					}
					else if (value != null && ((time - value.getRetryTime()) > 1))
					{
						if (value.frame.isNeedTimeoutRetry)
						{
							value.setRetryTime(time);
							if (socket != null)
							{
								socket.addRetryMsg(value.frame);
							}
						}
						else
						{
							Log.e("GduSocket", "Timeout Resend cancel");
						}
					}
				}

				try
				{
					// finishCache's interrupt ends this sleep early; the exception is caught and
					// the loop exits because activeIsRun is now false.
					Thread.sleep(500);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	};

	public static class CacheBean
	{
		public int markFirst;
		public byte markSecond;
		private SocketCallBack3 cb;
		private int retryTime;
		private int happenTime;
		private GduFrame3 frame;

		public CacheBean(int mark_first, byte mark_second, int happen_time, SocketCallBack3 cb, GduFrame3 frame)
		{
			this.cb = cb;
			markFirst = mark_first;
			markSecond = mark_second;
			happenTime = happen_time;
			this.frame = frame;
		}

		public void setRetryTime(int time)
		{
			retryTime = time;
		}

		public int getRetryTime()
		{
			return retryTime;
		}

		public int getHappenTime()
		{
			return happenTime;
		}

		public SocketCallBack3 getCb()
		{
			return cb;
		}

	}
}
