/*
 * Static helpers that turn raw frame bytes and shared GlobalVariable state into values for
 * callers, such as decoded height and distance limits, a DroneException built from self-check bit
 * masks, a GMT timestamp and a DetectInfo for defect targets. The helpers keep no state of their
 * own.
 */
package com.evralix.api.Util;

import com.evralix.common.GlobalVariable;
import com.evralix.drone.DetectInfo;
import com.evralix.drone.DroneException;
import com.evralix.drone.PlanType;
import com.evralix.drone.TargetMode;
import com.evralix.socketmodel.GduFrame3;
import com.evralix.util.DataUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ToolManager {

    /**
     * 无人机定高或者定点时的距离转换为显示的距离（当前原样返回）
     * @param realDistance
     * @return
     */
    public static int PDRealDidstance2FakeDistance(int realDistance){
            return realDistance;
    }
	
	/**
     * 显示的距离转换为无人机实际距离（当前原样返回）
     * @param fakeDistance
     * @return
     */
    public static int PDFakeDistance2RealDistance(int fakeDistance){
        return fakeDistance;
    }
	
	/**
	 * 返回自定义高度或者距离
     * @param code     0:成功
     * @param bean
     * @param limitType 1：距离；2：高度
     * @return
     */
    public static int getLimitHeightOrDistance(byte code, GduFrame3 bean, int limitType){
        int height=-1,distance = -1;
        // Decoding needs a success code and more than four content bytes; values are read at
        // offsets 1 and 5 and divided by 100 with truncation, so a raw 1250 becomes 12.
        if(code == 0&&bean.frameContent.length>4){
            height = DataUtil.byte2IntLowBefore(bean.frameContent, 1);
            distance = DataUtil.byte2IntLowBefore(bean.frameContent, 5);
            height = height/100;
            distance = distance/100;
            // Any limitType other than 1 or 2 yields -1 even on success.
            if(limitType==1){
                return distance;
            }else if(limitType==2){
                return height;
            }
        }
        return -1;
    }

    /**
     * 返回自定义高度或者距离
     * @param code     0:成功
     * @param bean
     * @return
     */
    public static int[] getLimitHeightOrDistance(byte code, GduFrame3 bean){
        int height=-1,distance = -1;
        int[] heightAndDistance = new int[2];
        // On failure the array stays {0, 0}, not -1, because values are only copied in on success;
        // index 0 holds height and index 1 holds distance.
        if(code == 0&&bean.frameContent.length>4){
            height = DataUtil.byte2IntLowBefore(bean.frameContent, 1);
            distance = DataUtil.byte2IntLowBefore(bean.frameContent, 5);
            height = height/100;
            distance = distance/100;
            heightAndDistance[0] = height;
            heightAndDistance[1] = distance;
        }
        return heightAndDistance;
    }
    
    public static DroneException getDroneException(){
    	DroneException droneException = new DroneException();

		// Every flag is recomputed on each call from the bits of CheckSelfResult, and some bits
		// feed several flags: bit 23 or 24 sets both MAGNETOMETER_EXCEPTION and
		// isEnvironmentAbnormal.
		byte[] bits = DataUtil.int2Bit(GlobalVariable.CheckSelfResult);
		if(bits[1] ==1||bits[12] ==1||bits[23] ==1||bits[24] ==1){
			droneException.MAGNETOMETER_EXCEPTION = true;
		}else{
			droneException.MAGNETOMETER_EXCEPTION = false;
		}
		
		if(bits[23] ==1||bits[24] ==1){
			droneException.isEnvironmentAbnormal = true;
		}else{
			droneException.isEnvironmentAbnormal = false;
		}
		
		if(bits[8] ==1||bits[25] ==1){
			droneException.BAROMETER_EXCEPTION = true;
		}else{
			droneException.BAROMETER_EXCEPTION = false;
		}
		
		//Z4B取消光流
		if(GlobalVariable.planType == PlanType.O2Plan_Z4B){
			droneException.OPTICAL_EXCEPTION = false;
		}else{
			if (bits[6] == 1) {
				droneException.OPTICAL_EXCEPTION = true;
			} else {
				droneException.OPTICAL_EXCEPTION = false;
			}
		}
		
		//Z4B和SagaPro不检查超声波
		if(GlobalVariable.planType == PlanType.O2Plan_Z4B||GlobalVariable.planType == PlanType.O2Plan_SagaPro){
			droneException.ULTRASONIC_EXCEPTION = false;
		}else{
			if (bits[7] == 1 || bits[14] == 1 || bits[15] == 1 || bits[16] == 1) {
				droneException.ULTRASONIC_EXCEPTION = true;
			} else {
				droneException.ULTRASONIC_EXCEPTION = false;
			}
		}
		
		if(bits[10] ==1||bits[17] ==1||bits[18] ==1){
			droneException.IMU_EXCEPTION = true;
		}else{
			droneException.IMU_EXCEPTION = false;
		}
		
		if (bits[4] == 1) {
			droneException.GPS_EXCEPTION = true;
		} else {
			droneException.GPS_EXCEPTION = false;
		}
		
		// A second bit array comes from CheckSelfResult_C, of which only indexes 0 and 2 are read.
		byte[] bitsC = DataUtil.getBit(GlobalVariable.CheckSelfResult_C);
		//Z4B和SagaPro不检查双目视觉
		if(GlobalVariable.planType == PlanType.O2Plan_Z4B||GlobalVariable.planType == PlanType.O2Plan_SagaPro){
			droneException.VISION_SYS_EXCEPTION = false;
		}else{
			if (bitsC[0] == 1) {
				droneException.VISION_SYS_EXCEPTION = true;
			} else {
				droneException.VISION_SYS_EXCEPTION = false;
			}
		}
		
		// Only the value 2 marks the gimbal faulty; any other value clears the flag.
		if(GlobalVariable.HolderIsErr==2){
			droneException.GIMBAL_SYS_EXCEPTION = true;
		}else{
			droneException.GIMBAL_SYS_EXCEPTION = false;
		}
		
		if (bitsC[2] == 1) {
			droneException.SMART_BATTERY_SYS_EXCEPTION = true;
		} else {
			droneException.SMART_BATTERY_SYS_EXCEPTION = false;
		}
		
		if (bits[5] == 1) {
			droneException.FORBIDEN_ZONE_EXCEPTION = true;
		} else {
			droneException.FORBIDEN_ZONE_EXCEPTION = false;
		}
		
    	// These two flags are copied straight from shared state with no bit decoding.
    	droneException.HadNearWarnZone = GlobalVariable.HadNearWarnZone;
		droneException.SINGLE_CORE_ALARM = GlobalVariable.isBatteryCellWaring;//单核告警
		
		// The test is strictly above 85, so exactly 85 gives no warning.
		if(GlobalVariable.sDrone801Temperature>85){
			droneException.isHighTemperatureWarning = true;    //温度过高
		}else{
			droneException.isHighTemperatureWarning = false;
		}
    	return droneException;
    }

	
    /**
     * 无人机图传数据包时间
     * @param time -- System.currentTimeMillis()
     * @return
     */
	public static String getTime(long time) {
		// SimpleDateFormat is not thread-safe, so a new one is built per call; time 0 formats in
		// GMT as 19700101_000000000.
		SimpleDateFormat sdr=new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.CHINA);
		sdr.setTimeZone(TimeZone.getTimeZone("GMT"));
		return sdr.format(new Date(time));
	}

	public static DetectInfo getDetectInfo(TargetMode targetMode){
        DetectInfo detectInfo = new DetectInfo();
        // The five listed targets fall through to type 1 and level 3, and any other target returns
        // a DetectInfo on which no setter was called.
        switch (targetMode.getTargetType()){
            case HIVE://蜂窝
            case INSULATOR_SELF_EXPLOSION://绝缘子自爆
            case PHASE_SEQUENCE_CARD_FADING://相序卡消色
            case SHOCKPROOF_HAMMER_DAMAGED://防震锤损毁
            case BIRD_NEST:{//鸟巢
                detectInfo.setType(1);//type=1表示缺陷targetMode
                detectInfo.setLevel(3);//紧急缺陷
                break;
            }
            default:
                break;
        }
        return detectInfo;
    }
}
