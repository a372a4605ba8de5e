/*
 * Runs a background thread that sleeps in 500 ms steps while a run flag is set. beginRun starts it
 * when none is alive, and stopRun clears the flag and interrupts it.
 */
package com.evralix.api.Util;

import com.evralix.gdusocket.GduCommunication3;

public class IgnoreHolderKeyImg {
	private Thread thread;
	private boolean isRun;
	private GduCommunication3 mGduCommunication;
	public IgnoreHolderKeyImg(GduCommunication3 gduCommunication){
		mGduCommunication = gduCommunication;
	}
	
	public void beginRun(){
		// Reusing a live thread keeps repeated calls to at most one loop.
		if(thread==null||!thread.isAlive()){
			isRun = true;
			thread = new Thread(runIgnoreHolder);
			thread.start();
		}
	}
	
	public void stopRun(){
		isRun = false;
		if(thread!=null){
			// Interrupting wakes the sleep at once instead of waiting up to 500 ms for the flag
			// check.
			thread.interrupt();
			thread=null;
		}
	}

	private Runnable runIgnoreHolder = new Runnable() {
		
		@Override
		public void run() {
			try {
				while(isRun){
					Thread.sleep(500);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

}
