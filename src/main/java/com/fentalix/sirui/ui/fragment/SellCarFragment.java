/*
 * Shows the current vehicle's brand and model and lets the user submit it for sale with a usage
 * period and a price. onCreateView inflates the form and binds its views. It then loads the
 * vehicle by the stored vehicleId and the customer by the stored uid before init fills the model
 * label. The submit listener reads both objects, so it depends on that load having happened. On a
 * valid submit it fills the CarSaleInfo entity held by viewContext from the form, the vehicle and
 * the customer, and sends it asynchronously.
 */
package com.fentalix.sirui.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.CustomerDB;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.fragment.common.BaseFragment;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.AlertHandler;
import com.brivino.sirui.model.entity.online4s.CarSaleInfo;
import com.brivino.sirui.model.entity.portal.Customer;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.util.http.HTTPUtil;

public class SellCarFragment extends BaseFragment {
	private static final String TAG = "SellCarFragment";
	private View contentView;
	
	private TextView textVehicleModel;
	private EditText editTextPrice;
	private EditText editTextMonth;
	private Button buttonModify;

	/**
	 * The entity and the service used for every submit both come from here.
	 */
	private IViewContext<CarSaleInfo, IEntityService<CarSaleInfo>> viewContext = VF.get(CarSaleInfo.class);

	private Vehicle vehicle = null;
	private Customer customer = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "SellCarFragment-----onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "SellCarFragment-----onCreateView");
		contentView = inflater.inflate(R.layout.view_sell_car, null);
		contentView.setOnClickListener(this);
		findViewsById();
		setListener();
		// Both ids are read from preferences and turned into strings by appending an empty string.
		// The lookups must return objects, because init and the submit listener dereference the
		// results.
		vehicle = VehicleDB.getVehicleInfo(PrefUtil.instance().getIntPref("vehicleId")+"");
		customer = CustomerDB.getCustomerInfo(PrefUtil.instance().getUid()+"");

		init();
		return contentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "SellCarFragment-----onDestroy");
	}

	private void init() {
		// Brand and model names are joined with no separator.
		textVehicleModel.setText(vehicle.getBrandName() + vehicle.getVehicleModelName());
	}

	private void findViewsById() {
		textVehicleModel = (TextView) contentView.findViewById(R.id.textVehicleModel);
		editTextPrice = (EditText) contentView.findViewById(R.id.editTextPrice);
		editTextMonth = (EditText) contentView.findViewById(R.id.editTextMonth);
		buttonModify = (Button) contentView.findViewById(R.id.buttonModify);
	}

	private void setListener() {
		buttonModify.setOnClickListener(buttonModifyListener);
	}


	private View.OnClickListener buttonModifyListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Both fields must be non-empty before any parsing; otherwise an alert is shown and
			// nothing is sent.
			if (!(editTextMonth.getText().toString().length() > 0 && editTextPrice.getText().toString().length() > 0)) {
				showAlertDialog("请输入使用年限和价格");
				return;
			}

			String month = editTextMonth.getText().toString();
			String price = editTextPrice.getText().toString();
			try {
				// Both values must parse as numbers above zero: "0" or "-2" fail the comparison,
				// "abc" throws NumberFormatException, and each path shows the same alert.
				if (Double.parseDouble(month) <= 0 || Double.parseDouble(price) <= 0) {
					showAlertDialog("请输入正确的使用年限和价格");
					return;
				}
			} catch (NumberFormatException e) {
				showAlertDialog("请输入正确的使用年限和价格");
				return;
			}

			viewContext.getEntity().setVehicleID(vehicle.getVehicleID());
			viewContext.getEntity().setHasAccident(false);
			viewContext.getEntity().setBrandID(vehicle.getBrandID());
			viewContext.getEntity().setVehicleModelID(vehicle.getVehicleModelID());
			viewContext.getEntity().setPlateNumber(vehicle.getPlateNumber());
			// The usage period is parsed as a double and truncated, so "3.7" becomes 3.
			viewContext.getEntity().setUseOfTime(Double.valueOf(editTextMonth.getText().toString()).intValue());
			viewContext.getEntity().setPrice(Double.parseDouble(price));
			viewContext.getEntity().setMileAge(vehicle.getVehicleStatus().getMileAge());
			viewContext.getEntity().setVin(vehicle.getVin());
			// A missing color is sent as an empty string rather than null.
			viewContext.getEntity().setColor(vehicle.getColor() != null ? vehicle.getColor() : "");
			viewContext.getEntity().setContactPersion(customer.getName());
			viewContext.getEntity().setPhone(customer.getCustomerPhone());
			// The progress dialog opens before the asynchronous add; the success handler only
			// shows a toast.
			HTTPUtil.showProgressDialog("正在提交，请稍候...");
			viewContext
			.getService()
			.asynAdd(viewContext.getEntity(),new AlertHandler<CarSaleInfo>() {
				
				public void onBusinessSuccess(CarSaleInfo entity) throws Exception {
					showToast("提交成功");
				}

				public void onBusinessSuccessPage(PageResult<CarSaleInfo> entity) throws Exception {
					
				}
			});
		}
	};

}
