/*
 * Connects the about screen's clear-ID row to AboutActivity.clearIDKey through ButterKnife: bind
 * looks up the required view and attaches a debouncing click listener, and unbind releases
 * nothing.
 */
package com.fentalix.sirui.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fentalix.sirui.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the layout lacks this id, and the text names the target method in
    // that error.
    view = finder.findRequiredView(source, R.id.layout_clearID, "method 'clearIDKey'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clearIDKey();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
