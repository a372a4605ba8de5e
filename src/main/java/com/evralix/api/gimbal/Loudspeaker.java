/*
 * Gimbal subclass that adds nothing and only hands the communication object to the base
 * constructor.
 */
package com.evralix.api.gimbal;

import com.evralix.gdusocket.GduCommunication3;

/**
 * 扬声器（Loudspeaker）
 * 项目中的喇叭
 */
public class Loudspeaker extends Gimbal {

	public Loudspeaker(GduCommunication3 gduCommunication) {
		super(gduCommunication);
	}

}
