/*
 * Shows a security settings screen. initView finds the rows, and resetView decides which are
 * visible from the stored permission JSON and the customer's vehicles. onResume refreshes the
 * phone, binding and gesture-lock state from preferences and the customer record. onClick opens
 * the matching sub-screens, while the gesture row and switch chain GestureLoginActivity and
 * CreateGestureActivity through request codes that onActivityResult handles. A receiver registered
 * while the window is attached reruns resetView through mHandler or updates the binding labels and
 * trip row directly, and the "setting_check" box flips only after a password dialog succeeds.
 */
package com.fentalix.sirui.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.CustomerDB;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.activity.license.LicenseListActivity;
import com.fentalix.sirui.ui.base.SiRuiApplication;
import com.fentalix.sirui.ui.util.BusiUtil;
import com.fentalix.sirui.ui.util.PollingUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.util.VerifyUtil;
import com.fentalix.sirui.ui.widget.SRPasswordDialog;
import com.fentalix.sirui.ui.widget.SRToast;
import com.brivino.sirui.model.entity.portal.Customer;
import com.brivino.sirui.model.entity.portal.Permission;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.util.json.JSONUtil;
import com.brivino.sirui.util.BaseApplication;
import com.star.lockpattern.util.ACache;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Security settings screen. Row visibility depends on server permissions and on the customer's
     * vehicles, and the screen refreshes when a "com.fentalix.com" broadcast arrives.
     */
    private ViewGroup layout_name, layout_password, layout_phone, layout_trip, layout_bind, layout_obd, ly_down;
    private ViewGroup layout_permission, ly_exit, ly_oil, ly_license;
    private CheckBox gestureSwitch, checkSetting;
    private View layout_gesture;
    private TextView tv_phone;
    private ViewGroup ly_show;
    private TextView tv_bind_title;
    private TextView tv_bind;
    private Customer customer;
    private Context mContext;
    /**
     * Holds the dialog created in the check box listener; the same instance is also stored in
     * SiRuiApplication.passwordDialog so onDestroy can release it.
     */
    private SRPasswordDialog mPasswordDialog;
    private final int LOAD_DATA = 0x1;// 加载数据
    private final int LOAD_DATA_OK = 0x2;// 加载数据完成
    /**
     * Not read or written anywhere in this class.
     */
    private boolean isCheck;// 是否摇一摇已经开启
    /**
     * Shared by most onClick cases; each case calls setClass before startActivity, which replaces
     * the target left by the previous click.
     */
    private Intent intent = new Intent();
    private ACache aCache;

    /**
     * Only LOAD_DATA_OK is acted on: the receiver posts it when a broadcast carries "permission",
     * and resetView then runs through this handler; LOAD_DATA falls to the default branch.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
            case LOAD_DATA_OK:
                resetView();
                break;
            default:
                break;
            }
        }
    };

    /**
     * 退出登录
     */
    private void exit()
    {
        {
            // Opens LoginActivity with the "logout" extra set to true; onClick stops polling
            // before calling this.
            Intent intent = new Intent();
            intent.setClass(mContext, LoginActivity.class);
            intent.putExtra("logout", true);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_setting);
        mContext = this;
        // The customer must be loaded before initView, which reads its phone number straight into
        // tv_phone.
        customer = CustomerDB.getCustomerInfo(String.valueOf(PrefUtil.getUid()));
        //设置默认提醒的状态
        if (PrefUtil.instance().getBooleanPref("setting_check") == null)
        {
            // Seeds the preference only when it has never been stored, so later reads in initView
            // and in the check box listener find a value instead of null.
            PrefUtil.instance().setBooleanPref("setting_check", false);
        }
        initView();
        loadPermission();
        // aCache is created after initView, and only onClick reads it, to fetch the saved gesture
        // password.
        aCache = ACache.get(this);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the dialog shared with SiRuiApplication and drops the local reference before
        // the activity goes away.
        SiRuiApplication.releasePasswordDialog(mPasswordDialog);
        mPasswordDialog = null;
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (isLogin())
        {
            // The oil row is re-evaluated on every resume because BusiUtil.hasOilControl() can
            // change while another screen is on top.
            ly_oil.setVisibility(BusiUtil.hasOilControl() ? View.VISIBLE : View.GONE);
            customer = CustomerDB.getCustomerInfo(String.valueOf(PrefUtil.getUid()));
            String userPhone = customer.getCustomerPhone();
            // A missing phone number and the literal string "null" both show as an empty field.
            if (customer.getCustomerPhone() == null || "null".equals(customer.getCustomerPhone()))
            {
                userPhone = "";
            }
            else if (VerifyUtil.VerifyPhone(userPhone))
            {
                // Masks all but the last four characters; for "12345678901", substring(7, 11)
                // gives "8901", so the field shows "*******8901".
                userPhone = "*******" + customer.getCustomerPhone().substring(7, 11);
            }
            tv_phone.setText(userPhone);
            // A bindingStatus of 0 shows the bind texts; any other value shows the unbind texts.
            if(prefUtil.getIntPref("bindingStatus") == 0){
                tv_bind_title.setText(R.string.bind);
                tv_bind.setText(R.string.bind_tips);
            }else{
                tv_bind_title.setText(R.string.unbind);
                tv_bind.setText(R.string.unbind_tips);
            }

            // Syncs the switch with the stored lock flag, which the gesture screens opened from
            // onClick may have changed.
            gestureSwitch.setChecked(prefUtil.getBooleanPref("gestureLock"));
        }
    }

    /***
     * 初始化视图
     */
    private void initView()
    {

        initTitle("安全设置");
        layout_name = (ViewGroup) findViewById(R.id.layout_name);
        layout_password = (ViewGroup) findViewById(R.id.layout_password);
        layout_phone = (ViewGroup) findViewById(R.id.layout_phone);
        layout_gesture = findViewById(R.id.layout_gesture);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        // Shows the raw phone number at first; onResume then replaces it with the masked or empty
        // form.
        tv_phone.setText(customer.getCustomerPhone());
        layout_trip = (ViewGroup) findViewById(R.id.layout_trip);
        layout_bind = (ViewGroup) findViewById(R.id.layout_bind);
        tv_bind_title = (TextView) findViewById(R.id.tv_bind_title);
        tv_bind = (TextView) findViewById(R.id.tv_bind);
        layout_permission = (ViewGroup) findViewById(R.id.layout_permission);
        layout_obd = (ViewGroup) findViewById(R.id.layout_obd);
        ly_exit = (ViewGroup) findViewById(R.id.ly_exit);
        ly_oil = (ViewGroup) findViewById(R.id.layout_oil);
        ly_license = (ViewGroup) findViewById(R.id.layout_license);
        gestureSwitch = (CheckBox) findViewById(R.id.gestureSwitch);
        checkSetting = (CheckBox) findViewById(R.id.check_setting);
        checkSetting.setChecked(PrefUtil.instance().getBooleanPref("setting_check"));
        // Runs once here to attach listeners and set visibility, and again each time a
        // "permission" broadcast reaches mHandler.
        resetView();
    }

    private void resetView()
    {
        checkSetting.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A CheckBox toggles itself when clicked, so its state is set back to the stored
                // value until the password dialog succeeds.
                checkSetting.setChecked(PrefUtil.instance().getBooleanPref("setting_check"));
                // Creates a fresh dialog on each click and stores it both locally and in the
                // application-wide field.
                SiRuiApplication.passwordDialog = mPasswordDialog = new SRPasswordDialog(mContext, R.style.common_dialog);
                SiRuiApplication.passwordDialog.setOnLoadInterface(new SRPasswordDialog.OnLoadInterface()
                {
                    @Override
                    public void onSuccess()
                    {
                        // Both this line and the next read the preference before it is written, so
                        // the box and the stored value flip to the same new state.
                        checkSetting.setChecked(!PrefUtil.instance().getBooleanPref("setting_check"));
                        PrefUtil.instance().setBooleanPref("setting_check", !PrefUtil.instance().getBooleanPref("setting_check"));
                        Log.d("SETTING_CHECK", PrefUtil.instance().getBooleanPref("setting_check") + "");
                    }
                });
                SiRuiApplication.passwordDialog.show();
                // The title is set after show().
                SiRuiApplication.passwordDialog.setTitleText(mContext.getResources().getString(R.string.login_password_tips));
                SiRuiApplication.passwordDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        // These three rows start visible; the permission loop below can hide them.
        layout_name.setVisibility(View.VISIBLE);
        layout_password.setVisibility(View.VISIBLE);
        layout_phone.setVisibility(View.VISIBLE);

        // 行程轨迹是否为空
        List<Vehicle> vehicleList = VehicleDB.getVehicleListByCustomerId(String.valueOf(PrefUtil.getUid()));
        // A null result from VehicleDB is treated as no vehicles, which hides the trip row.
        if (vehicleList == null) {
            vehicleList = new ArrayList<>();
        }
        List<Vehicle> vehicleEnableList = new ArrayList<>();
        for (Vehicle vehicle : vehicleList)
        {
            // Only vehicles whose getTripHidden() is not 2 count; the trip row is shown if at
            // least one remains.
            if (2 != vehicle.getTripHidden())
            {
                vehicleEnableList.add(vehicle);
            }
        }
        layout_trip.setVisibility(vehicleEnableList.size() > 0 ? View.VISIBLE : View.GONE);
        // 绑定是否为空
        layout_bind.setVisibility(View.VISIBLE);

        layout_name.setOnClickListener(this);
        layout_password.setOnClickListener(this);
        layout_phone.setOnClickListener(this);
        layout_trip.setOnClickListener(this);
        layout_bind.setOnClickListener(this);
        layout_obd.setOnClickListener(this);
        ly_exit.setOnClickListener(this);
        ly_license.setOnClickListener(this);
        layout_gesture.setOnClickListener(this);
        gestureSwitch.setOnClickListener(this);
        findViewById(R.id.layout_defence).setOnClickListener(this);
        findViewById(R.id.layout_oil).setOnClickListener(this);

        // 显示权限
        Permission entity = JSONUtil.fromJson(permissionStr, Permission.class);
        // Parses permissionStr on every call; when it is null or has no permission list, the name,
        // password and phone rows stay visible.
        if (entity != null && entity.getPermissions() != null)
            for (Permission permission : entity.getPermissions())
            {
                // 更改用户名和密码权限
                if (permission.getName().equals("u_NamePassword"))
                {
                    // "u_NamePassword" controls the name and password rows together; "u_Phone"
                    // controls only the phone row; other permission names are ignored.
                    layout_name.setVisibility(permission.isValue() ? View.VISIBLE : View.GONE);
                    layout_password.setVisibility(permission.isValue() ? View.VISIBLE : View.GONE);
                }
                // 变更手机号权限
                if (permission.getName().equals("u_Phone"))
                {
                    layout_phone.setVisibility(permission.isValue() ? View.VISIBLE : View.GONE);
                }

            }
        // 安全设置是否隐藏
        if (layout_name.getVisibility() == View.GONE && layout_password.getVisibility() == View.GONE && layout_phone.getVisibility() == View.GONE)
            layout_permission.setVisibility(View.GONE);
        else
            layout_permission.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View arg0)
    {

        // The lock flag and saved gesture are read on every click, but only the two gesture cases
        // use them.
        boolean lock = prefUtil.getBooleanPref("gestureLock");
        String gesturePassword = aCache.getAsString("GesturePassword");
        switch (arg0.getId())
        {
        // 修改用户名
        case R.id.layout_name:
            // The name and password screens are opened only when the customer has a phone number;
            // otherwise a toast asks the user to add one.
            if (TextUtils.isEmpty(customer.getCustomerPhone()))
            {
                SRToast.makeText(this,"请完善手机号码再进行操作");
            }
            else
            {
                intent.setClass(mContext, ChangeUsernameActivity.class);
                startActivity(intent);
            }
            break;
        // 修改密码
        case R.id.layout_password:
            if (TextUtils.isEmpty(customer.getCustomerPhone()))
            {
                SRToast.makeText(this,"请完善手机号码再进行操作");
            }
            else
            {
                intent.setClass(mContext, ChangePasswordActivity.class);
                startActivity(intent);
            }
            break;
        // 修改手机号
        case R.id.layout_phone:
            intent.setClass(mContext, ChangePhoneActivity.class);
            startActivity(intent);
            break;
        // 绑定修改
        case R.id.layout_bind:
            // A bindingStatus of 0 or 1 opens BindActivity; any other value opens
            // MustBindPhoneActivity.
            if(prefUtil.getIntPref("bindingStatus") == 0 || 1 == prefUtil.getIntPref("bindingStatus")){
                intent.setClass(mContext, BindActivity.class);
                startActivity(intent);
            }else{
                intent.setClass(mContext, MustBindPhoneActivity.class);
                startActivity(intent);
            }
            break;
        // 行程轨迹
        case R.id.layout_trip:
            intent.setClass(mContext, SettingTripActivity.class);
            startActivity(intent);
            break;
        // 诊断服务
        case R.id.layout_obd:
            intent.setClass(mContext, SettingOBDActivity.class);
            startActivity(intent);
            break;
        // 设防撤防
        case R.id.layout_defence:
            intent.setClass(mContext, SettingDefenceActivity.class);
            startActivity(intent);
            break;
        // 油量控制
        case R.id.layout_oil:
            intent.setClass(mContext, SettingOilActivity.class);
            startActivity(intent);
            break;
        case R.id.layout_license:
            startActivity(new Intent(this, LicenseListActivity.class));
            break;
        case R.id.layout_gesture:
            // With the lock on and a gesture saved, request code 4 verifies the current gesture,
            // and onActivityResult then starts gesture creation; with the lock on but nothing
            // saved, the lock is simply turned off; with the lock off, request code 2 creates a
            // gesture.
            if (lock)
            {
                if (!TextUtils.isEmpty(gesturePassword))
                {
                    Intent intent = new Intent(SettingActivity.this, GestureLoginActivity.class);
                    startActivityForResult(intent, 4);
                }
                else
                {
                    needVerify = false;
                    prefUtil.setBooleanPref("gestureLock", false);
                    gestureSwitch.setChecked(false);
                }
            }
            else
            {
                Intent intent = new Intent(SettingActivity.this, CreateGestureActivity.class);
                startActivityForResult(intent, 2);
            }
            break;
        case R.id.gestureSwitch:
            if (lock)
            {
                // With the lock on and no saved gesture, the switch turns the lock off without
                // verification; with a saved gesture, request code 5 verifies it first and
                // onActivityResult turns the lock off.
                if (TextUtils.isEmpty(gesturePassword))
                {
                    needVerify = false;
                    gestureSwitch.setChecked(false);
                    prefUtil.setBooleanPref("gestureLock", false);
                }
                else
                {
                    Intent intent = new Intent(SettingActivity.this, GestureLoginActivity.class);
                    startActivityForResult(intent, 5);
                }
            }
            else
            {
                Intent intent = new Intent(SettingActivity.this, CreateGestureActivity.class);
                startActivityForResult(intent, 2);
            }
            break;
        case R.id.ly_exit:
            // Polling is stopped before leaving for the login screen.
            PollingUtil.stopPolling();
            exit();
            break;

        default:
            break;
        }
    }

    private ScheduleBroadCastReceiver scheduleBroadCastReceiver = null;

    @Override
    public void onAttachedToWindow()
    {
        // The receiver is registered when the window attaches and unregistered in
        // onDetachedFromWindow.
        registerScheduleBroadCastReceiver();
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow()
    {
        unregisterReceiver(scheduleBroadCastReceiver);
        super.onDetachedFromWindow();
    }

    // 注册广播接收器
    private void registerScheduleBroadCastReceiver()
    {
        scheduleBroadCastReceiver = new ScheduleBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fentalix.com");
        BaseApplication.registerAppReceiver(mContext, scheduleBroadCastReceiver, filter);
    }

    // 消息接收
    public class ScheduleBroadCastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent pushIntent)
        {
            // Broadcasts are ignored unless the user is logged in; a single intent can carry
            // several of the extras checked below, and each is handled in turn.
            if ("com.fentalix.com".equals(pushIntent.getAction()) && isLogin())
            {
                if (pushIntent.hasExtra("bindMessage")){
                    // Same 0-versus-other rule as onResume, but with literal label strings instead
                    // of string resources.
                    if(prefUtil.getIntPref("bindingStatus") == 0){
                        tv_bind_title.setText("绑定");
                        tv_bind.setText("未绑定");
                    } else {
                        tv_bind_title.setText("解绑");
                        tv_bind.setText("已绑定");
                    }
                }
                if (pushIntent.hasExtra("permission"))
                {
                    // Posts to mHandler, which reruns resetView so the rows follow the updated
                    // permissions.
                    mHandler.sendEmptyMessage(LOAD_DATA_OK);
                }
                if (pushIntent.hasExtra("vehicleId"))
                {
                    // 重新刷新车辆列表
                    List<Vehicle> vehicleList = VehicleDB.getVehicleListByCustomerId(String.valueOf(PrefUtil.getUid()));
                    if (vehicleList == null) {
                        vehicleList = new ArrayList<>();
                    }
                    // 行程轨迹是否为空
                    List<Vehicle> vehicleEnableList = new ArrayList<>();
                    for (Vehicle vehicle : vehicleList)
                    {
                        if (2 != vehicle.getTripHidden())
                        {
                            vehicleEnableList.add(vehicle);
                        }
                    }
                    layout_trip.setVisibility(vehicleEnableList.size() > 0 ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK leaves the lock preference and the switch unchanged.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
            case 2:
                // Code 2 means a gesture was created, so the lock is turned on; code 4 means the
                // old gesture was verified, so creation starts and its result comes back as code
                // 2; code 5 means verification before turning the lock off.
                prefUtil.setBooleanPref("gestureLock", true);
                gestureSwitch.setChecked(true);
                break;
            case 4:
                Intent intent = new Intent(SettingActivity.this, CreateGestureActivity.class);
                startActivityForResult(intent, 2);
                break;
            case 5:
                needVerify = false;
                prefUtil.setBooleanPref("gestureLock", false);
                gestureSwitch.setChecked(false);
                break;
            }
        }
    }
}
