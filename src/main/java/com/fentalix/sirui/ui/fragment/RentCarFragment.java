/*
 * Lists rental cars filtered by brandID, a value inherited from BrandListFragment, and lets the
 * user book a car through two date dialogs. The row's subscribe button calls pickDate with no
 * pick-up date. Its callback then reopens pickDate for the return date, checks that the dates are
 * in order, and calls apply. apply posts a RentCar carrying the car's ID, the stored customer's
 * name and phone, and both dates.
 */
package com.fentalix.sirui.ui.fragment;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.CustomerDB;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.AlertHandler;
import com.brivino.sirui.model.entity.online4s.RentCar;
import com.brivino.sirui.model.entity.portal.Customer;
import com.brivino.sirui.util.http.HTTPUtil;

import java.util.Calendar;

/**
 * 秘书-旅游租车：按品牌筛选，选取车日期与还车日期后提交租车申请
 */
public class RentCarFragment extends BrandListFragment<RentCar> {

    private IViewContext<RentCar, IEntityService<RentCar>> rentContext = VF.getDefault(RentCar.class);

    @Override
    int layoutId() {
        return R.layout.view_rent_car;
    }

    @Override
    int rowLayoutId() {
        return R.layout.listitem_secretary_rentcar_normal;
    }

    @Override
    IViewContext<RentCar, IEntityService<RentCar>> viewContext() {
        return rentContext;
    }

    @Override
    RentCar queryEntity() {
        RentCar car = new RentCar();
        // brandID is read each time a query is built, so a changed brand followed by a re-query
        // gives the filtered list.
        car.setBrandID(brandID);
        return car;
    }

    @Override
    void bindRow(View row, final RentCar item) {
        imageLoader.displayImage(item.getImageurl(), (ImageView) row.findViewById(R.id.imageView), options);
        ((TextView) row.findViewById(R.id.textVehicleModel)).setText(item.getVehiclemodelname());
        ((TextView) row.findViewById(R.id.textPrice)).setText(String.format("%.0f元/天", item.getPrice()));
        ((TextView) row.findViewById(R.id.textDeposit)).setText(String.format("押金：%.0f元", item.getDeposit()));
        row.findViewById(R.id.buttonSubscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null pick-up time marks the first step, choosing the pick-up date.
                pickDate("请选择取车日期", null, item);
            }
        });
    }

    /** 先选取车日期，再选还车日期，然后提交 */
    private void pickDate(String title, final String pickUpTime, final RentCar item) {
        // Both dialogs open on today's date.
        Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The callback's month is 0-based, so March arrives as 2 and is written as 03. The
                // fixed-width, zero-padded yyyy-MM-dd text means a string compareTo orders the
                // values as dates, so day 09 sorts before day 10.
                String date = String.format("%04d-%02d-%02d", year, month + 1, day);
                if (pickUpTime == null) {
                    pickDate("请选择还车日期", date, item);
                } else if (date.compareTo(pickUpTime) < 0) {
                    showAlertDialog("还车日期不能早于取车日期");
                } else {
                    apply(item, pickUpTime, date);
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(title);
        dialog.show();
    }

    private void apply(RentCar item, String pickUpTime, String returnTime) {
        Customer customer = CustomerDB.getCustomerInfo(String.valueOf(PrefUtil.getUid()));
        // Without a stored customer the method returns silently and sends nothing.
        if (customer == null) {
            return;
        }
        RentCar entity = new RentCar();
        // The new entity carries only the car's ID from the listed item, plus the contact details
        // and the two dates.
        entity.setRentcarid(item.getRentCarID());
        entity.setContactPersion(customer.getName());
        entity.setPhone(customer.getCustomerPhone());
        entity.setPickuptime(pickUpTime);
        entity.setReturntime(returnTime);
        HTTPUtil.showProgressDialog("正在提交，请稍候...");
        // The progress dialog is dismissed only in onBusinessSuccess; the page callback is empty.
        rentContext.getService().asynAdd(entity, new AlertHandler<RentCar>() {
            @Override
            public void onBusinessSuccess(RentCar result) throws Exception {
                HTTPUtil.dismissProgressDialog();
                showToast("提交成功");
            }

            @Override
            public void onBusinessSuccessPage(PageResult<RentCar> entity) throws Exception {
            }
        });
    }
}
