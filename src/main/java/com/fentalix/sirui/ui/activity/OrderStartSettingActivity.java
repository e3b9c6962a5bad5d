/*
 * Form screen for creating or editing one scheduled start: a time from the wheel picker, a
 * vehicle, a weekly repeat pattern and a run length. onCreate reads the order and type extras, and
 * initContext fills the shared service entity and the labels. The vehicle, repeat and length
 * dialogs write their choices straight into that entity. Done sends the entity to the service as
 * an add or an update. On success the code clicks the back button itself, which returns the saved
 * entity to the list screen with a result code of ADD_REQUEST or UPDATE_REQUEST.
 */
package com.fentalix.sirui.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.widget.SROrderRepeatDialog;
import com.fentalix.sirui.ui.widget.ScorllViewTimePicker;
import com.fentalix.sirui.ui.widget.wheel.ArrayWheelAdapter;
import com.fentalix.sirui.ui.widget.wheel.WheelView;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.AlertHandler;
import com.brivino.sirui.framework.service.asynHandler.BackgroundHandler;
import com.brivino.sirui.model.entity.portal.OrderStartInfo;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.util.http.HTTPUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderStartSettingActivity extends BaseActivity implements View.OnClickListener{
	
	private ScorllViewTimePicker timePicker;
	
	private Button bt_done;
	
	private ViewGroup layout_vehicle;
	private ViewGroup layout_repeat;
	private ViewGroup layout_length;
	
	private TextView tv_vehicle;
	private TextView tv_repeat;
	private TextView tv_length;
	
	/**
	 * STATUS_ADD for a new order and STATUS_UPDATE when editing an existing one. After a
	 * successful add it becomes STATUS_ADD_UPDATE, which the back handler still reports as an add.
	 */
	private final int STATUS_ADD = 0;
	private final int STATUS_UPDATE = 1;
	private final int STATUS_ADD_UPDATE = 2;
	private int status = STATUS_ADD;
	
	private final int LOAD_DATA = 1;
	private final int LOAD_DATA_OK = 2;
	
	/**
	 * Its entity holds the form state: fields set through getEntity() in one method are read back
	 * by the dialogs, the labels and the save call.
	 */
	private IViewContext<OrderStartInfo, IEntityService<OrderStartInfo>> orderStartContext = VF
            .getDefault(OrderStartInfo.class);
    
	Context mContext = null;
	AlertDialog dialogVehicle = null;
	AlertDialog dialogLength = null;
	
	/**
	 * Set only after a successful save and returned to the caller. It stays null if the user
	 * leaves without saving, and the list screen then ignores the result.
	 */
	private OrderStartInfo latestInfo;
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_orderstart_setting);
		mContext = this;
		initView();
		Intent intent = getIntent();
		OrderStartInfo info = intent.getParcelableExtra("OderStartInfo");
		// Type falls back to TYPE_CUSTOMER if the extra is absent; a missing order extra means a
		// new order.
		int type = intent.getIntExtra("Type", OrderStartInfo.TYPE_CUSTOMER);
		initContext(info,type);
	}
	
	@Override
    protected void onResume(){
    	super.onResume();
	}
	
	private void initView() {
		initTitle("预约设置");
		buttonBack.setOnClickListener(this);
		timePicker = (ScorllViewTimePicker) findViewById(R.id.timePicker);
		bt_done = (Button) findViewById(R.id.bt_done);
		bt_done.setOnClickListener(this);
		
		tv_vehicle = (TextView) findViewById(R.id.tv_vehicle);
		tv_repeat = (TextView) findViewById(R.id.tv_repeat);
		tv_length = (TextView) findViewById(R.id.tv_length);
		
		layout_vehicle = (ViewGroup) findViewById(R.id.layout_vehicle);
		layout_repeat = (ViewGroup) findViewById(R.id.layout_repeat);
		layout_length = (ViewGroup) findViewById(R.id.layout_length);
		
		layout_vehicle.setOnClickListener(this);
		layout_repeat.setOnClickListener(this);
		layout_length.setOnClickListener(this);
    }
	
	private void initContext(OrderStartInfo info,int type) {
		// New order: the type comes from the caller. For go-home or go-office, the picker is
		// preset from the current vehicle's stored hour:minute string, split on the colon into
		// hour and minute.
		if(info==null){
			status = STATUS_ADD;
			orderStartContext.getEntity().setType(type);
			Vehicle vehicle = getCurrentVehicle();
			if(orderStartContext.getEntity().getType()==OrderStartInfo.TYPE_GO_HOME&&vehicle.getGoHomeTime()!=null){
				//回家
				String[] time = vehicle.getGoHomeTime().split(":");
				timePicker.setCurrentHour(Integer.parseInt(time[0]));
				timePicker.setCurrentMinute(Integer.parseInt(time[1]));
	      }else if(orderStartContext.getEntity().getType()==OrderStartInfo.TYPE_GO_OFFICE&&vehicle.getWorkTime()!=null){
				//上班
				String[] time = vehicle.getWorkTime().split(":");
				timePicker.setCurrentHour(Integer.parseInt(time[0]));
				timePicker.setCurrentMinute(Integer.parseInt(time[1]));
			}
			// Start time is today's date with the picker's hour and minute;
			// addOrUpdateOrderStartInfo recomputes it on save and moves it to tomorrow if it has
			// already passed.
			Date date = new Date();
			date.setHours(timePicker.getCurrentHour());
			date.setMinutes(timePicker.getCurrentMinute());
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			orderStartContext.getEntity().setStartTime(format.format(date));
			orderStartContext.getEntity().setVehicleID(String.valueOf(vehicle.getVehicleID()));
			// Defaults for a new order: no repeat, 5 minutes, repeat pattern "0000000", and
			// enabled.
			orderStartContext.getEntity().setRepeat(false);
			orderStartContext.getEntity().setStartTimeLength(5);
			orderStartContext.getEntity().setRepeatType("0000000");
			orderStartContext.getEntity().setOpen(true);
		}else{
			// Editing: the picker is set from the stored start time. If that time doesn't parse,
			// the picker keeps its current time and the error is only printed. The start clock ID
			// is copied along with every other field.
			status = STATUS_UPDATE;
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date;
			try {
				date = format.parse(info.getStartTime());
				timePicker.setCurrentHour(date.getHours());
				timePicker.setCurrentMinute(date.getMinutes());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			orderStartContext.getEntity().setStartClockID(info.getStartClockID());
			orderStartContext.getEntity().setType(info.getType());
			orderStartContext.getEntity().setVehicleID(info.getVehicleID());
			orderStartContext.getEntity().setStartTime(info.getStartTime());
			orderStartContext.getEntity().setRepeat(info.getIsRepeat());
			orderStartContext.getEntity().setStartTimeLength(info.getStartTimeLength());
			orderStartContext.getEntity().setRepeatType(info.getRepeatType());
			orderStartContext.getEntity().setOpen(info.getIsOpen());
			
		}
    	// Both paths leave the entity's vehicle ID set, so the plate label is looked up in the
    	// local vehicle table by that ID.
    	Vehicle vehicle = VehicleDB.getVehicleInfo(orderStartContext.getEntity().getVehicleID());
		tv_vehicle.setText(vehicle.getPlateNumber());
        tv_repeat.setText(orderStartContext.getEntity().getRepeateTypeDetail());
        tv_length.setText(orderStartContext.getEntity().getStartTimeLength()+"分钟");
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        	case R.id.bt_done:
        		addOrUpdateOrderStartInfo();
        		break;
        	case R.id.buttonBack:
        		Intent data = new Intent();
        		data.putExtra("OderStartInfo", latestInfo);
        		// Also reached by performClick after a save. Edits report UPDATE_REQUEST and adds,
        		// saved or not, report ADD_REQUEST; the list screen branches on this code.
        		setResult(status==STATUS_UPDATE ? OrderStartActivity.UPDATE_REQUEST : OrderStartActivity.ADD_REQUEST, data);
        	    finish();
        		break;
        	case R.id.layout_vehicle://选择车辆
        		showVehiclePicker();
        		break;
        	case R.id.layout_repeat://每周重复策略
        		// The dialog starts from the current pattern. On confirm, the repeat flag is true
        		// for any pattern other than "0000000", and the label is rebuilt from the entity.
        		final SROrderRepeatDialog dialog = new SROrderRepeatDialog (mContext,R.style.common_dialog);
        		dialog.setRepeatType(orderStartContext.getEntity().getRepeatType());
        		dialog.show();
        		dialog.setSureListener(new View.OnClickListener() {
					public void onClick(View view) {
						dialog.dismiss();
						orderStartContext.getEntity().setRepeatType(dialog.getRepeatType());
						orderStartContext.getEntity().setRepeat(!dialog.getRepeatType().equals("0000000"));
				        tv_repeat.setText(orderStartContext.getEntity().getRepeateTypeDetail());
					}
        		});
        		break;
        	case R.id.layout_length://启动时长
        		// The length choices are capped by the selected vehicle's maximum start length.
        		Vehicle vehicle = VehicleDB.getVehicleInfo(orderStartContext.getEntity().getVehicleID());
        		int max = vehicle.getMaxStartTimeLength();
        		showLengthPicker(max);
        		break;
        }
	}
    private void showVehiclePicker() {
    	// Ignores taps while the dialog is already on screen, so repeated taps do not stack
    	// dialogs.
    	if(dialogVehicle!=null&&dialogVehicle.isShowing()){
    		return;
    	}
		// Choices are the plate numbers of the vehicles stored for the logged-in user, in list
		// order; on confirm the wheel index maps straight back into this list.
		final List<Vehicle> vehicles = VehicleDB.getVehicleListByCustomerId(String.valueOf(PrefUtil.getUid()));
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View outerView = inflater.inflate(R.layout.layout_store_picker, null);
		final WheelView wheel = (WheelView) outerView.findViewById(R.id.store);
		wheel.setCyclic(false);
		String[] items = new String[vehicles.size()];		
		for(int i=0;i<vehicles.size();i++){
			items[i] = vehicles.get(i).getPlateNumber();
		}
		wheel.setVisibleItems(8);
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items ));
        dialogVehicle = new AlertDialog.Builder(mContext).setTitle("请选择车辆").setCancelable(true).create();
        dialogVehicle.setButton2("取消",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { 
            }
        });
        // Confirm stores the chosen vehicle's ID as a string, the same form initContext uses.
        dialogVehicle.setButton("确定",new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int which) {             
            	Vehicle vehicle = vehicles.get(wheel.getCurrentItem());
            	tv_vehicle.setText(vehicle.getPlateNumber());
            	orderStartContext.getEntity().setVehicleID(String.valueOf(vehicle.getVehicleID()));
            }
        });
        dialogVehicle.setView(outerView);
        dialogVehicle.show();
    }
    
    private void showLengthPicker(int max){
    	if(dialogLength!=null&&dialogLength.isShowing()){
    		return;
    	}
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View outerView = inflater.inflate(R.layout.layout_store_picker, null);
		final WheelView wheel = (WheelView) outerView.findViewById(R.id.store);
		wheel.setCyclic(false);
		// One item per full 5 minutes up to max, with any remainder dropped. Max 30 gives 5 to 30
		// minutes in 6 items, max 12 gives 5 and 10, and a max under 5 gives none.
		final String[] items = new String[max/5];		
		for(int i=0;i<items.length;i++){
			items[i] = (i+1)*5+"分钟";
		}
		wheel.setVisibleItems(8);
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items ));
        dialogLength = new AlertDialog.Builder(mContext).setTitle("请选择启动时长").setCancelable(true).create();
        dialogLength.setButton2("取消",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { 
            }
        });
        dialogLength.setButton("确定",new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int which) {    
            	// With no items there is nothing to pick, so confirm leaves the length unchanged.
            	if(items.length==0){
            		return;
            	}
            	tv_length.setText(items[wheel.getCurrentItem()]);
            	// Index i stands for (i+1)*5 minutes, matching the label text; index 2 saves 15.
            	orderStartContext.getEntity().setStartTimeLength((wheel.getCurrentItem()+1)*5);
            }
        });
        dialogLength.setView(outerView);
        dialogLength.show();
    }
    
    private void addOrUpdateOrderStartInfo(){
    	
    	// Combines today's date with the picker time. A time already past today moves to tomorrow:
    	// at 18:00, a 07:30 pick becomes 07:30 tomorrow. Seconds are kept from the current clock.
    	Date date = new Date();
		date.setHours(timePicker.getCurrentHour());
		date.setMinutes(timePicker.getCurrentMinute());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date now = new Date();
		if(date.before(now)){
			date.setDate(date.getDate()+1);
		}
		orderStartContext.getEntity().setStartTime(format.format(date));
		HTTPUtil.showProgressDialog(getResources().getString(R.string.load_progressing));
        // New orders go through asynAdd with a background handler; existing ones go through
        // asynUpdate with an alert handler.
        if(status==STATUS_ADD){
        	orderStartContext.getService().asynAdd(orderStartContext.getEntity(), new BackgroundHandler<OrderStartInfo>() {
                @Override
                public void onBusinessSuccessPage(PageResult<OrderStartInfo> entity) throws Exception {

                }

                @Override
                public void onBusinessSuccess(OrderStartInfo entity) throws Exception {
                	HTTPUtil.dismissProgressDialog();
                	// The server-assigned start clock ID is copied onto the entity, so the list
                	// screen can match this order by ID in later edits. Status moves to
                	// STATUS_ADD_UPDATE before the simulated back click finishes the screen.
                	orderStartContext.getEntity().setStartClockID(entity.getStartClockID());
                	status=STATUS_ADD_UPDATE;
                	latestInfo = orderStartContext.getEntity();
                	buttonBack.performClick();
                }
            });
    	}else{
    		orderStartContext.getService().asynUpdate(orderStartContext.getEntity(), new AlertHandler<OrderStartInfo>(){

				@Override
				public void onBusinessSuccessPage(
						PageResult<OrderStartInfo> entity) throws Exception {
					
				}

				@Override
				public void onBusinessSuccess(OrderStartInfo entity)
						throws Exception {
					// The returned object is not used; the local entity, which already holds the
					// edits, is what goes back to the list screen.
					latestInfo = orderStartContext.getEntity();
					buttonBack.performClick();
				}
    			
    		});
    	}
    }
}
