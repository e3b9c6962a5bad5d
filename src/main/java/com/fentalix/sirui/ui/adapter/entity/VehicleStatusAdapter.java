/*
 * Turns one vehicle's server-reported status, and for some fields its Bluetooth status, into
 * display values such as levels, flags, formatted text and per-part states. Most readings first
 * check isGSMOnline(); when it is false they return -1, 0, 2, false or an empty string instead of
 * the stored value. Door, window, lock, trunk and engine readings go through getValueOf. It
 * prefers the stored value while GSM is online, falls back to a non-zero value from SRBleManager
 * when Bluetooth is connected, and otherwise gives -1. The status object is fetched once in the
 * constructor, while Bluetooth state is looked up by vehicle ID on every call.
 */
package com.fentalix.sirui.ui.adapter.entity;

import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.model.entity.portal.VehicleStatus;
import com.renvoza.ble.SRBleManager;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;

public class VehicleStatusAdapter {
	/**
	 * Status object taken from the vehicle at construction; reads never go back to
	 * vehicle.getVehicleStatus(), so a status object replaced later is not seen by this adapter.
	 */
	private VehicleStatus newValue = null;
	private Vehicle vehicle = null;
	
	public VehicleStatusAdapter(Vehicle vehicle) {
		this.vehicle = vehicle;
		this.newValue = vehicle.getVehicleStatus();
	}

	public String getPlateNumber() {
		return newValue.getPlateNumber();
	}
	
	/**
	 * 获取GPS启动次数
	 * @return
	 */
	public String getGPSStartNumber() {
		// Stays "0" unless GSM is online and the GPS status is exactly 1; any other GPS status
		// falls through the switch unchanged.
		String number = "0";
		if (isGSMOnline()) {
			switch (newValue.getGpsStatus()) {
			case 1:
				number = String.valueOf(newValue.getStartNumber());
				break;
			}
		}
		return number ;
	}
	
	public boolean isOnline() {
		return isGSMOnline() || isBleOnline() ;
	}
	
	/** 
	 * 0:无启动数据
	 * 1:启动次数不少于5  , 2:启动次数为1至4
	 * @return
	 */
	public int getGPSStartLevel() {
		// The count is already 0 when GSM is offline or GPS is not on, so those cases also rank as
		// 0; a count of 3 gives 2.
		int count = getGPSStart() ;
		if (count <= 0) {
			return 0 ;
		}
		if (count >= 5) {
			return 1 ;
		}
		return 2 ;
	}
	
	public int getGPSStart() {
		return isGSMOnline() && isOn(getGpsStatus()) 
				? newValue.getStartNumber() : 0 ;
	}
	
	/**
	 * 获取当前车辆的温度
	 * @return
	 */
	public Float getTemperature() {
		Float temperature ;
		if (!isTempValid()) {
			// Float.MIN_VALUE is the smallest positive float, not a negative number, so callers
			// must test isTempValid() rather than the sign to spot this case.
			temperature = Float.MIN_VALUE;
		} else {
			float rawTemp = newValue.getTemp();  
            int scale = 1;  
            // With scale 1 one decimal is kept, so a raw 23.46 reads back as 23.5; the BigDecimal
            // is built from the exact binary double, so values near a .x5 boundary can round
            // either way.
            int roundingMode = 4;//表示四舍五入，可以选择其他舍值方式，例如去尾，等等.  
            BigDecimal decimal = new BigDecimal((double) rawTemp);  
            decimal = decimal.setScale(scale, roundingMode);  
            temperature =  decimal.floatValue();  
		}
		return temperature ;
	}
	
	/**
	 * 获取豪华型的各种状态信息
	 */
	/**
	 * 车灯状态
	 * @return <code>true</code> 车灯打开，否则<code>false</code>
	 */
	public boolean isLightOn() {
		return isGSMOnline()
				&& (isOn(newValue.getLightBig()) || isOn(newValue.getLightSmall()));
	}
	
	/**
	 * 温度数据是否有效
	 * @return
	 */
	public boolean isTempValid() {
		return isGSMOnline() && isOn(newValue.getTempStatus()) ;
	}

	/**
	 * 获取当前速度
	 * @return
	 */
	public int getSpeed() {
		// Needs GSM online, a non-negative speed and getEngine() equal to 1, otherwise 0; speeds
		// are capped at 200, so 250 gives 200 and 120 stays 120.
		return isGSMOnline() && newValue.getSpeed() >= 0 && isOn(this.getEngine())
				? (newValue.getSpeed() < 200 ? newValue.getSpeed() : 200) : 0;
	}
	
	/**
	 * 获取防盗线状态
	 * @return
	 */
	public int getDefence() {
		return getGSMStatus(newValue.getDefence());
	}

	public int getElectricityStatus() {
		return getGSMStatus(newValue.getElectricityStatus());
	}

	/** 获取温度状态
	 * @return 0：温度低   1:温度正常  2：高温    -1:未知
	 */
	public int getTempLevel() {
		// Both limits count as normal: 10 and 28 give 1, 9.9 gives 0 and 28.1 gives 2.
		return 	!isGSMOnline() || !isOn(newValue.getTempStatus()) ? -1
				: (newValue.getTemp() < 10 ? 0 : (newValue.getTemp() > 28 ? 2 : 1));
	}
	/** 获取车速状态
	 * <p>0:速度超时；1正常; 2:空值则返回
	 * @return  0:速度超时；1正常; 2:空值则返回
	 */
	public int getSpeedStatus() {
		return isGSMOnline() ? newValue.getCarrun() : 2;
	}

	public int getGSMLevel() {
		// Offline or negative gives -1, 25 and up gives 4, 20–24 gives 3, 15–19 gives 2, 0–14 gives 1.
		int level = 4 ;
		if (!isGSMOnline()) {
			level = -1;
		} else if (newValue.getSignalStrength() < 25) {
			if(newValue.getSignalStrength() >= 20){
				level = 3;
			}else if(newValue.getSignalStrength() >= 15){
				level = 2;
			}else if (newValue.getSignalStrength() >= 0) {
				level = 1;
			} else {
				level = -1;
			}
		}
		return level;
	}
	
	public String getFormatedBattery() {
		// Offline gives an empty string; if the online check itself throws, the bare "v" is
		// returned.
		String text = "v";
		try {
			if (!isGSMOnline()) {
				return "" ;
			}
		} catch (Exception e) {
			return text;
		}
		// 0.01 is added before rounding half-down to one decimal, so a stored 12.27 becomes about
		// 12.28 and shows as "12.3v".
		double f1 = new BigDecimal(newValue.getElectricity() + 0.01).setScale(1, BigDecimal.ROUND_HALF_DOWN)
				.doubleValue();
		text = f1 + "v";
		return text;
	}
	
	public String getFormatedTemp() {
		String text = "" ;
		// getTempStatus() is -1 while offline, so an offline vehicle also gets an empty string
		// here.
		if (!isOn(getTempStatus())) { // 温度数据无效时显示空
			text = "";
		} else {
			// Same add-0.01-then-round rule as the battery text: 23.46 becomes about 23.47 and
			// shows as "23.5°C".
			double f1 = new BigDecimal(newValue.getTemp() + 0.01).setScale(1, BigDecimal.ROUND_HALF_DOWN).doubleValue();
			text = f1 + "°C";
		}
		return text;
	}
	
	public static void main(String[] args) {
		// 0.4 plus 0.01 is about 0.41, which rounds half-down to 0.4.
		double f1 = new BigDecimal(0.4 + 0.01).setScale(1, BigDecimal.ROUND_HALF_DOWN).doubleValue();
		System.out.print(f1);
	}
	
	public int getGpsStatus() {
		return getGSMStatus(newValue.getGpsStatus()) ;
	}
	
	public int getStartNumber() {
		return isGSMOnline() && isOn(newValue.getGpsStatus())
				? newValue.getStartNumber() : 0 ;
	}

	public int getTempStatus() {
		return getGSMStatus(newValue.getTempStatus());
	}

	public boolean hasNewAlarm() {
		return isGSMOnline() ? newValue.isHasNewAlarm() : false;
	}

	///////////////////////////////// 被控制信息 /////////////////////////////////

	public int getGSMStatus(int status) {
		// Shared gate for status codes: offline always yields -1, online passes the code through
		// untouched.
		return !isGSMOnline() ? -1 : status;
	}
	
	/** 获取是否有模块控制功能，
	 * <p> (1)有控制模块，(2)有蓝牙模块
	 * @return 有控制模块或蓝牙时返回true，否则返回false
	 */
	public boolean hasControlFunction() 
	{
		return vehicle.isHasControlModule() || hasBle() ;
	}
	
	/**
	 * 判断当前车钉是否支持GSM模块控制
	 * @return <code>true</code>支持，否则<code>false</code>
	 */
	boolean hasGSMModule() {
		// With one argument, isNoneEmpty is true only when the serial number is neither null nor
		// empty.
		return StringUtils.isNoneEmpty(vehicle.getSerialNumber()) ;
	}

	/**
	 * 判断是否支持蓝牙
	 * @return <code>true</code>支持蓝牙，否则<code>false</code>
	 */
	boolean hasBle() {
		return  vehicle.hasBle() ;
	}
	
	/** 获取车钉状态
	 * <p> GSM在线时使用GSM状态
	 * <p> GSM不在线时，蓝牙已连接且状态有效则使用蓝牙状态
	 * <p>否则返回-1表示状态未知</p> 
	 * @return
	 */
	public int getEngine() {
		// While GSM is online a stored engine status of 0 is reported as 2; getValueOf then
		// returns this value, or while offline a non-zero Bluetooth engine value, or -1.
		int engineValue = this.isGSMOnline() && newValue.getEngineStatus() != 0 ? newValue.getEngineStatus() : 2 ;
		return getValueOf(SRBleManager.getInstance().getSRBleStatus(vehicle.getVehicleID()).getEngine(), engineValue) ;
	}
	
	public int getDoorLock() {
		return getValueOf(SRBleManager.getInstance().getSRBleStatus(vehicle.getVehicleID()).doorLock(), newValue.getDoorLock()) ;
	}
	
	public int getDoor() {
		int[] DoorList = new int[] { newValue.getDoorLB(), newValue.getDoorLF(), newValue.getDoorRB(), newValue.getDoorRF() };
		boolean on = isOneOf(1, DoorList) ;
		boolean allOff = isAllOf(0, DoorList) ;
		// Any door at 1 gives 1, all four at 0 gives 0, anything else (for example a -1 among
		// zeros) gives 2.
		return getValueOf(SRBleManager.getInstance().getSRBleStatus(vehicle.getVehicleID()).getDoor(), 
				on ? 1 : allOff ? 0 : 2) ;
	}
	
	/**
	 * 左前门状态
	 * @return
	 */
	public int getDoorLF() {
		return getValueOf(SRBleManager.getInstance().getSRBleStatus(vehicle.getVehicleID()).getDoorLF(), newValue.getDoorLF()) ;
	}
	
	/**
	 * 左后门状态
	 * @return
	 */
	public int getDoorLB() {
		return getValueOf(SRBleManager.getInstance().getSRBleStatus(vehicle.getVehicleID()).getDoorLB(), newValue.getDoorLB()) ;
	}
	
	/**
	 * 右前门状态
	 * @return
	 */
	public int getDoorRF() {
		return getValueOf(SRBleManager.getInstance().getSRBleStatus(vehicle.getVehicleID()).getDoorRF(), newValue.getDoorRF()) ;
	}
	
	/**
	 * 右后门状态
	 * @return
	 */
	public int getDoorRB() {
		return getValueOf(SRBleManager.getInstance().getSRBleStatus(vehicle.getVehicleID()).getDoorRB(), newValue.getDoorRB()) ;
	}
	
	public int getWindow() {
		int[] windowList = new int[] { newValue.getWindowLB(), newValue.getWindowLF(), newValue.getWindowRB(), newValue.getWindowRF() };
		// Same any-1, all-0, otherwise-2 rule as getDoor(), over the four side windows only; the
		// sunroof is not included.
		return getValueOf(SRBleManager.getInstance().getSRBleStatus(vehicle.getVehicleID()).getWindow(), 
				isOneOf(1, windowList) ? 1 : isAllOf(0, windowList) ? 0 : 2) ;
	}
	
	public int getWindowLF() {
		return getValueOf(SRBleManager.getInstance().getSRBleStatus(vehicle.getVehicleID()).getWindowLF(), newValue.getWindowLF()) ;
	}
	public int getWindowLB() {
		return getValueOf(SRBleManager.getInstance().getSRBleStatus(vehicle.getVehicleID()).getWindowLB(), newValue.getWindowLB()) ;
	}
	public int getWindowRF() {
		return getValueOf(SRBleManager.getInstance().getSRBleStatus(vehicle.getVehicleID()).getWindowRF(), newValue.getWindowRF()) ;
	}
	public int getWindowRB() {
		return getValueOf(SRBleManager.getInstance().getSRBleStatus(vehicle.getVehicleID()).getWindowRB(), newValue.getWindowRB()) ;
	}
	
	public int getWindowSky() {
		return getValueOf(SRBleManager.getInstance().getSRBleStatus(vehicle.getVehicleID()).getWindowSky(), newValue.getWindowSky()) ;
	}
	
	public int getTrunckDoor() {
		return getValueOf(SRBleManager.getInstance().getSRBleStatus(vehicle.getVehicleID()).getTrunkDoor(), newValue.getTrunkDoor()) ;
	}
	
	/**
	 * An empty list gives false.
	 */
	public static boolean isOneOf(int target ,int...values) {
		boolean result = false ;
		for(int value:values) {
			if (target == value) {
				result = true ;
				break ;
			}
		}
		return result ;
	}
	
	/**
	 * An empty list gives true, since no element differs from target.
	 */
	public static boolean isAllOf(int target, int...values) {
		boolean result = false ;
		for(int value : values) {
			if (target != value) {
				return result ;
			}
		}
		result = true ;
		return result ;
	}
	
	/**
	 * True when target is absent; an empty list also gives true.
	 */
	public static boolean isNoneOf(int target, int...values) {
		boolean result = false ;
		for(int value : values) {
			if (target == value) {
				return result ;
			}
		}
		result = true ;
		return result ;
	}

	public boolean isOn(int value) {
		return 1 == value;
	}
	
	public boolean isWindowOn(int value) {
		return 1 == value ;
	}
	
	private boolean isAllOn(int ... values) {
		boolean result = false ;
		for(int value : values) {
			if (1 != value) {
				return result ;
			}
		}
		result = true ;
		return result ;
	}
	
	int getValueOf(int bleValue , int gamValue) {
		// Example: GSM offline, Bluetooth connected and bleValue 1 gives 1; a Bluetooth value of 0
		// or no connection gives -1; GSM online gives gamValue even when it is 0.
		return this.isGSMOnline() ? gamValue : isBleOnline() && bleValue != 0? bleValue : -1 ;
	}
	
	boolean isBleOnline() {
		// Requires both the vehicle's Bluetooth support flag and a live SRBleManager connection
		// for this vehicle ID.
		return this.hasBle() && SRBleManager.getInstance().isConnected(this.vehicle.getVehicleID()) ;
	}
	
	public boolean isGSMOnline() {
		// Only an isOnline value of exactly 1 counts; every GSM-gated getter depends on this.
		return 1 == newValue.getIsOnline();
	}
}
