/*
 * Lists the extended-warranty products for the current vehicle's model through the paged list it
 * inherits from PagedListFragment, and turns a tapped row into an application. A tap opens a
 * confirmation dialog. Confirming closes it and calls apply, which builds a new ExtendedWarranty
 * from the chosen product's ID, the current vehicle and the locally stored customer, then posts it
 * asynchronously. The list query and apply each call getCurrentVehicle when they run, so the
 * vehicle submitted is whichever one is current at the moment of confirming.
 */
package com.fentalix.sirui.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.CustomerDB;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.widget.SRDialog;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.AlertHandler;
import com.brivino.sirui.model.entity.online4s.ExtendedWarranty;
import com.brivino.sirui.model.entity.portal.Customer;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.util.http.HTTPUtil;

/**
 * 秘书-延保：列出当前车型可选的延保产品，点击后确认申请
 */
public class ExtendFragment extends PagedListFragment<ExtendedWarranty> {

    /**
     * Serves both the list queries, through viewContext, and apply, which posts the application
     * through its service.
     */
    private IViewContext<ExtendedWarranty, IEntityService<ExtendedWarranty>> extendContext = VF.get(ExtendedWarranty.class);

    @Override
    int layoutId() {
        return R.layout.view_extend;
    }

    @Override
    int rowLayoutId() {
        return android.R.layout.simple_list_item_2;
    }

    @Override
    IViewContext<ExtendedWarranty, IEntityService<ExtendedWarranty>> viewContext() {
        return extendContext;
    }

    @Override
    ExtendedWarranty queryEntity() {
        ExtendedWarranty entity = new ExtendedWarranty();
        Vehicle vehicle = getCurrentVehicle();
        // With no current vehicle the model ID falls back to 0, so the query is still sent rather
        // than failing on a null vehicle.
        entity.setVehicleModeID(vehicle == null ? 0 : vehicle.getVehicleModelID());
        return entity;
    }

    @Override
    void bindRow(View row, ExtendedWarranty item) {
        ((TextView) row.findViewById(android.R.id.text1)).setText(item.getName());
        ((TextView) row.findViewById(android.R.id.text2)).setText(String.format("%.2f元", item.getPrice()));
    }

    @Override
    void onItemClick(final ExtendedWarranty item) {
        final SRDialog dialog = new SRDialog(getActivity(), R.style.common_dialog);
        dialog.show();
        dialog.setTipText("提示", "确定申请延保：" + item.getName() + "？");
        dialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog is closed before apply runs, so it does not stay open
                // under the progress dialog that apply shows.
                dialog.dismiss();
                apply(item);
            }
        });
    }

    private void apply(ExtendedWarranty item) {
        // The customer record is looked up locally by the stored user ID on each application and
        // is not cached in the fragment.
        Customer customer = CustomerDB.getCustomerInfo(String.valueOf(PrefUtil.getUid()));
        ExtendedWarranty entity = new ExtendedWarranty();
        // Only the product ID is copied from the listed item; every other field is filled from the
        // vehicle and the customer.
        entity.setExtendedWarrantyID(item.getExtendedWarrantyID());
        Vehicle vehicle = getCurrentVehicle();
        // With no current vehicle or no stored customer the method returns silently, with no
        // request and no message, and the entity built above is discarded.
        if (vehicle == null || customer == null) {
            return;
        }
        entity.setVehicleID(vehicle.getVehicleID());
        entity.setName(customer.getName());
        entity.setPhone(customer.getCustomerPhone());
        // The memo is always sent as an empty string, because this screen has no field for it.
        entity.setMemo("");
        HTTPUtil.showProgressDialog("正在提交，请稍候...");
        // This handler dismisses the progress dialog only in onBusinessSuccess;
        // onBusinessSuccessPage is left empty.
        extendContext.getService().asynAdd(entity, new AlertHandler<ExtendedWarranty>() {
            @Override
            public void onBusinessSuccess(ExtendedWarranty result) throws Exception {
                HTTPUtil.dismissProgressDialog();
                showToast("提交成功");
            }

            @Override
            public void onBusinessSuccessPage(PageResult<ExtendedWarranty> entity) throws Exception {
            }
        });
    }
}
