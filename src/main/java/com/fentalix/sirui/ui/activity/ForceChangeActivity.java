/*
 * Makes an account that signed in with its terminal number choose a new user name before reaching
 * the main tabs. The click handler checks the name locally. updateUsername then copies the cached
 * customer profile into the customer entity, sets the new name and the encoded stored password,
 * and posts the update. Only after the server accepts it are the preferences, account list and
 * local customer record changed and the main tabs opened.
 */
package com.fentalix.sirui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.CustomerDB;
import com.fentalix.sirui.ui.util.AndroidCoder;
import com.fentalix.sirui.ui.util.NetworkUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.util.SRAccInfo;
import com.fentalix.sirui.ui.util.SRAccountFile;
import com.fentalix.sirui.ui.util.VerifyUtil;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.AlertHandler;
import com.brivino.sirui.model.entity.portal.Customer;
import com.brivino.sirui.util.http.HTTPUtil;
import com.brivino.sirui.util.push.PushUtil;

/**
 * 强制修改用户名：以终端号（IMEI）登录的账号须先设置新用户名，才能进入主界面
 */
public class ForceChangeActivity extends BaseActivity {
    private IViewContext<Customer, IEntityService<Customer>> cusContext = VF.get(Customer.class);
    private EditText editUserName;
    private String imei;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_foce_change);
        initTitle("设置用户名");
        // The terminal number arrives under the IMEI extra and is used only to forbid reusing it
        // as the name.
        imei = getIntent().getStringExtra("IMEI");
        editUserName = (EditText) findViewById(R.id.editUserName);
        findViewById(R.id.buttonModify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = editUserName.getText().toString().trim();
                // The name must be 2 to 20 characters long and pass verifyUsername. A name equal
                // to the terminal number is refused, and the network is checked last.
                if (!VerifyUtil.validateStrByLength(username, 2, 20) || !VerifyUtil.verifyUsername(username)) {
                    showAlertDialog("用户名格式错误");
                } else if (username.equals(imei)) {
                    showAlertDialog("新用户名不能与终端号相同");
                } else if (!NetworkUtil.isNetworkAvailable()) {
                    showToast("网络连接异常，请检查网络");
                } else {
                    updateUsername(username);
                }
            }
        });
    }

    private void updateUsername(final String username) {
        final Customer customer = CustomerDB.getCustomerInfo(String.valueOf(PrefUtil.getUid()));
        HTTPUtil.showProgressDialog("正在提交新用户名，请稍候");
        // Every profile field is copied from the local record, so the update carries the whole
        // profile with only the user name changed.
        Customer entity = cusContext.getEntity();
        entity.setEntityID(PrefUtil.getUid());
        entity.setName(customer.getName());
        entity.setCustomerSex(customer.getCustomerSex());
        entity.setCustomerBirthdayStr(customer.getCustomerBirthdayStr());
        entity.setCustomerIDNumber(customer.getCustomerIDNumber());
        entity.setCustomerPhone(customer.getCustomerPhone());
        entity.setCustomerEmail(customer.getCustomerEmail());
        entity.setCustomerAddress(customer.getCustomerAddress());
        entity.setCustomerUserName(username);
        // Marks the password as encoded. If encoding throws, the stack trace is printed and the
        // update is still sent.
        entity.setWithEncrypt(1);
        try {
            entity.setCustomerPassword(AndroidCoder.encode(prefUtil.getPref("Password")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        cusContext.getService().asynUpdate(entity, new AlertHandler<Customer>() {
            @Override
            public void onBusinessSuccess(Customer result) throws Exception {
                HTTPUtil.dismissProgressDialog();
                // Local state changes here, after success, so a rejected update leaves the stored
                // account name and the customer record as they were.
                prefUtil.setPref("Account", username);
                SRAccountFile.insert(new SRAccInfo(username, ""));
                customer.setCustomerUserName(username);
                CustomerDB.updateCustomerTable(customer);
                PushUtil.restartPushService();
                showToast("提交成功");
                startActivity(new Intent(ForceChangeActivity.this, MainTabActivity.class));
                finish();
            }

            @Override
            public void onBusinessSuccessPage(PageResult<Customer> entity) throws Exception {
            }
        });
    }
}
