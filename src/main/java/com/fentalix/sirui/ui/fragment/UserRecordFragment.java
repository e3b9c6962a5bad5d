/*
 * Edits the logged-in customer's profile. The form is pre-filled from the locally stored Customer
 * for PrefUtil.getUid. save validates the input, builds an update from the form plus fields
 * carried over from the stored record, and posts it. Only after the server accepts is the stored
 * record changed to the form values and written back through CustomerDB, so a failed update leaves
 * the local copy untouched.
 */
package com.fentalix.sirui.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.CustomerDB;
import com.fentalix.sirui.ui.fragment.common.BaseFragment;
import com.fentalix.sirui.ui.util.AndroidCoder;
import com.fentalix.sirui.ui.util.NetworkUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.util.VerifyUtil;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.AlertHandler;
import com.brivino.sirui.model.entity.portal.Customer;
import com.brivino.sirui.util.http.HTTPUtil;

/**
 * 用户档案：姓名、邮箱、地址、证件号，提交到 Customer update
 */
public class UserRecordFragment extends BaseFragment {

    private IViewContext<Customer, IEntityService<Customer>> cusContext = VF.get(Customer.class);
    private EditText editName;
    private EditText editEmail;
    private EditText editAddress;
    private EditText editIDNumber;
    /**
     * Loaded once in onCreateView. When it is null the form starts blank, the carried-over fields
     * are left out of the update, and nothing is written locally on success.
     */
    private Customer customer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.view_record_user, null);
        contentView.setOnClickListener(this);
        editName = (EditText) contentView.findViewById(R.id.editName);
        editEmail = (EditText) contentView.findViewById(R.id.editEmail);
        editAddress = (EditText) contentView.findViewById(R.id.editAddress);
        editIDNumber = (EditText) contentView.findViewById(R.id.editIDNumber);
        customer = CustomerDB.getCustomerInfo(String.valueOf(PrefUtil.getUid()));
        if (customer != null) {
            editName.setText(customer.getName());
            editEmail.setText(customer.getCustomerEmail());
            editAddress.setText(customer.getCustomerAddress());
            editIDNumber.setText(customer.getCustomerIDNumber());
        }
        contentView.findViewById(R.id.buttonModify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        return contentView;
    }

    private void save() {
        // Both name and email are trimmed, so a name of only spaces counts as empty and is
        // rejected.
        final String name = editName.getText().toString().trim();
        final String email = editEmail.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showAlertDialog("请输入姓名");
            return;
        }
        // The email is optional and is checked for format only when it is non-empty.
        if (!TextUtils.isEmpty(email) && !VerifyUtil.verifyEmail(email)) {
            showAlertDialog("邮箱格式错误");
            return;
        }
        // The network is checked before anything is built, so no progress dialog appears while
        // offline.
        if (!NetworkUtil.isNetworkAvailable()) {
            showToast("网络连接异常，请检查网络");
            return;
        }
        Customer entity = cusContext.getEntity();
        // The update is keyed by the stored user ID and not by the customer record's own fields.
        entity.setEntityID(PrefUtil.getUid());
        entity.setName(name);
        // Sex, birthday, phone and user name are not editable here; they are copied from the
        // stored record so the update keeps them.
        if (customer != null) {
            entity.setCustomerSex(customer.getCustomerSex());
            entity.setCustomerBirthdayStr(customer.getCustomerBirthdayStr());
        }
        entity.setCustomerIDNumber(editIDNumber.getText().toString().trim());
        if (customer != null) {
            entity.setCustomerPhone(customer.getCustomerPhone());
        }
        entity.setCustomerEmail(email);
        entity.setCustomerAddress(editAddress.getText().toString().trim());
        if (customer != null) {
            entity.setCustomerUserName(customer.getCustomerUserName());
        }
        // The stored "Password" preference is sent encoded by AndroidCoder with the encrypt flag
        // set to 1. If encoding throws, only a stack trace is printed and the update is still
        // sent.
        entity.setWithEncrypt(1);
        try {
            entity.setCustomerPassword(AndroidCoder.encode(PrefUtil.instance().getPref("Password")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HTTPUtil.showProgressDialog("正在提交，请稍候...");
        cusContext.getService().asynUpdate(entity, new AlertHandler<Customer>() {
            @Override
            public void onBusinessSuccess(Customer result) throws Exception {
                HTTPUtil.dismissProgressDialog();
                // Name and email come from the values captured at submit. Address and ID number
                // are read from the fields again at this point, when the callback runs.
                if (customer != null) {
                    customer.setName(name);
                    customer.setCustomerEmail(email);
                    customer.setCustomerAddress(editAddress.getText().toString().trim());
                    customer.setCustomerIDNumber(editIDNumber.getText().toString().trim());
                    CustomerDB.updateCustomerTable(customer);
                }
                showToast("提交成功");
            }

            @Override
            public void onBusinessSuccessPage(PageResult<Customer> entity) throws Exception {
            }
        });
    }
}
