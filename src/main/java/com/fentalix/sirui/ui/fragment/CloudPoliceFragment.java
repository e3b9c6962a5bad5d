/*
 * Shows the alarm, fence and status screen for one vehicle, which the host sets with
 * setCurrentVehicle. onCreateView inflates the layout, wires the click handlers, registers a
 * broadcast receiver and asks PollingUtil for the vehicle's fence. Fence results come back through
 * onEventMainThread, which stores the radius and centre and fades the defence overlay in or out.
 * onResume (only when logged in), refreshView and matching broadcasts pick the car image from the
 * "lovecarposition" preference, rebuild the car info view and request the latest alarm, at most
 * once every 3 seconds. refreshWaring reads currentVehicle without a null check, so the vehicle
 * must be set before those paths run.
 */
package com.fentalix.sirui.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.DepartmentDB;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.activity.BaseActivity;
import com.fentalix.sirui.ui.activity.CarSelectActivity;
import com.fentalix.sirui.ui.activity.DialogActivity;
import com.fentalix.sirui.ui.activity.EnclosureSetActivity;
import com.fentalix.sirui.ui.activity.MainTabActivity;
import com.fentalix.sirui.ui.activity.MessageCenterActivity;
import com.fentalix.sirui.ui.activity.PositionActivity;
import com.fentalix.sirui.ui.adapter.CloudPoliceMessageAdapter;
import com.fentalix.sirui.ui.adapter.entity.VehicleStatusAdapter;
import com.fentalix.sirui.ui.fragment.common.BaseFragment;
import com.fentalix.sirui.ui.util.CommonUtil;
import com.fentalix.sirui.ui.util.PollingUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.widget.CarView;
import com.fentalix.sirui.ui.widget.CloudPoliceCarInfoView;
import com.brivino.sirui.model.entity.portal.Alarm;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.util.BaseApplication;
import com.brivino.sirui.util.OKHttpUtil;
import com.brivino.sirui.util.RxUtil;
import com.brivino.sirui.util.StringUtil;
import com.brivino.sirui.util.json.JSONUtil;
import com.brivino.sirui.util.webapp.CloudPoliceInfo;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CloudPoliceFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * Filled by refreshSOS from the department info just before dialing.
     */
    String assistPhone;

    private ImageView ivWarning;
    private TextView tvClose;
    private TextView tvCount;
    private ImageView ivSkin;
    /**
     * Every query and ID check in this class uses this vehicle. The broadcast receiver replaces it
     * with the copy stored in VehicleDB when one exists.
     */
    private Vehicle currentVehicle;

    private List<String> listHistoryMaintenance;
    private ImageView ivGps, ivCms, ivSourse, ivState, ivTemperature, ivSpeed;
    private ImageView ivCar;
    private ListView listView;
    private TextView tvDefence;
    private ImageView ivDefence;
    private ImageView ivPeople;
    private ImageView ivShade;
    private ImageView ivSos;
    private ImageView ivShefang;
    private ImageView ivPosition;

    private TextView tvSourse;
    private TextView tvState;
    private TextView tvTemperature;
    private TextView tvSpeed;
    View view;
    CarView carView;
    private Context mContext;
    private CloudPoliceMessageAdapter messageCenterAdapter;
    private ScheduleBroadCastReceiver scheduleBroadCastReceiver = null;
    /**
     * One Intent shared by skipActivity, which changes only its class and flags on each call.
     * showDialogAlarm replaces it with a new instance.
     */
    Intent intent = new Intent();
    /**
     * Only "0", "1" and "2" choose a car image. Any other value leaves the current image in place.
     */
    String lovecarposition = "0";
    CloudPoliceCarInfoView cloudPoliceCarInfoView = null;
    int radius = 0;
    /**
     * Fence centre and radius come from the last CloudPoliceInfo with result code 0. Lat starts at
     * -1.0, so refreshFence keeps the overlay hidden until a positive latitude arrives.
     */
    double Lng = -1.0;
    double Lat = -1.0;
    /**
     * Time of the last alarm query in milliseconds. Starting at 0 lets the first refreshWaring
     * call through.
     */
    long lastRefreshTime = 0;

    public void setCurrentVehicle(Vehicle currentVehicle) {
        this.currentVehicle = currentVehicle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cloud_police, container,
                false);
        // initView must run before refreshFence, which touches the views. mContext must be set
        // before the receiver is registered with it.
        initView(view);
        mContext = getActivity();
        registerScheduleBroadCastReceiver();
        // Only starts the fence query. The answer reaches onEventMainThread later, and the
        // refreshFence call below works from whatever fence values are held now.
        PollingUtil.queryFence();
        refreshFence();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy keeps the receiver active while the fragment exists, even
        // while it has no view.
        unReg();
    }

    /**
     * Setting the field to null lets a later registerScheduleBroadCastReceiver pass its guard and
     * register again.
     */
    public void unReg() {
        LogUtils.i("CloudFragment取消注册");
        if (mContext != null) {
            mContext.unregisterReceiver(scheduleBroadCastReceiver);
            scheduleBroadCastReceiver = null;
        }
    }

    private void initView(View view) {
        tvClose = (TextView) view.findViewById(R.id.tv_cloud_police_message_close);
        tvCount = (TextView) view.findViewById(R.id.tv_cloud_police_message_content);
        // The initial state must be INVISIBLE rather than GONE, because showAlarm compares against
        // those exact states.
        tvCount.setVisibility(View.INVISIBLE);
        tvClose.setVisibility(View.INVISIBLE);
        ivWarning = (ImageView) view.findViewById(R.id.iv_cloud_police_warning);
        ivGps = (ImageView) view.findViewById(R.id.iv_cloud_police_gps);
        ivCms = (ImageView) view.findViewById(R.id.iv_cloud_police_cms);
        ivSourse = (ImageView) view.findViewById(R.id.iv_cloud_police_source);
        ivState = (ImageView) view.findViewById(R.id.iv_cloud_police_state);
        ivTemperature = (ImageView) view.findViewById(R.id.iv_cloud_police_temperature);
        ivSpeed = (ImageView) view.findViewById(R.id.iv_cloud_police_speed);
        ivCar = (ImageView) view.findViewById(R.id.iv_cloud_police_vehicle);
        tvDefence = (TextView) view.findViewById(R.id.tv_cloud_police_text);
        ivDefence = (ImageView) view.findViewById(R.id.iv_cloud_police_shade);
        ivPeople = (ImageView) view.findViewById(R.id.iv_cloud_police_people);
        ivSos = (ImageView) view.findViewById(R.id.iv_cloud_police_sos);
        ivShefang = (ImageView) view.findViewById(R.id.iv_cloud_police_shefang);
        ivPosition = (ImageView) view.findViewById(R.id.iv_cloud_police_position);
        ivSkin = (ImageView) view.findViewById(R.id.iv_cloud_police_skin);

        tvSourse = (TextView) view.findViewById(R.id.tv_cloud_police_source);
        tvState = (TextView) view.findViewById(R.id.tv_cloud_police_state);
        tvTemperature = (TextView) view.findViewById(R.id.tv_cloud_police_temperature);
        tvSpeed = (TextView) view.findViewById(R.id.tv_cloud_police_speed);

        viewHandle();
    }

    /**
     * 处理事件监听
     */
    private void viewHandle() {
        ivWarning.setOnClickListener(this);
        ivSkin.setOnClickListener(this);
        ivSos.setOnClickListener(this);
        ivShefang.setOnClickListener(this);
        ivPosition.setOnClickListener(this);
        tvClose.setOnClickListener(this);
        tvCount.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The warning icon and the message text both open the message center and mark the alarm
        // read. The close text only marks it read. All three set the message views to GONE. After
        // that, showAlarm shows a new alarm only if its message text differs from the one shown
        // before.
        switch (v.getId()) {
            case R.id.iv_cloud_police_warning:
                skipActivity(MessageCenterActivity.class);
                tvClose.setVisibility(View.GONE);
                tvCount.setVisibility(View.GONE);
                ivWarning.setImageResource(R.drawable.cloud_police_read_wraning_new);
                break;
            case R.id.iv_cloud_police_skin:
                skipActivity(CarSelectActivity.class);
                break;
            case R.id.tv_cloud_police_message_content:
                skipActivity(MessageCenterActivity.class);
                tvClose.setVisibility(View.GONE);
                tvCount.setVisibility(View.GONE);
                ivWarning.setImageResource(R.drawable.cloud_police_read_wraning_new);
                break;
            case R.id.tv_cloud_police_message_close:

                tvClose.setVisibility(View.GONE);
                tvCount.setVisibility(View.GONE);
                ivWarning.setImageResource(R.drawable.cloud_police_read_wraning_new);
                break;
            case R.id.iv_cloud_police_sos:
                refreshSOS();
                break;
            case R.id.iv_cloud_police_shefang:
                skipActivity(EnclosureSetActivity.class);
                break;
            case R.id.iv_cloud_police_position:
                skipActivity(PositionActivity.class);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initCarInfoView();
    }

    /**
     * The MainTabActivity context only supplies the package for setClass. The launch itself goes
     * through the fragment's startActivity.
     */
    public void skipActivity(Class activity) {
        intent.setClass(MainTabActivity.instance.getBaseContext(), activity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }


    private void refreshSOS() {
        assistPhone = DepartmentDB.getDepartmentInfo().getAssistPhone();
        // A null or empty assist phone falls back to the fixed default number, so CommonUtil.call
        // always gets a non-empty string.
        if (assistPhone == null || assistPhone.equals("")) {
            assistPhone = "000-00000000";
        }
        CommonUtil.call(assistPhone);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("生命周期Cloud", "onresume");
        // Nothing refreshes unless the hosting BaseActivity reports a login.
        if (((BaseActivity) (getActivity())).isLogin()) {
            if (PrefUtil.instance().getPref("lovecarposition") != null) {
                lovecarposition = PrefUtil.instance().getPref("lovecarposition");
            } else {
                PrefUtil.instance().setPref("lovecarposition", "0");
            }
            if (lovecarposition.equals("0")) {
                ivCar.setImageResource(R.drawable.cloud_police_vehicle_moren);
            } else if (lovecarposition.equals("1")) {
                ivCar.setImageResource(R.drawable.cloud_police_vehicle_maiteng);
            } else if (lovecarposition.equals("2")) {
                ivCar.setImageResource(R.drawable.cloud_police_vehicle_rongfang);
            }
            initCarInfoView();
            refreshWaring();
        }
    }

    /**
     * Does nothing until VehicleDB knows the current vehicle. Otherwise it builds a new
     * CloudPoliceCarInfoView on each call, passing the root view and this fragment, then refreshes
     * it and the fence overlay. The broadcast receiver calls refresh on that object, so this must
     * have run at least once before a matching broadcast arrives.
     */
    private void initCarInfoView() {
        if (VehicleDB.hasVehicle(currentVehicle)){
            cloudPoliceCarInfoView = new CloudPoliceCarInfoView(mContext, currentVehicle,
                    view, this);
            cloudPoliceCarInfoView.refresh();
            refreshFence();
        }
    }

    private void registerScheduleBroadCastReceiver() {
        // Guards against registering twice. The filter takes five actions, and the receiver treats
        // them all the same.
        if (scheduleBroadCastReceiver != null) {
            return;
        }
        scheduleBroadCastReceiver = new ScheduleBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fentalix.com");
        filter.addAction("AUTH_ADD");
        filter.addAction("AUTH_REFRESH");
        filter.addAction("AUTH_LOW");
        filter.addAction("AUTH_DEL");
        BaseApplication.registerAppReceiver(mContext, scheduleBroadCastReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("生命周期Cloud", "onstop");
    }

    /**
     * Only result code 0 updates the fence. Other codes keep the previous radius and centre. For
     * example, radius 500 with a centre latitude of 30.5 gives Lat > 0, so refreshFence shows the
     * overlay if GSM is online.
     */
    public void onEventMainThread(CloudPoliceInfo cloudPoliceInfo) {
        int resultCode = cloudPoliceInfo.getResultCode();
        Log.d("resultCode",resultCode+"");
        switch (resultCode) {
            case 0:
                radius = cloudPoliceInfo.getRadius();
                Lat = cloudPoliceInfo.getFenceCentralLat();
                Lng = cloudPoliceInfo.getFenceCentralLng();
                refreshFence();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the vehicle's latest status from VehicleDB instead of the cached currentVehicle. The
     * overlay shows only when GSM is online and Lat is above 0. A Lat of -1.0, 0, or NaN (which
     * fails the <= test, so the negation does not help) hides it.
     */
    private void refreshFence() {
        if (VehicleDB.hasVehicle(currentVehicle)) {
            LogUtils.i(currentVehicle.getPlateNumber() + "云警开启状态:" + Lat);
            VehicleStatusAdapter vsa = new VehicleStatusAdapter(VehicleDB.getVehicleInfo(currentVehicle.getVehicleID()));
            if (vsa.isGSMOnline() && !(Lat <= 0)) {
                showDefence();
                tvDefence.setVisibility(View.VISIBLE);
            } else {
                fadeDefence();
                tvDefence.setVisibility(View.INVISIBLE);
            }
        }


    }

    /**
     * Animates only from VISIBLE. Repeated calls while the overlay is hidden therefore do not
     * replay the fade. One AlphaAnimation drives both views.
     */
    private void fadeDefence() {
        int visibility = ivDefence.getVisibility();
        if (visibility == View.VISIBLE) {
            AlphaAnimation alpha = new AlphaAnimation(1, 0);//从不透明渐变为全透明
            alpha.setDuration(1000);//1000ms是动画持续时间
            ivPeople.startAnimation(alpha);
            ivDefence.startAnimation(alpha);
            ivDefence.setVisibility(View.INVISIBLE);
            ivPeople.setVisibility(View.INVISIBLE);
        }
    }



    /**
     * Animates only from INVISIBLE. An overlay set to GONE would stay hidden here.
     */
    private void showDefence() {
        if (ivDefence.getVisibility() == View.INVISIBLE) {
            AlphaAnimation alpha = new AlphaAnimation(0, 1);
            alpha.setDuration(1000);//1000ms是动画持续时间
            ivPeople.startAnimation(alpha);
            ivDefence.startAnimation(alpha);
            ivPeople.setVisibility(View.VISIBLE);
            ivDefence.setVisibility(View.VISIBLE);
        }
    }

    private void refreshWaring() {

        // Throttles server queries. With calls at 0 ms and 2000 ms, the second is skipped. A call
        // at 3000 ms or later goes through.
        if(System.currentTimeMillis()-lastRefreshTime>=3000){
            lastRefreshTime = System.currentTimeMillis();
            OKHttpUtil.request("/basic/car/queryVehicleLatestAlarm", "vehicleID",
                    String.valueOf(currentVehicle.getVehicleID()))
                    .subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                @Override
                public void call(final String s) {
                    // The response is handed to the UI thread before it is parsed and shown,
                    // because showAlarm changes views.
                    BaseApplication.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.i("查询到告警:" + currentVehicle.getVehicleID() + " 车牌号:" + currentVehicle.getPlateNumber() + " " + s);
                            Alarm alarm = JSONUtil.entity(s, Alarm.class);
                            showAlarm(alarm, true);
                        }
                    });

                }
            }, RxUtil.emptyErrAction);
        }

    }

    private void showAlarm(final Alarm alarm, boolean showDialog) {
        // An alarm that is null or belongs to another vehicle counts as "no alarm". That hides a
        // shown message and clears the vehicle's hasAlarm flag in VehicleDB.
        if (alarm != null && alarm.getVehicleID() == currentVehicle.getVehicleID()) {
            // Re-shows a message only if it is still hidden in its initial state or the text has
            // changed. This avoids resetting the same message on every poll.
            if(tvClose.getVisibility() == View.INVISIBLE ||
                    StringUtil.isNotEqual(tvCount.getText().toString(),alarm.getMessage())){
                tvClose.setVisibility(View.VISIBLE);
                tvCount.setVisibility(View.VISIBLE);
                ivWarning.setImageResource(R.drawable.cloud_police_read_wraning_newread);
                tvCount.setText(alarm.getMessage());
                tvCount.setSelected(true);
                LogUtils.i("显示告警信息" + alarm.getMessage() + "   " + currentVehicle.getVehicleID());
            }
        } else{
            // Only a visible message is hidden here. Views that onClick set to GONE stay GONE.
            if (tvClose.getVisibility() == View.VISIBLE) {
                tvClose.setVisibility(View.INVISIBLE);
                tvCount.setVisibility(View.INVISIBLE);
                ivWarning.setImageResource(R.drawable.cloud_police_read_wraning_new);
                VehicleDB.updateVehicleHasAlarm(currentVehicle.getVehicleID(), false);
                LogUtils.i("影藏告警信息" + "   " + currentVehicle.getVehicleID());
            }
        }

    }

    /**
     * Builds a new Intent carrying the alarm and starts DialogActivity through mContext. NEW_TASK
     * and EXCLUDE_FROM_RECENTS are set as in skipActivity.
     */
    private void showDialogAlarm(Alarm alarm) {
        Log.d("TagConstant.EAlarm", "showDialogAlarm");
        intent = new Intent();
        intent.putExtra("alarm", alarm);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.setClass(mContext, DialogActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void refreshView() {
        if (PrefUtil.instance().getPref("lovecarposition") != null) {
            lovecarposition = PrefUtil.instance().getPref("lovecarposition");
        } else {
            PrefUtil.instance().setPref("lovecarposition", "0");
        }
        if (lovecarposition.equals("0")) {
            ivCar.setImageResource(R.drawable.cloud_police_vehicle_moren);
        } else if (lovecarposition.equals("1")) {
            ivCar.setImageResource(R.drawable.cloud_police_vehicle_maiteng);
        } else if (lovecarposition.equals("2")) {
            ivCar.setImageResource(R.drawable.cloud_police_vehicle_rongfang);
        }
        initCarInfoView();
        PollingUtil.queryFence();
        refreshWaring();
    }

    private class ScheduleBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The hasExtra check makes the default of 0 unreachable. Broadcasts for other vehicles
            // skip the reload and refreshes.
            if (intent.hasExtra("vehicleId")&&intent.getIntExtra("vehicleId", 0) == currentVehicle.getVehicleID()) {
                Vehicle vehicle = VehicleDB.getVehicleInfo(currentVehicle.getVehicleID());
                // When VehicleDB has no row, the old vehicle object is kept.
                if (vehicle != null) {
                    currentVehicle = vehicle;
                }
                cloudPoliceCarInfoView.refresh();
                refreshFence();
                refreshWaring();
            }
            // Runs for every received broadcast, whatever its vehicle. It rebuilds the info view
            // whenever the current vehicle is known to VehicleDB.
            initCarInfoView();
        }
    }
}
