/*
 * Attaches a DelLicenseViewHolder to its row layout for ButterKnife. bind looks up each view by id
 * and stores it in the holder's field, casting it to the field's type. It also hooks the delete
 * view to the holder's del method, so a tap starts the confirm-and-delete flow. findRequiredView
 * fails with the given field description when the layout lacks that id. unbind clears the same
 * fields that bind set.
 */
package com.fentalix.sirui.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fentalix.sirui.R;

public class LicenseAdapter$DelLicenseViewHolder$$ViewBinder<T extends LicenseAdapter.DelLicenseViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_account, "field 'tv_account'");
    target.tv_account = finder.castView(view, R.id.tv_account, "field 'tv_account'");
    view = finder.findRequiredView(source, R.id.tv_car_num, "field 'tv_car_num'");
    target.tv_car_num = finder.castView(view, R.id.tv_car_num, "field 'tv_car_num'");
    view = finder.findRequiredView(source, R.id.tv_memo, "field 'tv_memo'");
    target.tv_memo = finder.castView(view, R.id.tv_memo, "field 'tv_memo'");
    view = finder.findRequiredView(source, R.id.tv_start_time, "field 'tv_start_time'");
    target.tv_start_time = finder.castView(view, R.id.tv_start_time, "field 'tv_start_time'");
    view = finder.findRequiredView(source, R.id.tv_end_time, "field 'tv_end_time'");
    target.tv_end_time = finder.castView(view, R.id.tv_end_time, "field 'tv_end_time'");
    // tvDel is declared as a plain View, so the looked-up view is stored without a cast, and the
    // same view instance receives the click listener.
    view = finder.findRequiredView(source, R.id.tv_del, "field 'tvDel' and method 'del'");
    target.tvDel = view;
    // ButterKnife's debouncing listener drops a second click delivered before the first has been
    // handled, so one tap cannot open two confirm dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.del(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tv_account = null;
    target.tv_car_num = null;
    target.tv_memo = null;
    target.tv_start_time = null;
    target.tv_end_time = null;
    target.tvDel = null;
  }
}
