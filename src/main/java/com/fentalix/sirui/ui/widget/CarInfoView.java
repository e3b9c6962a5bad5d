/*
 * Shows one vehicle's status card: plate number, defence, lock, battery, GPS, GSM, a speed needle,
 * a temperature needle with a timed alarm flash, the engine icon, a status/alarm button and an
 * optional window-state icon. refresh() reads the vehicle from VehicleDB on an io scheduler, and
 * renderStatus feeds each value into its refresh work, chains them into one ViewRefreshManager and
 * calls doRefresh; checkAnimation then fixes the engine image's animation and visibility. The
 * needles are rotate animations that remember their last angle, so each move starts where the
 * previous one stopped. The button and window icon are updated through
 * BaseApplication.runOnUIThread, and the temperature flash is ended five seconds later by a Timer
 * that posts to handler.
 */
package com.fentalix.sirui.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.activity.MessageCenterActivity;
import com.fentalix.sirui.ui.adapter.entity.VehicleStatusAdapter;
import com.fentalix.sirui.ui.framework.ImgViewRefreshWork;
import com.fentalix.sirui.ui.framework.IntegerRefreshWork;
import com.fentalix.sirui.ui.framework.TextViewRefreshWork;
import com.fentalix.sirui.ui.framework.ViewRefreshManager;
import com.fentalix.sirui.ui.framework.ViewRefreshWork;
import com.fentalix.sirui.ui.util.CommonUtil;
import com.fentalix.sirui.ui.util.Constant;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.model.entity.portal.VehicleStatus;
import com.brivino.sirui.util.BaseApplication;
import com.brivino.sirui.util.RxUtil;
import com.brivino.sirui.util.exception.QuietExceptionHandler;
import com.lidroid.xutils.util.LogUtils;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CarInfoView extends CarView
{
    private View mView;

    /**
     * A new Timer and task are created on every visible temperature update; each timer cancels
     * itself after its single task has run.
     */
    Timer timer;
    TimerTask timerTask;

    /**
     * renderStatus chains every refresh work into this manager on each render and ends the chain
     * with doRefresh.
     */
    private ViewRefreshManager viewManager = new ViewRefreshManager();
    //view
    private LinearLayout llCustomLayout;
    private LinearLayout llHeight;
    private ImageView iconIndicatorSpeed;
    private ImageView iconIndicatorTemp;
    private Button iconStatus;
    private ImageView iconEngine;
    private ImageView imageEngine;
    private ImageView imageEngineState;
    private ImageView tempAlarmView;
    /**
     * Refresh works built in initView, each tied to one child view of the inflated layout;
     * renderStatus hands them fresh values on every refresh.
     */
    ImgViewRefreshWork gps = null;
    TextViewRefreshWork texGps = null;
    ImgViewRefreshWork gsm = null;
    ImgViewRefreshWork battery = null;
    TextViewRefreshWork textBattery = null;
    ImgViewRefreshWork lock = null;
    ImgViewRefreshWork defence = null;
    TextViewRefreshWork textPlateNumber = null;
    ViewRefreshWork<Integer> engine = null;
    ViewRefreshWork<Float> temp = null;
    ViewRefreshWork<Integer> speed = null;
    ViewRefreshWork<Integer> alarm = null;
    private ImageView ivWindowState;

    //逻辑判断属性
    AnimationDrawable tempAlarmAnim=null;
    boolean ownFee=false;
    /**
     * Sweep of the speed needle in degrees across the clamped range 1..160.
     */
    final float totalAngle = 77.0f;
    /**
     * Subtracted from the speed angle: speed 1 gives 77*1/160-218.5 = -218.02 degrees and speed
     * 160 gives 77-218.5 = -141.5.
     */
    final float offsetAngleSpeed = 218.5f;
    /**
     * Negative, so subtracting it adds 38.5 degrees to every temperature angle.
     */
    final float offsetAngleTemp = -38.5f;
    /**
     * Rotation of the temperature background used by offsetTempBg, which overwrites it before use.
     */
    float offsetTempLine=3.0f;

    /**
     * Last target angles; the next RotateAnimation starts from them so the needle does not snap
     * back to zero.
     */
    float fromDegreesSpeed = 0;
    float fromDegreesTemp = 0;
    private double tempHeight=0;

    /**
     * Takes the window-state icon from outside; layout must be inflated before initView looks up
     * children, and initView must run before refresh because renderStatus uses the refresh works.
     */
    public CarInfoView(Context context, final Vehicle vehicle, ImageView ivWindowState)
    {
        super(context, vehicle);
        mContext = context;
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_carinfo_new, this);
        this.ivWindowState = ivWindowState;
        initView();
        refresh();
    }

    /**
     * Without a window icon ivWindowState stays null, so updateWindowState returns without doing
     * anything.
     */
    public CarInfoView(Context context,final Vehicle vehicle)
    {
        super(context, vehicle);
        mContext = context;
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_carinfo_new, this);
        initView();
        refresh();
    }

    private void initView()
    {
        // Image works get the view, a fallback drawable, a list of status values and a list of
        // drawables, e.g. GSM values 0..4 beside five GSM drawables.
        gps = ImgViewRefreshWork.build((ImageView) mView.findViewById(R.id.iconGps), R.drawable.icon_gps_unavailable
                , Constant.I_STATUS_LIST, new int[]{R.drawable.icon_gps_abnormal, R.drawable.icon_gps_available, R.drawable.icon_gps_abnormal});
        texGps = TextViewRefreshWork.build((TextView) mView.findViewById(R.id.textStarNumber));
        gsm = ImgViewRefreshWork.build((ImageView) mView.findViewById(R.id.iconGsm)
                , R.drawable.icon_gsm_weak, new int[]{0, 1, 2, 3, 4}, new int[]{R.drawable.icon_gsm_abnormal, R.drawable.icon_gsm_normal_1, R.drawable.icon_gsm_normal_2, R.drawable.icon_gsm_normal_3, R.drawable.icon_gsm_normal_4});
        battery = ImgViewRefreshWork.build((ImageView) mView.findViewById(R.id.iconElectric)
                , R.drawable.icon_electric_abnormal, Constant.I_STATUS_LIST, new int[]{0, R.drawable.icon_electric_high, R.drawable.icon_electric_low});
        textBattery = TextViewRefreshWork.build((TextView) mView.findViewById(R.id.textElectric));
        lock = ImgViewRefreshWork.build((ImageView) mView.findViewById(R.id.iconLock), R.drawable.icon_lock_abnormal
                , Constant.I_STATUS_LIST, new int[]{0, R.drawable.icon_lock_on, R.drawable.icon_lock_off});
        defence = ImgViewRefreshWork.build((ImageView) mView.findViewById(R.id.iconDefense)
                , R.drawable.icon_defence_abnormal, Constant.I_STATUS_LIST, new int[]{0, R.drawable.icon_defence_on, R.drawable.icon_defence_off});
        textPlateNumber = TextViewRefreshWork.build((TextView) mView.findViewById(R.id.tv_car_no));
        // Moves the speed needle with animation from the last angle, then records the value as
        // current.
        speed = new IntegerRefreshWork()
        {
            @Override
            public void doRefresh()
            {
                updateIndicatorSpeed(newValue, true);
                this.current = newValue;
            }
        };
        // Keeps its own Float current/newValue; willRefresh is true only when the temperature
        // changed, so an unchanged reading does not restart the needle or the alarm flash. Both
        // start at 0, so a first reading of exactly 0 is not rendered.
        temp = new ViewRefreshWork<Float>()
        {
            private float current = 0;
            private float newValue = 0;


            @Override
            public void doRefresh()
            {
                updateIndicatorTemp(newValue, true);
                this.current = newValue;
            }

            @Override
            public boolean willRefresh()
            {
                return (newValue != current);
            }

            @Override
            public ViewRefreshWork apply(Float o)
            {
                newValue = o;
                return this;
            }
        };
        // Checks for a change itself, so setEngineStatus (and the engine animation restart inside
        // it) runs only when the engine status differs from the last one.
        engine = new IntegerRefreshWork()
        {
            @Override
            public void doRefresh()
            {
                if (current != newValue)
                {
                    setEngineStatus(newValue, imageEngine, imageEngineState);
                    current = newValue;
                }
            }
        };
        // Only records the value; renderStatus always passes -2.
        alarm = new IntegerRefreshWork()
        {
            @Override
            public void doRefresh()
            {
                this.current = newValue;
            }
        };
        iconIndicatorSpeed = (ImageView) mView.findViewById(R.id.iconIndicator_speed);
        iconIndicatorTemp = (ImageView) mView.findViewById(R.id.iconIndicator_temp);
        iconStatus = (Button) mView.findViewById(R.id.iconStatus);
        iconEngine = (ImageView) mView.findViewById(R.id.iconEngine);
        tempAlarmView = (ImageView) mView.findViewById(R.id.tempAlarmView);
        // Default action of the status button; changeCarView later sets its enabled state and may
        // install another listener.
        iconStatus.setOnClickListener(alarmClickListener);
        imageEngine = (ImageView) mView.findViewById(R.id.image_engine);
        imageEngineState = (ImageView) mView.findViewById(R.id.image_engine_state);

        // Initial state without animation: speed 0 is clamped to 1 (angle -218.02), and
        // Integer.MIN_VALUE is below -1000, which hides the temperature needle.
        updateIndicatorSpeed(0,false);
        updateIndicatorTemp(Integer.MIN_VALUE,false);

    }

    /**
     * Both subscribeOn and observeOn use the io scheduler, so renderStatus and checkAnimation run
     * off the UI thread; the UI work they need is posted through runOnUIThread. A null vehicle
     * from the database is ignored and errors go to QuietExceptionHandler.
     */
    @Override
    public void refresh()
    {
        Observable.create(new Observable.OnSubscribe<Vehicle>()
        {
            @Override
            public void call(Subscriber<? super Vehicle> subscriber)
            {
                RxUtil.finish(subscriber, VehicleDB.getVehicleInfo(String.valueOf(vehicle.getVehicleID())));
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Action1<Vehicle>()
        {
            @Override
            public void call(Vehicle vehicle)
            {
                // This vehicle is the database copy, which shadows the field passed to the
                // constructor.
                if (vehicle != null)
                {
                    renderStatus(vehicle);
                    checkAnimation();
                }
            }
        },QuietExceptionHandler.getInstance());
    }

    /**
     * Clamps the speed to 1..160 and maps it linearly onto the dial, e.g. 80 gives 77*80/160-218.5
     * = -180 degrees.
     */
    private void updateIndicatorSpeed(int toSpeed, boolean animation)
    {
        //1~160之间楷模变化
        if (toSpeed > 160)
            toSpeed = 160;
        if (toSpeed < 1)
            toSpeed = 1;

        AnimationSet mAnimationSet = new AnimationSet(false);
        float rotate = (totalAngle * toSpeed / 160) - offsetAngleSpeed;
        RotateAnimation ra = new RotateAnimation(fromDegreesSpeed, rotate,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Duration is five milliseconds per whole degree of travel: from -218.02 to -180,
        // (int)38.02*5 = 190 ms, raised to the 200 ms minimum when animated; without animation it
        // is 0 and the needle jumps.
        long durationTime = Math.abs((int) (rotate - fromDegreesSpeed) * 5);
        if (animation)
        {
            if (durationTime <= 200)
                durationTime = 200;
        }
        else
        {
            durationTime = 0;
        }
        ra.setDuration(durationTime);
        ra.setFillAfter(true);
        mAnimationSet.addAnimation(ra);
        LogUtils.i("速度旋转" + toSpeed + " " + fromDegreesSpeed + "到" + rotate);
        // 如果是不带动画的，且当前显示为0
        if (!animation && 0 == toSpeed)
        {
            AlphaAnimation aa = new AlphaAnimation(0, 1);
            aa.setDuration(0);
            aa.setFillAfter(true);
            mAnimationSet.addAnimation(aa);
        }
        mAnimationSet.setFillAfter(true); // 设置保持动画最后的状态
        iconIndicatorSpeed.setVisibility(View.VISIBLE);
        iconIndicatorSpeed.startAnimation(mAnimationSet); // 开始动画

        // Stored so the next call rotates from here.
        fromDegreesSpeed = rotate;
    }

    /**
     * Runs after renderStatus to repair the engine image: a running engine without an animation
     * gets it restarted, an unknown status (-1) hides a visible image, and a known status shows an
     * invisible one. The first matching branch wins.
     */
    private void checkAnimation()
    {
        if (hasEngineAnimation && imageEngine.getAnimation() == null)
        {
            LogUtils.i(vehicle.getPlateNumber() + "重新补充动画");
            BaseApplication.runOnUIThread(new Runnable()
            {
                @Override
                public void run()
                {
                    imageEngine.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.engine_run_anim));
                }
            });
        }
        else if (!hasCycle && imageEngine.getVisibility() == View.VISIBLE)
        {
            BaseApplication.runOnUIThread(new Runnable()
            {
                @Override
                public void run()
                {
                    LogUtils.i(vehicle.getPlateNumber() + "重新补充INVISIBLE");
                    imageEngine.setVisibility(View.INVISIBLE);
                }
            });
        }
        else if (hasCycle && imageEngine.getVisibility() == View.INVISIBLE)
        {
            BaseApplication.runOnUIThread(new Runnable()
            {
                @Override
                public void run()
                {
                    LogUtils.i(vehicle.getPlateNumber() + "重新补充VISIBLE");
                    imageEngine.setVisibility(View.VISIBLE);
                }
            });

        }
    }

    boolean hasEngineAnimation = false;
    boolean hasCycle = false;

    /**
     * hasEngineAnimation must be set before this is called (renderStatus does so), because an
     * existing animation is cleared only when the engine is not running. Status -1 hides both
     * images; 0 and 2 show the parked icon; 1 starts the engine animation and shows the running
     * icon; any other value changes nothing further.
     */
    public void setEngineStatus(int status, ImageView imageView, ImageView engineState)
    {
        LogUtils.i(vehicle.getPlateNumber() + "设置重新补充hasCycle " + hasCycle);
        //判断点火状态
        Log.d("是否显示status", status + "");
        if (imageView.getAnimation() != null && !hasEngineAnimation)
            imageView.clearAnimation();
        LogUtils.i(vehicle.getPlateNumber() + "显示车辆引擎动画状态" + status);
        if (status == -1)
        {
            //引擎未知状态，隐藏
            engineState.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.INVISIBLE);
        }
        else
        {
            switch (status)
            {
                case 0:
                    //显示停车状态
                    imageView.setVisibility(View.VISIBLE);
                    engineState.setVisibility(View.VISIBLE);
                    engineState.setImageResource(R.drawable.icon_engine_park);
                    break;

                case 1:
                    //显示点火状态
                    imageView.setVisibility(View.VISIBLE);
                    imageView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.engine_run_anim));
                    engineState.setVisibility(View.VISIBLE);
                    engineState.setImageResource(R.drawable.icon_engine_state);
                    break;

                case 2:
                    //显示ACC状态
                    imageView.setVisibility(View.VISIBLE);
                    engineState.setVisibility(View.VISIBLE);
                    engineState.setImageResource(R.drawable.icon_engine_park);
                    break;
            }
        }
    }

    /**
     * 根据LinearLayout的高度计算icIndicator的高度
     *
     **/
    private double getIcHeightWeight()
    {
        LogUtils.i("getContorlHeightWeight");
        double measuredHeight = llCustomLayout.getMeasuredHeight();
        DisplayMetrics dms = getResources().getDisplayMetrics();
        double screenWidth = dms.widthPixels;
        double icHeight = (double) 3 / 4 * screenWidth * 0.873;
        double weightHeight = (icHeight / ((measuredHeight - icHeight) / 14));
        BigDecimal b = new BigDecimal(weightHeight);
        double weight = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return weight;
    }

    /**
     * Values below -1000 mean no temperature: the needle is hidden and any flash stopped. Other
     * values are clamped to 1..78, moved to an angle, and a five-second alarm flash is started for
     * the band.
     */
    private void updateIndicatorTemp(float toSpeed, boolean animation)
    {
        if (toSpeed < -1000)
        {
            iconIndicatorTemp.setVisibility(View.INVISIBLE);
            if (tempAlarmAnim != null)
            {
                tempAlarmAnim.stop();
            }
        }
        else
        {
            iconIndicatorTemp.setVisibility(View.VISIBLE);
            if (toSpeed > 78)
                toSpeed = 78;
            if (toSpeed <= 0)
                toSpeed = 1;

            AnimationSet mAnimationSet = new AnimationSet(false);
            //刻度乘以每个度数
            float rotate = 0;
            // Three bands of 25.6 degrees each: 1..10 over 10 units, 10..28 over 18 and 28..78
            // over 32. For example 19 gives -(9*25.6/18)+38.5-25.6 = 0.1 degrees, and 5 gives
            // -12.8+38.5 = 25.7.
            if (toSpeed < 10)
            {
                rotate = -(25.6f * (toSpeed) / 10) - offsetAngleTemp;
            }
            else if (toSpeed >= 10 && toSpeed < 28)
            {
                rotate = -((toSpeed - 10) * 25.6f / 18) - offsetAngleTemp - 25.6f;
            }
            else if (toSpeed >= 28)
            {
                rotate = -((toSpeed - 28) * 25.6f / 32) - offsetAngleTemp - 51.2f;
            }
            RotateAnimation ra = new RotateAnimation(fromDegreesTemp, rotate,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // Same five-milliseconds-per-degree duration rule as the speed needle, with a 200 ms
            // floor when animated.
            long durationTime = Math.abs((int) (rotate - fromDegreesTemp) * 5);
            if (animation)
            {
                if (durationTime <= 200)
                    durationTime = 200;
            }
            else
            {
                durationTime = 0;
            }
            ra.setDuration(durationTime);
            ra.setFillAfter(true);

            mAnimationSet.addAnimation(ra);

            LogUtils.i("温度旋转" + (toSpeed - 18) + " " + fromDegreesTemp + "到" + rotate);
            // 如果是不带动画的，且当前显示为0
            if (!animation && 0 == toSpeed)
            {
                AlphaAnimation aa = new AlphaAnimation(0, 1);
                aa.setDuration(0);
                aa.setFillAfter(true);
                mAnimationSet.addAnimation(aa);
            }

            mAnimationSet.setFillAfter(true); // 设置保持动画最后的状态
            iconIndicatorTemp.setVisibility(View.VISIBLE);
            iconIndicatorTemp.startAnimation(mAnimationSet); // 开始动画

            fromDegreesTemp = rotate;

            // The task runs on the timer's own thread, so it only stops the flash and posts a
            // message whose what is a background drawable id; handler changes the image on its
            // looper. The timer cancels itself afterwards.
            timer=new Timer();
            final Timer ownTimer = timer;
            final float finalToSpeed = toSpeed;
            timerTask=new TimerTask()
            {
                @Override
                public void run()
                {
                    tempAlarmAnim.stop();
                    Log.d("finalToSpeed", "finalToSpeed"+finalToSpeed);
                    if(finalToSpeed==0)
                    {
                        //正常
                        handler.sendEmptyMessage(R.drawable.bg_temp_normal);
                    }
                    else if(finalToSpeed > 0 && finalToSpeed < 10)
                    {
                        //冷
                        handler.sendEmptyMessage(R.drawable.bg_temp_cold);
                    }
                    else if(finalToSpeed >= 10 && finalToSpeed < 28)
                    {
                        //常温
                        handler.sendEmptyMessage(R.drawable.bg_temp_default);
                    }
                    else if(finalToSpeed >= 28)
                    {
                        //危险
                        handler.sendEmptyMessage(R.drawable.bg_temp_danger);
                    }

                    ownTimer.cancel();
                }
            };
            // The previous flash is stopped and the image reset before a new band is chosen.
            if(tempAlarmAnim != null)
            {
                tempAlarmAnim.stop();
                tempAlarmView.setImageResource(R.drawable.bg_temp_default);
            }
            Log.d("toSpeed", "toSpeed"+ toSpeed);
            if(toSpeed == 0)
            {
                //正常
                tempAlarmView.setImageResource(R.drawable.bg_temp_default);

            }
           else if(toSpeed > 0 && toSpeed < 10)
            {
                //冷
                tempAlarmView.setImageResource(R.drawable.alarm_temp_cold);
                tempAlarmAnim = (AnimationDrawable)tempAlarmView.getDrawable();
                tempAlarmAnim.start();
                timer.schedule(timerTask,5000);
                Log.d("alarm_temp_cold", "alarm_temp_cold");
            }
            else if(toSpeed >= 10 && toSpeed < 28)
            {
                //正常
                tempAlarmView.setImageResource(R.drawable.alarm_temp_normal);
                tempAlarmAnim = (AnimationDrawable)tempAlarmView.getDrawable();
                tempAlarmAnim.start();
                timer.schedule(timerTask,5000);
            }
            else
            {
                //危险
                tempAlarmView.setImageResource(R.drawable.alarm_temp_danger);
                tempAlarmAnim = (AnimationDrawable)tempAlarmView.getDrawable();
                tempAlarmAnim.start();
                timer.schedule(timerTask,5000);
                Log.d("alarm_temp_danger", "tempAlarmView");
            }
        }
    }
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * built the view. Every drawable-id message resets tempAlarmView to bg_temp_default after the
     * flash.
     */
    Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case R.drawable.bg_temp_normal:
                    //正常
                    tempAlarmView.setImageResource(R.drawable.bg_temp_default);
                    break;
                case R.drawable.bg_temp_cold:
                    //冷
                    tempAlarmView.setImageResource(R.drawable.bg_temp_default);
                    break;
                case R.drawable.bg_temp_default:
                    //常温
                    tempAlarmView.setImageResource(R.drawable.bg_temp_default);
                    break;
                case R.drawable.bg_temp_danger:
                    //危险
                    tempAlarmView.setImageResource(R.drawable.bg_temp_default);
                    break;
                    // Message 1 gives llHeight full width, zero height and the weight from
                    // getIcHeightWeight.
                    case 1:
                        llHeight.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                0, (float) getIcHeightWeight()));
            }
        }
    };

    /**
     * Sizes and tilts the temperature background with a matrix. Base 57.6 x 205 dp and 2 degrees
     * are scaled by 8/9 when CommonUtil.getScale is 2 or more, else by 8/9*0.9, e.g. width 51.2 dp
     * or 46.08 dp and rotation about 1.78 or 1.6 degrees.
     */
    private void offsetTempBg()
    {
        float width=57.6f;
        float height=205;
        offsetTempLine=2;
        if(CommonUtil.getScale(mContext) >=2){

            width=width/9*8;
            height=height/9*8;
            offsetTempLine=offsetTempLine/9*8;
        }else if(CommonUtil.getScale(mContext) <2){
            width=width/9*8*3/4/5*6;
            height=height/9*8*3/4/5*6;
            offsetTempLine=offsetTempLine/9*8*3/4/5*6;
        }
        tempAlarmView.setPadding(0,0,0,0);
        Matrix matrix = new Matrix();
        tempAlarmView.setScaleType(ImageView.ScaleType.MATRIX);
        // Scales the drawable's own pixel size to the target pixel size, then rotates about the
        // centre of that target size.
        matrix.postScale((float) CommonUtil.dip2px(mContext,width) / tempAlarmView.getDrawable().getIntrinsicWidth(),
                (float) CommonUtil.dip2px(mContext,height)/ tempAlarmView.getDrawable().getIntrinsicHeight());
        matrix.postRotate(offsetTempLine,CommonUtil.dip2px(mContext,width)/2, CommonUtil.dip2px(mContext,height)/2);
        tempAlarmView.setImageMatrix(matrix);
    }
    /**
     * <p>@description 跳转告警详情</p>
     */
    private OnClickListener alarmClickListener = new OnClickListener()
    {
        @Override
          public void onClick(View view)
        {
            Intent intent = new Intent(mContext, MessageCenterActivity.class);
            mContext.startActivity(intent);
        }
    };
    public Action1 goMy = null;


    /**
     * Sets the engine flags before the refresh chain, because setEngineStatus and checkAnimation
     * read them; hasCycle is false only for engine status -1. A satellite count of zero or less is
     * passed as null text. The status button and window icon are then updated on the UI thread.
     */
    private void renderStatus(final Vehicle vehicle)
    {
        if (vehicle != null)
        {
            final VehicleStatusAdapter vehicleStatus = new VehicleStatusAdapter(vehicle);
            hasEngineAnimation = vehicleStatus.getEngine() == 1;
            hasCycle = vehicleStatus.getEngine() == -1 ? false : true;
            viewManager
                    .apply(textPlateNumber.apply(vehicle.getPlateNumber()))
                    .apply(defence.apply(vehicleStatus.getDefence())) //设防状态
                    .apply(lock.apply(vehicleStatus.getDoorLock())) //车门锁状态
                    .apply(battery.apply(vehicleStatus.getElectricityStatus())) //电池电量
                    .apply(textBattery.apply(vehicleStatus.getFormatedBattery())) //格式化后的电池电量
                    .apply(gps.apply(vehicleStatus.getGpsStatus())) //GPS状态
                    .apply(texGps.apply(vehicleStatus.getStartNumber() > 0 ? String.valueOf(vehicleStatus.getStartNumber()) : null)) //卫星数
                    .apply(gsm.apply(vehicleStatus.getGSMLevel())) //GSM信号强度
                    .apply(speed.apply(vehicleStatus.getSpeed())) //速度
                    .apply(temp.apply(vehicleStatus.getTemperature())) //温度
                    .apply(engine.apply(vehicleStatus.getEngine())) //发动机状态
                    .apply(alarm.apply(-2)) //告警状态
                    .doRefresh();

            BaseApplication.runOnUIThread(new Runnable()
            {
                @Override
                public void run()
                {
                     changeCarView(vehicle);
                    //修改车窗状态信息 ---在线显示车窗的开关状态
                    updateWindowState(vehicle);

                }
            });
        }
    }
    //改变车窗开启或关闭状态
    private  void updateWindowState(Vehicle vehicle){
        VehicleStatus vehicleStatus = vehicle.getVehicleStatus();
        int isOnline = vehicleStatus.getIsOnline();
        if (ivWindowState == null)
            return;
        if (isOnline != 1){
            ivWindowState.setVisibility(View.GONE);
        }else {
            int windowLB = vehicleStatus.getWindowLB();
            int windowLF = vehicleStatus.getWindowLF();
            int windowRB = vehicleStatus.getWindowRB();
            int windowRF = vehicleStatus.getWindowRF();
            int windowSky = vehicleStatus.getWindowSky();
            Log.d("tester_widsow","vehicleStatus"+vehicleStatus+"__windowLB"+windowLB
                    +"__windowLF"+windowLF+"__windowRB"+windowRB+"__windowRF"+windowRF+"__windowSky"+windowSky);
            if (windowLB == 0 && windowLF ==0 && windowRB == 0 && windowRF==0 && windowSky==0){
                ivWindowState.setVisibility(View.GONE);
            }else if (windowLB ==1 || windowLF == 1 || windowRB ==1 || windowRF==1 || windowSky==1){
                ivWindowState.setVisibility(View.VISIBLE);
                ivWindowState.setImageResource(R.drawable.window_state_open);
            }else {
                ivWindowState.setVisibility(View.VISIBLE);
                ivWindowState.setImageResource(R.drawable.window_state_close);
            }
        }
    }

    /**
     * Expiry takes priority: an expired vehicle shows the fee icon and a disabled button whatever
     * its online or alarm state. Online with an unconfirmed alarm (1) shows an enabled warning
     * button that opens the message center; online without one shows the good icon disabled;
     * offline shows the offline icon disabled.
     */
    private void changeCarView(Vehicle vehicle)
    {
        int isOnline = vehicle.getVehicleStatus().getIsOnline();
        String plateNumber = vehicle.getPlateNumber();
        boolean whetherExpire = vehicle.getWhetherExpire();
        int hasNotConfirmAlarm = vehicle.getVehicleStatus().getHasNotConfirmAlarm();
        LogUtils.i("告警信息展示-----" + isOnline + "----" + plateNumber + "--" + whetherExpire + "--" + hasNotConfirmAlarm);
        if (whetherExpire)
        {
            iconStatus.setBackgroundResource(R.drawable.icon_status_fee);
            iconStatus.setEnabled(false);
        }
        else
        {
            if (vehicle != null)
            {
                VehicleStatusAdapter vehicleStatus = new VehicleStatusAdapter(vehicle);
                if (vehicleStatus.isOnline())
                {
                    iconStatus.setBackgroundResource(R.drawable.icon_status_good);
                    if (hasNotConfirmAlarm == 1)
                    {
                        iconStatus.setBackgroundResource(R.drawable.selector_btn_warning);
                        iconStatus.setEnabled(true);
                        iconStatus.setOnClickListener(new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                Intent intent = new Intent(mContext, MessageCenterActivity.class);
                                mContext.startActivity(intent);
                            }
                        });
                    }
                    else
                    {
                        iconStatus.setEnabled(false);
                        iconStatus.setBackgroundResource(R.drawable.icon_status_good);
                    }
                }
                else
                {
                    iconStatus.setEnabled(false);
                    iconStatus.setBackgroundResource(R.drawable.iv_car_offline);
                }
            }
        }
    }
}
