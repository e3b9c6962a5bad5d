/*
 * Builds a new vehicle authorization: the user picks a vehicle from the signed-in customer's
 * stored list, a start and end time, a set of abilities and a target account, typed or taken from
 * contacts. Each choice is written straight into the entity held by authContext, which is what
 * gets sent. The order matters: the account must first pass the "query" lookup on checkContext,
 * which fills authorizeCustomerID and enables Done; Done then validates the form, sends "add",
 * opens the SMS composer with the returned password and finishes with RESULT_OK. Any edit to the
 * account disables Done again until it is rechecked.
 */
package com.fentalix.sirui.ui.activity.license;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.activity.BaseActivity;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.widget.DateTimeDialog;
import com.fentalix.sirui.ui.widget.SRDialog;
import com.fentalix.sirui.ui.widget.SRToast;
import com.fentalix.sirui.ui.widget.wheel.ArrayWheelAdapter;
import com.fentalix.sirui.ui.widget.wheel.WheelView;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.AlertHandler;
import com.brivino.sirui.model.entity.portal.AuthVehicle;
import com.brivino.sirui.model.entity.portal.ValidAuth;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.util.http.HTTPUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 新增车辆授权
 */
public class AddLicenseActivity extends BaseActivity {
	/**
	 * Request codes that onActivityResult uses to tell the abilities screen's result from the
	 * contact picker's.
	 */
	public static final int ABILITY = 751;
	public static final int REQ_CONTACTS = 0XE4;
	@Bind(R.id.tv_car) TextView tvCar;
	@Bind(R.id.tv_start_time) TextView tvStartTime;
	@Bind(R.id.tv_end_time) TextView tvEndTime;
	@Bind(R.id.edit_account) EditText editAccount;
	@Bind(R.id.edit_memo) EditText editMemo;
	@Bind(R.id.btn_check) Button btnCheck;
	@Bind(R.id.bt_done) Button btnDone;
	@Bind(R.id.iv_memo_hint) View memoHint;
	/**
	 * Current selections; their "yyyy-MM-dd HH:mm:ss" strings are mirrored into the entity's
	 * startTime and endTime.
	 */
	Calendar startTime;
	Calendar endTime;
	private final int STATUS_ADD = 0;
	/**
	 * Its entity gathers the authorization being built and is passed to the "add" call.
	 */
	private IViewContext<AuthVehicle, IEntityService<AuthVehicle>> authContext = VF.getDefault(AuthVehicle.class);
	/**
	 * Its entity only carries the account string for the registration lookup.
	 */
	private IViewContext<ValidAuth, IEntityService<ValidAuth>> checkContext = VF.getDefault(ValidAuth.class);
	private int status = STATUS_ADD;
	Context mContext = null;
	/**
	 * Kept so showVehiclePicker can see whether a picker is already open.
	 */
	AlertDialog dialogVehicle = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_add_license);
		mContext = this;
		// Binding has to come before initView, which uses the bound fields.
		ButterKnife.bind(this);
		initView();
		authContext.getEntity().abilitys = LicenseAbilityActivity.SwitchType.getDefAbility();
		startTime = Calendar.getInstance();
		endTime = Calendar.getInstance();
		// Defaults to one day after start: 24*60*60*1000 = 86,400,000 ms, so a start of 10:00
		// gives an end of 10:00 the next day.
		endTime.setTimeInMillis(startTime.getTimeInMillis() + 24 * 60 * 60 * 1000);
		tvStartTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(startTime.getTime()));
		authContext.getEntity().startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(startTime.getTime());
		tvEndTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(endTime.getTime()));
		authContext.getEntity().endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(endTime.getTime());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ButterKnife.unbind(this);
	}

	private void initView() {
		initTitle("授权管理");
		editAccount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// The listener is detached while it runs and reattached at the end.
				editAccount.removeTextChangedListener(this);
				// Check is enabled only for non-blank input: "  " trims to empty and keeps it
				// disabled.
				if (TextUtils.isEmpty(s.toString().trim())) {
					btnCheck.setEnabled(false);
					btnCheck.setClickable(false);
				}else {
					btnCheck.setEnabled(true);
					btnCheck.setClickable(true);
				}
				// Every edit, including text filled in from contacts, disables Done until check
				// succeeds again.
				btnDone.setEnabled(false);
				btnDone.setClickable(false);
				editAccount.addTextChangedListener(this);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		editMemo.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				editMemo.removeTextChangedListener(this);
				if (TextUtils.isEmpty(s.toString().trim())) {
					memoHint.setVisibility(View.VISIBLE);
				}else {
					memoHint.setVisibility(View.GONE);
				}
				// The memo is stored trimmed, and the hint shows while it is blank.
				authContext.getEntity().memo = s.toString().trim();
				editMemo.addTextChangedListener(this);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	@OnClick(R.id.iv_phone_end)
	void contacts(View v){
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setData(ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, REQ_CONTACTS);
	}
	
	@OnClick(R.id.layout_ability)
	void abilityClick(View v){
		Intent intent = new Intent(this,LicenseAbilityActivity.class);
		// The current ability string goes out under "data", and the same key carries the edited
		// value back.
		intent.putExtra("data", authContext.getEntity().abilitys);
		startActivityForResult(intent, ABILITY);
	}
	
	@OnClick(R.id.layout_cars)
	void vehiclePick(View v){
		showVehiclePicker();
	}
	
	@OnClick(R.id.layout_start_time)
	void startTimePick(View v){
		DateTimeDialog dialog = new DateTimeDialog(this,startTime){
			@Override
			public void ok(Calendar time) {
				// The chosen time is copied into the existing Calendar. End time is not adjusted,
				// so a start after the end is caught only by check().
				if (startTime == null) {
					startTime = Calendar.getInstance();
				}
				startTime.setTimeInMillis(time.getTimeInMillis());
				tvStartTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time.getTime()));
				authContext.getEntity().startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(startTime.getTime());
			}
		};
		dialog.show();
	}
	
	@OnClick(R.id.layout_end_time)
	void endTimePick(View v){
		// endTime is normally set in onCreate; this fallback rebuilds it one day after start, or
		// one day after now if there is no start.
		if (endTime == null) {
			if (startTime != null) {
				endTime = Calendar.getInstance();
				endTime.setTimeInMillis(startTime.getTimeInMillis() + 24 * 60 * 60 * 1000);
			}else {
				endTime = Calendar.getInstance();
				endTime.setTimeInMillis(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
			}
		}
		DateTimeDialog dialog = new DateTimeDialog(this,endTime){
			@Override
			public void ok(Calendar time) {
				if (endTime == null) {
					endTime = Calendar.getInstance();
				}
				endTime.setTimeInMillis(time.getTimeInMillis());
				tvEndTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time.getTime()));
				authContext.getEntity().endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(endTime.getTime());
			}
		};
		dialog.show();
	}

	private void showVehiclePicker() {
		// Returns while a picker is on screen so repeated taps don't stack dialogs.
		if (dialogVehicle != null && dialogVehicle.isShowing()) {
			return;
		}
		final List<Vehicle> vehicles = VehicleDB.getVehicleListByCustomerId(String.valueOf(PrefUtil.getUid()));
		if (vehicles == null) {
			return;
		}
		LayoutInflater inflater = (LayoutInflater) 
				mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_store_picker, null);
		final WheelView wheelView = (WheelView) view.findViewById(R.id.store);
		wheelView.setCyclic(false);
		// Labels keep the list's order, so the wheel's current index maps back to the same Vehicle
		// in vehicles.
		String[] plateNumbers = new String[vehicles.size()];
		for (int i = 0; i < vehicles.size(); i++) {
			plateNumbers[i] = vehicles.get(i).getPlateNumber();
		}
		wheelView.setVisibleItems(8);
		wheelView.setViewAdapter(new ArrayWheelAdapter<String>(mContext, plateNumbers));
		dialogVehicle = new AlertDialog.Builder(mContext).setTitle("请选择车辆")
				.setCancelable(true).create();
		dialogVehicle.setButton2("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Vehicle vehicle = vehicles.get(wheelView.getCurrentItem());
				tvCar.setText(vehicle.getPlateNumber());
				// Only the vehicle's id goes into the entity; the plate number is just shown.
				authContext.getEntity().vehicleID = String.valueOf(vehicle.getVehicleID());
			}
		});
		dialogVehicle.setButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		dialogVehicle.setView(view);
		dialogVehicle.show();
	}
	
	@OnClick(R.id.btn_check)
	void check(View v){
		checkAnth();
	}
	
	@OnClick(R.id.bt_done)
	void next(View v){
		if (check()) {
			addOrUpdateAnthInfo();
		}
	}

	private boolean check() {
		// authorizeCustomerID is set only by a successful checkAnth, so this fails until the
		// account has been verified.
		if (TextUtils.isEmpty(authContext.getEntity().authorizeCustomerID)) {
			SRToast.makeText(this, "请输入注册过的手机号或账号");
			return false;
		}
		if (TextUtils.isEmpty(authContext.getEntity().vehicleID)) {
			SRToast.makeText(this, "请选择授权车辆");
			return false;
		}
		if (startTime == null) {
			SRToast.makeText(this, "请选择授权开始时间");
			return false;
		}
		if (endTime == null) {
			SRToast.makeText(this, "请选择授权结束时间");
			return false;
		}
		// Equal times fail too: start 10:00 with end 10:00 is rejected, while end 10:01 passes.
		if (startTime.getTimeInMillis() >= endTime.getTimeInMillis()) {
			SRToast.makeText(this, "授权时间无效");
			return false;
		}
		return true;
	}

	private void checkAnth() {
		// The trimmed text may be a user name or a phone number, matching the field name.
		checkContext.getEntity().customerUserNameOrPhone = editAccount.getText().toString().trim();
		HTTPUtil.showProgressDialog(getResources().getString(R.string.load_progressing));
		checkContext.getService().asynFunction("query", checkContext.getEntity(),new AlertHandler<ValidAuth>() {
			
			@Override
			public void onBusinessSuccess(ValidAuth entity) throws Exception {
				HTTPUtil.dismissProgressDialog();
				// The id returned by the lookup is the value that "add" later submits.
				authContext.getEntity().authorizeCustomerID = entity.authorizedCustomerID;
				btnDone.setEnabled(true);
				btnDone.setClickable(true);
				SRDialog dialog = new SRDialog(mContext, R.style.common_dialog);
				dialog.show();
				dialog.setTipText("提示", "号码已注册");
				dialog.setCancelBtnGone();
			}
			
			@Override
			public void onBusinessSuccessPage(PageResult<ValidAuth> entity)
					throws Exception {
			}
		});
	}
	
	private void addOrUpdateAnthInfo() {
		HTTPUtil.showProgressDialog(getResources().getString(R.string.load_progressing));
		// Only the add path sends anything; for any other status the progress dialog is shown and
		// no request is made.
		if (status == STATUS_ADD) {
			authContext.getService().asynFunction("add", authContext.getEntity(),new AlertHandler<AuthVehicle>() {
				
				@Override
				public void onBusinessSuccess(AuthVehicle entity) throws Exception {
					// Closed before finishing, or the list's refresh sees it still showing and skips.
					HTTPUtil.dismissProgressDialog();
					// The message is the plate number followed by the password returned by the
					// server, sent to the phone number in the response.
					sendSMS(entity.phone, entity.plateNumber + "授权控制密码：" + entity.smsPassword);
					Intent data = new Intent();
					setResult(RESULT_OK, data);
					finish();
				}
				
				@Override
				public void onBusinessSuccessPage(PageResult<AuthVehicle> entity)
						throws Exception {
				}
			});
		}
	}
	
	public void sendSMS(String smsPhone,String message){

		// The SMS composer opens only for numbers that PhoneNumberUtils accepts as global phone
		// numbers; otherwise nothing is sent and the screen still finishes.
		if(PhoneNumberUtils.isGlobalPhoneNumber(smsPhone))
		{

			Intent intentMessage =new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + smsPhone));

			// "sms_body" pre-fills the message, and the user still sends it from the SMS app.
			intentMessage.putExtra("sms_body",message);

			startActivity(intentMessage);
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes are handled only when the result is RESULT_OK; a cancelled pick
		// changes nothing.
		if (resultCode == RESULT_OK
				&& requestCode == ABILITY) {
			authContext.getEntity().abilitys = data.getStringExtra("data");
		}if (resultCode == RESULT_OK
				&& requestCode == REQ_CONTACTS) {
			if (data != null) {
				Uri uri = data.getData();
				// The picked contact URI gives the contact's _ID and its HAS_PHONE_NUMBER flag.
				Cursor cursor = getContentResolver().query(uri, null, null, null, null);
				if (cursor.moveToFirst()) {
					String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
					int phoneCount = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
					if (phoneCount > 0) {
						String[] projection = new String[]{
								ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
								ContactsContract.CommonDataKinds.Phone.TYPE,
								ContactsContract.CommonDataKinds.Phone.NUMBER,
								ContactsContract.CommonDataKinds.Phone.LABEL
						};

						// The phone table is filtered by that contact id, and only the first
						// number returned is used.
						Cursor phones = getContentResolver().query(
								ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID
										+ "=?", new String[] { String.valueOf(Long.parseLong(contactId)) }, null);
						if (phones != null && phones.moveToFirst()) {
							int index = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
							String phone = phones.getString(index);
							// Setting the text runs the account watcher, so Done is disabled until
							// check succeeds; the cursor goes to the end of the number.
							editAccount.setText(phone);
							editAccount.setSelection(phone.length());
							phones.close();
						}
					}else {
						// Contacts whose phone flag is 0 leave the account unchanged and show a
						// toast instead.
						SRToast.makeText(this, "该联系人没有电话号码");
					}
				}
				cursor.close();
			}
		}
	}

}
