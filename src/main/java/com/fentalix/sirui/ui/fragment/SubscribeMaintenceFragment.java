/*
 * A form for booking maintenance or repair for the current vehicle. It has a two-button type
 * toggle, a date picker that fills expectDate, a memo field and a submit button. submit checks the
 * vehicle and the date, fills the context's Reservation entity with the stored department ID, the
 * vehicle, the date, the memo and the type, and posts it. On success it calls the listener given
 * to setButtonCloseListener, as if the close button had been tapped. setButtonCloseListener uses
 * buttonClose, so it must be called after onCreateView has run.
 */
package com.fentalix.sirui.ui.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.fragment.common.BaseFragment;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.AlertHandler;
import com.brivino.sirui.model.entity.portal.Reservation;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.util.http.HTTPUtil;

import java.util.Calendar;

/**
 * 预约保养/维修（OBD 诊断页抽屉中的表单）：类型、期望日期、备注，提交到所属 4S 店
 */
public class SubscribeMaintenceFragment extends BaseFragment {

    private IViewContext<Reservation, IEntityService<Reservation>> reservationContext = VF.get(Reservation.class);

    private Button buttonClose;
    private Button buttonMaintenance;
    private Button buttonRepair;
    private Button buttonDatePick;
    private EditText editMemo;
    private View.OnClickListener closeListener;
    /**
     * Stays null until a date is picked, and submit refuses to send while it is null.
     */
    private String expectDate = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.view_subscribe_maintenance, null);
        buttonClose = (Button) contentView.findViewById(R.id.buttonClose);
        buttonMaintenance = (Button) contentView.findViewById(R.id.buttonMaintenance);
        buttonRepair = (Button) contentView.findViewById(R.id.buttonRepair);
        buttonDatePick = (Button) contentView.findViewById(R.id.buttonDatePick);
        editMemo = (EditText) contentView.findViewById(R.id.edit_memo);
        // Maintenance is the default type.
        buttonMaintenance.setSelected(true);
        View.OnClickListener typeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap selects the tapped button and deselects the other, so exactly one type
                // is selected at all times.
                buttonMaintenance.setSelected(v == buttonMaintenance);
                buttonRepair.setSelected(v == buttonRepair);
            }
        };
        buttonMaintenance.setOnClickListener(typeListener);
        buttonRepair.setOnClickListener(typeListener);
        buttonDatePick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // The month is shifted from 0-based and zero-padded, giving yyyy-MM-dd.
                        // The button then shows the chosen date.
                        expectDate = String.format("%04d-%02d-%02d", year, month + 1, day);
                        buttonDatePick.setText(expectDate);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        contentView.findViewById(R.id.buttonSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        return contentView;
    }

    /** 关闭抽屉的按钮，提交成功后也会调用 */
    public void setButtonCloseListener(View.OnClickListener listener) {
        closeListener = listener;
        // buttonClose is assigned in onCreateView, so this call must come after it.
        buttonClose.setOnClickListener(listener);
    }

    private void submit() {
        Vehicle vehicle = getCurrentVehicle();
        // With no current vehicle the method returns without sending and without a message.
        if (vehicle == null) {
            return;
        }
        if (expectDate == null) {
            showAlertDialog("请选择预约日期");
            return;
        }
        // The entity comes from the context, and each submit overwrites every field set below.
        Reservation entity = reservationContext.getEntity();
        // The department ID is read from the "departmentId" preference.
        entity.setDepID(PrefUtil.instance().getIntPref("departmentId"));
        entity.setVehicleID(vehicle.getVehicleID());
        entity.setExpectMaintenDate(expectDate);
        entity.setMemo(editMemo.getText().toString().trim());
        // Because exactly one button is selected, the repair button alone decides the code: repair
        // gives 2, otherwise 1.
        entity.setMaintenType(buttonRepair.isSelected() ? 2 : 1);
        HTTPUtil.showProgressDialog("正在提交，请稍候...");
        reservationContext.getService().asynAdd(entity, new AlertHandler<Reservation>() {
            @Override
            public void onBusinessSuccess(Reservation result) throws Exception {
                HTTPUtil.dismissProgressDialog();
                showToast("预约成功");
                // buttonClose is passed as the clicked view, so the listener sees the same view as
                // it would for a real tap on close.
                if (closeListener != null)
                    closeListener.onClick(buttonClose);
            }

            @Override
            public void onBusinessSuccessPage(PageResult<Reservation> entity) throws Exception {
            }
        });
    }
}
