/*
 * Drives the home screen for the logged-in customer's vehicles. A ViewPager holds one info page
 * per stored vehicle, and selecting a page makes that vehicle current, then updates the control
 * area, window buttons, BLE icon and product shade, and asks the activity to query its status.
 * Vehicle lists come from VehicleDB and are rebuilt only when the set of vehicle ids changes,
 * which event bus notices, broadcasts and post-authorization reloads can trigger. A broadcast
 * receiver registered in onViewCreated and removed in onDestroyView handles status pushes and
 * authorization actions. Results that arrive on other threads, such as share callbacks, reach the
 * UI through mHandler.
 */
package com.fentalix.sirui.ui.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.CommandTempDB;
import com.fentalix.sirui.db.DepartmentDB;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.activity.BaseActivity;
import com.fentalix.sirui.ui.activity.MainTabActivity;
import com.fentalix.sirui.ui.base.SiRuiApplication;
import com.fentalix.sirui.ui.fragment.common.BaseFragment;
import com.fentalix.sirui.ui.framework.NetCallbk;
import com.fentalix.sirui.ui.framework.StringRefreshWork;
import com.fentalix.sirui.ui.framework.ViewRefreshManager;
import com.fentalix.sirui.ui.framework.ViewRefreshWork;
import com.fentalix.sirui.ui.onekeyshare.OnekeyShare;
import com.fentalix.sirui.ui.util.BitmapUtil;
import com.fentalix.sirui.ui.util.CommonUtil;
import com.fentalix.sirui.ui.util.NetworkUtil;
import com.fentalix.sirui.ui.util.PollingUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.web.HttpEasyQuestUtil;
import com.fentalix.sirui.ui.widget.AudiCarControlView;
import com.fentalix.sirui.ui.widget.AudiCarInfoView;
import com.fentalix.sirui.ui.widget.AuthDialog;
import com.fentalix.sirui.ui.widget.BuickCarControlView;
import com.fentalix.sirui.ui.widget.BuickCarInfoView;
import com.fentalix.sirui.ui.widget.CarInfoView;
import com.fentalix.sirui.ui.widget.CarView;
import com.fentalix.sirui.ui.widget.SRDialog;
import com.fentalix.sirui.ui.widget.SRToast;
import com.fentalix.sirui.ui.widget.SlidingDrawerView;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.AlertHandler;
import com.brivino.sirui.framework.service.asynHandler.BackgroundHandler;
import com.brivino.sirui.imp.service.CustomerService;
import com.brivino.sirui.model.entity.portal.AuthVehicle;
import com.brivino.sirui.model.entity.portal.TLV;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.util.StringUtil;
import com.brivino.sirui.util.eventbus.EventBusUtil;
import com.brivino.sirui.util.http.HTTPCommandUtil;
import com.brivino.sirui.util.http.HTTPUtil;
import com.brivino.sirui.util.BaseApplication;
import com.lidroid.xutils.util.LogUtils;
import com.renvoza.ble.BleViewUtil;
import com.renvoza.ble.SRBleManager;
import com.renvoza.ble.entity.BleDeviceInfo;
import com.renvoza.model.event.VehicleInfoChanedEvent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Taken from getActivity in onCreateView and again in changeShowView, and used as the context
     * for the bluetooth-signal query.
     */
    MainTabActivity activity;
    @Bind(R.id.buttonLockOn)
    View buttonLockOn;
    @Bind(R.id.buttonLockOff)
    View buttonLockOff;
    @Bind(R.id.buttonCalling)
    View buttonCalling;
    @Bind(R.id.buttonEngineOn)
    View buttonEngineOn;
    @Bind(R.id.buttonEngineOff)
    View buttonEngineOff;
    @Bind(R.id.img_ble)
    ImageView ic_ble;
    @Bind(R.id.imgMainSos)
    ImageView view_sos;

    @Bind(R.id.button_up_window)
    View buttonUpWindow;
    @Bind(R.id.iv_up_window)
    ImageView ivUpWindow;
    @Bind(R.id.button_down_window)
    View buttonDownWindow;
    @Bind(R.id.iv_down_window)
    ImageView ivDownWindow;
    @Bind(R.id.iv_window_state)
    ImageView ivWindowState;

    /**
     * Measured in getContorlHeightWeight to derive the weight of the normal control area.
     */
    private ViewGroup control_total_ll;
    private Context mContext;

    TextView tvKnowMore;
    Intent intent = new Intent();
    /**
     * What codes for mHandler. The share callbacks already use 0 and 1, so these must stay
     * different from both.
     */
    private final int LOAD_DATA = 100;
    private final int CHANGE_CONTROL_HEIGHT = 90;

    private OnNearbuyInterface onNearbuyInterface;

    private double tempHeight = 0;
    private PrefUtil prefUtil = PrefUtil.instance();
    /**
     * The list last rendered as pages. needChangeViews compares fresh database lists against it,
     * and pager positions index into it through mapVehicle.
     */
    public List<Vehicle> vehicleList = null;
    /**
     * Maps a pager position to an index in vehicleList. Every vehicle gets exactly one page, so
     * position i maps to i.
     */
    public SparseIntArray mapVehicle = new SparseIntArray();
    private Vehicle currentVehicle = null;
    /**
     * Refresh work that rebuilds the control area for a customized value. It is created in
     * onCreateView and applied through ViewRefreshManager when a page is selected.
     */
    ViewRefreshWork<String> controlView = null;
    private ScheduleBroadCastReceiver scheduleBroadCastReceiver = null;
    HttpEasyQuestUtil httpEasyQuestUtil;
    int currentVehicleIndex = 0;
    boolean isFirstIn = true;
    protected ImageLoader imageLoader = null;
    boolean isFirstBackIn = false;
    private AudiCarControlView audiControlView = null;
    private BuickCarControlView buickControlView = null;
    /**
     * Holds one of the two customized control views while it is showing. It stays null for the
     * normal layout, which is why the receiver and the page listener check it before refreshing.
     */
    private CarView currentControlView = null;
    public SlidingDrawerView slidingView = null;
    public AuthDialog authDialog = null;
    private ArrayList<CarView> carInfoViews;
    /**
     * A single entity shared by every authorization dialog. Each answer overwrites its fields
     * before it is sent with the update call.
     */
    private IViewContext<AuthVehicle, IEntityService<AuthVehicle>> authContext = VF
            .getDefault(AuthVehicle.class);
    private String product = "";
    //标记是否有车况检测(智能设备)
    private boolean hasControlModule = false;
    CustomerService cs = new CustomerService();
    /**
     * Holds the window ability tags found with value 1 on the current vehicle, and only their
     * presence matters. It is cleared and refilled by getHavaControlWindowAbility.
     */
    private Map<Integer, Boolean> map = new HashMap<>();
    /**
     * The layout's original window icons, captured in onCreateView. They let
     * changeWindowModuleShow restore an icon after a greyed one replaced it.
     */
    private Drawable upWindowIcon = null;
    private Drawable downWindowIcon = null;
    /**
     * Being static, it holds the result for whichever vehicle any instance checked last.
     */
    public static boolean havaControlWindowAbility;//标记车辆是否具有遥控车窗的能力

    /*
     * 车辆信息变更时刷新车辆列表
     */
    public void onEventMainThread(VehicleInfoChanedEvent event) {
        // The no-argument overload rebuilds the pages only when the stored vehicle ids differ from
        // the rendered ones.
        initCarInfoView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This registration is what routes VehicleInfoChanedEvent to onEventMainThread.
        EventBusUtil.reg(this);// 事件总线监听广播
        // Gives BleViewUtil three bluetooth icon drawables and an animation, which it uses later
        // when linkBleView attaches ic_ble to a vehicle.
        BleViewUtil.getInstance().setIconResource(R.drawable.ic_ble_off,
                R.drawable.ic_ble_ing, R.drawable.ic_ble_on, R.anim.engine_run_anim);
        View view = inflater.inflate(R.layout.fragment_home_new, container, false);
        ButterKnife.bind(this, view);
        // Must run after ButterKnife.bind, since the icon fields are null until the binder assigns
        // them.
        upWindowIcon = ivUpWindow.getDrawable();
        downWindowIcon = ivDownWindow.getDrawable();
        activity = (MainTabActivity) getActivity();
        currentVehicle = getCurrentVehicle();
        // The product comes from the current vehicle first, and otherwise from the first vehicle
        // stored for this user. If neither has one, product stays empty.
        if (currentVehicle != null && currentVehicle.getProduct() != null) {
            product = currentVehicle.getProduct();
        } else if (VehicleDB.getVehicleListByCustomerId(String.valueOf(PrefUtil.getUid())) != null) {
            List<Vehicle> vehicleList = VehicleDB.getVehicleListByCustomerId(String.valueOf(PrefUtil.getUid()));
            if (vehicleList != null && vehicleList.get(0) != null) {
                product = vehicleList.get(0).getProduct();
            }
        }
        // With no current vehicle, the flag is false.
        hasControlModule = currentVehicle == null ? false : currentVehicle
                .isHasControlModule();

        // Window buttons are set here, separately from changeShowView, which handles only the
        // shade and the other five control buttons.
        showWindowModule(currentVehicle);

        changeShowView(product, view, currentVehicle);
        controlView = new StringRefreshWork() {
            @Override
            public void doRefresh() {
                // Rebuilds the control area for the new customized value and records it as
                // current.
                buildControlArea(newValue);
                current = newValue;
            }
        };

        // Runs after currentVehicle is set, because the check is skipped when no vehicle is
        // current.
        isSinalBt();
        return view;
    }

    //根据车辆信息，判断是否支持遥控车窗操作
    private void showWindowModule(Vehicle currentVehicle) {
        // Stores the ability in the static flag. The same call refills map, which
        // changeWindowModuleShow reads next, so the order of these two calls matters.
        havaControlWindowAbility = getHavaControlWindowAbility(currentVehicle);
        changeWindowModuleShow(havaControlWindowAbility, currentVehicle);
    }

    //根据遥控车窗tlv以及车辆状态，改变界面
    private void changeWindowModuleShow(boolean abilities, Vehicle provideVehicle) {
        if (abilities) {
            buttonUpWindow.setVisibility(View.VISIBLE);
            buttonDownWindow.setVisibility(View.VISIBLE);
            // Tag 1290 governs the down button and tag 1289 the up button. Example: if only tag
            // 1290 has value 1, both buttons are visible, down is enabled with its original icon,
            // and up is disabled with the greyed icon.
            Boolean hasOpen = map.get(1290);
            Boolean hasClose = map.get(1289);
            // Clicks go to the listener owned by the activity's sliding view, so getActivity must
            // be a BaseActivity whose slidingView is already set.
            buttonUpWindow.setOnClickListener(((BaseActivity) getActivity()).slidingView.buttonClickListener);
            buttonDownWindow.setOnClickListener(((BaseActivity) getActivity()).slidingView.buttonClickListener);
            if (hasOpen == null) {
                buttonDownWindow.setEnabled(false);
                ivDownWindow.setImageResource(R.drawable.home_btn_down_no);
            } else {
                buttonDownWindow.setEnabled(true);
                ivDownWindow.setImageDrawable(downWindowIcon);
            }
            if (hasClose == null) {
                buttonUpWindow.setEnabled(false);
                ivUpWindow.setImageResource(R.drawable.home_btn_up_no);
            } else {
                buttonUpWindow.setEnabled(true);
                ivUpWindow.setImageDrawable(upWindowIcon);
            }
        } else {
            // GONE also removes the buttons from layout, so a vehicle without either tag takes no
            // space for them.
            buttonUpWindow.setVisibility(View.GONE);
            buttonDownWindow.setVisibility(View.GONE);
        }
    }

    //判断车辆是否支持遥控车窗
    private boolean getHavaControlWindowAbility(Vehicle currentVehicle) {
        // One tag with value 1 is enough; a tag with any other value is ignored and adds no map
        // entry. Clearing first keeps tags of the previously selected vehicle from carrying over.
        boolean havaControlWindow = false;
        map.clear();
        // A null vehicle or an empty ability list yields false with an empty map.
        if (currentVehicle != null) {
            List<TLV> abilities = currentVehicle.getAbilities();
            if (abilities != null && abilities.size() >= 1) {
                for (TLV tvl : abilities) {
                    int tag = tvl.getTag();
                    int value = tvl.getValue();
                    Log.d("devlog_tlv:", "tag:" + tag + "value:" + value);
                    if (tag == 1290 && value == 1) {
                        havaControlWindow = true;
                        map.put(1290, true);
                    }
                    if (tag == 1289 && value == 1) {
                        havaControlWindow = true;
                        map.put(1289, true);
                    }
                }
            }
        }
        return havaControlWindow;
    }

    private void showProduct() {
        // Falls back to the product field when no vehicle is current. It needs getView, so it only
        // works once onCreateView has returned.
        changeShowView(currentVehicle != null ? currentVehicle.getProduct() : product, getView(), currentVehicle);
    }

    //设备支持程度产品信息等
    private void changeShowView(String product, View view, Vehicle vehicle) {
        // A local value computed per call; it does not update the field of the same name.
        boolean hasControlModule = (vehicle != null && vehicle
                .isHasControlModule()) ? true : false;
        // An empty product hides the shade and makes all five control buttons clickable.
        if (TextUtils.isEmpty(product)) {
            view.findViewById(R.id.ll_shade_contorl).setClickable(false);
            view.findViewById(R.id.ll_shade_contorl).setVisibility(View.GONE);
            setClickState(true);
        } else if (product.equals("yj")) {
            setClickState(hasControlModule);
            if (hasControlModule) {
                view.findViewById(R.id.ll_shade_contorl).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.ll_shade_contorl).setClickable(true);
                view.findViewById(R.id.ll_shade_contorl).setVisibility(View.VISIBLE);
                tvKnowMore = (TextView) view.findViewById(R.id.tv_know_more);
                tvKnowMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtil.call("010-12345678");
                    }
                });
            }
        }
        // Clears the activity's cloudPoliceFragment reference and relabels its bottom tab for the
        // product on every call, including calls from onResume and page changes.
        if (getActivity() instanceof MainTabActivity) {
            activity = (MainTabActivity) getActivity();
            activity.cloudPoliceFragment = null;//底部tab中的：“云卫士”
            activity.changeRadioButtonText(product);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("生命周期", "onStop");
        // Pairs with setBleViewOn(true) in onResume, so bluetooth icon updates run only while the
        // fragment is visible.
        SRBleManager.getInstance().setBleViewOn(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("生命周期", "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("生命周期", "onDestroy");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mContext is first set here, so car views, dialogs and receiver registration that use it
        // must come after this line.
        mContext = getActivity();
        // initView must run before init, because init reaches initCarInfoView and
        // buildControlArea, which use viewPager and the layouts that initView looks up.
        initView();
        // A failure while building pages or the SOS query is only printed, so the receivers below
        // are still registered.
        try {
            init();
            refreshSOS();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        registerScheduleBroadCastReceiver();
        if (slidingView != null) {
            slidingView.registerScheduleBroadCastReceiver();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters what onViewCreated registered, before super and before unbind nulls the
        // bound views.
        mContext.unregisterReceiver(scheduleBroadCastReceiver);
        slidingView.unregisterScheduleReceiver();
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    static boolean _needReloadCars = false;

    public static void setNeedReloadCars(boolean value) {
        _needReloadCars = value;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The current vehicle is re-read first, because the bluetooth check, product view, status
        // query and BLE link below all use it.
        currentVehicle = getCurrentVehicle();
        isSinalBt();
        showProduct();
        Log.d("生命周期", "onResume");
        SRBleManager.getInstance().setBleViewOn(true);
        // SMS command templates are loaded through the activity only when the local table is
        // empty.
        if (CommandTempDB.isEmpty()) {//短信命令
            ((BaseActivity) getActivity()).loadSmsCommandTemp();
        }
        // The status query goes through mHandler, and only when the network is up and a vehicle is
        // current.
        if (NetworkUtil.isNetworkAvailable(getActivity().getApplicationContext()) && currentVehicle != null) {
            mHandler.sendEmptyMessage(LOAD_DATA);
        }
        //点击按钮过程中返回上一个界面，发送指令对话框停留界面
        if (HTTPCommandUtil.isProgressDialogShowing()) {
            HTTPCommandUtil.showProgressDialog("正在发送指令，请稍候...");
        }
        //授权信息弹框
        String authstr = prefUtil.getPref("authId");
        // The preference holds "id,name". Example: "12,ABC123" opens the dialog for authId "12"
        // and vehicle "ABC123". A value without a comma gives one element, so no dialog opens.
        // loginAuthCallbk clears the preference after the answer.
        if (authstr.split(",").length > 1) {
            String authId = authstr.split(",")[0];
            if (!TextUtils.isEmpty(authId)) {
                popAuthDialog(authId, authstr.split(",")[1], loginAuthCallbk);
            }
        }
        if (currentVehicle != null) {
            // Attaches the bluetooth icon to the current vehicle's device data each time the
            // fragment resumes.
            BleViewUtil.getInstance().linkBleView(ic_ble, build(currentVehicle));
        }
        PollingUtil.queryAlarm();// 告警信息
    }

    //判断设备能否接受蓝牙指令
    private void isSinalBt() {
        // Created lazily, then reused for every later check.
        if (null == httpEasyQuestUtil) {
            httpEasyQuestUtil = new HttpEasyQuestUtil();
        }
        if (currentVehicle != null) {
            httpEasyQuestUtil.isSignalBt(currentVehicle.getVehicleID(), CommonUtil.getImei(activity), activity);
        }
    }

    /**
     * Copies the vehicle id and bluetooth data into the descriptor that BleViewUtil uses for
     * ic_ble. getBluetooth() is dereferenced directly, so the vehicle must carry bluetooth data.
     */
    BleDeviceInfo build(Vehicle vehicle) {
        BleDeviceInfo result = new BleDeviceInfo();
        result.setVehicleID(vehicle.getVehicleID());
        result.setMac(vehicle.getBluetooth().getMac());
        result.setBleID(vehicle.getBluetooth().getKey());
        result.setKey(vehicle.getBluetooth().getKey());
        result.setBleID(vehicle.getBluetooth().getBluetoothID());
        return result;
    }

    private void init() {
        // Created once and reused, so a recreated view hierarchy gets the same drawer instance.
        if (slidingView == null) {
            slidingView = new SlidingDrawerView(getActivity());
        }
        // Spans the parent's width at natural height, pinned to the bottom center of main_layout.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The content layout is set before the drawer is added, and the drawer starts hidden.
        slidingView.setContentLayout(getView().findViewById(R.id.home_content));
        ((ViewGroup) getView().findViewById(R.id.main_layout)).addView(
                slidingView, lp);
        slidingView.slidingDrawer.setVisibility(View.GONE);
        // Runs last because it calls buildControlArea, which styles slidingView.
        initCarInfoView();
    }

    private void initCarInfoView() {
        String userid = String.valueOf(PrefUtil.getUid());
        Log.d("devlog", "initCarInfoView:" + userid);
        List<Vehicle> list = VehicleDB.getVehicleListByCustomerId(userid);
        // A null list from the database counts as a change. vehicleList becomes null and the
        // existing pages stay as they were.
        boolean ishas = needChangeViews(vehicleList, list);
        if (ishas) {
            vehicleList = list;
            if (vehicleList != null) {
                initCarInfoView(vehicleList);
            }
        }

    }

    /**
     * 是否需要变更车辆列表
     */
    private boolean needChangeViews(List<Vehicle> oldList, List<Vehicle> vehicleList) {
        // Returns true when either list is null or the sizes differ. Otherwise it looks each new
        // id up among the old ones. Example: old ids 5 and 7 against new ids 5 and 9 returns true
        // at 9. The same ids in another order return false, so no rebuild happens.
        if (null == oldList || null == vehicleList
                || oldList.size() != vehicleList.size()) {
            return true;
        }
        Map<Integer, Vehicle> map = new HashMap<Integer, Vehicle>();
        for (Vehicle v : oldList) {
            map.put(v.getVehicleID(), v);
        }
        for (Vehicle v : vehicleList) {
            Vehicle ov = map.get(v.getVehicleID());
            if (null == ov || ov.getVehicleID() != v.getVehicleID()) {
                return true;
            }
        }
        return false;
    }

    List<String> plateNambers = new ArrayList<String>();

    private void initCarInfoView(List<Vehicle> vehicles) {
        LogUtils.i("重新渲染车辆列表");
        // A full rebuild: the index, the page list and the position map all start empty.
        currentVehicleIndex = 0;
        carInfoViews = new ArrayList<CarView>();
        mapVehicle.clear();
        for (int i = 0; i < vehicles.size(); i++) {
            Vehicle v = vehicles.get(i);
            if (v.getPlateNumber() != null) {
                plateNambers.add(v.getPlateNumber());
            }
            // 确保当前车辆不变
            if (VehicleDB.getCurrent().getVehicleID() == v.getVehicleID()) {
                currentVehicleIndex = carInfoViews.size();
            }
            CarView carInfoView;
            // The page type follows the customized value. Only the plain info view also receives
            // ivWindowState, which it may update.
            if ("audi".equals(v.getCustomized())) {
                carInfoView = new AudiCarInfoView(mContext, v);
            } else if ("buick".equals(v.getCustomized())) {
                carInfoView = new BuickCarInfoView(mContext, v);
            } else {
                carInfoView = new CarInfoView(mContext, v, ivWindowState);
            }
            // The key is the page's position before it is added, so it equals i here.
            mapVehicle.put(carInfoViews.size(), i);
            carInfoViews.add(carInfoView);
            carInfoView.refresh();
        }
        // isFirstIn is true only when the kept vehicle is not on the first page.
        isFirstIn = currentVehicleIndex == 0 ? false : true;
        // The only caller passes vehicleList itself, so indexing it here matches the pages just
        // built. The vehicle returned by setCurrentVehicle then replaces the local reference.
        currentVehicle = vehicleList.get(mapVehicle.get(currentVehicleIndex));
        currentVehicle = VehicleDB.setCurrentVehicle(currentVehicle);//专门设置当前车辆
        buildControlArea(currentVehicle.getCustomized());

        // A row of dots appears only for two or more vehicles. Example: with three vehicles and
        // index 1, the middle dot gets the selected background.
        if (carInfoViews.size() > 1) {
            indicatorViews = new ImageView[carInfoViews.size()];
            ViewGroup group = (ViewGroup) getView().findViewById(R.id.indicator);
            group.setVisibility(View.VISIBLE);
            group.removeAllViews();

            for (int i = 0; i < carInfoViews.size(); i++) {
                ImageView imageView = new ImageView(mContext);
                // Each dot is 6dp square. setMargins takes pixels, so the 5 here is not scaled by
                // density.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CommonUtil.dip2px(mContext, 6), CommonUtil.dip2px(mContext, 6));
                lp.setMargins(5, 0, 5, 0);
                imageView.setLayoutParams(lp);
                indicatorViews[i] = imageView;
                if (i == currentVehicleIndex) {
                    indicatorViews[i].setBackgroundResource(R.drawable.indicator_selected);
                } else {
                    indicatorViews[i].setBackgroundResource(R.drawable.indicator_unselected);
                }
                group.addView(imageView);
            }
        } else {
            // INVISIBLE rather than GONE keeps the space of the dot row for a single vehicle.
            getView().findViewById(R.id.indicator).setVisibility(View.INVISIBLE);
        }
        viewPager.removeAllViews();
        // A fresh adapter is set on every rebuild, and the page listener is attached before the
        // pager jumps to the kept vehicle's index.
        viewPager.setAdapter(new MyAdapter(carInfoViews));
        viewPager.setOnPageChangeListener(new MyListener());
        viewPager.setCurrentItem(currentVehicleIndex);
        PollingUtil.queryAlarm();// 告警信息
    }

    /**
     * Used by showShare to ignore repeated taps.
     */
    Date lastClickTime = null;

    private void showShare() {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);

        // Taps less than 500 ms after the last accepted one are ignored. Example: taps at 0 ms and
        // 300 ms open one share sheet, and another tap at 600 ms opens a second.
        if (lastClickTime == null
                || new Date().getTime() - lastClickTime.getTime() >= 500) {
            lastClickTime = new Date();
            try {
                OnekeyShare oks = new OnekeyShare();
                // 分享时Notification的图标和文字
                oks.setNotification(R.drawable.app_icon, "思锐");
                // title标题，微信、QQ和QQ空间等平台使用
                oks.setTitle("思锐");
                // titleUrl QQ和QQ空间跳转链接
                oks.setTitleUrl("http://www.share.example/app.html");
                // siteUrl是分享此内容的网站地址
                oks.setSiteUrl("http://www.share.example/app.html");
                // text是分享文本，所有平台都需要这个字段
                oks.setText("您的朋友邀您一起体验思锐车生活，感受遥控爱车带来的完美生活。体验下载：(IOS)https://itunes.apple.com/cn/app/si-rui/id673017008"
                        + " (android)http://www.download.example/download/app.apk"
                        + " 体验账号：demo/DEMO_PASSWORD");
                // imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
                oks.setImagePath(BitmapUtil.saveBitmap(bmp, "icon"));
                // url仅在微信（包括好友和朋友圈）中使用
                oks.setUrl("http://www.share.example/app.html");
                oks.setSilent(false);
                // 关闭sso授权
                oks.disableSSOWhenAuthorize();
                // The outcome is posted to mHandler as what 0 (failure) or 1 (success), so the
                // toast is shown on the handler's thread. Cancelling shows nothing.
                oks.setCallback(new PlatformActionListener() {

                    @Override
                    public void onError(Platform platform, int action, Throwable throwable) {
                        throwable.printStackTrace();

                        try {
                            Message msg = new Message();
                            msg.what = 0;
                            mHandler.sendMessage(msg);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete(Platform platform, int action,
                                           HashMap<String, Object> result) {
                        System.out.println(result.toString());

                        try {
                            Message msg = new Message();
                            msg.what = 1;
                            mHandler.sendMessage(msg);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel(Platform platform, int action) {

                    }
                });
                // 启动分享GUI
                oks.show(mContext);
            } catch (Exception e) {
                // Any exception while building or showing the share sheet ends in the failure
                // toast.
                showToast("分享失败");
            }
        }
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the
     * fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showToast("分享成功");
                    break;
                case 0:
                    showToast("分享失败");
                    break;
                case CHANGE_CONTROL_HEIGHT:
                    // Gives the normal control area zero height and the weight computed by
                    // getContorlHeightWeight, letting the parent LinearLayout size it
                    // proportionally.
                    LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, (float) getContorlHeightWeight());
                    layout_normal_control.setLayoutParams(mLayoutParams);
                    break;
                case LOAD_DATA:
                    ((BaseActivity) getActivity()).queryCurrentStatus();
                    break;
            }
        }
    };

    private void initView() {
        // Uses getView, so this may only run after onCreateView has returned a view.
        viewPager = (ViewPager) getView().findViewById(R.id.viewPager);

        layout_normal_control = (ViewGroup) getView().findViewById(R.id.layout_normal_control);
        layout_control = (ViewGroup) getView().findViewById(R.id.layout_control);

        control_total_ll = (ViewGroup) getView().findViewById(R.id.control_total_ll);

        // The five control buttons delegate to the activity's sliding-view listener, while SOS and
        // share are handled by this fragment's onClick.
        buttonCalling.setOnClickListener(((BaseActivity) getActivity()).slidingView.buttonClickListener);
        buttonEngineOff.setOnClickListener(((BaseActivity) getActivity()).slidingView.buttonClickListener);
        buttonEngineOn.setOnClickListener(((BaseActivity) getActivity()).slidingView.buttonClickListener);
        buttonLockOff.setOnClickListener(((BaseActivity) getActivity()).slidingView.buttonClickListener);
        buttonLockOn.setOnClickListener(((BaseActivity) getActivity()).slidingView.buttonClickListener);
        getView().findViewById(R.id.buttonSOS).setOnClickListener(this);
        getView().findViewById(R.id.buttonShare).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (currentVehicle != null) {
            List<TLV> abilities = currentVehicle.getAbilities();
            CommonUtil.listToSparseIntArray(abilities);
        }
        switch (v.getId()) {
            case R.id.buttonSOS:
                try {
                    // Failures opening the SOS view are only printed.
                    SiRuiApplication.showSOSView(mContext);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.buttonShare:
                showShare();
                break;
        }
    }

    /**
     * Listens for five actions, all handled in ScheduleBroadCastReceiver. onDestroyView
     * unregisters the receiver again.
     */
    private void registerScheduleBroadCastReceiver() {
        scheduleBroadCastReceiver = new ScheduleBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fentalix.com");
        intentFilter.addAction("AUTH_ADD");
        intentFilter.addAction("AUTH_REFRESH");
        intentFilter.addAction("AUTH_LOW");
        intentFilter.addAction("AUTH_DEL");
        BaseApplication.registerAppReceiver(mContext, scheduleBroadCastReceiver, intentFilter);
    }

    /**
     * Handles one status push action and four authorization actions. Each branch acts only while
     * the activity reports a logged-in user.
     */
    public class ScheduleBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.fentalix.com".equals(intent.getAction())) {
                if (((BaseActivity) getActivity()).isLogin()) {
                    if (intent.hasExtra("comeBackFromBackground")) {
                        isFirstBackIn = true;
                    }
                    // Only a push whose vehicleId equals the stored "vehicleId" preference
                    // refreshes the visible page and the customized control view. Pushes for other
                    // vehicles are ignored here.
                    if (intent.hasExtra("vehicleId")) {
                        int vehicleId = intent.getIntExtra("vehicleId", 0);
                        if (vehicleId == PrefUtil.instance().getIntPref("vehicleId")) {
                            currentVehicle = getCurrentVehicle();
                            if (currentVehicle != null) {
                                // Guards the index against a page list that is missing or shorter
                                // than the stored index.
                                if (carInfoViews != null && carInfoViews.size() > currentVehicleIndex) {
                                    carInfoViews.get(currentVehicleIndex).refresh();
                                    if (currentControlView != null) {
                                        currentControlView.refresh();
                                    }
                                }
                            } else {
                                // Returns before the message extras below are checked whenever no
                                // vehicle is current.
                                return;
                            }
                        }
                    }
                    if (intent.hasExtra("bindMessage")) {
                        // 绑定信息

                    }
                    if (intent.hasExtra("unreadMessage")) {
                        // 未读消息
                        if (1 != prefUtil.getIntPref("hasunreadmsg")) {
                            if (0 == prefUtil.getIntPref("hasVisitOrderStart")) {
                            }
                        }
                    }
                }
            } else if ("AUTH_ADD".equals(intent.getAction())) {// 用户新增授权广播
                if (((BaseActivity) getActivity()).isLogin()) {
                    String authstr = intent.getStringExtra("Push_Auth_Id");
                    // The extra uses the same "id,name" format as the authId preference. Its
                    // callback does nothing, so no further dialog follows this one.
                    if (authstr.split(",").length > 1) {
                        String authId = authstr.split(",")[0];
                        if (!TextUtils.isEmpty(authId)) {
                            popAuthDialog(authId, authstr.split(",")[1],
                                    new NetCallbk<AuthVehicle>() {
                                        public void run(AuthVehicle entity) {
                                        }
                                    });
                        }
                    }
                }
            } else if ("AUTH_LOW".equals(intent.getAction())) {// APP版本过低
                if (((BaseActivity) getActivity()).isLogin()) {
                    // A notice with only a confirm button, since the cancel button is hidden.
                    SRDialog dialog = new SRDialog(getActivity(), R.style.common_dialog);
                    dialog.show();
                    dialog.setTipText("提示", "APP版本过低，请升级最新版本，体验车辆授权功能");
                    dialog.setCancelBtnGone();
                }
            } else if ("AUTH_REFRESH".equals(intent.getAction())) {// 授权列表同步
                if (((BaseActivity) getActivity()).isLogin()) {
                    // Rebuilds the pages only if the vehicle ids changed.
                    initCarInfoView();
                }
            } else if ("AUTH_DEL".equals(intent.getAction())) {// 授权回收
                if (((BaseActivity) getActivity()).isLogin()) {
                    // This extra is shown as a name in the toast. The vehicles are reloaded even
                    // when it is empty.
                    String name = intent.getStringExtra("Push_Auth_Id");
                    if (!TextUtils.isEmpty(name)) {
                        SRToast.makeText(mContext, name + "的授权服务已被收回");
                    }
                    reloadVehicles();
                }
            }
        }
    }

    /**
     * 授权弹框处理完成后的回调
     */
    NetCallbk<AuthVehicle> loginAuthCallbk = new NetCallbk<AuthVehicle>() {
        // Clears the stored authorization so onResume does not open the same dialog again. If the
        // server returns another pending authorization with an id and a plate number, the next
        // dialog opens with this same callback, so pending authorizations are handled one after
        // another.
        public void run(AuthVehicle entity) {
            prefUtil.setPref("authId", "");
            if (entity != null
                    && !TextUtils.isEmpty(entity.authorizeID)
                    && !TextUtils.isEmpty(entity.plateNumber)) {
                popAuthDialog(entity.authorizeID, entity.plateNumber,
                        loginAuthCallbk);
            }
        }
    };

    private void popAuthDialog(final String authId, final String vehicleName,
                               final NetCallbk runnable) {
        // Confirming sends flag "1" with the entered password, and cancelling sends flag "0" with
        // an empty password. Both are sent as an "update" call on the shared authContext entity.
        authDialog = new AuthDialog(mContext, vehicleName) {

            @Override
            public void onOk(final Dialog authDialog, String pwd) {
                authContext.getEntity().authorizeID = authId;
                authContext.getEntity().isTakon = "1";
                authContext.getEntity().smsPassword = pwd;

                // The progress dialog opened here is closed in reloadVehicles.
                HTTPUtil.showProgressDialog(getResources().getString(
                        R.string.load_progressing));
                authContext.getService().asynFunction("update",
                        authContext.getEntity(), new AlertHandler<AuthVehicle>() {
                            @Override
                            public void onBusinessSuccess(AuthVehicle entity)
                                    throws Exception {
                                // On success the callback runs, vehicles reload and the dialog
                                // closes. Otherwise the dialog closes and the server's message is
                                // shown.
                                if (entity.invokeResult.getResult().isSucc()) {
                                    runnable.run(entity);
                                    reloadVehicles();
                                    authDialog.dismiss();
                                } else {
                                    authDialog.dismiss();
                                    showAlertDialog(entity.invokeResult.getResult()
                                            .getResultMessage());
                                }
                            }

                            @Override
                            public void onBusinessSuccessPage(
                                    PageResult<AuthVehicle> result)
                                    throws Exception {

                            }
                        });
            }

            @Override
            public void onCancel() {
                authContext.getEntity().authorizeID = authId;
                authContext.getEntity().isTakon = "0";
                authContext.getEntity().smsPassword = "";
                HTTPUtil.showProgressDialog(getResources().getString(
                        R.string.load_progressing));
                authContext.getService().asynFunction("update",
                        authContext.getEntity(), new AlertHandler<AuthVehicle>() {
                            @Override
                            public void onBusinessSuccess(AuthVehicle entity)
                                    throws Exception {
                                // After a cancel, the callback and the reload run without checking
                                // the invoke result.
                                runnable.run(entity);
                                reloadVehicles();
                            }

                            @Override
                            public void onBusinessSuccessPage(
                                    PageResult<AuthVehicle> result)
                                    throws Exception {

                            }
                        });
            }
        };
        authDialog.show();
    }

    private void reloadVehicles() {
        // Both success callbacks do the same three things: close the progress dialog, request a
        // status query if online with a current vehicle, and rebuild the pages if the ids changed.
        cs.reloadVehicles(new BackgroundHandler<Vehicle>() {

            @Override
            public void onBusinessSuccess(Vehicle entity) throws Exception {
                HTTPUtil.dismissProgressDialog();
                if (NetworkUtil.isNetworkAvailable(getActivity().getApplicationContext()) && currentVehicle != null) {
                    mHandler.sendEmptyMessage(LOAD_DATA);
                }
                initCarInfoView();
            }

            @Override
            public void onBusinessSuccessPage(PageResult<Vehicle> entity)
                    throws Exception {
                HTTPUtil.dismissProgressDialog();
                if (NetworkUtil.isNetworkAvailable(getActivity().getApplicationContext()) && currentVehicle != null) {
                    mHandler.sendEmptyMessage(LOAD_DATA);
                }
                initCarInfoView();
            }
        });
    }


    private ViewGroup layout_control;
    private ViewGroup layout_normal_control;

    private void buildControlArea(String customized) {
        // Reset first, so the normal layout branch leaves no customized view for the refresh code
        // to use.
        currentControlView = null;
        Log.d("customized", "结果:" + customized);
        if ("audi".equals(customized)) {
            // Each customized control view is built once with the vehicle current at that time.
            // Later calls reuse it and update its vehicle through setVehicle.
            if (audiControlView == null) {
                audiControlView = new AudiCarControlView(mContext, currentVehicle);
                audiControlView.setController(slidingView);
            }
            layout_control.removeAllViews();
            layout_control.addView(audiControlView);
            layout_control.setVisibility(View.VISIBLE);
            layout_normal_control.setVisibility(View.GONE);
            // Restyles the drawer handle, drawer content and main background for this customized
            // value, then hides the drawer.
            slidingView.handlebg.setImageResource(R.drawable.audi_handle_background);
            slidingView.slidingDrawer.getContent().setBackgroundResource(R.drawable.audi_sliding_background);
            getView().findViewById(R.id.main_layout).setBackgroundColor(getResources().getColor(R.color.audi_bg_color));
            slidingView.slidingDrawer.setVisibility(View.GONE);
            currentControlView = audiControlView;
            currentControlView.setVehicle(currentVehicle);
            currentControlView.refresh();
        } else if ("buick".equals(customized)) {
            if (buickControlView == null) {
                buickControlView = new BuickCarControlView(mContext, currentVehicle);
                buickControlView.setController(slidingView);
                // The nearby callback is handed over only when this view is created, so
                // setOnNearbuyInterface must be called before that moment to take effect.
                buickControlView.goMapAction = onNearbuyInterface;
            }
            layout_control.removeAllViews();
            layout_control.addView(buickControlView);
            layout_control.setVisibility(View.VISIBLE);
            layout_normal_control.setVisibility(View.GONE);
            slidingView.handlebg.setImageResource(R.drawable.buick_handle_background);
            slidingView.slidingDrawer.getContent().setBackgroundColor(getResources().getColor(R.color.buick_bg_control_color));
            getView().findViewById(R.id.main_layout).setBackgroundResource(R.drawable.bg_buick);
            slidingView.slidingDrawer.setVisibility(View.GONE);
            // Only this branch asks the sliding view to hide its drawer.
            slidingView.setNeedHideSlidingDrawer(true);
            currentControlView = buickControlView;
            currentControlView.setVehicle(currentVehicle);
            currentControlView.refresh();
        } else {
            // The normal layout restores the default drawer styling and shows
            // layout_normal_control in place of layout_control.
            slidingView.handlebg.setImageResource(R.drawable.handle_background);
            slidingView.slidingDrawer.getContent().setBackgroundResource(R.drawable.sliding_background);
            layout_control.setVisibility(View.GONE);
            layout_normal_control.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.main_layout).setBackgroundColor(getResources().getColor(R.color.home_bg_color));
            slidingView.slidingDrawer.setVisibility(View.GONE);
        }
    }

    private ViewPager viewPager;
    private ImageView[] indicatorViews;

    /**
     * The page views are the CarView objects themselves. They serve as the pager's item keys,
     * which is why isViewFromObject compares by identity.
     */
    class MyAdapter extends PagerAdapter {

        private ArrayList<CarView> views = null;

        public MyAdapter(ArrayList<CarView> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view from the pager; the CarView stays in views and
            // instantiateItem adds it back later.
            Log.d("destroyItem", "destroyItem");
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            Log.d("车辆切换", "finishUpdate");
            super.finishUpdate(container);
        }

        @Override
        public int getItemPosition(Object object) {
            Log.d("车辆切换", "getItemPosition");
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Log.d("车辆切换", "CharSequence");
            return super.getPageTitle(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(views.get(position));
            Log.d("车辆切换", "instantiateItem");
            return views.get(position);
        }

    }

    class MyListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            Log.d("车辆切换", "onPageSelected");
            long ct = System.currentTimeMillis();
            viewPager.setCurrentItem(position);
            // Looks up the vehicle for the page through mapVehicle, makes it current in VehicleDB,
            // and then reads product and module flag from the returned instance.
            currentVehicle = vehicleList.get(mapVehicle.get(position));
            currentVehicle = VehicleDB.setCurrentVehicle(currentVehicle);
            isSinalBt();
            product = currentVehicle.getProduct();
            hasControlModule = currentVehicle.isHasControlModule();
            Log.d("当前车辆", currentVehicle.getVehicleID() + "");

            slidingView.setVehicle(currentVehicle);
            // The status query is posted on every page change.
            mHandler.sendEmptyMessage(LOAD_DATA);
            currentVehicleIndex = position;
            isFirstIn = false;
            Log.d("产品类型", "什么情况" + product);
            // indicatorViews exists only when initCarInfoView built the dot row, that is for two
            // or more vehicles.
            for (int i = 0; i < indicatorViews.length; i++) {
                indicatorViews[i].setBackgroundResource(position == i ? R.drawable.indicator_selected
                        : R.drawable.indicator_unselected);
            }

            LogUtils.i("页面切换蓝牙处理时间(ms)"
                    + (System.currentTimeMillis() - ct));
            LogUtils.i("切换到车型" + currentVehicle.getCustomized());
            // The existing customized control view is pointed at the new vehicle before the
            // control area is rebuilt below.
            if (currentControlView != null) {
                currentControlView.setVehicle(currentVehicle);
                currentControlView.refresh();
            }
            // Hides the window state icon for the two customized values. showWindowModule then
            // decides the window buttons for every vehicle.
            if ("audi".equals(currentVehicle.getCustomized()) || "buick".equals(currentVehicle.getCustomized())) {
                ivWindowState.setVisibility(View.GONE);
            }
            showWindowModule(currentVehicle);
            changeShowView(product, getView(), currentVehicle);
            // Passes the new customized value to controlView through ViewRefreshManager, whose
            // doRefresh runs buildControlArea.
            ViewRefreshManager.getInstance()
                    .apply(controlView.apply(currentVehicle.getCustomized()))
                    .doRefresh();
            BleViewUtil.getInstance().linkBleView(ic_ble, build(currentVehicle));
            PollingUtil.queryAlarm();// 告警信息
        }
    }

    //切换按钮状态
    private void setClickState(boolean hasControlFuction) {
        // Covers only the five main control buttons. The window buttons get their enabled state in
        // changeWindowModuleShow.
        buttonCalling.setClickable(hasControlFuction);
        buttonEngineOff.setClickable(hasControlFuction);
        buttonEngineOn.setClickable(hasControlFuction);
        buttonLockOff.setClickable(hasControlFuction);
        buttonLockOn.setClickable(hasControlFuction);
    }

    /**
     * 获取动态控制的车辆部件高度
     *
     * @return 控制区域的权重
     */
    private double getContorlHeightWeight() {
        // Needs a measured layout. Before measurement both sizes are 0, the division gives NaN,
        // and BigDecimal rejects NaN with NumberFormatException.
        int height = control_total_ll.getMeasuredHeight();
        int width = control_total_ll.getMeasuredWidth();

        double controlWidht = 0;
        // The control part is taken as 47% of the width, and the weight is that part divided by
        // the height left over. Example: width 1000 and height 1270 give 470 / 800 = 0.5875,
        // rounded half up to 0.59.
        controlWidht = width * 0.47;

        double totalHeight = height - controlWidht;
        double finalHeight = controlWidht / (totalHeight / 1.0);
        BigDecimal bg = new BigDecimal(finalHeight);
        return bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    /**
     * 查询救援电话，有则显示SOS按钮
     */
    private void refreshSOS() {

        // Reads the assist phone on an io thread and emits it only when it is not empty, so the
        // SOS view changes only when a number exists. The view update and click listener run on
        // the main thread.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String s = DepartmentDB.getDepartmentInfo().getAssistPhone();
                if (StringUtil.isNotEmpty(s)) {
                    subscriber.onNext(s);
                }
                // Completes even when nothing was emitted, so an empty number leaves the SOS view
                // as the layout defined it.
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(final String s) {
                        // Shows the SOS image and makes a tap dial the number just read.
                        view_sos.setVisibility(View.VISIBLE);
                        view_sos.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonUtil.call(s);
                            }
                        });
                    }
                });
    }

    /**
     * The callback is passed on only when the second customized control view is first created in
     * buildControlArea.
     */
    public void setOnNearbuyInterface(OnNearbuyInterface onNearbuyInterface) {
        this.onNearbuyInterface = onNearbuyInterface;
    }

    /**
     * The single method is called by the control view that received it as goMapAction.
     */
    public interface OnNearbuyInterface {
        public void onCheckedNearby();
    }
}
