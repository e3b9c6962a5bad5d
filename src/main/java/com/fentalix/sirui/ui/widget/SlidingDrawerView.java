/*
 * Inflates a sliding drawer of vehicle-control buttons, enables and shows them from the current
 * vehicle's ability list and brand, and runs each command through a confirm-then-send flow. A
 * click or public entry picks a command code and reaches showControlAlertDialog, which works out
 * the Bluetooth, HTTP and SMS routes before the dialog opens, then doSendCommand uses the first
 * route that is open. HTTP commands share state across calls: commandBack holds the pending code,
 * reqTime and controlParams hold timing, and a one-second Timer counts to a timeout. Answers come
 * from the async service callback or from a broadcast, and both are posted to mHandler, which
 * calls commondOk and then the registered CommandResultHandler. Push answers only arrive after
 * registerScheduleBroadCastReceiver, and setContentLayout must be given a container before the
 * drawer opens.
 */
package com.fentalix.sirui.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.CommandTempDB;
import com.fentalix.sirui.db.CustomerDB;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.activity.MainTabActivity;
import com.fentalix.sirui.ui.activity.PayActivity;
import com.fentalix.sirui.ui.base.SiRuiApplication;
import com.fentalix.sirui.ui.util.AndroidCoder;
import com.fentalix.sirui.ui.util.CommonUtil;
import com.fentalix.sirui.ui.util.NetworkUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.util.VerifyUtil;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.BackgroundHandler;
import com.brivino.sirui.gateway.message.InvokeResult;
import com.brivino.sirui.model.entity.phoneapp.VehicleCommand;
import com.brivino.sirui.model.entity.portal.CommandTemp;
import com.brivino.sirui.model.entity.portal.ControlLog;
import com.brivino.sirui.model.entity.portal.Customer;
import com.brivino.sirui.model.entity.portal.TLV;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.model.entity.portal.XuFeiEntity;
import com.brivino.sirui.util.BaseApplication;
import com.brivino.sirui.util.eventbus.EventBusUtil;
import com.brivino.sirui.util.exception.IExceptionHandler;
import com.brivino.sirui.util.http.HTTPCommandUtil;
import com.brivino.sirui.util.http.HTTPUtil;
import com.brivino.sirui.util.http.HttpRequestUtil;
import com.brivino.sirui.util.json.JSONUtil;
import com.brivino.sirui.util.log.FLog;
import com.brivino.sirui.util.push.PushUtil;
import com.brivino.sirui.util.sms.SMSUtil;
import com.lidroid.xutils.util.LogUtils;
import com.renvoza.ble.SRBleManager;
import com.renvoza.ble.core.BleCoder;
import com.renvoza.model.event.ControlReqEvent;
import com.star.lockpattern.util.ACache;

import java.net.HttpURLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 车辆控制组件
 */
public class SlidingDrawerView extends RelativeLayout {


    private static final String TAG = "SlidingDrawerView";

    /**
     * Command codes sent on every route and shown by buildMsg; refresh also uses them as keys into
     * the vehicle's ability list, where a command's SMS key is its HTTP key plus 256.
     */
    private static final int ControlType_LockOn = 1281; // 锁车
    private static final int ControlType_LockOff = 1283; // 解锁
    private static final int ControlType_EngineOn = 1285; // 启动
    private static final int ControlType_EngineOff = 1286; // 熄火
    private static final int ControlType_OilOn = 1287; // 恢复油路
    private static final int ControlType_OilOff = 1288; // 断油断电
    private static final int ControlType_FindCar = 1290; // 寻车
    private static final int ControlType_WindowOn = 1304; // 车窗下
    private static final int ControlType_WindowOff = 1303; // 车窗上
    private static final int ControlType_SWindowOn = 1306; // 天窗上
    private static final int ControlType_SWindowOff = 1305; // 天窗下
    private static final int ControlType_DefenseOn = 20485; // 设防
    private static final int ControlType_DefenseOff = 20486; // 撤防

    /**
     * Static, so every instance of this view shares one selected vehicle; setVehicle, initView,
     * slidingOpenCallbk, the click path and the hint dialogs all overwrite it.
     */
    private static Vehicle vehicle = null;
    private Context mContext;
    /**
     * Button whose click opened the current confirmation; pressing confirm clears it, and a
     * loginMessage broadcast replays the click while it is still set.
     */
    public View clickView = null;
    public boolean isBindChangeListener = false;

    /**
     * Holds the one VehicleCommand entity that creatControlDialogPositiveClickListener fills with
     * encoded inputs and that commond then sends, so the inputs must be filled before commond
     * runs.
     */
    protected IViewContext<VehicleCommand, IEntityService<VehicleCommand>> commandViewContext = VF
            .get(VehicleCommand.class);
    protected IViewContext<ControlLog, IEntityService<ControlLog>> controlLogContext = VF
            .get(ControlLog.class);
    /**
     * Timing fields for the latest HTTP command: cleared per command, given elapsedTime when an
     * answer or timeout arrives, and posted by SendControlTimeAsyncTask when debug logging is on.
     */
    HashMap<String, String> controlParams = new HashMap<String, String>();

    /**
     * Confirmation dialog; the click listener checks it to block a second dialog, and most flows
     * replace it with a fresh SRDialog before showing.
     */
    SRDialog dialog = null;
    private ScheduleBroadCastReceiver scheduleBroadCastReceiver =null;

    private ACache aCache;

    /**
     * Holds at most one key, the code of the HTTP command in flight; commondOk drops answers whose
     * code is not here, and the timeout broadcast rebuilds input1 from keyAt(0).
     */
    SparseIntArray  commandBack = new SparseIntArray();
    /**
     * SMS ability value of the last button clicked; isSmsControl returns false at once when it is
     * 0, so window and sunroof clicks never go by SMS, while defense clicks and
     * defenceOn/defenceOff leave the previous value in place.
     */
    private int smsCommandAbility = 0;
    /**
     * Filled lazily by showSMSDialogHint from CustomerDB for the logged-in uid.
     */
    private Customer customer = null;
    /**
     * The container must be set before the drawer first opens, because the open and close
     * callbacks add and remove the overlay in it.
     */
    public void setContentLayout(View view) {
        contentLayout = (ViewGroup) view;
    }

    public ViewGroup contentLayout;

    /**
     * A tap on the overlay closes the drawer, and the close callback then removes the overlay
     * again.
     */
    private View.OnClickListener overLayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            slidingDrawer.close();
        }
    };

    /**
     * Maps the clicked button's id to a command code and, for most buttons, the matching SMS
     * ability, then starts the confirmation flow; buttonMore reveals the extra rows instead.
     */
    public View.OnClickListener buttonClickListener = new View.OnClickListener() {
        public void onClick(final View clickedButton) {

            // Stops repeated taps from stacking confirmations while one dialog is still showing.
            if (dialog != null && dialog.isShowing()) {
                // 已经有弹窗在展示了
                return;
            }
            if (dialog == null) {
                dialog = new SRDialog(mContext, R.style.common_dialog);
            }
            // Kept so a loginMessage broadcast can replay this click later.
            clickView = clickedButton;

            int id = clickedButton.getId();
            if (id == R.id.buttonEngineOn) {
                FLog.d(TAG, "buttonEngineOn Cliked");
                smsCommandAbility = smsEngineOn;
                showControlAlertDialog(ControlType_EngineOn);
            } else if (id == R.id.buttonEngineOff) {
                FLog.d(TAG, "buttonEnginOff Cliked");
                smsCommandAbility = smsEngineOff;
                showControlAlertDialog(ControlType_EngineOff);
            } else if (id == R.id.buttonLockOff) {
                FLog.d(TAG, "buttonLockOff Cliked");
                smsCommandAbility = smsLockOff;
                showControlAlertDialog(ControlType_LockOff);
            } else if (id == R.id.buttonLockOn) {
                FLog.d(TAG, "buttonLockOn Cliked");
                smsCommandAbility = smsLockOn;
                showControlAlertDialog(ControlType_LockOn);
            } else if (id == R.id.buttonCalling) {
                FLog.d(TAG, "buttonFindCar Cliked");
                smsCommandAbility = smsFindCar;
                showControlAlertDialog(ControlType_FindCar);
            } else if (id == R.id.buttonMore) {
                FLog.d(TAG, "buttonMore Cliked");
                // Row 3 always appears; row 4 stays hidden when the customized field contains
                // audi. buttonMore is made invisible so it cannot be pressed again until the
                // drawer reopens.
                layout_3.setVisibility(View.VISIBLE);
                if (isBrand(getCurrentVehicle(), "audi")) {
                    layout_4.setVisibility(View.GONE);
                } else {
                    layout_4.setVisibility(View.VISIBLE);
                }
                buttonMore.setVisibility(View.INVISIBLE);
            } else if (id == R.id.buttonDefenseOn) {
                // Defense clicks leave smsCommandAbility as it was, so the SMS check uses whatever
                // the previous click set.
                FLog.d(TAG, "buttonDefenceOn Cliked");
                showControlAlertDialog(ControlType_DefenseOn);
            } else if (id == R.id.buttonDefenseOff) {
                FLog.d(TAG, "buttonDefenseOff Cliked");
                showControlAlertDialog(ControlType_DefenseOff);
            } else if (id == R.id.buttonOilOn) {
                FLog.d(TAG, "buttonOilOn Cliked");
                smsCommandAbility = smsOilOn;
                showControlAlertDialog(ControlType_OilOn);
            } else if (id == R.id.buttonOilOff) {
                FLog.d(TAG, "buttonOilOff Cliked");
                smsCommandAbility = smsOilOff;
                showControlAlertDialog(ControlType_OilOff);
            } else if (id == R.id.buttonWindowUp) {
                FLog.d(TAG, "buttonWindowUp Cliked");
                // Window and sunroof commands set the SMS ability to 0, which makes isSmsControl
                // return false for them.
                smsCommandAbility = 0;
                showControlAlertDialog(ControlType_WindowOff);
            } else if (id == R.id.buttonWindowDown) {
                FLog.d(TAG, "buttonOilOff Cliked");
                smsCommandAbility = 0;
                showControlAlertDialog(ControlType_WindowOn);
            } else if (id == R.id.buttonSWindowOn) {
                FLog.d(TAG, "buttonOilOff Cliked");
                smsCommandAbility = 0;
                showControlAlertDialog(ControlType_SWindowOn);
            } else if (id == R.id.buttonSWindowOff) {
                FLog.d(TAG, "buttonOilOff Cliked");
                smsCommandAbility = 0;
                showControlAlertDialog(ControlType_SWindowOff);
            } else if (id == R.id.button_up_window) {
                smsCommandAbility = 0;
                showControlAlertDialog(ControlType_WindowOff);//车窗上
            } else if (id == R.id.button_down_window) {
                smsCommandAbility = 0;
                showControlAlertDialog(ControlType_WindowOn);//车窗下
            } else {
                // Any other id gets the unsupported-feature alert.
                showAlertDialog(getResources().getString(R.string.t_nonsupport));
            }
        }
    };

    /**
     * Drawer open and close are forwarded to slidingOpenCallbk and slidingCloseCallbk, which
     * manage the overlay and the extra rows.
     */
    private SlidingDrawer.OnDrawerOpenListener slidingDrawerOpenListener = new SlidingDrawer.OnDrawerOpenListener() {
        public void onDrawerOpened() {
            slidingOpenCallbk();
        }
    };
    private SlidingDrawer.OnDrawerCloseListener slidingDrawerCloseListener = new SlidingDrawer.OnDrawerCloseListener() {
        public void onDrawerClosed() {
            slidingCloseCallbk();

        }
    };

    /**
     * Layout params given to the drawer in initView.
     */
    private RelativeLayout.LayoutParams slidingLayout;

    /**
     * 车辆控制 左滑 layout
     */
    public WrapSlidingDrawer slidingDrawer;
    /**
     * 车辆控制 左滑 把手 背景
     */
    public ImageView handlebg;

    /**
     * 控制 按钮 ：启动
     */
    public Button buttonEngineOn;
    /**
     * 控制 按钮 ：熄火
     */
    public Button buttonEnginOff;
    /**
     * 控制 按钮 ：锁定
     */
    private Button buttonLockOff;
    /**
     * 控制 按钮 ：解锁
     */
    private Button buttonLockOn;
    /**
     * 控制 按钮 ：寻车
     */
    private Button buttonFindCar;
    /**
     * 控制 按钮 ：更多按扭
     */
    private Button buttonMore;
    /**
     * 控制 按钮 ：设防按钮
     */
    private Button buttonDefenseOn;
    /**
     * 控制 按钮 ：取消设防按钮
     */
    private Button buttonDefenseOff;

    /**
     * 控制 按钮 ：油恢复
     */
    private Button buttonOilOn;
    /**
     * 控制 按钮： 断油断电
     */
    private Button buttonOilOff;

    /**
     * 控制 按钮： 开天窗
     */
    private Button buttonSWindowOn;
    /**
     * 控制 按钮： 关天窗
     */
    private Button buttonSWindowOff;
    /**
     * 控制 按钮： 开车窗
     */
    private Button buttonWindowOn;
    /**
     * 控制 按钮：关闭车窗
     */
    private Button buttonWindowOff;

    /**
     * 记录 brand 能够支持 启动 Http 通道控制
     */
    int httpEngineOn;
    /**
     * 记录 brand 能够支持 熄火 Http 通道控制
     */
    int httpEngineOff;
    /**
     * 记录 brand 能够支持 锁定 Http 通道控制
     */
    int httpLockOff;
    /**
     * 记录 brand 能够支持 解锁 Http 通道控制
     */
    int httpLockOn;
    /**
     * 记录 brand 能够支持 油恢复 Http 通道控制
     */
    int httpOilOn;
    /**
     * 记录 brand 能够支持 断油断电 Http 通道控制
     */
    int httpOilOff;
    /**
     * 记录 brand 能够支持 寻车 Http 通道控制
     */
    int httpFindCar;
    /**
     * 记录 brand 能够支持 车窗下 Http 通道控制
     */
    int httpWindowOn;
    /**
     * 记录 brand 能够支持 车窗上 Http 通道控制
     */
    int httpWindowOff;
    /**
     * 记录 brand 能够支持 天窗上 Http 通道控制
     */
    int httpSWindowOn;
    /**
     * 记录 brand 能够支持 天窗下 Http 通道控制
     */
    int httpSWindowOff;
    /**
     * 记录 brand 能够支持 启动 短信  通道控制
     */
    int smsEngineOn;
    /**
     * 记录 brand 能够支持 熄火 短信 通道控制
     */
    int smsEngineOff;
    /**
     * 记录 brand 能够支持锁定 短信 通道控制
     */
    int smsLockOff;
    /**
     * 记录 brand 能够支持 解锁 短信 通道控制
     */
    int smsLockOn;
    /**
     * 记录 brand 能够支持 油恢复 短信  通道控制
     */
    int smsOilOn;
    /**
     * 记录 brand 能够支持 断油断电 短信  通道控制
     */
    int smsOilOff;
    /**
     * 记录 brand 能够支持 寻车 短信 通道控制
     */
    int smsFindCar;

    /**
     * 线下测试是否过期的 临时变量
     */
    boolean whetherExpire;

    /**
     * 控制 设备按钮Layout 2
     */
    private ViewGroup layout_3;
    /**
     * 控制 设备按钮Layout 3
     */
    private ViewGroup layout_4;

    /**
     * Full-size overlay put into contentLayout while the drawer is open and taken out when it
     * closes.
     */
    private View overLayView;
    private View mView;
    private SlidingDrawerView sdv;


    /**
     * Inflates the drawer into this view, binds every button and applies the current vehicle's
     * abilities through initView; aCache is created only after initView returns.
     */
    public SlidingDrawerView(Context context) {
        super(context);
        sdv = this;
        this.mContext = context;
        // With a root given, inflate attaches the layout to it and returns that root, so mView is
        // this view itself.
        mView = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                R.layout.slidingdrawer, this);
        mView.bringToFront();
        initView();
        aCache = ACache.get(mContext);
    }

    public boolean isNeedHideSlidingDrawer() {
        return needHideSlidingDrawer;
    }

    /**
     * Only hides: passing false does not show the drawer again. While the flag is set,
     * slidingCloseCallbk hides the drawer after every close.
     */
    public void setNeedHideSlidingDrawer(boolean needHideSlidingDrawer) {
        this.needHideSlidingDrawer = needHideSlidingDrawer;
        if(needHideSlidingDrawer){
            slidingDrawer.setVisibility(View.INVISIBLE);
        }
    }

    public boolean needHideSlidingDrawer;

    public static void reflushVO() {
    }

    /**
     * Keeps only the context; nothing is inflated and no button is bound, so methods that touch
     * the buttons need one of the other constructors.
     */
    public SlidingDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * Same as the first constructor, but the overlay container is set before inflating; aCache is
     * not created here.
     */
    public SlidingDrawerView(Context context, View view) {
        super(context);
        this.mContext = context;
        setContentLayout(view);
        mView = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                R.layout.slidingdrawer, this);
        mView.bringToFront();
        initView();
    }

    /**
     * Sets the static vehicle for every instance; the argument must not be null because the log
     * line reads its ID.
     */
    public void setVehicle(Vehicle mVehicle) {
        vehicle = mVehicle;
        FLog.i(TAG, "设置当前车辆:" + vehicle.getVehicleID() + " ==" + this);
    }

    /**
     * Must run after inflation: it finds every button by id, gives them all the shared click
     * listener, builds the overlay, hooks the drawer callbacks and ends by refreshing from the
     * current vehicle in VehicleDB.
     */
    private void initView() {

        slidingDrawer = (WrapSlidingDrawer) mView
                .findViewById(R.id.slidingDrawer);
        buttonEngineOn = (Button) mView.findViewById(R.id.buttonEngineOn);
        buttonEngineOn.setOnClickListener(buttonClickListener);
        buttonEnginOff = (Button) mView.findViewById(R.id.buttonEngineOff);
        buttonEnginOff.setOnClickListener(buttonClickListener);
        buttonLockOff = (Button) mView.findViewById(R.id.buttonLockOff);
        buttonLockOff.setOnClickListener(buttonClickListener);
        buttonLockOn = (Button) mView.findViewById(R.id.buttonLockOn);
        buttonLockOn.setOnClickListener(buttonClickListener);
        buttonFindCar = (Button) mView.findViewById(R.id.buttonCalling);
        buttonFindCar.setOnClickListener(buttonClickListener);
        buttonMore = (Button) mView.findViewById(R.id.buttonMore);
        buttonMore.setOnClickListener(buttonClickListener);
        buttonDefenseOn = (Button) mView.findViewById(R.id.buttonDefenseOn);
        buttonDefenseOn.setEnabled(true);
        buttonDefenseOn.setOnClickListener(buttonClickListener);
        buttonDefenseOff = (Button) mView.findViewById(R.id.buttonDefenseOff);
        buttonDefenseOff.setEnabled(true);
        buttonDefenseOff.setOnClickListener(buttonClickListener);

        buttonOilOn = (Button) mView.findViewById(R.id.buttonOilOn);
        buttonOilOn.setOnClickListener(buttonClickListener);
        buttonOilOff = (Button) mView.findViewById(R.id.buttonOilOff);
        buttonOilOff.setOnClickListener(buttonClickListener);

        buttonWindowOff = (Button) mView.findViewById(R.id.buttonWindowUp);
        buttonWindowOff.setOnClickListener(buttonClickListener);
        buttonWindowOn = (Button) mView.findViewById(R.id.buttonWindowDown);
        buttonWindowOn.setOnClickListener(buttonClickListener);

        buttonSWindowOn = (Button) mView.findViewById(R.id.buttonSWindowOn);
        buttonSWindowOn.setOnClickListener(buttonClickListener);
        buttonSWindowOff = (Button) mView.findViewById(R.id.buttonSWindowOff);
        buttonSWindowOff.setOnClickListener(buttonClickListener);

        // 滑动面板layout
        slidingLayout = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gives the drawer wrap-content size before its content background is set.
        slidingLayout.addRule(RelativeLayout.ALIGN_BOTTOM);
        slidingDrawer.setLayoutParams(slidingLayout);
        slidingDrawer.getContent().setBackgroundResource(
                R.drawable.sliding_background);
        if (needHideSlidingDrawer) {
            slidingDrawer.setVisibility(View.INVISIBLE);
        }

        // The overlay is created once here and reused on every open and close of the drawer.
        overLayView = new View(mContext);
        overLayView.setBackgroundColor(Color.parseColor("#86222222"));
        overLayView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        overLayView.setOnClickListener(overLayClickListener);
        slidingDrawer.setOnDrawerOpenListener(slidingDrawerOpenListener);
        slidingDrawer.setOnDrawerCloseListener(slidingDrawerCloseListener);

        // Rows 3 and 4 start hidden; only buttonMore shows them.
        layout_3 = (ViewGroup) mView.findViewById(R.id.layout_control3);
        layout_3.setVisibility(View.GONE);
        layout_4 = (ViewGroup) mView.findViewById(R.id.layout_control4);
        layout_4.setVisibility(View.GONE);
        handlebg = (ImageView) mView.findViewById(R.id.handlebg);
        // refresh returns without change when VehicleDB has no current vehicle, leaving buttons as
        // the layout defines them.
        vehicle = getCurrentVehicle();
        refresh(vehicle);
    }

    /**
     * Entry point for callers that pass a vehicle ID: h gets the command result, and c is called
     * with (false, null) when the user cancels or the flow stops before sending.
     */
    public void defenceOn(int vid, CommandResultHandler h, CommandResultHandler c) {
        FLog.d(TAG, "buttonDefenceOn Cliked");
        showControlAlertDialog(ControlType_DefenseOn, h, vid, c);
    }

    public void defenceOff(int vid, CommandResultHandler h, CommandResultHandler c) {
        FLog.d(TAG, "buttonDefenseOff Cliked");
        showControlAlertDialog(ControlType_DefenseOff, h, vid, c);
    }

    /**
     * Sets the SMS ability before the dialog so isSmsControl can offer SMS for this command;
     * oilOff does the same with smsOilOff.
     */
    public void oilOn(int vid, CommandResultHandler h, CommandResultHandler c) {
        FLog.d(TAG, "buttonOilOn Cliked");
        smsCommandAbility = smsOilOn;
        showControlAlertDialog(ControlType_OilOn, h, vid, c);
    }

    public void oilOff(int vid, CommandResultHandler h, CommandResultHandler c) {
        FLog.d(TAG, "buttonOilOff Cliked");
        smsCommandAbility = smsOilOff;
        showControlAlertDialog(ControlType_OilOff, h, vid, c);
    }

    /**
     * Click path: falls back to the current vehicle when the shared one is unset and passes
     * neither a result nor a cancel handler.
     */
    private void showControlAlertDialog(int type) {
        if (vehicle == null) {
            vehicle = getCurrentVehicle();
        }
        LogUtils.i("控制当前车辆" + vehicle.getVehicleID());
        showControlAlertDialog(type, null, vehicle.getVehicleID(), null);
    }

    /**
     * Returns true, after showing an arrears dialog, when the vehicle is flagged expired; the
     * caller then treats the command as cancelled. The renewal target is read from MainTabActivity
     * at confirm time, not when the dialog opens.
     */
    private boolean goPay(final Vehicle vehicle) {
        boolean result = false;
        if (vehicle.getWhetherExpire()) {
            dialog = new SRDialog(mContext, R.style.common_dialog);
            dialog.show();
            dialog.setTipText("当前账户已欠费");
            dialog.setSureBtnText("立即续费");
            dialog.setSureListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // 续费界面
                    XuFeiEntity target = MainTabActivity.instance.getTarget();
                    dialog.dismiss();
                    clickView = null;
                    skipContinuePay(target, vehicle);
                }
            });
            dialog.setCancelListenerThenDismiss(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            result = true;
        }
        return result;
    }

    /**
     * A null handler is allowed and simply skipped.
     */
    private void doCancen(CommandResultHandler cancelHandler) {
        if (cancelHandler != null) {
            //null VehicleCommand => reset sending state
            cancelHandler.handle(false, null);
        }
    }

    /**
     * Works out the routes before confirming: Bluetooth when the manager can send to this vehicle
     * and the coder supports the code, HTTP when the network is up and the vehicle reports online,
     * SMS as isSmsControl decides. The results are captured in finals, so confirm uses the routes
     * seen when the dialog opened.
     */
    private void showControlAlertDialog(int type, CommandResultHandler handler, int vehicleID,
                                        CommandResultHandler cancelHandler) {
        Log.d("haopxingling_vehicleID", "" + vehicleID);
        // The vehicle must exist in VehicleDB, since goPay and the online check read it without a
        // null check.
        final Vehicle targetVehicle = getVehicleById(vehicleID);

        //1:判断 当前车辆是否停运
        if (goPay(targetVehicle)) {
            doCancen(cancelHandler);
        } else {
            boolean isBleOn = SRBleManager.getInstance().canSendMsg(vehicleID);
            final boolean canGoFromBle = isBleOn && BleCoder.supperCommnd(type);
            final boolean canGoFromHttp = NetworkUtil.isNetworkAvailable()
                && 1 == targetVehicle.getVehicleStatus().getIsOnline();
            final boolean canGoFromSMS = isSmsControl(targetVehicle, type);

            // Fails only when every route is closed and the network is also down. Example: network
            // up, vehicle offline, no SMS gives false here, so the flow goes on and doSendCommand
            // falls back to HTTP.
            if (!canGoFromBle && !canGoFromHttp && !canGoFromSMS && !NetworkUtil.isNetworkAvailable()) {
                SRToast.makeText("无法连接到网络,请打开网络设置");
                HTTPUtil.dismissProgressDialog();
                HTTPCommandUtil.dismissProgressDialog();
                doCancen(cancelHandler);
            } else {
                // Registered before anything is sent so processHandler can reach it on answer or
                // timeout; a later command replaces it.
                setCommandResultHandler(handler);
                StringBuffer msg = buildMsg(type);
                // Either a password prompt, whose success runnable sends and whose cancel runnable
                // cancels, or a plain confirm dialog with the same two outcomes.
                boolean check = SiRuiApplication.checkIsNeedShowPasswordInputDialog();
                if (check) {
                    final int commandID = type;
                    final boolean h = canGoFromBle;
                    final boolean m = canGoFromHttp;
                    SiRuiApplication.showPasswordInputDialog(mContext, msg.toString(), new Runnable() {
                        @Override
                        public void run() {
                            doSendCommand(h, m, canGoFromSMS, targetVehicle, commandID);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            doCancen(cancelHandler);
                        }
                    });
                } else {
                    // A new dialog each time, so the listeners below are bound to this command's
                    // captured values.
                    dialog = new SRDialog(mContext, R.style.common_dialog);
                    dialog.show();
                    dialog.setTipText("提示", msg.toString());
                    final int commandID = type;
                    final boolean h = canGoFromBle;
                    final boolean m = canGoFromHttp;
                    dialog.setSureListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                            clickView = null;
                            doSendCommand(h, m, canGoFromSMS, targetVehicle, commandID);
                        }
                    });
                    dialog.setCancelListenerThenDismiss(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            doCancen(cancelHandler);
                        }
                    });
                }
            }
        }
    }

    /**
     * Route priority is Bluetooth, then HTTP, then SMS, and last HTTP again when only the network
     * is up; if none holds, nothing is sent.
     */
    private void doSendCommand(boolean ble, boolean network, boolean sms, Vehicle targetVehicle, int commandID) {
        if (ble) {
            sendBleCommand(targetVehicle.getVehicleID(), commandID);
        } else if (network) {
            creatControlDialogPositiveClickListener(targetVehicle.getVehicleID(), commandID);
        } else if (sms) {
            createSmsControl(targetVehicle, commandID);
        }
        else if (NetworkUtil.isNetworkAvailable()) {
            creatControlDialogPositiveClickListener(targetVehicle.getVehicleID(), commandID);
        }
    }

    /**
     * Returns the confirmation text for a code; an unknown code gives an empty buffer.
     * showSMSDialogHint appends to the returned buffer.
     */
    private StringBuffer buildMsg(int type) {
        StringBuffer msg = new StringBuffer();
        switch (type) {
            case ControlType_LockOn:
                msg.append(this.getResources().getString(R.string.t_lockOn));
                break;

            case ControlType_LockOff:
                msg.append(this.getResources().getString(R.string.t_lockOff));
                break;

            case ControlType_EngineOn:
                msg.append(this.getResources().getString(R.string.t_engineOn));
                break;

            case ControlType_EngineOff:
                msg.append(this.getResources().getString(R.string.t_engineOff));
                break;

            case ControlType_FindCar:
                msg.append(this.getResources().getString(R.string.t_calling));
                break;

            case ControlType_DefenseOn:
                msg.append(this.getResources().getString(R.string.t_defenceOn));
                break;

            case ControlType_DefenseOff:
                msg.append(this.getResources().getString(R.string.t_defenceOff));
                break;

            case ControlType_OilOn:
                msg.append(this.getResources().getString(R.string.t_oilOn));
                break;

            case ControlType_OilOff:
                msg.append(this.getResources().getString(R.string.t_oilOff));
                break;

            case ControlType_WindowOn:
                msg.append(this.getResources().getString(R.string.t_windowDown));
                break;
            case ControlType_WindowOff:
                msg.append(this.getResources().getString(R.string.t_windowUp));
                break;
            case ControlType_SWindowOn:
                msg.append(this.getResources().getString(R.string.t_swindowOn));
                break;
            case ControlType_SWindowOff:
                msg.append(this.getResources().getString(R.string.t_swindowOff));
                break;
        }
        return msg;
    }

    /**
     * Uses the existing dialog field, which must have been created before this call. Confirm
     * either opens renewal or sends over HTTP; cancel reports (false, null) to the cancel handler.
     */
    private void showHttpDialogHint(final int type, final int vehicleID, final CommandResultHandler cancelHandler, StringBuffer msg,
                                    final boolean whetherExpire, final XuFeiEntity target) {
        vehicle = getVehicleById(vehicleID);
        dialog.show();
        if (whetherExpire) {
            dialog.setTipText("当前账户已欠费");
            dialog.setSureBtnText("立即续费");
        } else {
            dialog.setSureBtnText("确定");
            dialog.setTipText(getResources().getString(R.string.confirm_title), msg.toString());
        }
        dialog.setSureListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
                clickView = null;
                if (whetherExpire) {
                    skipContinuePay(target, vehicle);
                } else {
                    creatControlDialogPositiveClickListener(vehicleID, type);
                }
            }
        });

        dialog.setCancelListenerThenDismiss(new View.OnClickListener() {
            public void onClick(View view) {
                if (cancelHandler != null) {
                    cancelHandler.handle(false, null);
                }
            }

        });
    }


    /**
     * With a target, opens PayActivity directly with it as JSON. With null, it queries the renewal
     * list and opens the first entry whose vehicle ID matches and whose isWulianCard is 1; if none
     * matches nothing opens. Both paths start the activity through MainTabActivity.instance.
     */
    public void skipContinuePay(final XuFeiEntity target, final Vehicle vehicle) {
        if (target == null) {
            IViewContext<XuFeiEntity, IEntityService<XuFeiEntity>> xufeiViewContext = VF.get(XuFeiEntity.class);
            xufeiViewContext.asynQuery(null, new BackgroundHandler<XuFeiEntity>() {

                @Override
                public void onBusinessSuccess(XuFeiEntity entity) throws Exception {

                }

                @Override
                public void onBusinessSuccessPage(PageResult<XuFeiEntity> entity) throws Exception {
                    // The loop stops at the first match, so at most one payment page opens.
                    List<XuFeiEntity> list = entity.getEntityList();
                    Iterator<XuFeiEntity> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        XuFeiEntity s = iterator.next();
                        if (vehicle.getVehicleID() == s.getVehicleID() && s.getIsWulianCard() == 1) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, PayActivity.class);
                            intent.putExtra("data", JSONUtil.toJson(s));
                            MainTabActivity.instance.startActivity(intent);
                            break;
                        }
                    }
                }

                @Override
                public IExceptionHandler getIExceptionHandler() {
                    return null;
                }
            });
        } else {
            Intent intent = new Intent();
            intent.setClass(mContext, PayActivity.class);
            intent.putExtra("data", JSONUtil.toJson(target));
            MainTabActivity.instance.startActivity(intent);
        }
    }

    /**
     * Adds the masked account phone to the prompt; confirm sends the SMS or, when expired, opens
     * renewal.
     */
    private void showSMSDialogHint(int type, int vehicleID, CommandResultHandler cancelHandler, StringBuffer msg,
                                   boolean whetherExpire, XuFeiEntity target) {
        HTTPCommandUtil.dismissProgressDialog();
        vehicle = getVehicleById(vehicleID);
        //成功获取到短信命令
        if (customer == null) {
            // Loaded once and then reused for later SMS prompts.
            customer = CustomerDB.getCustomerInfo(String.valueOf(PrefUtil.getUid()));
        }
        // substring(7, 11) needs at least 11 characters; an 11-digit number keeps its first three
        // and last four digits, with four stars between.
        String userPhone = String.format("%s****%s",
                customer.getCustomerPhone().substring(0, 3), customer.getCustomerPhone().substring(7, 11));
        String controlTipMsg = String.format(mContext.getResources().getString(R.string.sms_command_tips),
            userPhone);
        msg.append("\n");
        msg.append(controlTipMsg);
        dialog.show();
        dialog.setTipText("提示", msg.toString());
        // When expired, the arrears text replaces the command prompt set just above.
        if (whetherExpire) {
            dialog.setTipText("当前账户已欠费");
            dialog.setSureBtnText("立即续费");
        }
        final int f_type = type;
        final XuFeiEntity f_target = target;
        final boolean f_whetherExpire = whetherExpire;
        dialog.setSureListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
                clickView = null;
                if (f_whetherExpire) {
                    skipContinuePay(f_target, vehicle);
                } else {
                    createSmsControl(vehicle, f_type);
                }
            }
        });
        dialog.setCancelListenerThenDismiss(new View.OnClickListener() {
            public void onClick(View view) {
                if (cancelHandler != null) {
                    cancelHandler.handle(false, null);
                }
            }
        });
    }

    /**
     * Confirm posts a ControlReqEvent on the event bus rather than calling sendBleCommand, so no
     * Bluetooth progress dialog is shown on this path.
     */
    private void showBleDialogHint(int type, int vehicleID, CommandResultHandler cancelHandler, StringBuffer msg,
                                   boolean whetherExpire, XuFeiEntity target) {
        dialog.show();
        dialog.setTipText(getResources().getString(R.string.confirm_title), msg.toString());
        if (whetherExpire) {
            dialog.setTipText("当前账户已欠费");
            dialog.setSureBtnText("立即续费");
        }
        final int f_type = type;
        final XuFeiEntity f_target = target;
        final boolean f_whetherExpire = whetherExpire;
        dialog.setSureListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                HTTPUtil.dismissProgressDialog();
                HTTPCommandUtil.dismissProgressDialog();
                dialog.dismiss();
                clickView = null;
                if (f_whetherExpire) {
                    skipContinuePay(f_target, vehicle);
                } else {
                    ControlReqEvent req = new ControlReqEvent();
                    req.setVehicleID(vehicleID);
                    req.setCommandID(f_type);
                    EventBusUtil.post(req);
                }
            }
        });
        dialog.setCancelListenerThenDismiss(new View.OnClickListener() {
            public void onClick(View view) {
                if (cancelHandler != null) {
                    HTTPCommandUtil.dismissProgressDialog();
                    cancelHandler.handle(false, null);
                }
            }
        });
    }

    /**
     * Hands the request to the Bluetooth layer through the event bus and shows a progress dialog
     * with its own timeout message; no commandBack entry or Timer is set on this route.
     */
    public void sendBleCommand(int vehicleID, int type) {
        ControlReqEvent req = new ControlReqEvent();
        req.setVehicleID(vehicleID);
        req.setCommandID(type);
        EventBusUtil.post(req);
        BaseApplication.showProgressDialog("正在发送蓝牙指令...", 8, "蓝牙指令执行超时");
    }


    /**
     * SMS is offered only when the button's SMS ability is non-zero and, in addition, the phone
     * has no network or the vehicle is not online, the vehicle's MSISDN passes VerifyPhone, and
     * the cached template for the vehicle has an SMS text for this code. Example: network down,
     * template holds code 1281, so locking goes by SMS.
     */
    public boolean isSmsControl(Vehicle targetVehicle, int type) {
        boolean isSmsEnable = false;
        if ( smsCommandAbility == 0) {
            return isSmsEnable;
        }
        final SparseIntArray abilities = CommonUtil
            .listToSparseIntArray(targetVehicle.getAbilities());
        //无网络或车辆离线时,确定短信通道可用性
        if (!NetworkUtil.isNetworkAvailable(mContext) || 1 != targetVehicle.getVehicleStatus().getIsOnline()) {
            String mIMSI = targetVehicle.getMsisdn();
            if (mIMSI != null && VerifyUtil.VerifyPhone(mIMSI)) {
                CommandTemp commandTemp = CommandTempDB.getCommandTempInfo(String.valueOf(targetVehicle.getVehicleID()));
                if (commandTemp != null) {
                    // 获取车载终端支持的命令
                    if (commandTemp.getSmsCommandVos() != null) {
                        SparseArray<String> smsCommandTemp = CommonUtil
                            .listToSparseStringArray(commandTemp
                                .getSmsCommandVos());
                        if (smsCommandTemp.indexOfKey(type) >= 0) {
                            isSmsEnable = true;
                        }
                    }
                }
            }
        }
        return isSmsEnable;
    }


    /**
     * Stores the success and failure texts in prefs under sms_fail and sms_success, then texts the
     * template's command string for this code to the vehicle's MSISDN. A cached template must
     * exist for the vehicle; isSmsControl checks that on the normal path.
     */
    public void createSmsControl(final Vehicle targetVehicle, int type) {
        HTTPUtil.dismissProgressDialog();
        HTTPCommandUtil.dismissProgressDialog();
        // VehicleCommand.cmds maps a command code to the string resource of its name, used in both
        // result messages.
        String failMsg = String.format(getResources().getString(R.string.sms_fail),
            getResources().getString(VehicleCommand.cmds.get(type)));
        String sucessMsg = String.format(getResources().getString(R.string.sms_success),
            getResources().getString(VehicleCommand.cmds.get(type)));
        PrefUtil.instance().setPref("sms_fail", failMsg);
        PrefUtil.instance().setPref("sms_success", sucessMsg);
        CommandTemp commandTemp = CommandTempDB.getCommandTempInfo(
            String.valueOf(targetVehicle.getVehicleID()));
        SparseArray<String> smsCommandTemp = CommonUtil
            .listToSparseStringArray(commandTemp.getSmsCommandVos());

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("Type", "SMS");
        map.put("Time", CommonUtil.dateToString(reqTime));
        int netState = NetworkUtil.getNetworkState(mContext);
        map.put("当前网络", netState == 0 ? "none" : 1 == netState ? "WIFI" : "MOBILE");
        SMSUtil.sendSMS(mContext, targetVehicle.getMsisdn(), smsCommandTemp.get(type));
    }

    /**
     * HTTP route. commandBack is reset to hold only this code, so answers to any earlier command
     * are dropped by commondOk. A vehicle whose isGotoV3 is true gets no request from here at all.
     */
    public void creatControlDialogPositiveClickListener(final int vid,
                                                        final int type) {
        HTTPUtil.dismissProgressDialog();
        HTTPCommandUtil.dismissProgressDialog();

        controlParams.clear();
        // 记录当前的指令序号
        commandBack.clear();
        commandBack.put(type, 0);

        if (!getVehicleById(vid).isGotoV3()) {
            // 显示等待进度条
            HTTPCommandUtil.showProgressDialog("正在发送指令，请稍候...");
            // Built as vehicleID_command_account; vehicle 12 locking (1281) with account A gives
            // 12_1281_A. The timeout broadcast compares its encoded input1 against this form.
            String input1 = String.format("%d_%d_%s", vid, type, PrefUtil
                    .instance().getPref("Account"));
            String input2 = PrefUtil.instance().getPref("Password");
            String input3 = CommonUtil.getImei(mContext);
            // The serial is incremented and saved before use, so each command gets a new one:
            // stored 41 means 42 is sent and 42 stored.
            int input4 = PrefUtil.instance().getIntPref("controlSeries");
            String app = "sr";
            input4++;
            PrefUtil.instance().setIntPref("controlSeries", input4);

            try {
                controlParams.put("vehicleID", String.valueOf(vid));
                controlParams.put("commandID", String.valueOf(type));
                controlParams.put("serialNumber", String.valueOf(input4));
                controlParams.put("app", "sr");
                // Start time for the elapsed-time values computed in commondOk, in the timeout
                // broadcast and in the timer task.
                reqTime = new Date();
                controlParams.put("startTime", CommonUtil.dateToString(reqTime));

                commandViewContext.getEntity()
                        .setInput1(AndroidCoder.encode(input1));
                commandViewContext.getEntity()
                        .setInput2(AndroidCoder.encode(input2));
                commandViewContext.getEntity()
                        .setInput3(AndroidCoder.encode(input3));
                commandViewContext.getEntity().setInput4(
                        AndroidCoder.encode(String.valueOf(input4)));
                commandViewContext.getEntity().setApp(AndroidCoder.encode(app));
                LogUtils.i("Http Control当前车辆控制:" + vid);
                FLog.e(TAG, "控制序列号：" + input4);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d("发送http控制", "" + type + input4 + vid + app);
            // Sends the command through PushUtil, then posts COMMOND so the handler starts the
            // timeout timer and the HTTP call on its own thread.
            PushUtil.sendControlCommand(type, input4, vid, app);
            Message msg = new Message();
            msg.obj = type;
            msg.what = COMMOND;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * mContext must be an Activity; when that activity is finishing no alert is shown. Confirm
     * also closes any remaining progress dialogs.
     */
    public void showAlertDialog(String message) {
        if(!((Activity)mContext).isFinishing()){
            _alertDialog = new SRDialog(mContext, R.style.common_dialog);
            _alertDialog.show();
            _alertDialog.setCancelBtnGone();
            _alertDialog.setTipText(
                    getResources().getString(R.string.confirm_title), message);

            _alertDialog.setSureListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _alertDialog.dismiss();
                    HTTPUtil.dismissProgressDialog();
                    HTTPCommandUtil.dismissProgressDialog();

                }
            });
        }
    }

    /**
     * 记录 Alert Box 对象
     */
    private SRDialog _alertDialog;

    /**
     * Closes the drawer again when the vehicle has no terminal model or bindingStatus is neither 0
     * nor 1. Otherwise it adds the overlay, lifts the drawer above it, resets buttonMore and the
     * extra rows, and posts RESET so refresh runs through the handler.
     */
    public void slidingOpenCallbk() {
        vehicle = getCurrentVehicle();
        if (!vehicle.hasTerminalModel()){
            SRToast.makeText(mContext, getResources().getString(R.string.t_nonsupport));
            slidingDrawer.close();
            return;
        }
        try {
            if (!(0 == PrefUtil.instance().getIntPref("bindingStatus") || 1 == PrefUtil
                    .instance().getIntPref("bindingStatus"))) {
                SRToast.makeText(mContext, getResources().getString(R.string.t_uncontrolable));
                slidingDrawer.close();
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        // 添加点击消失蒙板
        contentLayout.addView(overLayView);
        slidingDrawer.bringToFront();
        buttonMore.setEnabled(true);
        buttonMore.setVisibility(View.VISIBLE);
        Message msg = new Message();
        msg.obj = vehicle;
        msg.what = RESET;
        mHandler.sendMessage(msg);
        slidingLayout = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        slidingLayout.addRule(RelativeLayout.ALIGN_BOTTOM);
        layout_3.setVisibility(View.GONE);
        layout_4.setVisibility(View.GONE);
    }

    /**
     * Undoes the open: removes the overlay, hides the drawer again if requested, and collapses the
     * extra rows.
     */
    public void slidingCloseCallbk() {
        // 移除点击提示蒙板
        contentLayout.removeView(overLayView);
        if (needHideSlidingDrawer) {
            slidingDrawer.setVisibility(View.INVISIBLE);
        }

        buttonMore.setEnabled(true);
        buttonMore.setVisibility(View.VISIBLE);

        layout_3.setVisibility(View.GONE);
        layout_4.setVisibility(View.GONE);
    }

    protected static Vehicle getCurrentVehicle() {
        return VehicleDB.getCurrent();
    }

    /**
     * Looks the vehicle up in the local VehicleDB, not on the server.
     */
    protected static Vehicle getVehicleById(int id) {
        return VehicleDB.getVehicleInfo(id);
    }

    /**
     * A null vehicle leaves the buttons unchanged. Otherwise every feature button is first
     * disabled, the ability list becomes a sparse array keyed by code, each route's value is read
     * (0 when absent), and a button is enabled only when its HTTP or SMS value is exactly 1. The
     * customized brand then sets visibility and button order.
     */
    public void refresh(Vehicle currentVehicle) {
        if (currentVehicle == null) {
            return;
        }
        resetView();
        /**
         * 配置 车辆 针对于 HTTP 和SMS 可用性的 抽象
         */
        List<TLV> abilities = currentVehicle.getAbilities();
        SparseIntArray abilitiesArr = CommonUtil
                .listToSparseIntArray(abilities);
        // Each HTTP and SMS pair is 256 apart: lock-on reads keys 1281 and 1537, lock-off reads
        // 1282 and 1538.
        httpLockOn = abilitiesArr.indexOfKey(ControlType_LockOn) >= 0 ? abilitiesArr
                .get(ControlType_LockOn) : 0;
        smsLockOn = abilitiesArr.indexOfKey(ControlType_LockOn + 256) >= 0 ? abilitiesArr
                .get(ControlType_LockOn + 256) : 0;
        httpLockOff = abilitiesArr.indexOfKey(ControlType_LockOn + 1) >= 0 ? abilitiesArr
                .get(ControlType_LockOn + 1) : 0;
        smsLockOff = abilitiesArr.indexOfKey(ControlType_LockOn + 257) >= 0 ? abilitiesArr
                .get(ControlType_LockOn + 257) : 0;

        // The remaining pairs follow the same pattern from the named constant plus an offset;
        // httpEngineOn reads key 1283 and smsEngineOn key 1539.
        httpEngineOn = abilitiesArr.indexOfKey(ControlType_LockOff) >= 0 ? abilitiesArr.get(ControlType_LockOff) : 0;
        smsEngineOn = abilitiesArr.indexOfKey(ControlType_LockOff + 256) >= 0 ? abilitiesArr.get(ControlType_LockOff + 256) : 0;

        httpEngineOff = abilitiesArr.indexOfKey(ControlType_LockOff + 1) >= 0 ? abilitiesArr.get(ControlType_LockOff + 1) : 0;
        smsEngineOff = abilitiesArr.indexOfKey(ControlType_LockOff + 257) >= 0 ? abilitiesArr.get(ControlType_LockOff + 257) : 0;


        httpOilOn = abilitiesArr.indexOfKey(ControlType_EngineOn) >= 0 ? abilitiesArr.get(ControlType_EngineOn) : 0;
        smsOilOn = abilitiesArr.indexOfKey(ControlType_EngineOn + 256) >= 0 ? abilitiesArr.get(ControlType_EngineOn + 256) : 0;

        httpOilOff = abilitiesArr.indexOfKey(ControlType_EngineOn + 1) >= 0 ? abilitiesArr.get(ControlType_EngineOn + 1) : 0;
        smsOilOff = abilitiesArr.indexOfKey(ControlType_EngineOn + 257) >= 0 ? abilitiesArr.get(ControlType_EngineOn + 257) : 0;

        httpFindCar = abilitiesArr.indexOfKey(ControlType_EngineOn + 2) >= 0 ? abilitiesArr.get(ControlType_EngineOn + 2) : 0;
        smsFindCar = abilitiesArr.indexOfKey(ControlType_EngineOn + 258) >= 0 ? abilitiesArr.get(ControlType_EngineOn + 258) : 0;

        // Window and sunroof values come from fixed keys and have no SMS value, so only HTTP can
        // enable those buttons.
        httpWindowOn = abilitiesArr.indexOfKey(1290) >= 0 ? abilitiesArr.get(1290) : 0;
        httpWindowOff = abilitiesArr.indexOfKey(1289) >= 0 ? abilitiesArr.get(1289) : 0;
        httpSWindowOff = abilitiesArr.indexOfKey(1291) >= 0 ? abilitiesArr.get(1291) : 0;
        httpSWindowOn = abilitiesArr.indexOfKey(1292) >= 0 ? abilitiesArr.get(1292) : 0;


        /**
         * 特殊 的 按钮 样式 控制 的 状态
         */
        buttonLockOn.setEnabled(true == (1 == httpLockOn || 1 == smsLockOn));
        buttonLockOff.setEnabled(true == (1 == httpLockOff || 1 == smsLockOff));
        buttonEngineOn.setEnabled(true == (1 == httpEngineOn || 1 == smsEngineOn));
        buttonEnginOff.setEnabled(true == (1 == httpEngineOff || 1 == smsEngineOff));
        buttonOilOn.setEnabled(true == (1 == httpOilOn || 1 == smsOilOn));
        buttonOilOff.setEnabled(true == (1 == httpOilOff || 1 == smsOilOff));
        buttonFindCar.setEnabled(true == (1 == httpFindCar || 1 == smsFindCar));
        buttonWindowOn.setEnabled(1 == httpWindowOn);
        buttonWindowOff.setEnabled(1 == httpWindowOff);
        buttonSWindowOn.setEnabled(1 == httpSWindowOn);
        buttonSWindowOff.setEnabled(1 == httpSWindowOff);
        /**
         * 依据 个性化字段 定制按钮Layout 排布
         */
        if (isBrand(currentVehicle, "audi")) {

            buttonEngineOn.setVisibility(View.VISIBLE);
            buttonEnginOff.setVisibility(View.VISIBLE);
            buttonLockOn.setVisibility(View.VISIBLE);
            buttonLockOff.setVisibility(View.VISIBLE);
            buttonFindCar.setVisibility(View.VISIBLE);
            buttonDefenseOn.setVisibility(View.VISIBLE);
            buttonDefenseOff.setVisibility(View.VISIBLE);

            // 移动按钮 继续保持奇数有序
            layout_4.removeView(buttonDefenseOff);
            layout_3.removeView(buttonOilOn);

            layout_4.addView(buttonOilOn);
            layout_3.addView(buttonDefenseOff, 1);

            layout_4.setVisibility(View.GONE);
            // 隐藏油恢复和油断电 替换 车窗控制
            buttonOilOn.setVisibility(View.GONE);
            buttonOilOff.setVisibility(View.GONE);
            buttonWindowOn.setVisibility(View.GONE);
            buttonWindowOff.setVisibility(View.GONE);
            //天窗控制
            buttonSWindowOn.setVisibility(View.GONE);
            buttonSWindowOff.setVisibility(View.GONE);

        } else if(isBrand(currentVehicle, "buick")){//显示所有按钮
            buttonEngineOn.setVisibility(View.VISIBLE);
            buttonEnginOff.setVisibility(View.VISIBLE);
            buttonLockOn.setVisibility(View.VISIBLE);
            buttonLockOff.setVisibility(View.VISIBLE);
            buttonFindCar.setVisibility(View.VISIBLE);
            buttonDefenseOn.setVisibility(View.VISIBLE);
            buttonDefenseOff.setVisibility(View.VISIBLE);
            buttonMore.setVisibility(View.VISIBLE);
            buttonOilOn.setVisibility(View.VISIBLE);
            buttonOilOff.setVisibility(View.VISIBLE);
            buttonWindowOn.setVisibility(View.VISIBLE);
            buttonWindowOff.setVisibility(View.VISIBLE);
            buttonSWindowOn.setVisibility(View.VISIBLE);
            buttonSWindowOff.setVisibility(View.VISIBLE);
        } else{
            buttonEngineOn.setVisibility(View.VISIBLE);
            buttonEnginOff.setVisibility(View.VISIBLE);
            buttonLockOn.setVisibility(View.VISIBLE);
            buttonLockOff.setVisibility(View.VISIBLE);
            buttonFindCar.setVisibility(View.VISIBLE);
            buttonDefenseOn.setVisibility(View.VISIBLE);
            buttonDefenseOff.setVisibility(View.VISIBLE);
            buttonMore.setVisibility(View.VISIBLE);
            buttonOilOn.setVisibility(View.VISIBLE);
            buttonOilOff.setVisibility(View.VISIBLE);

            //车窗控制
            buttonWindowOn.setVisibility(View.GONE);
            buttonWindowOff.setVisibility(View.GONE);
            // 天窗控制
            buttonSWindowOn.setVisibility(View.GONE);
            buttonSWindowOff.setVisibility(View.GONE);



        }
    }

    /**
     * 判断 当前车辆 品牌-依据：Customized 个性化字段
     * <p/>
     * input : Vehicle
     * <p/>
     * return :
     * true: 当前车辆品牌是 和查询品牌匹配！
     * false: 当前车载品牌 和查后品牌 不匹配
     */
    private boolean isBrand(Vehicle currentVehicle, String audi) {
        boolean result = false;
        if (currentVehicle.getCustomized() != null && currentVehicle.getCustomized().contains(audi)) {
            result = true;
        }
        return result;
    }

    /**
     * 重置按钮高亮状态
     */
    private void resetView() {
        buttonLockOn.setEnabled(false);
        buttonLockOff.setEnabled(false);
        buttonEngineOn.setEnabled(false);
        buttonEnginOff.setEnabled(false);
        buttonOilOn.setEnabled(false);
        buttonOilOff.setEnabled(false);
        buttonFindCar.setEnabled(false);
        buttonWindowOn.setEnabled(false);
        buttonWindowOff.setEnabled(false);
        buttonSWindowOn.setEnabled(false);
        buttonSWindowOff.setEnabled(false);
        // Runs only when the defense-on button is first in row 3; it puts oil-on and defense-on
        // into row 3 and oil-off and defense-off into row 4.
        if (layout_3.getChildAt(0) == buttonDefenseOn) {
            layout_3.removeView(buttonDefenseOn);
            layout_3.removeView(buttonDefenseOff);
            layout_4.removeView(buttonOilOn);
            layout_4.removeView(buttonOilOff);

            layout_3.addView(buttonOilOn, 0);
            layout_3.addView(buttonDefenseOn, 1);
            layout_4.addView(buttonOilOff, 0);
            layout_4.addView(buttonDefenseOff, 1);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
    /**
     * Handles broadcasts with action com.fentalix.com. One intent can carry several extras and
     * each one present is handled in turn, except loginMessage with a pending click, which returns
     * straight away.
     */
    public class ScheduleBroadCastReceiver extends BroadcastReceiver {
        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent pushIntent) {
            String action = pushIntent.getAction();
            if ("com.fentalix.com".equals(action)){
                // Replays the pending click, which restarts the confirmation flow for the same
                // button.
                if (pushIntent.hasExtra("loginMessage") && clickView != null) {
                    clickView.performClick();
                    return;
                }

                // Refreshes from the current vehicle through the handler rather than calling
                // refresh here.
                if (pushIntent.hasExtra("JsonMessage")) {
                    FLog.v("SlidingDrawer", "收到通知");
                    Message msg = new Message();
                    msg.obj = getCurrentVehicle();
                    msg.what = RESET;
                    mHandler.sendMessage(msg);
                }

                if (pushIntent.hasExtra("command")) {
                    FLog.e(TAG, "-----通过tcp进行控制响应了");
                    int vehicleId = pushIntent.getIntExtra("vehicleId",0);
                    // Answers for a vehicle other than the one stored in prefs are ignored.
                    if (PrefUtil.instance().getIntPref("vehicleId") != vehicleId) {
                        return;
                    }

                    VehicleCommand cmd = new VehicleCommand();
                    // A result code comes from invokeResult only when the command extra is false;
                    // otherwise code 0 is used, which commondOk reports as success.
                    if (pushIntent.hasExtra("invokeResult")
                            && !pushIntent.getBooleanExtra("command", false)) {
                        InvokeResult ir = JSONUtil.fromJson(
                                pushIntent.getStringExtra("invokeResult"),
                                InvokeResult.class);
                        cmd.setResultCode(ir.getResultCode());
                        cmd.setResultMessage(ir.getErrorMessage());
                    } else { // 兼容老的
                        cmd.setResultCode(0);
                    }
                    Message msg = new Message();
                    msg.obj = cmd;
                    msg.what = COMMOND_OK;
                    // InstructionID must equal the pending code in commandBack, or commondOk drops
                    // the answer; arg2 of 2 marks the TCP route.
                    msg.arg1 = pushIntent.getIntExtra("InstructionID",0);
                    msg.arg2 = 2;
                    mHandler.sendMessage(msg);
                }

                if (pushIntent.hasExtra("commandTimeout")) {
                    String msg = pushIntent.getStringExtra("message");
                    int isMessageShow = 0;
                    if (pushIntent.hasExtra("isMessageShow")) {
                        isMessageShow = pushIntent.getIntExtra("isMessageShow", 0);
                    }

                    String rInput1 = pushIntent.getStringExtra("input1");
                    String rInput4 = pushIntent.getStringExtra("input4");
                    String app = pushIntent.getStringExtra("app");

                    // Matches the timeout to the pending command by rebuilding input1 from the
                    // current vehicle, the pending code and the account, then comparing the
                    // encoded forms.
                    if (commandBack.size() > 0) {
                        int type = commandBack.keyAt(0);
                        Vehicle vehicle = getCurrentVehicle();
                        String input1 = String.format("%d_%d_%s",
                                vehicle.getVehicleID(), type, PrefUtil.instance()
                                        .getPref("Account"));
                        try {
                            if (rInput1.equals(AndroidCoder.encode(input1))) {
                                // Acts only while the command progress dialog is up and the phone
                                // has no network; commandBack is not cleared here, so a later
                                // answer for this code is still reported.
                                if (HTTPCommandUtil.isProgressDialogShowing() && !NetworkUtil.isNetworkAvailable(SiRuiApplication.getInstance())) {
                                    Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
                                    toast.show();
                                    HTTPCommandUtil.dismissProgressDialog();

                                    // Cancels the timer so its task cannot also report a timeout
                                    // for this command.
                                    Timer oldTimer = timer;
                                    if(oldTimer!=null){
                                        oldTimer.cancel();
                                        timer=null;
                                    }
                                    Date resTime = new Date();
                                    if(FLog.isDebugEnable()){
                                        controlParams.put("elapsedTime", String.valueOf(resTime.getTime() - reqTime.getTime()));
                                        Message msg1 = new Message();
                                        msg1.what = SEND_COMMOND_TIME;
                                        mHandler.sendMessage(msg1);
                                    }

                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("控制方式", "HTTP");
                                    map.put("时间", CommonUtil.dateToString(reqTime));
                                    map.put("控制耗时", String.valueOf(resTime.getTime() - reqTime.getTime()));
                                    int netState = NetworkUtil.getNetworkState(mContext);
                                    map.put("当前网络", netState == 0 ? "none" : 1 == netState ? "WIFI" : "MOBILE");
                                    map.put("失败原因", "请求超时");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }
    }
    /**
     * Must be called for push answers and timeouts to reach this view.
     */
    public void registerScheduleBroadCastReceiver() {
        FLog.v(TAG, "注册广播");
        scheduleBroadCastReceiver = new ScheduleBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fentalix.com");
        BaseApplication.registerAppReceiver(mContext, scheduleBroadCastReceiver, filter);
    }


    /**
     * Call only after registerScheduleBroadCastReceiver, which creates the receiver this passes.
     */
    public void unregisterScheduleReceiver(){
        mContext.unregisterReceiver(scheduleBroadCastReceiver);
    }
    /**
     * Message codes handled by mHandler.
     */
    public static final int TIPS = 96;
    public static final int RESET = 99;
    public static final int COMMOND_OK = 97;
    public static final int SEND_COMMOND_TIME = 95;
    public static final int COMMOND = 98;
    /**
     * Built with no looper argument, so it runs on the looper of the thread that constructs the
     * view; the timer task and service callbacks post here to get back to that thread.
     */
    public Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case SEND_COMMOND_TIME:
                    sendControlTime();
                    break;
                // Reports a timeout to the result handler as (true, null), which then clears it.
                case TIPS:
                    Toast.makeText(mContext, "请求超时，请稍后再试", Toast.LENGTH_SHORT).show();
                    processHandler(true, null);
                    break;
                case RESET:
                    Vehicle vehicle = (Vehicle) msg.obj;
                    refresh(vehicle);
                    break;
                // The handler is called with the entity even when commondOk dropped the answer as
                // not pending.
                case COMMOND_OK:
                    Timer okTimer = timer;
                    if (okTimer != null) {
                        okTimer.cancel();
                        timer = null;
                    }
                    final VehicleCommand entity = (VehicleCommand) msg.obj;
                    int type = msg.arg1;
                    int commandType = msg.arg2;
                    commondOk(type,entity,commandType);
                    processHandler(false, entity);
                    break;
                // Any earlier timer is cancelled first, so only one timeout count runs at a time.
                case COMMOND:
                    Timer prevTimer = timer;
                    if (prevTimer != null) {
                        prevTimer.cancel();
                        timer = null;
                    }

                    int type1 = (int) msg.obj;
                    // Daemon timer, so it does not keep the process alive on its own.
                    final Timer newTimer = new Timer(true);
                    timer = newTimer;
                    startNumber = 0;
                    TimerTask task = new TimerTask() {
                        public void run() {
                            try {
                                // The timer == newTimer check makes a task from a replaced timer
                                // do nothing. The first tick runs at once, so ticks at 0 to 29
                                // seconds count up to 30, and the tick at 30 seconds reports the
                                // timeout.
                                if (startNumber >= 30 && timer == newTimer) {
                                    newTimer.cancel();
                                    timer = null;
                                    // TIPS is sent only while the progress dialog is still up, so
                                    // an answer that already closed it suppresses the timeout
                                    // message.
                                    if (HTTPCommandUtil.isProgressDialogShowing()) {
                                        //自定义控制失败
                                        mHandler.sendEmptyMessage(TIPS);
                                        HTTPCommandUtil.dismissProgressDialog();
                                    }
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("控制方式", "TCP");
                                    map.put("时间", CommonUtil.dateToString(reqTime));
                                    map.put("控制耗时", 30000);
                                    int netState = NetworkUtil.getNetworkState(mContext);
                                    map.put("当前网络", netState == 0 ? "none" : 1 == netState ? "WIFI" : "MOBILE");
                                    map.put("失败原因", "请求超时");
                                    if(FLog.isDebugEnable()){
                                        Date resTime = new Date();
                                        controlParams.put("elapsedTime", String.valueOf(resTime.getTime() - reqTime.getTime()));
                                        Message msg1 = new Message();
                                        msg1.what = SEND_COMMOND_TIME;
                                        mHandler.sendMessage(msg1);
                                    }

                                }
                                startNumber++;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    // Ticks every 1000 ms starting at once; the HTTP request is sent right after
                    // scheduling.
                    timer.schedule(task, 0, 1 * 1000);
                    commond(type1);

                    break;
            }
        };
    };
    /**
     * Called with (true, null) on timeout, (false, entity) on an answer, and (false, null) on
     * cancel or an early stop.
     */
    public interface CommandResultHandler {
        void handle(boolean timeOut, VehicleCommand t);
    }
    /**
     * Called only when a command returns result code 0.
     */
    public interface OrderStartSuccessInterface {
        public void onSuccess();
    }
    private OrderStartSuccessInterface orderStartSuccessInterface;
    CommandResultHandler _commandResultHandler = null;
    /**
     * One-shot: the handler is cleared after its first call, so once a timeout is reported a later
     * answer reaches nobody.
     */
    private void processHandler(boolean timeOut, VehicleCommand t) {
        //handle result!
        if (_commandResultHandler != null) {
            _commandResultHandler.handle(timeOut, t);
        }

        _commandResultHandler = null;
    }

    /**
     * Set at construction and reset for each HTTP command; every elapsed-time value is measured
     * from it.
     */
    Date reqTime = new Date();
    public void setCommandResultHandler(CommandResultHandler commandResultHandler) {
        this._commandResultHandler = commandResultHandler;
    }
    private void sendControlTime() {
        SendControlTimeAsyncTask sta = new SendControlTimeAsyncTask();
        sta.execute();
    }
    Timer timer = null;
    int startNumber = 0;
    /**
     * Sends the CONTROL command with the shared entity and posts the reply as COMMOND_OK, with
     * arg1 set to the code and arg2 to 1 for the HTTP route.
     */
    private void commond(final int type){
        commandViewContext.getService().asynCommand("CONTROL",commandViewContext.getEntity(), new BackgroundHandler<VehicleCommand>() {
            @Override
            public void onBusinessSuccess(VehicleCommand entity) throws Exception {
                FLog.e(TAG, "-----通过http进行控制响应了");
                Message msg = new Message();
                msg.obj = entity;
                msg.what = COMMOND_OK;
                msg.arg1 = type;
                msg.arg2 = 1;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onBusinessSuccessPage(PageResult<VehicleCommand> entity) throws Exception {

            }
        });
    }
    /**
     * Synchronized and guarded by commandBack, so of the HTTP and TCP answers to one command only
     * the first is shown: it clears the pending code, and the second then fails the first check.
     * Code 0 shows a success toast and calls the success listener; any other code shows its
     * message in an alert.
     */
    private synchronized void commondOk(int type,final VehicleCommand entity,int commandType) {
        if (commandBack.indexOfKey(type) < 0) {
            return;
        }
        if (HTTPCommandUtil.isProgressDialogShowing()) {
            HTTPCommandUtil.dismissProgressDialog();
        }
        Date resTime = new Date();

        if(FLog.isDebugEnable()){
            controlParams.put("elapsedTime", String.valueOf(resTime.getTime() - reqTime.getTime()));
            Message msg1 = new Message();
            msg1.what = SEND_COMMOND_TIME;
            mHandler.sendMessage(msg1);
        }
        commandBack.clear();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("控制方式", commandType == 1 ? "HTTP" : "TCP");
        map.put("时间", CommonUtil.dateToString(reqTime));
        map.put(
                "控制耗时",
                String.valueOf(resTime.getTime() - reqTime.getTime()));
        int netState = NetworkUtil.getNetworkState(mContext);
        map.put("当前网络", netState == 0 ? "none" : 1 == netState ? "WIFI"
                : "MOBILE");
        if (entity.getResultCode() == 0) {
            SRToast.makeText(mContext, String.format(getResources().getString(
                R.string.t_success),getResources().getString(VehicleCommand.cmds.get(type))));
            if(orderStartSuccessInterface != null){
                orderStartSuccessInterface.onSuccess();
            }
        } else {
            map.put("失败原因", entity.getResultMessage());
            showAlertDialog(entity.getResultMessage());

        }

    }


    /**
     * Listener called after each successful command until it is replaced.
     */
    public void setOrderStartSuccessInterface(OrderStartSuccessInterface orderStartSuccessInterface) {
        this.orderStartSuccessInterface = orderStartSuccessInterface;
    }

    /**
     * These call the shared click listener directly, so they follow the same dialog-busy check and
     * confirmation flow as a tap.
     */
    public void startEngine(){
        buttonEngineOn.callOnClick();
    }
    public void stopEngine(){
        buttonEnginOff.callOnClick();
    }
    public void call(){
        buttonFindCar.callOnClick();
    }
    public void lockOn(){
        buttonLockOn.callOnClick();
    }
    public void lockOff(){
        buttonLockOff.callOnClick();
    }
    /**
     * buttonWindowOn is the button with id buttonWindowDown, so this sends the window-down code.
     */
    public void downWindow(){
        buttonWindowOn.callOnClick();
    }
    public void upWindow(){
        buttonWindowOff.callOnClick();
    }
    /**
     * Posts controlParams to a fixed logging endpoint off the UI thread; failures are only logged,
     * and the returned result is always an empty string.
     */
    class SendControlTimeAsyncTask extends AsyncTask {
        String result = "";

        @Override
        protected Object doInBackground(Object... params) {
            String url = "http://203.0.113.10:40000/phone/logControlTime";
            HttpURLConnection conn = null;
            try {
                FLog.e(TAG, controlParams.toString());
                conn = (HttpURLConnection) HttpRequestUtil.sendPostRequest(url, controlParams, null);
                String responseBody = HttpRequestUtil.read2String(conn.getInputStream());
                FLog.e(TAG, responseBody);
            } catch (Exception e) {
                FLog.e(TAG, "发送时长异常");
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return result;
        }
    }
}
