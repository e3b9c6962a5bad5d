/*
 * Vehicle control panel for one vehicle, extending CarView and using its context, vehicle and
 * controller fields. The constructor inflates the layout and lets ButterKnife fill the annotated
 * fields; initView then finds the status views and wires each button to a controller action.
 * refresh loads the stored vehicle from VehicleDB on an IO thread and hands it to renderStatus1,
 * which moves rendering onto the UI thread. It then shows one of two pairs of button rows,
 * depending on HomeFragment.havaControlWindowAbility.
 */
package com.fentalix.sirui.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.adapter.entity.AudiVehicleStatusAdapter;
import com.fentalix.sirui.ui.fragment.HomeFragment;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.util.BaseApplication;
import com.brivino.sirui.util.RxUtil;
import com.brivino.sirui.util.exception.QuietExceptionHandler;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 车辆状态信息
 */
public class AudiCarControlView extends CarView {

    /**
     * These are two alternative pairs of rows. Rows 21 and 22 are shown when window control is
     * available, and rows 11 and 12 otherwise; changeWindowShowOrHide switches between them.
     */
    @Bind(R.id.view_audi_control_11)
    LinearLayout view11;
    @Bind(R.id.view_audi_control_12)
    LinearLayout view12;
    @Bind(R.id.view_audi_control_21)
    LinearLayout view21;
    @Bind(R.id.view_audi_control_22)
    LinearLayout view22;

    @Bind(R.id.buttonUpWindow)
    View buttonUpWindow;
    @Bind(R.id.buttonDownWindow)
    View buttonDownWindow;
    /**
     * Most actions have a 1 and a 2 button. initView gives both the same controller call, so the
     * two buttons of a pair send identical commands.
     */
    @Bind(R.id.buttonLockOn1)
    View buttonLockOn1;
    @Bind(R.id.buttonLockOn2)
    View buttonLockOn2;
    @Bind(R.id.buttonLockOff1)
    View buttonLockOff1;
    @Bind(R.id.buttonLockOff2)
    View buttonLockOff2;
    @Bind(R.id.buttonCalling1)
    View buttonCalling1;
    @Bind(R.id.buttonCalling2)
    View buttonCalling2;
    @Bind(R.id.buttonEngineOn1)
    View buttonEngineOn1;
    @Bind(R.id.buttonEngineOn2)
    View buttonEngineOn2;
    @Bind(R.id.buttonEngineOff1)
    View buttonEngineOff1;
    @Bind(R.id.buttonEngineOff2)
    View buttonEngineOff2;

    private ImageView ivLock;
    private ImageView ivDefence;
    private ImageView ivElectric;
    private TextView tvTemperature;
    private TextView tvSpeed;

    Intent intent = new Intent();
    private View mView;

    public AudiCarControlView(Context context, Vehicle vehicle) {
        super(context, vehicle);
        mContext = context;
        mView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.view_audi_control_new, this);
        // Binding must come before initView, which attaches listeners to the bound buttons and
        // would otherwise find null fields.
        ButterKnife.bind(this, mView);
        initView();
    }

    @Override
    public void refresh() {
        // The database read runs on an IO scheduler, and the result is observed there too, so the
        // subscriber must not touch views directly. Errors go to QuietExceptionHandler instead of
        // reaching the UI.
        Observable.create(new Observable.OnSubscribe<Vehicle>() {
            @Override
            public void call(Subscriber<? super Vehicle> subscriber) {
                int id = vehicle.getVehicleID();
                RxUtil.finish(subscriber, VehicleDB.getVehicleInfo(String.valueOf(id)));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Action1<Vehicle>() {
                    @Override
                    public void call(Vehicle vehicle) {
                        // If the database has no record, the previous display stays unchanged.
                        if (vehicle != null) {
                            renderStatus1(vehicle);
                        }
                    }
                }, QuietExceptionHandler.getInstance());
        // This runs right after subscribing, without waiting for the database read. Row visibility
        // therefore reflects the flag at the moment refresh is called.
        changeWindowShowOrHide();
    }

    private void changeWindowShowOrHide() {
        // After each call exactly one pair of rows is visible. The flag is only read here and in
        // initView, so a change to it takes effect on the next refresh.
        if (HomeFragment.havaControlWindowAbility) {
            view21.setVisibility(View.VISIBLE);
            view22.setVisibility(View.VISIBLE);
            view11.setVisibility(View.GONE);
            view12.setVisibility(View.GONE);
        } else {
            view21.setVisibility(View.GONE);
            view22.setVisibility(View.GONE);
            view11.setVisibility(View.VISIBLE);
            view12.setVisibility(View.VISIBLE);
        }
    }

    private Map<Integer, Boolean> map = new HashMap<>();

    /**
     * Wraps the vehicle in AudiVehicleStatusAdapter and posts renderStatus to the UI thread,
     * because this is called from an IO thread.
     */
    private void renderStatus1(final Vehicle vehicle) {
        BaseApplication.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                renderStatus(new AudiVehicleStatusAdapter(vehicle));
            }
        });
    }

    private void initView() {
        ivLock = (ImageView) mView.findViewById(R.id.ivLock);
        ivDefence = (ImageView) mView.findViewById(R.id.ivDefence);
        ivElectric = (ImageView) mView.findViewById(R.id.ivElectric);
        tvSpeed = (TextView) mView.findViewById(R.id.tvSpeed);
        tvTemperature = (TextView) mView.findViewById(R.id.tvTemperature);
        changeWindowShowOrHide();

        buttonCalling1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.call();
            }
        });

        buttonCalling2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.call();
            }
        });

        buttonEngineOff1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.stopEngine();
            }
        });

        buttonEngineOff2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.stopEngine();
            }
        });

        buttonEngineOn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.startEngine();
            }
        });

        buttonEngineOn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.startEngine();
            }
        });

        buttonLockOn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.lockOn();
            }
        });

        buttonLockOn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.lockOn();
            }
        });

        buttonLockOff1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.lockOff();
            }
        });

        buttonLockOff2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.lockOff();
            }
        });

        buttonDownWindow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.downWindow();
            }
        });

        buttonUpWindow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.upWindow();
            }
        });
    }

    /**
     * This method touches views, so it must run on the UI thread; renderStatus1 ensures that on
     * the refresh path.
     */
    public void renderStatus(AudiVehicleStatusAdapter vehicleStatus) {

        int speed = vehicleStatus.getSpeed();
        tvSpeed.setText(String.valueOf(speed));

        tvTemperature.setText(vehicleStatus.getTemperatureString());
        float temperature = vehicleStatus.getTemperature();
        // A valid reading above 30 gets the first color, 10 up to and including 30 the second, and
        // below 10 the third. An invalid reading gets a fixed fourth color whatever its value.
        // Example: 30.0 is not above 30, so it falls in the second band, and 9.9 gets the third.
        if (vehicleStatus.isTempValid()) {
            if (temperature > 30f) {
                tvTemperature.setTextColor(Color.rgb(0xf5, 0xa7, 0x41));
            } else if (temperature >= 10f) {
                tvTemperature.setTextColor(Color.rgb(0x54, 0xa4, 0x73));
            } else {
                tvTemperature.setTextColor(Color.rgb(0xff, 0xff, 0xff));
            }
        } else {
            tvTemperature.setTextColor(Color.rgb(0x96, 0x96, 0x96));
        }

        ivLock.setImageBitmap(vehicleStatus.getDoorStatusBitmap(mContext));
        ivDefence.setImageBitmap(vehicleStatus.getDefenceStatusBitmap(mContext));
        ivElectric.setImageBitmap(vehicleStatus.getElectricStatusBitmap(mContext));
        // Places the temperature icon below the text. setCompoundDrawables uses the drawable's
        // existing bounds, so the returned drawable must already have them set.
        tvTemperature.setCompoundDrawables(null, null, null
                , vehicleStatus.getTemperatureStatusBitmap(mContext));
    }

}
