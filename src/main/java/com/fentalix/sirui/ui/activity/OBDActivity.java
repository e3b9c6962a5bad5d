/*
 * Runs an OBD fault-code check for the current vehicle and offers a service call and a maintenance
 * booking. A tap on the check button, made while the network is up, starts checkOBD. That queries
 * DTCInfo records for the stored vehicleId. When a page result arrives, two GIF animations play,
 * then a delayed runnable shows either the fault codes or the good state. The call button dials
 * the department's server phone. The apply button opens a sliding drawer holding the booking
 * fragment, but only when the vehicle has the 4S module. isVehicleOpenOBD decides whether OBD is
 * enabled: it prefers the local vehicle record and falls back to the intent extra.
 */
package com.fentalix.sirui.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.fragment.SubscribeMaintenceFragment;
import com.fentalix.sirui.ui.util.CommonUtil;
import com.fentalix.sirui.ui.util.NetworkUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.widget.GifView;
import com.fentalix.sirui.ui.widget.WrapSlidingDrawer;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.BackgroundHandler;
import com.brivino.sirui.model.entity.portal.DTCInfo;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.util.exception.IExceptionHandler;
import com.brivino.sirui.util.http.HTTPUtil;
import com.lidroid.xutils.util.LogUtils;

/**
 * OBD诊断界面，用户可以检测车辆故障码、拨打服务电话、预约保养
 */
public class OBDActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds one DTCInfo entity that is reused for every query; checkOBD overwrites its vehicle id
     * before each request.
     */
    private IViewContext<DTCInfo, IEntityService<DTCInfo>> context = VF.getDefault(DTCInfo.class);
    private Button buttonOBDCheck;
    private Button buttonCall;
    private Button buttonApply;
    private SubscribeMaintenceFragment fragment;
    private RelativeLayout relativeLayout_OBDCheck;
    private WrapSlidingDrawer slidingDrawer;
    private LinearLayout buttomLayout;
    Vehicle vehicle;
    boolean isObdOpened;
    /**
     * Stays 0 when the intent carries no extra, which isVehicleOpenOBD treats as OBD not opened.
     */
    int isObdOpenInt;
    private TextView textView;

    private static final String TAG = OBDActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_obd);
        String isObdOpen = getIntent().getStringExtra("isObdOpened");
        // A non-empty extra must be numeric; Integer.parseInt throws NumberFormatException
        // otherwise.
        if (isObdOpen != null && !isObdOpen.equals("")) {
            isObdOpenInt = Integer.parseInt(isObdOpen);
        }
        initView();

    }

    private void initView() {

        slidingDrawer = (WrapSlidingDrawer) findViewById(R.id.slidingDrawer);
        // Raised above sibling views so the drawer covers the screen when opened; it stays
        // invisible until the apply button is tapped.
        slidingDrawer.bringToFront();
        slidingDrawer.setVisibility(View.INVISIBLE);
        // The fragment must be present in this layout under R.id.content, since the apply branch
        // calls it without a null check.
        fragment = (SubscribeMaintenceFragment) this.getSupportFragmentManager().findFragmentById(R.id.content);

        buttonOBDCheck = (Button) this.findViewById(R.id.buttonOBDCheck);
        buttonOBDCheck.setOnClickListener(this);
        buttonCall = (Button) this.findViewById(R.id.buttonCall);
        buttonCall.setOnClickListener(this);
        buttonApply = (Button) this.findViewById(R.id.buttonApply);
        buttonApply.setOnClickListener(this);

        //obd检测结果展示文字
        textView = (TextView) this.findViewById(R.id.textView);

        relativeLayout_OBDCheck = (RelativeLayout) this.findViewById(R.id.OBDCheckLayout);

        buttomLayout = (LinearLayout) this.findViewById(R.id.bottomLayout);
        // Shown only after a check returns at least one fault code.
        buttomLayout.setVisibility(View.INVISIBLE);
        initTitle("OBD诊断");

    }

    private void checkOBD() {
        // Blocks repeat taps while the query is pending. Clicks are re-enabled in the delayed
        // runnable after a page result arrives, or when the query fails.
        buttonOBDCheck.setClickable(false);
        HTTPUtil.showProgressDialog(getResources().getString(R.string.obd_progressing));
        // Reads the vehicle id from preferences on every check, so switching vehicles takes effect
        // on the next tap.
        context.getEntity().setVehicleID(PrefUtil.instance().getIntPref("vehicleId"));
        context.getService().asynQuery(context.getEntity(), new BackgroundHandler<DTCInfo>() {
            @Override
            public void onBusinessSuccess(DTCInfo entity) throws Exception {

            }

            @Override
            public void onBusinessSuccessPage(final PageResult<DTCInfo> entity) throws Exception {
                // Keeps the button disabled and hidden for as long as the animations play; the
                // delayed runnable restores it.
                buttonOBDCheck.setEnabled(false);
                buttonOBDCheck.setClickable(false);
                buttonOBDCheck.setVisibility(View.INVISIBLE);
                textView.setVisibility(View.INVISIBLE);
                final GifView gifChecking = (GifView) findViewById(R.id.gv_checking);
                gifChecking.setVisibility(View.VISIBLE);
                gifChecking.setGifImage(R.drawable.gif_checking);
                gifChecking.setShowDimension(CommonUtil.dip2px(getApplicationContext(), 120), CommonUtil.dip2px(getApplicationContext(), 120));

                RelativeLayout.LayoutParams params_gifChecking = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params_gifChecking.addRule(RelativeLayout.CENTER_HORIZONTAL);

                final GifView gifScaning = (GifView) findViewById(R.id.gv_scaning);
                gifScaning.setGifImage(R.drawable.gif_scaning);
                gifScaning.setShowDimension(CommonUtil.dip2px(getApplicationContext(), 212), CommonUtil.dip2px(getApplicationContext(), 71));
                gifScaning.setVisibility(View.VISIBLE);

                // The progress dialog closes here, once the animations start, not when results are
                // displayed.
                HTTPUtil.dismissProgressDialog();
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    public void run() {
                        // 动画结束后显示检测结果
                        buttonOBDCheck.setClickable(true);
                        buttonOBDCheck.setEnabled(true);
                        buttonOBDCheck.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.VISIBLE);

                        gifChecking.showCover();
                        gifChecking.clear();
                        gifChecking.setVisibility(View.INVISIBLE);

                        gifScaning.showCover();
                        gifScaning.clear();
                        gifScaning.setVisibility(View.INVISIBLE);

                        // A null or empty list counts as no faults. Otherwise each record adds one
                        // line of the form code, space, system name; two records give two lines,
                        // each ending in a newline.
                        if (entity.getEntityList() != null && entity.getEntityList().size() > 0) {
                            buttonOBDCheck.setBackgroundResource(R.drawable.icon_obd_waring);
                            String result = new String();
                            for (DTCInfo item : entity.getEntityList()) {
                                result += (item.getDtcCode() + " " + item.getErrorSystem() + "\n");
                            }
                            textView.setText(result);
                            buttomLayout.setVisibility(View.VISIBLE);
                        } else {
                            buttonOBDCheck.setBackgroundResource(R.drawable.icon_obd_good);
                            textView.setText(R.string.obd_good);
                        }
                    }
                };

                // Waits for the longer animation, capped at 5 seconds. For example, durations of
                // 3200 and 7000 ms give 5000 ms, while 3200 and 2000 ms give 3200 ms.
                long sleepTime = Math.max(gifChecking.getDuration(), gifScaning
                        .getDuration());
                if (sleepTime > 5000L) {
                    sleepTime = 5000L;
                }

                // The no-argument Handler binds to the Looper of the thread running this callback,
                // so the runnable runs on that thread after sleepTime.
                handler.postDelayed(runnable, sleepTime);
            }

            @Override
            public IExceptionHandler getIExceptionHandler() {
                // Makes the check button tappable again when the query goes through exception
                // handling, then defers to the default handler.
                buttonOBDCheck.setClickable(true);
                return super.getIExceptionHandler();
            }
        });
    }

    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.buttonOBDCheck:
                if (NetworkUtil.isNetworkAvailable()) {
                    checkOBD();
                } else {
                    showToast("网络连接异常，请检查网络");
                }
                break;
            case R.id.buttonCall:
                // An empty server phone shows an alert instead of dialing.
                if (getDepartment().getServerPhone().length() > 0) {
                    CommonUtil.call(getDepartment().getServerPhone());
                } else {
                    showAlertDialog(getResources().getString(R.string.obd_phoneIsUnExist));
                }
                break;
            case R.id.buttonApply:
                if (getCurrentVehicle().isHas4SModule()) {
                    // The close listener is set again on each open, replacing the previous one; it
                    // animates the drawer shut and hides it.
                    slidingDrawer.animateOpen();
                    slidingDrawer.setVisibility(View.VISIBLE);
                    fragment.setButtonCloseListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            slidingDrawer.animateClose();
                            slidingDrawer.setVisibility(View.INVISIBLE);
                        }
                    });
                } else {
                    showAlertDialog(getResources().getString(R.string.function_isUnOpened));
                }
                break;
        }
    }

    /**
     * Returns whether OBD is enabled and also stores the answer in isObdOpened. A local vehicle
     * record with openObd equal to 1 means true; when no record exists, the intent value
     * isObdOpenInt decides in the same way.
     */
    public boolean isVehicleOpenOBD() {
        // String.valueOf on an int always yields the number's decimal text, so the lookup branch
        // runs for any stored value.
        String vehicleId = String.valueOf(PrefUtil.instance().getIntPref("vehicleId"));
        if (vehicleId != null && vehicleId.length() > 0) {
            vehicle = VehicleDB.getVehicleInfo(vehicleId);
            if (vehicle != null) {
                int openObd = vehicle.getOpenObd();
                isObdOpened = (1 == openObd) ? true : false;
            } else {
                isObdOpened = (1 == isObdOpenInt) ? true : false;
            }
            LogUtils.e("dev---isObdOpened:" + (vehicle != null ? vehicle.getOpenObd() : isObdOpenInt) + " " + isObdOpened);
        } else {
            isObdOpened = false;
            LogUtils.e("dev---isObdOpened:false");
        }
        return isObdOpened;
    }
}
