/*
 * Attaches the three text views of a LicenseViewHolder for ButterKnife. bind finds each view by
 * id, casts it to TextView and stores it in the matching field, and fails if the layout lacks one.
 * unbind sets the same three fields back to null. There is no click wiring because plain rows
 * cannot be deleted.
 */
package com.fentalix.sirui.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fentalix.sirui.R;

public class LicenseAdapter$LicenseViewHolder$$ViewBinder<T extends LicenseAdapter.LicenseViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_vehicle, "field 'tv_vehicle'");
    target.tv_vehicle = finder.castView(view, R.id.tv_vehicle, "field 'tv_vehicle'");
    view = finder.findRequiredView(source, R.id.tv_start_time, "field 'tv_start_time'");
    target.tv_start_time = finder.castView(view, R.id.tv_start_time, "field 'tv_start_time'");
    view = finder.findRequiredView(source, R.id.tv_end_time, "field 'tv_end_time'");
    target.tv_end_time = finder.castView(view, R.id.tv_end_time, "field 'tv_end_time'");
  }

  @Override public void unbind(T target) {
    target.tv_vehicle = null;
    target.tv_start_time = null;
    target.tv_end_time = null;
  }
}
