/*
 * Binds the three views of LocBusUpgradeActivity by resource id and connects the upgrade button's
 * clicks to target.upgrade(); unbind clears those three fields.
 */
package com.fentalix.sirui.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fentalix.sirui.R;

public class LocBusUpgradeActivity$$ViewBinder<T extends com.fentalix.sirui.ui.activity.LocBusUpgradeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is not in the layout, and the description string names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.locbus_choose_vehicle, "field 'vehicleChooser'");
    target.vehicleChooser = finder.castView(view, R.id.locbus_choose_vehicle, "field 'vehicleChooser'");
    view = finder.findRequiredView(source, R.id.locbus_choose_busDevice, "field 'budDeviceChooser'");
    target.budDeviceChooser = finder.castView(view, R.id.locbus_choose_busDevice, "field 'budDeviceChooser'");
    view = finder.findRequiredView(source, R.id.locbus_text_bleStatus, "field 'bleStatus'");
    target.bleStatus = finder.castView(view, R.id.locbus_text_bleStatus, "field 'bleStatus'");
    view = finder.findRequiredView(source, R.id.locbus_btn_upgrade, "method 'upgrade'");
    // ButterKnife's debouncing listener drops clicks that arrive too close together, so rapid taps
    // start upgrade once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.upgrade();
      }
    });
  }

  /**
   * Only the view fields are cleared; the click listener stays on the button.
   */
  @Override public void unbind(T target) {
    target.vehicleChooser = null;
    target.budDeviceChooser = null;
    target.bleStatus = null;
  }
}
