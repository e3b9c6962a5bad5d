/*
 * Edits the current vehicle's plate number, VIN and color and sends them to the server.
 * onCreateView fills the fields from getCurrentVehicle and wires the modify button to save. save
 * checks the plate and the network, copies the vehicle's other fields and the edited values onto
 * the entity from vehicleContext, and calls asynUpdate. On success the same three values are
 * written to the cached vehicle and to VehicleDB.
 */
package com.fentalix.sirui.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.fragment.common.BaseFragment;
import com.fentalix.sirui.ui.util.NetworkUtil;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.AlertHandler;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.util.http.HTTPUtil;

/**
 * 车辆档案：当前车辆的车牌、车架号、颜色，提交到 Vehicle update
 */
public class CarRecordFragment extends BaseFragment {

    private IViewContext<Vehicle, IEntityService<Vehicle>> vehicleContext = VF.get(Vehicle.class);
    private EditText editTextPlateNumber;
    private EditText editTextVin;
    private EditText editTextColor;
    /**
     * Null when there is no current vehicle; the fields then stay empty and save refuses to
     * submit.
     */
    private Vehicle vehicle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.view_record_car, null);
        contentView.setOnClickListener(this);
        editTextPlateNumber = (EditText) contentView.findViewById(R.id.editTextPlateNumber);
        editTextVin = (EditText) contentView.findViewById(R.id.editTextVin);
        editTextColor = (EditText) contentView.findViewById(R.id.editTextColor);
        vehicle = getCurrentVehicle();
        if (vehicle != null) {
            ((TextView) contentView.findViewById(R.id.textVehicleModel))
                    .setText(vehicle.getBrandName() + vehicle.getVehicleModelName());
            editTextPlateNumber.setText(vehicle.getPlateNumber());
            editTextVin.setText(vehicle.getVin());
            editTextColor.setText(vehicle.getColor());
        }
        contentView.findViewById(R.id.buttonModify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        return contentView;
    }

    private void save() {
        final String plateNumber = editTextPlateNumber.getText().toString().trim();
        // A missing vehicle gets the same empty-plate toast, since there is nothing to update.
        if (vehicle == null || TextUtils.isEmpty(plateNumber)) {
            showToast("车牌号不能为空!");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            showToast("网络连接异常，请检查网络");
            return;
        }
        // Values go onto vehicleContext's entity rather than onto vehicle, so the cached vehicle
        // changes only after the server reports success.
        final Vehicle entity = vehicleContext.getEntity();
        entity.setVehicleID(vehicle.getVehicleID());
        entity.setVehicleModelID(vehicle.getVehicleModelID());
        entity.setPlateNumber(plateNumber);
        entity.setColor(editTextColor.getText().toString().trim());
        entity.setVin(editTextVin.getText().toString().trim());
        // The fields the user cannot edit are copied from the current vehicle and sent along with
        // the edited ones.
        entity.setSaleDate(vehicle.getSaleDate());
        entity.setSerialNumber(vehicle.getSerialNumber());
        entity.setMsisdn(vehicle.getMsisdn());
        entity.setBarcode(vehicle.getBarcode());
        entity.setInstallDate(vehicle.getInstallDate());
        // The dialog is dismissed in onBusinessSuccess.
        HTTPUtil.showProgressDialog("正在提交，请稍候...");
        vehicleContext.getService().asynUpdate(entity, new AlertHandler<Vehicle>() {
            @Override
            public void onBusinessSuccess(Vehicle result) throws Exception {
                HTTPUtil.dismissProgressDialog();
                // The trimmed values from the entity are written back, so the cache matches
                // exactly what was submitted.
                vehicle.setPlateNumber(entity.getPlateNumber());
                vehicle.setColor(entity.getColor());
                vehicle.setVin(entity.getVin());
                // Persists the updated vehicle so later VehicleDB reads see the new plate, color
                // and VIN.
                VehicleDB.updateVechileTable(vehicle);
                showToast("提交成功");
            }

            @Override
            public void onBusinessSuccessPage(PageResult<Vehicle> entity) throws Exception {
            }
        });
    }
}
