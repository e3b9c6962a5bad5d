/*
 * Forces the user to bind a phone by verification code. The current customer is loaded from
 * CustomerDB using the stored uid, and that customer's phone is shown. The code button calls
 * getBindCode with that phone. The submit button sends the typed code, the device IMEI and the
 * customer id to mustBindPhone. If the customer has no phone, the code button is disabled and a
 * prompt appears in place of the number.
 */
package com.fentalix.sirui.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.CustomerDB;
import com.fentalix.sirui.ui.util.CommonUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.web.HttpEasyQuestUtil;
import com.fentalix.sirui.ui.widget.SRToast;
import com.brivino.sirui.model.entity.portal.Customer;

import java.util.Date;
import java.util.HashMap;

/**
 * 强制绑定手机界面，用户通过验证码完成绑定
 */
public class MustBindPhoneActivity extends BaseActivity implements View.OnClickListener {


    private MustBindPhoneActivity mContext;
    private TextView et_phone;
    private EditText et_verify;
    private Button buttonModify;
    private Button btn_verify;
    private ImageView iv_yes;
    private HashMap<String, Date> codeMap = new HashMap<String, Date>();

    PrefUtil prefUtil = PrefUtil.instance();
    Customer customer = null;
    String serverVerify = "";
    String verifyPhone = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_must_bind_phone);
        mContext = this;
        // initView dereferences customer immediately, so a matching record for the stored uid must
        // exist.
        customer = CustomerDB.getCustomerInfo(String.valueOf(PrefUtil.getUid()));
        initView();
    }

    private void initView() {

        initTitle("强制绑定");

        buttonModify = (Button) this.findViewById(R.id.buttonModify);
        buttonModify.setOnClickListener(this);

        et_phone = (TextView) findViewById(R.id.editPhone);
        et_verify = (EditText) findViewById(R.id.editVerify);
        et_phone.setText(customer.getCustomerPhone());

        btn_verify = (Button) findViewById(R.id.btn_verify);
        btn_verify.setOnClickListener(this);
        iv_yes = (ImageView) findViewById(R.id.iv_yes);


        // Captured once here; getBindCode always uses this value, not the current text of
        // et_phone.
        verifyPhone = customer.getCustomerPhone();

        if (TextUtils.isEmpty(verifyPhone)) {
            // The prompt replaces the visible text only; verifyPhone stays empty, and disabling
            // btn_verify stops getBindCode from being called with it.
            et_phone.setText("请完善手机号码再进行操作");
            btn_verify.setEnabled(false);
        } else {
            btn_verify.setEnabled(true);
        }


    }


    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.buttonModify:

                String inputVerify = et_verify.getText().toString().trim();

                // Because of trim, input of only spaces counts as empty and shows the toast.
                if (TextUtils.isEmpty(inputVerify)) {
                    SRToast.makeText(mContext, "请输入验证码");
                } else {
                    // The customer id is turned into a string by concatenating it with an empty
                    // string.
                    HttpEasyQuestUtil.getInstance().mustBindPhone(inputVerify, mContext, CommonUtil.getImei(this), customer.getCustomerID() + "");
                }

                break;
            case R.id.btn_verify:
                HttpEasyQuestUtil.getInstance().getBindCode(verifyPhone, btn_verify);
                break;
            default:
                break;
        }

    }


}
