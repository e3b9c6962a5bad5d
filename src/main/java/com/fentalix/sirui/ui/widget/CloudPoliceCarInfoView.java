/*
 * Shows a cloud-police vehicle's status (GPS, GSM, battery, engine, temperature, speed, offline)
 * inside a view supplied by the caller rather than an inflated one. The constructor binds refresh
 * works to that view's children and calls refresh at once. refresh loads the vehicle record on an
 * io thread, wraps it in a VehicleStatusAdapter, hands each work its new value through apply,
 * queues it in one ViewRefreshManager and ends the chain with doRefresh. renderStatus is called
 * straight from the io thread, with no hop to the UI thread here.
 */
package com.fentalix.sirui.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.MapHelper;
import com.fentalix.sirui.R;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.adapter.entity.VehicleStatusAdapter;
import com.fentalix.sirui.ui.fragment.CloudPoliceFragment;
import com.fentalix.sirui.ui.framework.BaseViewRefreshWork;
import com.fentalix.sirui.ui.framework.ImgViewRefreshWork;
import com.fentalix.sirui.ui.framework.TextViewRefreshWork;
import com.fentalix.sirui.ui.framework.ViewRefreshManager;
import com.fentalix.sirui.ui.framework.ViewRefreshWork;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.util.RxUtil;
import com.brivino.sirui.util.exception.QuietExceptionHandler;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CloudPoliceCarInfoView extends CarView {
    /**
     * Static, so all instances share it. It turns engine code 2 into 停止 (stopped) and 1 into 运行
     * (running) for engineText.
     */
    static MapHelper<Integer, String> engineMaper = new MapHelper<Integer, String>("",
            new Integer[]{2, 1}, new String[]{"停止", "运行"});

    /**
     * Collects the works applied in one renderStatus pass; doRefresh at the end of the chain runs
     * them.
     */
    private ViewRefreshManager viewManager = new ViewRefreshManager();
    private View mView;

    ImgViewRefreshWork gps = null;
    ImgViewRefreshWork gsm = null;
    ImgViewRefreshWork battery = null;
    ViewRefreshWork<Integer> engine = null;
    ImgViewRefreshWork temp = null;
    ImgViewRefreshWork speed = null;

    TextViewRefreshWork batteryText = null;
    TextViewRefreshWork engineText = null;
    TextViewRefreshWork tempText = null;
    TextViewRefreshWork speedText = null;

    BaseViewRefreshWork<TextView, Boolean> offLineText = null;

    /**
     * initView must finish before refresh, because renderStatus dereferences every work that
     * initView creates.
     */
    public CloudPoliceCarInfoView(Context context, Vehicle vehicle, View view,
                                  CloudPoliceFragment ff) {
        super(context, vehicle);
        mContext = context;
        mView = view;
        initView();
        refresh();
    }

    private void initView() {
        // Looks up its TextView on the first doRefresh and caches it. A true newValue (online)
        // hides the label and false shows it, while willRefresh returns true unconditionally.
        offLineText = new BaseViewRefreshWork<TextView, Boolean>() {

            @Override
            public void doRefresh() {
                if (view == null) {
                    view = (TextView) mView.findViewById(R.id.tv_cloud_police_text_of);
                }
                if (view != null)
                    view.setVisibility(newValue ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public boolean willRefresh() {
                return true;
            }
        };

        batteryText = TextViewRefreshWork.build((TextView) mView
                .findViewById(R.id.tv_cloud_police_source));
        engineText = TextViewRefreshWork.build((TextView) mView
                .findViewById(R.id.tv_cloud_police_state));
        tempText = TextViewRefreshWork.build((TextView) mView
                .findViewById(R.id.tv_cloud_police_temperature));
        speedText = TextViewRefreshWork.build((TextView) mView
                .findViewById(R.id.tv_cloud_police_speed));

        // The code and drawable arrays are parallel, so index i of each belong together; for
        // example, GPS level 1 lines up with cloud_police_gpsup.
        gps = ImgViewRefreshWork.build((ImageView) mView.findViewById(R.id.iv_cloud_police_gps),
                R.drawable.cloud_police_gpsoffine_new, new int[]{0, 1, 2}, new int[]{
                        R.drawable.cloud_police_gpsoffine_new, R.drawable.cloud_police_gpsup,
                        R.drawable.cloud_police_gpslow});
        gsm = ImgViewRefreshWork.build((ImageView) mView.findViewById(R.id.iv_cloud_police_cms),
                R.drawable.cloud_police_cms0, new int[]{0, 1, 2, 3, 4}, new int[]{
                        R.drawable.cloud_police_cms0, R.drawable.cloud_police_cms1,
                        R.drawable.cloud_police_cms2, R.drawable.cloud_police_cms3,
                        R.drawable.cloud_police_cms4});
        battery = ImgViewRefreshWork.build((ImageView) mView
                .findViewById(R.id.iv_cloud_police_source), R.drawable.cloud_police_sourse_offline,
                new int[]{0, 1, 2}, new int[]{R.drawable.cloud_police_sourse_offline,
                        R.drawable.cloud_police_sourse_normal, R.drawable.cloud_police_sourse_warining});
        engine = ImgViewRefreshWork.build((ImageView) mView
                .findViewById(R.id.iv_cloud_police_state), R.drawable.cloud_police_engine_offline,
                new int[]{0, 1, 2}, new int[]{R.drawable.cloud_police_engine_offline,
                        R.drawable.cloud_police_engine_normal, R.drawable.cloud_police_engine_stop});
        // Unlike the other icons, the second argument here is an offline drawable that is not
        // among the three listed ones.
        temp = ImgViewRefreshWork.build((ImageView) mView
                .findViewById(R.id.iv_cloud_police_temperature),
                R.drawable.cloud_police_temperature_offline_new, new int[]{0, 1, 2}, new int[]{
                        R.drawable.cloud_police_temperature_colod_new,
                        R.drawable.cloud_police_temperature_normal_new,
                        R.drawable.cloud_police_temperature_hot_new});
        // Speed has only two codes, 0 and 1.
        speed = ImgViewRefreshWork.build((ImageView) mView
                .findViewById(R.id.iv_cloud_police_speed), R.drawable.cloud_police_speed_offine_new,
                new int[]{0, 1}, new int[]{R.drawable.cloud_police_speed_offine_new,
                        R.drawable.cloud_police_speed_nomal_new});

    }

    @Override
    public void refresh() {
        Observable.create(new Observable.OnSubscribe<Vehicle>() {

            @Override
            public void call(Subscriber<? super Vehicle> t) {
                // Reads by the field vehicle's ID; the action parameter below shadows that field.
                Vehicle v = VehicleDB.getVehicleInfo(String.valueOf(vehicle.getVehicleID()));

                RxUtil.finish(t, v);

            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(new Action1<Vehicle>() {

                    @Override
                    public void call(final Vehicle vehicle) {

                        renderStatus(vehicle);

                    }
                }, QuietExceptionHandler.getInstance());

    }

    /**
     * A null record is skipped, so the views keep their previous state.
     */
    private void renderStatus(Vehicle vehicle) {
        if (vehicle != null) {
            VehicleStatusAdapter newValue = new VehicleStatusAdapter(vehicle);
            newValue.getGPSStartNumber();

            viewManager
                    .apply(gps.apply(newValue.getGPSStartLevel()))
                    .apply(gsm.apply(newValue.getGSMLevel()))
                    .apply(battery.apply(newValue.getElectricityStatus()))
                    .apply(engine.apply(newValue.getEngine()))
                    .apply(temp.apply(newValue.getTempLevel()))
                    .apply(speed.apply(newValue.getSpeedStatus()))
                    .apply(batteryText.apply(newValue.getFormatedBattery()))
                    .apply(engineText.apply(engineMaper.get(newValue.getEngine())))
                    .apply(
                            speedText.apply(newValue.isGSMOnline() ? newValue.getSpeed() + "km/h"
                                    : "")).apply(tempText.apply(newValue.getFormatedTemp()))
                    .apply(offLineText.apply(newValue.isOnline())).doRefresh();
        }
    }
}
