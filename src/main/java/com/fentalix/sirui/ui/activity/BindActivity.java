/*
 * Lets the signed-in customer bind or unbind this phone with an SMS code. onCreate reads the
 * stored bindingStatus to choose the mode and shows the customer's phone from the local table.
 * onClick either requests a code, or checks the entered code and passes it to submit. submit sends
 * bind or unbind through the customer context; on success it flips the stored status, broadcasts
 * the new value and closes the screen.
 */
package com.fentalix.sirui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.CustomerDB;
import com.fentalix.sirui.ui.util.NetworkUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.web.HttpEasyQuestUtil;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.AlertHandler;
import com.brivino.sirui.model.entity.portal.Customer;
import com.brivino.sirui.model.entity.portal.LoginCustomer;
import com.brivino.sirui.util.http.HTTPUtil;

/**
 * 绑定/解绑本手机（bindingStatus 0 未绑定，1 已绑定本机）：短信验证码作为 ConditionCode 提交
 */
public class BindActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_verify;
    private Button btn_verify;
    private String phone;
    private boolean isBound;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_must_bind_phone);
        // Any stored value other than 1 is treated as not bound.
        isBound = 1 == prefUtil.getIntPref("bindingStatus");
        initTitle(getResources().getString(isBound ? R.string.unbind : R.string.bind));
        Customer customer = CustomerDB.getCustomerInfo(String.valueOf(PrefUtil.getUid()));
        phone = customer == null ? null : customer.getCustomerPhone();
        TextView et_phone = (TextView) findViewById(R.id.editPhone);
        et_verify = (EditText) findViewById(R.id.editVerify);
        btn_verify = (Button) findViewById(R.id.btn_verify);
        Button buttonModify = (Button) findViewById(R.id.buttonModify);
        buttonModify.setText(isBound ? R.string.unbind : R.string.bind);
        buttonModify.setOnClickListener(this);
        btn_verify.setOnClickListener(this);
        // Without a phone number no code can be requested, so the code button is disabled.
        if (TextUtils.isEmpty(phone)) {
            et_phone.setText("请完善手机号码再进行操作");
            btn_verify.setEnabled(false);
        } else {
            et_phone.setText(phone);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_verify:
                HttpEasyQuestUtil.getInstance().getBindCode(phone, btn_verify);
                break;
            case R.id.buttonModify:
                // Checks run in order: empty code first, then the network, and only then the
                // request.
                String code = et_verify.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                } else if (!NetworkUtil.isNetworkAvailable()) {
                    showToast("网络连接异常，请检查网络");
                } else {
                    submit(code);
                }
                break;
        }
    }

    private void submit(String code) {
        HTTPUtil.showProgressDialog("正在提交，请稍候...");
        // The code travels on the customer context's entity rather than as an argument.
        custContext.getEntity().setConditionCode(code);
        AlertHandler<LoginCustomer> handler = new AlertHandler<LoginCustomer>() {
            @Override
            public void onBusinessSuccess(LoginCustomer entity) throws Exception {
                HTTPUtil.dismissProgressDialog();
                // The new status is the opposite of the mode the screen opened in: unbinding from
                // 1 stores 0, and the broadcast carries that re-read value under bindMessage.
                prefUtil.setIntPref("bindingStatus", isBound ? 0 : 1);
                Intent intent = new Intent();
                intent.setAction("com.fentalix.com");
                intent.putExtra("bindMessage", prefUtil.getIntPref("bindingStatus"));
                sendBroadcast(intent);
                showToast(isBound ? "解绑成功" : "绑定成功");
                finish();
            }

            @Override
            public void onBusinessSuccessPage(PageResult<LoginCustomer> entity) throws Exception {
            }
        };
        // isBound, fixed in onCreate, picks unbind or bind, and the same handler serves both.
        if (isBound) {
            custContext.getService().unbind(custContext.getEntity(), handler);
        } else {
            custContext.getService().bind(custContext.getEntity(), handler);
        }
    }
}
