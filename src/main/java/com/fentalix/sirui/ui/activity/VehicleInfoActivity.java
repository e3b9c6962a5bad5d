/*
 * Lists the logged-in customer's vehicles as tabs, with one pager page for each vehicle ID found
 * in the local vehicle database under the stored uid. The activity registers with the event bus in
 * onCreate and unregisters in onDestroy. A VehicleInfoChanedEvent arriving in between closes the
 * screen, so the list is read again the next time it is opened. The add-car button opens
 * AddCarActivity with a title extra.
 */
package com.fentalix.sirui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.adapter.MyVehicleFragmentPageAdapter;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.util.eventbus.EventBusUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renvoza.model.event.VehicleInfoChanedEvent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class VehicleInfoActivity extends BaseActivity {

    @OnClick(R.id.back_btn)
    public void backClick(View v) {
        finish();
    }

    @ViewInject(R.id.indicator)
    TabPageIndicator indicator;
    @ViewInject(R.id.viewpager)
    ViewPager mViewPager;
    @ViewInject(R.id.title_text)
    TextView titleText;
    @ViewInject(R.id.back_text)
    TextView backText;
    @ViewInject(R.id.iv_append_car)
    ImageView ivAppendCar;

    @OnClick(R.id.iv_append_car)
    public void onAppendCar(View v) {
        Intent intent = new Intent();
        intent.putExtra("title", "添加车辆");
        intent.setClass(this, AddCarActivity.class);
        startActivity(intent);
    }

    FragmentManager fm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal_info);
        // Registration lasts until onDestroy, so events can still close the activity while it is
        // stopped in the background.
        EventBusUtil.reg(this);
        // Fills the @ViewInject fields and binds the @OnClick handlers; titleText and the other
        // views are null before this call.
        ViewUtils.inject(this);

        titleText.setText(getResources().getString(R.string.vehicle_info));
        backText.setText("");
        render();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Closes the screen instead of re-rendering the tabs, so changed vehicle data is shown when
     * the activity is next created.
     */
    public void onEvent(VehicleInfoChanedEvent event) {
        Log.d("hao123", "event");
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unreg(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private MyVehicleFragmentPageAdapter mAdapter;

    private void render() {
        fm = getSupportFragmentManager();

        List<Integer> vehicleIDs = new ArrayList<>();

        String uid = String.valueOf(PrefUtil.getUid());
        Log.d("debugtag", "render:" + uid);
        // The uid is turned into a string because this lookup takes the customer ID in that form.
        List<Vehicle> vehicleList = VehicleDB.getVehicleListByCustomerId(uid);
        // A null result is treated as no vehicles, which gives the adapter an empty ID list.
        if (vehicleList == null) {
            vehicleList = new ArrayList<>();
        }

        for (Vehicle v : vehicleList) {
            vehicleIDs.add(v.getVehicleID());
        }

        // Only onCreate calls render, so the pager has no adapter yet and the first branch runs;
        // the else branch would reuse mAdapter and pass it the new IDs.
        if (mViewPager.getAdapter() == null) {
            mAdapter = new MyVehicleFragmentPageAdapter(fm, vehicleIDs);
            mViewPager.setAdapter(mAdapter);
        }
        else {
            mAdapter.setNotifyDataSetChanged(vehicleIDs);
        }
        // Bound after the adapter is in place so the tabs match the current ID list; this runs on
        // both branches.
        indicator.setViewPager(mViewPager);

    }
}
