/*
 * Shows one of the user's vehicles, loaded from the local VehicleDB by the id given to
 * newInstance. The user can edit its plate number, delete it, or bind, replace and unbind its
 * terminal and Bluetooth device. onCreate reads the id from the arguments, onCreateView loads the
 * Vehicle into v and injects the views, and initView fills them. Bind and replace open
 * TerminalAddOrChangeActivity with a title extra and the vehicle id. Delete and unbind go through
 * one password dialog, where type 0 is the vehicle, 1 the terminal and 2 Bluetooth, and the type
 * picks the HttpEasyQuestUtil request.
 */
package com.fentalix.sirui.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.activity.TerminalAddOrChangeActivity;
import com.fentalix.sirui.ui.fragment.common.BaseFragment;
import com.fentalix.sirui.ui.util.NetworkUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.web.HttpEasyQuestUtil;
import com.fentalix.sirui.ui.widget.PwdEditText;
import com.fentalix.sirui.ui.widget.SRDialog;
import com.fentalix.sirui.ui.widget.SRToast;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.AlertHandler;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.util.http.HTTPUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MyVehicleFragment extends BaseFragment{

	@ViewInject(R.id.save)
	Button btSava;						//保存按钮
	@ViewInject(R.id.vin)
	TextView vin;   					//车架号
	
	@ViewInject(R.id.plateNumber)
	EditText plateNumber;   			//车牌号
	
	
	@ViewInject(R.id.barcode)
	TextView barcode;    				//终端编号
	
	
	@ViewInject(R.id.ble)
	TextView ble;                      //蓝牙
	
	
	@ViewInject(R.id.brandName)
	TextView brandName;    				//车系车型
	
	
	@ViewInject(R.id.serialNumber)
	TextView serialNumber;                 //序列号
	
	
	@ViewInject(R.id.iv_append)
	ImageView ivAppend;

	@ViewInject(R.id.iv_save)
	ImageView ivSave;

	@ViewInject(R.id.iv_edit)
	ImageView ivEdit;

	@ViewInject(R.id.iv_replace)
	ImageView ivReplace;

	@ViewInject(R.id.iv_remove)
	ImageView ivRemove;
	
	@ViewInject(R.id.iv_append_ble)
	ImageView ivAppendBle;
	
	@ViewInject(R.id.iv_remove_ble)
	ImageView ivRemoveBle;
	
	@ViewInject(R.id.iv_replace_ble)
	ImageView ivReplaceBle;
	
	/**
	 * Inflated again on every showDialog call; the sure listener reads the password from the
	 * latest etPassword.
	 */
	private View passwordView;
	private PwdEditText etPassword;

	 @Override
	 @OnClick({ R.id.save })  
	    public void onClick(View v)  
	    { 
		 // Unless the plate number is empty, the icons switch back to the edit state as soon as
		 // saveVehicle returns, before the server answers.
		 saveVehicle();
		 if (!StringUtils.isEmpty(plateNumber.getText().toString().trim())) {
			 ivSave.setVisibility(View.INVISIBLE);
			 ivEdit.setVisibility(View.VISIBLE);
		 }
	    } 
	  /**
	   * Despite its name, this opens the password dialog for deleting the vehicle (type 0) rather
	   * than saving.
	   */
	  @OnClick({2131427906})
		public void saveClick(View v)
		   {
			//打开对话框
		   removeVehicle(vehicleID);
		   
	    }
	  
	/**
	 * Replace and bind differ only in the title extra; both pass vehicleID as a string built with
	 * "" + vehicleID.
	 */
	@OnClick({R.id.iv_replace})
	public void  onReplaveClick(View v){
		
		Intent intent = new Intent();
		intent.putExtra("title", "更换");
		intent.putExtra("vehicle_id", "" + vehicleID);
		intent.setClass(getActivity(), TerminalAddOrChangeActivity.class);
		startActivity(intent);
		
	}
	 /**
	  * Type 1 picks the terminal unbind title in removeHostCode and, after the password, the
	  * terminal branch of removeHostCodeQuest.
	  */
	 @OnClick({R.id.iv_remove})
	    public void onRemoveClick(View v)
	    {
		 
		 removeHostCode(vehicleID, hostbarcode, 1);
	    }
	   
	  @OnClick({R.id.iv_append})
	  public void onAppendClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("title", "绑定");
		intent.putExtra("vehicle_id", "" + vehicleID);
		intent.setClass(getActivity(), TerminalAddOrChangeActivity.class);
		startActivity(intent);
	}
	  
	  /**
	   * The Bluetooth replace and bind buttons start the same activity with the same extras as the
	   * terminal buttons.
	   */
	  @OnClick({R.id.iv_replace_ble})
	    public void  onReplaveBleClick(View v){
			
			Intent intent = new Intent();
			intent.putExtra("title", "更换");
			intent.putExtra("vehicle_id", "" + vehicleID);
			intent.setClass(getActivity(), TerminalAddOrChangeActivity.class);
			startActivity(intent);
			
		}
	  
	  
	    @OnClick({R.id.iv_remove_ble})
	    public void onRemoveBleClick(View v)
	    {
	      removeHostCode(vehicleID, hostbarcode, 2);
	    }
	    
	    
	    @OnClick({R.id.iv_append_ble})
	    public void onAppendBleClick(View v)
	    {
	      Intent intent = new Intent();
			intent.putExtra("title", "绑定");
			intent.putExtra("vehicle_id", "" + vehicleID);
			intent.setClass(getActivity(), TerminalAddOrChangeActivity.class);
			startActivity(intent);
	    }
	 
	
	/**
	 * Set from the arguments in onCreate, then overwritten in initView with the loaded vehicle's
	 * own id; every intent and request uses it.
	 */
	private int vehicleID = 0;
	private SRDialog srDialog;
	/**
	 * Copy of the vehicle loaded in onCreateView; saveVehicle copies its fields into the request
	 * entity and writes the result back into it.
	 */
	Vehicle v = null;
	
	 /**
	  * Copied from v's barcode in initView and passed to the terminal and Bluetooth unbind
	  * dialogs.
	  */
	 String hostbarcode = "";
		String bluetoothID = "";
	
	/**
	 * Tapping the plate field switches the icons to the save state, and onClick switches them
	 * back.
	 */
	@OnClick({R.id.plateNumber})
	public void onPlateNumber(View v)  {
		ivSave.setVisibility(View.VISIBLE);
		ivEdit.setVisibility(View.INVISIBLE);
	
	}

	


    private void removeVehicle(int vehicleID){
   	   		showInputPwdDialog(vehicleID, "删除车辆", null, 0);
    }
    /**
     * Type 1 gives the terminal unbind title and type 2 the Bluetooth one; any other value returns
     * without showing a dialog.
     */
    private void removeHostCode(int vehicleID, String hostCode, int type){
    	String switchString = "";
    	switch(type){
    	case 1:
    		switchString = "终端解绑";
    		break;
    	case 2:
    		switchString = "蓝牙解绑";
    		break;
    	default:
    		return;
    	}
    	showInputPwdDialog(vehicleID, switchString, hostCode, type);
    }
    /**
     * The last argument becomes the type that the dialog's sure button uses to choose between
     * deleting the vehicle (0) and unbinding (1 or 2).
     */
    private void showInputPwdDialog(int vehicleID, String title, String hostCode, int i){
    	showDialog("请输入密码", vehicleID, title, hostCode, i);
    }
    /**
     * onCreate reads vehicleID back from these arguments, and it builds srDialog only when
     * arguments exist.
     */
    public static MyVehicleFragment newInstance(int vehicleID) {
		final MyVehicleFragment fragment = new MyVehicleFragment();

		final Bundle args = new Bundle();
		args.putInt("vehicleID", vehicleID);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Supplies the entity that saveVehicle fills before each update and reads again in the success
	 * callback.
	 */
	IViewContext<Vehicle, IEntityService<Vehicle>> vehicleViewContext = VF
			.get(Vehicle.class);

	
	@Override
	public void onResume() {
		super.onResume();
		PrefUtil.instance();
		// The save button shows only when the user has more than one vehicle stored locally; with
		// one vehicle, none, or a null list it is hidden.
		List<Vehicle> Vehicles =VehicleDB.getVehicleListByCustomerId(String.valueOf(PrefUtil.getUid()));
		if(Vehicles != null && Vehicles.size()>1){
			btSava.setVisibility(View.VISIBLE);
		}else{
			btSava.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments only the toast runs and srDialog stays unset, so the delete and unbind
		// dialogs depend on creation through newInstance.
		if (getArguments() == null) {
			showToast("参数传递错误");
		} else {
			srDialog = new SRDialog(getActivity(),
					R.style.common_dialog);
			vehicleID = getArguments().getInt("vehicleID");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_item_vehicle, null);

		// initView dereferences v, so the id must match a stored vehicle.
		v = VehicleDB.getVehicleInfo(""
				+ vehicleID);
		
		
		
		// Injection must come before initView, because initView writes to the injected views.
		ViewUtils.inject(this, rootView);
		initView();

		return rootView;
	}

	private void initView() {
		vin.setText(v.getVin());
		vehicleID = v.getVehicleID();
		if (!StringUtils.isEmpty(v.getBrandName())) {
			brandName.setText(v.getBrandName()+" "+v.getVehicleModelName());
		}
		//是否绑定过终端
		if(v.getBarcode()!=null && !v.getBarcode().equals("")){
			// A non-empty barcode shows remove and replace and hides append; a null or empty one
			// does the reverse.
			ivRemove.setVisibility(View.VISIBLE);
			ivReplace.setVisibility(View.VISIBLE);
			ivAppend.setVisibility(View.INVISIBLE);

		}else{
			ivRemove.setVisibility(View.INVISIBLE);
			ivReplace.setVisibility(View.INVISIBLE);
			ivAppend.setVisibility(View.VISIBLE);
		}
		
		//是否绑定过蓝牙
		if(v.getBluetooth()!=null){

			// The Bluetooth icons change only when a Bluetooth object exists; otherwise they keep
			// their layout visibility.
			if(v.getBluetooth().getBluetoothID()!=null && !v.getBluetooth().getBluetoothID().equals("")){
				ivRemoveBle.setVisibility(View.VISIBLE);
				ivReplaceBle.setVisibility(View.VISIBLE);
				ivAppendBle.setVisibility(View.INVISIBLE);

			}else{
				ivRemoveBle.setVisibility(View.INVISIBLE);
				ivReplaceBle.setVisibility(View.INVISIBLE);
				ivAppendBle.setVisibility(View.VISIBLE);
			}

		}
		hostbarcode =v.getBarcode();
		
		
		plateNumber.setText(v.getPlateNumber());
		barcode.setText(v.getBarcode());
		serialNumber.setText(v.getSerialNumber());
			// ble first gets the balance when isGotBalance is true, but a non-null Bluetooth
			// object then overwrites it with the MAC address.
			if (v.isGotBalance()){
				ble.setText(""+v.getBalance());
			}
		if(v.getBluetooth()!=null){
			ble.setText(v.getBluetooth().getMac());
		}
		
	}

	private void saveVehicle(){
		
		String plateNumberStr = plateNumber.getText().toString().trim();
		// A blank plate stops here with a toast; onClick runs the same emptiness check, so the
		// save icon stays visible.
		if(StringUtils.isEmpty(plateNumberStr)){
			showToast("车牌号不能为空!");
			return;
		}
		// Every field except the plate is copied from v, so the update resends the stored values
		// together with the new plate.
		vehicleViewContext.getEntity().setVehicleID(v.getVehicleID());
		vehicleViewContext.getEntity().setVehicleModelID(v.getVehicleModelID());
		vehicleViewContext.getEntity().setPlateNumber(plateNumberStr);
		vehicleViewContext.getEntity().setColor(v.getColor());
		vehicleViewContext.getEntity().setVin(v.getVin());
		vehicleViewContext.getEntity().setSaleDate(v.getSaleDate());
		vehicleViewContext.getEntity().setSerialNumber(v.getSerialNumber());
		vehicleViewContext.getEntity().setMsisdn(v.getMsisdn());
		vehicleViewContext.getEntity().setBarcode(v.getBarcode());
		vehicleViewContext.getEntity().setInstallDate(v.getInstallDate());
		
		
		// The network check comes after the entity is filled, so without a network the entity is
		// prepared but nothing is sent.
		if (!NetworkUtil.isNetworkAvailable()) {
			SRToast.makeText("网络连接异常，请检查网络");
			return;
		}
		// 加载中提示
		HTTPUtil.showProgressDialog("正在提交，请稍候...");
		vehicleViewContext.getService().asynUpdate(
				vehicleViewContext.getEntity(), new AlertHandler<Vehicle>() {
					@Override
					public void onBusinessSuccess(Vehicle entity)
							throws Exception {
						
						// Only the plate, color and sale date are written back to v, and then v is
						// stored in the local table.
						if(vehicleViewContext.getEntity().getPlateNumber()!=null){
							v.setPlateNumber(vehicleViewContext.getEntity().getPlateNumber());
						}
						v.setColor(vehicleViewContext.getEntity().getColor());
						if(vehicleViewContext.getEntity().getSaleDate()!=null){
							v.setSaleDate(vehicleViewContext.getEntity().getSaleDate());
						}
						v.setInsuranceSaleDateStr(vehicleViewContext.getEntity().getSaleDate());
						VehicleDB.updateVechileTable(v);
						showToast("提交成功");
						HTTPUtil.dismissProgressDialog();				
					}
					@Override
					public void onBusinessSuccessPage(PageResult<Vehicle> entity)
							throws Exception {
						
					}
				});

	}

	/**
	 * Each call adds a freshly inflated password view to srDialog and replaces the sure listener
	 * with one bound to this call's type.
	 */
	private void showDialog(String content, int vehicleID, String title, String hostCode, int type){
		srDialog.show();
		srDialog.setTipText(content);
		srDialog.setTitleText(title);
		srDialog.setCancelBtnVisible();
		passwordView =LayoutInflater.from( this.getActivity()).inflate(R.layout.view_popup, null);
		srDialog.addView(passwordView);
		etPassword = (PwdEditText) passwordView
				.findViewById(R.id.inputPopUp);
		srDialog.setSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd = etPassword.getText()
						.toString().trim();
				// A blank password keeps the dialog open with a toast; otherwise the request is
				// sent and the dialog is dismissed.
				if (pwd == null || pwd.equals("")) {
					SRToast.makeText("密码不能为空");
				} else {
					//执行删除车和删除蓝牙 或者终端
					if(type==0){
						removeVehicleQuest(pwd);
					}else{
						removeHostCodeQuest(pwd, type);
					}
					srDialog.dismiss();
				}

			}

		});
	}
	/**
	 * 执行终端或蓝牙绑定关系的删除
	 * @param pwd
	 * @param type
	 */
	private void removeHostCodeQuest(String pwd, int type){
		// The terminal case passes the terminal icons and the barcode text, and the Bluetooth case
		// the Bluetooth icons and the ble text, so removeHost can update the matching row;
		// serialNumber goes in both.
		switch(type){
		case 1: 
			HttpEasyQuestUtil.getInstance().removeHost(pwd, String.valueOf(vehicleID), type, ivAppend, ivRemove, ivReplace, barcode, serialNumber);
			break;
		case 2:
			HttpEasyQuestUtil.getInstance().removeHost(pwd, String.valueOf(vehicleID), type, ivAppendBle, ivRemoveBle, ivReplaceBle, ble, serialNumber);
			break;
		default:
		  break;
		}
	}
	/**
	 * 执行删除车的方法
	 * @param pwd
	 */
	private void removeVehicleQuest(String pwd){
		// Sends the typed password with this fragment's vehicleID.
		HttpEasyQuestUtil.getInstance().removeVehicle(pwd, String.valueOf(vehicleID));
	}
	
	
}
