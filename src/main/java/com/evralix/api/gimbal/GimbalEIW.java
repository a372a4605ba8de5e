/*
 * Abstract gimbal base that only passes the communication object to its parent and adds an empty
 * onDestroy hook that subclasses may override.
 */
package com.evralix.api.gimbal;

import com.evralix.gdusocket.GduCommunication3;

public abstract class GimbalEIW extends Gimbal {

	public GimbalEIW(GduCommunication3 gduCommunication) {
		super(gduCommunication);
	}
	
	protected void onDestroy(){
	}

}
