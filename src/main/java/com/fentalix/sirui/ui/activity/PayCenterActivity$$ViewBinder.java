/*
 * Looks up the payment-code input and the confirm button for PayCenterActivity and casts them into
 * its fields. Confirm clicks go to the no-argument onClick through a debounced listener, and
 * unbind clears both fields.
 */
package com.fentalix.sirui.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fentalix.sirui.R;

public class PayCenterActivity$$ViewBinder<T extends PayCenterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_code, "field 'etCode'");
    target.etCode = finder.castView(view, R.id.et_code, "field 'etCode'");
    view = finder.findRequiredView(source, R.id.btn_sure, "field 'btnSure' and method 'onClick'");
    target.btnSure = finder.castView(view, R.id.btn_sure, "field 'btnSure'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // The clicked view is not passed on because the target method takes no parameters.
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.etCode = null;
    target.btnSure = null;
  }
}
