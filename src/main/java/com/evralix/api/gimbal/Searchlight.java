/*
 * Gimbal subclass that adds nothing and only hands the communication object to the base
 * constructor.
 */
package com.evralix.api.gimbal;

import com.evralix.gdusocket.GduCommunication3;

/**
 * 探照灯（Searchlight）
 */
public class Searchlight extends Gimbal {

	public Searchlight(GduCommunication3 gduCommunication) {
		super(gduCommunication);
	}

}
