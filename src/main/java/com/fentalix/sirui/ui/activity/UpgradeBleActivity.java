/*
 * Checks whether the selected car's Bluetooth unit has a firmware upgrade, downloads the image,
 * and writes it to the unit over its connection channel. onCreate looks up the car's channel and
 * asks the server whether an upgrade exists; a positive answer enables the upgrade row and saves
 * the image to a fixed path. Tapping the row does one of two things: in normal mode it sends a
 * restart command, and once the unit is linked on its OAD address it writes the image. Progress
 * comes back as event-bus events. Worker threads and event callbacks report by posting message
 * codes to the handler, which updates the labels, the row's enabled state and the progress dialog.
 */
package com.fentalix.sirui.ui.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.downloader.BleUpgradeNotification;
import com.fentalix.sirui.ui.downloader.DownloaderManager;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.widget.CommonProgressDialog;
import com.fentalix.sirui.ui.widget.SRDialog;
import com.fentalix.sirui.ui.widget.wheel.ArrayWheelAdapter;
import com.fentalix.sirui.ui.widget.wheel.WheelView;
import com.brivino.sirui.imp.URILocatorHelper;
import com.brivino.sirui.model.entity.portal.IsBleNeedUpgradeInfo;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.util.eventbus.EventBusUtil;
import com.brivino.sirui.util.http.HttpRequestUtil;
import com.brivino.sirui.util.json.JSONUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renvoza.ble.SRBleManager;
import com.renvoza.ble.core.BleConnectionChannel;
import com.renvoza.ble.entity.BleDeviceInfo;
import com.renvoza.ble.util.SRBleUtils;
import com.renvoza.model.event.BleConnectEvent;
import com.renvoza.model.event.BleConnectedEvent;
import com.renvoza.model.event.BleUpgradeProgressEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class UpgradeBleActivity extends BaseActivity {

	/**
	 * Message codes for the handler. BLE_CONNECTED, BLE_DISCONNECTED and BLE_NO_HAVE are also
	 * passed on to changeBleStateTv, where only BLE_NO_HAVE changes the outcome.
	 */
	private final static int PROGRESS_SET = 1;
	private final static int BLE_CONNECTED = 0;
	private final static int BLE_DISCONNECTED = -1;
	private final static int BLE_NO_HAVE = -2;
	private final static int BLE_NEED_UPGRADE = 2;
	private final static int BLE_NO_NEED_UPGRADE = 3;
	private final static int CLICKED_TO_UPGRADE = 4;
	private final static int BLE_UPGRADE_NET_ERROR = 5;
	@ViewInject(R.id.back_text)
	TextView backText;
	@ViewInject(R.id.title_text)
	TextView titleText;
	@ViewInject(R.id.car_name_tv)
	TextView carNameTv;
	@ViewInject(R.id.ble_state_tv)
	TextView bleStateTv;
	@ViewInject(R.id.upgrade_ble_version_tv)
	TextView upgradeBleVersionTv;
	@ViewInject(R.id.upgrade_ble_rl)
	RelativeLayout upgradeBleRl;
	private String mConnectedMac = "";// 当前连接上的蓝牙设备
	private String mac;
	private String oadAddress;
	/**
	 * macReal and oadAddressReal are the forms that isOadBleConnected compares against
	 * connected-event addresses. All four address fields must be refreshed together whenever the
	 * channel changes, as initConnection and changeNewVehicle do.
	 */
	private String macReal;
	private String oadAddressReal;
	private int vehicleID;
	private CommonProgressDialog progressDialog;
	/**
	 * Static, so these are shared with any other instance of this screen; showVehiclePicker reads
	 * prefUtil through the class name.
	 */
	private static PrefUtil prefUtil;
	private static BleConnectionChannel bleConnectionChannel;
	private Context mContext;
	private String filePath = "";
	Vehicle vehicle = null;
	private boolean isBleConnected = false;// 是否连接上蓝牙设备
	private boolean isClickedOpenOad = false;// 是否已经发送了重启指令,要升级
	private boolean isOadMacConnected = false;// 是否连接上OAD模式
	private String downloadMemoryDir = DownloaderManager.DOWNLOAD_MEMORY_DIR;
	/**
	 * Downloads are always saved under this one name in downloadMemoryDir, and upgradeBluetooth
	 * reads the same path, so a new download replaces the previous image.
	 */
	private String fileName = "OADbin_V106.bin";// 文件名
	private PendingIntent updatePendingIntent = null;

	/**
	 * A Handler built with no looper binds to the constructing thread, here the UI thread. The
	 * worker threads in checkBluetooth, queryNeedBleUpgrade and requstLoadFile therefore reach the
	 * views only through the codes they post here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_SET:
				// sent and total come from the latest BleUpgradeProgressEvent. While bytes remain,
				// the dialog is re-shown if it was dismissed and its max and position are set; for
				// example, total 1000 and sent 250 show a quarter. Once sent reaches total, the
				// else branch ends the upgrade.
				if (total > sent) {
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					progressDialog.setMax(total);
					progressDialog.setProgress(sent);
				} else {
					long lastSendTime=System.currentTimeMillis();
					LogUtils.e("zm-蓝牙-realTime:"+(lastSendTime-realStartTime)+"  lastSendTime:"+lastSendTime+"  realStartTime:"+realStartTime);
					progressDialog.dismiss();
					showToast("升级完成,蓝牙设备重启中...");
					handler.sendEmptyMessage(BLE_NO_NEED_UPGRADE);// 升级完成,先改变固件版本文字
					showNotification();
					// The toast says the unit is restarting, so the channel is started again to
					// pick it back up.
					startBleConnected();
				}

				break;

			case BLE_CONNECTED:
				changeBleStateTv(BLE_CONNECTED);
				break;
			case BLE_DISCONNECTED:
				changeBleStateTv(BLE_DISCONNECTED);
				break;
			case BLE_NO_HAVE:
				changeBleStateTv(BLE_NO_HAVE);
				break;
			case BLE_NEED_UPGRADE:
				changeBleVersionTv(true, BLE_NEED_UPGRADE);
				break;
			case BLE_NO_NEED_UPGRADE:
				changeBleVersionTv(false, BLE_NO_NEED_UPGRADE);
				break;
			case CLICKED_TO_UPGRADE:
				upgradeBleVersionTv.setText(getResources().getString(R.string.clicked_upgrade_ble));
				break;
			case BLE_UPGRADE_NET_ERROR:
				changeBleVersionTv(false, BLE_UPGRADE_NET_ERROR);
				break;

			default:
				break;
			}
		}
	};

	@OnClick(R.id.back_text)
	public void backClick(View v) {
		finish();
	}

	@OnClick(R.id.car_name_rl)
	public void selectCarClick(View v) {
		showVehiclePicker();
	}

	@OnClick(R.id.upgrade_ble_rl)
	public void detectionUpgradeClick(View v) {
		detectionUpgrade();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade_ble);
		// Injection must run before any of the injected views are used below.
		ViewUtils.inject(this);
		// Registration lets the onEvent methods receive Bluetooth events; onDestroy unregisters.
		EventBusUtil.reg(this);
		prefUtil = PrefUtil.instance();
		vehicleID = prefUtil.getIntPref("vehicleId");
		// This flag stays true for the lifetime of the screen and is cleared in onDestroy.
		prefUtil.setBooleanPref("isUpgradeBleActivity", true);
		titleText.setText(getResources().getString(R.string.ble_upgrade));
		backText.setText("");
		mContext = this;
		vehicle = VehicleDB.getVehicleInfo(vehicleID + "");
		carNameTv.setText(vehicle.getPlateNumber());
		// The upgrade row stays disabled until queryNeedBleUpgrade reports an available upgrade.
		initClickedUpgradeBleRl();
		initConnection();
		queryNeedBleUpgrade();
	}

	private void initConnection() {
		bleConnectionChannel = SRBleManager.getInstance().getBleConnectionChannel(vehicleID);
		// If the manager has no channel for this car, no address or flag is set and no message is
		// posted.
		if (bleConnectionChannel != null) {
			mac = bleConnectionChannel.getInfo().getMac();
			oadAddress = SRBleUtils.getOadAddress(mac);
			macReal = SRBleUtils.getRealAddress(mac);
			oadAddressReal = SRBleUtils.getRealAddress(oadAddress);
			LogUtils.e("zm-蓝牙-mac：" + mac + " isConnected:" + bleConnectionChannel.isConnected());
			if (bleConnectionChannel.isConnected()) {
				isBleConnected = true;
				mConnectedMac = macReal;
				handler.sendEmptyMessage(BLE_CONNECTED);
			} else {
				isBleConnected = true;
				isOadMacConnected = true;
				mConnectedMac = oadAddressReal;
				handler.sendEmptyMessage(BLE_CONNECTED);
			}
		}
	}

	private void initClickedUpgradeBleRl() {
		upgradeBleRl.setClickable(false);
		upgradeBleRl.setEnabled(false);
	}

	private void startTwoBleConnected() {
		if (bleConnectionChannel != null) {
			LogUtils.e("zm-蓝牙：start：ableConnectionChannel");
		}
	}

	private void startBleConnected() {
		bleConnectionChannel.startConn();
	}

	/**
	 * The OAD real address gives true and the normal real address gives false. Any other address
	 * also gives false, after a log line.
	 */
	private boolean isOadBleConnected(String realMac) {
		boolean isOad;
		if (realMac.equals(oadAddressReal)) {
			isOad = true;
		} else if (realMac.equals(macReal)) {
			isOad = false;
		} else {
			isOad = false;
			LogUtils.e("zm-蓝牙 mac error");
		}
		return isOad;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusUtil.unreg(this);
		prefUtil.setBooleanPref("isUpgradeBleActivity", false);
	}

	public void onEvent(BleConnectEvent bleConnectEvent) {
		int state = bleConnectEvent.getState();
		LogUtils.e("zm-蓝牙 state:" + state);
	}

	/**
	 * Stores the counters for the handler's PROGRESS_SET branch, which decides between updating
	 * the dialog and finishing.
	 */
	public void onEvent(BleUpgradeProgressEvent bleUpgradeProgressEvent) {
		sent = bleUpgradeProgressEvent.getSent();
		total = bleUpgradeProgressEvent.getTotal();
		handler.sendEmptyMessage(PROGRESS_SET);
	}

	/**
	 * sent and total are written by progress events and read by the handler. realStartTime is set
	 * when the image write starts and is used only to log elapsed time. connStat records the last
	 * state passed to checkBluetooth.
	 */
	int sent;
	int total;
	long realStartTime;
	int connStat;

	/**
	 * State 2 is the connected case: the event's address becomes mConnectedMac and decides whether
	 * OAD mode is active. Every state then goes through checkBluetooth, which for the other states
	 * compares the event address with mConnectedMac.
	 */
	public void onEvent(BleConnectedEvent bleConnectedEvent) {
		int state = bleConnectedEvent.getState();
		String macTemp = bleConnectedEvent.getConnectedMac();
		boolean isOadBleConnected;
		if (state == 2) {
			mConnectedMac = macTemp;
			isOadBleConnected = isOadBleConnected(mConnectedMac);
			LogUtils.e("zm-蓝牙 -----------connectedMac：" + mConnectedMac + "  isOadBleConnected:" + isOadBleConnected);
			isOadMacConnected = isOadBleConnected;
		}
		checkBluetooth(state, macTemp);
	}

	/**
	 * Kept so that a second tap does not open another picker while one is already showing.
	 */
	AlertDialog dialogVehicle = null;

	private void showVehiclePicker() {
		if (dialogVehicle == null || !dialogVehicle.isShowing()) {
			View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.layout_store_picker, null);
			final WheelView wheelView = (WheelView) view.findViewById(R.id.store);
			wheelView.setCyclic(false);
			PrefUtil prefUtil = UpgradeBleActivity.prefUtil;
			// the wheel lists only cars with an ID and a plate, so its positions index this filtered list
			final List<Vehicle> vehicleList = new ArrayList<Vehicle>();
			List<String> pns = new ArrayList<String>();
			for (Vehicle v : VehicleDB.getVehicleListByCustomerId(String.valueOf(PrefUtil.getUid()))) {
				if (v.getVehicleID() != 0 && !StringUtils.isEmpty(v.getPlateNumber())) {
					vehicleList.add(v);
					pns.add(v.getPlateNumber());
				}
			}
			final String[] carNums = new String[pns.size()];
			for (int index = 0; index < carNums.length; index++) {
				carNums[index] = pns.get(index);
			}
			wheelView.setVisibleItems(8);
			LogUtils.e("=========plateNumbers============" + carNums.length);
			wheelView.setViewAdapter(new ArrayWheelAdapter<String>(mContext, carNums));
			dialogVehicle = new AlertDialog.Builder(mContext).setTitle("请选择车辆").setCancelable(true).create();
			dialogVehicle.setButton2("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialogVehicle.setButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// With no eligible cars the confirm button does nothing. Otherwise the wheel
					// position indexes both carNums and vehicleList, which were filled in the same
					// order.
					if (carNums.length > 0) {
						carNameTv.setText(carNums[wheelView.getCurrentItem()]);
						vehicleID = vehicleList.get(wheelView.getCurrentItem()).getVehicleID();
						vehicle = VehicleDB.getVehicleInfo(vehicleID + "");
						changeNewVehicle();
					}
				}
			});
			dialogVehicle.setView(view);
			dialogVehicle.show();
		}
	}

	private void changeNewVehicle() {
		initClickedUpgradeBleRl();
		// mConnectedMac always equals itself, so state 0 here always clears isBleConnected and
		// shows the disconnected label before the new car's channel is looked up.
		checkBluetooth(0, mConnectedMac);
		BleConnectionChannel changeBleConnectionChannel = SRBleManager.getInstance()
				.getBleConnectionChannel(vehicleID);
		LogUtils.e("zm-蓝牙：changeBleConnectionChannel:" + changeBleConnectionChannel);
		// Without an existing channel, the car's stored Bluetooth record is used to build one
		// through the manager. A car missing from the database, or one without a record, is shown
		// as unbound.
		if (changeBleConnectionChannel == null) {
			Vehicle vehicleInfo = VehicleDB.getVehicleInfo(vehicleID);
			if (vehicleInfo == null) {
				handler.sendEmptyMessage(BLE_NO_HAVE);
			} else {
				if (vehicleInfo.getBluetooth() != null) {
					queryNeedBleUpgrade();
					BleDeviceInfo ble = new BleDeviceInfo();
					ble.setVehicleID(vehicleInfo.getVehicleID());
					ble.setMac(vehicleInfo.getBluetooth().getMac());
					ble.setBleID(vehicleInfo.getBluetooth().getBluetoothID());
					ble.setKey(vehicleInfo.getBluetooth().getKey());
					ble.setName(vehicleInfo.getPlateNumber());
					BleConnectionChannel bleConnectionChannelFromDevice = SRBleManager.getInstance()
							.getBleConnectionChannelFromDevice(vehicleID, ble);
					LogUtils.e("zm-蓝牙：创建此车辆绑定蓝牙设备~~~~~vehicleID:" + vehicleID);
					mac = bleConnectionChannelFromDevice.getInfo().getMac();
					oadAddress = SRBleUtils.getOadAddress(mac);
					macReal = SRBleUtils.getRealAddress(mac);
					oadAddressReal = SRBleUtils.getRealAddress(oadAddress);
					bleConnectionChannel = bleConnectionChannelFromDevice;

					BleDeviceInfo bleoad = new BleDeviceInfo();
					bleoad.setVehicleID(vehicleInfo.getVehicleID());
					bleoad.setName(vehicleInfo.getPlateNumber());
					bleoad.setMac(oadAddress);
					startTwoBleConnected();
				} else {
					handler.sendEmptyMessage(BLE_NO_HAVE);
				}
			}
		} else {
			queryNeedBleUpgrade();
			mac = changeBleConnectionChannel.getInfo().getMac();
			oadAddress = SRBleUtils.getOadAddress(mac);
			macReal = SRBleUtils.getRealAddress(mac);
			oadAddressReal = SRBleUtils.getRealAddress(oadAddress);
			bleConnectionChannel = changeBleConnectionChannel;
			// Flags are set only when the existing channel reports it is connected; the normal
			// address is then taken as linked and OAD mode is cleared. A channel that is not
			// connected sets no flags here, and later connected events update them.
			if (changeBleConnectionChannel.isConnected()) {
				isBleConnected = true;
				mConnectedMac = macReal;
				handler.sendEmptyMessage(BLE_CONNECTED);

				isOadMacConnected = false;
			}
		}
	}

	/**
	 * 是否现在升级,蓝牙连接时可点击 分三种情况: 1.普通连接,点击后提示是否发送重启指令 2.oad模式,点击后提示是否要升级 3.未连接,提示"请等待蓝牙设备连接"
	 */
	private void detectionUpgrade() {
		LogUtils.e("zm-蓝牙upgradeBleRl.isEnabled():" + upgradeBleRl.isEnabled() + " upgradeBleRl.isClickable():"
				+ upgradeBleRl.isClickable() + " isOadMacConnected:" + isOadMacConnected+" isBleConnected:"+isBleConnected);
		// The row is enabled only by a BLE_NEED_UPGRADE result. Taps before that, or after a
		// network error or an up-to-date answer, do nothing.
		if (upgradeBleRl.isEnabled() || upgradeBleRl.isClickable()) {
			if (isOadMacConnected && isBleConnected) {
				oadShow();
			} else if (!isOadMacConnected && isBleConnected) {
				// In normal mode the prompt appears only if getImageAChar returns non-null;
				// otherwise the tap has no effect.
				if (bleConnectionChannel.getImageAChar() != null) {
					final SRDialog dialog = new SRDialog(mContext, R.style.common_dialog);
					dialog.show();// 显示对话框
					dialog.setTipText("提示", "是否发送重启指令,以便蓝牙设备升级？");// 设置对话框内容
					dialog.setCancelBtnText("取消");
					dialog.setSureBtnText("确定");
					dialog.setSureListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Rechecked on confirm because the connection can drop while the
							// dialog is open.
							if (!isBleConnected || bleConnectionChannel.getImageAChar() == null) {
								dialog.dismiss();
								showToast("请等待蓝牙设备连接...");
								handler.sendEmptyMessage(BLE_DISCONNECTED);
							} else {
								dialog.dismiss();
								// sendError calls iWannaUpdate on the channel. The channel is then
								// started again, and on the next connected event isOadBleConnected
								// decides whether OAD mode is active.
								sendError();
								showToast("成功发送重启指令!");
								isClickedOpenOad = true;
								handler.sendEmptyMessage(CLICKED_TO_UPGRADE);
								startBleConnected();
							}
						}
					});
					dialog.setCancelListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) { // 为取消按钮设置监听器
							dialog.dismiss(); // 关闭dialog
						}
					});
				}
			} else {
				showToast("请等待蓝牙设备连接...");
				handler.sendEmptyMessage(BLE_DISCONNECTED);
			}
		}
	}

	/**
	 * The write starts only if, at confirm time, the connected flag, the channel's own connection
	 * state and getImageAChar all agree; otherwise the user is told to wait.
	 */
	private void oadShow() {
		final SRDialog dialog = new SRDialog(mContext, R.style.common_dialog);
		dialog.show();// 显示对话框
		dialog.setTipText("提示", "是否现在进行蓝牙设备的升级？");// 设置对话框内容
		dialog.setCancelBtnText("取消");
		dialog.setSureBtnText("确定");
		dialog.setSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				if (isBleConnected && bleConnectionChannel.isConnected() && bleConnectionChannel.getImageAChar() != null) {
					upgradeBluetooth();
					return;
				}
				showToast("请等待蓝牙设备连接...");
				handler.sendEmptyMessage(BLE_DISCONNECTED);
			}
		});
		dialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 为取消按钮设置监听器
				dialog.dismiss(); // 关闭dialog
			}
		});
	}

	/**
	 * A new dialog is built for each upgrade, and the handler's PROGRESS_SET branch then drives
	 * its max and position.
	 */
	private void showProgressDialog() {
		progressDialog = new CommonProgressDialog(this);
		progressDialog.setMessage("更新成功后,蓝牙设备将会重启");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.show();
	}

	/**
	 * The connected flag picks the label and colour first. BLE_NO_HAVE then overrides both, clears
	 * the version text and disables the upgrade row.
	 */
	private void changeBleStateTv(int bleNoHave) {
		if (isBleConnected) {
			bleStateTv.setText(getResources().getString(R.string.is_connected_ble));
			bleStateTv.setTextColor(getResources().getColor(R.color.text_lightblue));
		} else {
			bleStateTv.setText(getResources().getString(R.string.is_connecting_ble));
			bleStateTv.setTextColor(getResources().getColor(R.color.oilbreak_normal));
		}
		if (bleNoHave == BLE_NO_HAVE) {
			bleStateTv.setText(getResources().getString(R.string.is_unbind_ble));
			bleStateTv.setTextColor(getResources().getColor(R.color.oilbreak_normal));
			upgradeBleVersionTv.setText("");
			upgradeBleRl.setEnabled(false);
			upgradeBleRl.setClickable(false);
		}
	}

	/**
	 * Only the need-upgrade case enables the row. The network-error and up-to-date cases both
	 * disable it and differ only in the label.
	 */
	private void changeBleVersionTv(boolean isNeedUpgrade, int bleUpgradeState) {
		if (isNeedUpgrade) {
			upgradeBleVersionTv.setText(getResources().getString(R.string.is_ble_need_upgrade));
			upgradeBleVersionTv.setTextColor(getResources().getColor(R.color.text_lightblue));
			upgradeBleRl.setEnabled(true);
			upgradeBleRl.setClickable(true);
		} else {
			if (bleUpgradeState == BLE_UPGRADE_NET_ERROR) {
				upgradeBleVersionTv.setText(getResources().getString(R.string.network_error));
				upgradeBleVersionTv.setTextColor(getResources().getColor(R.color.gray_text_color));
				upgradeBleRl.setEnabled(false);
				upgradeBleRl.setClickable(false);
			} else {
				upgradeBleVersionTv.setText(getResources().getString(R.string.copyrightIsLatest));
				upgradeBleVersionTv.setTextColor(getResources().getColor(R.color.gray_text_color));
				upgradeBleRl.setEnabled(false);
				upgradeBleRl.setClickable(false);
			}
		}
	}

	/**
	 * Sends the channel's update request, which detectionUpgrade presents to the user as the
	 * restart command.
	 */
	private void sendError() {
		bleConnectionChannel.iWannaUpdate();
	}

	/**
	 * Writes the image only if an earlier download left it at the fixed path. isClickedOpenOad is
	 * reset and the start time recorded before the write begins.
	 */
	private void upgradeBluetooth() {
		filePath = downloadMemoryDir + fileName;
		File file = new File(filePath);
		LogUtils.e("zm-蓝牙 upgradeBluetooth：filePath:" + filePath);
		// 升级文件存在才进行升级
		if (file.exists()) {
			showProgressDialog();
			isClickedOpenOad = false;
			realStartTime=System.currentTimeMillis();
			// Progress then comes back as BleUpgradeProgressEvent and is handled by PROGRESS_SET.
			bleConnectionChannel.writeImage(file);
		} else {
			showToast("获取升级文件失败,请尝试退出程序后重新升级!");
			LogUtils.e("zm-蓝牙 upgradeBluetooth：蓝牙设备升级文件不存在...");
		}

	}

	/**
	 * States 0, 1 and 3 clear the connected flag only when macTemp matches the tracked address, so
	 * a drop reported for another device is ignored. State 2 sets the flag unconditionally, and
	 * other values do nothing. For example, a state 3 event for the OAD address while
	 * mConnectedMac holds the normal address changes nothing.
	 */
	private void checkBluetooth(final int state, final String macTemp) {
		connStat = state;
		new Thread(new Runnable() {
			@Override
			public void run() {
				switch (state) {
				case 0:
					if (mConnectedMac.equals(macTemp)) {
						isBleConnected = false;
						handler.sendEmptyMessage(BLE_DISCONNECTED);
					}
					break;
				case 1:
					if (mConnectedMac.equals(macTemp)) {
						isBleConnected = false;
						handler.sendEmptyMessage(BLE_DISCONNECTED);
					}
					break;
				case 2:
					// 已连接
					isBleConnected = true;
					handler.sendEmptyMessage(BLE_CONNECTED);
					break;
				case 3:
					if (mConnectedMac.equals(macTemp)) {
						isBleConnected = false;
						handler.sendEmptyMessage(BLE_DISCONNECTED);
					}
					break;
				default:
					break;
				}
			}
		}).start();
	}

	/**
	 * Posts the car ID to the portal on a worker thread. resultcode 0 means an upgrade exists,
	 * which enables the row and starts the download; any other code shows the up-to-date label.
	 * Any exception, including a failed parse or a missing result, shows the network error.
	 */
	private void queryNeedBleUpgrade() {
		String url = URILocatorHelper.getURL_4SPortal().getBaseURI() + "/basic/car/queryBtUpgradeFile";
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("vehicleID", vehicleID + "");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					LogUtils.e("zm-蓝牙--query1" + params.toString());
					HttpURLConnection conn = (HttpURLConnection) HttpRequestUtil.sendPostRequest(url, params, null);
					String sbf = HttpRequestUtil.read2String(conn.getInputStream());
					LogUtils.e("zm-蓝牙--query2  s:" + sbf);
					IsBleNeedUpgradeInfo isBleNeedUpgradeInfo = JSONUtil.fromJson(sbf, IsBleNeedUpgradeInfo.class);
					int resultcode = isBleNeedUpgradeInfo.getResult().getResultcode();
					if (resultcode == 0) {
						LogUtils.e("zm-蓝牙--query3检测到Ble有升级文件 resultcode：" + resultcode);
						handler.sendEmptyMessage(BLE_NEED_UPGRADE);
						requstLoadFile();
					} else {
						LogUtils.e("zm-蓝牙--query3未检测到Ble有升级文件 resultcode：" + resultcode);
						handler.sendEmptyMessage(BLE_NO_NEED_UPGRADE);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(BLE_UPGRADE_NET_ERROR);
					LogUtils.e("zm-蓝牙--query3 发送异常e:" + e);
				}
			}
		}).start();
	}

	/**
	 * Fetches the image for the same car ID and streams it into the fixed file; a failure in the
	 * request shows the network error.
	 */
	private void requstLoadFile() {
		String url = URILocatorHelper.getURL_4SPortal().getBaseURI() + "/basic/car/getBtUpgradeFile";
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("vehicleID", vehicleID + "");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					LogUtils.e("zm-蓝牙--get1" + params.toString());
					HttpURLConnection conn = (HttpURLConnection) HttpRequestUtil.sendPostRequest(url, params, null);
					InputStream inputStream = conn.getInputStream();
					File file = creatFile();
					inputStreamToFile(inputStream, file);
				} catch (Exception e) {
					handler.sendEmptyMessage(BLE_UPGRADE_NET_ERROR);
					LogUtils.e("zm-蓝牙--get3 发送异常e:" + e);
				}
			}
		}).start();
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1. os is closed and set to null on
	 * success so the finally block does not close it again. On any failure the partial file is
	 * deleted and the network error shown, and the input stream is closed in every case.
	 */
	private void inputStreamToFile(InputStream ins, File file) throws IOException {
		OutputStream os = null;
		try {
			os = new FileOutputStream(file);
			int bytesRead = 0;
			byte[] buffer = new byte[1024];
			while ((bytesRead = ins.read(buffer, 0, 1024)) != -1) {
				os.write(buffer, 0, bytesRead);
			}
			os.close();
			os = null;
			isFileExists(file);
		} catch (Exception e) {
			LogUtils.e("zm-蓝牙--4 IOException:" + e);
			e.printStackTrace();
			file.delete();
			handler.sendEmptyMessage(BLE_UPGRADE_NET_ERROR);
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} finally {
				ins.close();
			}
		}
	}

	private void isFileExists(File file) {
		if (file.exists()) {
			LogUtils.e("zm-蓝牙--exists" + file.length());
		} else {
			LogUtils.e("zm-蓝牙--exists不存在");
		}
	}

	/**
	 * createNewFile returns false when the file already exists, and the FileOutputStream in
	 * inputStreamToFile overwrites it either way. An IOException here is only printed, and the
	 * file is still returned.
	 */
	private File creatFile() {
		File fileDir = new File(downloadMemoryDir);
		if (!fileDir.exists()) {
			boolean mkdirs = fileDir.mkdirs();
			LogUtils.e("zm-蓝牙--6 创建了文件夹:" + mkdirs);
		}
		filePath = downloadMemoryDir + fileName;
		LogUtils.e("zm-蓝牙--5  filePath:" + filePath);
		File file = new File(filePath);
		try {
			boolean newFile = file.createNewFile();
			LogUtils.e("zm-蓝牙--5  createNewFile:" + newFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		isFileExists(file);
		return file;
	}

	BleUpgradeNotification mNotification;

	/**
	 * Tapping the notification opens LoadingActivity through an immutable PendingIntent, and sound
	 * is its only default.
	 */
	private void showNotification() {
		PendingIntent updatePendingIntent = PendingIntent.getActivity(mContext, 0,
				new Intent(mContext, LoadingActivity.class), PendingIntent.FLAG_IMMUTABLE);
		mNotification = new BleUpgradeNotification(mContext, updatePendingIntent, 3);
		mNotification.showCustomizeNotification(R.drawable.app_icon, "思锐手机客户端", R.layout.download_notification);
		mNotification.changeContentIntent(updatePendingIntent);
		mNotification.notification.defaults = Notification.DEFAULT_SOUND;
		mNotification.changeNotificationText(mContext.getResources().getString(R.string.ble_upgrade_over));
	}

}
