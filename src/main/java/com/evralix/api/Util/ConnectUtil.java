/*
 * Derives connection facts from shared static state in GlobalVariable without changing it: the
 * stored state and link type become a reported link type, a connected flag and an aircraft
 * version.
 */
package com.evralix.api.Util;

import com.evralix.common.ConnStateEnum;
import com.evralix.common.ConnType;
import com.evralix.common.GlobalVariable;
import com.evralix.drone.PlanType;

public class ConnectUtil {

	/**
	 * 如果是遥控器直连模式，那么连接方式就是USB，如果是其他情况，那么就是WiFi。
	 * 如果没连接，那么就是MGP03_NONE
	 */
	public static ConnType getConnectType(){
		// Only Conn_Sucess and Conn_MoreOne count as connected, and USB is reported in both
		// branches, so a stored MGP03_RC_USB is returned even while disconnected.
		if(GlobalVariable.connStateEnum!= ConnStateEnum.Conn_Sucess&&GlobalVariable.connStateEnum != ConnStateEnum.Conn_MoreOne){
			if(GlobalVariable.connType==ConnType.MGP03_RC_USB)
				return ConnType.MGP03_RC_USB;
			else
				return ConnType.MGP03_NONE;
		}else{
			if(GlobalVariable.connType==ConnType.MGP03_RC_USB)
				return ConnType.MGP03_RC_USB;
			else
				return ConnType.MGP03_WIFI;
		}
	}
	
	public static boolean isConnect(){
		if(GlobalVariable.connStateEnum== ConnStateEnum.Conn_Sucess||GlobalVariable.connStateEnum == ConnStateEnum.Conn_MoreOne){
			return true;
		}
		return false;
	}
	
	/**
     * 返回飞机版本类型：已连接的标准版本，否则为5.8G版本
     */
    public static PlanType getPlanType(){
    	// Both conditions must hold, so Conn_MoreOne or any other stored type falls back to
    	// O2Plan_5_8G.
    	if(GlobalVariable.planType==PlanType.O2Plan_Normal&&GlobalVariable.connStateEnum==ConnStateEnum.Conn_Sucess){
    		return PlanType.O2Plan_Normal;	//标准版本
    	}else{
    		return PlanType.O2Plan_5_8G;	//5.8G版本
    	}
    }

}
