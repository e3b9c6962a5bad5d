/*
 * Base fragment that gives subclasses view contexts for vehicle commands and the login customer,
 * the current vehicle from VehicleDB, and helpers for alert dialogs, toasts and the progress
 * dialog. It also ties event-bus registration to the fragment lifecycle. The fragment registers in
 * onViewCreated, onResume and when it is shown again, and unregisters in onStop, onDestroyView and
 * when it is hidden. The eventRegd flag makes these calls idempotent, so overlapping callbacks
 * never register or unregister twice.
 */
package com.fentalix.sirui.ui.fragment.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.activity.BaseActivity;
import com.fentalix.sirui.ui.framework.ActivityManager;
import com.fentalix.sirui.ui.widget.SRDialog;
import com.fentalix.sirui.ui.widget.SRToast;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.model.entity.phoneapp.VehicleCommand;
import com.brivino.sirui.model.entity.portal.LoginCustomer;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.model.service.ICustomerService;
import com.brivino.sirui.util.eventbus.EventBusUtil;
import com.brivino.sirui.util.http.HTTPUtil;
import com.lidroid.xutils.util.LogUtils;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
  /**
   * Both contexts come from VF once per fragment instance, when the field initializers run.
   */
  protected IViewContext<VehicleCommand, IEntityService<VehicleCommand>> commandViewContext = VF.get(VehicleCommand.class);
  protected IViewContext<LoginCustomer, ICustomerService> custContext = VF.get(LoginCustomer.class);

  protected Vehicle getCurrentVehicle() {
    return VehicleDB.getCurrent();
  }

  /**
   * Each showAlertDialog call replaces this reference with a fresh dialog.
   */
  private SRDialog _alertDialog;

  public void showAlertDialog(String message) {
    // getActivity() supplies the dialog's context, so this needs the fragment to be attached.
    this._alertDialog = new SRDialog(getActivity(), R.style.common_dialog);
    this._alertDialog.show();
    // Shows a single-button notice with a fixed title and the given message.
    this._alertDialog.setCancelBtnGone();
    this._alertDialog.setTipText("提示", message);
  }

  public void showToast(String message) {
    SRToast.makeText(getActivity(), message);
  }

  public void showToast(int messageId) {
    SRToast.makeText(getActivity(), messageId);
  }

  /**
   * Delegates to HTTPUtil instead of holding a dialog here, so pair it with dismissProgressDialog.
   */
  public void showProgressDialog(String message) {
    HTTPUtil.showProgressDialog(message);
  }

  /**
   * 隐藏进度条
   */
  public void dismissProgressDialog() {
    HTTPUtil.dismissProgressDialog();
  }

  @Override
  public void onClick(View v) {
    // The cast requires the activity that ActivityManager reports as current to be a BaseActivity.
    // Subclasses that override onClick should call super to keep the keyboard closing.
    BaseActivity currentActivity = (BaseActivity) ActivityManager.getActivityManager().currentActivity();
    currentActivity.closeKeyBoard();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Show and hide transactions do not run onStop or onResume, so registration is switched here.
    // refreshView runs before regEvent so the view is current before events arrive.
    if (hidden) {
      unRegEvent();
    } else {
      refreshView();
      regEvent();
    }
  }

  /**
   * No-op hook, called each time the fragment becomes visible again.
   */
  public void refreshView() {
  }

  /**
   * True while registered. For example, onViewCreated and then onResume both call regEvent, but
   * only the first one registers.
   */
  boolean eventRegd = false;

  private void regEvent() {
    if (!this.eventRegd) {
      this.eventRegd = true;
      EventBusUtil.reg(this);
      LogUtils.i("注册事件监听" + this);
    }
  }

  private void unRegEvent() {
    if (this.eventRegd) {
      this.eventRegd = false;
      EventBusUtil.unreg(this);
      LogUtils.i("取消事件监听" + this);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    regEvent();
  }

  @Override
  public void onStop() {
    super.onStop();
    LogUtils.i("BaseFragment onStop" + this);
    // Stopping drops the listener; onResume registers it again.
    unRegEvent();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    LogUtils.i("BaseFragment onDestroyView" + this);
    unRegEvent();
  }

  @Override
  public void onResume() {
    super.onResume();
    LogUtils.i("BaseFragment onResume" + this);
    regEvent();
  }
}
