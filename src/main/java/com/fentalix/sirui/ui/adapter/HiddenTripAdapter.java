/*
 * Lists vehicles, each with a plate-number label and a check box that shows whether tripHidden
 * equals 1, and lets the user toggle that flag on the server. A click reverts the box to the
 * stored value and posts the vehicle ID to mHandler, which checks the network and calls setTrip.
 * setTrip sends the inverted flag through the TRIP_HIDDEN service call. On success, the callback
 * flips and saves the local vehicle record and posts LOAD_DATA_OK. That branch reloads the current
 * customer's vehicles from VehicleDB, drops those with tripHidden 2 and rebinds them, so the box
 * changes only after the server accepts the change.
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

public class HiddenTripAdapter extends BaseAdapter {

    private List<Vehicle> mData = null;

    private LayoutInflater mInflater;

    private IViewContext<Vehicle, IEntityService<Vehicle>> vehicleViewContext;

    private Context mContext;

    /**
     * Message codes for mHandler: LOAD_DATA carries a vehicle ID in obj, and LOAD_DATA_OK has no
     * payload.
     */
    private final int LOAD_DATA = 1;
    private final int LOAD_DATA_OK = 2;

    public final class ViewHolder {
        public TextView tv_plateNumber;
        public CheckBox slideSwitch;
    }

    public HiddenTripAdapter(Context context, List<Vehicle> mData) {
        vehicleViewContext = VF.get(Vehicle.class);
        this.mData = mData;
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * Replaces the reference rather than copying, so the caller's list becomes the adapter's
     * backing list.
     */
    public void setData(List<Vehicle> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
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

        ViewHolder holder;
        //convertView为null的时候初始化convertView。
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listview_hidden_trip, null);
            holder.tv_plateNumber = (TextView) convertView.findViewById(R.id.tv_plateNumber);
            holder.slideSwitch = (CheckBox) convertView.findViewById(R.id.slideSwitch);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Vehicle vehicle = mData.get(position);

        holder.slideSwitch.setChecked(vehicle.getTripHidden() == 1);

        holder.tv_plateNumber.setText("车辆：" + vehicle.getPlateNumber());

        holder.slideSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckBox) v).setChecked(vehicle.getTripHidden() == 1);
                Message msg = new Message();
                msg.obj = vehicle.getVehicleID();
                msg.what = LOAD_DATA;
                mHandler.sendMessage(msg);
            }
        });

        return convertView;
    }

    /**
     * Built without a Looper argument, so it binds to the looper of the thread that constructs the
     * adapter, and all handler work runs on that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_DATA: {
                    HTTPUtil.dismissProgressDialog();
                    // The cast requires obj to be an Integer, as posted by the click handler from
                    // getVehicleID().
                    int vehicleId = (int) msg.obj;
                    if (!NetworkUtil.isNetworkAvailable()) {
                        SRToast.makeText("网络连接异常，请检查网络");
                        HTTPCommandUtil.dismissProgressDialog();
                        HTTPUtil.dismissProgressDialog();
                        return;
                    }
                    setTrip(vehicleId);
                    break;
                }
                case LOAD_DATA_OK: {
                    HTTPUtil.dismissProgressDialog();
                    SRToast.makeText(mContext, "修改成功");
                    // Reloads from the database rather than patching mData, so the list reflects
                    // the record that setTrip's callback saved.
                    List<Vehicle> vehicleList = VehicleDB.getVehicleListByCustomerId(String.valueOf(PrefUtil.getUid()));
                    List<Vehicle> vehicleList_new = new ArrayList<>();
                    for (Vehicle vehicle : vehicleList){
                        if (2 != vehicle.getTripHidden())
                            vehicleList_new.add(vehicle);
                    }
                    setData(vehicleList_new == null ? new ArrayList<Vehicle>() : vehicleList_new);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Reads the vehicle fresh from VehicleDB by ID and sends the opposite flag: 0 becomes 1, and
     * any other value becomes 0. The request reuses the shared entity held by vehicleViewContext.
     * Only the success callback changes local state, and the progress dialog shown here is
     * dismissed by the LOAD_DATA_OK branch.
     */
    private void setTrip(int vehicleId){
        HTTPUtil.showProgressDialog("正在发送请求，请稍后...");
        final Vehicle vehicle = VehicleDB.getVehicleInfo(String.valueOf(vehicleId));
        vehicleViewContext.getEntity().setVehicleID(vehicle.getVehicleID());
        vehicleViewContext.getEntity().setIsHidden(vehicle.getTripHidden() == 0 ? 1 : 0);
        vehicleViewContext.getService().asynFunction("TRIP_HIDDEN", vehicleViewContext.getEntity(), new AlertHandler<Vehicle>() {
            @Override
            public void onBusinessSuccess(Vehicle entity) throws Exception {
                // Applies the same inversion as the request, so the stored record matches the
                // value the server was asked to save.
                vehicle.setTripHidden(vehicle.getTripHidden() == 0 ? 1 : 0);
                VehicleDB.updateVechileTable(vehicle);
                mHandler.sendEmptyMessage(LOAD_DATA_OK);
            }

            @Override
            public void onBusinessSuccessPage(PageResult<Vehicle> entity) throws Exception {

            }
        });
    }
}
