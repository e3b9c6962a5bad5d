/*
 * Lists the user's vehicles with a switch each that turns OBD diagnosis on or off; openObd 2 means
 * off and any other value means on. A tap posts to mHandler, which checks the network and then
 * either asks for confirmation before switching off or sends the change at once through setOBD.
 * When the server succeeds, the local record and VehicleDB are updated and the list is reloaded
 * from the database for the current user.
 */
package com.fentalix.sirui.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.util.NetworkUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.widget.SRDialog;
import com.fentalix.sirui.ui.widget.SRToast;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.AlertHandler;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.util.http.HTTPCommandUtil;
import com.brivino.sirui.util.http.HTTPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类主要处理listview_hidden_trip的显示和相应点击事件
 *
 */
public class OBDSettingAdapter extends BaseAdapter {
	/**
	 * Shared request entity. setOBD overwrites its vehicle ID and OBD value before each call.
	 */
	private IViewContext<Vehicle, IEntityService<Vehicle>> vehicleViewContext = VF.get(Vehicle.class);
	
	private List<Vehicle> mData = null;
	private LayoutInflater mInflater;
	private final int LOAD_DATA = 1;
	private final int LOAD_DATA_OK = 2;
	private Context mContext;
	
	public OBDSettingAdapter(Context contex, List<Vehicle> data) {
		this.mData = data;
		mInflater = LayoutInflater.from(contex);
		mContext = contex;
	}
	
	public void setData(List<Vehicle> data) {
		this.mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData==null? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_hidden_trip, null);
			holder.tv_plateNumber = (TextView) convertView.findViewById(R.id.tv_plateNumber);
			holder.slideSwitch = (CheckBox) convertView.findViewById(R.id.slideSwitch);
			convertView.setTag(holder);// 将ViewHolder存储在View中（即将控件的引用添加到View中）
		} else {
			holder = (ViewHolder) convertView.getTag();// 重新获取ViewHolder
		}
		
		final Vehicle vehicle = mData.get(position);
		// Checked means on: openObd 1 checks the switch, and 2 leaves it unchecked.
		holder.slideSwitch.setChecked(2 != vehicle.getOpenObd());
		holder.tv_plateNumber.setText("车辆："+vehicle.getPlateNumber());
		holder.slideSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((CheckBox)v).setChecked(2 != vehicle.getOpenObd());
				Message msg = new Message();
				msg.obj = vehicle.getVehicleID();
				// The current value is sent, not the wanted one. The handler uses it to choose
				// between the switch-off dialog and a direct update.
				msg.arg1 = vehicle.getOpenObd();
				msg.what = LOAD_DATA;
				mHandler.sendMessage(msg);
			}
		});
		
		return convertView;
	}

	public final class ViewHolder {
		
		public TextView tv_plateNumber;
		public CheckBox slideSwitch;
	}
	
	/**
	 * Built without an explicit Looper, so it uses the looper of the thread that creates the
	 * adapter. That thread, such as the UI thread, must have one.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_DATA:
				final int vehicleId = (Integer)msg.obj;
				final int isOpen = msg.arg1;
				// With no network the request is dropped, and any progress dialog from either HTTP
				// helper is closed.
				if (!NetworkUtil.isNetworkAvailable()) {
					SRToast.makeText("网络连接异常，请检查网络");
					HTTPCommandUtil.dismissProgressDialog();
					HTTPUtil.dismissProgressDialog();
				} else {
					if (isOpen != 2) {//关闭诊断系统
						showDialog(vehicleId);
					} else {//打开诊断系统
						setOBD(vehicleId);
					}
				}
				break;
			case LOAD_DATA_OK:
				SRToast.makeText(mContext, "设置成功");
				// Reloads from VehicleDB instead of editing mData, so the list matches what
				// onBusinessSuccess stored. A null result becomes an empty list.
				List<Vehicle> vehicleList = VehicleDB.getVehicleListByCustomerId(String.valueOf(PrefUtil.getUid()));
				if(vehicleList == null){
					vehicleList = new ArrayList<> ();
				}
				setData(vehicleList);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 显示关闭OBD时的提示框
	 * @param vehicleId
	 */
	private void showDialog(final int vehicleId) {
		final SRDialog dialog = new SRDialog(mContext);
		dialog.show();
		dialog.setTipText("诊断系统关闭后，您的爱车轨迹会丢失，需要您重新手动开启。");
		dialog.setSureListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setOBD(vehicleId);
				dialog.dismiss();
			}
		});
		dialog.setCancelListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 发送开启或关闭OBD请求
	 * @param vehicleId
	 */
	private void setOBD(final int vehicleId) {
		HTTPUtil.showProgressDialog("正在发送请求，请稍后...");
		// Reads the vehicle again from the database by ID, so the toggle is based on the stored
		// value rather than on the row object.
		final Vehicle vehicle = VehicleDB.getVehicleInfo(String.valueOf(vehicleId));
		vehicleViewContext.getEntity().setVehicleID(vehicle.getVehicleID());
		// Flips the value: 2 becomes 1 and anything else becomes 2. For example, a vehicle at 1 is
		// sent as 2 to switch it off.
		vehicleViewContext.getEntity().setOpenObd(2 == vehicle.getOpenObd() ? 1 : 2);
		vehicleViewContext.getService().asynFunction("UPDATE_OBD", vehicleViewContext.getEntity(), new AlertHandler<Vehicle>() {
			@Override
			public void onBusinessSuccess(Vehicle entity) throws Exception {
				HTTPUtil.dismissProgressDialog();
				// Applies the same flip to the local record so the database matches what was sent.
				vehicle.setOpenObd(2 == vehicle.getOpenObd() ? 1 : 2);
				VehicleDB.updateVechileTable(vehicle);
				mHandler.sendEmptyMessage(LOAD_DATA_OK);
			}
			@Override
			public void onBusinessSuccessPage(PageResult<Vehicle> entity) throws Exception {
				
			}
		});
	}
}
