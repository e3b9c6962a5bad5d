package com.renvoza.ble;

import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.util.BaseApplication;
import com.renvoza.ble.core.BleConnectionChannel;
import com.renvoza.ble.entity.BleDeviceInfo;
import com.renvoza.ble.entity.SRBleStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

/**
 * Phone 和蓝牙设备链接的管理类 用于管理蓝牙链接的<br>
 */
public class SRBleManager {
	/**
	 * Created eagerly, so the constructor's timer is scheduled when this class loads.
	 * BaseApplication must already be initialised by then.
	 */
	private static SRBleManager instance = new SRBleManager();
	/**
	 * This single shared instance is returned for every vehicle that is not connected, so callers
	 * must not modify it.
	 */
	static SRBleStatus nullStatus = new SRBleStatus();
	
	private int vehicleID;// instance of currentvehicle
	/**
	 * Given in milliseconds. The 5000 is used as both the first delay and the period of the timer.
	 */
	private int checkConnectionInterval = 5 * 1000;// interval between
													// connection checks
	/**
	 * whether the ble view is shown
	 */
	
	private boolean isBleViewOn = false;
	
	public static SRBleManager getInstance() {
		
		return instance;
	}
	
	/**
	 * Selects which channel the periodic check maintains and which channel clearIDKey works on.
	 */
	public void setCurrentVehicle(int vehicleID) {
		
		this.vehicleID=vehicleID;
	}

	/**
	 * key: vehicle ID <br>
	 * value: BLE connection channel
	 */
	private Map<Integer, BleConnectionChannel> v2BLeMap = new HashMap<Integer, BleConnectionChannel>();

	private SRBleManager() {
		
		
		// Runs checkConnection on the application timer's thread, first after 5 s and then every 5
		// s.
		BaseApplication.getInstance().getTimer().schedule(new TimerTask() {
			@Override
			public void run() {
				checkConnection();
			}
		}, checkConnectionInterval, checkConnectionInterval);
	}
	
	public void setBleViewOn(boolean isOn){
		this.isBleViewOn = isOn;
	}

	/**
	 * Only the current vehicle's channel is reconnected. Going to the background stops every
	 * channel. Logging out or an expired exhibition period removes all channels.
	 */
	private void checkConnection() {
		
		boolean isLogin= BaseApplication.getInstance().isLogin() &&  isZhanChe();

		BleConnectionChannel bleConnectionChannel=v2BLeMap.get(vehicleID);
		boolean isAppOnFroground= BaseApplication.getInstance().isAppOnForeground();
		
		if (isLogin) {
			if (isAppOnFroground && bleConnectionChannel!=null && isBleViewOn) {
				if (!bleConnectionChannel.isConnected()) {
					// resetBle may put a new channel in the map, so the returned one must be used
					// from here on.
					bleConnectionChannel = resetBle(bleConnectionChannel);
				}
				bleConnectionChannel.startConn();
				bleConnectionChannel.chekcHeart();
				bleConnectionChannel.readRSSI();
			}
			if(!isAppOnFroground){
				stopAllBles();
			}
		} else if (!isLogin) {
			// The map is emptied, so later lookups return null until a channel is added again.
			destoryExistBles();
		}
	}
	
	
	
	private synchronized void stopAllBles() {
		if(v2BLeMap.size()>0){
			for(BleConnectionChannel srBlePeripheral:new ArrayList<BleConnectionChannel>(v2BLeMap.values())){
				srBlePeripheral.stopConn();
				// A stopped channel that had connected before is replaced in the map by a fresh
				// one.
				resetBle(srBlePeripheral);
			}
		}
	}

	/**
	 * check if the user can keep on using the ble; exhibition customers
	 * (customerType 2) can only use it within the exhibition experience time<br>
	 * @return return true if the apk is not over due time<br>
	 */
	public boolean isZhanChe() {
		boolean result=true;
		int customerType= PrefUtil.instance().getIntPref("customerType");
		// Only customer type 2 is time limited. Every other type always passes.
		if(2==customerType){
			int exhibitionExperienceTime= PrefUtil.instance().getIntPref("exhibitionExperienceTime");
			long exhibitionExperienceStartTime= PrefUtil.instance().getLongPref("exhibitionExperienceStartTime");
			
			// Whole minutes since the start time, e.g. a start 30 min ago gives 30.
			int interval= Integer.parseInt(String.valueOf((System.currentTimeMillis()-exhibitionExperienceStartTime)/(60*1000)));
			// False once the limit is reached (limit 20, elapsed 30), or whenever the limit is 0.
			if((exhibitionExperienceStartTime>0 && exhibitionExperienceTime>0 && exhibitionExperienceTime<=interval) || exhibitionExperienceTime==0){
				result=false;
			}
		}
		return result;
	}

	/**
	 * get ble connection channel from existing map<br>
	 * @param vehicleID the vehicle ID of that ble<br>
	 * @return return the ccorresponding ble connection channel, or null if it is not in map<br>
	 */
	public BleConnectionChannel getBleConnectionChannel(int vehicleID) {
		return v2BLeMap.get(vehicleID);
	}
	/**
	 * get connection channel from bleDevice, and add it to connection map if it does not in the map
	 * @param vehicleID the vehicle ID of the ble<br>
	 * @param blePeripheral ble device scaned<br>
	 * @return return the corresponding ble connection channel<br>
	 */
	public synchronized BleConnectionChannel getBleConnectionChannelFromDevice(int vehicleID,BleDeviceInfo blePeripheral) {
		
		BleConnectionChannel result=v2BLeMap.get(vehicleID);
		if(result==null){
			// An existing channel is returned even if blePeripheral differs. Unlike
			// addBlePeripheral, the MAC is not compared here.
			result= new BleConnectionChannel(blePeripheral);
			v2BLeMap.put(vehicleID, result);
		}
		return result;
	}


	/**
	 * get the ble status from the ble peripheral corresponding by vehicleID<br>
	 * @param vehicleID the vehicle ID of the ble<br>
	 * @return return SRBleStatus object<br>
	 */
	public SRBleStatus getSRBleStatus(int vehicleID) {
		SRBleStatus result = null;
		// Any channel that is missing or disconnected yields the shared nullStatus, never null.
		if (isConnected(vehicleID)) {
			BleConnectionChannel srBlePeripheral = v2BLeMap.get(vehicleID);
			result = srBlePeripheral.getStatus();
		} else {
			result =nullStatus;
		}
		return result;
	}
	
	/**
	 * whether the ble is connnected<br>
	 * @param vehicleID the vehicle ID of ble unit<br>
	 * @return return true if the ble is connected<br>
	 */
	public boolean isConnected(int vehicleID) {
		BleConnectionChannel srBlePeripheral = v2BLeMap.get(vehicleID);
		return srBlePeripheral != null && srBlePeripheral.isConnected();
	}
	/**
	 * whether can send message<br>
	 * @param vehicleID the vehicle ID of ble unit<br>
	 * @return return true if the app can send ble messgae<br>.
	 */
	public boolean canSendMsg(int vehicleID) {
		BleConnectionChannel srBlePeripheral = v2BLeMap.get(vehicleID);
		return srBlePeripheral != null && srBlePeripheral.canSendMsg();
	}
	/**
	 * whether is trying to connect to ble unit<br>
	 * @param vehicleID the vehicle ID of the ble unit<br>
	 * @return return true if it is trying to connnect to ble unit<br>
	 */
	public boolean isConnecting(int vehicleID) {
		BleConnectionChannel srBlePeripheral = v2BLeMap.get(vehicleID);
		return srBlePeripheral != null && srBlePeripheral.isConnecting();
	}
	
	/**
	 * add ble to the connecting list, create new BleConnectionChannel and put in in the list if it is not in the list
	 * or if the listed one has another mac address<br>
	 * @param beber the device to be added<br>
	 * @return the corresponding ble connection channel<br>
	 */
	private BleConnectionChannel addBlePeripheral(BleDeviceInfo beber) {

		BleConnectionChannel result=v2BLeMap.get(beber.getVehicleID());
		if(result==null){
			result= new BleConnectionChannel(beber);
			v2BLeMap.put(beber.getVehicleID(), result);
		}else{
			// The same vehicle now has a different MAC, so the old channel is stopped and
			// replaced.
			if(!result.getInfo().getMac().equals(beber.getMac())){
				result.stopConn();
				result= new BleConnectionChannel(beber);
				v2BLeMap.put(beber.getVehicleID(), result);
			}
		}
		
		return result;
	}



	/**
	 * clear all connnecting list<br>
	 */
	public synchronized void destoryExistBles() {
		if (v2BLeMap.size() > 0) {
			for (BleConnectionChannel unit : v2BLeMap.values()) {
				unit.stopConn();
			}
		}
		// Cleared only after every channel has been stopped.
		v2BLeMap.clear();
	}

	/**
	 * recreate the given ble connection channel if it has connected before and now is not connected<br>
	 * @param ble the given ble connection channel to be checked<br>
	 * @return the result bleconnectionchannel<br>
	 */
	private synchronized BleConnectionChannel resetBle(BleConnectionChannel ble) {
		BleConnectionChannel result = ble;

		// A channel that never connected is returned unchanged.
		if (ble.isConnectedEver() && !ble.isConnected()) {
			ble.stopConn();
			// The map key comes from the channel's own info, not from the current vehicle.
			v2BLeMap.remove(ble.getInfo().getVehicleID());

			result = new BleConnectionChannel(ble.getInfo());
			v2BLeMap.put(ble.getInfo().getVehicleID(), result);
		}
		return result;
	}

	/**
	 * start the ble channel corresponding by its vehicle ID if the channel exists<br>
	 * @param vehicleID the vehicle ID of the ble<br>
	 * */
	public void start(int vehicleID) {
		BleConnectionChannel ble = v2BLeMap.get(vehicleID);

		if (ble!=null) {
			ble.startConn();
		}
		
	}

	/**
	 * start for given ble device, add the ble device to the connection ist, stop connecting the others and start that connection<br>
	 * @param targetBle target ble
	 */
	public synchronized void start(BleDeviceInfo targetBle) {
		BleConnectionChannel ble = addBlePeripheral(
				targetBle);
		for (BleConnectionChannel b : v2BLeMap.values()) {
			// Compared by reference, so only the target channel keeps connecting.
			if (b != ble) {
				b.stopConnecting();
			}
		}
		
		ble.startConn();
	}
	
	
	
	public void clearIDKey(){
		BleConnectionChannel bleConnectionChannel=v2BLeMap.get(vehicleID);
		if(bleConnectionChannel!=null){
			bleConnectionChannel.getCoder().clearIDKey();
		}
	}


	
	

}
