/*
 * Shows alarm records and message switches for one vehicle in two AlarmInfoView cards. onCreate
 * picks the vehicle and configures both cards, then loads the switches through onQuerySwitch and
 * the first alarm page through queryStatusAndAlert. Later pages come from
 * queryStatusAndAlert(true). Switch taps arrive through onSwitchPressed, which posts the change
 * and flips the button only after the server reports success. The vehicle field is set once in
 * onCreate, and both query methods return early when the vehicle or the cards they need are
 * missing.
 */
package com.fentalix.sirui.ui.activity;

import android.os.Bundle;
import android.widget.Button;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.fragment.common.OnFragmentActionListener;
import com.fentalix.sirui.ui.widget.AlarmInfoView;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.AlertHandler;
import com.brivino.sirui.model.entity.portal.Alarm;
import com.brivino.sirui.model.entity.portal.MessageSwitch;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.util.http.HTTPUtil;

import java.util.ArrayList;

/**
 * 提醒设置：一辆车的安全告警（类型 0，开关类型 2）与状态提醒（类型 1，开关类型 1）列表及其消息开关。
 * 从告警通知打开时带 vehicleId，否则为当前车辆
 */
public class AlarmActivity extends BaseActivity implements OnFragmentActionListener {

    private IViewContext<Alarm, IEntityService<Alarm>> alarmContext = VF.get(Alarm.class);
    private IViewContext<MessageSwitch, IEntityService<MessageSwitch>> switchContext = VF.get(MessageSwitch.class);

    private AlarmInfoView safeAlarmView;
    private AlarmInfoView statusAlarmView;
    private Vehicle vehicle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_alarm);
        // A vehicle id extra is looked up in the local vehicle table; if that finds nothing, the
        // current vehicle is used instead.
        if (getIntent().hasExtra("vehicleId")) {
            vehicle = VehicleDB.getVehicleInfo(String.valueOf(getIntent().getIntExtra("vehicleId", 0)));
        }
        if (vehicle == null) {
            vehicle = getCurrentVehicle();
        }
        initTitle("提醒设置");
        // With no vehicle the cards are never looked up, so onQuerySwitch and queryStatusAndAlert
        // both do nothing.
        if (vehicle == null) {
            return;
        }
        safeAlarmView = (AlarmInfoView) findViewById(R.id.alarmView);
        statusAlarmView = (AlarmInfoView) findViewById(R.id.statusAlarmView);
        // Type and vehicle are set on both cards before any query, because results are pushed into
        // them. The cards must also be assigned before onQuerySwitch, which returns while either
        // one is null.
        safeAlarmView.setType(0);
        statusAlarmView.setType(1);
        safeAlarmView.setVehicle(vehicle);
        statusAlarmView.setVehicle(vehicle);
        onQuerySwitch();
        queryStatusAndAlert(false);
    }

    /** 查询告警：isNext 为 true 时取下一页 */
    public void queryStatusAndAlert(final boolean isNext) {
        if (vehicle == null)
            return;
        // The query entity is filled with this vehicle's id and plate number before each request.
        Alarm alarm = alarmContext.getEntity();
        alarm.setVehicleID(vehicle.getVehicleID());
        alarm.setPlateNumber(vehicle.getPlateNumber());
        AlertHandler<Alarm> handler = new AlertHandler<Alarm>() {
            @Override
            public void onBusinessSuccess(Alarm entity) throws Exception {
            }

            @Override
            public void onBusinessSuccessPage(PageResult<Alarm> entity) throws Exception {
                ArrayList<Alarm> list = new ArrayList<Alarm>();
                // A missing page becomes an empty list, so both cards are still refreshed and the
                // dialog still closes.
                if (entity != null && entity.getEntityList() != null)
                    list.addAll(entity.getEntityList());
                safeAlarmView.updataListData(list, isNext);
                statusAlarmView.updataListData(list, isNext);
                onLoadEnd();
            }
        };
        if (isNext) {
            alarmContext.asynQueryNext(alarm, handler);
        } else {
            alarmContext.asynQuery(alarm, handler);
        }
    }

    @Override
    public void onLoadEnd() {
        // Closes the progress dialog once a page has been handed to both cards.
        HTTPUtil.dismissProgressDialog();
    }

    /** AlarmInfoView 构造时也会调用，那时卡片尚未就绪，待 onCreate 中再查询 */
    @Override
    public void onQuerySwitch() {
        if (safeAlarmView == null || statusAlarmView == null)
            return;
        switchContext.getService().asynQuery(switchContext.getEntity(), new AlertHandler<MessageSwitch>() {
            @Override
            public void onBusinessSuccess(MessageSwitch entity) throws Exception {
            }

            @Override
            public void onBusinessSuccessPage(PageResult<MessageSwitch> entity) throws Exception {
                if (entity == null || entity.getEntityList() == null)
                    return;
                for (MessageSwitch ms : entity.getEntityList()) {
                    // Only rows for this vehicle count, and other switch types are ignored. If
                    // several rows match one card, the last one sets its state.
                    if (ms.getVehicleID() != vehicle.getVehicleID())
                        continue;
                    if (ms.getType() == 2) {
                        safeAlarmView.updataSwitchButton(ms.getIsOpen());
                    } else if (ms.getType() == 1) {
                        statusAlarmView.updataSwitchButton(ms.getIsOpen());
                    }
                }
            }
        });
    }

    @Override
    public void onSwitchPressed(MessageSwitch msg, final Button button) {
        HTTPUtil.showProgressDialog("正在提交，请稍候...");
        switchContext.getService().asynUpdate(msg, new AlertHandler<MessageSwitch>() {
            @Override
            public void onBusinessSuccess(MessageSwitch entity) throws Exception {
                HTTPUtil.dismissProgressDialog();
                // The selected state flips only after the server accepts the update, so the button
                // shows the confirmed state rather than the tap.
                button.setSelected(!button.isSelected());
                showToast("设置成功");
            }

            @Override
            public void onBusinessSuccessPage(PageResult<MessageSwitch> entity) throws Exception {
            }
        });
    }
}
