/*
 * Lets the user change the account username after entering an SMS code and the login password. The
 * get-code button passes itself, the type "updateUserName" and the image view to a lazily created
 * GetSMSverificationUtil, and onEventMainThread stores the code from each EventCode posted on the
 * EventBus. The modify button checks the name's length and format and the typed code, then shows a
 * password dialog whose success calls updateUsername when a network is available. A successful
 * update saves the new name to prefs, the account file and the local customer table, then posts
 * message 1 so mHandler restarts the push service.
 */
package com.fentalix.sirui.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.CustomerDB;
import com.fentalix.sirui.ui.base.SiRuiApplication;
import com.fentalix.sirui.ui.util.AndroidCoder;
import com.fentalix.sirui.ui.util.EventCode;
import com.fentalix.sirui.ui.util.GetSMSverificationUtil;
import com.fentalix.sirui.ui.util.NetworkUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.util.SRAccInfo;
import com.fentalix.sirui.ui.util.SRAccountFile;
import com.fentalix.sirui.ui.util.VerifyUtil;
import com.fentalix.sirui.ui.widget.SRPasswordDialog;
import com.fentalix.sirui.ui.widget.SRToast;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.AlertHandler;
import com.brivino.sirui.model.entity.portal.Customer;
import com.brivino.sirui.util.http.HTTPUtil;
import com.brivino.sirui.util.push.PushUtil;

import de.greenrobot.event.EventBus;

public class ChangeUsernameActivity extends BaseActivity {
    private IViewContext<Customer, IEntityService<Customer>> cusContext = VF.get(Customer.class);
    PrefUtil prefUtil = PrefUtil.instance();
    Customer customer = null;
    private View contentView;
    private EditText editUserName;
    private Button buttonModify;
    private Button buttonGetCode;
    ImageView iv;
    private EditText editTextCode;
    private TextView tvTipCode;
    GetSMSverificationUtil getSMS;
    private Context mContext;
    private SRPasswordDialog mPasswordDialog;
    /**
     * Latest code delivered by onEventMainThread; the modify check compares the typed text with it
     * exactly, without trimming, and updateUsername sends it as the auth code.
     */
    String code = "失败";
    private View.OnClickListener buttonGetCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Created on the first tap and reused afterwards; onDestroy cancels it only if it was
            // created.
            if (getSMS == null) {
                getSMS = new GetSMSverificationUtil();
            }
            getSMS.iniAuthCodeSendButton(buttonGetCode, "updateUserName",iv);
        }
    };
    private View.OnClickListener buttonModifyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String username = editUserName.getText().toString();
            // Both the 2–20 length rule and the VerifyUtil format check must pass, otherwise an
            // alert is shown instead of a toast.
            if (VerifyUtil.validateStrByLength(username, 2, 20) && VerifyUtil.verifyUsername(username)) {
                if(!editTextCode.getText().toString().equals(code)){
                    showToast("请输入正确验证码");
                }else{
                // The dialog is stored both in the field, for release in onDestroy, and in the
                // app-wide static; the network is checked only after the password succeeds.
                SiRuiApplication.passwordDialog = mPasswordDialog = new SRPasswordDialog(mContext, R.style.common_dialog);
                SiRuiApplication.passwordDialog.setOnLoadInterface(new SRPasswordDialog.OnLoadInterface() {
                    @Override
                    public void onSuccess() {
                        if (!NetworkUtil.isNetworkAvailable()) {
                            SRToast.makeText("网络连接异常，请检查网络");
                        } else {
                            updateUsername();
                        }
                    }
                });
                SiRuiApplication.passwordDialog.show();
                SiRuiApplication.passwordDialog.setTitleText(mContext.getResources().getString(R.string.login_password_tips));
                SiRuiApplication.passwordDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }} else {
                showAlertDialog("用户名格式错误");

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_change_username);
        customer = CustomerDB.getCustomerInfo(String.valueOf(PrefUtil.getUid()));
        mContext = this;
        initView();
        // Registered after initView so events find the views ready; onDestroy unregisters so no
        // events reach a destroyed activity.
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus calls this on the main thread because of its onEventMainThread name; each new event
     * replaces the previous code.
     */
    public void onEventMainThread(EventCode event) {
        code = event.getCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getSMS != null) {
            getSMS.cancel();
        }
        EventBus.getDefault().unregister(this);
        SiRuiApplication.releasePasswordDialog(mPasswordDialog);
        mPasswordDialog = null;
    }

    private void initView() {
        initTitle("修改用户名");
        editUserName = (EditText) findViewById(R.id.editUserName);
        buttonModify = (Button) findViewById(R.id.buttonModify);
        buttonModify.setOnClickListener(buttonModifyListener);
        // Pre-fills the field with the account name stored in prefs.
        editUserName.setText(prefUtil.getPref("Account"));
        iv = (ImageView) findViewById(R.id.iv_code_username);
        buttonGetCode = (Button) findViewById(R.id.btn_get_identifying_code_username);
        editTextCode = (EditText) findViewById(R.id.edit_identifying_code_username);
        tvTipCode = (TextView) findViewById(R.id.tv_tip_identifying_username);
        buttonGetCode.setOnClickListener(buttonGetCodeListener);
        setTextTips();
    }

    private void setTextTips() {
        String customerPhone = customer.getCustomerPhone();
        // Keeps characters 7 to 10 behind seven asterisks, so an 11-digit number shows only its
        // last four digits; a phone shorter than 11 characters throws here.
        String phone = "*******" + customerPhone.substring(7, 11);
        String tips = "验证码以短信形式发送至您的手机" + phone + ",30分钟有效";
        tvTipCode.setText(tips);
    }

    private void updateUsername() {
        HTTPUtil.showProgressDialog("正在提交新用户名，请稍候");
        // Sends the uid as the entity ID, copies the unchanged profile fields from the cached
        // customer, and adds the untrimmed new name, the auth code and the encoded password.
        cusContext.getEntity().setEntityID(PrefUtil.getUid());
        cusContext.getEntity().setName(customer.getName());
        cusContext.getEntity().setCustomerSex(customer.getCustomerSex());
        cusContext.getEntity().setCustomerBirthdayStr(customer.getCustomerBirthdayStr());
        cusContext.getEntity().setCustomerIDNumber(customer.getCustomerIDNumber());
        cusContext.getEntity().setCustomerPhone(customer.getCustomerPhone());
        cusContext.getEntity().setCustomerEmail(customer.getCustomerEmail());
        cusContext.getEntity().setCustomerAddress(customer.getCustomerAddress());
        cusContext.getEntity().setCustomerUserName(editUserName.getText().toString());
        cusContext.getEntity().setWithEncrypt(1);
        cusContext.getEntity().setAuthCode(code);
        try {
            cusContext.getEntity().setCustomerPassword(AndroidCoder.encode(prefUtil.getPref("Password")));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        cusContext.getService().asynUpdate(cusContext.getEntity(), new AlertHandler<Customer>() {
            @Override
            public void onBusinessSuccess(Customer entity) throws Exception {
                HTTPUtil.dismissProgressDialog();
                // Prefs get the trimmed name, while the account file and the customer record get
                // the untrimmed text.
                PrefUtil.instance().setPref("Account", editUserName.getText().toString().trim());
                SRAccInfo tmpAccInfo = new SRAccInfo(editUserName.getText().toString(), "");
                SRAccountFile.insert(tmpAccInfo);
                customer.setCustomerUserName(editUserName.getText().toString());
                CustomerDB.updateCustomerTable(customer);
                showToast("提交成功");
                // The push service is restarted through the main-thread handler rather than
                // directly from the callback.
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void onBusinessSuccessPage(PageResult<Customer> entity) throws Exception {

            }
        });
    }
    /**
     * Message 1 restarts the push service; other messages are ignored.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    PushUtil.restartPushService();
                    break;
                default:
                    break;
            }
        }

        ;
    };
}
