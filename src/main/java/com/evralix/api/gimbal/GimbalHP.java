/*
 * Gimbal variant whose inherited settings and movement overrides return without doing anything,
 * while its photo methods send commands through the inherited communication object's takePhoto.
 * Each photo command is two bytes plus the listener wrapped by settingCallBack. Periodic shooting,
 * single shots and stopping all reuse that call and differ only in the bytes they pass.
 */
package com.evralix.api.gimbal;

import com.evralix.api.GduControlManager;
import com.evralix.api.GduSettingManager;
import com.evralix.api._enum.EvValue;
import com.evralix.api._enum.ISO_Value;
import com.evralix.api._enum.PhotoDpi;
import com.evralix.api._enum.VideoDpi;
import com.evralix.api._enum.WB_Value;
import com.evralix.drone.PreviewResolution;
import com.evralix.gdusocket.GduCommunication3;
import com.evralix.util.ByteUtilsLowBefore;

public class GimbalHP extends GimbalEIW {


	public GimbalHP(GduCommunication3 gduCommunication) {
		super(gduCommunication);
	}


	/**
	 * Like the other overrides here, this returns without contacting the device or calling the
	 * listener.
	 */
	@Override
	public void setPhotoDpi(PhotoDpi photoDpi, GduSettingManager.OnSettingListener onSettingListener) {

	}

	@Override
	public void setVideoDpi(VideoDpi videoDpi, GduSettingManager.OnSettingListener onSettingListener) {

	}

	@Override
	public void setPreViewDpi(PreviewResolution preViewDpi, GduSettingManager.OnSettingListener listener) {

	}

	@Override
	public void setEV(EvValue evValue, GduSettingManager.OnSettingListener onSettingListener) {

	}

	@Override
	public void setISO(ISO_Value isoValue, GduSettingManager.OnSettingListener onSettingListener) {

	}

	@Override
	public void setWB(WB_Value wb_value, GduSettingManager.OnSettingListener onSettingListener) {

	}

	@Override
	public void adjustGimal(short gimal_pitch, short gimal_yaw) {

	}

	@Override
	public void stopGimal() {

	}

	@Override
	public void getCameraArgs(GduSettingManager.OnSettingListener onSettingListener) {

	}

	@Override
	public void setGimbalPitchAngle(byte pitchAngle, GduControlManager.OnControlListener onControlListener) {

	}

	@Override
	public void setGimbalYawAngle(short rollAngle, GduControlManager.OnControlListener onControlListener) {

	}

	public void setTakePicturePeriodTime(float period_time, final GduSettingManager.OnSettingListener onSettingListener) {
		// The cast truncates, so 1.55 seconds gives 15, and periods above 12.7 seconds exceed the
		// byte range and wrap to negative values.
		byte payload_period_time=(byte) (period_time*10);
		// The same takePhoto command carries the first two bytes: 0x04, then the period in tenths
		// of a second.
		mGduCommunication.takePhoto((byte) 0x04, payload_period_time, settingCallBack(onSettingListener));
	}

	public void takePicture(byte payload_picture_size,byte payload_picture_count, byte payload_picture_total,final GduSettingManager.OnSettingListener onSettingListener){

		// The size goes in the first command byte and the count in the second, the same slots the
		// period and stop commands use.
		mGduCommunication.takePhoto(payload_picture_size, payload_picture_count, settingCallBack(onSettingListener));
	}

	public void stopPicture(final GduSettingManager.OnSettingListener onSettingListener){

		// The value 0xff in the first byte with 0x00 in the second is the stop form of the shared
		// takePhoto command.
		mGduCommunication.takePhoto((byte) 0xff, (byte) 0x00, settingCallBack(onSettingListener));
	}

	public void switchMode(short payload_worker, final GduSettingManager.OnSettingListener onSettingListener){
		byte [] bytes = ByteUtilsLowBefore.short2byte(payload_worker);
	}

}
