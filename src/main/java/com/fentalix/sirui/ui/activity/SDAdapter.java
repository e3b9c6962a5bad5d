/*
 * Fills a list with one row per vehicle, showing its plate number and a defence switch. Each row
 * reloads its vehicle from VehicleDB by ID, so the switch shows the stored defence state, with 1
 * meaning on. When the user taps a switch, the listener puts the switch back to its previous state
 * and posts a message to mHandler with the vehicle ID and two result handlers. mHandler then calls
 * defenceOn or defenceOff on the host activity's slidingView. The isInProcess flag is shared by
 * all rows and is set on a tap and cleared by either callback.
 */
package com.fentalix.sirui.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.widget.SRToast;
import com.fentalix.sirui.ui.widget.SlidingDrawerView;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.model.entity.phoneapp.VehicleCommand;
import com.brivino.sirui.model.entity.portal.Vehicle;

import java.util.ArrayList;
import java.util.List;

class SDAdapter extends BaseAdapter{
	/**
	 * Replaced on every getView call with the vehicle of the row being bound.
	 */
	Vehicle vehicle;
	private IViewContext<Vehicle, IEntityService<Vehicle>> vehicleViewContext = VF.get(Vehicle.class);
	private List<Vehicle> mData = null;
	private LayoutInflater mInflater;
	private BaseActivity mContext;
	/**
	 * Message codes for mHandler: ON and OFF pick the command to send, and LOAD_DATA_OK shows a
	 * confirmation and reloads the vehicle list.
	 */
	private final  int ON = 1, OFF = 2, LOAD_DATA_OK = 3;
    ViewHolder holder;
	boolean isInProcess = false;

	public SDAdapter(BaseActivity context, List<Vehicle> alist) {
		this.mData = alist;
		this.mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	public void setData(List<Vehicle> alist) {
		this.mData = alist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of an exception.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override 
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_defence, null);
			holder.tv_plateNumber = (TextView) convertView.findViewById(R.id.tv_plateNumber);
			holder.slideSwitch = (CheckBox) convertView.findViewById(R.id.slideSwitch_defence);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The list entry supplies only the ID; plate and defence state come from the database
		// copy.
		vehicle = VehicleDB.getVehicleInfo(String.valueOf(mData.get(position).getVehicleID()));
		// The listener is cleared before setChecked so a recycled view's old listener, bound to
		// another vehicle, is not fired by this state change.
		holder.slideSwitch.setOnCheckedChangeListener(null);
		holder.slideSwitch.setChecked(vehicle.getVehicleStatus().getDefence() == 1);
        holder.tv_plateNumber.setText("车辆：" + vehicle.getPlateNumber());

		final ViewHolder finalHolder = holder;
		// Final copies let the anonymous listener keep this row's holder and vehicle, since the
		// vehicle field is overwritten by the next getView call.
		final Vehicle finalVehicle = vehicle;
		holder.slideSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				final CheckBox box = finalHolder.slideSwitch;
				// 先恢复原状态，由指令结果决定最终状态
				box.setChecked(!isChecked);
				// isPressed separates a user tap from programmatic setChecked calls, which can
				// also fire this listener. Only taps send a
				// command.
				if (box.isPressed()) {
					Log.e("SettingDefenceActivity", box.isChecked()+"切换后");
					Message msg = new Message();
					isInProcess = true;
					// msg.obj nests pairs as (vehicle ID, (first handler, second handler)), the
					// same shape handleMessage unpacks.
					msg.obj = new Pair(finalVehicle.getVehicleID(), new Pair(new SlidingDrawerView.CommandResultHandler() {

                        @Override
                        public void handle(boolean timeOut, VehicleCommand command) {
                            if(isInProcess) {
								isInProcess = false;
								return;
                            }
                        }
                    }, new SlidingDrawerView.CommandResultHandler() {

                        @Override
                        public void handle(boolean timeOut, VehicleCommand command) {
                            // The second handler also enables the switch again; both handlers
                            // clear isInProcess when it is set.
                            box.setEnabled(true);
                            if(isInProcess) {
								isInProcess = false;
								return;
                            }
                        }
                    }));
                    Log.d("sd_bool", isChecked + "");
                    Log.d("sd_bool_de", finalVehicle.getVehicleStatus().getDefence()+"");
					// isChecked is the state the user asked for: tapping an unchecked switch gives
					// isChecked true and sends ON, tapping a checked one sends OFF.
					msg.what = isChecked ? ON : OFF;
					mHandler.sendMessage(msg);
				}
			}
		});
		return convertView;
	}

	/**
	 * A Handler made with no looper argument runs handleMessage on the thread that built the
	 * adapter.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
            // The cast assumes the nested pair shape built in the switch listener; other message
            // objects would fail here.
            Pair<Integer, Pair<SlidingDrawerView.CommandResultHandler, SlidingDrawerView.CommandResultHandler>> data = (Pair<Integer, Pair<SlidingDrawerView.CommandResultHandler, SlidingDrawerView.CommandResultHandler>>) msg.obj;
            Integer vid = data.first;
			switch(msg.what) {
			case ON:
                // The vehicle ID and both handlers go, in their packed order, to the host
                // activity's slidingView.
                mContext.slidingView.defenceOn(vid, data.second.first, data.second.second);
				break;
			case OFF:
                mContext.slidingView.defenceOff(vid, data.second.first, data.second.second);
				break;
			case LOAD_DATA_OK:
				SRToast.makeText(mContext, "修改成功");
				// Reloads the current user's vehicles from the database and copies them into a new
				// local list.
				List<Vehicle> vehicleList = VehicleDB.getVehicleListByCustomerId(String.valueOf(PrefUtil.getUid()));
				List<Vehicle> vehicleEnableList = new ArrayList<Vehicle>();
				for (Vehicle vehicle : vehicleList) {
					vehicleEnableList.add(vehicle);
				}
				break;
			}
		}
	};

	/**
	 * Keeps a row's views so a recycled row skips findViewById.
	 */
	public final class ViewHolder{
		public TextView tv_plateNumber;
		public CheckBox slideSwitch;
	}
	
}
