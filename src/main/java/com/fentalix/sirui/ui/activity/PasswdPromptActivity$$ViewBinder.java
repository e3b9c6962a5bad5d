/*
 * Looks up the password prompt's title, input and note views and stores them in the activity's
 * fields. It also wires the confirm and back buttons to the activity's next and back methods
 * through debounced click listeners. unbind later clears the three view fields so the activity no
 * longer holds them.
 */
package com.fentalix.sirui.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fentalix.sirui.R;

public class PasswdPromptActivity$$ViewBinder<T extends PasswdPromptActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is not in the layout; castView
    // then casts the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.common_tv_title, "field 'commonTvTitle'");
    target.commonTvTitle = finder.castView(view, R.id.common_tv_title, "field 'commonTvTitle'");
    view = finder.findRequiredView(source, R.id.inputPopUp, "field 'inputPopUp'");
    target.inputPopUp = finder.castView(view, R.id.inputPopUp, "field 'inputPopUp'");
    view = finder.findRequiredView(source, R.id.tv_note, "field 'tvNote'");
    target.tvNote = finder.castView(view, R.id.tv_note, "field 'tvNote'");
    // The confirm and back buttons are only click targets, not fields, so unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.sure_textview, "method 'next'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.next(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.buttonBack, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.back(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.commonTvTitle = null;
    target.inputPopUp = null;
    target.tvNote = null;
  }
}
