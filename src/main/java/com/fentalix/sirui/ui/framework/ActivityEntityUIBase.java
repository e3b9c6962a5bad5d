/*
 * Abstract activity base implementing IEntityUI for an entity type T. The constructor resolves a
 * default view context for the given class through VF, and it also gets vehicle and customer
 * contexts. Subclasses supply render and renderNext. This class supplies toasts and a one-button
 * confirmation dialog, shown on the activity that ActivityManager reports as current, which need
 * not be this one. It also gives a login check through PrefUtil and current-vehicle accessors
 * backed by VehicleDB.
 */
package com.fentalix.sirui.ui.framework;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.widget.SRDialog;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.model.entity.portal.LoginCustomer;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.model.service.ICustomerService;

import java.util.List;

/**
 * 抽象Activity 实体界面
 */
public abstract class ActivityEntityUIBase<T> extends FragmentActivity implements IEntityUI<T> {

  protected IViewContext<T, IEntityService<T>> context = null;
  private Class<?> entityClass = null;

  public ActivityEntityUIBase(Class<?> entityClass) {
    super();
    this.entityClass = entityClass;
    // The cast is unchecked, so entityClass must be the class of T for context to work as typed.
    this.context = (IViewContext<T, IEntityService<T>>) VF
      .getDefault(this.entityClass);
  }

  protected IViewContext<Vehicle, IEntityService<Vehicle>> vehicleContext = VF.get(Vehicle.class);
  protected IViewContext<LoginCustomer, ICustomerService> custContext = VF.get(LoginCustomer.class);

  @Override public abstract void render(T entity);

  @Override public abstract void render(List<T> entities);

  @Override public void showToast(String message) {
    // With no current activity the message is dropped silently.
    Activity activity = ActivityManager.getActivityManager().currentActivity();
    if (activity == null) {
      return;
    }
    Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
    // The toast is built but shown only when the activity is not finishing.
    if (!activity.isFinishing()) {
      toast.show();
    }
  }

  @Override public void confirmMessage(String message) {

    Activity activity = ActivityManager.getActivityManager().currentActivity();
    if (!activity.isFinishing()) {
      SRDialog _alertDialog = new SRDialog(activity, R.style.common_dialog);
      _alertDialog.show();
      _alertDialog.setCancelBtnGone();
      _alertDialog.setTipText("提示", message);
    }


  }

  @Override public abstract void renderNext(List<T> entities);

  /**
   * True exactly when PrefUtil.isYouKe() returns false.
   */
  @Override public boolean isLogin() {
    return !PrefUtil.isYouKe();
  }

  //默认返回当前选中的车辆
  @Override public Vehicle getCurrentVehicle() {
    return VehicleDB.getCurrent();
  }

  /**
   * Both accessors go through getCurrentVehicle, so an override of it changes them too. They need
   * it to return a vehicle.
   */
  @Override public String getPlateNumber() {
    return getCurrentVehicle().getPlateNumber();
  }

  @Override public int getVehicleID() {
    return getCurrentVehicle().getVehicleID();
  }
}
