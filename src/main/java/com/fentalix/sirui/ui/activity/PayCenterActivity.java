/*
 * Lets the user pay with a payment code. onCreate stores the "VehicleID" extra. The confirm
 * handler checks that the code and vehicle id are not empty, then passes both, this activity and
 * the statically held PayActivity to HttpEasyQuestUtil.payByCode. PayActivity sets that static
 * reference through setActivity right after starting this screen.
 */
package com.fentalix.sirui.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.web.HttpEasyQuestUtil;
import com.fentalix.sirui.ui.widget.SRToast;

public class PayCenterActivity extends BaseActivity {
    /**
     * Static, so it holds whichever PayActivity last called setActivity, whether or not this
     * screen is open.
     */
    public static PayActivity payActivity;

    @Bind(R.id.et_code)
    EditText etCode;
    @Bind(R.id.btn_sure)
    TextView btnSure;
    String vehicleID;
    String payCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_center);
        ButterKnife.bind(this);
        initTitle("充值中心");
        vehicleID=getIntent().getStringExtra("VehicleID");
    }

    @OnClick(R.id.btn_sure)
    public void onClick() {
        // The code is not trimmed, so a code of only spaces passes the empty check.
        payCode=etCode.getText().toString();
        // The code is checked before the vehicle id, so when both are empty only the code prompt
        // appears.
        if (TextUtils.isEmpty(payCode)){
            SRToast.makeText(this, "请输入支付码");
        }
        else if (TextUtils.isEmpty(vehicleID)){
            SRToast.makeText(this,"车辆信息出错了");
        }
        else {
            HttpEasyQuestUtil.getInstance().payByCode(payCode,vehicleID,this,payActivity);
        }
    }

    public static void setActivity(PayActivity payAtivity){
        payActivity= payAtivity;
    }
}
