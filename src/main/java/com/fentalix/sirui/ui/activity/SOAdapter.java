/*
 * Lists only the vehicles whose oil control is enabled, with one row per vehicle showing its plate
 * number and two buttons that send oil-on or oil-off commands through the hosting activity's
 * sliding view. Every list passed in is filtered again with BusiUtil.hasOilControl before it
 * replaces the stored rows. A Handler on the same class runs the trip-hidden toggle in setTrip
 * and, once the server accepts it, reloads the customer's vehicles from VehicleDB and refreshes
 * the list.
 */
package com.fentalix.sirui.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.util.BusiUtil;
import com.fentalix.sirui.ui.util.NetworkUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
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

class SOAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	@SuppressWarnings("rawtypes")
	private List<Vehicle> mData = null;
	private BaseActivity mContext;
	private IViewContext<Vehicle, IEntityService<Vehicle>> vehicleViewContext = VF
			.get(Vehicle.class);
	private final int LOAD_DATA = 0x01;
	private final int LOAD_DATA_OK = 0x02;
	
	/**
	 * LOAD_DATA expects msg.obj to hold an Integer vehicle ID; LOAD_DATA_OK is posted by setTrip's
	 * success callback after the database row has been updated, so the reload below reads the new
	 * value.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_DATA:
				int vehicleId = (Integer) msg.obj;
				// 网络请求
				setTrip(vehicleId);
				break;
			case LOAD_DATA_OK:
				SRToast.makeText(mContext, "修改成功");
				List<Vehicle> vehicleList = VehicleDB
						.getVehicleListByCustomerId(String.valueOf(PrefUtil
								.getUid()));
				List vehicles = new ArrayList<Vehicle>();
				for (Vehicle vehicle : vehicleList) {
					if (BusiUtil.hasOilControl(vehicle)) {
						vehicles.add(vehicle);
					}

				}

				// 显示数据
				setData((vehicles != null ? vehicles : new ArrayList()));

				break;
			}
		}
	};

	/**
	 * The constructor passes false because the list is not attached yet, so there is nothing to
	 * notify.
	 */
	public SOAdapter(BaseActivity context, List<Vehicle> mData) {
		setData(mData, false);
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	@SuppressWarnings({ "unused", "unchecked", "rawtypes" })
	public void setData(List<Vehicle> mData) {
		setData(mData, true);
	}

	@SuppressWarnings({ "unused", "unchecked", "rawtypes" })
	public void setData(List<Vehicle> mData, boolean notifyChange) {
		List<Vehicle> oilControlVehicles = new ArrayList<Vehicle>();
		for (Vehicle V : mData) {
			if (BusiUtil.hasOilControl(V)) {
				oilControlVehicles.add(V);
			}

		}

		this.mData = oilControlVehicles;
		if (notifyChange) {
			notifyDataSetChanged();
		}
	}

	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Inflated rows are reused through the tag, so the three child views are looked up only
		// once per row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_oil, null);
			holder.tv_plateNumber = (TextView) convertView
					.findViewById(R.id.tv_plateNumber);
			holder.oilOn = (Button) convertView.findViewById(R.id.ctrl_oil_on);
			holder.oilOff = (Button) convertView
					.findViewById(R.id.ctrl_oil_off);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		final Vehicle vehicle = mData.get(position);

		holder.tv_plateNumber.setText(vehicle.getPlateNumber());
		
		// Listeners are set again on every call because a reused row may now show a different
		// vehicle, and each closure captures that position's vehicle.
		holder.oilOff.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// When offline, any progress dialog from either HTTP helper is closed before
				// returning, so no spinner stays on screen without a request behind it.
				if (!NetworkUtil.isNetworkAvailable()) {
					SRToast.makeText("网络连接异常，请检查网络");
					HTTPCommandUtil.dismissProgressDialog();
					HTTPUtil.dismissProgressDialog();
					return;
				}
				mContext.slidingView.oilOff(vehicle.getVehicleID(),null,null);
			}
		});
		
		holder.oilOn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!NetworkUtil.isNetworkAvailable()) {
					SRToast.makeText("网络连接异常，请检查网络");
					HTTPCommandUtil.dismissProgressDialog();
					HTTPUtil.dismissProgressDialog();
					return;
				}
				mContext.slidingView.oilOn(vehicle.getVehicleID(),null,null);
			}
		});
		

		return convertView;
	}

	public final class ViewHolder {
		public TextView tv_plateNumber;
		public Button oilOn;
		public Button oilOff;
	}

	// 切换行程隐藏状态
	@SuppressWarnings("all")
	private void setTrip(final int vehicleId) {
		// 获取此车辆信息
		HTTPUtil.showProgressDialog("正在发送请求，请稍后...");
		// The value sent to the server is the opposite of the stored one, so a tripHidden of 0
		// sends isHidden 1; the local copy is flipped the same way only after the server succeeds,
		// then saved.
		final Vehicle vehicle = VehicleDB.getVehicleInfo(String
				.valueOf(vehicleId));
		vehicleViewContext.getEntity().setVehicleID(vehicle.getVehicleID());
		vehicleViewContext.getEntity().setIsHidden(
				(vehicle.getTripHidden() == 0) ? 1 : 0);
		vehicleViewContext.getService().asynFunction("TRIP_HIDDEN",
				vehicleViewContext.getEntity(),
				new AlertHandler<Vehicle>() {

					@Override
					public void onBusinessSuccess(Vehicle tt) throws Exception {
						vehicle.setTripHidden((vehicle.getTripHidden() == 0) ? 1
								: 0);
						// 保存到数据库
						VehicleDB.updateVechileTable(vehicle);
						HTTPUtil.dismissProgressDialog();
						mHandler.sendEmptyMessage(LOAD_DATA_OK);
					}

					@Override
					public void onBusinessSuccessPage(PageResult<Vehicle> list)
							throws Exception {

					}
				});

	}
}
