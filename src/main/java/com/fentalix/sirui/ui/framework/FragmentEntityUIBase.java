/*
 * Abstract FragmentActivity base implementing IEntityUI for an entity type T. The constructor
 * resolves a default view context for the entity class through VF, alongside contexts for vehicle
 * commands, vehicles and the login customer. It holds an optional query entity for subclasses.
 * Toasts and confirmation dialogs target the activity that ActivityManager reports as current. The
 * login state comes from PrefUtil, and the plate number and vehicle ID are read from the VehicleDB
 * current vehicle. Rendering is left to subclasses.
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
import com.brivino.sirui.model.entity.phoneapp.VehicleCommand;
import com.brivino.sirui.model.entity.portal.LoginCustomer;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.model.service.ICustomerService;

import java.util.List;

/**
 * 抽象Activity 实体界面
 */
public abstract class FragmentEntityUIBase<T> extends FragmentActivity implements IEntityUI<T> {

  /**
   * Each of these contexts is looked up once per activity instance, while the fields initialize.
   */
  protected IViewContext<VehicleCommand, IEntityService<VehicleCommand>> commandViewContext = VF.get(VehicleCommand.class);
  protected IViewContext<Vehicle, IEntityService<Vehicle>> vehicleContext = VF.get(Vehicle.class);
  protected IViewContext<LoginCustomer, ICustomerService> custContext = VF.get(LoginCustomer.class);

  protected IViewContext<T, IEntityService<T>> context = null;

  private Class<?> entityClass = null;

  public FragmentEntityUIBase(Class<?> entityClass) {
    super();
    this.entityClass = entityClass;
    // The cast is unchecked, so the class passed in must match T.
    this.context = (IViewContext<T, IEntityService<T>>) VF
      .getDefault(this.entityClass);
  }

  /**
   * A plain holder that stays null until setQueryEntity is called; nothing in this class reads it.
   */
  private T queryEntity = null;

  public T getQueryEntity() {
    return queryEntity;
  }

  public void setQueryEntity(T queryEntity) {
    this.queryEntity = queryEntity;
  }

  @Override public void showToast(String message) {
    // Uses the current activity rather than this one, and returns silently when there is none.
    Activity activity = ActivityManager.getActivityManager().currentActivity();
    if (activity == null) {
      return;
    }
    Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
    if (!activity.isFinishing()) {
      toast.show();
    }
  }

  @Override
  public void confirmMessage(String message) {
    Activity activity = ActivityManager.getActivityManager().currentActivity();
    // The dialog is created only when the current activity is not finishing, and it shows one
    // button with a fixed title.
    if (!activity.isFinishing()) {
      SRDialog _alertDialog = new SRDialog(activity, R.style.common_dialog);
      _alertDialog.show();
      _alertDialog.setCancelBtnGone();
      _alertDialog.setTipText("提示", message);
    }
  }

  @Override public boolean isLogin() {
    return !PrefUtil.isYouKe();
  }

  @Override public Vehicle getCurrentVehicle() {
    return VehicleDB.getCurrent();
  }

  @Override public String getPlateNumber() {
    // Both methods read from getCurrentVehicle, so they need a current vehicle to exist.
    return getCurrentVehicle().getPlateNumber();
  }

  @Override public int getVehicleID() {
    return getCurrentVehicle().getVehicleID();
  }

  @Override public abstract void render(T entity);

  @Override public abstract void render(List<T> entities);

  @Override public abstract void renderNext(List<T> entities);
}
