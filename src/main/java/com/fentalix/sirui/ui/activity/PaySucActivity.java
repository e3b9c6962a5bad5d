/*
 * Shows the payment-success layout under the "支付结果" title and nothing more.
 */
package com.fentalix.sirui.ui.activity;

import android.os.Bundle;

import com.fentalix.sirui.R;

public class PaySucActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_suc);
        initTitle("支付结果");
    }
}
