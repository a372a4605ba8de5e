/*
 * Lets the cache sweep resend frames without depending on a concrete socket.
 */
package com.evralix.gdusocket.util;

import com.evralix.socketmodel.GduFrame3;

public abstract class GduBaseUdp3
{

	public abstract void addRetryMsg(GduFrame3 frame);

}
