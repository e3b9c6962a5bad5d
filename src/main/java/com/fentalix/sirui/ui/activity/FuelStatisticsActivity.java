/*
 * Shows fuel and mileage figures for the current vehicle. queryFuel fetches month or year totals,
 * depending on the checked radio button, and fills four text views. queryTotal fetches the
 * subtotal mileage. clearSubtotal resets it on the server and then calls queryTotal to show the
 * new value. The radio listener and the clear button are wired even without a vehicle; queryFuel
 * and clearSubtotal return early when there is none, and queryTotal is only reached after such a
 * check.
 */
package com.fentalix.sirui.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.AlertHandler;
import com.brivino.sirui.model.entity.portal.FuelStatistics;
import com.brivino.sirui.model.entity.portal.TotalStatistics;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.util.http.HTTPUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 油耗统计：当前车辆本月/本年的里程、油耗、油费，以及可清零的小计里程
 */
public class FuelStatisticsActivity extends BaseActivity {

    private IViewContext<FuelStatistics, IEntityService<FuelStatistics>> fuelContext = VF.get(FuelStatistics.class);
    private IViewContext<TotalStatistics, IEntityService<TotalStatistics>> totalContext = VF.get(TotalStatistics.class);

    private TextView textTotalMileage;
    private TextView textTotalFuel;
    private TextView textTotalFee;
    private TextView textAvgFuel;
    private TextView textMileage;
    private Vehicle vehicle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_fuel_statistics);
        initTitle("油耗统计");
        vehicle = getCurrentVehicle();
        textTotalMileage = (TextView) findViewById(R.id.textTotalMileage);
        textTotalFuel = (TextView) findViewById(R.id.textTotalFuel);
        textTotalFee = (TextView) findViewById(R.id.textTotalFee);
        textAvgFuel = (TextView) findViewById(R.id.textAvgFuel);
        textMileage = (TextView) findViewById(R.id.textMileage);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        // Each change of the checked button reruns the query for the chosen period; any id other
        // than the year button means month.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                queryFuel(checkedId == R.id.radioButtonYear);
            }
        });
        findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSubtotal();
            }
        });
        if (vehicle == null)
            return;
        // The first load follows whichever button the layout checks at start.
        queryFuel(radioGroup.getCheckedRadioButtonId() == R.id.radioButtonYear);
        queryTotal();
    }

    private void queryFuel(boolean isYear) {
        if (vehicle == null)
            return;
        FuelStatistics entity = fuelContext.getEntity();
        entity.setVehicleID(vehicle.getVehicleID());
        Date now = new Date();
        // Both the year and the year-month strings are set on every call; which query runs is
        // chosen only by the function name passed below.
        entity.setYear(new SimpleDateFormat("yyyy", Locale.CHINA).format(now));
        entity.setMonth(new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(now));
        // The dialog is closed in onBusinessSuccess.
        HTTPUtil.showProgressDialog("正在查询，请稍候...");
        fuelContext.getService().asynFunction(isYear ? "QUERY_YEAR" : "QUERY_MONTH", entity,
                new AlertHandler<FuelStatistics>() {
                    @Override
                    public void onBusinessSuccess(FuelStatistics result) throws Exception {
                        HTTPUtil.dismissProgressDialog();
                        // Values are shown with one decimal place, so 12.34 becomes 12.3公里.
                        textTotalMileage.setText(String.format("%.1f公里", result.getMileage()));
                        textTotalFuel.setText(String.format("%.1f升", result.getFuelCons()));
                        textTotalFee.setText(String.format("%.1f元", result.getFee()));
                        textAvgFuel.setText(String.format("%.1f升/百公里", result.getAvgFuelCons()));
                    }

                    @Override
                    public void onBusinessSuccessPage(PageResult<FuelStatistics> entity) throws Exception {
                    }
                });
    }

    private void queryTotal() {
        // There is no null check here, because both callers reach this only after finding vehicle
        // non-null.
        totalContext.getEntity().setVehicleID(vehicle.getVehicleID());
        totalContext.getService().asynDetail(totalContext.getEntity(), new AlertHandler<TotalStatistics>() {
            @Override
            public void onBusinessSuccess(TotalStatistics result) throws Exception {
                textMileage.setText(String.format("%.1f公里", result.getSubtotalMileage()));
            }

            @Override
            public void onBusinessSuccessPage(PageResult<TotalStatistics> entity) throws Exception {
            }
        });
    }

    /** 小计里程清零 */
    private void clearSubtotal() {
        if (vehicle == null)
            return;
        totalContext.getEntity().setVehicleID(vehicle.getVehicleID());
        // The subtotal is reset by sending a delete request for the totals entity.
        totalContext.getService().asynDelete(totalContext.getEntity(), new AlertHandler<TotalStatistics>() {
            @Override
            public void onBusinessSuccess(TotalStatistics result) throws Exception {
                showToast("小计里程已清零");
                // Re-querying after success shows the server's value instead of assuming zero.
                queryTotal();
            }

            @Override
            public void onBusinessSuccessPage(PageResult<TotalStatistics> entity) throws Exception {
            }
        });
    }
}
