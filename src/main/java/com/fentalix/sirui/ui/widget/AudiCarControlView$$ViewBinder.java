/*
 * ButterKnife binder for AudiCarControlView. bind looks up sixteen views by ID in the given source
 * and stores them in the target's package-visible fields; unbind sets the same fields back to
 * null. AudiCarControlView's constructor calls ButterKnife.bind(this, mView), so these fields are
 * filled before initView attaches click listeners.
 */
package com.fentalix.sirui.ui.widget;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.fentalix.sirui.R;

public class AudiCarControlView$$ViewBinder<T extends AudiCarControlView> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an ID is absent from the source, and its message names the field.
   * A layout missing any of these views therefore fails at construction rather than leaving a null
   * field.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.buttonLockOn1, "field 'buttonLockOn1'");
    target.buttonLockOn1 = view;
    view = finder.findRequiredView(source, R.id.buttonLockOn2, "field 'buttonLockOn2'");
    target.buttonLockOn2 = view;
    view = finder.findRequiredView(source, R.id.buttonLockOff1, "field 'buttonLockOff1'");
    target.buttonLockOff1 = view;
    view = finder.findRequiredView(source, R.id.buttonLockOff2, "field 'buttonLockOff2'");
    target.buttonLockOff2 = view;
    view = finder.findRequiredView(source, R.id.buttonCalling1, "field 'buttonCalling1'");
    target.buttonCalling1 = view;
    view = finder.findRequiredView(source, R.id.buttonCalling2, "field 'buttonCalling2'");
    target.buttonCalling2 = view;
    view = finder.findRequiredView(source, R.id.buttonEngineOn1, "field 'buttonEngineOn1'");
    target.buttonEngineOn1 = view;
    view = finder.findRequiredView(source, R.id.buttonEngineOn2, "field 'buttonEngineOn2'");
    target.buttonEngineOn2 = view;
    view = finder.findRequiredView(source, R.id.buttonEngineOff1, "field 'buttonEngineOff1'");
    target.buttonEngineOff1 = view;
    view = finder.findRequiredView(source, R.id.buttonEngineOff2, "field 'buttonEngineOff2'");
    target.buttonEngineOff2 = view;
    view = finder.findRequiredView(source, R.id.buttonUpWindow, "field 'buttonUpWindow'");
    target.buttonUpWindow = view;
    view = finder.findRequiredView(source, R.id.buttonDownWindow, "field 'buttonDownWindow'");
    target.buttonDownWindow = view;
    // The four row containers are LinearLayout fields, so they go through castView, which checks
    // the found view's type. The twelve buttons are plain View fields and are assigned directly.
    view = finder.findRequiredView(source, R.id.view_audi_control_11, "field 'view11'");
    target.view11 = finder.castView(view, R.id.view_audi_control_11, "field 'view11'");
    view = finder.findRequiredView(source, R.id.view_audi_control_12, "field 'view12'");
    target.view12 = finder.castView(view, R.id.view_audi_control_12, "field 'view12'");
    view = finder.findRequiredView(source, R.id.view_audi_control_21, "field 'view21'");
    target.view21 = finder.castView(view, R.id.view_audi_control_21, "field 'view21'");
    view = finder.findRequiredView(source, R.id.view_audi_control_22, "field 'view22'");
    target.view22 = finder.castView(view, R.id.view_audi_control_22, "field 'view22'");
  }

  /**
   * Clears every bound field, so the target no longer holds the views. Any later use of the
   * buttons or rows would hit null.
   */
  @Override public void unbind(T target) {
    target.buttonLockOn1 = null;
    target.buttonLockOn2 = null;
    target.buttonLockOff1 = null;
    target.buttonLockOff2 = null;
    target.buttonCalling1 = null;
    target.buttonCalling2 = null;
    target.buttonEngineOn1 = null;
    target.buttonEngineOn2 = null;
    target.buttonEngineOff1 = null;
    target.buttonEngineOff2 = null;
    target.buttonUpWindow = null;
    target.buttonDownWindow = null;
    target.view11 = null;
    target.view12 = null;
    target.view21 = null;
    target.view22 = null;
  }
}
