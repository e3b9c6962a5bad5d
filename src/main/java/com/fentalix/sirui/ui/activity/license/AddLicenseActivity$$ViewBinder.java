/*
 * Wires AddLicenseActivity's view fields and click handlers to the views of its inflated layout.
 * bind looks up each id in source, casts it into the matching field and, for clickable ids,
 * attaches a DebouncingOnClickListener that forwards the tapped view to an activity method. Eight
 * views become fields and seven get click listeners; the two buttons get both, and the four
 * layouts plus iv_phone_end get a listener only. unbind later drops the field references.
 */
package com.fentalix.sirui.ui.activity.license;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fentalix.sirui.R;

public class AddLicenseActivity$$ViewBinder<T extends com.fentalix.sirui.ui.activity.license.AddLicenseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error quoting the description string when the id is absent,
    // so every id here must exist in the layout.
    view = finder.findRequiredView(source, R.id.tv_car, "field 'tvCar'");
    target.tvCar = finder.castView(view, R.id.tv_car, "field 'tvCar'");
    view = finder.findRequiredView(source, R.id.tv_start_time, "field 'tvStartTime'");
    target.tvStartTime = finder.castView(view, R.id.tv_start_time, "field 'tvStartTime'");
    view = finder.findRequiredView(source, R.id.tv_end_time, "field 'tvEndTime'");
    target.tvEndTime = finder.castView(view, R.id.tv_end_time, "field 'tvEndTime'");
    view = finder.findRequiredView(source, R.id.edit_account, "field 'editAccount'");
    target.editAccount = finder.castView(view, R.id.edit_account, "field 'editAccount'");
    view = finder.findRequiredView(source, R.id.edit_memo, "field 'editMemo'");
    target.editMemo = finder.castView(view, R.id.edit_memo, "field 'editMemo'");
    view = finder.findRequiredView(source, R.id.btn_check, "field 'btnCheck' and method 'check'");
    target.btnCheck = finder.castView(view, R.id.btn_check, "field 'btnCheck'");
    // Debouncing drops a second tap that arrives before the first is handled, so check cannot fire
    // twice from one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.check(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_done, "field 'btnDone' and method 'next'");
    target.btnDone = finder.castView(view, R.id.bt_done, "field 'btnDone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.next(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_memo_hint, "field 'memoHint'");
    // memoHint is a plain View, so no cast is needed.
    target.memoHint = view;
    // The phone icon opens the contacts picker but is not stored in any field.
    view = finder.findRequiredView(source, R.id.iv_phone_end, "method 'contacts'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.contacts(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_ability, "method 'abilityClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.abilityClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_cars, "method 'vehiclePick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.vehiclePick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_start_time, "method 'startTimePick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.startTimePick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_end_time, "method 'endTimePick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.endTimePick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.tvCar = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.editAccount = null;
    target.editMemo = null;
    target.btnCheck = null;
    target.btnDone = null;
    target.memoHint = null;
  }
}
