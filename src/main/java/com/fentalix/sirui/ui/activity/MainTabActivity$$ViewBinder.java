/*
 * Wires the activity's bottom RadioGroup from the layout into its mTabGroup field on bind, failing
 * if that view is missing, and clears the field again on unbind.
 */
package com.fentalix.sirui.ui.activity;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.fentalix.sirui.R;

public class MainTabActivity$$ViewBinder<T extends com.fentalix.sirui.ui.activity.MainTabActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bottom_tab_layout, "field 'mTabGroup'");
    target.mTabGroup = (RadioGroup) finder.castView(view, R.id.bottom_tab_layout, "field 'mTabGroup'");
  }

  @Override public void unbind(T target) {
    target.mTabGroup = null;
  }
}
