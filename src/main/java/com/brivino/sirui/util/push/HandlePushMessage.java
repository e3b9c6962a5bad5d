/*
 * Turns one pushed gateway message into app reactions: in-app broadcasts, system notifications, a
 * dialog activity, a sound and updates to the locally stored vehicle row. The four-argument
 * constructor captures the context, notification manager, foreground flag and message, and
 * createAll then runs parseJsonObject. parseJsonObject broadcasts instruction results directly and
 * hands synchronous-data bodies to updateDB. updateDB walks the body's tag/value parameters,
 * merging status fields and ability flags into the stored vehicle and building a ContentValues
 * row. Some tags instead fire their own broadcast or notification and clear isStatusPush, and
 * because the shared intent and isStatusPush fields carry state between the two methods, updateDB
 * must run before parseJsonObject adds its extras and decides whether to broadcast.
 */
package com.brivino.sirui.util.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.SparseIntArray;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.LabelTable;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.activity.AlarmActivity;
import com.fentalix.sirui.ui.activity.DialogActivity;
import com.fentalix.sirui.ui.activity.FeedBackActivity;
import com.fentalix.sirui.ui.activity.LoginActivity;
import com.fentalix.sirui.ui.activity.MainTabActivity;
import com.fentalix.sirui.ui.activity.MessageCenterActivity;
import com.fentalix.sirui.ui.activity.OrderStartDialogActivity;
import com.fentalix.sirui.ui.base.SiRuiApplication;
import com.fentalix.sirui.ui.framework.ActivityManager;
import com.fentalix.sirui.ui.util.CommonUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.web.SharingWebActivity;
import com.fentalix.sirui.ui.widget.SoundPlayer;
import com.brivino.sirui.gateway.message.Body;
import com.brivino.sirui.gateway.message.InstructionReq;
import com.brivino.sirui.gateway.message.InvokeResult;
import com.brivino.sirui.gateway.message.SiRuiMessage;
import com.brivino.sirui.imp.service.CustomerService;
import com.brivino.sirui.model.entity.portal.Alarm;
import com.brivino.sirui.model.entity.portal.MessagePush;
import com.brivino.sirui.model.entity.portal.OrderStartAlert;
import com.brivino.sirui.model.entity.portal.OrderStartRemind;
import com.brivino.sirui.model.entity.portal.TLV;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.model.entity.portal.VehicleStatus;
import com.brivino.sirui.util.json.JSONUtil;
import com.brivino.sirui.util.log.FLog;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 用于处理推送过来的消息
 * 
 */
public class HandlePushMessage {

	/**
	 * Used to send broadcasts, start activities and build pending intents; it stays null with the
	 * no-arg constructor.
	 */
	private Context mContext;
	
	/**
	 * The message being handled; createAll does nothing while it is null.
	 */
	private SiRuiMessage resParam;
	
	/**
	 * Caller-supplied flag; updateDB and processNewAlarm use it to choose between a broadcast and
	 * a notification, whereas parseJsonObject asks CommonUtil itself for its closing check.
	 */
	private boolean isAppOnForeground;//用于判断当前应用是否在前台

	public static int mNotificationID = 0;

	/**
	 * 是否是车辆状态更新类型的推送
	 */
	private boolean isStatusPush = true; 
	/**
	 * Receives every notification this class posts, all under the fixed id 124, so each new one
	 * replaces the one shown before.
	 */
	private NotificationManager mNotificationManager;
	
	// 发送广播
	Intent intent = null;

	CustomerService cs = new CustomerService();
	
	/**
	 * Leaves the context, message and manager null; createAll then returns without work, and
	 * methods that send or notify need the four-argument constructor.
	 */
	public HandlePushMessage() {
		
	}
	
	/**
	 * Only stores the arguments; nothing is processed until createAll is called.
	 */
	public HandlePushMessage(boolean isAppOnForeground,Context context,NotificationManager NotificationManager, SiRuiMessage pushObj) {
		mContext = context;
		resParam = pushObj;
		this.isAppOnForeground = isAppOnForeground;
		mNotificationManager = NotificationManager;
	}
	
	public void createAll(){
		if (resParam != null) {// 后台推送数据
			parseJsonObject();
		}
	}
	
	/**
	 * Synchronized because it rewrites the shared intent and isStatusPush fields, and updateDB may
	 * replace the intent; concurrent calls on one instance would otherwise mix their extras.
	 */
	public synchronized void parseJsonObject() {
		Log.d("推送TAG", "推送来了");
		intent = new Intent();
		intent.setAction("com.fentalix.com");
		intent.putExtra("FunctionId", resParam.getHead().getFunctionID());
		// Instruction replies are broadcast at once, whatever the foreground state or guest mode;
		// the body must be an InstructionReq here or the cast throws ClassCastException.
		if (resParam.getHead().getFunctionID() == FunctionIDConstant.INSTRUCTION) {
			intent.putExtra("command", resParam.getHead().isInvokeSucc());
			InvokeResult invokeResult = resParam.getHead().getInvokeResult();
			if (invokeResult != null) {
				intent.putExtra("invokeResult",
						JSONUtil.toJson(invokeResult));
			}
			InstructionReq iq = (InstructionReq) resParam.getBody();
			intent.putExtra("vehicleId", iq.getVehicleID());
			intent.putExtra("InstructionID", iq.getInstructionID());
			intent.putExtra("CommandSerialID",
					resParam.getHead().getSerialNumber());
			sendAppBroadcast(intent);
		} else {
			// Only synchronous-data messages touch the database; other function ids leave
			// isStatusPush as it stands and end up broadcasting little more than FunctionId.
			if (resParam.getBody() != null
					&& resParam.getHead().getFunctionID() == FunctionIDConstant.SYNCHRONOUS) {
				// updateDB runs first because it resets isStatusPush and may assign a new intent
				// for tags with their own broadcast, so the two extras below land on whichever
				// intent is current afterwards.
				updateDB(resParam.getBody());
				intent.putExtra("JsonMessage", JSONUtil.toJson(resParam.getBody()));
				intent.putExtra("vehicleId", ((Body) resParam.getBody()).getEntityID());
			}
			// The generic broadcast needs the app in the foreground according to CommonUtil, a
			// non-guest user, and no tag having cleared isStatusPush; e.g. a body holding tag
			// 16413 sets the flag false and this broadcast is skipped.
			if (CommonUtil.isAppOnForeground(SiRuiApplication.getInstance())) {
				if ((!PrefUtil.isYouKe()) && isStatusPush) {
					sendAppBroadcast(intent);
				}
			}
		}
	}

	/**
	 * Merges each parameter into the vehicle status, the ability flags or a ContentValues row,
	 * then writes that row for the vehicle named by the body's entity id. Tags that carry events
	 * rather than state send their own broadcasts or notifications and clear isStatusPush.
	 */
	private void updateDB(Object body) {
		// Reset so that each body starts out as a status push; any event tag below clears it.
		isStatusPush = true;
		Body messageBody = (Body) body;
		Vehicle vehicle = null;
		VehicleStatus vehicleStatus = new VehicleStatus();
		List<TLV> abilities = null; // 功能属性
		SparseIntArray abilitiesArray = new SparseIntArray();
		// Entity id 0 means no vehicle lookup and no database write at the end, so the fresh
		// status object filled in below is discarded.
		if (messageBody.getEntityID() != 0) {
			LogUtils.i("获取车辆"+messageBody.getEntityID()+" 将要更新");
			 vehicle = VehicleDB.getVehicleInfo(String
					.valueOf(messageBody.getEntityID()));
			if (vehicle != null) {
				// Starting from the stored status means fields whose tags are absent from this
				// push keep their old values.
				vehicleStatus = vehicle.getVehicleStatus();
				abilities = vehicle.getAbilities();
				// The existing abilities become a tag-to-value map, so incoming ability tags below
				// overwrite or add entries by tag.
				abilitiesArray = CommonUtil.listToSparseIntArray(abilities);
				if (abilitiesArray == null) {
					abilitiesArray = new SparseIntArray();
				}
			}
		}
		// Numeric tag values go through Integer, Float or Double parsing; a non-numeric value
		// throws NumberFormatException, which leaves the loop and skips the database write.
		int paramLen = messageBody.getParameters().size();
		ContentValues values = new ContentValues();
		for (int i = 0; i < paramLen; i++) {
			com.brivino.sirui.gateway.message.TLV tlv = messageBody
					.getParameters().get(i);
			int tag = tlv.getTag();
			Log.d("推送TAG", "tag"+tag+"");
			switch (tag) {
			case 12289: // 在线状态
				vehicleStatus.setIsOnline(Integer.parseInt(tlv.getValue()));
				if (vehicle != null) {
					vehicle.setVehicleStatus(vehicleStatus);
				}
				break;
			case 12293: // 防盗锁
				vehicleStatus.setDefence(Integer.parseInt(tlv.getValue()));
				break;
			case 12295: // 车门锁
				// dealStatusValue clamps the value to 0..2; e.g. a door-lock value of 7 is stored
				// as 0.
				vehicleStatus.setDoorLock(dealStatusValue(Integer.parseInt(tlv.getValue())));
				break;
			case 12299: // 里程
				vehicleStatus.setMileAge(Float.parseFloat(tlv.getValue()));
				break;
			case 12296: // 车门状态
				vehicleStatus.setDoor(dealStatusValue(Integer.parseInt(tlv.getValue())));
				break;
			case 12298: // 电量
				vehicleStatus.setElectricity(Double.parseDouble(tlv.getValue()));
				break;
			case 12300: // 油量状态
				vehicleStatus.setOilStatus(dealStatusValue(Integer.parseInt(tlv.getValue())));
				break;
			case 12301: // 发动机状态
				vehicleStatus.setCarrun(dealStatusValue(Integer.parseInt(tlv.getValue())));
				break;
			case 12302: // GPS时间
				vehicleStatus.setGpsTime(tlv.getValue());
				break;
			case 12303: // 纬度
				vehicleStatus.setLat(Double.parseDouble(tlv.getValue()));
				break;
			case 12304: // 经度
				vehicleStatus.setLng(Double.parseDouble(tlv.getValue()));
				break;
			case 12305: // 速度
				vehicleStatus.setSpeed(Integer.parseInt(tlv.getValue()));
				break;
			case 12306: // 方向
				vehicleStatus.setDirection(Integer.parseInt(tlv.getValue()));
				break;
			case 12294: // ! 点火状态
				vehicleStatus.setACC(Integer.parseInt(tlv.getValue()));
				break;
			case 12309: // GPS状态
				vehicleStatus.setGpsStatus(dealStatusValue(Integer.parseInt(tlv.getValue())));
				break;
			case 12292: // 设置引擎
				vehicleStatus.setEngineStatus(dealStatusValue(Integer.parseInt(tlv.getValue())));
				break;
			case 12312: // ! 燃油油位
				vehicleStatus.setOil(Integer.parseInt(tlv.getValue()));
				break;
			case 12297: // 电量状态
				vehicleStatus.setElectricityStatus(dealStatusValue(Integer.parseInt(tlv.getValue())));
				break;
			case 12291: // 启动次数
				vehicleStatus.setStartNumber(Integer.parseInt(tlv
						.getValue()));
				break;
			case 12308: // ! 温度数值
				vehicleStatus.setTemp(Float.parseFloat(tlv.getValue()));
				break;
			case 12307: // 温度状态
				vehicleStatus.setTempStatus(dealStatusValue(Integer.parseInt(tlv.getValue())));
				break;
			case 12310: // ! 信号强度
				vehicleStatus.setSignalStrength(Integer.parseInt(tlv
						.getValue()));
				break;
			case 12320: // 休眠状态
				vehicleStatus.setSleepStatus(Integer.parseInt(tlv.getValue()));
				break;
			case 12342: // ! 车门LF
				vehicleStatus.setDoorLF(Integer.parseInt(tlv
						.getValue()));
				break;
			case 12343: // ! 车门LB
				vehicleStatus.setDoorLB(Integer.parseInt(tlv
						.getValue()));
				break;
			case 12344: // ! 车门RF
				vehicleStatus.setDoorRF(Integer.parseInt(tlv
						.getValue()));
				break;
			case 12345: // ! 车门RB
				vehicleStatus.setDoorRB(Integer.parseInt(tlv
						.getValue()));
				break;
			case 12346: // ! 车门后盖
				vehicleStatus.setTrunkDoor(Integer.parseInt(tlv
						.getValue()));
				break;
			case 12347: // ! 车窗LF
				vehicleStatus.setWindowLF(Integer.parseInt(tlv
						.getValue()));
				break;
			case 12348: // ! 车窗LB
				vehicleStatus.setWindowLB(Integer.parseInt(tlv
						.getValue()));
				break;
			case 12349: // ! 车窗RF
				vehicleStatus.setWindowRF(Integer.parseInt(tlv
						.getValue()));
				break;
			case 12350: // ! 车窗RB
				vehicleStatus.setWindowRB(Integer.parseInt(tlv
						.getValue()));
				break;
			case 12351: // ! 天窗
				vehicleStatus.setWindowSky(Integer.parseInt(tlv
						.getValue()));
				break;
			case 12354: // ! 剩余油量
				vehicleStatus.setOilLeft(Double.parseDouble(tlv
						.getValue()));
				break;
			case 12352: // ! 大灯
				vehicleStatus.setLightBig(Integer.parseInt(tlv
						.getValue()));
				break;
			case 12353: // ! 小灯
				vehicleStatus.setLightSmall(Integer.parseInt(tlv.getValue()));
				break;
			case 12317: // OBD{0:没有OBD模块,1:有OBD模块,2:未知}
				// Fields kept as table columns rather than status properties go straight into
				// values.
				values.put(LabelTable.v_hasOBDModule, Integer
						.parseInt(tlv.getValue()));
				break;
			case 28682: // obd{0:未开通obd,1:开通obd}
				values.put(LabelTable.v_openObd, Integer.parseInt(tlv
						.getValue()));
				break;
			// 功能属性
			case 1281:
			case 1282:
			case 1283:
			case 1284:
			case 1285:
			case 1286:
			case 1287:
			case 1288:
			case 1289:
			case 1290:
			case 1291:
			case 1292:
			case 1537:
			case 1538:
			case 1539:
			case 1540:
			case 1541:
			case 1542:
			case 1543:
				// Ability tags are keyed in the sparse array, so a tag repeated within one body
				// keeps its last value.
				abilitiesArray.put(tag, Integer.parseInt(tlv
						.getValue()));
				break;
				
			case 16413:// 车辆多人登录推送给多个人
				// Multi-login notices are events, not state, so the generic status broadcast is
				// suppressed.
				isStatusPush = false;
				if (isAppOnForeground) {
					intent = new Intent();
					intent.setAction("com.fentalix.com");
					intent.putExtra("multiLoginMessage", tlv.getValue());
					sendAppBroadcast(intent);
				}else{
					Intent notificationIntent = new Intent();
					notificationIntent.putExtra("test", "this is a test");
					// Guest users are routed to LoginActivity, everyone else to MainTabActivity.
					notificationIntent.setClass(mContext, PrefUtil.isYouKe()?LoginActivity.class:MainTabActivity.class);
					showNotification("思锐", tlv.getValue(), notificationIntent);
				}
				break;
				
			case 4112: // 车辆自定义名称
				values.put(LabelTable.v_customized, tlv.getValue());
				break;
				
			case 16397: //引擎启动
				// Plays the engine-start sound with the application context; no status field
				// changes.
				SoundPlayer.playSound(SiRuiApplication.getInstance(), R.raw.enginestart, true);
				break;
				
			case 28675: //取消屏蔽私有车辆显示
					values.put(LabelTable.v_tripHidden, 0);
				break;
				
			case 28674: //屏蔽私有车辆显示
				String imei = CommonUtil.getImei(mContext);
				// The hidden flag depends on which device asked: 1 when the pushed value equals
				// this device's IMEI, otherwise 2; tag 28675 resets it to 0.
				if (tlv.getValue().equals(imei)) {
					values.put(LabelTable.v_tripHidden, 1);
				}else{
					values.put(LabelTable.v_tripHidden, 2);
				}
				
				break;
				
			case 28672: //用户账户或者密码被修改
				isStatusPush = false;
				if (isAppOnForeground) {
					intent = new Intent();
					intent.setAction("com.fentalix.com");
					intent.putExtra("updateUserMessage", tlv.getValue());
					sendAppBroadcast(intent);
				}else{
					intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					showNotification("思锐", tlv.getValue(), intent);
					// In the background case a pref records the change and PushUtil stops the push
					// service after the notification pointing to LoginActivity is shown.
					PrefUtil.instance().setIntPref("isUserOrPwdUpdated",1);
					PushUtil.stopPushService();
				}
				break;
				
			case 28673: //车辆绑定状态改变
				isStatusPush = false;
				// The binding status is saved to prefs and broadcast whether or not the app is in
				// the foreground.
				PrefUtil.instance().setIntPref("bindingStatus", Integer.parseInt(tlv.getValue()));
				intent = new Intent();
				intent.setAction("com.fentalix.com");
				intent.putExtra("bindMessage", tlv.getValue());
				sendAppBroadcast(intent);
				break;
				
			case 28680: //设备登录密码被修改
				isStatusPush = false;
				intent = new Intent();
				intent.setAction("com.fentalix.com");
				intent.putExtra("updateDevicePwd", tlv.getValue());
				sendAppBroadcast(intent);
				break;
				
			case 16416: //用户反馈结果回复
				isStatusPush = false;
				// The unread flag is set before branching, so it persists even when only a
				// notification is shown.
				PrefUtil.instance().setIntPref("hasunreadmsg",1);
				if (isAppOnForeground) {
					intent = new Intent();
					intent.setAction("com.fentalix.com");
					intent.putExtra("unreadMessage", 1);
					sendAppBroadcast(intent);
				}else{
					intent = new Intent();
					intent.setClass(mContext, FeedBackActivity.class);
					showNotification("思锐", tlv.getValue(), intent);
				}
				break;
				
			case 28687: //预约开启提醒消息
				isStatusPush = false;
				OrderStartRemind orderStartRemind = JSONUtil.fromJson(tlv.getValue(), OrderStartRemind.class);
				if (isAppOnForeground) {
					intent = new Intent();
					intent.setAction("com.fentalix.com");
					intent.putExtra("orderStartRemind", orderStartRemind);
					sendAppBroadcast(intent);
				}else{
					// isLogin is true for guests or when the stored Account or Password is empty,
					// and then selects LoginActivity over MainTabActivity.
					boolean isLogin = PrefUtil.isYouKe() || ("".equals(PrefUtil.instance().getPref("Account")) || "".equals(PrefUtil.instance().getPref("Password")));
					Intent notificationIntent = new Intent();
					notificationIntent.putExtra("orderStartRemind", orderStartRemind);
					// While ActivityManager still tracks activities, the notification opens
					// OrderStartDialogActivity directly; otherwise it enters through login or the
					// main tab.
					if (!ActivityManager.getActivityManager().isEmpty()) {
						notificationIntent.setClass(mContext, OrderStartDialogActivity.class);
					}else {
						notificationIntent.setClass(mContext, isLogin ? LoginActivity.class : MainTabActivity.class);

					}
					showOrderStartNotification("思锐", orderStartRemind.getM(), notificationIntent);
				}
				break;
				
			case 28688: //预约开启警报消息
				isStatusPush = false;
				OrderStartAlert orderStartAlert = JSONUtil.fromJson(tlv.getValue(), OrderStartAlert.class);
				if (isAppOnForeground) {
					intent = new Intent();
					intent.setAction("com.fentalix.com");
					intent.putExtra("orderStartAlert", orderStartAlert);
					LogUtils.e("tcp--发送广播：" + intent.getExtras());
					sendAppBroadcast(intent);
				}else{
					// Same routing as the reminder case, carrying the parsed alert instead.
					boolean isLogin = PrefUtil.isYouKe() || ("".equals(PrefUtil.instance().getPref("Account")) || "".equals(PrefUtil.instance().getPref("Password")));
					Intent notificationIntent = new Intent();
					notificationIntent.putExtra("orderStartAlert", orderStartAlert);
					if (!ActivityManager.getActivityManager().isEmpty()) {
						notificationIntent.setClass(mContext, OrderStartDialogActivity.class);
					}else {
						notificationIntent.setClass(mContext, isLogin ? LoginActivity.class : MainTabActivity.class);

					}
					showOrderStartNotification("思锐", orderStartAlert.getM(), notificationIntent);
				}
				break;
			case 28689://活动推送
				MessagePush messagePush = JSONUtil.fromJson(tlv.getValue(), MessagePush.class);
				Log.d("是否执行notification", "isAppOnForeground" + isAppOnForeground);
				// The foreground branch prepares an intent without sending it here; isStatusPush
				// is not cleared for this tag, so parseJsonObject's closing broadcast can carry
				// this intent.
				if (isAppOnForeground) {
					intent = new Intent();
					intent.setAction("com.fentalix.com");
					intent.putExtra("messagepush", messagePush);
				}else{
					boolean isLogin = PrefUtil.isYouKe() || ("".equals(PrefUtil.instance().getPref("Account")) || "".equals(PrefUtil.instance().getPref("Password")));
					Intent notificationIntent = new Intent();
					notificationIntent.putExtra("messagepush",messagePush);
					Log.d("是否执行notification", "ActivityManager"+ActivityManager.getActivityManager().isEmpty());
					// Routing here runs the other way from the order-start cases: DialogActivity
					// when no activity is tracked; showMessageStartNotification then replaces the
					// class with SharingWebActivity.
					if (ActivityManager.getActivityManager().isEmpty()) {
						notificationIntent.setClass(mContext, DialogActivity.class);
					}else {
						notificationIntent.setClass(mContext, isLogin ? LoginActivity.class : MainTabActivity.class);
					}
                    showMessageStartNotification("思锐", messagePush.getM(),notificationIntent,messagePush);
				}
				break;
				
			case 16390: // 告警通知
				Log.d("TagConstant.EAlarm", "执行");
				Alarm alarm = JSONUtil.fromJson(tlv.getValue(),
						com.brivino.sirui.model.entity.portal.Alarm.class);
				// The last handled alarm id comes from prefs; an alarm with the same id, e.g. a
				// redelivered push, is logged and dropped.
				int alarmId = PrefUtil.instance().getIntPref("alarmId");
				if (alarmId == alarm.getAlarmID()) {
					FLog.e("TagConstant.EAlarm", alarm.getAlarmID() + "与上一条告警一样，过滤");
				} else {
					processNewAlarm(vehicle, vehicleStatus, values, alarm);
				} 
					
				break;
			case 28691:
				isStatusPush = false;
				//附有序列号 DEL
				String value = tlv.getValue();
				// The value must contain at least one comma and its second field is the id, e.g.
				// "x,42" gives "42"; without a comma, ars[1] throws
				// ArrayIndexOutOfBoundsException.
				String[] ars = value.split(",");
				value = ars[1];
				intent = new Intent();
				// The authorization tags broadcast on their own actions rather than the shared
				// action.
				intent.setAction("AUTH_DEL");
				intent.putExtra("Push_Auth_Id", value);
				sendAppBroadcast(intent);
				break;
			case 28692:
				isStatusPush = false;
				intent = new Intent();
				intent.setAction("AUTH_ADD");
				intent.putExtra("Push_Auth_Id", tlv.getValue());
				sendAppBroadcast(intent);
				break;
			case 28693:
				isStatusPush = false;
				intent = new Intent();
				intent.setAction("AUTH_LOW");
				sendAppBroadcast(intent);
				break;
				
			default:
				break;
			}
			
		}
		// The final write happens only for a non-zero entity id and a vehicle found locally.
		if (messageBody.getEntityID() != 0) {
			if(abilitiesArray != null) {
				List<TLV> abilitiesList = new ArrayList<TLV>();
				// SparseIntArray iterates in ascending key order, so the stored abilities list is
				// sorted by tag.
				for(int i = 0;i<abilitiesArray.size();i++) {
					abilitiesList.add(new TLV(abilitiesArray.keyAt(i),abilitiesArray.valueAt(i)));
				}
				abilities = abilitiesList;
				values.put(LabelTable.v_abilities,JSONUtil.toJson(abilities));
			}
			
			// The whole status object is serialized to JSON into a single column.
			values.put(LabelTable.v_vehicleStatusInfo,
					JSONUtil.toJson(vehicleStatus));
			FLog.e("=====", values.toString());
			if (vehicle != null) {
				VehicleDB.updateVehicleTable(values, vehicle.getVehicleID());
			}
		}
	}
	
	/**
	 * Marks the alarm on the status and in the row being built, records its id, then informs the
	 * UI. The vehicle may be null when it is not stored locally.
	 */
	private void processNewAlarm(Vehicle vehicle,
			VehicleStatus vehicleStatus, ContentValues values, Alarm alarm) {
        Log.d("TagConstant.EAlarm", "messageBody");
		vehicleStatus.setLatestAlarm(alarm);
		vehicleStatus.setHasNewAlarm(true);
		vehicleStatus.setHasNotConfirmAlarm(1);
		// v_hasAlarm goes into the row being built and reaches the table only if updateDB's
		// closing write runs.
		values.put("v_hasAlarm", 1);
		vehicleStatus.setNotified(false);
		if (vehicle != null) {
			vehicle.setVehicleStatus(vehicleStatus);
		}
		// Recording the id before notifying makes the duplicate check in updateDB drop any repeat
		// of this alarm.
		PrefUtil.instance().setIntPref("alarmId", alarm.getAlarmID());

		Intent alarmIntent = new Intent();
		alarmIntent.setAction("com.fentalix.com");
		alarmIntent.putExtra("unreadMessage", alarm.getMessage());//通知消息中心界面有 未读取数据
		// This broadcast goes out in both the foreground and the background.
		sendAppBroadcast(alarmIntent);
		Log.d("TagConstant.EAlarm","执行"+isAppOnForeground);
		// In the foreground only messageType 2 raises a dialog; other types rely on the broadcast
		// alone.
		if (isAppOnForeground) { 
			if(alarm.getMessageType() == 2){//紧急报警
				showDialogAlarm(alarm);
			}
		} else { 
			Log.d("TagConstant.EAlarm","intent");
			Intent notificationIntent = new Intent();
			notificationIntent
					.setClass(mContext, PrefUtil.isYouKe() ? LoginActivity.class : MessageCenterActivity.class);
			showNotification("思锐", alarm.getMessage(), notificationIntent);
		} 
	}
	
	/**
	 * setPackage limits delivery to receivers inside this app's own package.
	 */
	private void sendAppBroadcast(Intent broadcastIntent) {
		broadcastIntent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(broadcastIntent);
	}
	
	private void showDialogAlarm(Alarm alarm){
		Log.d("TagConstant.EAlarm", "showDialogAlarm");
		Intent dialogIntent = new Intent();
		dialogIntent.putExtra("alarm", alarm);
		// NEW_TASK lets the activity start from a context that is not an Activity;
		// EXCLUDE_FROM_RECENTS keeps the dialog out of the recents list.
		dialogIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS|Intent.FLAG_ACTIVITY_NEW_TASK);
		dialogIntent.setClass(mContext, DialogActivity.class);
		mContext.startActivity(dialogIntent);
	}
	
	/**
	 * Notifies once per alarm: it acts only when the status holds a new, not yet notified alarm,
	 * then marks it notified; the vehicle and its status must be non-null.
	 */
	private void NotifyAlarm(Vehicle vehicle,Alarm alarm){
		if (vehicle.getVehicleStatus().isHasNewAlarm()
				&& !vehicle.getVehicleStatus().isNotified()) {
			Intent notificationIntent = new Intent(mContext,
					PrefUtil.isYouKe() ? LoginActivity.class : AlarmActivity.class);
			notificationIntent.putExtra("vehicleId", vehicle.getVehicleID());
			notificationIntent.putExtra("plateNumber",
					vehicle.getPlateNumber());
			notificationIntent.putExtra("messageType",
					alarm.getMessageType() );
			showNotification("思锐告警", vehicle.getVehicleStatus()
					.getLatestAlarm().getMessage(), notificationIntent);
			vehicle.getVehicleStatus().setNotified(true);
		}
	}

	/**
	 * Keeps status codes within 0..2: -1 or 3 become 0, while 0, 1 and 2 pass through unchanged.
	 */
	public int dealStatusValue(int value) {
		if (value < 0 || 2 < value) {
			return 0;
		} else {
			return value;
		}
	}

	/**
	 * A null map gives null and an empty map an empty list; list order follows the map's key
	 * iteration.
	 */
	public static List<TLV> mapToList(Map<Integer, Integer> abilitiesMap) {

		List<TLV> abilitiesList = null;

		if (abilitiesMap == null) {
			return null;
		}

		Iterator<Integer> itor = abilitiesMap.keySet().iterator();
		abilitiesList = new ArrayList<TLV>();
		while (itor.hasNext()) {
			int tag = itor.next();
			abilitiesList.add(new TLV(tag, abilitiesMap.get(tag)));
		}

		return abilitiesList;
	}
	
	/**
	 * Uses the fixed id 124, so it replaces any earlier notification; request code 0 with
	 * FLAG_UPDATE_CURRENT makes pending intents for matching intents share one record whose extras
	 * the latest call overwrites.
	 */
	public void showNotification(String title,String content,Intent notificationIntent){
		Notification.Builder builder1 = new Notification.Builder(mContext); 
		builder1.setSmallIcon(R.drawable.app_icon); //设置图标 
		builder1.setTicker("显示第二个通知"); 
		builder1.setContentTitle(title); //设置标题 
		builder1.setContentText(content); //消息内容 
		builder1.setWhen(System.currentTimeMillis()); //发送时间 
		builder1.setDefaults(Notification.DEFAULT_ALL); //设置默认的提示音，振动方式，灯光 
		builder1.setAutoCancel(true); //打开程序后图标消失 
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); 
		builder1.setContentIntent(pendingIntent); 
		Notification notification1 = builder1.build(); 
		mNotificationManager.notify(124, notification1);
	}
	
	/**
	 * Static form for callers without an instance, building the notification the same way under
	 * the same id 124.
	 */
	public static void showNotification(NotificationManager mNotificationManager,Context mContext,String title,String content,Intent notificationIntent){
		Notification.Builder builder1 = new Notification.Builder(mContext); 
		builder1.setSmallIcon(R.drawable.app_icon); //设置图标 
		builder1.setTicker("显示第二个通知"); 
		builder1.setContentTitle(title); //设置标题 
		builder1.setContentText(content); //消息内容 
		builder1.setWhen(System.currentTimeMillis()); //发送时间 
		builder1.setDefaults(Notification.DEFAULT_ALL); //设置默认的提示音，振动方式，灯光 
		builder1.setAutoCancel(true); //打开程序后图标消失 
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); 
		builder1.setContentIntent(pendingIntent); 
		Notification notification1 = builder1.build(); 
		mNotificationManager.notify(124, notification1);
	}

	/**
	 * Builds the notification exactly as showNotification does; it is the one used for order-start
	 * reminders and alerts.
	 */
	public void showOrderStartNotification(String title,String content,Intent notificationIntent){
		Notification.Builder builder1 = new Notification.Builder(mContext);
		builder1.setSmallIcon(R.drawable.app_icon); //设置图标
		builder1.setTicker("显示第二个通知");
		builder1.setContentTitle(title); //设置标题
		builder1.setContentText(content); //消息内容
		builder1.setWhen(System.currentTimeMillis()); //发送时间
		builder1.setDefaults(Notification.DEFAULT_ALL); //设置默认的提示音，振动方式，灯光
		builder1.setAutoCancel(true); //打开程序后图标消失
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder1.setContentIntent(pendingIntent);
		Notification notification1 = builder1.build();
		mNotificationManager.notify(124, notification1);
	}

	/**
	 * Overrides the target class set by the caller, so a tap always opens SharingWebActivity with
	 * the pushed message attached.
	 */
	public void showMessageStartNotification(String title,String content,Intent notificationIntent,MessagePush messagePush){
		Notification.Builder builder1 = new Notification.Builder(mContext);
		builder1.setSmallIcon(R.drawable.app_icon); //设置图标
		builder1.setTicker("显示第二个通知");
		builder1.setContentTitle(title); //设置标题
		builder1.setContentText(content); //消息内容
		builder1.setWhen(System.currentTimeMillis()); //发送时间
		builder1.setDefaults(Notification.DEFAULT_ALL); //设置默认的提示音，振动方式，灯光
		builder1.setAutoCancel(true); //打开程序后图标消失
		notificationIntent.putExtra("messagepush", messagePush);
		notificationIntent.setClass(mContext,SharingWebActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder1.setContentIntent(pendingIntent);
		Notification notification1 = builder1.build();
		mNotificationManager.notify(124, notification1);
	}
}
