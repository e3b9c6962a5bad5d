/*
 * Shows one page per vehicle the logged-in customer has in the local store, with tabs above the
 * pager. onCreate collects the vehicle IDs for the stored user id and hands them to
 * MyCarFragmentPageAdapter, which the ViewPager and its TabPageIndicator then use.
 */
package com.fentalix.sirui.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.adapter.MyCarFragmentPageAdapter;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 终端信息
 */
public class TerminalInfoActivity extends BaseActivity {

    @ViewInject(R.id.back_text)
    TextView backText;
    @ViewInject(R.id.title_text)
    TextView titleText;
    @ViewInject(R.id.viewpager)
    ViewPager mViewPager;
    @ViewInject(R.id.indicator)
    TabPageIndicator indicator;

    private MyCarFragmentPageAdapter mAdapter;

    @OnClick(R.id.back_text)
    public void backClick(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal_info);
        ViewUtils.inject(this);
        titleText.setText(getResources().getString(R.string.terminal_info));
        backText.setText("");

        FragmentManager fm = getSupportFragmentManager();

        List<Integer> vehicleIDs = new ArrayList<Integer>();
        String uid = String.valueOf(PrefUtil.getUid());
        Log.d("alexlin", "onCreate:"+uid);
        List<Vehicle> vehicleList = VehicleDB.getVehicleListByCustomerId(uid);
        // A null result from the store becomes an empty list, giving a pager with no pages instead
        // of a NullPointerException in the loop.
        if (vehicleList == null) {
            vehicleList = new ArrayList<>();
        }
        for (Vehicle v : vehicleList) {
            vehicleIDs.add(v.getVehicleID());
        }

        // The IDs are passed in the order the store returned the vehicles.
        mAdapter = new MyCarFragmentPageAdapter(fm, vehicleIDs);

        mViewPager.setAdapter(mAdapter);

        // The indicator is bound last because TabPageIndicator reads the pager's adapter when
        // attached and throws if none is set.
        indicator.setViewPager(mViewPager);

    }

}
