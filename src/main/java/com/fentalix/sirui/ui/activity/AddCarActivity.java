/*
 * Lets the user bind a terminal to a vehicle model. The terminal number is typed, or filled from a
 * QR scan (request 3). The model is picked in BrandActivity (request 1), and onActivityResult
 * copies the returned name and id into the brand field and modelId. The finish button runs
 * bindTerminal, which checks both values, fills the shared Vehicle entity and sends the
 * asynchronous VEHICLE_BIND call. On success the screen closes, CustomerService reloads the
 * vehicle list, and the home fragment is flagged to reload its cars.
 */
package com.fentalix.sirui.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.fragment.HomeFragment;
import com.fentalix.sirui.ui.widget.SRToast;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.AlertHandler;
import com.brivino.sirui.imp.service.CustomerService;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.util.http.HTTPUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 添加车辆
 */
public class AddCarActivity extends BaseActivity {

    @ViewInject(R.id.back_text)
    TextView backText;
    @ViewInject(R.id.title_text)
    TextView titleText;
    @ViewInject(R.id.terminalNumber)
    EditText terminalNumber;
    @ViewInject(R.id.brand)
    EditText brand;

    private Context mContext;

    /**
     * Holds the Vehicle entity and service used by the bind call; bindTerminal writes the model id
     * and serial number into this entity before sending it.
     */
    IViewContext<Vehicle, IEntityService<Vehicle>> vehicleViewContext = VF
            .get(Vehicle.class);
    static CustomerService cs = new CustomerService();
    private String strTerminalNumber;
    private String strBrand;
    /**
     * Zero means no model has been chosen, and bindTerminal refuses to bind until BrandActivity
     * returns a non-zero id.
     */
    private int modelId;

    @OnClick(R.id.finish)
    public void finishClick(View v) {
        bindTerminal();
    }

    @OnClick(R.id.back_layout)
    public void backClick(View v) {
        this.finish();
    }

    @OnClick(R.id.scanQrcode)
    public void scanQrcodeClick(View v) {
        Intent intent = new Intent(getApplicationContext(),CaptureActivity.class);
        intent.putExtra("type",2);
        intent.putExtra("isForResult", true);
        // Request code 3 is matched in onActivityResult, where the scanned text fills the terminal
        // number.
        startActivityForResult(intent,3);
    }

    @OnClick(R.id.scan)
    public void scanBrandClick(View v) {
        Intent intent = new Intent(mContext, BrandActivity.class);
        intent.putExtra("NeedShowVehicle", true);
        intent.putExtra("isRegist", true);
        // Request code 1 is matched in onActivityResult, which expects result code 100 with the
        // model name and id.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car);
        // Injection fills the annotated views and click handlers, so it must run before titleText
        // and backText are used.
        ViewUtils.inject(this);
        String title = getIntent().getStringExtra("title");
        titleText.setText(title);
        backText.setText("");
        mContext = this;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan result is accepted only with RESULT_OK, and an empty string leaves the field
        // unchanged.
        if (requestCode == 3 && RESULT_OK == resultCode) {
            String resultString = data.getStringExtra("resultString");
            if (!TextUtils.isEmpty(resultString)) {
                terminalNumber.setText(resultString);
                // Moves the cursor to the end of the inserted text.
                terminalNumber.setSelection(resultString.length());
            }
        }
        if (requestCode == 1 && 100 == resultCode) {
            String resultString = data.getStringExtra("SelectedVehicleModelName");
            // If the id extra is absent, modelId becomes 0, so a later bind attempt is rejected.
            modelId = data.getIntExtra("SelectedVehicleModelID",0);
            if (!TextUtils.isEmpty(resultString)) {
                brand.setText(resultString);
                brand.setSelection(resultString.length());
            }
        }
    }

    /**
     * 绑定车辆，并重新加载车辆列表
     *
     */

    private void bindTerminal() {
        // The input is trimmed, so a value made only of spaces counts as empty.
        strTerminalNumber = terminalNumber.getText().toString().trim();
        if (TextUtils.isEmpty(strTerminalNumber)) {
            showToast(R.string.terminal_number_tips_null);
        } else if (modelId == 0){
            showToast(R.string.brand_tips_error);
        } else {
            // The progress dialog is dismissed in onBusinessSuccess below.
            HTTPUtil.showProgressDialog(mContext.getResources().getString(R.string.loading));
            vehicleViewContext.getEntity().setVehicleModelID(modelId);
            vehicleViewContext.getEntity().setSerialNumber(strTerminalNumber);
            vehicleViewContext.getService().asynFunction("VEHICLE_BIND",
                    vehicleViewContext.getEntity(),
                    new AlertHandler<Vehicle>() {

                        @Override
                        public void onBusinessSuccess(Vehicle entity)
                                throws Exception {
                            HTTPUtil.dismissProgressDialog();
                            SRToast.makeText(AddCarActivity.this,"终端绑定成功");
                            finish();
                            // The vehicle reload and the HomeFragment flag run after finish(), so
                            // the home list refreshes once it is shown again.
                            cs.reloadVehicles(null);
                            HomeFragment.setNeedReloadCars(true);
                        }

                        @Override
                        public void onBusinessSuccessPage(PageResult<Vehicle> entity)
                                throws Exception {

                        }
                    });
        }

    }
}
